/*
 * Hosts one popup at a time inside a dynamic container, swapping its content between an operation
 * bubble, a full-screen QR code view and an AI magic guide. showOperationBubble and
 * reuseOperationBubble inflate or reuse an OperationBubbleView and pass it the stored window type
 * and module listener. showQRCode reads the bitmap from the bubble remembered in bubbleView, which
 * only reuseOperationBubble sets, so it succeeds only after that call; restoreOperationBubble
 * later reattaches the same bubble. dismiss hides the current content, drops the remembered views
 * and hides the container, and getCurrentViewType reports the active content as a small integer.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.playPopup.Popup;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.tencent.qqlivetv.widget.DynamicView;
import com.tencent.qqlivetv.windowplayer.base.ModuleEventListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PopupViewPresenter;

public class PopupDynamicView extends DynamicView implements WindowModule<ModuleEventListener> {

    private PopupViewPresenter presenter;

    /**
     * Kept so that bubbles shown later receive the current window type in their show calls.
     */
    private MediaPlayerConstants.WindowType windowType;
    private ModuleEventListener moduleListener;

    /**
     * Remembered across the switch to the full-screen QR view so restoreOperationBubble can put
     * the same instance back.
     */
    private OperationBubbleView bubbleView;
    private FullScreenQRCodeView qrCodeView;

    public PopupDynamicView(Context context) {
        super(context);
    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        // The presenter must be a PopupViewPresenter, otherwise the cast throws
        // ClassCastException.
        this.presenter = (PopupViewPresenter) presenter;
    }

    public AbstractModulePresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {
        // Only the content view currently shown is updated; a bubble shown later gets the stored
        // value through its show call instead.
        if (contentView instanceof OperationBubbleView) {
            ((OperationBubbleView) contentView).setWindowType2(windowType);
        } else if (contentView instanceof AiMagicGuideInVideoView) {
            ((AiMagicGuideInVideoView) contentView).setWindowType2(windowType);
        }
        this.windowType = windowType;
    }

    @Override
    public void setModuleListener(ModuleEventListener moduleListener) {
        this.moduleListener = moduleListener;
    }

    public boolean showOperationBubble(Popup popup) {
        if (popup == null) {
            return false;
        }
        // The content is about to become a bubble, so any full-screen QR view reference no longer
        // applies.
        qrCodeView = null;
        // An existing bubble is reused; inflation happens only when some other content, or none,
        // is showing.
        if (!(contentView instanceof OperationBubbleView)) {
            setContentView(R.layout.mediaplayer_module_operation_bubble_view);
            inflateContentView();
        }
        // Checked again after inflation; if the layout did not yield an OperationBubbleView, false
        // is returned and nothing is shown.
        if (contentView instanceof OperationBubbleView) {
            boolean result = ((OperationBubbleView) contentView).showPosterButtonView(popup, windowType);
            // The listener and focus are applied only when the bubble accepted the popup.
            if (result) {
                ((OperationBubbleView) contentView).setModuleListener(moduleListener);
                contentView.requestFocus();
            }
            return result;
        }
        return false;
    }

    public boolean reuseOperationBubble(Popup popup) {
        if (popup == null) {
            return false;
        }
        qrCodeView = null;
        if (!(contentView instanceof OperationBubbleView)) {
            // Coming back from the full-screen QR view, the remembered bubble is reattached rather
            // than inflating a fresh one.
            if (bubbleView != null) {
                setContentView(bubbleView, null);
            } else {
                setContentView(R.layout.mediaplayer_module_operation_bubble_view);
                inflateContentView();
            }
        }
        if (contentView instanceof OperationBubbleView) {
            // Stored for showQRCode, which reads its bitmap, and for restoreOperationBubble.
            bubbleView = (OperationBubbleView) contentView;
            boolean result = ((OperationBubbleView) contentView).showPosterQRCodeView(popup, windowType);
            if (result) {
                ((OperationBubbleView) contentView).setModuleListener(moduleListener);
                contentView.requestFocus();
            }
            return result;
        }
        return false;
    }

    public boolean restoreOperationBubble() {
        // Returns false after dismiss, or when only showOperationBubble was used, since neither
        // leaves a remembered bubble.
        if (bubbleView != null) {
            setContentView(bubbleView, null);
            contentView.requestFocus();
            return true;
        }
        return false;
    }

    public boolean showQRCode() {
        if (contentView != null && bubbleView != null) {
            Bitmap bitmap = bubbleView.getQRCodeBitmap();
            // With no bitmap available yet, the current content is left unchanged and false is
            // returned.
            if (bitmap != null) {
                setContentView(R.layout.fullscreen_qrcode_view);
                inflateContentView();
                // Assumes the root of the full-screen QR layout is a FullScreenQRCodeView;
                // otherwise the cast throws.
                qrCodeView = (FullScreenQRCodeView) contentView;
                qrCodeView.setModuleListener(moduleListener);
                ImageView imageView = (ImageView) contentView.findViewById(R.id.qrcode_view);
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                    imageView.requestFocus();
                    return true;
                }
            }
        }
        return false;
    }

    public boolean showAiMagicGuide(Popup popup) {
        if (popup == null) {
            return false;
        }
        if (!(contentView instanceof AiMagicGuideInVideoView)) {
            setContentView(R.layout.mediaplayer_module_aimagic_guide_invideo_view);
            inflateContentView();
        }
        if (contentView instanceof AiMagicGuideInVideoView) {
            boolean result = ((AiMagicGuideInVideoView) contentView).showPopup(popup);
            TVCommonLog.d("PopupDynamicView", "isShowAiMagicGuide=" + result);
            return result;
        }
        return false;
    }

    public void moveBubble(double xRatio, double yRatio) {
        if (contentView instanceof OperationBubbleView) {
            ((OperationBubbleView) contentView).setProgressRatio(xRatio, yRatio);
        }
    }

    public boolean isShowing() {
        // Checks the content view's visibility, not the container's own.
        return hasContentView() && contentView.getVisibility() == View.VISIBLE;
    }

    public boolean isShowingQRCode() {
        if (isShowing()) {
            return contentView instanceof FullScreenQRCodeView;
        }
        return false;
    }

    public boolean requestBubbleFocus() {
        if (isShowing()) {
            return contentView.requestFocus();
        }
        return false;
    }

    public void dismiss() {
        // bubbleView is cleared only when the bubble itself is showing, so dismissing the
        // full-screen QR view keeps the bubble available for restoreOperationBubble.
        if (contentView instanceof AiMagicGuideInVideoView) {
            ((AiMagicGuideInVideoView) contentView).stopScanAnimation();
            ((AiMagicGuideInVideoView) contentView).hide();
        } else if (contentView instanceof OperationBubbleView) {
            ((OperationBubbleView) contentView).hide2();
            bubbleView = null;
        }
        qrCodeView = null;
        setVisibility(GONE);
    }

    /**
     * Mapping: 2 for the AI guide, 1 for a bubble in QR-code mode or the full-screen QR view, 0
     * for a bubble in poster/button mode, and -1 for no content or any other type.
     */
    public int getCurrentViewType() {
        if (contentView instanceof AiMagicGuideInVideoView) {
            return 2;
        } else if (contentView instanceof OperationBubbleView) {
            return ((OperationBubbleView) contentView).isQRCodeMode() ? 1 : 0;
        } else if (contentView instanceof FullScreenQRCodeView) {
            return 1;
        }
        return -1;
    }

    public Action getFocusedButtonAction() {
        if (contentView instanceof OperationBubbleView) {
            return ((OperationBubbleView) contentView).getFocusedButtonAction();
        }
        return null;
    }
}
