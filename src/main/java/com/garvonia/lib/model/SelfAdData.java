/*
 * Holds one self-promoted app ad as public fields with plain accessors, plus helpers that pick an
 * image to show. Most image helpers build each image's URL from SdkCore.imageHost, the configured
 * resource path and the image path, collect the images SdkCore already has cached and return a
 * random one. Uncached images get a download started, so a later call may find more to choose
 * from. Orientation "l" restricts a helper to landscape images, while the portrait filter excludes
 * "p" without checking the cache. getIconUrl turns a relative icon path into a full URL in the
 * same way.
 */
package com.garvonia.lib.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.ads.AdImage;
import app.ads.AdMarket;
import app.ads.AnalyticsConfig;
import app.ads.SdkCore;

/**
 * Model of a featured app ad.
 */
public class SelfAdData {
    /**
     * Both default to 1 when the ad data leaves them unset.
     */
    public int weight = 1;//权重
    public int coins = 1;

    public String action;
    public String uri;
    public String name;
    public String title; // app名称
    public String sdesc; // app短描述
    public String ldesc; // app长描述
    public String pkgname; // app包名
    public String weburl; // app weburl地址
    public String icon; // app icon图标地址

    public String condition; // 限制条件
    public String tasktype; // 任务类型
    public String socialid; // socialid
    public String feature;
    public String appfeature;
    public String pub_account;
    public AdMarket market;
    public List<AdImage> img;

    /**
     * Changed only through setLoaded; no method here reads it or checks the cache for it.
     */
    public boolean isLoaded = false;//判断广告item 的ICON是否已经加载

    /**
     * 获取竖屏之外的图片
     * @return
     */
    private List<AdImage> getOutPortraitImage(){
        List<AdImage> out = new ArrayList<AdImage>();
        if(img == null || img.size() == 0){
            return out;
        }

        for(AdImage image : img){
            if(!"p".equals(image.orientation)){
                out.add(image);
            }
        }


        return out;
    }

    /**
     * Picks uniformly among the non-portrait images, or returns null when there are none.
     */
    public AdImage getRandomOutPortraitImage() {
        List<AdImage> outPortraitImage = getOutPortraitImage();

        if(outPortraitImage.size() == 0){
            return null;
        }

        return outPortraitImage.get(new Random().nextInt(outPortraitImage.size()));
    }

    /**
     * E.g. three images with only one cached: it always returns that one and starts downloads for
     * the other two; with none cached it returns null.
     */
    public AdImage getRandomImage() {
        List<AdImage> canLoad = new ArrayList<AdImage>();

        if(img != null && img.size() > 0){
            for(AdImage image : img){
                String url = AnalyticsConfig.buildUrl(SdkCore.imageHost, SdkCore.getConfig().getResourcePath(), image.path);
                if(SdkCore.getInstance().isCached(url)) {
                    canLoad.add(image);
                }else{
                    SdkCore.getInstance().download(url);
                }
            }
        }
        if (canLoad.size() > 0)
            return canLoad.get(new Random().nextInt(canLoad.size()));
        return null;
    }


    /**
     * Returns true at the first cached image and starts no downloads; false for a null or empty
     * image list.
     */
    public boolean isLoadImages() {
        if(img!=null&&img.size()>0){
            for(AdImage image : img){
                String url = AnalyticsConfig.buildUrl(SdkCore.imageHost, SdkCore.getConfig().getResourcePath(), image.path);
                if (SdkCore.getInstance().isCached(url)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only images with orientation "l" are considered; other orientations are neither returned nor
     * downloaded.
     */
    public AdImage getRandomImageByNative() {
        List<AdImage> canLoad = new ArrayList<AdImage>();
        if(img != null && img.size() > 0){
            for(AdImage image : img){
                if ("l".equals(image.orientation)) {
                    String url = AnalyticsConfig.buildUrl(SdkCore.imageHost, SdkCore.getConfig().getResourcePath(), image.path);
                    if (SdkCore.getInstance().isCached(url)) {
                        canLoad.add(image);
                    } else {
                        SdkCore.getInstance().download(url);
                    }
                }
            }
        }
        if (canLoad.size() > 0)
            return canLoad.get(new Random().nextInt(canLoad.size()));
        return null;
    }

    /**
     * Same selection as getRandomImage: cached images are candidates and the rest start
     * downloading.
     */
    public AdImage getRandomImageByExit() {
        List<AdImage> canLoad = new ArrayList<AdImage>();

        if(img != null && img.size() > 0){
            for(AdImage image : img){
                String url = AnalyticsConfig.buildUrl(SdkCore.imageHost, SdkCore.getConfig().getResourcePath(), image.path);
                if(SdkCore.getInstance().isCached(url)) {
                    canLoad.add(image);
                }else{
                    SdkCore.getInstance().download(url);
                }
            }
        }
        if (canLoad.size() > 0)
            return canLoad.get(new Random().nextInt(canLoad.size()));
        return null;
    }

    /**
     * Same check as isLoadImages: true if any image URL is cached.
     */
    public boolean isLoad() {
        if(img!=null&&img.size()>0){
            for(AdImage image : img){
                String url = AnalyticsConfig.buildUrl(SdkCore.imageHost, SdkCore.getConfig().getResourcePath(), image.path);
                if (SdkCore.getInstance().isCached(url)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same selection as getRandomImageByNative, limited to cached landscape images.
     */
    public AdImage getLandscapeImage() {

        List<AdImage> canLoad = new ArrayList<AdImage>();
        if(img != null && img.size() > 0){
            for(AdImage image : img){
                if ("l".equals(image.orientation)) {
                    String url = AnalyticsConfig.buildUrl(SdkCore.imageHost, SdkCore.getConfig().getResourcePath(), image.path);
                    if (SdkCore.getInstance().isCached(url)) {
                        canLoad.add(image);
                    } else {
                        SdkCore.getInstance().download(url);
                    }
                }
            }
        }
        if (canLoad.size() > 0)
            return canLoad.get(new Random().nextInt(canLoad.size()));
        return null;
    }

    public String getIconUrl(){
        if(!TextUtils.isEmpty(icon)){
            if(icon.indexOf("http://") != -1  || icon.indexOf("https://") != -1){
                return icon;
            }else{
                return AnalyticsConfig.buildUrl(SdkCore.imageHost, SdkCore.getConfig().getResourcePath(), icon);
            }
        }else {
            return icon;
        }
    }
    /**
     * The accessors below read and write the public fields directly, so callers may use either
     * form.
     */
    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSdesc() {
        return sdesc;
    }

    public void setSdesc(String sdesc) {
        this.sdesc = sdesc;
    }

    public String getLdesc() {
        return ldesc;
    }

    public void setLdesc(String ldesc) {
        this.ldesc = ldesc;
    }

    public String getPkgname() {
        return pkgname;
    }

    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getTasktype() {
        return tasktype;
    }

    public void setTasktype(String tasktype) {
        this.tasktype = tasktype;
    }

    public String getSocialid() {
        return socialid;
    }

    public void setSocialid(String socialid) {
        this.socialid = socialid;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public String getPub_account() {
        return pub_account;
    }

    public void setPub_account(String pub_account) {
        this.pub_account = pub_account;
    }

    public List<AdImage> getImg() {
        return img;
    }

    public void setImg(List<AdImage> img) {
        this.img = img;
    }

    public AdMarket getMarket() {
        return market;
    }

    public void setMarket(AdMarket market) {
        this.market = market;
    }


    public boolean isLoaded() {
        return isLoaded;
    }

    public void setLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }

    public String getAppfeature() {
        return appfeature;
    }

    public void setAppfeature(String appfeature) {
        this.appfeature = appfeature;
    }
}
