/*
 * Base for host creators: licenseTopDomain resolves the fixed license "snm", and both host methods
 * return empty strings unless overridden.
 */
package com.lanvenex.video.logic.config.local.creators;

import com.lanvenex.video.logic.config.local.utils.DomainConfigUtils;

public class BaseDomainCreator {

    public String licenseTopDomain() {
        return DomainConfigUtils.getLicenseTopDomain("snm");
    }

    public String defaultHostValue() {
        return "";
    }

    public String hostValue() {
        return "";
    }
}
