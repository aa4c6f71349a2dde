package com.tencent.tads.view.interfaces.javabean;

import android.graphics.Bitmap;

/**
 * A phone account an ad can be pushed to: nick, avatar url, video user id, login type ("qq", "wx",
 * ...) and the logo of that login type.
 */
public class PhoneUserInfo {

    public String nick;

    public String avatar;

    public Bitmap loginTypeLogo;

    public String vuid;

    public String loginType;
}
