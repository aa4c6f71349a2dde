package com.lanvenex.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import com.iflytek.xiri.scene.ISceneListener;
import com.lanvenex.utils.guid.GUIDUtils;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.voice.VoiceSceneManager;
import com.lanvenex.voice.iter.IVoiceSecneListener;
import com.tencent.qqlivetv.model.vip.PTagManager;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.utils.NetworkBroadcastUtil;
import com.tencent.qqlivetv.utils.TVExitDialogHelper;
import com.tencent.qqlivetv.utils.TVH5RecommendHelper;
import com.tencent.qqlivetv.windowplayer.presenter.WindowPlayerPresenter;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.net.URLEncoder;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class QQLiveTV extends Cocos2dxActivity implements ISceneListener, GUIDUtils.OnGuidChangedListener, TvBaseHelper.CustomCallback
    ,QQSplashWindow.SplashWindowListener,VoiceSceneManager.VoiceSceneCallback, IVoiceSecneListener, NetworkBroadcastUtil.onNetworkListener
    , WindowPlayerPresenter.OnSwitchPlayerWindowListener
{
    // Cocos2d 是否初始化完成
    public static boolean s_Cocos2dInitFinished = false;

    /**
     * Static context reference; the lint warning about leaking it is suppressed on purpose.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context mContext;
    // 当前是否在前台
    private volatile boolean mIsActive = true;
    // 当app不在前台时，在当前统计下网络恢复连接的次数
    private int mNetworkConnectedCount = 0;

    //腾讯视频传输字段
    private String letv_pay_url;
    private String letv_cid="";
    private String letv_pull_from="10000";
    private StringBuilder letvTransmit = new StringBuilder();

    public void openLePay(){
        try{
            JSONObject jsonObject=new JSONObject();
            JSONObject tempObj=new JSONObject();
            jsonObject.put("videoId",letv_cid);
            tempObj.put("pull_from",letv_pull_from);
            String tx;
            tx=getTX_Transmit();
            // The transmit string is itself a query string, so it is URL-encoded before nesting
            // inside the JSON object.
            tempObj.put("tx_transmit", URLEncoder.encode(tx,"UTF-8"));
            jsonObject.put("transmit",tempObj.toString());
            TVCommonLog.i("QQLiveTV","openLePay pull_from="+letv_pull_from+",tx_transmit="+tx+",cover_id="+letv_cid);
            String pt = TvBaseHelper.getPt();
            // The LETV manager class is looked up by reflection and invoked statically only on the
            // LETV platform; elsewhere this method just logs and resets.
            if ("LETV".equals(pt)){
                try {
                    Class<?> clazz = Class.forName("com.tencent.qqlivetv.utils.LeTVManagerProxy");
                    Method method = clazz.getMethod("openLePay",Activity.class,String.class);

                    method.invoke(null,getContext(),jsonObject.toString());
                } catch (Exception e) {
                    TVCommonLog.i("QQLiveTV","openLePay err, "+e.getMessage());
                }
            }
        }catch (Exception e){
            TVCommonLog.i("QQLiveTV","openLePay error="+e.getMessage());
        }
        // Reset after every attempt, success or failure, so each payment must set its own
        // pull_from again.
        letv_pull_from="10000";
    }

    public String getTX_Transmit(){
        // Until setTX_Transmit has built a value, a template with every key present but empty is
        // returned, so the receiver always sees the same fields.
        if(TextUtils.isEmpty(letvTransmit)){
            letvTransmit.append("source1=&source2=&ptag=&cid=&vid=&pull_from=");
        }
        return letvTransmit.toString();
    }

    public void setTX_Transmit(String url,String ptag,String cid,String vid){
        String pt = TvBaseHelper.getPt();
        if ("LETV".equals(pt)){
            letv_pay_url = url;
            if(!TextUtils.isEmpty(letv_pay_url) && letv_pay_url.contains("&pull_from")){
                // Drops any numeric pull_from parameter from the stored URL, e.g.
                // "a?x=1&pull_from=123&y=2" becomes "a?x=1&y=2"; pull_from is appended separately
                // from letv_pull_from.
                letv_pay_url = letv_pay_url.replaceAll("&pull_from=\\d{0,}","");
            }
            // Rebuilt on every call so values from an earlier URL never carry over; outside the
            // LETV platform the previous value is kept.
            letvTransmit = new StringBuilder();
            // Both markers must be present before parsing, otherwise the sources come from
            // VipSourceManager instead.
            if (!TextUtils.isEmpty(url) && url.contains("&source1=") && url.contains("&source2=")){
                String[] source1s = url.split("&source1=");
                String[] source2s = url.split("&source2=");
                if (source1s.length > 1){
                    String t = source1s[1];
                    if(t.contains("&")) {
                        // Keeps only the value up to the next '&', e.g. "&source1=7&source2=9"
                        // gives "source1=7".
                        letvTransmit.append("source1=").append(t.substring(0, t.indexOf("&")));
                    }else {
                        letvTransmit.append("source1=").append(t);
                    }
                    TVCommonLog.i("QQLiveTV", "letvTransmit=" + letvTransmit.toString());
                }
                if (source2s.length > 1){
                    String t = source2s[1];
                    if(t.contains("&")) {
                        letvTransmit.append("&source2=").append(t.substring(0, t.indexOf("&")));
                    }else {
                        letvTransmit.append("&source2=").append(t);
                    }
                    TVCommonLog.i("QQLiveTV", "letvTransmit=" + letvTransmit.toString());
                }
            }else {
                letvTransmit.append("source1=").append(VipSourceManager.getInstance().getFirstSource());
                letvTransmit.append("&source2=").append(VipSourceManager.getInstance().getSecondSource());
            }
            if (TextUtils.isEmpty(ptag)) {
                // With no ptag given, the suffix derived from the URL is used; an empty suffix
                // still writes "&ptag=" so the key is always present.
                String extendPTPaySource = PTagManager.getPTagSuffix(url);
                if (!extendPTPaySource.equals("")) {
                    letvTransmit.append("&ptag=").append(extendPTPaySource);
                } else {
                    letvTransmit.append("&ptag=");
                }
            } else {
                letvTransmit.append("&ptag=").append(ptag);
            }
            letvTransmit.append("&cid=").append(cid);
            letvTransmit.append("&vid=").append(vid);
            // Captures letv_pull_from at call time; a later setPull_from does not change the
            // string already built.
            letvTransmit.append("&pull_from=").append(letv_pull_from);
            // An empty cid leaves the previous letv_cid in place, so openLePay may send the cover
            // id of an earlier call.
            if (!TextUtils.isEmpty(cid)){
                letv_cid = cid;
            }
        }
    }

    public String getPull_from() {
        // An empty value falls back to the default "10000" and is stored, so callers never get an
        // empty string.
        if(TextUtils.isEmpty(letv_pull_from)){
             letv_pull_from ="10000";
        }
        return letv_pull_from;
    }

    public void setPull_from(int letv_pull_from) {
        this.letv_pull_from = String.valueOf(letv_pull_from);
    }

    public void notifySendRequestSignInfoImpl(){
        // The native call must run on the Cocos GL thread; any Throwable, including a missing
        // native link, is swallowed there.
        QQLiveTV.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try{
                    QQLiveTV.notifySendRequestSignInfo();
                }catch (Exception e){
                }catch (Throwable e){
                }
            }
        });
    }

    public static native void notifySendRequestSignInfo();

    public static native void notifyVoiceUsed();

    public static native void notifyVoiceKeyDown();

    /**
     * Holds the activity only weakly so queued messages do not keep a finished activity alive;
     * messages arriving after it is collected are dropped.
     */
    private static class MessageHandler extends Handler
    {

        private final WeakReference<QQLiveTV> tvRef;

        public MessageHandler(QQLiveTV tv)
        {
            super();
            tvRef = new WeakReference<>(tv);
        }

        @Override
        public void handleMessage(android.os.Message msg)
        {
            super.handleMessage(msg);
            QQLiveTV t = tvRef.get();

            if (t == null)
            {
                return;
            }

            switch (msg.what)
            {
                case 10001:
                {
                    // Drops any duplicate 10001 still queued so the GUID check runs once per
                    // burst.
                    removeMessages(10001);
                    t.checkGUIDWithThread();
                    break;

                }
                case 10002:
                {
                    String guid = TvBaseHelper.getGUID();
                    TVCommonLog.i("QQLiveTV", "guid: " + guid + " got from server");
                    // Recommendation pages and exit dialog data are only loaded once a non-empty
                    // GUID is available.
                    if(!TextUtils.isEmpty(guid))
                    {
                        if (TVH5RecommendHelper.getInstance(mContext).isH5DialogSupported(false))
                        {
                            t.loadExitRecommendH5PageUrl();
                            t.loadHomeStartRecommendH5PageUrl();
                        }

                        TVExitDialogHelper.getInstance().loadExitDialogDataFromNetwork(true);
                    }
                    break;
                }
                case 10003:
                {
                    // VIP info is fetched only after Cocos2d has finished initializing; earlier
                    // 10003 messages are ignored.
                    if(s_Cocos2dInitFinished)
                    {
                        VipManagerProxy.getVipInfo();
                    }
                    break;
                }
                case 10006:
                {
                    // Collapses repeated network-ok notifications into a single handling.
                    removeMessages(10006);
                    TVCommonLog.i("QQLiveTV","notify network ok , isAppForeground " + t.mIsActive);
                    if(t.mIsActive)
                    {
                        // notify refresh
                        t.refreshHomeAfterNetworkOK();
                    }
                    else
                    {
                        // While in the background the refresh is not done; only the count of
                        // reconnections is kept.
                        t.mNetworkConnectedCount++;
                    }
                    break;
                }
                default:
                {
                    break;
                }
            }
        }
    }

    public static native void onThirdpartyPay(int type, String jsonCode);

    public static native void refreshData();

    protected native void clearStackWhenMoveBack();

    protected native String getCurrentFrameKey();

    protected native int getFrameSize();

    private native String getQuery();

    public native String getChannelId();

    private native void resumeCocosViewFinished();

    private native String getTasksJson();

    private native boolean isFisrtGuid();

    private native String onExecute(String key, int type);

    public native float getFrameRate();

    public native Intent setExtraVideoInfo(Intent intent);
    private native String getCustomEventStr();

    private native void notifyH5RecommendDialogHide(boolean isFirstThenJump);

    public native boolean isHasUnfinishJump();

    public native void notifyPreviewComplete();

    public native void nativePopDetailPageBack();

    public native boolean isFrameStackEmpty();
    public native void initMagnifierSdk();
    private native void setCheckRotate(boolean bEnable, String pagName, String dtStatStr);
}
