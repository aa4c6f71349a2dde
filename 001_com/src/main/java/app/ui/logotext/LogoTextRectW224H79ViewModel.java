/*
 * Presents a logo-text card of fixed size 214×72 whose text colour and focus background depend on
 * focus and the UI type. Data changes, state changes and focus changes all run refreshFocusState.
 * That method applies focus styling only while the component is focused; otherwise it sets
 * focusPending so the next onShow applies the styling, and onStop2 clears the flag. onRefreshData
 * sets the main text, refreshes focus, and then resets the text size to 28 and the view size.
 */
package app.ui.logotext;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextW224H79Component;
import com.tencent.qqlivetv.uikit.UiType;

import java.util.concurrent.atomic.AtomicBoolean;

import app.poster.LogoTextRectAnimationViewModel;
import app.glide.GlideUtils;
import app.uikit.model.TagListener;

public class LogoTextRectW224H79ViewModel extends LogoTextRectAnimationViewModel<CPLogoTextW224H79Component> {
    /**
     * True while focus styling is owed to the next onShow; set whenever refreshFocusState runs
     * while the component is unfocused.
     */
    private final AtomicBoolean focusPending = new AtomicBoolean(false);

    public LogoTextRectW224H79ViewModel() {

        addBindListener(new TagListener<>("LogoTextRectW224H79ViewModel"));
    }

    /**
     * Tests the component's focus, whereas setupFocusState tests the item view's focus to pick the
     * colours.
     */
    private void refreshFocusState() {
        if (getComponent().isFocused()) {
            setupFocusState();
            focusPending.set(false);
        } else {
            focusPending.set(true);
        }
    }

    /**
     * The same 214×72 size that onUpdateUI and defaultViewSize also set.
     */
    private void setupLayoutSize(CPLogoTextW224H79Component component) {
        setViewSize(214, 72);
    }

    private void defaultViewSize() {
        getComponent().setTextSize(28);
        setViewSize(214, 72);
    }

    /**
     * When focused, the text colour and background are chosen for the UI type; when unfocused,
     * only the text colour is reset, and the last focus background stays set.
     */
    private void setupFocusState() {
        if (getItemView().hasFocus()) {
            getComponent().setTextColor(this.getItemView().getResources().getColor(this.getUiType().selectPair(R.color.logoTextFocused, R.color.logoTextFocusedAlt)));
            getComponent().setBackgroundDrawable(DrawableGetter.getDrawable(this.getUiType().selectQuint(R.drawable.logoTextFocusBg, R.drawable.logoTextFocusBgSecondary, R.drawable.logoTextFocusBg, R.drawable.logoTextFocusBgTertiary, R.drawable.logoTextFocusBg)));
        } else {
            getComponent().setTextColor(getItemView().getResources().getColor(getUiType().selectPair(R.color.logoTextNormal, R.color.logoTextNormalAlt)));
        }
    }

    @Override
    public void onDataChanged(String key, UiType uiType, String style, String extra) {
        super.onDataChanged(key, uiType, style, extra);
        refreshFocusState();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        this.setupLayoutSize(getComponent());
    }

    @Override
    public CPLogoTextW224H79Component createComponent() {
        CPLogoTextW224H79Component component = new CPLogoTextW224H79Component();
        component.setFocusEnabled(true);
        return component;
    }

    @Override
    protected void onStateChanged(int state) {
        super.onStateChanged(state);
        refreshFocusState();

        // For state 2, alpha is 1.0 while that state's flag is on and 0.8 while it is off.
        if (state == 2 && getItemView() != null) {
            boolean enabled = getStateFlag(2);

            getItemView().setAlpha(enabled ? 1.0F : 0.8F);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        refreshFocusState();
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        focusPending.set(false);
    }

    @Override
    public void onShow() {
        super.onShow();
        if (focusPending.get()) {
            setupFocusState();
            focusPending.set(false);
        }
    }

    @Override
    protected void updateLogo(LogoTextViewInfo info) {
        GlideUtils.loadUrlWithSetter(this, info.logoPic, getComponent().getImage(), getComponent()::setFocusLogoDrawable);
        GlideUtils.loadUrlWithSetter(this, info.focusLogoPic, getComponent().getFocusImage(), getComponent()::setLogoDrawable);

    }

    @Override
    protected boolean onUpdateUI(LogoTextViewInfo info) {
        super.onUpdateUI(info);
        TVCommonLog.isDebug();
        setViewSize(214, 72);
        return true;
    }

    @Override
    protected void onRefreshData(LogoTextViewInfo info) {
        super.onRefreshData(info);
        // Empty main text keeps the component's previous text.
        if (!TextUtils.isEmpty(info.getMainText())) {
            getComponent().setText(info.getMainText());
        }

        refreshFocusState();
        // Runs after refreshFocusState, so every refresh ends with text size 28 and the 214×72
        // size.
        defaultViewSize();
    }
}
