/*
 * Carries the request payload for the short video list as a JCE struct: two opaque byte blobs and
 * an optional list of already played video ids. writeTo always emits tags 0 and 1, and emits tag 2
 * only when the list is set. readFrom mirrors that, reading tags 0 and 1 as required and tag 2 as
 * optional. The static cache fields are filled once by the static blocks at the end of the class
 * and are passed to the reader as type templates.
 */
package com.tencent.qqlive.core.model.jce.ShortVideoList;

import android.support.annotation.Nullable;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class ReqPostData extends JceStruct implements Cloneable {
    private static final long serialVersionUID = 0L;

    /**
     * Type templates for readFrom, shared by every instance and set up in the static blocks; the
     * one-element arrays and the one-entry list show the reader the element types.
     */
    static byte[] cache_show_filter_info;
    static byte[] cache_play_filter_info;
    static ArrayList<String> cache_played_video_ids;

    @Nullable
    public byte[] show_filter_info;
    @Nullable
    public byte[] play_filter_info;
    @Nullable
    public ArrayList<String> played_video_ids;

    public String className() {
        return "ShortVideoList.ReqPostData";
    }

    public String fullClassName() {
        return "com.tencent.qqlive.core.model.jce.ShortVideoList.ReqPostData";
    }

    /**
     * Leaves every field null, so callers set the two byte arrays, which readFrom treats as
     * required, before sending.
     */
    public ReqPostData() {
        this.show_filter_info = null;
        this.play_filter_info = null;
        this.played_video_ids = null;
    }

    public ReqPostData(byte[] show_filter_info, byte[] play_filter_info, ArrayList<String> played_video_ids) {
        this.show_filter_info = show_filter_info;
        this.play_filter_info = play_filter_info;
        this.played_video_ids = played_video_ids;
    }

    public byte[] getShow_filter_info() {
        return show_filter_info;
    }

    public void setShow_filter_info(byte[] show_filter_info) {
        this.show_filter_info = show_filter_info;
    }

    public byte[] getPlay_filter_info() {
        return play_filter_info;
    }

    public void setPlay_filter_info(byte[] play_filter_info) {
        this.play_filter_info = play_filter_info;
    }

    public ArrayList<String> getPlayed_video_ids() {
        return played_video_ids;
    }

    public void setPlayed_video_ids(ArrayList<String> played_video_ids) {
        this.played_video_ids = played_video_ids;
    }

    @Override
    public boolean equals(Object o) {
        // A null argument is unequal; otherwise the three fields are compared pairwise through
        // JceUtil.equals.
        if (o == null)
            return false;

        ReqPostData t = (ReqPostData) o;
        return (
                JceUtil.equals(this.show_filter_info, t.show_filter_info) &&
                        JceUtil.equals(this.play_filter_info, t.play_filter_info) &&
                        JceUtil.equals(this.played_video_ids, t.played_video_ids)
        );
    }

    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert (false);
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Tags 0 to 2 fix the wire layout; the two byte arrays go out unconditionally, the id list
        // only when non-null.
        _os.write(this.show_filter_info, 0);
        _os.write(this.play_filter_info, 1);
        if (null != this.played_video_ids) {
            _os.write(this.played_video_ids, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Tags 0 and 1 are read as required and tag 2 as optional, matching writeTo; the cache
        // objects only supply the expected types.
        this.show_filter_info = _is.read(cache_show_filter_info, 0, true);
        this.play_filter_info = _is.read(cache_play_filter_info, 1, true);
        this.played_video_ids = (ArrayList<String>) _is.read(cache_played_video_ids, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // Appends each field with its name, indented to the given level.
        _ds.display(this.show_filter_info, "show_filter_info");
        _ds.display(this.play_filter_info, "play_filter_info");
        _ds.display(this.played_video_ids, "played_video_ids");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // Appends bare values; the flag is true for all but the last field, marking where a
        // separator follows.
        _ds.displaySimple(this.show_filter_info, true);
        _ds.displaySimple(this.play_filter_info, true);
        _ds.displaySimple(this.played_video_ids, false);
    }

    static {
        // Single placeholder element, used only as a type template for readFrom.
        cache_show_filter_info = new byte[1];
        cache_show_filter_info[0] = 0;
    }

    static {
        cache_play_filter_info = new byte[1];
        cache_play_filter_info[0] = 0;
    }

    static {
        cache_played_video_ids = new ArrayList<>();
        cache_played_video_ids.add("");
    }
}
