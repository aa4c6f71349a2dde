/*
 * Forwards ad-request callbacks to a listener held only through a WeakReference, so this wrapper
 * does not keep that listener from being garbage-collected. Each method fetches the listener anew.
 * Once it has been collected, a call either does nothing or returns a fixed fallback value.
 */
package ad;

import android.graphics.Bitmap;

import com.tencent.tads.main.IAdUtil;
import com.tencent.tads.main.ITadView;
import com.tencent.tads.main.ITadWrapper;

import java.lang.ref.WeakReference;

public class WeakAdRequestListener implements IAdUtil.ITadRequestListener {
    /**
     * The referent may be cleared at any time, so each method reads it once into a local and uses
     * only that copy.
     */
    WeakReference<IAdUtil.ITadRequestListener> listenerRef;

    public WeakAdRequestListener(IAdUtil.ITadRequestListener listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override // com.tencent.tads.main.IAdUtil.ITadRequestListener
    public boolean isHomeReady() {
        IAdUtil.ITadRequestListener listener = this.listenerRef.get();
        if (listener != null) {
            return listener.isHomeReady();
        }
        // With the listener collected, the home is reported as ready.
        return true;
    }

    @Override // com.tencent.tads.main.IAdUtil.ITadRequestListener
    public void onTadEnd(boolean played) {
        IAdUtil.ITadRequestListener listener = this.listenerRef.get();
        if (listener != null) {
            listener.onTadEnd(played);
        }
    }

    @Override // com.tencent.tads.main.IAdUtil.ITadRequestListener
    public void onTadJump() {
        IAdUtil.ITadRequestListener listener = this.listenerRef.get();
        if (listener != null) {
            listener.onTadJump();
        }
    }

    @Override // com.tencent.tads.main.IAdUtil.ITadRequestListener
    public boolean onTadReceived(ITadWrapper tad) {
        IAdUtil.ITadRequestListener listener = this.listenerRef.get();
        if (listener != null) {
            return listener.onTadReceived(tad);
        }
        // With the listener collected, a received ad is answered with false.
        return false;
    }

    @Override // com.tencent.tads.main.IAdUtil.ITadRequestListener
    public void onTadStart(ITadView view) {
        IAdUtil.ITadRequestListener listener = this.listenerRef.get();
        if (listener != null) {
            listener.onTadStart(view);
        }
    }

    @Override // com.tencent.tads.main.IAdUtil.ITadRequestListener
    public String retrieveId() {
        IAdUtil.ITadRequestListener listener = this.listenerRef.get();
        if (listener == null) {
            // With the listener collected, there is no id, so the result is null.
            return null;
        }
        return listener.retrieveId();
    }

    @Override // com.tencent.tads.main.IAdUtil.ITadRequestListener
    public int retrieveLoid() {
        IAdUtil.ITadRequestListener listener = this.listenerRef.get();
        if (listener == null) {
            // With the listener collected, the result falls back to 0.
            return 0;
        }
        return listener.retrieveLoid();
    }

    @Override // com.tencent.tads.main.IAdUtil.ITadRequestListener
    public Bitmap retrieveSplashLogo() {
        IAdUtil.ITadRequestListener listener = this.listenerRef.get();
        if (listener == null) {
            // With the listener collected, no logo is returned.
            return null;
        }
        return listener.retrieveSplashLogo();
    }
}
