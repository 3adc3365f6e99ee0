/*
 * Static entry point over the app.ads managers. The host activity forwards its lifecycle calls
 * here, and game code calls show and has methods for interstitials, video, native, icon, banner,
 * exit, offer wall, more apps and push. Each show method does nothing while SdkCore.isBlocked() is
 * true, and most catch and log exceptions through Logger so that failures never reach the caller.
 * UI work is posted with activity.runOnUiThread. The shared static state is currentActivity,
 * pendingSwitchShow and the per-resume sessionTracker. The setters write straight into
 * AnalyticsConfig, SdkCore and PackageConfig statics.
 */
package com.garvonia.lib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import app.ads.ActivityTracker;
import app.ads.AdRouter;
import app.ads.AnalyticsConfig;
import app.ads.BannerManager;
import app.ads.ControlChecker;
import app.ads.ExitTimer;
import app.ads.FollowTaskManager;
import app.ads.GeoManager;
import app.ads.HideBannerTask;
import app.ads.HideIconTask;
import app.ads.HideNativeTask;
import app.ads.IconAdManager;
import app.ads.InitTask;
import app.ads.InterstitialManager;
import app.ads.Logger;
import app.ads.MoreAppManager;
import app.ads.NativeAdManager;
import app.ads.OfferManager;
import app.ads.OnlineParamManager;
import app.ads.PackageConfig;
import app.ads.PushManager;
import app.ads.SdkCore;
import app.ads.SessionListener;
import app.ads.SessionTracker;
import app.ads.ShowBannerPosTask;
import app.ads.ShowBannerTask;
import app.ads.ShowExitTask;
import app.ads.ShowIconTask;
import app.ads.ShowNativeTask;
import app.ads.TaskRewardManager;
import app.ads.UiInitTask;
import app.ads.VideoAdUtils;
import app.ads.VideoManager;

/**
 * SDK 主入口，负责功能介绍：
 * 1.生命周期触发广告的加载和展现
 * 2.各种插屏推荐等方式的展现
 * 3.广告墙，更多推荐的调用
 * 4.广告事件的通知回调
 *
 */
public class SDKAgent {
    /**
     * Tag values for the interstitial calls; onResume passes the literal "switchin", which equals
     * PAGE_SWITCHIN.
     */
    public static final String PAGE_MAIN = "main";
    public static final String PAGE_SWITCHIN = "switchin";
    public static final String PAGE_HOME = "home";
    public static final String PAGE_PAUSE = "pause";
    public static final String PAGE_EXIT = "exit";
    public static final  String PAGE_GIFT = "gift";
    public static final String PAGE_APPOUT = "appout";

    /**
     * Values for the preShow argument of the five-argument showInterstitial.
     */
    public static final int SHOW_NONE = 0;
    public static final int SHOW_BEFORE = 1;
    public static final int SHOW_AFTER = 2;

    /**
     * Style values for showOffer; the one-argument showOffer passes TASK_ALL.
     */
    public static final int TASK_ALL = 0;
    public static final int TASK_INSTALL = 1;
    public static final int TASK_FOLLOW = 2;


    public static final String EVENT_SHOW = "show";
    public static final String EVENT_CLICK = "click";
    public static final String EVENT_INSTALL = "install";
    private static Activity currentActivity;
    /**
     * Set by callers through setPendingSwitchShow, and cleared both in onCreate and after onResume
     * shows the switch-in interstitial.
     */
    private static boolean pendingSwitchShow = false;
    public static TaskActiveListener activeListener;
    /**
     * Null until the first onResume. onPause dereferences it, so an onPause before any onResume
     * throws inside the try and is only logged.
     */
    private static SessionTracker sessionTracker;

    /**
     * Returns the value just stored, so callers can use it inline.
     */
    public static boolean setPendingSwitchShow(boolean pending){
        pendingSwitchShow = pending;
        return pendingSwitchShow;
    }

    /**
     * 设置是否由SDK接入统计启动事件
     * @param umengAppStartAnalytics boolean
     */
    public static void setUmengAppStartAnalytics(boolean umengAppStartAnalytics){
        AnalyticsConfig.umengAppStartAnalytics = umengAppStartAnalytics;
    }

    /**
     * 设置是否由SDK接入统计游戏事件
     * @param umengGameAnalytics boolean
     */
    public static void setUmengGameAnalytics(boolean umengGameAnalytics){
        AnalyticsConfig.umengGameAnalytics = umengGameAnalytics;
    }

    /**
     * 设置是否由SDK接入统计事件
     * @param umengAnalytics boolean
     */
    public static void setUmengAnalytics(boolean umengAnalytics){
        AnalyticsConfig.umengAnalytics = umengAnalytics;
    }

    /**
     * 设置是否由SDK接入facebook统计事件
     * @param facebookAnalytics boolean
     */
    public static void setFacebookAnalytics(boolean facebookAnalytics){
        AnalyticsConfig.facebookAnalytics = facebookAnalytics;
    }

    /**
     * 设置unity的zoneId
     * @param zoneId String
     */
    public static void setUntiyZoneId(String zoneId){
        SdkCore.unityZoneId = zoneId;
    }

    /**
     * 设置包名
     * @param packageName String
     */
    public static void setPackageName(String packageName){
        PackageConfig.packageName = packageName;
    }

    public static void onDestroy(Context ctx){
        try {
            BannerManager.getInstance().pauseBanner();
        } catch (Exception e) {
            Logger.logError("onDestroy error!",e);
        }
    }

    /**
     * Order: track the activity, start InitTask on a new background thread, record the activity,
     * reset the switch flag, post UiInitTask to the UI thread, then initialize video, native and
     * icon on the calling thread. An exception in an earlier step skips every later step. A new
     * init thread starts on each call.
     */
    public static void onCreate(Activity activity) {
        try {
            ActivityTracker.onActivityCreated(activity);
            startInitThread();//后台线程初始化
            currentActivity = activity;
            pendingSwitchShow = false;
            runInitOnUiThread(activity);//主线程初始化
            initVideo(activity);
            initNative(activity);
            initIcon(activity);
        } catch (Exception e) {
            Logger.logError("onCreate error!",e);
        }
    }

    private static void startInitThread() {
        new Thread(new InitTask()).start();
    }

    private static void runInitOnUiThread(Activity activity) {
        activity.runOnUiThread(new UiInitTask());
    }


    /**
     * The listener is detached before stop, so no session callback reaches SessionListener after
     * the pause.
     */
    public static void onPause(Activity activity){
        try {
            ActivityTracker.onActivityPaused(activity);
            VideoManager.getInstance().pause();
            sessionTracker.setListener(null);
            sessionTracker.stop();
        } catch (Exception e) {
            Logger.logError("onPause error!",e);
        }
    }

    /**
     * currentActivity is set before the try, so it is updated even if a later step throws. A fresh
     * SessionTracker is created on each resume to replace the one stopped in onPause.
     */
    public static void onResume(Activity activity){
        currentActivity = activity;
        try {
            ActivityTracker.onActivityResumed(activity);
            VideoManager.getInstance().resume();
            sessionTracker = new SessionTracker(currentActivity);
            sessionTracker.setListener(new SessionListener());
            sessionTracker.start();
            // The switch-in interstitial is shown only when the homeShowInterstitial config and
            // the pending flag are both true.
            if(AnalyticsConfig.homeShowInterstitial && pendingSwitchShow){
                showInterstitial(currentActivity, false, SHOW_NONE,
                        "switchin", null);
                // showInterstitial swallows its own exceptions, so the flag is cleared even when
                // the show fails.
                pendingSwitchShow = false;
            }
            BannerManager.getInstance().clearBannerFocus();
        } catch (Exception e) {
            Logger.logError("onResume error!",e);
        }
    }



    public static void showInterstitialGift(Activity activity, String tag){
        showInterstitialGift(activity, tag,  null);
    }

    /**
     * Gift interstitials go through AdRouter rather than InterstitialManager; hasInterstitialGift
     * checks the same router.
     */
    public static void showInterstitialGift(Activity activity, String tag, final AdListener adListener){
        try {
            if(!SdkCore.isBlocked()){
                AdRouter.getInstance().showAd(activity,tag,adListener);
            }
        } catch (Exception e) {
            Logger.logError("showInterstitial error! with adListener",e);
        }
    }

    public static boolean hasInterstitialGift(String tag){
        return AdRouter.hasGift(tag);
    }

    /**
     * 展示插屏
     * @param tag 具体可参照SDKAgent.PAGE_
     */
    public static void showInterstitial(Activity activity, String tag){
        showInterstitial(activity, tag,  null);
    }

    /**
     * 展示插屏
     * @param tag 具体可参照SDKAgent.PAGE_
     * @param adListener 监听事件的回调
     */
    public static void showInterstitial(Activity activity, String tag, final AdListener adListener){
        try {
            if(!SdkCore.isBlocked()){
                InterstitialManager.getInstance().show(activity,tag,adListener);
            }
        } catch (Exception e) {
            Logger.logError("showInterstitial error! with adListener",e);
        }
    }

    /**
     *
     * @param recommend 是否推荐
     * @param preShow 0：none 1: before 2:after
     * @param tag 具体可参照SDKAgent.PAGE_
     * @param adListener 监听事件的回调
     */
    public static void showInterstitial(Activity activity, boolean recommend, int preShow, String tag, final AdListener adListener){
        try {
            if(!SdkCore.isBlocked()){
                // recommend and preShow are passed through unchanged; preShow takes the SHOW_
                // constants.
                InterstitialManager.getInstance().show(activity,recommend, preShow,tag,adListener);
            }
        } catch (Exception e) {
            Logger.logError("showInterstitial error! with adListener",e);
        }
    }


    /**
     * 是否包含插屏  tag 具体可参照SDKAgent.PAGE_
     */
    public static boolean hasInterstitial(String tag){
        // The has methods do not check isBlocked, so they can return true while the matching show
        // call does nothing.
        return InterstitialManager.getInstance().isReady(tag);
    }

    /**
     * 展示视屏
     * @param adListener 监听事件的回调
     */
    public static void showVideo(Activity activity, final AdListener adListener){
        try {
            if(!SdkCore.isBlocked()){
                VideoManager.getInstance().show(adListener) ;
            }
        } catch (Exception e) {
            Logger.logError("showVideo error! with adListener",e);
        }
    }

    /**
     * initVideo, initNative and initIcon each have their own try, so a failure in one still lets
     * onCreate run the next.
     */
    private static void initVideo(Activity activity) {
        try {
            VideoAdUtils.initAll(activity);
        } catch (Exception e) {
            Logger.logError("initVideo error!",e);
        }
    }
    /**
     * 是否准备好视屏
     */
    public static boolean hasVideo() {
        return VideoManager.getInstance().isReady();
    }
    private static void initNative(Activity activity) {
        try{
            NativeAdManager.getInstance().init(activity);
        } catch (Exception e) {
            Logger.logError("initNative error",e);
        }
    }
    public static void showNative(Activity activity ,int x, int y, int width, int height) {
        try {
            if(!SdkCore.isBlocked()){
                // The coordinates and size are handed unchanged to ShowNativeTask, which runs on
                // the UI thread.
                activity.runOnUiThread(new ShowNativeTask(x,y,width,height));
            }
        } catch (Exception e) {
            Logger.logError("showNative error",e);
        }
    }
    public static boolean hasNative() {
        return NativeAdManager.getInstance().isReady();
    }
    /**
     * Hide calls are not gated by isBlocked, so ads can still be removed while blocked; they have
     * no try, so errors reach the caller.
     */
    public static void hideNative(Activity activity) {
        activity.runOnUiThread(new HideNativeTask());
    }
    private static void initIcon(Activity activity) {
        try {
            IconAdManager.getInstance().init(activity);
        } catch (Exception e) {
            Logger.logError("initIcon error",e);
        }
    }

    public static void hideIcon( Activity activity) {
        activity.runOnUiThread(new HideIconTask());
    }

    public static void showIcon( Activity activity,int x, int y, int width, int height, IconClickListener iconClickListener) {
        try {
            if(!SdkCore.isBlocked()){
                activity.runOnUiThread(new ShowIconTask(x,y,width,height,iconClickListener));
            }
        } catch (Exception e) {
            Logger.logError("showIcon error",e);
        }
    }

    public static boolean hasIcon( ) {
        return IconAdManager.getInstance().hasIcon();
    }

    /**
     * Unlike most show methods, this one has no try block, so an exception from posting the task
     * reaches the caller.
     */
    public static void showExit(Activity activity, ExitListener exitListener) {
        if(!SdkCore.isBlocked()){
            activity.runOnUiThread(new ShowExitTask(activity, exitListener));
        }
    }
    /**
     * 打开广告墙
     */
    public static void showOffer( Context context) {
        try {
            if(!SdkCore.isBlocked()){
                OfferManager.getInstance().show(context, TASK_ALL);
            }
        } catch (Exception e) {
            Logger.logError("showOffer error",e);
        }
    }

    public static void showOffer( Context context,int style) {
        try {
            if(!SdkCore.isBlocked()){
                OfferManager.getInstance().show(context, style);
            }
        } catch (Exception e) {
            Logger.logError("showOffer error",e);
        }
    }
    /**
     * 广告墙是否准备好了
     * @return boolean true is ready
     */
    public static boolean hasOffer(){
        return OfferManager.getInstance().isReady();
    }

    public static void showMore(Activity context) {
        try {
            if(!SdkCore.isBlocked()){
                MoreAppManager.getInstance().show(context);
            }
        } catch (Exception e) {
            Logger.logError("showMore error",e);
        }
    }

    public  static boolean hasMore() {
        return MoreAppManager.getInstance().isReady();
    }

    public static void showPush(Context context ) {
        try {
            if(!SdkCore.isBlocked()){
                PushManager.getInstance().show(context);
            }
        } catch (Exception e) {
            Logger.logError("showPush error",e);
        }
    }
    /**
     * 展示banner
     * @param position banner位置
     */
    public static void showBanner(Activity context, int position) {
        // No try block here either; the position is passed to ShowBannerPosTask as given.
        if(!SdkCore.isBlocked()){
            context.runOnUiThread(new ShowBannerPosTask(context,position));
        }
    }

    public static void showBanner(Activity activity) {
        if(!SdkCore.isBlocked()){
            activity.runOnUiThread(new ShowBannerTask(activity));
        }
    }

    public static void hideBanner(Activity activity) {
        activity.runOnUiThread(new HideBannerTask(activity));
    }


    /**
     * 设置货币单位
     * @param format String
     */
    public static void setCoinUnit(String format){
        SdkCore.offerCoins = format;
    }

    /**
     * 更新服务端geo地址
     */
    public static void updateGeo() {
        try {
            GeoManager.update();
        } catch (Exception e) {
            Logger.logError("updateGeo error",e);
        }

    }

    /**
     *设置是否显示log
     * @param debug boolean
     */
    public static void setDebug(boolean debug){
        Logger.setDebug(debug);
    }

    /**
     * 根据KEY获取服务端下发的值
     * @param key String
     * @return String value
     */
    public static String getOnlineParam(String key){
        return OnlineParamManager.getInstance().getParam(key);
    }



    /**
     * 退出游戏前调用此方法
     */
    public static void exit() {
        // Records the current wall-clock time in milliseconds with ExitTimer.
        ExitTimer.getInstance().recordExit(System.currentTimeMillis());
    }
    
    /**
     * 设置任务激活监听器
     * @param listener TaskActiveListener
     */
    public static void setTaskActivedListener(TaskActiveListener listener){
        // Stored in the public static activeListener field; exeActiveTaskReward takes its own
        // listener instead of reading this field.
        activeListener = listener;
    }

    /**
     * 设置测试设备环境
     * @param testDeviceId String
     */
    public static void setFacebookTestId(String testDeviceId){
        AnalyticsConfig.testDeviceId = testDeviceId;
    }

    public static void setLevel(int level){
        AnalyticsConfig.level = level;
    }

    /**
     * 设置货币标识
     * @param coinCurrency int
     */
    public static void setCoinCurrency(int coinCurrency){
        AnalyticsConfig.coinCurrency = coinCurrency;
    }

    /**
     * 获取币种
     * @return int
     */
    public static int getCoinCurrency(){
        return AnalyticsConfig.coinCurrency;
    }

    /**
     * Passes null to clickIcon.
     */
    public static void iconClick() {
        try {
            IconAdManager.getInstance().clickIcon(null);
        } catch (Exception e) {
            Logger.logError("iconClick error",e);
        }
    }
    public static void setHomeShowInterstitial(boolean homeShowInterstitial) {
        AnalyticsConfig.homeShowInterstitial = homeShowInterstitial;
    }

    public static boolean hasFollowTask() {
        return FollowTaskManager.getInstance().hasTask();
    }

    public static boolean hasFollowTaskForFeature(String tag) {
        return FollowTaskManager.getInstance().hasTaskForFeature(tag);
    }
    public static void clickFollowTaskForFeature(String tag,int position) {
        FollowTaskManager.getInstance().clickForFeature(tag,position);
    }

    public static boolean getCheckCtrl() {
        // The result comes from ControlChecker applied to the control code held by
        // OnlineParamManager.
        return ControlChecker.check(OnlineParamManager.getInstance().getControlCode());
    }

    /**
     * Returns the activity from the last onCreate or onResume, or null before either has run.
     */
    public static Activity getCurrentActivity() {
        return currentActivity;
    }
    public static Application getApplication(){
        return SdkCore.getInstance().getApplication();
    }

    public static String getGeo() {
        return GeoManager.getGeo();
    }
    public static String getAreaCode() {
        return GeoManager.getAreaCode();
    }

    public static void exeActiveTaskReward(TaskActiveListener taskActiveListener) {
        TaskRewardManager.execute(taskActiveListener);
    }
}
