package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu;

import android.view.KeyEvent;
import android.view.View;

/**
 * Callbacks from secondary menu view holders; positions are adapter positions.
 */
public interface OnMenuSecondaryHolderListener {

    /**
     * Key listener
     *
     * @param view  current selected view
     * @param keyCode  key code
     * @param event  key event
     * @return  true if already handled
     */
    boolean onKey(View view, int keyCode, KeyEvent event);

    /**
     * the click listener of current selected holder
     *
     * @param itemView  current selected view
     * @param position  holder adapter position
     */
    void onHolderClick(View itemView, int position);

    /**
     * the focus listener of item holder
     *
     * @param itemView  current selected view
     * @param gainFocus  true gain focus
     * @param position  holder adapter position
     */
    void onHolderFocus(View itemView, boolean gainFocus, int position);

}
