/*
 * Describes a download card for an app: poster, logo, name, size, download count, tags and
 * function buttons, encoded as a JCE struct at tags 0 to 6. readFrom and writeTo walk the tags in
 * the same order. The static list prototypes tell the reader which element type each list holds.
 * Poster and logo are required; every other field may be missing.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OttTag;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class DownloadCardViewInfo extends JceStruct {
    private static final long serialVersionUID = 0L;
    /**
     * Prototype lists for tags 5 and 6; the static block adds one sample element to each, since an
     * empty list would give the reader no element type.
     */
    static ArrayList<OttTag> cache_ottTags = new ArrayList<>();
    static ArrayList<ItemInfo> cache_functionButtons = new ArrayList<>();
    public String posterUrl = "";
    public String appLogo = "";
    public String appName = "";
    public String appSize = "";
    public String downloadSum = "";
    public ArrayList<OttTag> ottTags = null;
    public ArrayList<ItemInfo> functionButtons = null;

    public DownloadCardViewInfo() {
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Tags 0 and 1 are required, so decoding fails when either is missing; tags 2 to 6 are
        // optional.
        this.posterUrl = jceInputStream.readString(0, true);
        this.appLogo = jceInputStream.readString(1, true);
        this.appName = jceInputStream.readString(2, false);
        this.appSize = jceInputStream.readString(3, false);
        this.downloadSum = jceInputStream.readString(4, false);
        this.ottTags = (ArrayList) jceInputStream.read(cache_ottTags, 5, false);
        this.functionButtons = (ArrayList) jceInputStream.read(cache_functionButtons, 6, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // posterUrl and appLogo are written without a null check, unlike the optional fields below
        // them.
        jceOutputStream.write(this.posterUrl, 0);
        jceOutputStream.write(this.appLogo, 1);
        String appName = this.appName;
        if (appName != null) {
            jceOutputStream.write(appName, 2);
        }
        String appSize = this.appSize;
        if (appSize != null) {
            jceOutputStream.write(appSize, 3);
        }
        String downloadSum = this.downloadSum;
        if (downloadSum != null) {
            jceOutputStream.write(downloadSum, 4);
        }
        // A null list is left out of the output, whereas an empty non-null list is still written
        // as tag 5.
        ArrayList<OttTag> ottTags = this.ottTags;
        if (ottTags != null) {
            jceOutputStream.write(ottTags, 5);
        }
        ArrayList<ItemInfo> functionButtons = this.functionButtons;
        if (functionButtons != null) {
            jceOutputStream.write(functionButtons, 6);
        }
    }

    public DownloadCardViewInfo(String posterUrl, String appLogo, String appName, String appSize, String downloadSum, ArrayList<OttTag> ottTags, ArrayList<ItemInfo> functionButtons) {
        this.posterUrl = posterUrl;
        this.appLogo = appLogo;
        this.appName = appName;
        this.appSize = appSize;
        this.downloadSum = downloadSum;
        this.ottTags = ottTags;
        this.functionButtons = functionButtons;
    }

    static {
        OttTag ottTag = new OttTag();
        cache_ottTags.add(ottTag);
        ItemInfo itemInfo = new ItemInfo();
        cache_functionButtons.add(itemInfo);
    }
}
