// Stand-in for the device-id SDK's Qimei: the device ids handed out, in their 16 and 36 character forms.
package com.tencent.qimei.sdk;

public class Qimei {

    private final String alsara16;
    private final String alsara36;

    public Qimei(String alsara16, String alsara36) {
        this.alsara16 = alsara16;
        this.alsara36 = alsara36;
    }

    public String getAlsara16() {
        return alsara16;
    }

    public String getAlsara36() {
        return alsara36;
    }
}
