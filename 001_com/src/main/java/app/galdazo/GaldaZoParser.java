/*
 * Turns external launch requests into GaldaZoAction objects, and answers quick questions about
 * such intents. A jump URL goes through parseUrlAllowNoActivity, which splits it at "?", "&" and
 * "=" into an action code, a version and string attributes. An Intent goes through parseIntent,
 * which takes the numeric action from the "action" extra or maps the intent's action, then runs
 * the per-code handler from the lazily built static handlers table to copy the matching extras.
 * Both paths then apply the same action 11 and action 7 rewrites. getStayFlag, isStayIntent and
 * isJumpIntent repeat the same splitting on the intent's jump URI to read one value without
 * building an action.
 */
package app.galdazo;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import app.bootstrap2.AppBootstrap;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.value.ValueCastUtil;
import com.tencent.qqlivetv.model.open.GaldaZoAction;
import com.tencent.qqlivetv.model.open.NativeActivityStackTools;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 用于解析外部跳转来的intent
 */
public class GaldaZoParser {
    /**
     * Scheme name kept in a static field; setProto writes it and getProto reads it.
     */
    private static String proto;

    /**
     * 解析URL
     * <pre><code>
     * String url = "androidtv:?action=1&cover_id=YUn8vkwF4yfBVr6"
     * </code></pre>
     * @param urlStr 输入参数的结构应该是</br>
     * {@code ?action= &cover_id=}
     */
    public static GaldaZoAction parseUrl(Activity activity, final String urlStr) {
        // Requires a non-null activity, because the launchedByGlive flag is false; with a null
        // activity the call returns null.
        return parseUrlAllowNoActivity(activity, urlStr, false);
    }

    /**
     * 解析URL
     * <pre><code>
     * String url = "androidtv:?action=1&cover_id=YUn8vkwF4yfBVr6"
     * </code></pre>
     * @param urlStr 输入参数的结构应该是</br>
     * {@code ?action= &cover_id=}
     * @param launchedByGlive 为true时允许activity为null
     */
    public static GaldaZoAction parseUrlAllowNoActivity(Activity activity, String urlStr, boolean launchedByGlive) {
        // The return value of this call is discarded; it has no effect on parsing.
        TVCommonLog.isDebug();
        // 参数为null
        if (TextUtils.isEmpty(urlStr)) {
            TVCommonLog.i("GaldaZoParser", "parse empty!");
            return null;
        }

        // 页面为null时，仅在允许无Activity时继续解析
        if (activity == null && !launchedByGlive) {
            TVCommonLog.i("GaldaZoParser", "activity null!");
            return null;
        }

        // androidtv:?action=1&cover_id=YUn8vkwF4yfBVr6
        // androidtv://?action=1&cover_id=YUn8vkwF4yfBVr6

        final String normalizeScheme = SchemeUtils.normalizeScheme(urlStr);
        // Normalizing happens before the "#Intent" cut and all splitting, so every later check
        // sees the normalized form rather than the caller's raw string.
        urlStr = normalizeScheme;
        // Everything from the first "#Intent" on is dropped, so intent-URI style suffixes never
        // reach the query parser. The trimmed string is also what gets stored in
        // galdaZoAction.url.
        if(urlStr.contains("#Intent")){ // 去掉#Intent之后的部分
            urlStr = urlStr.split("#Intent")[0];
        }

        // 分离 scheme://host 和 query, target
        String[] schemeAndQueryStr = urlStr.split("\\?");
        // Exactly one "?" is required. A URL with a second "?" is rejected. So is one that ends
        // right after "?", because String.split drops trailing empty strings and leaves one piece.
        if (schemeAndQueryStr.length != 2) {
            TVCommonLog.i("GaldaZoParser", "length != 2!");
            return null;
        }
        String schmeAndHostStr = schemeAndQueryStr[0];
        String queryAndTargetStr = schemeAndQueryStr[1];

        // 检查scheme解析
        String[] schemeAndAuthority = schmeAndHostStr.split(":");
        if (schemeAndAuthority.length != 2) {
            return null;
        }
        // 解析可解析的参数
        final GaldaZoAction galdaZoAction = new GaldaZoAction(activity);
        galdaZoAction.url = urlStr;
        galdaZoAction.protoName = schemeAndAuthority[0];
        // Each "&" entry is read as name=value. When a name repeats, the later entry overwrites
        // the earlier one through putAttribute or the field assignment.
        String[] queryParams = queryAndTargetStr.split("&");
        for (int i = 0; i < queryParams.length; i++) {

            if (TextUtils.isEmpty(queryParams[i])) {
                continue;
            }
            int index;
            // Entries with no "=", or with "=" as the first character, are skipped, so "=5" and
            // "flag" are ignored.
            if ((index = queryParams[i].indexOf("=")) <= 0 || index >= queryParams[i].length()) {
                continue;
            }
            String paramName = queryParams[i].substring(0, index);
            String paramValue = queryParams[i].substring(index + 1, queryParams[i].length());
            // A name with an empty value, such as "cover_id=", is skipped entirely rather than
            // stored as an empty attribute.
            if (TextUtils.isEmpty(paramName) || TextUtils.isEmpty(paramValue)) {
                continue;
            }

            // 解析基本的跳转数据
            if (paramName.equalsIgnoreCase("action")) {
                try {
                    int actionCode = Integer.parseInt(paramValue);
                    // When jumpToMe() is true, action 11 is rewritten to 35 and area_id is set to
                    // "me". For example, "action=11" yields actionName 35, while "action=12" stays
                    // 12.
                    if (TvBaseHelper.jumpToMe() && actionCode == 11) {
                        galdaZoAction.actionName = 35;
                        galdaZoAction.putAttribute("area_id", "me");
                    } else {
                        galdaZoAction.actionName = actionCode;
                    }
                } catch (NumberFormatException e) {
                    TVCommonLog.e("GaldaZoParser", "NumberFormatException: " + e.toString());
                    // A non-numeric action such as "action=abc" does not set actionName; it is
                    // kept as an ordinary attribute named by the key as written.
                    galdaZoAction.putAttribute(paramName, paramValue);
                }
            } else if (paramName.equalsIgnoreCase("demandversion")) {
                galdaZoAction.version = paramValue;
            }
            else {
                // 如果是播放地址的话，对url进行解码
                if (paramName.equals("play_url")) {
                    try {
                        // Only play_url is URL-decoded, so an embedded "%3F" or "%26" in it
                        // survives the "?" and "&" splits above. If decoding throws, the raw
                        // encoded value is stored instead.
                        paramValue = URLDecoder.decode(paramValue, "UTF-8");
                        TVCommonLog.i("GaldaZoParser", "parse: decoded url: " + paramValue);
                    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                galdaZoAction.putAttribute(paramName, paramValue);
            }

            // 特例：存入StatElement
            if (paramName.equals("pull_from")) {
                StatUtil.setPullFrom(paramValue);
            }
        }

        // These cover rules run only after the whole query is read, so the order of parameters in
        // the URL does not matter.
        if (!TextUtils.isEmpty(galdaZoAction.getAttribute("cover_id"))) {
            // With the config value 1, a cover jump with action 7 becomes action 1; the default of
            // 0 leaves it unchanged.
            if (ConfigManager.getInstance().getConfigIntValue("is_external_pull_play_jump_detail", 0) == 1) {
                if (galdaZoAction.actionName == 7) {
                    galdaZoAction.actionName = 1;
                }
            }
            String episodeIdx = galdaZoAction.getAttribute("episode_idx");
            String coverPulltype = galdaZoAction.getAttribute("cover_pulltype");
            // With cover_pulltype exactly "3", episode_idx is converted from a 1-based to a
            // 0-based index and clamped at -1. For example, "5" becomes "4", "0" becomes "-1", and
            // "-3" becomes "-1".
            if (!TextUtils.isEmpty(episodeIdx) && !TextUtils.isEmpty(coverPulltype) && coverPulltype.equals("3")) {
                int realEpisodeNumber = -1;

                try {
                    realEpisodeNumber = ValueCastUtil.parseInt(episodeIdx) - 1;
                    realEpisodeNumber = realEpisodeNumber < -1 ? -1 : realEpisodeNumber;
                } catch (NumberFormatException e) {
                    // If parsing throws NumberFormatException, episode_idx is replaced with "-1"
                    // rather than left as the unparseable text.
                    realEpisodeNumber = -1;
                    TVCommonLog.e("GaldaZoParser", "gotoAlbumCover NumberFormatException episodeIdx is " + episodeIdx);
                }
                galdaZoAction.putAttribute("episode_idx", "" + realEpisodeNumber);
            }
        }

        return galdaZoAction;
    }

    /**
     * 提取intent中的plid参数
     */
    private static GaldaZoAction putPlidExtra(Intent intent, GaldaZoAction galdaZoAction) {
        // Copies the plid extra only when it is non-empty, so an existing plid attribute is never
        // cleared by a missing extra.
        final String plid = intent.getStringExtra("plid");
        if (!TextUtils.isEmpty(plid)) {
            galdaZoAction.putAttribute("plid", plid);
        }
        return galdaZoAction;
    }

    /**
     * Fills the given action from a detail intent and returns that same object, or returns null
     * when no positive action code is found. actionName is not set here; parseIntent sets it after
     * this handler returns.
     */
    public static GaldaZoAction parseDetailIntent(Intent intent, GaldaZoAction galdaZoAction) {
        int actionCode = 0;

        String actionCodeStr = intent.getStringExtra("action");
        String prev = "";
        // With no "action" extra, the intent action is mapped through mapDetailPackage. prev
        // remembers it, and that switches where the cover and episode ids are read from further
        // down.
        if (TextUtils.isEmpty(actionCodeStr)) {
            final String action = TvVideoUtils.getActionFromIntent(intent);
            if (TextUtils.isEmpty(action)) {
                return null;
            } else {
                prev = action;
                actionCodeStr = mapDetailPackage(action);
            }
        }
        if (TextUtils.isEmpty(actionCodeStr))
            return null;

        try {
            actionCode = Integer.parseInt(actionCodeStr);
        } catch (NumberFormatException e) {
            actionCode = 0;
            TVCommonLog.e("GaldaZoParser", "NumberFormatException: " + e.toString());
        }
        // The parsed code is only used as a gate: zero, negative or non-numeric values give null.
        if (actionCode <= 0)
            return null;

        String cover_id = intent.getStringExtra("cover_id");
        String demandVersion = intent.getStringExtra("version");
        String episodeIdx = intent.getStringExtra("episode_idx");

        // 管理recTag
        String recTag = AppBootstrap.getPlayerConfig().getIntentAction(intent);
        if (!TextUtils.isEmpty(recTag)) {
            TvBaseHelper.setStringForKey("recTag", recTag);
        }

        // For intents identified by their mapped intent action, cover and episode ids come from
        // the "videoId" and "episodeId" extras instead of "cover_id" and "episode_idx".
        if (prev.length() > 0) {
            cover_id = intent.getStringExtra("videoId");
            episodeIdx = intent.getStringExtra("episodeId");
        }
        if (!TextUtils.isEmpty(cover_id)) {
            //cover_id参数中包含action切分
            if (cover_id.contains("action")) {
                String[] schemeAndQueryStr = cover_id.split("&");
                for (int i = 0; i < schemeAndQueryStr.length; i++) {
                    if (TextUtils.isEmpty(schemeAndQueryStr[i])) {
                        continue;
                    }
                    int index;
                    if ((index = schemeAndQueryStr[i].indexOf("=")) <= 0 || index >= schemeAndQueryStr[i].length()) {
                        continue;
                    }
                    String paramName = schemeAndQueryStr[i].substring(0, index);
                    String paramValue = schemeAndQueryStr[i].substring(index + 1, schemeAndQueryStr[i].length());
                    if (TextUtils.isEmpty(paramName) || TextUtils.isEmpty(paramValue)) {
                        continue;
                    }
                    // 解析基本的跳转数据
                    if (paramName.equalsIgnoreCase("action")) {
                        try {
                            // The embedded action value is only parsed and logged on failure; it
                            // is never stored, and the returned action code still comes from the
                            // intent.
                            Integer.parseInt(paramValue);
                        } catch (NumberFormatException e) {
                            TVCommonLog.i("GaldaZoParser", "parseDetail NumberFormatException");
                        }
                    } else {
                        galdaZoAction.putAttribute(paramName, paramValue);
                    }
                }
            } else {
                // A plain cover_id is stored as is, and the episode extra is converted from
                // 1-based to 0-based. For example, "3" becomes "2", and "0" or non-numeric text
                // becomes "-1".
                galdaZoAction.putAttribute("cover_id", cover_id);
                if (!TextUtils.isEmpty(demandVersion)) {
                    galdaZoAction.version = demandVersion;
                }
                if (!TextUtils.isEmpty(episodeIdx)) {
                    int realEpisodeNumber = -1;
                    try {
                        int episodeNumberInt = Integer.parseInt(episodeIdx);
                        realEpisodeNumber = episodeNumberInt - 1;
                        realEpisodeNumber = realEpisodeNumber < -1 ? -1 : realEpisodeNumber;
                    } catch (NumberFormatException e) {
                        realEpisodeNumber = -1;
                        TVCommonLog.e("GaldaZoParser", "gotoAlbumCover NumberFormatException episodeIdx is " + episodeIdx);
                    }

                    galdaZoAction.putAttribute("episode_idx", "" + realEpisodeNumber);
                }
            }
            String cmdInfo = intent.getStringExtra("cmdInfo");
            // Runs only when a cover id was found. A "vid" entry in cmdInfo becomes video_id and
            // drops episode_idx, so the specific video takes precedence over the episode index.
            Map<String, String> cmdInfoMap = parseCmdInfo(cmdInfo);
            if (cmdInfoMap != null && cmdInfoMap.containsKey("vid")) {
                galdaZoAction.putAttribute("video_id", cmdInfoMap.get("vid"));
                galdaZoAction.removeAttribute("episode_idx");
            }
        }
        return galdaZoAction;
    }

    /**
     * Builds an action from intent extras. The handler for the action code runs first; then
     * actionName is set to the code, or to 35 under the jumpToMe rule, so a handler cannot change
     * the final actionName.
     */
    public static GaldaZoAction parseIntent(Activity activity, Intent intent) throws ClassNotFoundException {
        if (intent == null)
            return null;
        // The handler table is built on first use; every later call reuses the same static
        // SparseArray.
        initHandlers();
        TVCommonLog.isDebug();

        String actionCodeStr = intent.getStringExtra("action");
        int actionCode = -1;

        GaldaZoAction galdaZoAction = new GaldaZoAction(activity);
        // protoName comes from SchemeUtils here rather than from a URL, since an intent carries no
        // scheme text.
        galdaZoAction.protoName = SchemeUtils.getScheme();
        if (TextUtils.isEmpty(actionCodeStr)) {
            final String action = TvVideoUtils.getActionFromIntent(intent);
            if (TextUtils.isEmpty(action)) {
                return null;
            } else {
                actionCodeStr = mapDetailPackage(action);
            }
        }
        if (TextUtils.isEmpty(actionCodeStr))
            return null;

        try {
            actionCode = Integer.parseInt(actionCodeStr);
        } catch (NumberFormatException e) {
            actionCode = 0;
            TVCommonLog.e("GaldaZoParser", "NumberFormatException: " + e.toString());
        }
        if (actionCode <= 0)
            return null;

        if (handlers.get(actionCode) != null) {
            GaldaZoAction tmp = handlers.get(actionCode).handle(intent, galdaZoAction);
            // A handler may return null, as parseDetailIntent does for a missing code. In that
            // case the original, partly filled action is kept instead of aborting the parse.
            if (tmp != null)
                galdaZoAction = tmp;
        }

        TVCommonLog.isDebug();
	    if (TvBaseHelper.jumpToMe() && actionCode == 11) {
            galdaZoAction.actionName = 35;
            galdaZoAction.putAttribute("area_id", "me");
        } else {
            galdaZoAction.actionName = actionCode;
        }

        if (!TextUtils.isEmpty(galdaZoAction.getAttribute("cover_id"))) {
            // The same action 7 to 1 rewrite as in URL parsing, checked against cover_id after the
            // handler has copied extras.
            if (ConfigManager.getInstance().getConfigIntValue("is_external_pull_play_jump_detail") == 1) {
                if (galdaZoAction.actionName == 7) {
                    galdaZoAction.actionName = 1;
                }
            }
        }

        // 特例：存入StatElement
        final String pullFrom = intent.getStringExtra("pull_from");
        if (!TextUtils.isEmpty(pullFrom)) {
            StatUtil.setPullFrom(pullFrom);
        }
        return galdaZoAction;
    }

    /**
     * Per-action-code step of parseIntent. It receives the intent and the action being filled, and
     * returns the action to keep, where null means keep the one passed in.
     */
    interface ActionHandler {
        GaldaZoAction handle(Intent intent, GaldaZoAction galdaZoAction);
    }

    /**
     * Splits cmdInfo on "&" into a map. Unlike the URL parser, it keeps empty values, so "vid="
     * maps to "". Later duplicates overwrite earlier ones. It returns null only for empty input.
     */
    private static Map<String, String> parseCmdInfo(String cmdInfo) {
        if (TextUtils.isEmpty(cmdInfo))
            return null;

        String[] schemeAndQueryStr = cmdInfo.split("&");
        Map<String, String> paramsMap = new HashMap<String, String>();
        for (int i = 0; i < schemeAndQueryStr.length; i++) {
            if (TextUtils.isEmpty(schemeAndQueryStr[i])) {
                continue;
            }
            int index;
            if ((index = schemeAndQueryStr[i].indexOf("=")) <= 0 || index >= schemeAndQueryStr[i].length()) {
                continue;
            }
            String paramName = schemeAndQueryStr[i].substring(0, index);
            String paramValue = schemeAndQueryStr[i].substring(index + 1);
            paramsMap.put(paramName, paramValue);
        }

        return paramsMap;
    }

    /**
     * Copies the five channel-related extras, each only when non-empty, under the same keys.
     */
    private static GaldaZoAction putChannelExtras(Intent intent, GaldaZoAction galdaZoAction) {
        final String channelCode = intent.getStringExtra("channel_code");
        TVCommonLog.isDebug();
        if (!TextUtils.isEmpty(channelCode)) {
            galdaZoAction.putAttribute("channel_code", channelCode);
        }

        final String channelName = intent.getStringExtra("channel_name");
        if (!TextUtils.isEmpty(channelName)) {
            galdaZoAction.putAttribute("channel_name", channelName);
        }
        final String menuName = intent.getStringExtra("menu_name");
        if (!TextUtils.isEmpty(menuName)) {
            galdaZoAction.putAttribute("menu_name", menuName);
        }

        final String channelIdVal = intent.getStringExtra("channel_id_value");
        if (!TextUtils.isEmpty(channelIdVal)) {
            galdaZoAction.putAttribute("channel_id_value", channelIdVal);
        }

        final String actionId = intent.getStringExtra("action_id");
        if (!TextUtils.isEmpty(actionId)) {
            galdaZoAction.putAttribute("action_id", actionId);
        }
        return galdaZoAction;
    }

    private static GaldaZoAction putPidExtra(Intent intent, GaldaZoAction galdaZoAction) {
        final String pid = intent.getStringExtra("pid");
        if (!TextUtils.isEmpty(pid)) {
            galdaZoAction.putAttribute("pid", pid);
        }
        return galdaZoAction;
    }

    /**
     * Copies live_id and video_name when present; used for action code 16.
     */
    private static GaldaZoAction putLiveExtras(Intent intent, GaldaZoAction galdaZoAction) {
        final String liveId = intent.getStringExtra("live_id");
        final String videoName = intent.getStringExtra("video_name");
        if (!TextUtils.isEmpty(liveId)) {
            galdaZoAction.putAttribute("live_id", liveId);
        }
        if (!TextUtils.isEmpty(videoName)) {
            galdaZoAction.putAttribute("video_name", videoName);
        }
        return galdaZoAction;
    }

    /**
     * Copies actionurl and evvivoConfig when present; used for action code 13.
     */
    private static GaldaZoAction putActionUrlExtras(Intent intent, GaldaZoAction galdaZoAction) {
        final String actionUrl = intent.getStringExtra("actionurl");
        final String configInfo = intent.getStringExtra("evvivoConfig");
        if (!TextUtils.isEmpty(actionUrl)) {
            galdaZoAction.putAttribute("actionurl", actionUrl);
        }
        if (!TextUtils.isEmpty(configInfo)) {
            galdaZoAction.putAttribute("evvivoConfig", configInfo);
        }
        return galdaZoAction;
    }

    /**
     * 从intent中提取视频集剧ID和点播ID等数据，存入openJumpAction
     */
    private static GaldaZoAction putCoverExtras(Intent intent, GaldaZoAction galdaZoAction) {
        // Used for action code 7; copies cover_id, video_id and video_name when present, which
        // lets the cover rules in parseIntent see cover_id.
        final String coverId = intent.getStringExtra("cover_id");
        final String videoId = intent.getStringExtra("video_id");
        final String videoName = intent.getStringExtra("video_name");

        if (!TextUtils.isEmpty(coverId)) {
            galdaZoAction.putAttribute("cover_id", coverId);
        }
        if (!TextUtils.isEmpty(videoId)) {
            galdaZoAction.putAttribute("video_id", videoId);
        }
        if (!TextUtils.isEmpty(videoName)) {
            galdaZoAction.putAttribute("video_name", videoName);
        }
        return galdaZoAction;
    }

    private static GaldaZoAction putSearchKeyExtra(Intent intent, GaldaZoAction galdaZoAction) {
        final String searchKey = intent.getStringExtra("search_key");
        if (!TextUtils.isEmpty(searchKey)) {
            galdaZoAction.putAttribute("search_key", searchKey);
        }
        return galdaZoAction;
    }

    /**
     * 自定义的赛程赛果页的赛事id，比赛id和赛程赛果栏目的cateid参数
     * 示例：tvapp://hv/videoDetail?action=18&competition_id=OD_C_ld9rjhsp&match_id=TBS_462291&cateid=201116
     */
    private static GaldaZoAction putCompetitionExtras(Intent intent, GaldaZoAction galdaZoAction) {
        final String competitionId = intent.getStringExtra("competition_id");
        final String matchId = intent.getStringExtra("match_id");
        final String cateId = intent.getStringExtra("cateid");

        if (!TextUtils.isEmpty(competitionId)) {
            galdaZoAction.putAttribute("competition_id", competitionId);
        }
        if (!TextUtils.isEmpty(matchId)) {
            galdaZoAction.putAttribute("match_id", matchId);
        }
        if (!TextUtils.isEmpty(cateId)) {
            galdaZoAction.putAttribute("cateid", cateId);
        }
        return galdaZoAction;
    }

    private static GaldaZoAction putStarNameExtra(Intent intent, GaldaZoAction galdaZoAction) {
        final String starName = intent.getStringExtra("starname");
        if (!TextUtils.isEmpty(starName)) {
            galdaZoAction.putAttribute("starname", starName);
        }
        return galdaZoAction;
    }

    /**
     * Maps exactly two intent action strings to code "1". Anything else gives "", which callers
     * treat as no action and answer with null.
     */
    private static String mapDetailPackage(String packageName) {
        if ("com.tv.tcl.open.detail".equals(packageName) || "com.tv.ktcp.sync.open.detail".equals(packageName)) { return "1"; }

        return "";
    }

    private static GaldaZoAction putTopicExtra(Intent intent, GaldaZoAction galdaZoAction) {
        final String topicId = intent.getStringExtra("topic_id");
        if (!TextUtils.isEmpty(topicId)) {
            galdaZoAction.putAttribute("topic_id", topicId);
        }
        return galdaZoAction;
    }

    /**
     * Fills the code-to-handler table once; a non-null table means it is already built. Action
     * codes with no entry still parse, but copy no extras.
     */
    private static void initHandlers() {
        if (handlers != null)
            return;
        handlers = new SparseArray<ActionHandler>();
        // 频道
        handlers.put(3, (intent, galdaZoAction) -> routeChannel(intent, galdaZoAction));
        // Banner
        handlers.put(6, (intent, galdaZoAction) -> routeTopic(intent, galdaZoAction));
        // 视频详情页
        handlers.put(7, (intent, galdaZoAction) -> routeCover(intent, galdaZoAction));
        handlers.put(9, (intent, galdaZoAction) -> routeSearch(intent, galdaZoAction));
        handlers.put(13, (intent, galdaZoAction) -> routeActionUrl(intent, galdaZoAction));
        handlers.put(14, (intent, galdaZoAction) -> routeStar(intent, galdaZoAction));
        // 自定义句柄
        handlers.put(15, (intent, galdaZoAction) -> routePid(intent, galdaZoAction));
        handlers.put(16, (intent, galdaZoAction) -> routeLive(intent, galdaZoAction));
	    handlers.put(57, (intent, galdaZoAction) -> routePlid(intent, galdaZoAction));
        // 赛程赛果
        handlers.put(18, (intent, galdaZoAction) -> routeCompetition(intent, galdaZoAction));
        // 点播
        handlers.put(1, new ActionHandler() {
            @Override
            public GaldaZoAction handle(Intent intent, GaldaZoAction galdaZoAction) {
                return parseDetailIntent(intent, galdaZoAction);
            }
        });
    }

    /**
     * Each route method forwards to one put method; the lambdas registered in initHandlers call
     * these.
     */
    private static GaldaZoAction routeChannel(Intent intent, GaldaZoAction galdaZoAction) {
        return putChannelExtras(intent, galdaZoAction);
    }

    private static GaldaZoAction routeTopic(Intent intent, GaldaZoAction galdaZoAction) {
        return putTopicExtra(intent, galdaZoAction);
    }

    private static GaldaZoAction routeCover(Intent intent, GaldaZoAction galdaZoAction) {
        return putCoverExtras(intent, galdaZoAction);
    }

    private static GaldaZoAction routeSearch(Intent intent, GaldaZoAction galdaZoAction) {
        return putSearchKeyExtra(intent, galdaZoAction);
    }

    private static GaldaZoAction routeActionUrl(Intent intent, GaldaZoAction galdaZoAction) {
        return putActionUrlExtras(intent, galdaZoAction);
    }

    private static GaldaZoAction routeStar(Intent intent, GaldaZoAction galdaZoAction) {
        return putStarNameExtra(intent, galdaZoAction);
    }

    private static GaldaZoAction routePid(Intent intent, GaldaZoAction galdaZoAction) {
        return putPidExtra(intent, galdaZoAction);
    }

    private static GaldaZoAction routeLive(Intent intent, GaldaZoAction galdaZoAction) {
        return putLiveExtras(intent, galdaZoAction);
    }

	private static GaldaZoAction routePlid(Intent intent, GaldaZoAction galdaZoAction) {
		return putPlidExtra(intent, galdaZoAction);
	}

    private static GaldaZoAction routeCompetition(Intent intent, GaldaZoAction galdaZoAction) {
        return putCompetitionExtras(intent, galdaZoAction);
    }

    /**
     * Null until initHandlers runs; keyed by the numeric action code.
     */
    private static SparseArray<ActionHandler> handlers;
    public static void setProto(String proto) {
        GaldaZoParser.proto = proto;
    }

    /**
     * Returns the last numeric "action" value in the URL, or 0 when the URL is empty, malformed or
     * has none. Unlike parseUrlAllowNoActivity, it does not normalize the scheme or strip
     * "#Intent".
     */
    public static int parseActionCode(String urlStr) {
        TVCommonLog.isDebug();
        // 参数为null
        if (TextUtils.isEmpty(urlStr)) {
            return 0;
        }

        // androidtv:?action=1&cover_id=YUn8vkwF4yfBVr6

        // 分离 scheme://host 和 query, target
        String[] schemeAndQueryStr = urlStr.split("\\?");
        if (schemeAndQueryStr.length != 2) {
            return 0;
        }
        String schmeAndHostStr = schemeAndQueryStr[0];
        String queryAndTargetStr = schemeAndQueryStr[1];

        // 检查scheme解析
        String[] schemeAndAuthority = schmeAndHostStr.split(":");
        if (schemeAndAuthority.length != 2) {
            return 0;
        }

        // 解析可解析的参数
        String[] queryParams = queryAndTargetStr.split("&");
        int actionCode = 0;
        for (int i = 0; i < queryParams.length; i++) {
            if (TextUtils.isEmpty(queryParams[i])) {
                continue;
            }
            int index;
            if ((index = queryParams[i].indexOf("=")) <= 0 || index >= queryParams[i].length()) {
                continue;
            }

            String paramName = queryParams[i].substring(0, index);
            String paramValue = queryParams[i].substring(index + 1, queryParams[i].length());
            if (TextUtils.isEmpty(paramName) || TextUtils.isEmpty(paramValue)) {
                continue;
            }
            // 解析基本的跳转数据
            if (paramName.equalsIgnoreCase("action")) {
                try {
                    // A later numeric action overwrites an earlier one, while a non-numeric one
                    // leaves the previous value in place, so "action=3&action=x" returns 3.
                    actionCode = Integer.parseInt(paramValue);
                } catch (NumberFormatException e) {
                    TVCommonLog.e("GaldaZoParser", "NumberFormatException: " + e.toString());
                }
            }
        }
        return actionCode;
    }

    public static String getProto() {
        return proto;
    }

    /**
     * Resolves a stay flag, starting from TvBaseHelper's value. It checks an explicit "stay_flag"
     * extra, then a query embedded in cover_id, then the jump URI, returning at the first source
     * that settles it.
     */
    public static int getStayFlag(Intent intent) {
        int stayFlag = TvBaseHelper.getStayFlag();
        if (intent == null) {
            return stayFlag;
        }

        if (intent.hasExtra("stay_flag")) {
            // When the extra exists, its int value wins outright; the default is used only if the
            // extra cannot be read as an int.
            return intent.getIntExtra("stay_flag", stayFlag);
        }

        //cover_id参数中包含stay_flag
        if (intent.hasExtra("cover_id")) {
            String cover_id = intent.getStringExtra("cover_id");
            boolean isStay = false;

            // The embedded query is scanned with no early break, so the last stay_flag or
            // "action=4" entry decides. For example, "action=4&stay_flag=2" gives 2, and
            // "stay_flag=2&action=4" gives 0.
            if (!TextUtils.isEmpty(cover_id) && cover_id.contains("action")) {
                String[] schemeAndQueryStr = cover_id.split("&");
                for (int i = 0; i < schemeAndQueryStr.length; i++) {
                    if (TextUtils.isEmpty(schemeAndQueryStr[i])) {
                        continue;
                    }
                    int index;
                    if ((index = schemeAndQueryStr[i].indexOf("=")) <= 0 || index >= schemeAndQueryStr[i].length()) {
                        continue;
                    }
                    String paramName = schemeAndQueryStr[i].substring(0, index);
                    String paramValue = schemeAndQueryStr[i].substring(index + 1, schemeAndQueryStr[i].length());
                    if (TextUtils.isEmpty(paramName) || TextUtils.isEmpty(paramValue)) {

                        continue;
                    }

                    if (TextUtils.equals(paramName, "stay_flag")) {
                        try {
                            stayFlag = Integer.parseInt(paramValue);
                        } catch (NumberFormatException e) {
                            TVCommonLog.e("GaldaZoParser", "NumberFormatException: " + e.toString());
                            // A non-numeric stay_flag is skipped without marking the flag as
                            // found, so the search moves on to the jump URI.
                            continue;
                        }
                        isStay = true;
                    } else if (TextUtils.equals(paramName, "action") && TextUtils.equals(paramValue, "4")) {
                        stayFlag = 0;
                        isStay = true;
                    }
                }
            }

            if (isStay) {
                return stayFlag;
            }
        }

        String uri = TvVideoUtils.getJumpUri(intent);
        if (TextUtils.isEmpty(uri)) {
            return stayFlag;
        }

        // 分离 scheme://host 和 query, target
        String[] schemeAndQueryStr = uri.split("\\?");
        if (schemeAndQueryStr.length != 2) {
            return stayFlag;
        }
        String schmeAndHostStr = schemeAndQueryStr[0];
        String queryAndTargetStr = schemeAndQueryStr[1];

        String stayFlagStr = null;

        // 检查scheme解析
        String[] schemeAndAuthority = schmeAndHostStr.split(":");
        if (schemeAndAuthority.length != 2) {
            return stayFlag;
        }
        String scheme = schemeAndAuthority[0];

        // Only URIs whose scheme matches SchemeUtils.getScheme(), ignoring case, are read; any
        // other scheme keeps the default flag.
        if (TextUtils.isEmpty(scheme) || !scheme.equalsIgnoreCase(SchemeUtils.getScheme())) {
            return stayFlag;
        }
        // 解析可解析的参数
        String[] queryParams = queryAndTargetStr.split("&");
        for (int i = 0; i < queryParams.length; i++) {
            if (TextUtils.isEmpty(queryParams[i])) {
                continue;
            }
            int index;
            if ((index = queryParams[i].indexOf("=")) <= 0 || index >= queryParams[i].length()) {
                continue;
            }
            String paramName = queryParams[i].substring(0, index);
            String paramValue = queryParams[i].substring(index + 1, queryParams[i].length());
            if (TextUtils.isEmpty(paramName) || TextUtils.isEmpty(paramValue)) {

                continue;
            }
            if (TextUtils.equals(paramName, "stay_flag")) {
                stayFlagStr = paramValue;
            } else if (TextUtils.equals(paramName, "action") && TextUtils.equals(paramValue, "4")) {
                stayFlag = 0;
                break;
            }
        }
        // A non-numeric stay_flag value is logged and ignored, keeping whatever stayFlag held
        // before.
        if (!TextUtils.isEmpty(stayFlagStr)) {
            try {
                stayFlag = Integer.parseInt(stayFlagStr);
            } catch (NumberFormatException e) {
                TVCommonLog.e("GaldaZoParser", "Exception: " + e.toString());
            }
        }
        return stayFlag;
    }

    /**
     * action=4: 保持当前状态，不跳转页面
     */
    public static boolean isStayIntent(Intent intent) {
        if (intent == null) {
            return false;
        }

        // The jump URI is preferred. Only when it is empty are the "action" extra and then the
        // "app_path" extra consulted.
        String uri = TvVideoUtils.getJumpUri(intent);
        if (TextUtils.isEmpty(uri)) {
            String actionCodeStr = intent.getStringExtra("action");
            if (!TextUtils.isEmpty(actionCodeStr) && TextUtils.equals(actionCodeStr, "4")) {
                return true;
            }
            uri = intent.getStringExtra("app_path");
            if (TextUtils.isEmpty(uri)) {
                return false;
            }
        }

        // 分离 scheme://host 和 query, target
        String[] schemeAndQueryStr = uri.split("\\?");
        if (schemeAndQueryStr.length != 2) {
            return false;
        }
        String schmeAndHostStr = schemeAndQueryStr[0];
        String queryAndTargetStr = schemeAndQueryStr[1];

        // 检查scheme解析
        String[] schemeAndAuthority = schmeAndHostStr.split(":");
        if (schemeAndAuthority.length != 2) {
            return false;
        }
        String scheme = schemeAndAuthority[0];

        // The scheme must match SchemeUtils.getScheme(), ignoring case, or the intent is not a
        // stay intent.
        if (TextUtils.isEmpty(scheme) || !scheme.equalsIgnoreCase(SchemeUtils.getScheme())) {
            return false;
        }
        String actionCodeStr = "";

        // 解析可解析的参数
        String[] queryParams = queryAndTargetStr.split("&");
        for (int i = 0; i < queryParams.length; i++) {
            if (TextUtils.isEmpty(queryParams[i])) {
                continue;
            }
            int index;
            if ((index = queryParams[i].indexOf("=")) <= 0 || index >= queryParams[i].length()) {
                continue;
            }
            String paramName = queryParams[i].substring(0, index);
            // 未找到action时，保留的是最后一个参数名
            actionCodeStr = paramName;
            String paramValue = queryParams[i].substring(index + 1, queryParams[i].length());
            if (TextUtils.isEmpty(paramName) || TextUtils.isEmpty(paramValue)) {

                continue;
            }
            if (paramName.equalsIgnoreCase("action")) {
                actionCodeStr = paramValue;
                break;
            }
        }
        // The comparison is exact text, so "action=4" is a stay intent while "action=04" or
        // "action=4 " is not.
        return (!TextUtils.isEmpty(actionCodeStr)) && TextUtils.equals(actionCodeStr, "4");
    }

    /**
     * True when the intent should trigger a page jump: a positive action code or a recognized
     * detail intent action. Intents whose action is "frame_action" or the stack-switch action are
     * excluded first.
     */
    public static boolean isJumpIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        String action = intent.getAction();
        if ("frame_action".equals(action) || NativeActivityStackTools.SWITCH_STACK.equals(action)) {
            return false;
        }
        String uri = TvVideoUtils.getJumpUri(intent);
        // The extras are checked only when there is no jump URI. With a URI present, its query
        // alone decides, even if the "action" extra is positive.
        if (TextUtils.isEmpty(uri)) {
            String actionCodeStr = intent.getStringExtra("action");
            if (isPositiveActionCode(actionCodeStr)) {
                return true;
            }
            action = TvVideoUtils.getActionFromIntent(intent);
            if ("com.tv.tcl.open.detail".equals(action) || "com.tv.ktcp.sync.open.detail".equals(action)) {
                return true;
            }
            uri = intent.getStringExtra("app_path");
            if (TextUtils.isEmpty(uri)) {
                return false;
            }
        }
        // 分离 scheme://host 和 query, target
        String[] schemeAndQueryStr = uri.split("\\?");
        if (schemeAndQueryStr.length != 2) {
            return false;
        }
        String schmeAndHostStr = schemeAndQueryStr[0];
        String queryAndTargetStr = schemeAndQueryStr[1];

        // 检查scheme解析
        String[] schemeAndAuthority = schmeAndHostStr.split(":");
        if (schemeAndAuthority.length != 2) {
            return false;
        }
        String scheme = schemeAndAuthority[0];

        // Any scheme other than SchemeUtils.getScheme(), compared ignoring case, makes the intent
        // a non-jump.
        if (TextUtils.isEmpty(scheme) || !scheme.equalsIgnoreCase(SchemeUtils.getScheme())) {
            return false;
        }
        String actionCodeStr = "";

        // 解析可解析的参数
        String[] queryParams = queryAndTargetStr.split("&");
        for (int i = 0; i < queryParams.length; i++) {
            if (TextUtils.isEmpty(queryParams[i])) {
                continue;
            }
            int index;
            if ((index = queryParams[i].indexOf("=")) <= 0 || index >= queryParams[i].length()) {
                continue;
            }
            String paramName = queryParams[i].substring(0, index);
            // 未找到action时，保留的是最后一个参数名
            actionCodeStr = paramName;
            String paramValue = queryParams[i].substring(index + 1, queryParams[i].length());
            if (TextUtils.isEmpty(paramName) || TextUtils.isEmpty(paramValue)) {

                continue;
            }
            if (paramName.equalsIgnoreCase("action")) {
                actionCodeStr = paramValue;
                break;
            }
        }
        if (isPositiveActionCode(actionCodeStr)) {
            return true;
        }
        return false;
    }

    /**
     * True only for text that parses to an int above zero. For example, "7" is true, while "0",
     * "-2", "abc" and "99999999999" are false, the last because parseInt throws on overflow.
     */
    private static boolean isPositiveActionCode(String actionCodeStr) {
        if (!TextUtils.isEmpty(actionCodeStr)) {
            int actionCode;
            try {
                actionCode = Integer.parseInt(actionCodeStr);
            } catch (NumberFormatException e) {
                actionCode = 0;
                TVCommonLog.e("GaldaZoParser", "NumberFormatException: " + e.toString());
            }
            if (actionCode > 0) {
                return true;
            }
        }
        return false;
    }
}
