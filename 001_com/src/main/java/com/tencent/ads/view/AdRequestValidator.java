package com.tencent.ads.view;

import com.tencent.ads.service.AdService;

/**
 * Says whether an ad request may be sent: null when it may, else the reason it may not.
 */
public class AdRequestValidator {

    public ErrorCode validate(AdRequest adRequest) {
        if (adRequest == null) {
            return new ErrorCode(505, "Something happened wrong internally.");
        }
        return AdService.getInstance().checkPlayModeForAd(adRequest);
    }
}
