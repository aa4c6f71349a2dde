/*
 * Chooses one splash cover from the locally stored list. Covers with play count -1 form a first
 * pool and other available covers form a second; a random member of the first non-empty pool is
 * picked, then dropped if its image file is missing. selectSplash can be called synchronously, as
 * SplashManager2 does, or the task can be executed, in which case onPostExecute passes the result
 * to the listener.
 */
package app.splash;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;

import java.io.File;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Random;

import model.SplashCover;

public class SplashSelectTask extends AsyncTask<Void, Void, SplashCover> {
    private SplashSelectListener listener;

    @Override
    protected SplashCover doInBackground(Void... args) {
        SplashCover selected = selectSplash();
        if (selected != null) {
            return selected;
        }
        return null;
    }

    public SplashCover selectSplash() {
        ArrayList<SplashCover> covers = SplashUtils.getInstance().getLocalCovers();
        SplashCover selected = null;
        ArrayList<SplashCover> setNumbers2 = new ArrayList<>();
        ArrayList<SplashCover> tmp = new ArrayList<>();

        TVCommonLog.isDebug();
        if (covers != null && covers.size() > 0) {
            // Covers with a play count of -1 are preferred over the other available ones
            ListIterator<SplashCover> iterator = covers.listIterator();
            while (iterator.hasNext()) {
                SplashCover cover = iterator.next();
                // A cover with play count -1 joins the first pool whether or not it is available;
                // every other cover needs isAvailable.
                if (cover.getPlayTimes() == -1) {
                    setNumbers2.add(cover);
                } else if (cover.isAvailable()) {
                    tmp.add(cover);
                }
            }
            int setSize1 = setNumbers2.size();
            int setSize2 = tmp.size();
            // For example, covers A(-1), B(available) and C(-1) give the pools [A, C] and [B]. A
            // or C is picked with equal chance, and B can be chosen only when no cover has play
            // count -1.
            if (setSize1 == 1) {
                selected = setNumbers2.get(0);
            } else if (setSize1 > 1) {
                // nextInt(bound) always yields an index in [0, setSize1).
                int index = new Random().nextInt(setSize1);
                if (index < setSize1) {
                    selected = setNumbers2.get(index);
                } else {
                    selected = setNumbers2.get(0);
                }
            } else if (setSize2 == 1) {
                selected = tmp.get(0);
            } else if (setSize2 > 1) {
                int index2 = new Random().nextInt(setSize2);
                if (index2 < setSize2) {
                    selected = tmp.get(index2);
                } else {
                    selected = tmp.get(0);
                }
            }
            if (selected != null) {
                TVCommonLog.isDebug();
                String actualPath = SplashUtils.getInstance().getCoverPath(selected.getImageUrl());
                // An empty path keeps the selection. Only a non-empty path whose file is absent
                // makes the result null, and no other cover is tried.
                if (!TextUtils.isEmpty(actualPath) && !new File(actualPath).exists()) {
                    selected = null;
                }
            }
            return selected;
        }
        return null;
    }

    @Override
    protected void onPostExecute(SplashCover splashCover) {
        super.onPostExecute(splashCover);
        // With no listener the result is dropped; a null result is reported through onNoSplash.
        if (this.listener != null) {
            if (splashCover != null) {
                this.listener.onSplashSelected(splashCover);
            } else {
                this.listener.onNoSplash();
            }
        }
    }

    public void setListener(SplashSelectListener listener) {
        this.listener = listener;
    }


    public interface SplashSelectListener {
        void onNoSplash();

        void onSplashSelected(SplashCover splashCover);
    }
}
