package com.tencent.tads.main;

import android.view.KeyEvent;
import android.view.View;

public interface ITadView {

    View getView();

    boolean onKeyEvent(KeyEvent event);

    void requestDismiss();

    void unregisterRequestListener();
}

