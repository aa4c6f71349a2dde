package com.tencent.tads.view.interfaces.javabean;

public class PhoneUserInfo {

    public Object nick;

    public Object avatar;

    public Object loginTypeLogo;

    public Object vuid;

    public Object loginType;
}
