/*
 * Shows a player error panel with a title, a tip, an icon and two buttons, inflated from a bound
 * layout. The constructors wire click and focus listeners onto both buttons and register the page
 * and buttons for exposure reporting. Callers load an ErrorViewConfig through setConfig, fill
 * texts, icon, margins and sizes through the package-private setters, and call updateStyle to
 * switch between large-window and small-window looks. showError and hideError toggle visibility,
 * tell the module listener and report the change. A left click is passed to the
 * ErrorActionListener with the config's left button, and a right click with the config's right
 * button.
 */
package com.tencent.qqlivetv.error;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.databinding.DataBindingUtil;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.ui.animation.VisibilityAnimator;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.utils.MemReleaseUtil;
import com.tencent.qqlivetv.utils.TVUtils;
import com.tencent.qqlivetv.widget.autolayout.AutoRelativeLayout;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.EventNotifier;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.error.PlayErrorHelper;

import app.databinding.ButtonPairBinding;
import app.glide.GlidePictureConfig;
import app.metrics.MetricsManager;

import java.util.HashMap;
import java.util.Map;

import page.render.PageRenderReport;

public class CommonErrorView extends AutoRelativeLayout implements WindowModule<CommonErrorView.ErrorViewListener> {

    public interface ErrorViewListener extends EventNotifier {
        void onVisibilityChanged(boolean visible);
    }

    /**
     * View Binding对象
     */
    public ButtonPairBinding binding;

    /**
     * ErrorView中，按钮的点击回调
     */
    public ErrorActionListener callback;

    /**
     * 记录错误view的配置
     */
    public final ErrorViewConfig config = new ErrorViewConfig();
    /**
     * Stays null until the first updateStyle call, so that first call always applies a style;
     * afterwards it holds the last isLargeWindow value, and repeated calls with the same value do
     * nothing.
     */
    private Boolean lastStyle = null;
    private ErrorViewListener moduleListener;

    /**
     * The click is passed to the event collector before dispatch; confirmButton maps to
     * onLeftClick and cancelButton to onRightClick, and when no callback is set the click has no
     * further effect.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventCollector.getInstance().onViewClicked(v);
            if (v == binding.confirmButton) {
                if (callback != null) {
                    callback.onLeftClick(CommonErrorView.this, config == null ? ErrorButton.UNKNOWN : config.getLeftButton());
                }
            } else if (v == binding.cancelButton) {
                if (callback != null) {
                    callback.onRightClick(CommonErrorView.this, config == null ? ErrorButton.UNKNOWN : config.getRightButton());
                }
            }
        }
    };

    /**
     * The selected state follows focus, so the button background can change with focus; the scale
     * goes to 1.1 when focus is gained, with 550 as the last argument, and back with 300 when
     * focus is lost.
     */
    private View.OnFocusChangeListener buttonFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            v.setSelected(hasFocus);
            VisibilityAnimator.animateScale(v, hasFocus, 1.1f, hasFocus ? 550 : 300);
        }
    };

    public CommonErrorView(Context context) {
        super(context);
        initView(context, null);
    }

    /**
     * BTN_COMMON buttons show their own commonText, which comes from data, while every other type
     * shows the enum's fixed text; a null button or null type gives an empty string. For example,
     * ErrorButton.RETRY shows BTN_RETRY's resource text.
     */
    private CharSequence getButtonText(ErrorButton button) {
        final BtnType btnType = button == null ? null : button.getType();
        if (btnType == null) {
            return "";
        }
        return btnType == BtnType.BTN_COMMON ? button.getCommonText() : btnType.getText();
    }

    public CommonErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CommonErrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    /**
     * With a null context nothing is inflated and binding stays null, so any method that touches
     * binding needs a view built with a real context.
     */
    private void initView(Context context, AttributeSet attrs) {
        if (context == null) {
            return;
        }
        LayoutInflater from = LayoutInflater.from(context);
        int resId = ResourceIds2.commonErrorView;
        // Inflates with attachToParent true, so the layout's views become children of this view,
        // and binding gives direct access to the buttons, texts, icon and action row.
        binding = DataBindingUtil.inflate(from, resId, this, true);
        TVUtils.setBackground(context, this); // 初始化的时候，默认用小尺寸的
        binding.confirmButton.setOnClickListener(buttonClickListener);
        binding.cancelButton.setOnClickListener(buttonClickListener);
        binding.confirmButton.setOnFocusChangeListener(buttonFocusListener);
        binding.cancelButton.setOnFocusChangeListener(buttonFocusListener);

        setClipChildren(false);
        setClipChildren(false);
        setBoundaryOptions(true, -1);

        // The page id is set before the two button exposures are registered, so those buttons are
        // reported under this page.
        DatongReportHelper.setPageIdOnMain(this, "page_error_message");
        reportButtonExposure(binding.confirmButton, 0);
        reportButtonExposure(binding.cancelButton, 1);
    }

    private void applyBackground(Drawable drawable) {
        ViewCompat.setBackground(this, drawable);
    }

    /**
     * Every parameter is fixed except item_idx, which is 0 for the left button and 1 for the right
     * one, so the two buttons are told apart only by that index.
     */
    private static void reportButtonExposure(View button, int index) {
        Map<String, String> extraData = new HashMap<>();
        extraData.put("mod_id_tv", "error_message");
        extraData.put("mod_type", "");
        extraData.put("mod_title", "");
        extraData.put("mod_idx", "0");
        extraData.put("group_idx", "0");
        extraData.put("component_idx", "0");
        extraData.put("line_idx", "0");
        extraData.put("grid_idx", "0");
        extraData.put("item_idx", String.valueOf(index));
        extraData.put("jump_to", "");
        extraData.put("jump_to_extra", "");
        DatongReportHelper.reportElementExposure(button, "open_btn", extraData);
    }

    /**
     * Gives callers the result of ErrorViewConfig.copyOf rather than the config field itself.
     */
    public ErrorViewConfig getConfig() {
        return ErrorViewConfig.copyOf(config);
    }

    public CharSequence getLeftBtnText() {
        return binding.confirmButton.getText();
    }

    public CharSequence getRightBtnText() {
        return binding.cancelButton.getText();
    }

    /**
     * These WindowModule methods are left empty, and getPresenter returns null, so this view works
     * without any presenter.
     */
    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {
    }

    @Override
    public AbstractModulePresenter getPresenter() {
        return null;
    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
    }


    @Override
    public void setModuleListener(ErrorViewListener listener) {
        this.moduleListener = listener;
    }

    /**
     * 设置错误界面的配置
     *
     * @param config
     */
    void setConfig(ErrorViewConfig config) {
        // Fills the final config field through copyFrom instead of replacing it, so the object
        // that the click listener reads from is always the same one.
        this.config.copyFrom(config);
    }

    /**
     * 隐藏错误提示界面
     */
    public void hideError() {
        // The view is hidden first, and only then are the listener and the hide report told, so
        // both see the view already gone.
        setVisibility(GONE);

        if (moduleListener != null) {
            moduleListener.onVisibilityChanged(false);
        }

        DatongReportHelper.reportViewHide(this);
    }

    /**
     * In large mode the background image named by the "small_player_background" metrics setting is
     * loaded into this view, with the placeholder used while loading and on failure, and the
     * result is applied through applyBackground. In small mode the default background is restored.
     * Either way the subtitle colour is switched to match.
     */
    public void setBackground(boolean isLarge) {

        if (isLarge) {
            binding.subtitleText.setTextColor(DrawableGetter.getColor(ResourceIds.errorTitleLarge));
            GlideServiceHelper.getGlideService()
                    .into(this, GlideServiceHelper.getGlideService().with(this)
                                    .load(MetricsManager.getInstance().getSetting("small_player_background"))
                                    .format(GlidePictureConfig.getInstance().getPlayBgDecodeFormat())
                                    .placeholder(ResourceIds.playerBgPlaceholder)
                                    .error(ResourceIds.playerBgPlaceholder),
                            drawable -> applyBackground(drawable));
        } else {
            binding.subtitleText.setTextColor(DrawableGetter.getColor(ResourceIds.errorTitleSmall));
            TVUtils.setBackground(getContext(), this);
        }
    }

    /**
     * Button距TopMargin
     *
     * @param dimens
     */
    void setButtonMarginTop(int dimens) {
        ViewUtils.setLayoutMarginTop(binding.actionRow, dimens);
    }

    /**
     * Button字体大小
     *
     * @param dimens
     */
    void setButtonTextSize(float dimens) {
        binding.confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimens);
        binding.cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimens);
    }

    public void setCallback(ErrorActionListener callback) {
        this.callback = callback;
    }

    void setErrorIconResource(int res) {
        try {
            // If decoding the icon runs out of memory, the error is logged and all caches are
            // released, and the icon keeps whatever image it had before.
            binding.icon.setImageResource(res);
        } catch (OutOfMemoryError e) {
            TVCommonLog.e("PlayerErrorView", "setImageResource oom");
            MemReleaseUtil.releaseAllCaches();
        }
    }

    /**
     * Empty content is ignored; the icon is replaced and set back to full opacity only when a
     * bitmap was produced and has not been recycled, otherwise the current icon stays as it is.
     */
    public void setErrorQRCodeImage(String qrCode) {
        if (TextUtils.isEmpty(qrCode)) {
            return;
        }
        Bitmap bitmap = PlayErrorHelper.getInstance(). createQrCodeBitmap(qrCode);
        if (bitmap != null && !bitmap.isRecycled() ) {
            binding.icon.setAlpha(1.0f);
            binding.icon.setImageBitmap(bitmap);
        }

    }

    /**
     * 错误信息tip
     *
     * @param tip
     */
    void setErrorTip(String tip) {
        binding.titleText.setText(tip);
    }

    /**
     * 错误信息tip是否可见
     *
     * @param visible
     */
    void setErrorTipVisible(boolean visible) {
        if (visible) {
            binding.titleText.setVisibility(View.VISIBLE);
        } else {
            binding.titleText.setVisibility(View.GONE);
        }
    }

    /**
     * @param title
     */
    void setErrorTitle(String title) {
        binding.subtitleText.setText(title);
    }

    /**
     * 错误信息title是否可见
     *
     * @param visible
     */
    void setErrorTitleVisible(boolean visible) {
        if (visible) {
            binding.subtitleText.setVisibility(View.VISIBLE);
        } else {
            binding.subtitleText.setVisibility(View.GONE);
        }
    }

    /**
     * 按样式设置图标是否可见及按钮区域的上边距
     *
     * @param style 1隐藏图标，其他显示图标
     */
    public void setErrorViewInStyle(int style) {
        // Style 1 hides the icon and pulls the action row up to a 16 design-px top margin; any
        // other value shows the icon with a 40 design-px margin.
        if (style == 1) {
            binding.icon.setVisibility(View.GONE);
            ViewUtils.setLayoutMarginTop(binding.actionRow, (AutoDesignUtils.designpx2px(16.0f)));
        } else if (style == 2) {
            binding.icon.setVisibility(View.VISIBLE);
            ViewUtils.setLayoutMarginTop(binding.actionRow, (AutoDesignUtils.designpx2px(40.0f)));
        } else {
            binding.icon.setVisibility(View.VISIBLE);
            ViewUtils.setLayoutMarginTop(binding.actionRow, (AutoDesignUtils.designpx2px(40.0f)));
        }
    }

    /**
     * 设置左侧按钮文字
     *
     * @param text
     */
    void setLeftBtnText(CharSequence text) {
        binding.confirmButton.setText(text);
    }

    /**
     * Unlike setLeftBtnText, this also records the shown text as the "btn_text" reporting
     * parameter of the button; the text is converted with toString, so it must not be null.
     */
    void setLeftButton(ErrorButton button) {
        CharSequence text = getButtonText(button);
        binding.confirmButton.setText(text);
        DatongReportHelper.setElementParam(binding.confirmButton, "btn_text", text.toString());
    }

    /**
     * 设置左侧按钮是否可见
     *
     * @param visible
     */
    public void setLeftButtonVisible(boolean visible) {
        if (visible) {
            binding.confirmButton.setVisibility(View.VISIBLE);
        } else {
            binding.confirmButton.setVisibility(View.GONE);
        }
    }

    /**
     * 设置右侧按钮文字
     *
     * @param text
     */
    void setRightBtnText(CharSequence text) {
        binding.cancelButton.setText(text);
    }

    /**
     * Same as setLeftButton, but for the right button.
     */
    void setRightButton(ErrorButton button) {
        CharSequence text = getButtonText(button);
        binding.cancelButton.setText(text);
        DatongReportHelper.setElementParam(binding.cancelButton, "btn_text", text.toString());
    }

    /**
     * 设置右侧按钮是否可见
     *
     * @param visible
     */
    public void setRightButtonVisible(boolean visible) {
        if (visible) {
            binding.cancelButton.setVisibility(View.VISIBLE);
        } else {
            binding.cancelButton.setVisibility(View.GONE);
        }
    }

    /**
     * Tip距TopMargin
     *
     * @param dimens
     */
    void setTipMarginTop(int dimens) {
        ViewUtils.setLayoutMarginTop(binding.titleText, dimens);
    }

    /**
     * tip字体大小
     *
     * @param dimens
     */
    void setTipTextSize(float dimens) {
        binding.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimens);
    }

    /**
     * title距TopMargin
     *
     * @param dimens
     */
    void setTitleMarginTop(int dimens) {
        ViewUtils.setLayoutMarginTop(binding.subtitleText, dimens);
    }

    /**
     * title字体大小
     *
     * @param dimens
     */
    void setTitleTextSize(float dimens) {
        binding.subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimens);
    }

    /**
     * Only VISIBLE counts, so both INVISIBLE and GONE give false.
     */
    public boolean isErrorVisible() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Lets both buttons take focus, or keeps focus off them.
     */
    public void setButtonFocusEnabled(boolean enabled) {
        // Controls whether the two buttons can be focused, for example to keep focus off them
        // while the panel should not be operated.
        binding.confirmButton.setFocusable(enabled);
        binding.cancelButton.setFocusable(enabled);
    }

    /**
     * 请求按钮的焦点
     *
     * @param defaultLeft 要求焦点在左按钮
     */
    public void requestButtonFocus(boolean defaultLeft) {
        // Focus goes to confirmButton when defaultLeft is true and to cancelButton when it is
        // false.
        if (defaultLeft) {
            binding.confirmButton.requestFocus();
        } else {
            binding.cancelButton.requestFocus();
        }
    }

    public void clearBackground() {
        // A ColorDrawable of 0 is fully transparent, so the panel background is removed without
        // leaving a null background.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * 显示错误提示界面
     */
    public void showError() {
        // The render report receives the result of getConfig before the view changes state.
        PageRenderReport.showErrorView(getConfig());

        setVisibility(VISIBLE);
        // Focus is reassigned only after the view is VISIBLE, so the buttons can be picked up as
        // focus targets.
        MediaPlayerLifecycleManager.getInstance().reassignFocus();

        if (moduleListener != null) {
            moduleListener.onVisibilityChanged(true);
        }

        // Exposure traversal runs last, once the panel and its buttons are visible, so they are
        // counted as seen.
        DatongReportHelper.traverseExposure();

    }

    /**
     * 根据大小窗设置错误界面
     *
     * @param isLargeWindow
     */
    void updateStyle( boolean isLargeWindow) {
        // Does nothing when the window size has not changed since the last call. For example, true
        // then true applies the style only once, and a later false applies the small style. Config
        // values set between two calls with the same size are not reapplied here.
        if (lastStyle == null || lastStyle.booleanValue() != isLargeWindow) {
            lastStyle = isLargeWindow;
            int btnBg = isLargeWindow ? R.drawable.largeButtonBg : R.drawable.smallButtonBg;
            binding.confirmButton.setBackgroundResource(btnBg);
            binding.cancelButton.setBackgroundResource(btnBg);
            // Large windows use 28 design-px text and 212 design-px wide buttons; small windows
            // use 32 and 320.
            float btnTextSize = isLargeWindow ? 28 : 32;
            binding.confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    AutoDesignUtils.designpx2px(btnTextSize));
            binding.cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    AutoDesignUtils.designpx2px(btnTextSize));

            // update style
            float w1 = isLargeWindow ? 212.0f : 320.0f;
            float w2 = isLargeWindow ? 212.0f : 320.0f;
            int size1 = AutoDesignUtils.designpx2px(w1);
            int size2 = AutoDesignUtils.designpx2px(w2);
            ViewUtils.setLayoutWidth(binding.confirmButton, size1);
            ViewUtils.setLayoutWidth(binding.cancelButton, size2);
            // A non-empty config subtitle is used as QR content and drawn as the icon at full
            // opacity; otherwise the error type's large or small icon is drawn at 0.6 alpha.
            String qrCode = config.getSubtitle();
            if(!TextUtils.isEmpty(qrCode) ) {
                binding.icon.setAlpha(1.0f);
                setErrorQRCodeImage(qrCode);
            }else {
                binding.icon.setAlpha(0.6f);
                setErrorIconResource(isLargeWindow ? config.getErrorType().getLargeIconRes() : config.getErrorType().getSmallIconRes());
            }

        }
    }
}
