package com.tencent.qqlivetv.tvplayer.model.interact;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * The story line of one chapter: the chapters of the story and the chapter's tree of choices.
 */
public class StoryTree {
    public String chapterId;
    public StoryInfo storyInfo;
    public ArrayList<ChapterData> chapters;
    public ChapterTree tree;

    public String getChapterId() {
        return chapterId;
    }

    public ChapterData getChapter(String id) {
        if (chapters != null && !TextUtils.isEmpty(id)) {
            for (ChapterData chapter : chapters) {
                if (chapter != null && TextUtils.equals(id, chapter.id)) {
                    return chapter;
                }
            }
        }
        return null;
    }

    public StoryChoice findChoice(String choiceId) {
        return tree == null ? null : tree.findChoice(choiceId);
    }

    public StoryChoice findChoiceById(String choiceId) {
        return findChoice(choiceId);
    }

    public StoryChoice getNode(String choiceId) {
        return findChoice(choiceId);
    }

    /**
     * The choice the chapter starts with: the first of its tree.
     */
    public StoryChoice getChoice() {
        return tree == null || tree.choices == null || tree.choices.isEmpty() ? null : tree.choices.get(0);
    }
}
