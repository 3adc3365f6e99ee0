package app.ads;

/**
 * 自有广告图片："l" 横屏，"p" 竖屏；path 为图片在资源目录下的路径
 */
public class AdImage {
	public String orientation;
	public String path;
}
