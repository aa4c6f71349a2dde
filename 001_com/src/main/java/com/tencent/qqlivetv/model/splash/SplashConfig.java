package com.tencent.qqlivetv.model.splash;

import java.util.ArrayList;

import app.cover.SplashCover;

/**
 * The splash covers the server offers; the list may be null when the server sends none.
 */
public class SplashConfig {
    private ArrayList<SplashCover> covers;

    public ArrayList<SplashCover> getCovers() {
        return covers;
    }

    public void setCovers(ArrayList<SplashCover> covers) {
        this.covers = covers;
    }
}
