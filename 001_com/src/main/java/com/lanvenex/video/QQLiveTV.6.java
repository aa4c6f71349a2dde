package com.lanvenex.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;
import com.iflytek.xiri.scene.ISceneListener;
import com.lanvenex.utils.app.JumpAction;
import com.lanvenex.utils.guid.GUIDUtils;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.lanvenex.video.activity.BaseActivity;
import com.lanvenex.video.h5.H5Helper;
import com.lanvenex.video.voice.scene.VoiceSceneCallback;
import com.lanvenex.voice.iter.IVoiceSecneListener;
import com.tencent.qqlivetv.GlobalManager;
import com.tencent.qqlivetv.android.AndroidTVManager;
import com.tencent.qqlivetv.model.open.GaldaZoAction;
import com.tencent.qqlivetv.model.open.GaldaZoParser;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.plugincenter.load.PluginLoader;
import com.tencent.qqlivetv.start.HatcherManager;
import com.tencent.qqlivetv.utils.NetworkBroadcastUtil;
import com.tencent.qqlivetv.utils.TVH5RecommendHelper;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.TVH5RecommendDialog;
import com.tencent.qqlivetv.windowplayer.presenter.WindowPlayerPresenter;
import java.lang.reflect.Method;
import java.util.Properties;

import org.cocos2dx.lib.Cocos2dxActivity;

public class QQLiveTV extends Cocos2dxActivity implements ISceneListener, GUIDUtils.OnGuidChangedListener,
        TvBaseHelper.CustomCallback, QQSplashWindow.SplashWindowListener, VoiceSceneCallback, IVoiceSecneListener,
        NetworkBroadcastUtil.onNetworkListener, WindowPlayerPresenter.OnSwitchPlayerWindowListener
{

    @SuppressLint("StaticFieldLeak")
    private static QQLiveTV g_instance = null;
    @SuppressLint("StaticFieldLeak")
    private static Context mContext = null;

    public static boolean isNeedTipBackMusic;

    protected final Handler mUIHandler = new MessageHandler(this);

    public int mStayFlag = 0;
    public boolean mIsFromVideo = false;
    private boolean mIsAppStopService = false;

    private String letv_cid = "";
    private String letv_pull_from = "10000";

    private TVH5RecommendDialog.H5RecommendData mExitRecommendH5PageData = null;


    // Rewrites legacy sports competition jumps to their current channel or area pages.
    private Intent processIntentCompatible(final Intent intent)
    {
        String jumpString = TvVideoUtils.getQQLiveTvJumpUriData(intent);
        if (TextUtils.isEmpty(jumpString))
        {
            String actionString = intent.getStringExtra("action");
            if (actionString != null)
            {
                if (actionString.equals("20"))
                {
                    TvVideoUtils.setQQLiveTVJumpUriData(intent, "tenvideo2://?action=3&channel_code=hot_competitions&channel_name=hot_competitions");
                }
                else if (actionString.equals("19") || actionString.equals("21"))
                {
                    String competitionId = intent.getStringExtra("competitionId");
                    if (competitionId != null)
                    {
                        if (competitionId.equals("5"))
                        {
                            TvVideoUtils.setQQLiveTVJumpUriData(intent, "tenvideo2://?action=3&channel_code=eccc&channel_name=eccc");
                        }
                        else if (competitionId.equals("100008"))
                        {
                            TvVideoUtils.setQQLiveTVJumpUriData(intent, "tenvideo2://?action=3&channel_code=cba&channel_name=cba");
                        }
                        else if (competitionId.equals("100000"))
                        {
                            TvVideoUtils.setQQLiveTVJumpUriData(intent, "tenvideo2://?action=3&channel_code=nba&channel_name=nba");
                        }
                        else
                        {
                            TvVideoUtils.setQQLiveTVJumpUriData(intent, "tenvideo2://?action=35&area_id=physical");
                        }
                    }
                    else
                    {
                        TvVideoUtils.setQQLiveTVJumpUriData(intent, "tenvideo2://?action=35&area_id=physical");
                    }
                }
            }
        }
        else
        {
            final GaldaZoAction action = GaldaZoParser.parse(this, jumpString);
            if (action != null)
            {
                if (action.action_name == 20)
                {
                    TvVideoUtils.setQQLiveTVJumpUriData(intent, "tenvideo2://?action=3&channel_code=hot_competitions&channel_name=hot_competitions");
                }
                else if (action.action_name == 19 || action.action_name == 21)
                {
                    // These are substring tests on the raw URI, so "competitionId=5" also matches
                    // ids such as 50 or 5xx. The more specific ids further down are never reached
                    // for values that begin with 5.
                    if (jumpString.contains("competitionId=5"))
                    {
                        TvVideoUtils.setQQLiveTVJumpUriData(intent, "tenvideo2://?action=3&channel_code=eccc&channel_name=eccc");
                    }
                    else if (jumpString.contains("competitionId=100008"))
                    {
                        TvVideoUtils.setQQLiveTVJumpUriData(intent, "tenvideo2://?action=3&channel_code=cba&channel_name=cba");
                    }
                    else if (jumpString.contains("competitionId=100000"))
                    {
                        TvVideoUtils.setQQLiveTVJumpUriData(intent, "tenvideo2://?action=3&channel_code=nba&channel_name=nba");
                    }
                    else
                    {
                        TvVideoUtils.setQQLiveTVJumpUriData(intent, "tenvideo2://?action=35&area_id=all_competitions");
                    }
                }
            }
        }

        return intent;
    }

    /**
     * This does nothing when the intent is null or after the app has stopped its service. Builds
     * with a "CH" or "CHIQ" platform first normalise the jump string. When no jump string exists,
     * the action comes from the intent extras instead. The chosen action runs with mIsFromVideo
     * set for this call.
     */
    private void doJumpAction(final Intent intent)
    {

        TVCommonLog.i("QQLiveTV", "doJumpAction,begin.intent=" + intent);
        if (intent == null || mIsAppStopService)
        {
            return;
        }

        // The compatibility pass can rewrite the jump URI stored on the intent. The jump string
        // must therefore be read after this call, not from the original intent.
        final Intent jumpIntent = processIntentCompatible(intent);

        String jumpString = TvVideoUtils.getQQLiveTvJumpUriData(jumpIntent);

        GaldaZoAction action = null;

        TVCommonLog.d("QQLiveTV", "doJumpAction.jumpString=" + jumpString);
        if (TvBaseHelper.getPt().equals("CH") || TvBaseHelper.getPt().equals("CHIQ"))
        {

            // When there is no jump string and the frame stack is empty, every channel except
            // 10028 falls back to the home page. This only happens when the hatcher allows an open
            // jump.
            if (TvBaseHelper.getChannelID() != 10028)
            {
                if (TextUtils.isEmpty(jumpString))
                {
                    if (HatcherManager.getHatcher().isGaldaZo() && isFrameStackEmpty())
                    {
                        jumpString = "tenvideo2://?action=4";

                        TVCommonLog.i("QQLiveTV", "doJumpAction, jump to home");
                    }

                }
            }

            // Both substrings must be present. The whole link is then replaced, so any other
            // parameters on it are dropped.
            if (jumpString != null && jumpString.indexOf("action=3") != -1 && jumpString.indexOf("channel_code=hollywood_pay") != -1)
            {
                // vip tab intent
                jumpString = "tenvideo2://?action=4&tab_id=pay";
                TVCommonLog.i("QQLiveTV", "### doJumpAction, hollywood_pay change to vip_tab.");
            }


            // 自动播放参数匹配
            if (jumpString != null)
            {
                try
                {
                    jumpString = jumpString.replaceAll("(.*)(action=1)(.*)(&cover_pulltype=2)(.*)", "$1action=7$3$5");
                    TVCommonLog.i("QQLiveTV", "### doJumpAction, after auto play replace to: " + jumpString);
                }
                catch (Exception e)
                {
                    TVCommonLog.e("QQLiveTV", "### doJumpAction, auto play replace exception: " + e.toString());
                }
            }
        }

        if (TextUtils.isEmpty(jumpString))
        {
            String actionType = jumpIntent.getStringExtra("action");
            TVCommonLog.i("QQLiveTV", "doJumpAction, actionType= " + actionType);
            if (TextUtils.isEmpty(actionType))
            {
                String action_name = TvVideoUtils.getQQLiveTvAction(jumpIntent);
                if (!TextUtils.isEmpty(action_name))
                {
                    if ("com.tv.tcl.open.detail".equals(action_name) || "com.tv.ktcp.sync.open.detail".equals(action_name))
                    {
                        action = GaldaZoParser.parseIntent(QQLiveTV.this, jumpIntent);
                    }
                }
            }
            else
            {
                action = GaldaZoParser.parseIntent(QQLiveTV.this, jumpIntent);
            }
            // A "com.tencent.qqlivetv.open" launch that yields no action still opens the home
            // page, so the app never starts with nothing to show.
            if (action == null)
            {
                if ("com.tencent.qqlivetv.open".equals(TvVideoUtils.getQQLiveTvAction(jumpIntent)))
                {
                    TVCommonLog.i("QQLiveTV", "doJumpAction, jumpString=null jump to home");
                    // 如果没有数据跳到主页
                    jumpString = "tenvideo2://?action=4";
                    action = GaldaZoParser.parse(QQLiveTV.this, jumpString);
                }
            }
        }
        else
        {
            if (TextUtils.equals("com.androidtv.search.open", TvVideoUtils.getQQLiveTvAction(jumpIntent)))
            {
                // A single trailing slash is trimmed before parsing, so the last parameter value
                // does not carry the slash.
                if (jumpString.endsWith("/"))
                {
                    jumpString = jumpString.substring(0, jumpString.length() - 1);
                }
                AndroidTVManager.reportSearchClick();
            }
            else if (jumpString.endsWith("&stay_flag=1&pull_from=androidTV"))
            {
                AndroidTVManager.reportRecommendClick();
            }
            action = GaldaZoParser.parse(QQLiveTV.this, jumpString);
        }

        if (action == null)
        {
            TVCommonLog.i("QQLiveTV", "doJumpAction, action=null");
        }
        else
        {
            String pkgName = jumpIntent.getStringExtra("from_package_name");
            TVCommonLog.i("QQLiveTV", "pull from pkgName=" + pkgName);
            // The && binds tighter than ||. This reads as (pkgName is this app) or (KTBOX and
            // BaseActivity active).
            if (pkgName != null && pkgName.equals(getPackageName()) || (TvBaseHelper.isKTBOX() && BaseActivity.isActive))
            {
                mIsFromVideo = true;
            }
            else
            {
                mIsFromVideo = false;
            }

            // JumpAction.parse must run before getPullFrom, because the pull-from value comes from
            // this parse.
            new JumpAction(QQLiveTV.this).parse(jumpIntent, "tenvideo2");

            String pull_from = JumpAction.getPullFrom();
            // The music tip is shown only for pull_from 15100 when the target is not the home
            // action (4).
            if (pull_from != null && pull_from.equals("15100") && action.action_name != 4)
            {
                isNeedTipBackMusic = true;
            }
            else
            {
                isNeedTipBackMusic=false;
            }

            // A stay flag of 2 is resolved here into 0 or 1 before the jump runs. It becomes 0
            // when the jump came from inside the app and frames are already stacked; otherwise it
            // becomes 1. The stored key "external_pull_play_back_page" set to 1 forces 1.
            if (mStayFlag == 2)
            {
                if (mIsFromVideo && !isFrameStackEmpty())
                {
                    mStayFlag = 0;
                }
                else
                {
                    mStayFlag = 1;
                }

                int backPage = TvBaseHelper.getIntegerForKey("external_pull_play_back_page", 0);
                TVCommonLog.i("QQLiveTV", "doJumpAction. backPage = " + backPage);
                if (backPage == 1)
                {
                    mStayFlag = 1;
                }
                else if (mStayFlag == 2)
                {
                    mStayFlag = 0;
                }

                TVCommonLog.i("QQLiveTV", "doJumpAction. mStayFlag = " + mStayFlag);
            }

            // letv_cid is overwritten on every successful jump and may become null if the action
            // has no "cover_id".
            letv_cid = action.getAttribute("cover_id");
            if ("LETV".equals(TvBaseHelper.getPt()))
            {
                try
                {
                    // The reflection lookup keeps this class free of a compile-time link to the
                    // LeTV proxy. If the lookup or the call fails, the error is only logged and
                    // letv_pull_from keeps its previous value, which starts as "10000".
                    Class<?> leTVManagerProxy = Class.forName("com.tencent.qqlivetv.utils.LeTVManagerProxy");
                    Method getFlowFrom = leTVManagerProxy.getMethod("getFlowFrom", String.class);
                    if (getFlowFrom != null)
                    {
                        letv_pull_from = (String)getFlowFrom.invoke(null, jumpString);
                    }
                }
                catch (Exception e)
                {
                    TVCommonLog.i("AccountProxy", "updateTencentAccountStatus err, " + e.getMessage());
                }
            }
            action.doAction(mIsFromVideo);
        }
    }

    public void showToast(final int resId)
    {
        // Posting through the UI handler lets showToast be called from any thread.
        mUIHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(QQLiveTV.mContext, resId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    TVH5RecommendDialog mExitRecommendH5Dailog = null;

    TVH5RecommendDialog.OnPageResultListener mExitH5PageLoadListener = null;
    TVH5RecommendDialog.OnVisibilityChangeListener mExitH5VisibilityListener = null;
    TVH5RecommendHelper.OnH5UrlResultListener mH5UrlResultListener = null;

    /**
     * Nothing is requested without a GUID. mExitRecommendH5PageData is only replaced by a
     * successful result that has a non-empty URL, so a failed request keeps the earlier data.
     */
    private void loadExitRecommendH5PageUrl()
    {
        TVCommonLog.i("QQLiveTV", "loadExitRecommendH5PageUrl.");
        if (TextUtils.isEmpty(TvBaseHelper.getGUID()))
        {
            TVCommonLog.i("QQLiveTV", "loadExitRecommendH5PageUrl.guid is null.");
            return;
        }
        mH5UrlResultListener = new TVH5RecommendHelper.OnH5UrlResultListener()
        {

            @Override
            public void onH5UrlResult(boolean result, TVH5RecommendDialog.H5RecommendData h5Data, boolean isDefault)
            {
                if (result && h5Data != null && !TextUtils.isEmpty(h5Data.getUrl()))
                {
                    mExitRecommendH5PageData = h5Data;
                }
            }
        };

        String h5PageUrl = TVH5RecommendHelper.getInstance(this).getRequestUrl(2, null, null);
        GlobalManager.getInstance().getAppEngine().get(TVH5RecommendHelper.getH5PageUrlRequest(h5PageUrl),
                TVH5RecommendHelper.getH5PageUrlRspHanlder(mH5UrlResultListener));
    }

    /**
     * The dialog is built only once and reused while the field stays non-null. Its page URL and
     * timeout come from mExitRecommendH5PageData, so that data must already be loaded.
     */
    private void prepareExitHomeH5Dialog()
    {
        if (mExitRecommendH5Dailog == null)
        {
            String h5PageUrl = TVH5RecommendHelper.getInstance(this).getRequestUrl(2, null, null);

            mExitH5PageLoadListener = new TVH5RecommendDialog.OnPageResultListener()
            {

                @Override
                public void onPageLoadSuccess(String url)
                {
                    TVCommonLog.i("QQLiveTV", "H5RecommendPage parse h5 url finished, url-->" + url);
                }

                @Override
                public void onPageLoadTimeOut(String url)
                {
                    TVCommonLog.e("QQLiveTV", "H5RecommendPage load page time out, url-->" + url);
                    // A timeout clears the dialog field, so the next request builds a new dialog.
                    // A load error only dismisses the dialog and keeps the instance.
                    if (mExitRecommendH5Dailog != null && mExitRecommendH5Dailog.isShowing())
                    {
                        mExitRecommendH5Dailog.dismiss();
                        mExitRecommendH5Dailog = null;
                        showExitDialog();
                    }
                }

                @Override
                public void onPageLoadError(int errorCode, String description, String url)
                {
                    TVCommonLog.e("QQLiveTV", "H5RecommendPage load page error, url-->" + url + "; errorCode-->" + errorCode + ";description-->" + description);
                    if (mExitRecommendH5Dailog != null && mExitRecommendH5Dailog.isShowing())
                    {
                        mExitRecommendH5Dailog.dismiss();
                        showExitDialog();
                    }
                }
            };

            mExitH5VisibilityListener = new TVH5RecommendDialog.OnVisibilityChangeListener()
            {

                @Override
                public void onShow(String url)
                {
                    UniformStatData statData = StatUtil.getInitedStatData();
                    statData.setElementData(UniformStatConstants.Page.PAGE_QQ_LIVE_TV.pageName, UniformStatConstants.Module.MODULE_RECOMMEND.name(), null, null, null, null, "video_home_h5_quitdialog_show");
                    Properties extraData = new Properties();
                    if (url != null)
                    {
                        extraData.put("url", url);
                    }
                    String path = PathRecorder.getInstance().getPath();
                    StatUtil.setUniformStatData(statData, extraData, path, "show", null);
                    StatUtil.reportUAStream(statData);

                }

                @Override
                public void onDismissSelf()
                {

                }
            };
            mExitRecommendH5Dailog = new TVH5RecommendDialog.Builder(QQLiveTV.this, h5PageUrl, false).StyleResourceId(ResHelper.getStyleResIDByName(QQLiveTV.mContext, "tv_h5_dialog_transparent")).PageUrl(mExitRecommendH5PageData.getUrl())
                    .TimeOut(mExitRecommendH5PageData.getTimeOut()).build();
            mExitRecommendH5Dailog.setOnPageResultListener(mExitH5PageLoadListener);

            mExitRecommendH5Dailog.setOnKeyBackListener(new TVH5RecommendDialog.OnKeyBackListener()
            {
                @Override
                public boolean onKeyBack(DialogInterface dialog, int keyCode, KeyEvent event){
                    // Back and Escape on key-down exit the app instead of just closing the dialog.
                    // Returning true consumes every key, including key-up.
                    if (event.getAction() == KeyEvent.ACTION_DOWN)
                    {
                        switch (keyCode)
                        {
                            case KeyEvent.KEYCODE_BACK:
                            case KeyEvent.KEYCODE_ESCAPE:
                                if (mExitRecommendH5Dailog.isShowing()){
                                    exitApp();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    return true;
                }
            });
        }
    }

    public void showExitRecommendH5Dialog()
    {
        // 展示首页退出提示
        if (mExitRecommendH5Dailog == null)
        {
            // The webview plugin is loaded before the dialog is first built, because the dialog
            // needs it.
            if(!H5Helper.isH5PluginExist()) {
                PluginLoader.loadDexPlugin("webview");
            }
        }
        QQLiveTV.this.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (mExitRecommendH5Dailog == null)
                {
                    prepareExitHomeH5Dialog();
                }
                // Showing is skipped when the dialog is already visible or the activity is
                // finishing.
                if (mExitRecommendH5Dailog.isShowing() || g_instance.isFinishing())
                {
                    return;
                }
                mExitRecommendH5Dailog.show();
            }
        });
    }

    private TVH5RecommendDialog.H5RecommendData mHomeStartRecommendH5PageData = null;

    /**
     * This works like the exit-page loader, using request type 1 instead of 2. Only a successful
     * result with a URL replaces mHomeStartRecommendH5PageData.
     */
    private void loadHomeStartRecommendH5PageUrl()
    {
        TVCommonLog.i("QQLiveTV", "loadHomeStartRecommendH5PageUrl.");
        if (TextUtils.isEmpty(TvBaseHelper.getGUID()))
        {
            TVCommonLog.i("QQLiveTV", "loadHomeStartRecommendH5PageUrl.guid is null.");
            return;
        }
        TVH5RecommendHelper.OnH5UrlResultListener onH5UrlResultListener = new TVH5RecommendHelper.OnH5UrlResultListener()
        {

            @Override
            public void onH5UrlResult(boolean result, TVH5RecommendDialog.H5RecommendData h5Data, boolean isDefault)
            {
                if (result && h5Data != null && !TextUtils.isEmpty(h5Data.getUrl()))
                {
                    mHomeStartRecommendH5PageData = h5Data;
                }
            }
        };

        String h5PageUrl = TVH5RecommendHelper.getInstance(mContext).getRequestUrl(1, null, null);
        GlobalManager.getInstance().getAppEngine().get(TVH5RecommendHelper.getH5PageUrlRequest(h5PageUrl),
                TVH5RecommendHelper.getH5PageUrlRspHanlder(onH5UrlResultListener));

    }

    private TVH5RecommendDialog mHomeStartH5Dialog = null;

    /**
     * The home-start dialog is built only once. It needs mHomeStartRecommendH5PageData to be
     * loaded first.
     */
    private void prepareHomeStartH5Dialog()
    {
        if (mHomeStartH5Dialog == null)
        {

            TVCommonLog.i("QQLiveTV", "H5Dialog prepareHomeStartH5Dialog");

            TVH5RecommendDialog.OnKeyBackListener onKeyBackListener = new TVH5RecommendDialog.OnKeyBackListener()
            {
                @Override
                public boolean onKeyBack(DialogInterface dialog, int keyCode, KeyEvent event)
                {
                    // Back and Escape dismiss the dialog with true, which is the same flag
                    // onDismissSelf passes on. Returning false lets the key continue to the
                    // default handling.
                    switch (keyCode)
                    {
                        case KeyEvent.KEYCODE_ESCAPE:
                        case KeyEvent.KEYCODE_BACK:
                            if (mHomeStartH5Dialog.isShowing())
                            {
                                mHomeStartH5Dialog.dismissSelf(true);
                            }
                            break;
                    }
                    return false;
                }
            };
            TVH5RecommendDialog.OnVisibilityChangeListener visibilityChangeListener = new TVH5RecommendDialog.OnVisibilityChangeListener()
            {
                @Override
                public void onShow(String url)
                {
                    UniformStatData statData = StatUtil.getInitedStatData();
                    statData.setElementData(UniformStatConstants.Page.PAGE_QQ_LIVE_TV.pageName, UniformStatConstants.Module.MODULE_RECOMMEND.name(), null, null, null, null, "home_h5_recommend_show");
                    Properties extraData = new Properties();
                    if (url != null)
                    {
                        extraData.put("url", url);
                    }
                    String path = PathRecorder.getInstance().getPath();

                    StatUtil.setUniformStatData(statData, extraData, path, "show", null);
                    StatUtil.reportUAStream(statData);
                }

                @Override
                public void onDismissSelf()
                {
                    notifyHomeStartH5PageHide(true);
                }
            };
            TVH5RecommendDialog.OnPageResultListener onPageResultListener = new TVH5RecommendDialog.OnPageResultListener()
            {
                @Override
                public void onPageLoadTimeOut(String url)
                {
                    // A timeout drops the dialog instance so it is rebuilt next time. Both the
                    // timeout and the error path report the hide with false, which tells them
                    // apart from a dismissal by the user.
                    if (mHomeStartH5Dialog != null && mHomeStartH5Dialog.isShowing())
                    {
                        TVCommonLog.i("QQLiveTV", "H5Dialog onPageLoadTimeOut");
                        mHomeStartH5Dialog.dismissSelf(false);
                        mHomeStartH5Dialog = null;
                        notifyHomeStartH5PageHide(false);
                    }

                }

                @Override
                public void onPageLoadSuccess(String s)
                {

                }

                @Override
                public void onPageLoadError(int i, String s, String s1)
                {
                    if (mHomeStartH5Dialog != null && mHomeStartH5Dialog.isShowing())
                    {
                        TVCommonLog.i("QQLiveTV", "H5Dialog onPageLoadError");
                        mHomeStartH5Dialog.dismissSelf(false);
                        notifyHomeStartH5PageHide(false);
                    }
                }
            };

            String h5PageUrl = TVH5RecommendHelper.getInstance(mContext).getRequestUrl(1, null, null);
            mHomeStartH5Dialog = new TVH5RecommendDialog.Builder(QQLiveTV.this, h5PageUrl, false).StyleResourceId(ResHelper.getStyleResIDByName(QQLiveTV.mContext, "tv_h5_dialog_transparent")).PageUrl(mHomeStartRecommendH5PageData.getUrl())
                    .TimeOut(mHomeStartRecommendH5PageData.getTimeOut()).build();
            mHomeStartH5Dialog.setOnPageResultListener(onPageResultListener);
            mHomeStartH5Dialog.setOnKeyBackListener(onKeyBackListener);
            mHomeStartH5Dialog.setOnVisibilityChangeListener(visibilityChangeListener);
        }

    }

}
