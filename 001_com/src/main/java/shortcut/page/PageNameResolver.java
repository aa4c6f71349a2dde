/*
 * Turns page actions into page-name strings. resolvePageName switches on the action type: type 1
 * goes through the pageNameOf id table, type 2 knows one hard-coded id, and any other type, or a
 * null action, yields an empty string. pageNameOf is a flat id-to-name table whose default is
 * UNKNOWNPAGE. isPlayerPage is a separate id check.
 */
package shortcut.page;

import app.vip.PageData2;

public class PageNameResolver {

    public static String resolvePageName(PageData2.Action2 action) {
        // An empty string, not null, signals "unknown" so callers can test for it with isEmpty.
        if (action == null) {
            return "";
        }

        // Only type 1 uses the table. For example, type 2 with id 47 returns an empty string, even
        // though pageNameOf(47) is FeedBackNewActivity.
        switch (action.type) {
            case 1:
                return pageNameOf(action.actionId);
            case 2:
                // Every type-2 id other than 1 leaves this inner switch with no match, falls out
                // of the outer switch and reaches the empty-string return.
                switch (action.actionId) {
                    case 1:
                        return "FeedBackNewActivity";
                }

        }
        return "";
    }


    /**
     * actionid对应的页面名
     */
    public static String pageNameOf(int actionId) {
        // Unlike resolvePageName, this never returns an empty string; any unlisted id gives
        // UNKNOWNPAGE.
        switch (actionId) {
            case 1:
                return "DETAILPAGE";
            case 3:
                return "CHANNELPAGE";
            case 4:
                return "HOMEPAGE";
            case 6:
                return "TOPICPAGE";
            case 7:
                return "player";
            case 8:
                return "player_tv";
            case 9:
                return "SEARCHPAGE";
            case 10:
            // Ids 10, 11 and 12 share PERSONLAPAGE, as do 45, 48, 49 and 50 further down.
            case 11:
            case 12:
                return "PERSONLAPAGE";
            case 13:
                return "PAY_WITH_CARD";
            case 14:
                return "STARDETAIL";
            case 15:
                return "LIVE_DETAIL_PAGE";
            case 16:
                return "LIVE_PLAYER";
            case 30:
                return "STAR_PAGE";
            case 31:
                return "STAR_SECTION_PAGE";
            case 18:
                return "SportMatchActivity";
            case 27:
                return "SportPlayerDetailActivity";
            case 26:
                return "SportTeamDetailActivity";
            case 35:
                return "SELECTIONPAGE";
            case 38:
                return "ERRORPAGE";
            case 22:
                return "RANDOM_ONE_COVER";
            case 23:
                return "RANDOM_VIP";
            case 46:
                return "WONDERFUL_ACTIVITY";
            case 59:
                return "SEARCHCATEGORY_PAGE";
            case 40:
                return "ImageSlideActivity";
            case 43:
                return "MULTISCREENDATALISTPAGE";
            case 65:
                return "TVMASTER";
            case 57:
                return "PLAYLISTPAGE";
            case 28:
                return "H5PAGE";
            case 33:
                return "YoungMvActivity";
            case 51:
                return "ChargeActivity";
            case 44:
                return "CHILDREN_HISTORY";
            case 49:
            case 45:
            case 48:
            case 50:
                return "PERSONLAPAGE";
            case 53:
                return "LoginActivity";
            case 54:
                return "Login4KActivity";
            case 62:
                return "NOCOPYRIGHTPAGE";
            case 69:
                return "FANFRAME_PAGE";
            case 61:
                return "RECOMMENDLIST_PAGE";
            case 67:
                return "RECOMMEND_PAGE";
            case 39:
                return "CHILDREN_CHANNEL_PAGE";
            case 47:
                return "FeedBackNewActivity";
            case 56:
                return "AD_WEBVIEW";
            case 68:
                return "DLAPKLaunchActivity";
            case 70:
                return "PushMsgActivity ";
            default:
                return "UNKNOWNPAGE";
        }
    }


    /**
     * Only ids 7, 13, 28 and 51 return true. pageNameOf(8) is player_tv, yet isPlayerPage(8) is
     * false, so this check does not follow the name table.
     */
    public static boolean isPlayerPage(int actionId) {
        return actionId == 7 || actionId == 13 || actionId == 28 || actionId == 51;
    }
}
