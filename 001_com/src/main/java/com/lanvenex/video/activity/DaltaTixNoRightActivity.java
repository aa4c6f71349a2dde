/*
 * Loads and shows the image for a no-right page, then reports when it has loaded. initData copies
 * vid, pid, match_id, cateid and stream_id out of the intent's "extra_data" map into fields. It
 * then watches the view model's showLoading flag and asks the view model for an image from a URL
 * built from that same map. When loading turns false and an image URL is set, projection
 * interaction starts and a load-finished event is reported using the stored ids. initData
 * dereferences mViewModel, so initViewModel must have supplied it before initData runs.
 */
package com.lanvenex.video.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.view.ViewCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;

import app.databinding.LoadingCardBinding;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.projection.ProjectionHelper;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlivetv.arch.mvvm.BaseMvvmActivity;
import com.tencent.qqlivetv.framemgr.ActionValue;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.modules.ottglideservice.ITVGlideService;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.metrics.MetricsManager;

import cgi.urls.CgiUrls;

import daltatix.DaltaTixNoRightDataModel;
import com.tencent.qqlivetv.sportlivenoright.DaltaTixNoRightViewModel;

import java.util.Properties;

public class DaltaTixNoRightActivity extends BaseMvvmActivity<DaltaTixNoRightViewModel> {
    /**
     * The id fields are filled only by initData from "extra_data". Any key missing from the map,
     * or a missing map, leaves its field null.
     */
    private String vid;
    private String pid;
    private String matchId;
    private String cateId;
    private String streamId;
    /**
     * Set in initView. applyBackground reads it, so it must not run before initView.
     */
    private LoadingCardBinding binding;


    @Override
    public void initData() {
        // When the map is absent, none of the fields are set, but the null map is still passed to
        // makeRequestUrl below.
        ActionValueMap actionValueMap = (ActionValueMap) getIntent().getSerializableExtra("extra_data");
        if (actionValueMap != null) {
            ActionValue actionValue = actionValueMap.get("vid");
            if (actionValue != null) {
                vid = actionValue.getStrVal();
            }
            ActionValue actionValue1 = actionValueMap.get("pid");
            if (actionValue1 != null) {
                pid = actionValue1.getStrVal();
            }

            ActionValue actionValue2 = actionValueMap.get("match_id");
            if (actionValue2 != null) {
                matchId = actionValue2.getStrVal();
            }
            ActionValue actionValue3 = actionValueMap.get("cateid");
            if (actionValue3 != null) {
                cateId = actionValue3.getStrVal();
            }
            ActionValue actionValue4 = actionValueMap.get("stream_id");
            if (actionValue4 != null) {
                streamId = actionValue4.getStrVal();
            }
        }


        // Once loading has finished with an image available, notify projection and report the page
        mViewModel.showLoading.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                // The callback fires on every change of showLoading, and true values are ignored.
                // A load that ends with an empty image URL neither starts projection nor reports
                // anything.
                if (!((ObservableBoolean) observable).get()) {
                    if (!TextUtils.isEmpty(mViewModel.getImgUrl())) {
                        ProjectionHelper.startInteractComp();
                        reportLoadFinish();
                    }

                }
            }
        });
        // The callback is registered before the request, so a showLoading change caused by the
        // request is observed.
        mViewModel.requestImage(TvVideoUtils.makeRequestUrl(CgiUrls.wxQrcodeUrl, actionValueMap));
    }

    @Override
    public void initView() {
        // The layout is inflated with no parent and its root becomes the content view.
        // setViewModel lets the layout's expressions read mViewModel.
        binding = DataBindingUtil.inflate(getLayoutInflater(), ResourceIds2.activity_sport_live_no_right, null, false);
        setContentView(binding.getRoot());
        binding.setViewModel(mViewModel);
        ITVGlideService glideService = GlideServiceHelper.getGlideService();

        // The background URL comes from the "bg_sport_live_no_right" setting. bg_default is shown
        // while it loads and again on error. The result is set as the root view's background
        // through applyBackground, not as image content.
        glideService.into(
                binding.root,
                GlideServiceHelper.getGlideService()
                        .with(binding.root)
                        .load(MetricsManager.getInstance().getSetting("bg_sport_live_no_right"))
                        .placeholder(ResourceIds.bg_default)
                        .error(ResourceIds.bg_default),
                drawable -> applyBackground(drawable)
        );

    }


    private void applyBackground(Drawable drawable) {
        ViewCompat.setBackground(binding.root, drawable);
    }

    @Override
    public void onBackPressed() {
        // The activity hands its own launching intent back as the result, with RESULT_OK, before
        // the normal back handling finishes it.
        setResult(RESULT_OK, getIntent());
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void reportLoadFinish() {
        // competitionid is always the fixed text "NBA". Appending "" gives a non-null String, so
        // an unset id is sent as the text "null".
        Properties properties = new NullableProperties();
        properties.put("competitionid", "NBA");
        properties.put("vid", vid + "");
        properties.put("pid", pid + "");
        properties.put("matchid", matchId + "");
        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        // Every element field is empty except the last one, which names the event. The data is
        // then given the recent-path JSON and the "show" action before it is sent.
        uniformStatData.setElementData("", "", "", "", "", "", "physicalcopyright_load_finished");
        StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "show", "");
        StatUtil.reportUAStream(uniformStatData);
    }

    @Override
    public DaltaTixNoRightViewModel initViewModel() {
        // Each created view model is bound to a new, separate data model.
        DaltaTixNoRightViewModel adPlayViewModel = createViewModel(this, DaltaTixNoRightViewModel.class);
        adPlayViewModel.bindModel(new DaltaTixNoRightDataModel());
        return adPlayViewModel;
    }

    @Override
    public int getActionId() {
        return 62;
    }

    @Override
    protected boolean isSupportZDialog() {
        return true;
    }

    @Override
    protected String getPathName() {
        return null;
    }

    @Override
    protected String getExtras() {
        return null;
    }

    @Override
    public String getPageExtra() {
        return null;
    }


    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
