/*
 * Adapts the W147H140 rect presenter to a 154x155 item with its own component type. The bubble
 * subtitle is shown or hidden before the base bind runs. Users who are not logged in may get a
 * login button text from the extra data. Gaining focus brings the item to the front and reports an
 * impression.
 */
package app.ui.logotext;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextW147H140RectComponent;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.LogoTextW154H155RectComponent;
import com.tencent.qqlivetv.detail.solrania.HalfScreenUtils;
import com.tencent.qqlivetv.utils.TvVideoUtils;

public class LogoTextW154H155Presenter extends LogoTextRectW147H140ViewModel {

    @Override
    protected void applyRectLayout(CPLogoTextW147H140RectComponent component) {
        setViewSize(154, 155);
        pendingLayout = R.layout.PENDING_LAYOUT;
    }

    @Override
    protected void updateDoubleRowLayout() {
        // The double-row layout also stays at 154x155, with description text size 26.
        setViewSize(154, 155);
        getComponent().setDescTextSize(26);
    }

    @Override
    public LogoTextW154H155RectComponent createComponent() {
        LogoTextW154H155RectComponent component = new LogoTextW154H155RectComponent();
        component.setFocusEnabled(true);
        return component;
    }

    @Override
    protected String getButtonText(boolean clicked) {
        // Logged-in users always get the base button text.
        if (HalfScreenUtils.isLoggedInUser()) {
            return super.getButtonText(clicked);
        }

        String logInButtonText;
        if (clicked) {
            logInButtonText = TvVideoUtils.getStringValue(getExtraData(), "log_in_button_text", "");
        } else {
            // For a user who is not logged in, an unclicked button in follow mode keeps the base
            // text. Both remaining branches read "log_in_button_text", which defaults to "".
            if (isFollowMode()) {
                return super.getButtonText(clicked);
            }
            logInButtonText = TvVideoUtils.getStringValue(getExtraData(), "log_in_button_text", "");
        }

        // A missing or empty login text falls back to the base text. For example, an empty value
        // in the unclicked, non-follow case still shows the base text.
        return TextUtils.isEmpty(logInButtonText) ? super.getButtonText(clicked) : logInButtonText;
    }

    @Override
    public void onFocusChange(View view, boolean isFocus) {
        super.onFocusChange(view, isFocus);
        if (isFocus) {
            // Raises the view within its parent's child order so that the focused item is drawn
            // over its neighbours.
            view.bringToFront();
        }
    }

    @Override
    protected void onFocusStateChanged(boolean isFocus) {
        super.onFocusStateChanged(isFocus);

        if (isFocus) {
            // An impression is reported every time the item gains focus.
            HalfScreenUtils.reportImpression(getRootView(), getDtReportInfo());
        }
    }

    @Override
    protected void onBindData(LogoTextViewInfo data) {
        // The cast relies on createComponent returning a LogoTextW154H155RectComponent.
        LogoTextW154H155RectComponent module = (LogoTextW154H155RectComponent) getComponent();
        // A null bubbleInfo or an empty bubble text hides the content. Otherwise the bubble's main
        // text becomes the subtitle.
        if (data.bubbleInfo != null && !TextUtils.isEmpty(data.bubbleInfo.mainText)) {
            module.showContent();
            module.setSubtitle(data.bubbleInfo.mainText);
        } else {
            module.hideContent();
        }
        // The bubble state is set before the base bind.
        super.onBindData(data);
    }
}
