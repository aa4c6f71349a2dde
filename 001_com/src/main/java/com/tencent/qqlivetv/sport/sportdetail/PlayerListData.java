package com.tencent.qqlivetv.sport.sportdetail;

/**
 * The player list tab of a sport detail page.
 */
public class PlayerListData extends SportGroupData {
}
