/*
 * Response for the splash cover request; covers stays null until set, and a null or empty list
 * means no splash is needed.
 */
package app.splash;

import java.util.ArrayList;

import model.SplashCover;

public class SplashCoverResponse {
    private ArrayList<SplashCover> covers;

    public ArrayList<SplashCover> getCovers() {
        return covers;
    }

    public void setCovers(ArrayList<SplashCover> covers) {
        this.covers = covers;
    }
}
