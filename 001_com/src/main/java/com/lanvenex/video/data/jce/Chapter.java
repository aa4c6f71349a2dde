/*
 * A Video flagged as a chapter. Its title comes from the current story choice held by the
 * InteractDataManager singleton, falling back to the ordinary video title.
 */
package com.lanvenex.video.data.jce;

import android.text.TextUtils;

import com.tencent.qqlivetv.tvplayer.model.InteractDataManager;
import com.tencent.qqlivetv.tvplayer.model.interact.StoryChoice;

public class Chapter extends Video {

    public Chapter() {
        this.isChapter = true;
    }

    @Override
    public String getTitle() {
        // With no current choice or an empty choice title, the default title is used. Otherwise
        // the choice title wins when its description title is empty or equals mainTitle. Example:
        // title "A", descTitle "B", mainTitle "C" falls through to super.getTitle().
        StoryChoice info = getInteractData();
        if (info == null) {
            return super.getTitle();
        }

        String title = info.title;
        if (TextUtils.isEmpty(title)) {
            return super.getTitle();
        }

        String descTitle = info.getDescTitle();
        if (!TextUtils.isEmpty(title)) {
            if (TextUtils.isEmpty(descTitle)) {
                return title;
            } else {
                if (TextUtils.equals(descTitle, mainTitle)) {
                    return title;
                }
            }
        }
        return super.getTitle();
    }

    public String getDefaultTitle() {
        return super.getTitle();
    }

    /**
     * The choice lives in a singleton rather than in this object, so every Chapter reads and
     * writes the same current choice.
     */
    public StoryChoice getInteractData() {

        return InteractDataManager.getInstance().getCurrentChoice();
    }

    public void setInteractData(StoryChoice interactData) {
        InteractDataManager.getInstance().setCurrentChoice(interactData);
    }
}
