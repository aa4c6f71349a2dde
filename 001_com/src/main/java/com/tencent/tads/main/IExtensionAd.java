package com.tencent.tads.main;

import android.view.KeyEvent;

public interface IExtensionAd {

    boolean onKeyEvent(KeyEvent keyEvent1);
}

