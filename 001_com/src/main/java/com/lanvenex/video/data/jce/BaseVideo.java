package com.lanvenex.video.data.jce;

import app.player.base.Episode;

/**
 * What every playable item of an episode list has: its video id, the text shown for it in a
 * number list (e.g. its episode number), its position, whether it is paid content and its pay
 * state, and, from {@link Episode}, its title.
 */
public class BaseVideo extends Episode {
    public String vid;
    /** Id of the item (cover, column) the item belongs to. */
    public String parentId;
    /** The short text an episode-number list shows for the item. */
    public String displayTitle;
    /**
     * Position in its list; -1 marks that no position has been set.
     */
    public int index = -1;
    /** Whether the item is paid content. */
    public boolean isPaid = false;
    public int payStatus;
    public int payType;

    public String getVid() {
        return vid;
    }

    public boolean isPaid() {
        return isPaid;
    }

    /** The text shown over the item while it is selected in a number list: its title. */
    public String getPromptText() {
        return title;
    }
}
