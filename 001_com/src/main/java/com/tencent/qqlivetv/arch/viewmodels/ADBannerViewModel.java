/*
 * Turns an item whose extraData carries an "ad_params" JSON string into a banner. onDataReady
 * parses that JSON into AdParams and a PosterViewInfo, rewrites the item's action from the scheme,
 * picks a view type, and hosts one child view model from TVViewModelFactory inside the inflated
 * container. The parse also sets the shared fields status, viewType2 and skipExposure, which
 * onShowStateChanged and onClick read later to decide exposure reports, click pings and VIP source
 * values. lifecycleBinder ties the child to this model's lifecycle: it is bound and unbound as
 * this model attaches, detaches, stops and updates its lifecycle state. onCreateView must run
 * before data arrives, since onDataReady uses container without a null check.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.model.advertisement.ADProxy;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.vip.PTagManager;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.PosterViewComponent;

import app.galdazo.SchemeUtils;
import app.poster.PosterHiveViewModel;
import app.viewconvert.ViewTypeCodec;
import db.convertor.SafeJceCommonConvertor;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public class ADBannerViewModel extends VisibilityAwareViewModel<ItemInfo> {
    /**
     * Set by parseAdParams for the channel_banner, splash_banner and detail_banner views. When
     * true, onShowStateChanged sends no exposure report.
     */
    private boolean skipExposure;
    /**
     * Replaced by each parse and read later by exposure, click-ping and report-data code.
     */
    private AdParams adParams;
    /**
     * Poster built by the last parse. onAttachLifecycle pushes it again to a hive child.
     */
    private PosterViewInfo posterInfo;
    /**
     * getStatus exposes this field. onDataReady resets it to INVALID, and only a parse changes it
     * after that.
     */
    private Status status = Status.INVALID;
    /**
     * onDataReady branches on this for focus handling, and onClick for VIP source and ptag.
     */
    private ViewType viewType2;

    /**
     * Holds the current child view model so it is bound and unbound together with this model.
     */
    private final app.uikit.model.ModelGroupImpl lifecycleBinder = new app.uikit.model.ModelGroupImpl();

    // 容器
    private ViewGroup container;

    // 实际 view model
    private TvViewModel currentView;

    /**
     * parseAdParams starts at IS_EMPTY and moves to SUCCESS only when url is non-empty and parsing
     * reaches its end without an exception.
     */
    public enum Status {
        INVALID,        // 原始值
        VALID,
        SUCCESS,        // 处理完成
        FAIL,           // 处理失败
        IS_EMPTY
    }

    /**
     * Chosen from the JSON view string. Note that detail_banner maps to nDetail_StatusBar, and
     * new_detail_banner maps to nDetail_Banner.
     */
    enum ViewType {
        nChannel_Ad,      // 频道banner
        nSplash_Ad,       //开机广告
        nDetail_Sponsor,  //详情页前置广告
        nDetail_StatusBar, //详情页顶部广告
        nDetail_Banner,    //详情页组件广告
        nMultiFrame_Ad,      // 多帧组合
        kStatusbarAdForeground
    }

    /**
     * After a parse, the string fields hold empty strings rather than null for missing keys,
     * because optString and optInt yield "" and 0.
     */
    public static final class AdParams {
        //原字符串
        // {"url":字符串,
        // "navUrl":字符串,
        // "view":字符串,
        // "title":字符串,
        // "subtitle":字符串,
        // "scheme":字符串,
        // "token":字符串,
        // "type": 数字,
        // "splashtime": 数字,
        // "count": 数字,
        // "ratio": 数字,
        // "unit": 数字,
        // "isEmpty": 数字}
        // type=0，scheme为json，取落地页参数
        // type=2，scheme包含tenvideo2://?时，解析其参数生成跳转
        // type=3，scheme作为跳转数据

        public String url = null;
        public String navUrl = null;
        public String view = null;
        public String title = null;
        public String subtitle = null;
        public String scheme = null;
        public String token = null;
        public int type = 0;
        public int splashTime = 0;
        public int count = 0;
        public int ratio = 0;
        public int unit = 0;
        public int isEmpty = 0;  // 1：没内容
    }

    /**
     * Starts from the PosterViewInfo decoded from info.view.viewData, or an empty one if decoding
     * returns null, and overlays the ad fields. It writes info.action as a side effect. Any
     * exception (malformed outer or inner JSON, a non-numeric action value) is logged and leaves
     * status at IS_EMPTY, but the partly filled poster is still returned.
     */
    private PosterViewInfo parseAdParams(ItemInfo info, String jsonString) {
        status = Status.IS_EMPTY;
        PosterViewInfo retPoster = new SafeJceCommonConvertor<>(PosterViewInfo.class).fromBytes(info.view.viewData);
        if (retPoster == null) {
            retPoster = new PosterViewInfo();
        }

        adParams = new AdParams();
        // These resets keep values from a previous item from carrying over when the new view
        // matches no branch.
        skipExposure = false;
        viewType2 = null;

        try {
            JSONObject jsonResponse = new JSONObject(jsonString);

            adParams.url = jsonResponse.optString("url");
            adParams.navUrl = jsonResponse.optString("navUrl");
            adParams.view = jsonResponse.optString("view");
            adParams.title = jsonResponse.optString("title");
            adParams.subtitle = jsonResponse.optString("subtitle");
            adParams.scheme = jsonResponse.optString("scheme");
            adParams.token = jsonResponse.optString("token");
            adParams.type = jsonResponse.optInt("type");
            adParams.splashTime = jsonResponse.optInt("splashtime");
            adParams.count = jsonResponse.optInt("count");
            adParams.ratio = jsonResponse.optInt("ratio");
            adParams.unit = jsonResponse.optInt("unit");
            adParams.isEmpty = jsonResponse.optInt("isEmpty");

            // A view value that matches none of the branches below leaves viewType2 and posterType
            // as they were. viewType2 is reset before each parse, so it stays null in that case.
            if (!TextUtils.isEmpty(adParams.url)) {
                // 检查 view 的值
                if (TextUtils.equals(adParams.view, "channel_banner")) {
                    // Example: view detail_sponsor gives nDetail_Sponsor and posterType 17 and
                    // keeps exposure reporting on. channel_banner, splash_banner and detail_banner
                    // use posterType 16 and turn exposure reporting off.
                    viewType2 = ViewType.nChannel_Ad;
                    retPoster.posterType = 16;
                    skipExposure = true;
                } else if (TextUtils.equals(adParams.view, "splash_banner")) {
                    viewType2 = ViewType.nSplash_Ad;
                    retPoster.posterType = 16;
                    skipExposure = true;
                } else if (TextUtils.equals(adParams.view, "detail_sponsor")) {
                    viewType2 = ViewType.nDetail_Sponsor;
                    retPoster.posterType = 17;
                } else if (TextUtils.equals(adParams.view, "detail_banner")) {
                    viewType2 = ViewType.nDetail_StatusBar;
                    retPoster.posterType = 16;
                    skipExposure = true;
                } else if (TextUtils.equals(adParams.view, "new_detail_banner")) {
                    viewType2 = ViewType.nDetail_Banner;
                    retPoster.posterType = 39;
                }

                // Any view value with a url, recognised or not, gets the url as its background
                // picture.
                retPoster.backgroundPic = adParams.url;

                // homeframe and detail_component take the layout type straight from
                // info.view.subViewType and show title and subtitle as text. Since they match no
                // branch above, viewType2 stays null for them.
                if (TextUtils.equals(adParams.view, "homeframe")
                        || TextUtils.equals(adParams.view, "detail_component")) {
                    retPoster.posterType = info.view.subViewType;
                    retPoster.mainText = adParams.title;
                    retPoster.secondaryText = adParams.subtitle;
                }

                // A fresh Action replaces info.action whenever a url is present. With an empty
                // scheme, or a type other than 0, 2 or 3, it carries only its default id and an
                // empty argument map.
                Action action = new Action();
                action.actionArgs = new HashMap<String, Value>();
                // scheme is never null here, because optString returns an empty string for a
                // missing key.
                if (!adParams.scheme.isEmpty()) {
                    // Type 0 builds action id 56 with these arguments: the token as oid, the type,
                    // a splashAd flag that is 1 only for splash_banner, and an object value
                    // holding two landing-page links read from scheme parsed as JSON.
                    if (adParams.type == 0) {
                        action.actionId = 56;
                        {
                            Value valTmp = new Value();
                            valTmp.valueType = 3;
                            valTmp.strVal = adParams.token;
                            action.actionArgs.put("oid", valTmp);
                        }
                        {
                            Value valTmp = new Value();
                            valTmp.valueType = 1;
                            valTmp.intVal = adParams.type;
                            action.actionArgs.put("type", valTmp);
                        }
                        boolean isSplash = (TextUtils.equals(adParams.view, "splash_banner"));
                        {
                            Value valTmp = new Value();
                            valTmp.valueType = 1;
                            valTmp.intVal = isSplash ? 1 : 0;
                            action.actionArgs.put("splashAd", valTmp);
                        }

                        //内层嵌套的json
                        JSONObject rpcDataInner = new JSONObject(adParams.scheme);
                        // Missing keys become empty strings. The key spellings are used as they
                        // stand for both reading and writing.
                        String oRder = rpcDataInner.optString("AD_LANDING_PAGE_OERDER"); // 下单链接
                        String rlUrl = rpcDataInner.optString("AD_LANDING_PAGE_URL"); // 落地页链接
                        Value valTmp = new Value();
                        {
                            valTmp.objVal = new HashMap<String, Value>();
                            valTmp.valueType = 5;
                            {
                                Value innerTmpA = new Value();
                                innerTmpA.valueType = 3;
                                innerTmpA.strVal = oRder;
                                valTmp.objVal.put("AD_LANDING_PAGE_OERDER", innerTmpA);
                            }
                            {
                                Value innerTmpA = new Value();
                                innerTmpA.valueType = 3;
                                innerTmpA.strVal = rlUrl;
                                valTmp.objVal.put("AD_LANDING_PAGE_URL", innerTmpA);
                            }
                        }
                        action.actionArgs.put("action", valTmp);
                    } else if (adParams.type == 2) {
                        // Type 2 turns a query string into action arguments. A scheme with neither
                        // prefix leaves the action with no id and no arguments.
                        if (adParams.scheme.contains("tenvideo2://?") || adParams.scheme.contains(SchemeUtils.getSchemePrefix())) {
                            String schemeUrl = adParams.scheme;
                            // Example: a scheme ending in ?action=7&actionurl=a%2Fb&flag yields
                            // params "action=7&actionurl=a%2Fb&flag". From it, action=7 sets
                            // actionId 7, actionurl is decoded to "a/b" and stored as a string
                            // argument, and flag is skipped for lacking '='.
                            int bufBgn = schemeUrl.indexOf("?");
                            String params = schemeUrl.substring(bufBgn + 1);
                            String[] paraStr = params.split("&");
                            for (String s : paraStr) {
                                if (!s.contains("=")) {
                                    continue;
                                }
                                String paramKey;
                                String paramVal;
                                // Splits at the first '=', so "u=a=b" gives key u and value a=b.
                                int bufEnd = s.indexOf("=");
                                paramKey = s.substring(0, bufEnd);
                                paramVal = s.substring(bufEnd + 1);

                                if (TextUtils.equals(paramKey, "action")) {
                                    // A non-numeric value throws NumberFormatException into the
                                    // outer catch, so info.action is not written and status stays
                                    // IS_EMPTY.
                                    action.actionId = Integer.parseInt(paramVal);
                                } else {
                                    if (TextUtils.equals(paramKey, "actionurl")) {
                                        try {
                                            // Only actionurl is decoded; other values keep their
                                            // percent-encoding. A malformed % sequence throws
                                            // IllegalArgumentException, which reaches the outer
                                            // catch.
                                            paramVal = URLDecoder.decode(paramVal, "UTF8");
                                        } catch (UnsupportedEncodingException e) {
                                        }
                                    }
                                    Value valTmp = new Value();
                                    valTmp.valueType = 3;
                                    valTmp.strVal = paramVal;
                                    // A repeated key overwrites the earlier value in the map.
                                    action.actionArgs.put(paramKey, valTmp);
                                }
                            }
                        }
                    } else if (adParams.type == 3) {
                        // Type 3 passes the whole scheme string, unparsed, as the data argument of
                        // action 91.
                        action.actionId = 91;
                        Value valTmp = new Value();
                        valTmp.valueType = 3;
                        valTmp.strVal = adParams.scheme;
                        action.actionArgs.put("data", valTmp);
                    }
                }

                // Overwrites whatever action the item carried before.
                info.action = action;
                status = Status.SUCCESS;
            } else if (adParams.isEmpty == 1) {
                status = Status.IS_EMPTY;
            }
        } catch (Exception e) {
            // Only the exception class and message are logged; the poster built so far is still
            // returned.
            TVCommonLog.e("ADBannerViewModel", "parseJsonParams: " + e.getClass().getName());
            TVCommonLog.e("ADBannerViewModel", "parseJsonParams: " + e.getMessage());
        }

        return retPoster;
    }

    /**
     * Copies the item's report data into the event properties only when reportInfo.mustReport is
     * set. It then sends the click twice: as the custom event adbanner_clicked, and as a uniform
     * stat record tagged HOMEPAGE that carries the recent path JSON.
     */
    private void reportClick() {
        Properties p = new NullableProperties();
        ItemInfo itemInfo = getItemInfo();
        if (itemInfo != null && itemInfo.reportInfo != null && itemInfo.reportInfo.mustReport
                && itemInfo.reportInfo.reportData != null) {
            for (Map.Entry<String, String> entry : itemInfo.reportInfo.reportData.entrySet()) {
                p.put(entry.getKey(), entry.getValue());
            }
        }
        StatUtil.reportCustomEvent("adbanner_clicked", p);

        UniformStatData entranceBundle = StatUtil.getInitedStatData();
        entranceBundle.setElementData("HOMEPAGE", "", "", "", "", "", "adbanner_clicked");
        StatUtil.setUniformStatData(entranceBundle, p, PathRecorder.getInstance().getRecentPathsJson(),
                "click", null);
        StatUtil.reportUAStream(entranceBundle);
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        // Inflated without attaching to parent. Each child view model built in onDataReady is
        // added into this container.
        container = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.ktcp_ad_banner, parent, false);
        attachView(container);
    }

    @Override
    protected void onShowStateChanged(boolean shown) {
        // Exposure is sent only for views that left skipExposure false and have a non-empty token.
        // ADProxy's record for the data key and token pair keeps it from repeating.
        if (!skipExposure && shown) {
            if (adParams != null && !TextUtils.isEmpty(adParams.token)) {
                String key = getDataKey();
                if (!ADProxy.hasReportedExposure(key, adParams.token)) {
                    // 上报曝光
                    ADProxy.doExposureReport(1, adParams.token);
                    ADProxy.setExposureReported(key, adParams.token);
                }
            }
        }
    }

    public Status getStatus() {
        return status;
    }

    @Override
    protected void onDataReady(ItemInfo info) {
        // Reset first so the early returns below leave INVALID rather than a stale status.
        status = Status.INVALID;
        // remove old component
        if (currentView != null) {
            // Fully tears down the previous child (lifecycle binding, view, click listener, active
            // flag) before the next one is built, so repeated updates do not stack children.
            lifecycleBinder.removeViewModel(currentView);
            container.removeView(currentView.getRootView());
            currentView.setOnClickListener(null);
            if (currentView instanceof PosterViewComponent && currentView.isBoundAsync()) {
                ((PosterViewComponent) currentView).setActive(false);
            }
            currentView = null;
        }

        // Null info leaves the container empty and status INVALID.
        if (info == null) {
            return;
        }

        // Items without ad_params show nothing, and status stays INVALID, not IS_EMPTY.
        String jsonString = TvVideoUtils.getStringValue(info.extraData, "ad_params", null);
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }

        posterInfo = parseAdParams(info, jsonString);

        // Sponsor ads keep focus on the container itself. Every other type lets the container take
        // focus only if no child wants it.
        if (viewType2 == ViewType.nDetail_Sponsor) {
            container.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        } else {
            container.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }

        // After a parse, status is either IS_EMPTY or SUCCESS, so only SUCCESS builds a child.
        if (status != Status.IS_EMPTY) {
            int viewType;
            // A nonzero subViewType wins over the poster type. Example: subViewType 0 with view
            // detail_sponsor gives 17 before encoding.
            if (info.view.subViewType != 0) {
                viewType = info.view.subViewType;
            } else {
                viewType = posterInfo.posterType;
            }

            // ViewTypeCodec packs the chosen type with parameters 0 and 1 before the factory
            // lookup.
            viewType = ViewTypeCodec.encodeWithParams(0, 1, viewType);
            // create component
            TvViewModel viewModel = TVViewModelFactory.createViewModel(container, viewType);

            // A null from the factory leaves no child, and currentView stays null.
            if (viewModel != null) {
                if (viewModel instanceof PosterHiveViewModel) {
                    PosterHiveViewModel hiveViewModel = (PosterHiveViewModel) viewModel;
                    hiveViewModel.setShrinkImage(true);
                }

                currentView = viewModel;

                // bind viewModel
                viewModel.setOnClickListener(this);
                // Index 0 places the child before any views already in the inflated layout, so it
                // is drawn beneath them.
                container.addView(viewModel.getRootView(), 0);
                // Only hive models receive the poster data here.
                if (viewModel instanceof PosterHiveViewModel) {
                    viewModel.onDataSet(posterInfo);
                }
                if (viewModel instanceof PosterViewComponent) {
                    ((PosterViewComponent) viewModel).setActive(true);
                }
                lifecycleBinder.addViewModel(viewModel);
            }
        }

        // Runs even when no child was built. It stores the raw scheme as ad_domain, which
        // reportClick later copies when mustReport is set.
        if (adParams != null && info.reportInfo != null) {
            Map<String, String> reportInfo = info.reportInfo.reportData;
            if (reportInfo != null) {
                reportInfo.put("ad_domain", adParams.scheme);
            }
        }
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
        // Binds the child asynchronously after each lifecycle state update of this model.
        lifecycleBinder.bindAsync();
    }

    @Override
    public void onClick(View view) {
        // Shared click collection and base handling run before the click report.
        EventCollector.getInstance().onViewClicked(view);
        super.onClick(view);

        reportClick();

        // Splash clicks count as first scene for the click ping and set VIP source 724. Channel
        // and detail_banner clicks set their own source and ptag. Other types set neither.
        boolean isFirstScene = false;
        if ((viewType2 == ViewType.nSplash_Ad)) {
            isFirstScene = true;
            // 设置vip开通来源
            VipSourceManager.getInstance().setFirstSource(724);
        } else if (viewType2 == ViewType.nChannel_Ad) {
            // 设置vip开通来源
            VipSourceManager.getInstance().setFirstSource(741);
            PTagManager.setPTag("list.bnr");
        } else if (viewType2 == ViewType.nDetail_StatusBar) {
            VipSourceManager.getInstance().setFirstSource(728);
            PTagManager.setPTag("detail.bnr");
        }

        Action action = resolveAction();
        // No click ping is sent without a token, or for action id 56, which is the id
        // parseAdParams gives type 0 ads.
        if (adParams != null && !TextUtils.isEmpty(adParams.token) && action != null && action.actionId != 56) {
            ADProxy.doADClickPing(adParams.token, isFirstScene);
        }
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner owner) {
        super.onAttachLifecycle(owner);
        // On a new owner, re-applies to the existing child what onDataReady set up (poster data,
        // click listener, active flag, image shrinking), then binds the child to the owner.
        if (owner != null) {
            TvViewModel curView = currentView;
            if (curView instanceof PosterHiveViewModel) {
                if (posterInfo != null) {
                    curView.onDataSet(posterInfo);
                }
                curView.setOnClickListener(this);
            }
            if (curView instanceof PosterViewComponent) {
                ((PosterViewComponent) curView).setActive(true);
            }

            if (curView instanceof PosterHiveViewModel) {
                PosterHiveViewModel hiveViewModel = (PosterHiveViewModel) curView;
                hiveViewModel.setShrinkImage(true);
            }
            lifecycleBinder.bind(owner);
        }
    }

    @Override
    public void updateItemInfo(ItemInfo itemInfo) {
        // Feeds the new item through onDataSet before the pending data is dispatched.
        super.updateItemInfo(itemInfo);
        onDataSet(itemInfo);
        // post updated data
        dispatchPendingData();
    }

    @SuppressLint({"NetworkClearLack", "ViewModelSetCallbackLack"})
    @Override
    protected void onDetachLifecycle(TVLifecycleOwner owner) {
        // The child is unbound before the base detaches this model.
        if (owner != null) {
            lifecycleBinder.unbind(owner);
        }
        super.onDetachLifecycle(owner);
    }

    @Override
    protected void onStop2() {
        super.onStop2();

        // Child unbinding runs after the base stop, matching the async bind in
        // updateLifecycleState.
        lifecycleBinder.unbindAsync();
    }
}
