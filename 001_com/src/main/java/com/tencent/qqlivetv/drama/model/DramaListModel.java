package com.tencent.qqlivetv.drama.model;

import com.tencent.qqlivetv.windowplayer.constants.PlayerType;

/**
 * Play model of the drama list page (DramaListActivity): a drama player model whose covers play in
 * the drama_list player; the page's list (DramaListFragment) shows its cards.
 */
public class DramaListModel extends DramaPlayerModel {

    public DramaListModel(String tag) {
        super(tag, PlayerType.drama_list);
    }
}
