/*
 * Collects the outcomes of an evvivo page session and hands them back as one Intent. Each process
 * method sets one or more fields, and getIntentResult copies the current values into a new Intent
 * under fixed extra keys. clear resets them between uses.
 */
package com.lanvenex.video.evvivo.intent;

import android.content.Intent;
import android.text.TextUtils;

public class EvvivoIntentResult {
    private String dalmeTra = "";
    /**
     * -1 means no numeric from value has been recorded; only processQueryResult changes it.
     */
    private int from = -1;
    private boolean isAcctBanReopen = false;
    private boolean isCanPlayPreview = false;
    private boolean isClosePage = false;
    private boolean isFollow = false;
    private boolean isHitFinish = false;
    private boolean isLoginStateChaged = false;
    private boolean isPay = false;
    private boolean isSignFinish = false;
    private boolean isVipDefPay = false;
    private boolean isWeatherUpdate = false;

    /**
     * Resets every flag and dalmeTra but not from, so a value from an earlier processQueryResult
     * call carries into the next getIntentResult.
     */
    public void clear() {
        this.isLoginStateChaged = false;
        this.isPay = false;
        this.dalmeTra = "";
        this.isCanPlayPreview = false;
        this.isClosePage = false;
        this.isVipDefPay = false;
        this.isAcctBanReopen = false;
        this.isFollow = false;
        this.isSignFinish = false;
        this.isHitFinish = false;
        this.isWeatherUpdate = false;
    }

    public Intent getIntentResult() {
        Intent intent = new Intent();
        intent.putExtra("isLoginStateChaged", this.isLoginStateChaged);
        intent.putExtra("isPay", this.isPay);
        intent.putExtra("isCanPlayPreview", this.isCanPlayPreview);
        intent.putExtra("dalmeTra", this.dalmeTra);
        intent.putExtra("isClosePage", this.isClosePage);
        intent.putExtra("isVipDefPay", this.isVipDefPay);
        intent.putExtra("IS_ACCTBAN_REOPEN", this.isAcctBanReopen);
        intent.putExtra("isFollow", this.isFollow);
        intent.putExtra("isSignFinish", this.isSignFinish);
        intent.putExtra("isHitFinish", this.isHitFinish);
        intent.putExtra("from", this.from);
        intent.putExtra("IS_WEATHER_UPDATE", this.isWeatherUpdate);
        return intent;
    }

    public void processClosePage() {
        this.isClosePage = true;
    }

    public void processClosePageBanReopen() {
        this.isAcctBanReopen = true;
    }

    public void processDokiHitResult(boolean z, boolean z2, boolean z3) {
        this.isFollow = z;
        this.isSignFinish = z2;
        this.isHitFinish = z3;
    }

    public void processLoginResult() {
        this.isLoginStateChaged = true;
    }

    public void processPayResult() {
        this.isPay = true;
    }

    /**
     * Sets the same isPay flag as processPayResult and also keeps the string, which
     * getIntentResult returns under the dalmeTra key.
     */
    public void processPlayResult(String str) {
        this.isPay = true;
        this.dalmeTra = str;
    }

    /**
     * The value '230' or '240' also sets isVipDefPay. Any non-empty string is parsed into from
     * with Integer.valueOf, which throws NumberFormatException for non-numeric text. Example:
     * '240' gives isVipDefPay true and from 240, while '100' only sets from to 100.
     */
    public void processQueryResult(String str) {
        if (TextUtils.equals(str, "230") || TextUtils.equals(str, "240")) {
            this.isVipDefPay = true;
        }
        if (!TextUtils.isEmpty(str)) {
            this.from = Integer.valueOf(str).intValue();
        }
    }

    public void processTryPlayResult() {
        this.isCanPlayPreview = true;
    }

    public void processWeatherResult(boolean z) {
        this.isWeatherUpdate = z;
    }
}
