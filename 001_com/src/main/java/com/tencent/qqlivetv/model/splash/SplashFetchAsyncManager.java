package com.tencent.qqlivetv.model.splash;

import android.os.AsyncTask;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.ArrayList;
import java.util.Random;

import app.cover.SplashCover;

/**
 * Picks the splash ("shanping") cover to show now from the covers stored on the device: one of
 * those inside their valid dates, inside today's show window and with their picture downloaded,
 * at random. The pick is remembered as the cover being shown; null means no splash.
 */
public class SplashFetchAsyncManager extends AsyncTask<Void, Void, SplashCover> {
    private static final String TAG = "SplashFetchAsyncManager";

    @Override
    protected SplashCover doInBackground(Void... params) {
        return getShanpingCover();
    }

    public SplashCover getShanpingCover() {
        SplashUtils utils = SplashUtils.getInstance();
        ArrayList<SplashCover> valid = utils.getValidCovers(utils.getLocalCovers());
        if (valid == null || valid.isEmpty()) {
            TVCommonLog.i(TAG, "getShanpingCover: no valid cover");
            return null;
        }
        ArrayList<SplashCover> candidates = new ArrayList<SplashCover>();
        for (SplashCover cover : valid) {
            if (cover.isShowingNow() && utils.checkFileIsLoaded(cover.getFileName())) {
                candidates.add(cover);
            }
        }
        if (candidates.isEmpty()) {
            TVCommonLog.i(TAG, "getShanpingCover: no cover to show now");
            return null;
        }
        SplashCover chosen = candidates.get(new Random().nextInt(candidates.size()));
        utils.saveCurrentShowCover(chosen);
        return chosen;
    }
}
