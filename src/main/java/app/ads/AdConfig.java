package app.ads;

/**
 * 一个广告源的配置：name 为广告平台（facebook、admob、self...），type 为广告类型，id 为平台的广告位id
 */
public class AdConfig {
	public String name;
	public String type;
	public String id;
}
