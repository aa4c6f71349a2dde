/*
 * Extends DrawableSetter with tags read and written by integer key.
 */
package com.lanvenex.video.kit;

/**
 * 可以setDrawable 和setTag的接口
 *
 */
public interface DrawableTagSetter extends DrawableSetter {
    Object getTag(int key);

    void setTag(int key, Object tag);
}
