package com.tencent.tads.view.interfaces;

/**
 * Hears whether an ad was pushed to the phone, with the button text and the toast to show.
 */
public interface IPushAdToPhoneResultListener {

    void onResult(boolean success, String buttonText, String toast);
}
