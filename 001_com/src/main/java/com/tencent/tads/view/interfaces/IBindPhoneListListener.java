package com.tencent.tads.view.interfaces;

import com.tencent.tads.view.interfaces.javabean.PhoneUserInfo;

/**
 * Hears the phones bound to the TV: code 1 is one phone with its user, 2 more than one phone,
 * 3 none, 4 a failed request.
 */
public interface IBindPhoneListListener {

    void onResult(int code, PhoneUserInfo userInfo);
}
