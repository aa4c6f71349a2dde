package com.tencent.qqlivetv.model.danmaku.node;

import com.tencent.qqlivetv.model.danmaku.DanmakuSetting;

/**
 * What one danmaku is drawn from: its background colors (one color, or a gradient pair), the
 * avatar, background head and level images, the text and its color, whether it is a special line,
 * the danmaku setting and the shared background of special lines. It is marked updated when one
 * of its images arrives, so that it is drawn again.
 */
public class DanmakuNode {
    private final int[] mBackColors;
    private final NetworkDrawableStub mHeadStub;
    private final NetworkDrawableStub mBgHeadStub;
    private final NetworkDrawableStub mLevelStub;
    private final String mContent;
    private final boolean mSpecialLine;
    private final int mTextColor;
    private final DanmakuSetting mSetting;
    private final DrawableStub mBgDrawableStub;
    private volatile boolean mUpdated;

    public DanmakuNode(int[] backColors, NetworkDrawableStub headStub, NetworkDrawableStub bgHeadStub,
                       NetworkDrawableStub levelStub, String content, boolean specialLine, int textColor,
                       DanmakuSetting setting, DrawableStub bgDrawableStub) {
        mBackColors = backColors;
        mHeadStub = headStub;
        mBgHeadStub = bgHeadStub;
        mLevelStub = levelStub;
        mContent = content;
        mSpecialLine = specialLine;
        mTextColor = textColor;
        mSetting = setting;
        mBgDrawableStub = bgDrawableStub;
    }

    /**
     * Starts loading the avatar, background head and level images that the node has.
     */
    public void load() {
        NetworkDrawableStub[] stubs = {mHeadStub, mBgHeadStub, mLevelStub};
        for (NetworkDrawableStub stub : stubs) {
            if (stub != null) {
                stub.load();
            }
        }
    }

    public void setUpdated(boolean updated) {
        mUpdated = updated;
    }
}
