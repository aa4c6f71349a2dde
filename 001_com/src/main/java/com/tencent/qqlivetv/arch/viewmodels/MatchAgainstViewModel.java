/*
 * Base for match cards that poll for updates to one match and redraw when an update with the same
 * match id arrives. getRefreshInterval gives 5 while matchStatus is 1 and 20 otherwise, and
 * polling stops once matchStatus is 2 or there is no match info. Each accepted update is copied
 * into the MatchViewInfo from getMatchInfo, and its report data is merged into the item's.
 * Subclasses then redraw in bindMatchInfo. Scores are rendered as bitmaps by TextBitmapRenderer
 * from a number image asset and shown in ImageSwitchers whose children come from setImageFactory.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.MatchViewInfo;
import com.lanvenex.video.data.jce.updateMatchState.SingleMatchUpdate;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;

import app.util.TextBitmapRenderer;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public abstract class MatchAgainstViewModel extends BaseMatchPollingViewModel<MatchViewInfo> {
    private static final String TAG = "MatchAgainstViewModel";
    /**
     * Never assigned in this class; whatever a subclass stores is stopped and dropped in onStop2.
     */
    protected AnimationDrawable animationDrawable;
    /**
     * Stays null until loadNumberDrawable succeeds; while it is null, showScore draws nothing.
     */
    private BitmapDrawable numberDrawable;

    @Override
    protected Class<MatchViewInfo> getDataClass() {
        return MatchViewInfo.class;
    }

    @Override
    protected int getRefreshInterval() {
        // Example: matchStatus 1 gives 5, and any other status such as 0 or 2 gives 20.
        return getMatchInfo().matchStatus == 1 ? 5 : 20;
    }

    @Override
    protected boolean shouldContinuePolling() {
        MatchViewInfo matchViewInfo = getMatchInfo();
        return matchViewInfo != null && matchViewInfo.matchStatus != 2;
    }

    @Override
    protected void onMatchDataUpdated(SingleMatchUpdate data, int requestType) {
        super.onMatchDataUpdated(data, requestType);
        MatchViewInfo matchViewInfo = getMatchInfo();
        // Drops null updates, updates that arrive before match info exists, and updates whose
        // strMatchId differs from matchId.
        if (data == null || matchViewInfo == null || !TextUtils.equals(matchId, data.strMatchId)) {
            return;
        }
        matchViewInfo.matchStatus = data.iMatchState;
        // Example: strQuarter "Q3" and strQuarterTime "05:12" give "Q3 05:12"; the space is always
        // inserted, even when both parts are empty.
        matchViewInfo.matchDesc = data.strQuarter + " " + data.strQuarterTime;
        matchViewInfo.liveWording = data.strLiveState;
        matchViewInfo.liveImage = data.strLivePic;
        if (matchViewInfo.againstMatchInfo != null) {
            // Only an all-digit goal string is parsed, so "3" becomes 3. An empty string or "-1"
            // fails the checks and resets the score to 0.
            if (! TextUtils.isEmpty(data.strLeftGoal) && TextUtils.isDigitsOnly(data.strLeftGoal)) {
                matchViewInfo.againstMatchInfo.leftTeamInfo.teamScore = Integer.parseInt(data.strLeftGoal);
            } else {
                matchViewInfo.againstMatchInfo.leftTeamInfo.teamScore = 0;
            }

            if (! TextUtils.isEmpty(data.strRightGoal) && TextUtils.isDigitsOnly(data.strRightGoal)) {
                matchViewInfo.againstMatchInfo.rightTeamInfo.teamScore = Integer.parseInt(data.strRightGoal);
            } else {
                matchViewInfo.againstMatchInfo.rightTeamInfo.teamScore = 0;
            }
        }
        // Report data is merged before bindMatchInfo redraws, so the refreshed view reports the
        // new values.
        mergeReportInfo(data.dtReportInfo);
        bindMatchInfo(matchViewInfo);
    }

    protected abstract MatchViewInfo getMatchInfo();

    protected abstract void bindMatchInfo(MatchViewInfo matchViewInfo);

    /**
     * Copies every key from the update's reportData into the item's report map. Keys that already
     * exist are overwritten. Nothing happens when the update has no report data.
     */
    private void mergeReportInfo(DTReportInfo reportInfo) {
        DTReportInfo itemReport = getDtReportInfo();
        if (reportInfo != null && reportInfo.reportData != null) {
            if (itemReport == null) {
                itemReport = new DTReportInfo();
            }
            if (itemReport.reportData == null) {
                itemReport.reportData = new HashMap<>();
            }
            for (String key : reportInfo.reportData.keySet()) {
                itemReport.reportData.put(key, reportInfo.reportData.get(key));
            }
            // Runs only when report data was present, so Datong re-reads the root view's report
            // info.
            DatongReportHelper.refreshView(getRootView());
        }
    }

    protected void setImageFactory(ImageSwitcher switcher) {
        // Each view the switcher asks for comes from createImageView, sized to fill the switcher.
        switcher.setFactory(() -> createImageView(switcher));
    }

    protected void loadNumberDrawable(Context context) {
        InputStream inputStream = null;
        try {
            // The stream is closed in finally whether decoding succeeds or fails; an IOException
            // is only logged and leaves numberDrawable null.
            inputStream = context.getAssets().open("livematch/match_number_22x40.png");
            if (inputStream != null) {
                numberDrawable = (BitmapDrawable) Drawable.createFromStream(inputStream, "");
            }
        } catch (IOException ex) {
            TVCommonLog.e(TAG, "initScoreDrawable ERROR: " + ex.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    TVCommonLog.e(TAG, "initScoreDrawable ERROR: " + ex.getMessage());
                }
            }
        }
    }

    /**
     * Draws the decimal text of score through the number drawable and swaps it into the switcher.
     * Example: score 12 renders "12". When rendering yields no bitmap, the current image stays.
     */
    protected void showScore(ImageSwitcher imageSwitcher, int score) {
        if (numberDrawable == null) {
            return;
        }

        String strScore = String.valueOf(score);
        if (!TextUtils.isEmpty(strScore)) {
            // 22 and 40 match the size carried in the asset's name.
            Bitmap bitmap = TextBitmapRenderer.createTextBitmap(numberDrawable, 22, 40, strScore);
            if (bitmap != null) {
                imageSwitcher.setImageDrawable(new BitmapDrawable(imageSwitcher.getContext().getResources(), bitmap));
            }
        }
    }

    @Override
    protected void onLifecycleStart(TVLifecycleOwner lifecycleOwner) {
        super.onLifecycleStart(lifecycleOwner);
    }

    @Override
    @SuppressLint({"NetworkClearLack", "ViewModelSetCallbackLack"})
    protected void onLifecycleStop(TVLifecycleOwner lifecycleOwner) {
        super.onLifecycleStop(lifecycleOwner);
    }

    @Override
    protected void onStop2() {
        super.onStop2();

        // Stops any running animation and releases it, so a later start needs a fresh
        // AnimationDrawable.
        if (animationDrawable != null) {
            animationDrawable.stop();
            animationDrawable = null;
        }

    }

    /**
     * Static so the factory lambda holds only the switcher. Each child gets MATCH_PARENT in both
     * directions.
     */
    private static View createImageView(ImageSwitcher switcher) {
        ImageView imageView = new TVCompatImageView(switcher.getContext());
        imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return imageView;
    }
}
