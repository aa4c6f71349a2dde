/*
 * Carries paging state: an int direction, a string-to-string args map, an isEnd flag, a preload
 * threshold count and a byte array of params, under tags 0, 1, 3, 4 and 5. Tag 2 is neither read
 * nor written.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class PagingInfo extends JceStruct {
    static int cache_pagingDirection;

    private static final long serialVersionUID = 0L;

    /**
     * Static type templates: a one-entry String map and a one-byte array tell the reader which map
     * and array types to decode.
     */
    static Map<String, String> cache_args;

    static byte[] cache_params;

    public int pagingDirection = 0;

    public Map<String, String> args = null;

    public boolean isEnd = true;

    public int preLoadThresholdNum = 0;

    public byte[] params = null;

    public PagingInfo() {
    }

    /**
     * Every tag is optional, and pagingDirection, isEnd and preLoadThresholdNum fall back to their
     * current values.
     */
    public void readFrom(JceInputStream jceInputStream) {
        this.pagingDirection = jceInputStream.read(this.pagingDirection, 0, false);
        this.args = (Map<String, String>) jceInputStream.read(cache_args, 1, false);
        this.isEnd = jceInputStream.read(this.isEnd, 3, false);
        this.preLoadThresholdNum = jceInputStream.read(this.preLoadThresholdNum, 4, false);
        this.params = jceInputStream.read(cache_params, 5, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.pagingDirection, 0);
        if (this.args != null)
            jceOutputStream.write(this.args, 1);
        jceOutputStream.write(this.isEnd, 3);
        jceOutputStream.write(this.preLoadThresholdNum, 4);
        if (this.params != null)
            jceOutputStream.write(this.params, 5);
    }

    static {
        cache_args = new HashMap<>();
        cache_args.put("", "");
        cache_params = new byte[1];
        cache_params[0] = 0;
    }
}
