/*
 * Shows a celebrity profile card with a short description, a description and up to two achievement
 * lines, and decides whether the card can expand. onDataSet measures each text at a fixed width
 * and marks the card expandable if any shown text is ellipsized or there are more than two
 * achievement lines. A click on an expandable card opens a dialog with the full texts and sends a
 * click report. reportElement keeps the page name and position from report data for the click
 * report to reuse. binding comes from onCreateView and must exist before data or focus arrive.
 */
package com.tencent.qqlivetv.detail.vm;

import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.StarDetailProfileViewInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.viewmodels.BaseItemViewModel;
import com.tencent.qqlivetv.detail.dialog.StarProfileFragmentDataWrapper;
import com.tencent.qqlivetv.detail.event.ShowDialogEvent;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;

import app.databinding.TitleTextBinding;
import app.dialog3.StarProfileDialogFragment;
import app.home.layout.TvViewJceConvert;
import app.detail2.DetailReportManager;
import app.ui.VoiceControl2;

import java.util.Properties;
import java.util.Set;

public class StarDetailProfileViewModel extends BaseItemViewModel<StarDetailProfileViewInfo> implements ReportAware {
    private StarDetailProfileViewInfo profileInfo;
    /**
     * Bound into the layout as its second flag; true when some text does not fit, which enables
     * the click dialog and the extra exposure report.
     */
    private ObservableBoolean expandable = new ObservableBoolean(false);
    /**
     * Bound into the layout as its first flag and mirrors the view's focus.
     */
    private ObservableBoolean focused = new ObservableBoolean(false);

    /**
     * Collects report data across reportElement calls so the click report can reuse it.
     */
    private Properties extraProperties = new NullableProperties();
    /**
     * Filled from the first report data that carries it and then kept, so later values don't
     * overwrite it.
     */
    private String pageName = "";
    private String position = "";
    /**
     * Created in onCreateView; onDataSet and onFocusChange use it without a null check.
     */
    TitleTextBinding binding;

    /**
     * Reads the last layout line only: a non-zero ellipsis count there means text was cut. A
     * TextView with no layout yet counts as not ellipsized.
     */
    private boolean isTextEllipsized(TextView textView) {
        if (textView != null && textView.getLayout() != null) {
            int lineCount = textView.getLayout().getLineCount();
            return lineCount > 0
                    && textView.getLayout().getEllipsisCount(lineCount - 1) > 0;
        }

        return false;
    }

    @Override
    public void onDataSet(StarDetailProfileViewInfo data) {
        super.onDataSet(data);

        // The superclass still receives a null data set before this returns.
        if (data == null) {
            TVCommonLog.e("StarDetailProfileViewModel", "updateViewData empty data return");
            return;
        }

        VoiceControl2.bindVoiceKeys(this, null, "个人简介", "简介,个人简介,查看更多");

        this.profileInfo = data;

        // Combined with the non-short-circuit |, so every shown text is measured even after one is
        // already ellipsized.
        boolean expandFlag = false;

        // Each measure call passes an exact width as the first spec and this unspecified spec as
        // the height, so text wraps at 820 or 661 design px with unlimited height.
        int widthUnspecifiedSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int shortHintSpec = View.MeasureSpec.makeMeasureSpec(AutoDesignUtils.designpx2px(820), View.MeasureSpec.EXACTLY);
        int achievementSpec = View.MeasureSpec.makeMeasureSpec(AutoDesignUtils.designpx2px(661), View.MeasureSpec.EXACTLY);

        if (!TextUtils.isEmpty(data.shortDesc)) {
            binding.textSix.setVisibility(View.VISIBLE);
            binding.textSix.setText(data.shortDesc);
            // Measuring right after setting text builds the layout that isTextEllipsized reads.
            binding.textSix.measure(shortHintSpec, widthUnspecifiedSpec);
            expandFlag = expandFlag | isTextEllipsized(binding.textSix);
        } else {
            binding.textSix.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(data.description)) {
            binding.textFour.setVisibility(View.VISIBLE);
            binding.textFour.setText(data.description);
            binding.textFour.measure(shortHintSpec, widthUnspecifiedSpec);
            expandFlag = expandFlag | isTextEllipsized(binding.textFour);
        } else {
            binding.textFour.setVisibility(View.GONE);
        }

        // An empty achievement is shown as a placeholder line, so the achievement row is never
        // left blank.
        String achState = data.achievement;
        if (TextUtils.isEmpty(achState)) {
            achState = "无";
        }

        // Each newline-separated part is one achievement. Example: "A\nB\nC" gives three parts; A
        // and B are shown and the card is expandable because more than two exist. If the text
        // holds only newlines, split returns no parts, neither branch runs, and the two rows keep
        // their previous state.
        String[] stringArr = achState.split("\n");
        if (stringArr.length >= 2) {
            binding.textOne.setVisibility(View.VISIBLE);
            binding.textTwo.setVisibility(View.VISIBLE);
            // With two lines shown, each is capped at one line so both fit.
            binding.textOne.setMaxLines(1);

            binding.textOne.setText(stringArr[0]);
            binding.textTwo.setText(stringArr[1]);
            binding.textOne.measure(achievementSpec, widthUnspecifiedSpec);
            binding.textTwo.measure(achievementSpec, widthUnspecifiedSpec);
            expandFlag = expandFlag | isTextEllipsized(binding.textOne)
                    | isTextEllipsized(binding.textTwo)
                    | (stringArr.length > 2);
        } else if (stringArr.length == 1) {
            binding.textOne.setVisibility(View.VISIBLE);
            binding.textTwo.setVisibility(View.GONE);
            // A single achievement may use two lines, since the second row is hidden.
            binding.textOne.setMaxLines(2);
            binding.textOne.setText(stringArr[0]);
            binding.textOne.measure(achievementSpec, widthUnspecifiedSpec);
            expandFlag = expandFlag | isTextEllipsized(binding.textOne);
        }

        expandable.set(expandFlag);
    }

    @Override
    public void onCreateView(ViewGroup parentView) {
        // The layout is inflated without attaching, and the same flag objects are bound so later
        // set calls update the view.
        binding = DataBindingUtil.inflate(LayoutInflater.from(parentView.getContext()), R.layout.star_detail_profile, parentView, false);
        initView(binding.getRoot());
        binding.setSecondFlag(expandable);
        binding.setFirstFlag(focused);
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        if (TVCommonLog.isDebug()) {
        }

        // Only an expandable card reacts, and the dialog gets description and achievement but not
        // the short description.
        if (expandable.get() && profileInfo != null) {
            StarProfileFragmentDataWrapper wrapper = new StarProfileFragmentDataWrapper();
            wrapper.firstText = profileInfo.description;
            wrapper.secondText = profileInfo.achievement;
            ShowDialogEvent.sendDialog(StarProfileDialogFragment.newInstance(wrapper));

            // The click report starts from the accumulated report properties and adds a fixed
            // component id.
            Properties data = new NullableProperties();
            data.putAll(extraProperties);
            data.put("componentid", "star_profile");
            UniformStatData statData = StatUtil.getInitedStatData();
            statData.setElementData(pageName, "", "", "", position, "", "starpage_more_click");
            StatUtil.setUniformStatData(statData, data, PathRecorder.getInstance().getRecentPathsJson(), "click", "celebrity_introduction");
            StatUtil.reportUAStream(statData);
        }
    }

    /**
     * Copies every non-empty key into this report. The first key_page_name fills pageName and is
     * left out, and the first position fills position and is still included. Example:
     * {key_page_name: detail, position: 3, x: 1} on a first call sets pageName to detail and
     * position to 3 and reports {position: 3, x: 1}. On a later call, key_page_name is copied like
     * any other key.
     */
    @Override
    public void reportElement(ReportInfo info, boolean isFirstUpload) {
        Properties pros = new NullableProperties();
        if (info != null) {
            Set<String> keys = info.reportData.keySet();
            for (String key : keys) {
                if (!TextUtils.isEmpty(key)) {
                    boolean needPutExtra = true;
                    // 保存pageName
                    if (TextUtils.isEmpty(pageName) && TextUtils.equals("key_page_name", key)) {
                        pageName = info.reportData.get(key);
                        needPutExtra = false;
                    } else if (TextUtils.isEmpty(position) && TextUtils.equals("position", key)) {
                        position = info.reportData.get(key);
                        pros.put(key, info.reportData.get(key));
                        needPutExtra = false;
                    }
                    if (needPutExtra) {
                        pros.put(key, info.reportData.get(key));
                    }
                }
            }
        }

        // Merged into the accumulated properties that the click report uses.
        extraProperties.putAll(pros);

        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(pageName, DetailReportManager.getComponentName("star_profile"), "star_profile", "", position, "", "component_first_show");
        StatUtil.setUniformStatData(statData, pros, PathRecorder.getInstance().getRecentPathsJson(), "elementShow", null);
        StatUtil.reportUAStream(statData);

        // The second exposure event, about the expand affordance, is sent only when the card is
        // expandable, and it carries no extra properties.
        if (expandable.get()) {
            statData = StatUtil.getInitedStatData();
            statData.setElementData(pageName, DetailReportManager.getComponentName("star_profile"), "star_profile", "", position, "", "starpage_more_show");
            StatUtil.setUniformStatData(statData, null, PathRecorder.getInstance().getRecentPathsJson(), "elementShow", null);
            StatUtil.reportUAStream(statData);
        }
    }

    @Override
    public boolean isReportEnabled3() {
        return true;
    }

    /**
     * The left icon and the focused flag follow focus together.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
        binding.iconLeft.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
        focused.set(hasFocus);
    }

    @Override
    public void updateItemInfo(ItemInfo itemInfo) {
        super.updateItemInfo(itemInfo);
        parseViewData(itemInfo, StarDetailProfileViewInfo.class, "", new TvViewJceConvert.ConvertCallback<StarDetailProfileViewInfo>() {
            @Override
            public void onConverted(StarDetailProfileViewInfo result, String title) {
                if (result != null) {
                    onDataSet(result);
                }
            }
        });
    }

    @Override
    public float getFocusScale() {
        return 1.05F;
    }
}
