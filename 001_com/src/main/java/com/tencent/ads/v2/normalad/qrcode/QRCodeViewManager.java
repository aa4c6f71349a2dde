/*
 * Singleton that holds the QR code rectangle and an enabled switch. getRect returns the custom
 * rectangle only while the switch is on and a rectangle has been set; otherwise it returns the
 * fixed default. Only setCustomRect updates x and y after construction, with y taken as 742 minus
 * the rectangle's top.
 */
package com.tencent.ads.v2.normalad.qrcode;

import android.graphics.Rect;

import com.tencent.adcore.utility.AdLogger;

/**
 * 二维码位置管理类。
 */
public class QRCodeViewManager {

    private final Rect defaultRect = new Rect(90, 652, 330, 990);

    private boolean enabled = false;

    // 自定义的二维码坐标位置
    private Rect customRect = null;

    private int x = defaultRect.left;
    /**
     * Starts equal to what setCustomRect gives for the default rect: 742 - 652 = 90.
     */
    private int y = 90;

    private QRCodeViewManager() {

    }

    public static synchronized QRCodeViewManager getInstance() {
        if (instance == null) {
            AdLogger.d("AdQRCodeViewManager", "create new AdQRCodeViewManager");
            instance = new QRCodeViewManager();
        }
        return instance;
    }

    private static QRCodeViewManager instance;

    /** 获取二维码的Rect数据 */
    public Rect getRect() {
        if (isEnabled()) {
            if (customRect != null) {
                return customRect;
            }
        }
        return defaultRect;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * 设置二维码的位置，如果为null，会重置二维码位置
     */
    public void setCustomRect(Rect rect) {
        if (rect == null) {
            // Passing null stores the default rect as the custom one, so x and y both reset to 90.
            customRect = defaultRect;
        } else {
            customRect = rect;
        }
        x = customRect.left;
        y = 742 - customRect.top;
    }

    public void setEnabledState(int supportQrCode) {
        // Only the value 1 enables the switch; any other value turns it off.
        enabled = supportQrCode == 1;
    }
}
