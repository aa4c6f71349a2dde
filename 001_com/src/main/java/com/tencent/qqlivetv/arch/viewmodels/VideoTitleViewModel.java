/*
 * Binds a video thumbnail and a title overlay onto a view that was already inflated. attachView
 * finds the binding and must run first, because initView only throws. updateTitleText chooses
 * between custom text, a focus-dependent built-in string and no title. onFocusChange swaps the
 * built-in string as focus moves, and getFocusScale turns scaling off when neither custom nor
 * default text applies.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.Video;
import java.util.Objects;
import com.tencent.qqlivetv.datong.DatongReportHelper;

import app.databinding.FlagImageBinding;

/**
 * Video标题
 */
public class VideoTitleViewModel extends BaseItemViewModel<Video> {

    /**
     * Taken from the attached view in attachView; updateTitleText, setFocusState and onBindData
     * all need it.
     */
    private FlagImageBinding binding;

    private final ObservableBoolean isSelected = new ObservableBoolean(false);
    private final ObservableBoolean isTextVisible = new ObservableBoolean(false);
    private final ObservableBoolean isTitleVisible = new ObservableBoolean(false);
    private String customText;
    private boolean hasCustomText;

    /**
     * The observable text flag is true only when there is no custom text and the isTextVisible
     * argument is false. The title shows custom text when hasCustomText is set and customText is
     * non-empty; otherwise it shows exactly when the argument is false. Example: (false, false,
     * null) sets the flag, shows the title and picks the built-in string by focus. (true, false,
     * x) hides both and tags rootLayout with focus weight Integer.MAX_VALUE. (false, true, "abc")
     * shows "abc" and clears the flag.
     */
    public void updateTitleText(boolean isTextVisible, boolean hasCustomText, String customText) {
        this.hasCustomText = hasCustomText;
        this.customText = customText;
        this.isTextVisible.set(!hasCustomText && !isTextVisible);
        if (isTextVisible) {
            binding.rootLayout.setTag(R.id.focus_weight_tag, Integer.MAX_VALUE);
        } else {
            binding.rootLayout.setTag(R.id.focus_weight_tag, null);
        }
        boolean lVisible = hasCustomText ? !TextUtils.isEmpty(customText) : !isTextVisible;
        isTitleVisible.set(lVisible);
        if (lVisible && !TextUtils.isEmpty(customText)) {
            // 使用下发titleStr展示
            binding.titleText.setText(customText);
        } else if (lVisible) {
            // 内部决策展示，focus状态下变化
            binding.titleText.setText(getRootView() != null && getRootView().hasFocus() ? binding.titleText.getResources().getText(R.string.strVideoTitle) : binding.titleText.getResources().getText(R.string.strVideoTitleNormal));
        }
        TVCommonLog.isDebug();
    }

    /**
     * 设置选中状态样式
     */
    public void setFocusState(boolean isFocused) {
        isSelected.set(isFocused);
        // Applies the new state at once instead of on the next binding pass.
        binding.executePendingBindings();
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        // Fails fast when the view was not inflated with a data binding.
        binding = Objects.requireNonNull((FlagImageBinding) DataBindingUtil.findBinding(view));
        binding.setVariable(58, isSelected);
        binding.setVariable(59, isTextVisible);
        binding.setVariable(60, isTitleVisible);
        setRootView(view);
        DatongReportHelper.initReportView(binding.getRoot());
    }

    @Override
    public void onBindData(Video info) {
        super.onBindData(info);
        // info must be non-null here.
        binding.imageView.setImageUrl(info.picUrl);
    }

    @Override
    public void initView(ViewGroup parent) {
        throw new RuntimeException("not support");
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        // Only the built-in title follows focus; custom text stays fixed.
        if (isTitleVisible.get() && TextUtils.isEmpty(customText)) {
            // 使用内部titleStr展示
            TextView titleText = binding.titleText;
            titleText.setText(hasFocus ? titleText.getResources().getText(R.string.strVideoTitle) : titleText.getResources().getText(R.string.strVideoTitleNormal));
        }
    }

    @Override
    public float getFocusScale() {
        // Either custom text or the default-text flag keeps the base scale. Example:
        // updateTitleText(true, false, x) leaves both false, so this returns 1 and the item does
        // not enlarge on focus.
        if (hasCustomText) {
            // 带有custom标题使用普通放大倍率
            return super.getFocusScale();
        } else if (isTextVisible.get()) {
            // 显示默认文案有放大倍率
            return super.getFocusScale();
        } else {
            return 1f;
        }
    }
}
