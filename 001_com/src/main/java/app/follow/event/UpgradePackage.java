/*
 * Describes an upgrade package by its version code and an int package type.
 */
package app.follow.event;

import com.tencent.qqlivetv.upgrade.UpgradePackageType;

public class UpgradePackage {
    public final int packageType;
    public int versionCode;

    /**
     * Stores the enum's int value, so both constructors leave the field in the same form. A null
     * packageType throws NullPointerException here.
     */
    public UpgradePackage(int versionCode, UpgradePackageType packageType) {
        this.versionCode = versionCode;
        this.packageType = packageType.getValue();
    }

    public UpgradePackage(int versionCode, int packageType) {
        this.versionCode = versionCode;
        this.packageType = packageType;
    }
}
