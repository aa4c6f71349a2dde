/*
 * Hosts a QR code ad by forwarding attach, size, player status, listener and close calls to one of
 * two QRCodeDelegate implementations, chosen in the constructor from the ticker's config. When
 * userData is not an AdQRTicker or carries no config, no delegate exists and those calls do
 * nothing. The back key closes the ad only when the close corner is enabled and AdManager holds at
 * least one extension ad. The embed mode read at construction decides whether both key-down and
 * key-up are consumed or only key-up is acted on. QRCodeListenerAdapter passes attach and detach
 * callbacks on to an IQAdMgrListener.
 */
package com.tencent.ads.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.tvkbridge.IQAdMgrListener;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.view.abs.EmptyAdListener;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.IExtensionAd;
import com.tencent.tads.report.SplashReporter;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ViewConstructor")
public class AdQRCodeView extends FrameLayout implements IExtensionAd {
    /**
     * Implemented by the basic and improved QR code delegates; AdQRCodeView holds at most one and
     * passes itself to it.
     */
    interface QRCodeDelegate {
        void attach(ViewGroup viewGroup);

        void onPlayerStatus(int status, Object extra);

        void setAdListener2(AdListener adListener);

        void setSize(int width, int height, int oldWidth, int oldHeight);

        void close();
    }

    private boolean mEnableCloseCorner;
    private QRCodeDelegate mDelegate;

    /**
     * Defaults to 1 and is replaced by config.location only when the improved delegate is chosen;
     * read through getQRCodeViewLocation.
     */
    private int mLocation = 1;
    private int mDisplayId;
    /**
     * Read once from AdManager; 1 selects the player-SDK key handling, and any other value selects
     * the base handling.
     */
    private final int mEmbedMode;

    public AdQRCodeView(final Context context, final Object userData) {
        super(context);
        if (userData instanceof AdTickerInfo.AdQRTicker) {
            AdTickerInfo.AdQRTicker ticker = (AdTickerInfo.AdQRTicker) userData;
            AdTickerInfo.AdQRConfig config = ticker.qrConfig;
            if (config != null) {
                mEnableCloseCorner = config.enableCloseCorner;
                if (config.enableImprove) {
                    mDelegate = new ImprovedQRCodeDelegate(context, userData, this);
                    this.mLocation = config.location;
                } else {
                    mDelegate = new BasicQRCodeDelegate(context, userData, this);
                }
                mDisplayId = ticker.displayId;
            }
        }
        // Read even when no delegate was created.
        mEmbedMode = AdManager.getInstance().getEmbedMode();
    }

    /**
     * Acts on back-key ACTION_UP only, so a down event returns false and passes on. A close is
     * reported with the display id before the delegate closes.
     */
    private boolean handleKeyEventWhenEmbedByBase(int keyCode, int action) {
        if (Utils.isBackKey(keyCode) && mDelegate != null && action == KeyEvent.ACTION_UP) {
            AdLogger.i("AdQRCodeView", "onKeyEvent, closeByUser");
            List<IExtensionAd> extensionAds = AdManager.getInstance().getExtensionAds();
            if (extensionAds != null && !extensionAds.isEmpty()) {
                SplashReporter.getInstance2().fillDp3(27001,
                        new String[]{"displayid"}, new String[]{String.valueOf(mDisplayId)});
                mDelegate.close();
                return true;
            }
        }
        return false;
    }

    /**
     * Consumes both ACTION_DOWN and ACTION_UP of the back key; closes only on ACTION_UP.
     */
    private boolean handleKeyEventWhenEmbedByPlayerSDK(int keyCode, int action) {
        if (Utils.isBackKey(keyCode) && mDelegate != null
                && (action == KeyEvent.ACTION_UP || action == KeyEvent.ACTION_DOWN)) {
            AdLogger.i("AdQRCodeView", "onKeyEvent, closeByUser, " + "ACTION:" + action);
            List<IExtensionAd> extensionAds = AdManager.getInstance().getExtensionAds();
            // With no extension ads registered, the key is not consumed.
            if (extensionAds != null && !extensionAds.isEmpty()) {
                if (action == KeyEvent.ACTION_UP) {
                    SplashReporter.getInstance2().fillDp3(27001,
                            new String[]{"displayid"}, new String[]{String.valueOf(mDisplayId)});
                    mDelegate.close();
                }
                // A back-key down returns true without closing; the later up event performs the
                // close.
                return true;
            }
        }
        return false;
    }

    public void attachTo(ViewGroup container) {
        if (mDelegate != null) {
            mDelegate.attach(container);
        }
    }

    public void close() {
        if (mDelegate != null) {
            mDelegate.close();
        }
    }

    public int getQRCodeViewLocation() {
        return mLocation;
    }

    public void informPlayerStatus(int status) {
        if (mDelegate != null) {
            mDelegate.onPlayerStatus(status, null);
        }
    }

    @Override
    public boolean onKeyEvent(KeyEvent keyEvent1) {
        AdLogger.i("AdQRCodeView", "mEnableCloseCorner" + mEnableCloseCorner);
        // Ignores the event that AdManager marks as not to be dispatched, compared by identity,
        // and ignores all keys while the close corner is disabled.
        KeyEvent keyEvent2 = AdManager.getInstance().getNoNeedDisPatchEvent();
        if (keyEvent1 != null && keyEvent1 != keyEvent2 && mEnableCloseCorner) {
            int action = keyEvent1.getAction();
            int keyCode = keyEvent1.getKeyCode();
            AdLogger.i("AdQRCodeView", "onKeyEvent, action:" + action + " keyCode:" + keyCode);
            if (mEmbedMode == 1) {
                return handleKeyEventWhenEmbedByPlayerSDK(keyCode, action);
            } else {
                return handleKeyEventWhenEmbedByBase(keyCode, action);
            }
        }
        return false;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        if (mDelegate != null) {
            mDelegate.setSize(width, height, oldWidth, oldHeight);
            // Requests a new layout after the delegate has been given the new sizes.
            requestLayout();
        }
    }

    public void setAdListener(AdListener adlistener) {
        if (mDelegate != null) {
            mDelegate.setAdListener2(adlistener);
        }
    }

    public static class QRCodeListenerAdapter extends EmptyAdListener {
        private final int qrLocation;
        /**
         * Held weakly so the adapter does not keep the listener alive; callbacks are dropped once
         * the listener is collected.
         */
        private final WeakReference<IQAdMgrListener> listenerRef;

        public QRCodeListenerAdapter(IQAdMgrListener listener, int location) {
            listenerRef = new WeakReference<>(listener);
            qrLocation = location;
        }

        @Override
        public void onAdAttached(int reason) {
            IQAdMgrListener listener = listenerRef.get();
            if (listener != null) {
                Map<String, Object> map = new HashMap<>(1);
                // The location is passed in a one-entry map under qr_code_view_location.
                map.put("qr_code_view_location", qrLocation);
                listener.onAdAttached(reason, map);
            }
        }

        @Override
        public void onAdDetached(int reason) {
            IQAdMgrListener listener = listenerRef.get();
            if (listener != null) {
                // Detach passes no extra data.
                listener.onAdDetached(reason, null);
            }
        }
    }
}
