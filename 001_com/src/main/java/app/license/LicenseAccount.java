package app.license;

/**
 * @描述: 版权账号信息
 */
public class LicenseAccount {
    /**
     * Filled by LicenseAccountRequest from the "license_account" field, which may be empty.
     */
    public String account;
}
