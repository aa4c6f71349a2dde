package com.lanvenex.tencent.volley;

import android.content.Intent;

/**
 * The request failed for want of valid credentials; it may carry the intent that resolves it.
 */
public class AuthFailureError extends VolleyError {
    private Intent resolutionIntent;

    public AuthFailureError() {
    }

    public AuthFailureError(Intent intent) {
        resolutionIntent = intent;
    }

    public AuthFailureError(NetworkResponse response) {
        super(response);
    }

    public AuthFailureError(String message) {
        super(message);
    }

    public AuthFailureError(String message, Throwable reason) {
        super(message, reason);
    }

    public Intent getResolutionIntent() {
        return resolutionIntent;
    }
}
