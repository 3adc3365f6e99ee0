/*
 * Hosts a WebView that either opens a URL passed in the intent or, when none is given, shows an
 * offer wall or a more-apps wall from bundled asset pages, with a JS bridge attached so those
 * pages can call the public methods here. The wall page pulls its data through the JSON getters,
 * which also fill offerList or moreList. The position-based navigation methods then index those
 * same lists, so they do nothing until the page has fetched data. selectedAd is the state shared
 * between opening the task detail page, building its data and completing a follow. onResume loads
 * the wall page itself and clears that selection each time the activity resumes.
 */
package com.garvonia.lib.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garvonia.lib.model.SelfAdData;
import com.garvonia.lib.utils.jsbridge.JSBridge;

import java.util.List;

import app.ads.AnalyticsConfig;
import app.ads.EventManager;
import app.ads.FollowTaskManager;
import app.ads.NameHashUtil;
import app.ads.PackageConfig;
import app.ads.SdkCore;
import app.ads.TaskRewardManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主要用来显示Offerwall 和 Morewall
 */
public class WebActivity extends Activity {
    private WebView webView;
    /**
     * Stays null when an ad_url extra was given, which makes onResume skip reloading any wall
     * page.
     */
    private String adType;
    /**
     * Filled by getOfferDatas, so index i here matches entry i of the JSON list the page rendered.
     */
    private List<SelfAdData> offerList;
    private List<SelfAdData> moreList;
    private String adUrl;
    /**
     * Set by gotoTaskDetial, read by getTaskDetailData and gotoFollow, and cleared in onResume.
     */
    private SelfAdData selectedAd;
    public final static String AD_URL = "ad_url";
    public final static String AD_TYPE = "ad_type";
    /**
     * Int extra handed to FollowTaskManager.getOffers; it defaults to 0 when absent.
     */
    public final static String AD_TASK_TYPE = "ad_task_type";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by resource name through PackageConfig rather than
        // through R constants.
        setContentView(PackageConfig.getLayoutId("garvonia_web_activity"));
        webView = (WebView) findViewById(PackageConfig.getId("webView"));
        // JavaScript is required because the wall pages call back into this activity through
        // JSBridge to fetch data and trigger navigation.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Both clients only delegate to the default WebView behaviour.
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        // Direct URL mode: the page is loaded as given, no bridge is attached and adType stays
        // null.
        adUrl = getIntent().getStringExtra(AD_URL);
        if (!TextUtils.isEmpty(adUrl)){
            webView.loadUrl(adUrl);
        }else{
            adType = getIntent().getStringExtra(AD_TYPE);

            // A missing type falls back to the offer wall.
            if (TextUtils.isEmpty(adType)) {adType = "offer";}

            // Only the show event is posted and the bridge module is registered here; the wall
            // page itself is loaded by onResume, which runs after onCreate. An unknown type
            // registers no module, but the bridge is still attached.
            switch (adType){
                case "offer"://Offer Wall
                    EventManager.getInstance().postEvent(null, SdkCore.offerEntry, "show", null);
                    JSBridge.getConfig().setProtocol("OfferBridge").registerModule(OfferModule.class);
                    break;
                case "more":
                    EventManager.getInstance().postEvent(null, SdkCore.moreEntry, "show", null);
                    JSBridge.getConfig().setProtocol("MoreBridge").registerModule(MoreModule.class);
                    break;
            }
            // Attached after the protocol and module are set, so the page sees the bridge
            // configured for this wall type.
            JSBridge.getConfig().attach(webView, this);
        }
    }

    /**
     * 向JS 提供的 接口，包含offer中的所有信息
     */
    public JSONObject getOfferDatas(){
        //通过ad_task_type 取到FollowTaskManager中的FollowTasktype entry
        int entry = getIntent().getIntExtra(AD_TASK_TYPE,0);
        // Refetched on every call, so the list reflects the manager's current offers rather than
        // removals made earlier in this activity.
        offerList = FollowTaskManager.getInstance().getOffers(entry);
        String offerTip = getString(PackageConfig.getStringId("garvonia_offer_tip"));
        String offerTipFree = getString(PackageConfig.getStringId("garvonia_offer_tip_free"));
        String offerTipEarn =  getString(PackageConfig.getStringId("garvonia_offer_tip_earn"));
        String offerTipComplete = getString(PackageConfig.getStringId("garvonia_offer_complete_action"));
        JSONObject object = new JSONObject();
        try {
            object.putOpt("offerCoins", SdkCore.offerCoins);
            object.putOpt("offerTip",offerTip);
            object.putOpt("offerTipFree",offerTipFree);
            object.putOpt("offerTipEarn",offerTipEarn);
            object.putOpt("offerTipComplete",offerTipComplete);
            JSONArray array= new JSONArray();
            for (SelfAdData ad : offerList) {
                JSONObject data = new JSONObject();
                try {
                    if(SdkCore.getInstance().isCached(ad.icon)) {
                        String iconPath = ad.icon.substring(ad.icon.lastIndexOf("/"));
                        data.putOpt("icon", "file://" + SdkCore.iconDir + NameHashUtil.hash(iconPath));
                    }else{//Load iconurl by web.
                        data.putOpt("icon",ad.icon);
                    }
                    data.putOpt("exchange", AnalyticsConfig.exchange);
                    data.putOpt("coins",ad.coins);
                    data.putOpt("title",ad.title);
                    data.putOpt("sdesc",ad.sdesc);
                    data.putOpt("pkgname",ad.pkgname);
                    data.putOpt("tasktype",ad.tasktype);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                array.put(data);
            }
            object.putOpt("list",array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 向JS 提供的 接口，包含more中的所有信息
     */
    public JSONObject getMoreDatas(){
        // Stored in a field so that gotoMarketByMore indexes the same list the page rendered.
        moreList = FollowTaskManager.getInstance().getMoreApps();
        String moreTitle = getString(PackageConfig.getStringId("garvonia_more_classic_apps"));
        String installTitle = getString(PackageConfig.getStringId("garvonia_play_now"));
        String moreTipFree = getString(PackageConfig.getStringId("garvonia_offer_tip_free"));
        JSONObject object = new JSONObject();
        try {
            object.putOpt("moreTitle",moreTitle);
            object.putOpt("installTitle",installTitle);
            object.putOpt("moreTipFree",moreTipFree);

            JSONArray array= new JSONArray();
            for (SelfAdData ad : moreList) {
                JSONObject data = new JSONObject();
                try {
                    if(SdkCore.getInstance().isCached(ad.icon)) {
                        String iconPath = ad.icon.substring(ad.icon.lastIndexOf("/"));
                        data.putOpt("icon", "file://" + SdkCore.iconDir + NameHashUtil.hash(iconPath));
                    }else{//Load iconurl by web.
                        data.putOpt("icon",ad.icon);
                    }
                    data.putOpt("exchange", AnalyticsConfig.exchange);
                    data.putOpt("coins",ad.coins);
                    data.putOpt("title",ad.title);
                    data.putOpt("sdesc",ad.sdesc);
                    // More-apps entries carry the long description but, unlike offer entries, no
                    // task type.
                    data.putOpt("ldesc",ad.ldesc);
                    data.putOpt("pkgname",ad.pkgname);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                array.put(data);
            }
            object.putOpt("list",array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**js
     * 根据position进入应用市场
     * @param position
     */
    public void gotoMarketByOffer(int position){
        // Ignored when the page has not yet fetched offers or the position is past the end of the
        // list.
        if (offerList!= null && offerList.size()>position){
            SelfAdData ad = offerList.get(position);
            //BIEvent
            EventManager.getInstance().postEvent(null, SdkCore.offerEntry, "click", ad);
            TaskRewardManager.openMarket(this,ad,SdkCore.offerEntry);
            // The activity closes 2000 ms after the market opens, posted on the calling thread's
            // looper.
            new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    WebActivity.this.finish();
                }
            },2000);
        }
    }

    public void gotoMarketByMore(int position){
        // Same flow as gotoMarketByOffer, but on moreList with the more-apps entry for the click
        // event.
        if (moreList!= null && moreList.size()>position){
            SelfAdData ad = moreList.get(position);
            //BIEvent

            EventManager.getInstance().postEvent(null, SdkCore.moreEntry, "click", ad);
            TaskRewardManager.openMarket(this,ad,SdkCore.moreEntry);
            new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    WebActivity.this.finish();
                }
            },2000);
        }
    }

    /**
     * JS 打开任务详情页
     * @param position
     */
    public void gotoTaskDetial(int position){
        // The detail page loaded next reads selectedAd back through getTaskDetailData.
        if (offerList!= null && offerList.size()>position){
            selectedAd = offerList.get(position);
            webView.loadUrl("file:///android_asset/taskdetail.html");
        }
    }

    /**
     * 用于JS
     */
    public void gotoOffer(){
        // selectedAd is left untouched here; it is cleared only on the next onResume.
        webView.loadUrl("file:///android_asset/offerwall.html");
    }

    /**
     * TaskDetail 页面的数据
     */
    public JSONObject getTaskDetailData(){
        JSONObject object = new JSONObject();
        // With no selection the page receives an empty object.
        SelfAdData ad = selectedAd;
        try {
            if (ad != null){
                String offerTipEarn =  getString(PackageConfig.getStringId("garvonia_offer_tip_earn"));
                object.putOpt("offerCoins", SdkCore.offerCoins);
                object.putOpt("offerTipEarn", offerTipEarn);

                if(SdkCore.getInstance().isCached(selectedAd.icon)) {
                        String iconPath = selectedAd.icon.substring(selectedAd.icon.lastIndexOf("/"));
                        object.putOpt("icon", "file://" + SdkCore.iconDir + NameHashUtil.hash(iconPath));
                    }else{//Load icon url by web.
                        object.putOpt("icon",selectedAd.icon);
                    }

                object.putOpt("exchange", AnalyticsConfig.exchange);
                object.putOpt("coins",selectedAd.coins);
                object.putOpt("ldesc", selectedAd.ldesc);
                object.putOpt("sdesc", selectedAd.sdesc);
                object.putOpt("title",selectedAd.title);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * JS 关注并完成feature任务
     */
    public void gotoFollow(){
        // Order: mark the task completed in the manager, drop the same instance from offerList so
        // later position lookups skip it, start the follow, then close after 2000 ms. Nothing
        // happens without a selection from gotoTaskDetial.
        if(selectedAd != null) {
            FollowTaskManager.getInstance().completeTask(selectedAd);
            if (offerList != null && offerList.size()>0) {

                offerList.remove(selectedAd);
            }
            TaskRewardManager.follow(this,selectedAd.feature, selectedAd.socialid, selectedAd.coins);
            new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    WebActivity.this.finish();
                }
            },2000);
        }

    }




    @Override
    protected void onResume() {
        super.onResume();
        // In direct URL mode adType is null, so the loaded page survives a resume. In wall mode
        // the wall page is reloaded on each resume, including the first one after onCreate and
        // returning from the market, which discards any detail page.
        if (adType!=null){
            switch (adType){
                case "offer":
                    webView.loadUrl("file:///android_asset/offerwall.html");
                    break;
                case "more":
                    webView.loadUrl("file:///android_asset/morewall.html");
                    break;
            }
            selectedAd = null;
        }

    }
}
