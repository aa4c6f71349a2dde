/*
 * Fixed set of system page targets, each carrying a camelCase string in the public, non-final
 * pageName field assigned by the constructor.
 */
package com.lanvenex.partner.invoke;

public enum SystemPage {
    NETWORK("network"),
    NETWORK_WIRED("networkWired"),
    SETTING("setting"),
    MEDIA_CENTER("mediaCenter"),
    APP_STORE("appStore"),
    MALL("mall"),
    CLEAR("clear"),
    SOURCES("sources"),
    MIRACAST("miracast"),
    PARTNER_ABOUT("partnerAbout"),
    BOOT_GUIDE("bootGuide"),
    ;

    public String pageName;

    SystemPage(String pageName) {
        this.pageName = pageName;
    }
}
