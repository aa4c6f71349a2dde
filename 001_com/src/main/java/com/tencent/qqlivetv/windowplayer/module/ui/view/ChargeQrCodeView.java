/*
 * Shows a payment QR code with a title inside the player. bind takes the code address, an optional
 * ready-made image address and the title from the item's extra data, and shows the loading view.
 * loadQrCode then pauses the player if the top activity asks for it, and either loads the given
 * image or builds a square bitmap on an I/O thread. The bitmap returns to the main thread through
 * the handler as message 1000, which replaces the loading view and sends a show report.
 * pausePlayerIfNeed and resumePlayerIfNeed share pausedPlayer, so a resume only follows a pause
 * made here.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.charge.ChargeReportHelper;
import app.player.PlayerPausePolicy;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.utils.QRCodeUtils;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.ModuleEventListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import java.util.Map;

/**
 * Charge QR code view.
 */
public class ChargeQrCodeView extends FrameLayout implements WindowModule<ModuleEventListener> {
    private static final String TAG = "ChargeQrCodeView";

    /**
     * Edge length in pixels of the bitmap built when no image address is given.
     */
    private static final int DEFAULT_QR_SIZE = 664;

    private AbstractModulePresenter presenter;

    private ModuleEventListener moduleListener = null;
    private ReportInfo reportInfo = null;

    private TextView titleView;
    private NetworkImageView qrCodeView;
    private TVLoadingView loadingView;

    private String titleText;
    private String qrCodeUrl;  // 二维码内容
    private String qrImageUrl; // 二维码图片

    /**
     * Set only by pausePlayerIfNeed and cleared by resumePlayerIfNeed, so there is at most one
     * resume per pause.
     */
    private boolean pausedPlayer = false;

    public ChargeQrCodeView(Context context) {
        super(context);
    }

    public ChargeQrCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChargeQrCodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.title);
        qrCodeView = findViewById(R.id.qrcode);
        loadingView = findViewById(R.id.loading_view);
    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        this.presenter = presenter;
    }

    public AbstractModulePresenter getPresenter() {
        return this.presenter;
    }

    @Override
    public void setModuleListener(ModuleEventListener moduleListener) {
        this.moduleListener = moduleListener;
    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key goes to the listener; with none set, the view refuses keys and its children
        // never see them.
        if (moduleListener != null) {
            return moduleListener.dispatchKeyEvent(event);
        }
        return false;
    }

    /**
     * Reads url, qr_image and title from the item's extra data. A missing key becomes an empty
     * string. If extraData is null, the fields from the previous bind are kept.
     */
    public void bind(ItemInfo item, ReportInfo report) {
        if (item == null) {
            TVCommonLog.i(TAG, "itemInfo is null.");
            return;
        }
        this.reportInfo = report;
        if (item.extraData != null) {
            Map<String, Value> properties = item.extraData;
            Value v = properties.get("url");
            qrCodeUrl = v == null ? "" : v.getStrVal();

            v = properties.get("qr_image");
            qrImageUrl = v == null ? "" : v.getStrVal();

            v = properties.get("title");
            titleText = v == null ? "" : v.getStrVal();
        }

        // An empty code address ends the bind before the loading view shows, even when an image
        // address is present.
        if (TextUtils.isEmpty(qrCodeUrl)) {
            TVCommonLog.i(TAG, "mQrCodeContent is null");
            return;
        }

        // The tag is appended only when extras were just read, so a rebind with null extras reuses
        // the earlier address, which already carries it. Example: "a?x=1" becomes
        // "a?x=1&ptag=player.tv.charge".
        if (item.extraData != null) {
            qrCodeUrl = qrCodeUrl + "&ptag=player.tv.charge";
        }

        setTitle(titleText);
        showLoading();
        loadQrCode();
    }

    private void setTitle(String titleStr) {
        if (titleView == null) {
            return;
        }
        titleView.setText(titleStr);
    }

    private void loadQrCode() {
        if (qrCodeView == null) {
            return;
        }

        // The pause comes before either branch, so the player is paused while the code is still
        // loading.
        pausePlayerIfNeed();

        if (!TextUtils.isEmpty(qrImageUrl)) {
            GlideServiceHelper.getGlideService()
                    .into(qrCodeView, GlideServiceHelper.getGlideService()
                    .with(qrCodeView).load(qrImageUrl)
                    .error(R.drawable.default_image_bg), this::setQrDrawable);
            // The loading view is hidden and the show report sent right after the image load is
            // requested, not when it completes; the error drawable covers a failed load.
            hideLoading();
            ChargeReportHelper.reportQrCodeShow(reportInfo);
        } else if (!TextUtils.isEmpty(qrCodeUrl)) {
            // 直接生成二维码
            ThreadPoolUtils.execIo(qrCodeTask);
        }
    }

    private void setQrDrawable(Drawable drawable) {
        qrCodeView.setImageDrawable(drawable);
    }

    private void showLoading() {
        qrCodeView.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);

    }

    private void hideLoading() {
        qrCodeView.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
    }

    /**
     * Reads qrCodeUrl when it runs on the I/O thread. An OutOfMemoryError leaves the image null,
     * the handler then skips it, and the loading view stays.
     */
    private final Runnable qrCodeTask = new Runnable() {
        @Override
        public void run() {
            Bitmap image = null;
            try {
                image = QRCodeUtils.createImage(DEFAULT_QR_SIZE, DEFAULT_QR_SIZE, 0, qrCodeUrl);
            } catch (OutOfMemoryError e) {
                // do nothing
            }
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(1000, image));
            }
        }
    };

    /**
     * Bound to the main looper, so the bitmap is applied to the views on the UI thread whichever
     * thread posted it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {

            switch (msg.what) {
                case 1000: {
                    Bitmap bitmap = (Bitmap) msg.obj;
                    if (bitmap != null) {
                        hideLoading();
                        qrCodeView.setImageBitmap(bitmap);
                        ChargeReportHelper.reportQrCodeShow(reportInfo);
                    }
                    break;
                }
                default:
            }
        }
    };

    public void pausePlayerIfNeed() {
        Activity top = FrameManager.getInstance().getTopActivity();
        // Returns unless the top activity implements PlayerPausePolicy and asks for a pause while
        // this view is shown.
        if (!(top instanceof PlayerPausePolicy) || !((PlayerPausePolicy)top).needPausePlayerWhenShown()) {
            return;
        }
        BasePlayerFragment fragment = (BasePlayerFragment) MediaPlayerLifecycleManager.getInstance().getCurrentPlayerFragment();
        if (fragment != null) {
            fragment.pausePlayer();
        }
        TVCommonLog.d(TAG, "pausePlayerIfNeed: doPause");
        // The flag is set even when no player fragment was found, so the next resume still runs
        // and looks the fragment up again.
        pausedPlayer = true;
    }

    public void resumePlayerIfNeed() {
        // The flag is cleared first, so a second call without a new pause does nothing.
        if (pausedPlayer) {
            pausedPlayer = false;
            BasePlayerFragment fragment = (BasePlayerFragment) MediaPlayerLifecycleManager.getInstance().getCurrentPlayerFragment();
            if (fragment != null) {
                fragment.resumePlayer();
            }
            TVCommonLog.d(TAG, "pausePlayerIfNeed: doResume");
        }
    }
}
