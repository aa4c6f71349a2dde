// Stand-in for the player SDK's TVKLogoInfo: one station logo picture and its place.
package com.tencent.qqlive.tvkplayer.vinfo.common;

import java.io.Serializable;

/**
 * One logo picture drawn over the video: its id, place and size in video pixels, alpha, whether it
 * shows, and where to load it from. The SDK names its accessors with single letters, and the app's
 * logo code calls them so: setters k..t, getters a..j.
 */
public class TVKLogoInfo implements Serializable {
    private int id;
    private int x;
    private int y;
    private int width;
    private int height;
    private int alpha = 100;
    private boolean show;
    private String url;
    private String backupUrl;
    private String md5;

    /** Alpha, 0..100. */
    public int a() {
        return alpha;
    }

    /** Height. */
    public int b() {
        return height;
    }

    /** Id. */
    public int c() {
        return id;
    }

    /** The backup picture url, or null. */
    public String d() {
        return backupUrl;
    }

    /** The picture url. */
    public String e() {
        return url;
    }

    /** The picture's md5, which keys its cached copy. */
    public String f() {
        return md5;
    }

    /** Whether the logo shows. */
    public boolean g() {
        return show;
    }

    /** Width. */
    public int h() {
        return width;
    }

    /** Left offset. */
    public int i() {
        return x;
    }

    /** Top offset. */
    public int j() {
        return y;
    }

    public void k(int alpha) {
        this.alpha = alpha;
    }

    public void l(int height) {
        this.height = height;
    }

    public void m(int id) {
        this.id = id;
    }

    public void o(String url) {
        this.url = url;
    }

    public void p(String md5) {
        this.md5 = md5;
    }

    public void q(boolean show) {
        this.show = show;
    }

    public void r(int width) {
        this.width = width;
    }

    public void s(int x) {
        this.x = x;
    }

    public void t(int y) {
        this.y = y;
    }

    @Override
    public String toString() {
        return "TVKLogoInfo{id=" + id + ", x=" + x + ", y=" + y + ", w=" + width + ", h=" + height
                + ", alpha=" + alpha + ", show=" + show + ", url=" + url + ", md5=" + md5 + "}";
    }
}
