package com.lanvenex.video.service;

import android.app.Service;

/**
 * The base of the app's own services (screen saver, upgrade, H5 API, operation ...); each binds
 * and runs as it declares.
 */
public abstract class TvBaseService extends Service {
}
