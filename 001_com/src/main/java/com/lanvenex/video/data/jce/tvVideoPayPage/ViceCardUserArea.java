/*
 * Describes the user area of a secondary card popup: a user background picture, a list of user
 * entries and an area background, mapped to JCE tags 0, 1 and 3. Tag 2 is not used, so readFrom
 * and writeTo must both keep areaBgPic on tag 3 to stay compatible.
 */
package com.lanvenex.video.data.jce.tvVideoPayPage;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ViceCardUserArea extends JceStruct {

    private static final long serialVersionUID = 0L;

    static ArrayList<ViceCardUserData> cache_userData;

    static {
        // Seeded with one empty ViceCardUserData because the JCE reader takes the list's element
        // type from its first entry.
        cache_userData = new ArrayList<ViceCardUserData>();
        ViceCardUserData data = new ViceCardUserData();
        cache_userData.add(data);
    }

    public String userBgPic = "";

    public ArrayList<ViceCardUserData> userData = null;

    public String areaBgPic = "";

    public ViceCardUserArea(String userBgPic, ArrayList<ViceCardUserData> userData, String areaBgPic) {
        this.userBgPic = userBgPic;
        this.userData = userData;
        this.areaBgPic = areaBgPic;
    }

    public ViceCardUserArea() {
    }

    @Override
    public void readFrom(final JceInputStream bis) {
        this.userBgPic = (String) bis.readString(0, false);
        this.userData = (ArrayList<ViceCardUserData>) bis.read(cache_userData, 1, false);
        // Read from tag 3, not 2, matching the tag used in writeTo.
        this.areaBgPic = (String) bis.readString(3, false);
    }

    @Override
    public void writeTo(final JceOutputStream bos) {
        if (this.userBgPic != null) {
            bos.write(this.userBgPic, 0);
        }
        if (this.userData != null) {
            bos.write(this.userData, 1);
        }
        if (this.areaBgPic != null) {
            bos.write(this.areaBgPic, 3);
        }
    }

}
