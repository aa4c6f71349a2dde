package com.tencent.tads.view.interfaces.javabean;

public class PhoneUserInfo {
}
