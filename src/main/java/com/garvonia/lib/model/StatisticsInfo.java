/*
 * Device and app fields plus a list of pending events, gathered for one statistics upload. infos
 * starts as an empty list.
 */
package com.garvonia.lib.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计信息：设备与应用信息，以及待上报的事件
 */
public class StatisticsInfo {
	public String host; //应用APP_KEY
	public String dpi;
	public String model;
	public String appv;
	public String tzone;
	public String osv;
	public String terminalId;
	public String lang;
	public String reg;
	public String sdkv;
	public String ver;
	public String utype; //用户类型 new、old
	public String content;
	public List<EventInfo> infos = new ArrayList<EventInfo>();
}
