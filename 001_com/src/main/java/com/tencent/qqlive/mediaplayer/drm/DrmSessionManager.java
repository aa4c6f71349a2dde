/*
 * Lets callers acquire a DRM session for given init data on a playback looper, then hand it back
 * for release.
 */
package com.tencent.qqlive.mediaplayer.drm;

import android.annotation.TargetApi;
import android.os.Looper;

/**
 * Manages a DRM session.
 */
@TargetApi(16)
public interface DrmSessionManager<T extends ExoMediaCrypto> {

  DrmSession<T> acquireSession(Looper playbackLooper, DrmInitData drmInitData);

  void releaseSession(DrmSession<T> drmSession);

}
