/*
 * Describes the phone client to a peer: app version name and code, screen size and density,
 * platform and its version, marker, network mode, channel, phone name and guid. writeTo sends
 * these under tags 0 through 11 and readFrom reads them back from the same tags, so a new field
 * needs the next free tag in both methods. Reads pass false, so a peer that omits some tags can
 * still be decoded.
 */
package com.tencent.qqlive.projection.videoprojection.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PhoneQUA extends JceStruct {
    public int densityDpi = 0;
    public int markerId = 0;
    public int networkMode = 0;
    public int platform = 0;
    public int screenHeight = 0;
    public int screenWidth = 0;
    public String channelId = "";
    public String phoneGuid = "";
    public String phoneName = "";
    public String platformVersion = "";
    public String versionCode = "";
    public String versionName = "";

    public PhoneQUA() {
    }

    /**
     * The parameter order differs from both the field declaration order and the tag order, so
     * match arguments by name when calling.
     */
    public PhoneQUA(String versionName, String versionCode, int screenWidth, int screenHeight, int platform, String platformVersion, int markerId, int networkMode, int densityDpi, String channelId, String phoneName, String phoneGuid) {
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.platform = platform;
        this.platformVersion = platformVersion;
        this.markerId = markerId;
        this.networkMode = networkMode;
        this.densityDpi = densityDpi;
        this.channelId = channelId;
        this.phoneName = phoneName;
        this.phoneGuid = phoneGuid;
    }

    public void writeTo(JceOutputStream os) {
        // Strings are written only when non-null. For example, a null versionName leaves tag 0 out
        // and the output starts at tag 1.
        if (this.versionName != null) {
            os.write(this.versionName, 0);
        }
        if (this.versionCode != null) {
            os.write(this.versionCode, 1);
        }
        os.write(this.screenWidth, 2);
        os.write(this.screenHeight, 3);
        os.write(this.platform, 4);
        if (this.platformVersion != null) {
            os.write(this.platformVersion, 5);
        }
        os.write(this.markerId, 6);
        os.write(this.networkMode, 7);
        os.write(this.densityDpi, 8);
        if (this.channelId != null) {
            os.write(this.channelId, 9);
        }
        if (this.phoneName != null) {
            os.write(this.phoneName, 10);
        }
        if (this.phoneGuid != null) {
            os.write(this.phoneGuid, 11);
        }
    }

    public void readFrom(JceInputStream is) {
        this.versionName = is.readString(0, false);
        this.versionCode = is.readString(1, false);
        // Each int read passes the field's current value as the fallback. A missing tag therefore
        // keeps whatever the object held, which is 0 on a fresh instance.
        this.screenWidth = is.read(this.screenWidth, 2, false);
        this.screenHeight = is.read(this.screenHeight, 3, false);
        this.platform = is.read(this.platform, 4, false);
        this.platformVersion = is.readString(5, false);
        this.markerId = is.read(this.markerId, 6, false);
        this.networkMode = is.read(this.networkMode, 7, false);
        this.densityDpi = is.read(this.densityDpi, 8, false);
        this.channelId = is.readString(9, false);
        this.phoneName = is.readString(10, false);
        this.phoneGuid = is.readString(11, false);
    }
}
