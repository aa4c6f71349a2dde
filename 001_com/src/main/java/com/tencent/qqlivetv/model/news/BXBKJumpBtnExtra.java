package com.tencent.qqlivetv.model.news;

/**
 * What the jump button of the select-and-see page leads to: the cover to open, the button's
 * text, and the ids of the playing video reported with the show and the click.
 */
public class BXBKJumpBtnExtra {
    /** Cover id the button opens; the button shows only when it is set. */
    public String jumptocid;
    public String buttontext;
    public String bxbk_id;
    public String cid;
    public String vid;
    /** Id of the channel (video list) the playing video belongs to. */
    public String listid;
}
