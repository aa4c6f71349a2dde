package com.tencent.qqlivetv.tvplayer.model.interact;

import android.text.TextUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * A choice of an interactive story: a video of a chapter, and the choices the viewer can go on to
 * from it (nextIds). A choice with none ends the story.
 */
public class StoryChoice {
    public String choiceId;
    public String vid;
    public String cid;
    public String chapterId;
    public String title;
    public String imageUrl;
    public float duration;
    public boolean unlocked = true;
    public ArrayList<String> nextIds;
    /**
     * A title saying where in the story the choice is; a chapter shows the choice's title when this
     * names the chapter's main title.
     */
    public String descTitle;
    /**
     * The chapter tree holding this choice, set when the tree is merged.
     */
    ChapterTree owner;

    public String getDescTitle() {
        return descTitle;
    }

    public String getNodeId() {
        return choiceId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getCid() {
        return cid;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(choiceId) && !TextUtils.isEmpty(vid);
    }

    public boolean isEnding() {
        return nextIds == null || nextIds.isEmpty();
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public ArrayList<String> getChildIds() {
        return nextIds == null ? new ArrayList<>() : nextIds;
    }

    /**
     * Whether the choice of the id can be reached from this one through the choices of its tree.
     */
    public boolean canReach(String targetId) {
        if (TextUtils.isEmpty(targetId)) {
            return false;
        }
        Set<String> seen = new HashSet<>();
        ArrayDeque<StoryChoice> queue = new ArrayDeque<>();
        queue.add(this);
        seen.add(choiceId);
        while (!queue.isEmpty()) {
            StoryChoice choice = queue.poll();
            for (String next : choice.getChildIds()) {
                if (TextUtils.equals(next, targetId)) {
                    return true;
                }
                if (seen.add(next) && owner != null) {
                    StoryChoice nextChoice = owner.findChoice(next);
                    if (nextChoice != null) {
                        queue.add(nextChoice);
                    }
                }
            }
        }
        return false;
    }
}
