package com.tencent.qqlivetv.model.danmaku.config;

/**
 * Display settings of the danmaku: text size, line height, speed and alpha. Speed and alpha are
 * written in place by DanmakuSettingManager.refreshConfig.
 */
public class DanmakuConfig {
    /**
     * Text size of the middle font level (2); each level up or down adds or takes 10.
     */
    private static final int DEFAULT_TEXT_SIZE = 60;
    private static final int TEXT_SIZE_STEP = 10;

    public float speedScale = 1.0f;
    public float alpha = 1.0f;
    private int textSize;
    private int lineHeight;
    private int maxTextSize;

    /**
     * @param fontLevel the font menu value, 0 to 4
     */
    public static DanmakuConfig create(int fontLevel) {
        DanmakuConfig config = new DanmakuConfig();
        config.setTextSize(DEFAULT_TEXT_SIZE + (fontLevel - 2) * TEXT_SIZE_STEP);
        config.setLineHeight(config.getTextSize() + 30);
        config.setMaxTextSize(config.getTextSize() + 30);
        return config;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setMaxTextSize(int maxTextSize) {
        this.maxTextSize = maxTextSize;
    }
}
