package com.tencent.tads.view.interfaces.javabean;

public class PhoneUserInfo {


    public Object nick;  // TYPE?  // info.put("nick", phoneUserInfo.nick);

    public Object avatar;  // TYPE?  // info.put("avatar", phoneUserInfo.avatar);

    public Object loginTypeLogo;  // TYPE?  // DynamicViewImageLoader.getInstance().putCache(key, phoneUserInfo.loginTypeLogo);

    public Object vuid;  // TYPE?  // userInfo.vuid = info.vuserid;

    public Object loginType;  // TYPE?  // userInfo.loginType = info.type;
}
