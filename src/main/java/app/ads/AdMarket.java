/*
 * Holds the market address that a self-promoted ad links to.
 */
package app.ads;

/**
 * 自有广告的市场地址
 */
public class AdMarket {
	public String url;
}
