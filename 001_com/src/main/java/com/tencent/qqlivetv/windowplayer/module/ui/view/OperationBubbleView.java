/*
 * Shows a promotional bubble over the player in one of three forms: a full-screen poster with two
 * buttons, inflated from a ViewStub on first use; a small-window card that a HiveView draws from
 * canvas nodes; or a full-screen QR-code view. Each show method fills its form and sets
 * qrCodeMode. It then calls setWindowType2, which picks the visible child, and showWithAnimation,
 * which slides that child in, in that order. hide2 cancels any slide and hides the whole view. Key
 * events reach the module listener first, and callers can read back the focused button's action,
 * the QR bitmap and the current mode.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.DecelerateInterpolator;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.playPopup.Content;
import com.lanvenex.video.data.jce.playPopup.Popup;
import com.lanvenex.video.data.jce.playPopup.PosterButtonContent;
import com.lanvenex.video.data.jce.playPopup.PosterQrcodeContent;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.hive.canvas.DrawableNode;
import com.lanvenex.video.hive.canvas.TextNode;
import app.score.NetworkImageNode;
import com.lanvenex.video.ui.node.ViewNode;
import com.lanvenex.video.ui.node.CanvasNode;
import com.lanvenex.video.util.DrawableGetter;
import app.ui.SpanHelper;
import com.tencent.qqlivetv.model.detail.DetailBubbleInfo;
import app.item.CardLayout;
import com.tencent.qqlivetv.utils.ActionUtils;
import com.tencent.qqlivetv.utils.IntentUtils;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.widget.dashdecoratebar.DashDecorateSeekBar;
import com.tencent.qqlivetv.windowplayer.base.ModuleEventListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

import java.util.ArrayList;
import java.util.List;

public class OperationBubbleView extends AutoConstraintLayout implements WindowModule<ModuleEventListener> {
    private static final String TAG = "OperationBubbleView";
    private AbstractModulePresenter presenter;
    private ModuleEventListener moduleListener;
    /**
     * Placeholder for the full-screen poster view. After inflation, setVisibility on the stub
     * still reaches the inflated view, which is how setWindowType2 shows or hides the poster form.
     */
    private ViewStub fullScreenStub;
    /**
     * Null until the stub inflates; only onPosterButtonInflated assigns it.
     */
    private PosterButtonBubbleView posterButtonView;
    /**
     * Small-window card, rebound on each poster show to a fresh CardLayout from buildBubbleLayout.
     */
    private HiveView smallScreenView;
    /**
     * 全屏二维码模式
     */
    private QRCodeBubbleView qrCodeView;
    private DashDecorateSeekBar seekBar;
    /**
     * True from a completed showWithAnimation until hide2; getFocusedButtonAction returns null
     * while it is false.
     */
    private boolean bubbleShowing = false;
    /**
     * Kept so that the next show or hide2 can cancel a slide that is still running.
     */
    private ObjectAnimator fullScreenAnimator = null;
    private ObjectAnimator smallScreenAnimator = null;
    /**
     * 是否是二维码模式
     */
    private boolean qrCodeMode;

    public OperationBubbleView(final Context context) {
        super(context);
    }

    public OperationBubbleView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public OperationBubbleView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children are looked up once here; each show method and setWindowType2 return early
        // while a view they need is missing.
        this.fullScreenStub = (ViewStub) this.findViewById(R.id.cv_bubble_full_screen_stub);
        this.smallScreenView = this.findViewById(R.id.cv_bubble_small_screen);
        this.qrCodeView = this.findViewById(R.id.cv_bubble_qr_code);
        this.fullScreenStub.setOnInflateListener(this::onPosterButtonInflated);
    }

    /**
     * Inflate callback registered in onFinishInflate; it fires once, the first time the stub is
     * made visible or invisible.
     */
    private void onPosterButtonInflated(ViewStub stub, View inflated) {
        this.posterButtonView = (PosterButtonBubbleView) inflated;
    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        this.presenter = presenter;
    }

    public AbstractModulePresenter getPresenter() {
        return this.presenter;
    }


    /**
     * Looked up lazily and cached once found; while the layout has no seek_bar it returns null and
     * searches again on each call.
     */
    private DashDecorateSeekBar getSeekBar() {
        if (this.seekBar == null) {
            this.seekBar = this.findViewById(R.id.seek_bar);
        }
        return this.seekBar;
    }

    /**
     * Fills the full-screen poster view and the small card from the poster-button content, then
     * shows whichever fits windowType. Returns false and shows nothing when the stub or small view
     * is missing, or the popup lacks content or poster-button content.
     */
    public boolean showPosterButtonView(Popup popup, MediaPlayerConstants.WindowType windowType) {
        if (this.fullScreenStub == null || this.smallScreenView == null) {
            TVCommonLog.w(TAG, "showPosterButtonView: view is not inflated");
            return false;
        }
        Content content = popup.content;
        if (content == null) {
            TVCommonLog.w(TAG, "showPosterButtonView: popup content is null");
            return false;
        }
        PosterButtonContent buttonContent = content.posterButton;
        if (buttonContent == null) {
            TVCommonLog.w(TAG, "showPosterButtonView: popup button content is null");
            return false;
        }
        // Setting the stub's visibility inflates it on first use, which assigns posterButtonView.
        // The view stays INVISIBLE until setWindowType2 picks the real visibility. Dropping
        // this line would leave posterButtonView null on the first show.
        this.fullScreenStub.setVisibility(INVISIBLE);

        String imgUrl = buttonContent.picUrl;
        String titleText = buttonContent.title;
        String subtitleText = buttonContent.subtitle;
        this.posterButtonView.loadPoster(imgUrl,
                DrawableGetter.getDrawable(R.drawable.default_image_bg));
        this.posterButtonView.setTitleHighlight(titleText);
        this.posterButtonView.setSubtitleHighlight(subtitleText);

        // 设置按钮文案
        CharSequence firstButtonText = resolveButtonText(buttonContent.firstButtonAction, buttonContent.firstButtonText);
        // The text comes from resolveButtonText: the action's own text wins, and the popup's text
        // is the fallback.
        this.posterButtonView.setFirstButtonText(firstButtonText);
        this.posterButtonView.setFirstButtonAction(buttonContent.firstButtonAction);

        CharSequence secondButtonText = resolveButtonText(buttonContent.secondButtonAction, buttonContent.secondButtonText);
        this.posterButtonView.setSecondButtonText(secondButtonText);
        this.posterButtonView.setSecondButtonAction(buttonContent.secondButtonAction);

        // Focus is put back on the first button each time the bubble is filled.
        this.posterButtonView.focusFirstButton();

        // The small card shows the same poster, title and subtitle as the full-screen view.
        CardLayout buttonBindData = buildBubbleLayout(imgUrl, titleText, subtitleText);
        ViewNode.bindView(this.smallScreenView, buttonBindData);

        // This must be set before setWindowType2 and showWithAnimation, because both read it
        // to choose the poster view or the QR view.
        this.qrCodeMode = false;

        // The parent is made visible before its children are switched, since hide2 leaves it GONE.
        this.setVisibility(VISIBLE);

        // 切换到对应的视图
        this.setWindowType2(windowType);

        // 播放动画
        this.showWithAnimation(windowType);
        return true;
    }

    /**
     * Shows the QR-code form and needs a non-empty qrCodeUrl. With urlType 1 the URL goes through
     * IntentUtils.toQrCodeUrl; any other type uses it as given. The small card is not filled,
     * because setWindowType2 keeps it hidden in QR mode.
     */
    public boolean showPosterQRCodeView(Popup popup, MediaPlayerConstants.WindowType windowType) {
        if (this.qrCodeView == null) {
            TVCommonLog.w(TAG, "showPosterQRCodeView: view is not inflated");
            return false;
        }
        Content content = popup.content;
        if (content == null) {
            TVCommonLog.w(TAG, "showPosterQRCodeView: popup content is null");
            return false;
        }
        PosterQrcodeContent qrCodeContent = content.posterQrcode;
        if (qrCodeContent == null || TextUtils.isEmpty(qrCodeContent.qrCodeUrl)) {
            TVCommonLog.w(TAG, "showPosterQRCodeView: popup qr code content is null");
            return false;
        }
        String qrCodeJumpUrl;
        if (qrCodeContent.urlType == 1) {
            qrCodeJumpUrl = IntentUtils.toQrCodeUrl(qrCodeContent.qrCodeUrl);
        } else {
            qrCodeJumpUrl = qrCodeContent.qrCodeUrl;
        }
        this.qrCodeView.showBubble(qrCodeContent.title,
                qrCodeContent.subtitle,
                qrCodeContent.picUrl,
                qrCodeContent.tips,
                qrCodeJumpUrl);

        this.qrCodeMode = true;

        this.setVisibility(VISIBLE);

        // 切换到对应的视图
        this.setWindowType2(windowType);

        // 播放动画
        this.showWithAnimation(windowType);
        return true;
    }

    /**
     * 显示气泡
     *
     * @param info 气泡展示的信息
     */
    public void show2(DetailBubbleInfo info, MediaPlayerConstants.WindowType windowType) {
        // Shows the poster form from a DetailBubbleInfo instead of a Popup. The first button takes
        // its text straight from the info and gets a null action. The small card's subtitle comes
        // from smallSubtitle, while the full view uses fullSubtitle.
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "show() called cid: " + info.cid + ", windowType: " + windowType.name());
        }
        // Only the stub and the small view are checked; posterButtonView comes from the stub
        // inflation on the next line.
        if (this.fullScreenStub == null || this.smallScreenView == null) {
            TVCommonLog.w(TAG, "show: view is not inflated");
            return;
        }
        this.fullScreenStub.setVisibility(INVISIBLE);

        String imgUrl = info.imageUrl;
        String titleText = info.title;
        String subtitleText = info.fullSubtitle;
        String jumpUrl = info.smallSubtitle;
        String firstButtonText = info.firstButtonText;

        this.posterButtonView.loadPoster(imgUrl,
                DrawableGetter.getDrawable(R.drawable.default_image_bg));
        this.posterButtonView.setTitleHighlight(titleText);
        this.posterButtonView.setSubtitleHighlight(subtitleText);
        this.posterButtonView.setFirstButtonText(firstButtonText);
        this.posterButtonView.setFirstButtonAction(null);

        CharSequence secondButtonText = resolveButtonText(info.secondButtonAction, info.secondButtonText);
        this.posterButtonView.setSecondButtonText(secondButtonText);
        this.posterButtonView.setSecondButtonAction(info.secondButtonAction);
        this.posterButtonView.focusFirstButton();

        CardLayout buttonBindData = buildBubbleLayout(imgUrl, titleText, jumpUrl);
        ViewNode.bindView(this.smallScreenView, buttonBindData);

        this.qrCodeMode = false;

        this.setVisibility(VISIBLE);

        // 切换到对应的视图
        this.setWindowType2(windowType);

        // 播放动画
        this.showWithAnimation(windowType);
    }

    /**
     * Returns an action only while the bubble shows the full-screen poster form. In QR mode or the
     * small window the poster view is not VISIBLE, so the result is null.
     */
    public Action getFocusedButtonAction() {
        if (!this.isBubbleShowing()) {
            return null;
        }
        if (this.posterButtonView == null || this.posterButtonView.getVisibility() != VISIBLE) {
            return null;
        }
        return this.posterButtonView.getFocusedButtonAction();
    }

    /**
     * Prefers the text ActionUtils derives from the action; a null or zero-length result falls
     * back to the given text.
     */
    public CharSequence resolveButtonText(Action action, CharSequence fallbackText) {
        CharSequence actionText = ActionUtils.getActionText(action);
        if (TextUtils.isEmpty(actionText)) {
            return fallbackText;
        } else {
            return actionText;
        }
    }

    /**
     * 进入出现动画
     */
    private void showWithAnimation(MediaPlayerConstants.WindowType windowType) {
        // Slides the visible child in from the right. After resetTranslations its translationX is
        // 0, so the full-screen view moves from 750 to 0 and the small card from 350 to 0, each
        // over 1000 ms with deceleration.
        if (this.fullScreenStub == null || this.smallScreenView == null || this.qrCodeView == null) {
            TVCommonLog.w(TAG, "showWithAnimation: view is not inflated");
            return;
        }
        // Cancelling first stops an earlier slide from fighting the new one, and the reset makes
        // the end value read below equal 0.
        cancelAnimators();
        resetTranslations();
        if (windowType == MediaPlayerConstants.WindowType.FULL) {
            View view;
            if (this.qrCodeMode) {
                view = this.qrCodeView;
            } else {
                view = this.posterButtonView;
            }
            fullScreenAnimator = createTranslationAnimator(view, 750, view.getTranslationX(), 1000);
            fullScreenAnimator.start();
        } else if (windowType == MediaPlayerConstants.WindowType.SMALL) {
            float translationX = smallScreenView.getTranslationX();
            smallScreenAnimator = createTranslationAnimator(this.smallScreenView, 350, translationX, 1000);
            smallScreenAnimator.start();
        }
        // Set even when windowType is neither FULL nor SMALL and nothing was animated.
        this.bubbleShowing = true;
    }

    /**
     * Returns every child that exists to translationX 0; children not yet present are skipped.
     */
    private void resetTranslations() {
        if (this.smallScreenView != null) {
            this.smallScreenView.setTranslationX(0);
        }
        if (this.posterButtonView != null) {
            this.posterButtonView.setTranslationX(0);
        }
        if (this.qrCodeView != null) {
            this.qrCodeView.setTranslationX(0);
        }
    }

    /**
     * Only a running animator is cancelled and dropped; a finished one stays referenced until it
     * is replaced.
     */
    private void cancelAnimators() {
        if (this.fullScreenAnimator != null && this.fullScreenAnimator.isRunning()) {
            this.fullScreenAnimator.cancel();
            this.fullScreenAnimator = null;
        }
        if (this.smallScreenAnimator != null && this.smallScreenAnimator.isRunning()) {
            this.smallScreenAnimator.cancel();
            this.smallScreenAnimator = null;
        }
    }

    /**
     * Animates the view's translationX property between the two pixel values; the caller starts
     * it.
     */
    private ObjectAnimator createTranslationAnimator(View target, float startTranslationX, float endTranslationX,
            long duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationX", startTranslationX, endTranslationX);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(duration);
        return animator;
    }

    /**
     * Hides the whole bubble but leaves the children's visibilities as they were; the next show
     * resets them through setWindowType2.
     */
    public void hide2() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "hide() called");
        }
        cancelAnimators();
        resetTranslations();
        this.setVisibility(GONE);
        this.bubbleShowing = false;
    }

    public boolean isBubbleShowing() {
        return this.bubbleShowing;
    }

    /**
     * 更新进度条
     */
    public void setProgressRatio(double current, double total) {
        // Maps the playback position onto the seek bar's range, but only while the bar is VISIBLE,
        // which setWindowType2 allows only in the full window. For example, current 30, total 120
        // and max 100 give 25. A zero total makes the ratio infinite or NaN, which the int cast
        // turns into Integer.MAX_VALUE or 0.
        DashDecorateSeekBar seekBar = this.getSeekBar();
        if (seekBar == null || seekBar.getVisibility() != VISIBLE) {
            return;
        }
        int percent = (int) ((current / total) * seekBar.getMax());

        seekBar.setProgress(percent);
    }

    /**
     * Returns null when the QR view was not found in the layout.
     */
    public Bitmap getQRCodeBitmap() {
        if (this.qrCodeView != null) {
            return this.qrCodeView.getQRCodeBitmap();
        }
        return null;
    }

    public boolean isQRCodeMode() {
        return this.qrCodeMode;
    }

    /**
     * Describes the 321 by 144 small card as four canvas nodes drawn in list order: background,
     * poster icon, title and subtitle. The lambdas capture the strings, so each call builds a
     * layout for the values given.
     */
    private CardLayout buildBubbleLayout(String imgUrl, String titleText, String subtitleText) {
        List backgroundNodes = new ArrayList<>();
        backgroundNodes.add(CanvasNode.create(
                OperationBubbleView::createBubbleBackground));
        backgroundNodes.add(CanvasNode.create(
                (context, layoutContext) -> createBubbleIcon(imgUrl, context, layoutContext)));
        backgroundNodes.add(CanvasNode.create(
                (context, layoutContext) -> createBubbleTitle(titleText, context, layoutContext)));
        backgroundNodes.add(CanvasNode.create(
                (context, layoutContext) -> createBubbleSubtitle(subtitleText, context, layoutContext)));

        return (CardLayout) new CardLayout(321, 144, backgroundNodes).setEnabled(true);
    }

    private static DrawableNode createBubbleBackground(Context context, ViewNode layoutContext) {
        DrawableNode backgroundNode = DrawableNode.obtain();
        backgroundNode.setDrawable(DrawableGetter.getDrawable(R.drawable.operation_bubble_bg_small));
        // The background spans x 0 to 321 and y 4 to 144, starting 4 below the icon's top edge.
        backgroundNode.setDesignRect(0, 4, 317 + 4, 140 + 4);
        return backgroundNode;
    }

    private static NetworkImageNode createBubbleIcon(String url, Context context, ViewNode layoutContext) {
        NetworkImageNode iconNode = NetworkImageNode.obtain();
        iconNode.resetImage();
        // The poster fills x 16 to 108 and y 0 to 128, a 92 by 128 area, and shows
        // default_image_bg until the URL loads.
        iconNode.setDesignRect(16, 0, 108, 128);
        Drawable default_poster = DrawableGetter.getDrawable(R.drawable.default_image_bg);
        iconNode.setDefaultDrawable(default_poster);
        iconNode.setImageUrl(url);
        return iconNode;
    }

    private static TextNode createBubbleTitle(String titleText, Context context, ViewNode layoutContext) {
        TextNode titleNode = TextNode.obtain();
        titleNode.setMaxLines(1);
        titleNode.setEllipsize(TextUtils.TruncateAt.END);
        titleNode.setFontSize(26);
        titleNode.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        titleNode.setMaxWidth(183);
        titleNode.setText(titleText);

        // The text is measured first so that the rect can use its height. The rect starts at x
        // 124, 16 right of the icon, and at y 52. Its width is capped at 183, so a 250-wide title
        // gets x 124 to 307, inside the 321-wide card.
        int titleHeight = titleNode.getDesignHeight();
        final int startX = 108 + 16;
        final int startY = 48 + 4;
        titleNode.setDesignRect(startX, startY,
                startX + Math.min(titleNode.getDesignWidth(), 183),
                startY + titleHeight);
        // 再次测量文本
        titleNode.getDesignHeight();
        return titleNode;
    }

    /**
     * Follows the title's scheme at size 22, placed 39 lower at y 91. The text comes from
     * SpanHelper.buildTextWithHighlight with the colours ui_color_orange_100 and ui_color_white_60
     * rather than one text colour.
     */
    private static TextNode createBubbleSubtitle(String titleText, Context context, ViewNode layoutContext) {
        TextNode subtitleNode = TextNode.obtain();
        subtitleNode.setMaxLines(1);
        subtitleNode.setEllipsize(TextUtils.TruncateAt.END);
        subtitleNode.setFontSize(22);
        subtitleNode.setMaxWidth(183);
        CharSequence suffix = SpanHelper.buildTextWithHighlight(titleText, DrawableGetter.getColor(R.color.ui_color_orange_100),
                DrawableGetter.getColor(R.color.ui_color_white_60));
        subtitleNode.setText(suffix);

        int titleHeight = subtitleNode.getDesignHeight();
        final int startX = 108 + 16;
        final int startY = 48 + 39 + 4;
        subtitleNode.setDesignRect(startX, startY,
                startX + Math.min(subtitleNode.getDesignWidth(), 183),
                startY + titleHeight);
        // 再次测量文本
        subtitleNode.getDesignHeight();
        return subtitleNode;
    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {
        // Picks the visible child from the window type and qrCodeMode. In the full window it shows
        // the QR view or the poster stub, plus the seek bar. In the small window it shows only the
        // card, and nothing in QR mode since there is no small QR form. Any other type hides
        // everything.
        if (this.fullScreenStub == null || this.smallScreenView == null || this.qrCodeView == null) {
            TVCommonLog.w(TAG, "switchWindowLayout: view is not inflated");
            return;
        }
        switch (windowType) {
            case FULL:
                if (this.qrCodeMode) {
                    this.fullScreenStub.setVisibility(GONE);
                    this.qrCodeView.setVisibility(VISIBLE);
                } else {
                    // On a first show this would inflate the stub, but showPosterButtonView and
                    // show2 have already done so.
                    this.fullScreenStub.setVisibility(VISIBLE);
                    this.qrCodeView.setVisibility(GONE);
                }
                this.smallScreenView.setVisibility(GONE);
                if (this.getSeekBar() != null) {
                    this.getSeekBar().setVisibility(VISIBLE);
                }
                break;
            case SMALL:
                this.fullScreenStub.setVisibility(GONE);
                this.smallScreenView.setVisibility(this.qrCodeMode ? GONE : VISIBLE);
                this.qrCodeView.setVisibility(GONE);
                if (this.getSeekBar() != null) {
                    // INVISIBLE rather than GONE, so the bar keeps its place in the layout.
                    this.getSeekBar().setVisibility(INVISIBLE);
                }
                break;
            default:
                this.fullScreenStub.setVisibility(GONE);
                this.smallScreenView.setVisibility(GONE);
                this.qrCodeView.setVisibility(GONE);
                if (this.getSeekBar() != null) {
                    this.getSeekBar().setVisibility(GONE);
                }
                break;
        }
    }

    @Override
    public void setModuleListener(ModuleEventListener moduleListener) {
        this.moduleListener = moduleListener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The module listener sees every key first; only keys it does not consume reach the normal
        // view dispatch.
        if (this.moduleListener != null) {
            if (this.moduleListener.dispatchKeyEvent(event)) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
