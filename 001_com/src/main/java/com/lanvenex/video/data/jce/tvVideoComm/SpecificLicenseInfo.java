/*
 * Wraps a single license ID string that travels as optional Jce tag 0, written only when non-null.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SpecificLicenseInfo extends JceStruct {
    /**
     * Pins the version ID used by Java serialization to 0 instead of one computed from the class
     * shape.
     */
    private static final long serialVersionUID = 0;
    public String LicenseID = "";

    public SpecificLicenseInfo() {
    }

    public SpecificLicenseInfo(String licenseId) {
        this.LicenseID = licenseId;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        String licenseId = this.LicenseID;
        if (licenseId != null) {
            jceOutputStream.write(licenseId, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.LicenseID = jceInputStream.readString(0, false);
    }
}
