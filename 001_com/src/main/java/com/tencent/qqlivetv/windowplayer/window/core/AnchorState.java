/*
 * Pairs an Anchor with a mini-screen flag copied from it at construction, which package code may
 * later change on its own.
 */
package com.tencent.qqlivetv.windowplayer.window.core;

class AnchorState {

    private final Anchor anchor;
    boolean miniScreen;

    AnchorState(Anchor anchor) {
        this.anchor = anchor;
        this.miniScreen = anchor.isMiniScreen();
    }

    public Anchor getAnchor() {
        return anchor;
    }

    public boolean isMiniScreen() {
        return miniScreen;
    }
}
