package com.tencent.qqlivetv.modules.ott.network;

import android.content.Intent;

/**
 * Error indicating that there was an authentication failure when performing a request.
 */
@SuppressWarnings("serial")
public class TVAuthFailureError extends TVNetError {
    /** An intent that can be used to resolve this exception. (Brings up the password dialog.) */
    private Intent mResolutionIntent;

    public TVAuthFailureError(Intent intent) {
        mResolutionIntent = intent;
    }

    public TVAuthFailureError(TVNetworkResponse response) {
        super(response);
    }

    public TVAuthFailureError(String message) {
        super(message);
    }

    public TVAuthFailureError(String message, Throwable reason) {
        super(message, reason);
    }

    public Intent getResolutionIntent() {
        return mResolutionIntent;
    }
}
