package com.tencent.tads.view.interfaces;

public class IBindPhoneListListener {
}
