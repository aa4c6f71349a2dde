/*
 * Base for a media item addressed by URL. It keeps the URL, title, start time and duration, and
 * turns a type name into a ContentType once, at construction. The URL, title and type are final,
 * but start time and duration can be changed later.
 */
package com.tencent.qqlivetv.media.data.base;

import android.text.TextUtils;

public abstract class BaseUrlVideoInfo {
    public final String url;
    public final String title;
    public long startTime;
    public long duration;
    public final ContentType contentType;

    public BaseUrlVideoInfo(String url, String title, long startTime, long duration, String typeName) {
        this.url = url;
        this.title = title;
        this.startTime = startTime;
        this.duration = duration;
        contentType = ContentType.fromTypeName(typeName);
    }

    public enum ContentType {
        UNKNOWN("unknown", false),
        VIDEO("video"),
        AUDIO("audio"),
        PICTURE("pic", false);

        public final String typeName;

        /**
         * False for UNKNOWN and PICTURE; VIDEO and AUDIO get true through the one-argument
         * constructor.
         */
        public final boolean isDisplayable;

        ContentType(String name) {
            this(name, true);
        }

        ContentType(String name, boolean isDisplayable0) {
            typeName = name;
            isDisplayable = isDisplayable0;
        }

        /**
         * Matches typeName exactly, so "pic" gives PICTURE; null or any other unmatched name falls
         * back to UNKNOWN.
         */
        public static ContentType fromTypeName(String name) {
            for (ContentType t : values()) {
                if (TextUtils.equals(t.typeName, name)) {
                    return t;
                }
            }
            return UNKNOWN;
        }
    }
}
