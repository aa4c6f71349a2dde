/*
 * Maps an action, or a bare action id, to a page name string. For actions of type 1 the id is
 * looked up in a fixed table, which returns "UNKNOWNPAGE" for ids it does not list. Type 2 has its
 * own single entry, and every other case yields "".
 */
package com.tencent.qqlivetv.midelia.report;

import com.tencent.qqlivetv.midelia.data.ZdataTemp;

public class ActionIdConverter {

    /**
     * A null action gives ""; type 1 uses the id table; type 2 maps only id 1, to
     * "FeedBackNewActivity". So type 2 with id 47 gives "", even though the table maps 47 to that
     * same name.
     */
    public static String getPageNameByAction(ZdataTemp.Action action) {
        if(action == null) return "";
        if(action.type == 1) {
            return getPageNameByActionid(action.actionid);
        } else if(action.type == 2){
            switch (action.actionid) {
                case 1:
                    return "FeedBackNewActivity";
            }
        }
        return "";
    }

    public static String getPageNameByActionid(int actionid) {
        // Ids the table does not list, including 0, keep this default, so they give the same
        // result as -1.
        String targetpagename = "UNKNOWNPAGE";
        switch (actionid) {
            case -1:
                targetpagename = "UNKNOWNPAGE";
                break;
            case 1:
                targetpagename = "DETAILPAGE";
                break;
            case 3:
                targetpagename = "CHANNELPAGE";
                break;
            case 4:
                targetpagename = "HOMEPAGE";
                break;
            case 6:
                targetpagename = "TOPICPAGE";
                break;

            case 7:
                targetpagename = "player";
                break;

            case 8:
                targetpagename = "player_tv";
                break;

            case 9:
                targetpagename = "SEARCHPAGE";
                break;

            // Ids 10, 11, 12, 45, 48, 49 and 50 all map to "PERSONLAPAGE", so a name cannot be
            // mapped back to a single id.
            case 12:
                targetpagename = "PERSONLAPAGE";
                break;

            case 10:
            case 11:
            case 45:
                targetpagename = "PERSONLAPAGE";
                break;
            case 48:
            case 49://收藏页
            case 50://历史页
                targetpagename = "PERSONLAPAGE";
                break;

            // Cases are matched by value, not position, so their out-of-numeric order has no
            // effect on the result.
            case 13:
                targetpagename = "PAY_WITH_CARD";
                break;

            case 16:
                targetpagename = "LIVE_PLAYER";
                break;

            case 15:
                targetpagename = "LIVE_DETAIL_PAGE";
                break;

            case 14:
                targetpagename = "STARDETAIL";
                break;
            case 28:
                targetpagename = "H5PAGE";
                break;
            case 22:
                targetpagename = "RANDOM_ONE_COVER";
                break;
            case 23:
                targetpagename = "RANDOM_VIP";
                break;
            case 31:
                targetpagename = "STAR_SECTION_PAGE";
                break;
            case 30:
                targetpagename = "STAR_PAGE";
                break;
            case 18:
                targetpagename = "SportMatchActivity";
                break;
            case 32:
                targetpagename = "TimelineNewsActivity";
                break;
            case 33:
                targetpagename = "SelectAndSeeActivity";
                break;
            case 35:
                targetpagename = "SELECTIONPAGE";
                break;
            case 29:
                targetpagename = "RotatePlayerActivity";
                break;

            case 38:
                targetpagename = "ERRORPAGE";
                break;
            case 62:
                targetpagename = "NOCOPYRIGHTPAGE";
                break;
            case 57:
                targetpagename = "PLAYLISTPAGE";
                break;
            // A default placed mid-switch still runs only when no case matches; the cases after it
            // (58 through 70) stay reachable, and the break leaves "UNKNOWNPAGE".
            default:
                break;

            case 58:
                targetpagename = "MovieComingActivity";
                break;
            case 61:
                targetpagename = "RECOMMENDLIST_PAGE";
                break;
            case 46:
                targetpagename = "WONDERFUL_ACTIVITY";
                break;
            case 47:
                // Same name as type-2 action id 1 in getPageNameByAction, reached here through
                // type-1 id 47.
                targetpagename = "FeedBackNewActivity";
                break;
            case 59:
                targetpagename = "SEARCHCATEGORY_PAGE";
                break;
            case 53:
                targetpagename = "LoginActivity";
                break;
            case 51:
                targetpagename = "ChargeActivity";
                break;
            case 39:
                targetpagename = "CHILDREN_CHANNEL_PAGE";
                break;
            case 54:
                targetpagename = "Login4KActivity";
                break;
            case 43:
                targetpagename = "MULTISCREENDATALISTPAGE";
                break;
            case 40:
                targetpagename = "ImageSlideActivity";
                break;
            case 44:
                targetpagename = "CHILDREN_HISTORY";
                break;
            case 69:
                targetpagename = "FANFRAME_PAGE";
                break;
            case 27:
                targetpagename = "SportPlayerDetailActivity";
                break;
            case 26:
                targetpagename = "SportTeamDetailActivity";
                break;
            case 25:
                targetpagename = "SportPlayersActivity";
                break;
            case 24:
                targetpagename = "SportTeamsActivity";
                break;

            case 93:
                targetpagename = "YoungMvActivity";
                break;

            case 56:
                targetpagename = "AD_WEBVIEW";
                break;

            case 65:
                targetpagename = "TVMASTER";
                break;
            case 67:
                targetpagename = "RECOMMEND_PAGE";
                break;
            case 68:
                targetpagename = "DLAPKLaunchActivity";
                break;

           // Id 70 is the last entry; anything past the listed ids falls to the default above.
           case 70:
                targetpagename = "PushMsgListActivity";
                break;
        }

        // Never null, because every path keeps either the default or a fixed string.
        return targetpagename;
    }



}
