package com.garvonia.lib.model;

/**
 * 事件信息
 */
public class EventInfo {
    public String net; //当前网络类型
    public String page; //事件页面
    public String obj; //事件对象
    public String event; //事件内容事件类型，如show、click、input等
    public String entry; //事件元素，如相应广告元素的类型
    public String res; //事件内容事件结果，如超时、失败、成功、取消等用户行为
    /**
     * Kept as a String, like every other field, not as a number.
     */
    public String t; //时间戳
    public String adtype; //	广告类型pub、self、dt
    public String src; //渠道号
}
