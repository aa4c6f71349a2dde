package com.tencent.qqlivetv.sport.sportdetail;

import com.lanvenex.video.data.jce.match.PlayerInfo;

/**
 * The player detail tab of a sport detail page: its items, menu and picture, and the player shown.
 */
public class PlayerGroupData extends SportGroupData {
    private PlayerInfo playerInfo;

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }
}
