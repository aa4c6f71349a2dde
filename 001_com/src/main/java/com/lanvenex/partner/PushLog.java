package com.lanvenex.partner;

import com.lanvenex.partner.base.BasePartner;

/**
 * Gives the partner of the TV the app runs on; no maker-specific partner is chosen here, so it is
 * the base partner.
 */
public class PushLog {

    private static final BasePartner PARTNER = new BasePartner();

    public static BasePartner getInstance() {
        return PARTNER;
    }
}
