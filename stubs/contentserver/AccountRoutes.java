// Part of the content server stand-in (see ContentServer): the sign-in service's plain stand-in,
// and the login config. The sign-in service hands out web-socket ids (tokens of its own making)
// that a TV's login QR code carries (its picture drawn from the address it asks for); the TV
// polls with its token and hears "not scanned yet" until a phone scans the code and confirms,
// and then an account of the stand-in's own making (a name and ids); the account's VIP, login and
// mine panels (no VIP: the stand-in sells nothing), the history page's filter row, a play's trial, the
// player's pay panel and the pages' status bar. No phone reaches this machine: a test's own call, on
// the paths under /account-standin/ that only tests call, is the phone's scan and confirm. The "me" pages'
// follow panel (the signed-in user's follows) and the posters an empty history or follow list
// recommends (the catalog's covers).
package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanvenex.video.data.jce.statusBarAccess.Result;
import com.tencent.qqlivetv.statusbar.data.GetItemResponse;
import com.tencent.qqlivetv.statusbar.data.Item;
import com.tencent.qqlivetv.statusbar.data.ItemGroup;
import com.tencent.qqlivetv.statusbar.data.LogoTextInfo;
import com.tencent.qqlivetv.statusbar.data.RichInfo;
import com.tencent.qqlivetv.statusbar.data.Text;
import com.lanvenex.video.data.jce.comm_page.CommPageResp;
import com.lanvenex.video.data.jce.comm_page.PageContent;
import com.lanvenex.video.data.jce.comm_page.PageData;
import com.lanvenex.video.data.jce.trialActQuery.PreAuthData;
import com.lanvenex.video.data.jce.trialActQuery.PreViewButton;
import com.lanvenex.video.data.jce.trialActQuery.TrialActHvRsp;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.DimensionOption;
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineFillInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.data.jce.vipPannelInfo.AvatarPanel;
import com.lanvenex.video.data.jce.vipPannelInfo.CyneZoV2;
import com.lanvenex.video.data.jce.vipPannelInfo.LoginPanel;
import com.lanvenex.video.data.jce.vipPannelInfo.PanelCard;
import com.lanvenex.video.data.jce.vipPannelInfo.PanelInfo;
import com.lanvenex.video.data.jce.vipPannelInfo.PanelResp;
import com.lanvenex.video.data.jce.vipPannelInfo.PanelResp2;
import com.lanvenex.video.data.jce.vipPannelInfo.VipInfo;
import com.lanvenex.video.data.jce.vipPannelInfo.VipInfoPanel;
import com.lanvenex.video.data.jce.vipPannelInfo.VipPanelButton;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayHeaderInfo;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayItemDetailInfo;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayItemInfo;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayPanelInfo;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayPanelInfoRsp;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.SimpleItemInfo;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay.SinglePayData;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay.SinglePayTicketPanelInfo;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay.SinglePayTicketPanelRsp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class AccountRoutes {
    /** Each token and each account of one run get their own number. */
    private static final AtomicLong SEQUENCE = new AtomicLong(System.currentTimeMillis() % 100000);

    /** The login of one QR code: its token, the messages the TV has to hear, and the account. */
    private static final class Ticket {
        final String token;
        final List<JsonObject> messages = new ArrayList<>();
        JsonObject account;

        Ticket(String token) {
            this.token = token;
        }
    }

    /** The tickets, by the token that the TV polls with. */
    private static final Map<String, Ticket> TICKETS = new ConcurrentHashMap<>();

    /**
     * The roles of each account the stand-in made (its main role and a child role), by the vuserid
     * of each role: a family shares one list.
     */
    private static final Map<String, List<JsonObject>> ROLES = new ConcurrentHashMap<>();

    private AccountRoutes() {
    }

    static void register(Map<String, ContentServer.Route> routes) {
        routes.put("/trpc.kt_st_multiscreen.uuid.UUID/GenerateWSID", AccountRoutes::generateIds);
        routes.put("/i-tvbin/multiscreen/polling/pull", AccountRoutes::poll);
        routes.put("/i-tvbin/cfg/get_cfg", AccountRoutes::config);
        routes.put("/trpc.kt_st_login.user_switch.UserSwitch/GetUserList", AccountRoutes::roles);
        routes.put("/trpc.kt_st_login.user_switch.UserSwitch/GetLoginStatus", AccountRoutes::loginStatus);
        routes.put("/trpc.kt_st_login.login_logic.LoginLogic/Logout", AccountRoutes::logout);
        routes.put("/v3/video/view_history", AccountRoutes::history);
        routes.put("/v3/video/follow_video", AccountRoutes::follows);
        routes.put("/i-tvbin/qtv_video/pages/view_history_page", AccountRoutes::historyPage);
        routes.put("/ktweb/pay/proxy/proxy_tvpay", AccountRoutes::payPage);
        routes.put("/i-tvbin/pay/single_pay_ticket_panel", AccountRoutes::ticketPanel);
        routes.put("/i-tvbin/pay/vip_status_line", AccountRoutes::statusBar);
        routes.put("/i-tvbin/pay/trial_act", AccountRoutes::trialAct);
        routes.put("/i-tvbin/pay/get_pay_panel", AccountRoutes::payPanel);
        routes.put("/i-tvbin/qtv_video/home_page/vip_panel_info", AccountRoutes::vipPanel);
        routes.put("/i-tvbin/login/qrencode", AccountRoutes::qrEncode);
        routes.put("/i-tvbin/qtv_video/follow_pannel/get_follow_pannel", AccountRoutes::followPanel);
        routes.put("/i-tvbin/qtv_video/follow_empty_recommend/get_recommend_data", AccountRoutes::emptyRecommend);
        routes.put("/account-standin/scan", AccountRoutes::scan);
        routes.put("/account-standin/confirm", AccountRoutes::confirm);
    }

    /** batch_size -> that many new tokens (DynamicWsIdRequest reads result.code and wsids). */
    static Answer generateIds(Request request, Catalog catalog) {
        final JsonObject answer = new JsonObject();
        final int count = request.intParam("batch_size", 1);
        final JsonArray ids = new JsonArray();
        for (int i = 0; i < count; i++) {
            ids.add("ws" + SEQUENCE.incrementAndGet() + "_" + Long.toHexString(System.nanoTime()));
        }
        answer.add("result", result("code", 0, ""));
        answer.add("wsids", ids);
        return Answer.json(answer);
    }

    /**
     * dev_id (the QR code's token) and ack_seq -> the messages the TV has not heard yet, as
     * PushMsgPollRequest reads them: result.code, the next poll's delay, and msgs, each a
     * "tv_web" "msg" whose scanreport info carries ret and event (1 scanned, 2 signed in, with
     * the account). A token not scanned yet has no messages.
     */
    static Answer poll(Request request, Catalog catalog) {
        final JsonObject answer = new JsonObject();
        final String token = request.param("dev_id");
        if (token.isEmpty()) {
            answer.add("result", result("code", 1, "no dev_id"));
            return Answer.json(answer);
        }
        final Ticket ticket = TICKETS.computeIfAbsent(token, Ticket::new);
        // the TV sends ack_seq = the last heard seq + 2 (WebSocketManager.setRecvSeq adds one,
        // the request one more); -1 before it heard any
        final long ack = request.intParam("ack_seq", -1);
        final JsonArray msgs = new JsonArray();
        synchronized (ticket) {
            for (int seq = 1; seq <= ticket.messages.size(); seq++) {
                if (ack < 0 || seq >= ack - 1) {
                    final JsonObject scanreport = new JsonObject();
                    scanreport.addProperty("type", "scanreport");
                    final JsonObject inner = new JsonObject();
                    inner.addProperty("info", ticket.messages.get(seq - 1).toString());
                    scanreport.add("msg", inner);
                    final JsonObject msg = new JsonObject();
                    msg.addProperty("category", "tv_web");
                    msg.addProperty("type", "msg");
                    msg.addProperty("recv_seq", seq);
                    msg.add("msg", scanreport);
                    msgs.add(msg);
                }
            }
        }
        answer.add("result", result("code", 0, ""));
        answer.addProperty("delay", 1000);
        answer.add("msgs", msgs);
        return Answer.json(answer);
    }

    /**
     * The login QR code's picture (LoginQRCodeLoader, LoginGuideDataHelper): url, the address a
     * phone opens -> a PNG of the QR code that encodes it; no url -> HTTP 404, the image's load failure.
     */
    static Answer qrEncode(Request request, Catalog catalog) throws Exception {
        return request.param("url").isEmpty() ? Answer.notServed() : SettingsRoutes.qrPicture(request.param("url"));
    }

    /** Only tests call this: a phone scanned the code with this token (dev_id). */
    static Answer scan(Request request, Catalog catalog) {
        final Ticket ticket = TICKETS.get(request.param("dev_id"));
        if (ticket == null) {
            return Answer.json(result("ret", 1, "no QR code with token " + request.param("dev_id")));
        }
        final JsonObject info = new JsonObject();
        info.addProperty("ret", 0);
        info.addProperty("event", 1);
        synchronized (ticket) {
            ticket.messages.add(info);
        }
        return Answer.json(result("ret", 0, ""));
    }

    /**
     * Only tests call this: the phone that scanned the code confirms the sign-in; the stand-in
     * makes the account (a name and ids of its own) and the TV hears it at its next poll, with
     * the fields LoginGuideDataHelper.handleLoginInfo reads. It has no VIP.
     */
    static Answer confirm(Request request, Catalog catalog) {
        final Ticket ticket = TICKETS.get(request.param("dev_id"));
        if (ticket == null || ticket.messages.isEmpty()) {
            return Answer.json(result("ret", 1, "the code with token " + request.param("dev_id") + " is not scanned"));
        }
        final long number = SEQUENCE.incrementAndGet();
        final JsonObject account = new JsonObject();
        account.addProperty("ret", 0);
        account.addProperty("event", 2);
        account.addProperty("kt_login", "ph");
        account.addProperty("main_login", "ph");
        account.addProperty("nick", "Viewer " + number);
        account.addProperty("kt_nick_name", "Viewer " + number);
        account.addProperty("vuserid", String.valueOf(100000000L + number));
        account.addProperty("kt_userid", String.valueOf(200000000L + number));
        account.addProperty("openid", "open" + number);
        account.addProperty("vusession", "session" + number + "_" + ticket.token);
        account.addProperty("access_token", "token" + number + "_" + Long.toHexString(System.nanoTime()));
        final List<JsonObject> roles = new ArrayList<>();
        roles.add(role(account, account.get("vuserid").getAsString(), 1, "Main", account.get("nick").getAsString()));
        roles.add(role(account, String.valueOf(300000000L + number), 2, "Child", account.get("nick").getAsString() + " Junior"));
        for (JsonObject role : roles) {
            ROLES.put(role.get("vuserid").getAsString(), roles);
        }
        synchronized (ticket) {
            ticket.account = account;
            ticket.messages.add(account);
        }
        final JsonObject answer = result("ret", 0, "");
        answer.add("account", account);
        return Answer.json(answer);
    }

    private static JsonObject role(JsonObject account, String vuserid, int role, String roleName, String nick) {
        final JsonObject info = new JsonObject();
        info.addProperty("vuserid", vuserid);
        info.addProperty("role", role);
        info.addProperty("role_name", roleName);
        info.addProperty("nick_name", nick);
        info.addProperty("is_valid", true);
        info.addProperty("p_vuserid", account.get("vuserid").getAsString());
        return info;
    }

    /** The vuserid of the cookie the app sends with its requests (its signed-in role). */
    private static String cookieVuserid(Request request) {
        for (String pair : request.header("Cookie").split(";")) {
            final int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).trim().equals("vuserid")) {
                return pair.substring(eq + 1).trim();
            }
        }
        return "";
    }

    /**
     * The signed-in account (cookie vuserid) -> its roles, as RoleListRequest reads them:
     * result.ret and data.user_list (vuserid, role, role_name, nick_name, is_valid). An account the
     * stand-in did not make gets ret 1.
     */
    static Answer roles(Request request, Catalog catalog) {
        final JsonObject answer = new JsonObject();
        final List<JsonObject> roles = ROLES.get(cookieVuserid(request));
        if (roles == null) {
            answer.add("result", result("ret", 1, "not signed in"));
            return Answer.json(answer);
        }
        final JsonArray list = new JsonArray();
        roles.forEach(list::add);
        final JsonObject data = new JsonObject();
        data.add("user_list", list);
        answer.add("result", result("ret", 0, ""));
        answer.add("data", data);
        return Answer.json(answer);
    }

    /**
     * select_vuserid and select_role of the signed-in account's family -> that role's login, as
     * LoginStatusRequest reads it (result.ret, data.vuserid, vusession, role, role_name,
     * kt_nick_name, p_vuserid ...). A role outside the family gets ret 1.
     */
    static Answer loginStatus(Request request, Catalog catalog) {
        final JsonObject answer = new JsonObject();
        final List<JsonObject> roles = ROLES.get(cookieVuserid(request));
        JsonObject chosen = null;
        for (JsonObject role : roles == null ? new ArrayList<JsonObject>() : roles) {
            if (role.get("vuserid").getAsString().equals(request.param("select_vuserid"))
                    && String.valueOf(role.get("role").getAsInt()).equals(request.param("select_role"))) {
                chosen = role;
            }
        }
        if (chosen == null) {
            answer.add("result", result("ret", 1, "no such role"));
            return Answer.json(answer);
        }
        final JsonObject data = new JsonObject();
        data.addProperty("vuserid", chosen.get("vuserid").getAsString());
        data.addProperty("vusession", "session" + SEQUENCE.incrementAndGet() + "_" + chosen.get("vuserid").getAsString());
        data.addProperty("role", chosen.get("role").getAsInt());
        data.addProperty("role_name", chosen.get("role_name").getAsString());
        data.addProperty("kt_nick_name", chosen.get("nick_name").getAsString());
        data.addProperty("p_vuserid", chosen.get("p_vuserid").getAsString());
        data.addProperty("openid", "open" + chosen.get("vuserid").getAsString());
        data.addProperty("access_token", "token" + Long.toHexString(System.nanoTime()));
        answer.add("result", result("ret", 0, ""));
        answer.add("data", data);
        return Answer.json(answer);
    }

    /** The signed-in account (cookie vuserid) signs out: ret 0 for an account the stand-in made. */
    static Answer logout(Request request, Catalog catalog) {
        final JsonObject answer = new JsonObject();
        answer.add("result", ROLES.containsKey(cookieVuserid(request))
                ? result("ret", 0, "") : result("ret", 1, "not signed in"));
        return Answer.json(answer);
    }

    /** Each account's play records in the cloud (by vuserid), by cover id (or video id). */
    private static final Map<String, Map<String, JsonObject>> HISTORY = new ConcurrentHashMap<>();

    /**
     * The history page's filter row (HistoryPageDataRequest reads CommPageResp): a section of type
     * 16 whose sub-section's row (line type 1021, client list type 50: the history list) carries in
     * its title item (a ListIndexViewInfo) one dimension, focus on its first option, All, then the
     * catalog's cover types in the order its covers first show them, each named by the channel of
     * that id; an option's value keeps the history's covers of its type (history_idtypes=cid_ and
     * the c_type that the play info gives the type).
     */
    static Answer historyPage(Request request, Catalog catalog) {
        final List<DimensionOption> options = new ArrayList<>(List.of(option("All", "ALL")));
        final java.util.Set<String> types = new java.util.LinkedHashSet<>();
        catalog.list("covers").forEach(cover -> types.add(Catalog.text(cover, "type")));
        for (String type : types) {
            if (PlayRoutes.coverType(type) != 0) {
                final JsonObject channel = catalog.find("channels", type);
                options.add(option(channel == null ? type : Catalog.text(channel, "title"),
                        "cid_" + PlayRoutes.coverType(type)));
            }
        }
        final LineInfo line = new LineInfo();
        line.lineId = "view_history_list";
        line.lineType = 1021;
        line.lineFillInfo = new LineFillInfo();
        line.lineFillInfo.clientListType = 50;
        final GroupInfo group = new GroupInfo();
        group.groupId = "view_history";
        group.lines = new ArrayList<>(List.of(line));
        final SectionInfo list = new SectionInfo();
        list.sectionId = "view_history_list";
        list.groups = new ArrayList<>(List.of(group));
        final SectionInfo section = HomeRoutes.tabList("view_history", 16, list, "", "", "Type", options);
        final PageData page = new PageData();
        page.pageID = "view_history";
        page.pageContent = new PageContent();
        page.pageContent.sections = new ArrayList<>(List.of(section));
        page.pageContent.isEnd = true;
        final CommPageResp resp = new CommPageResp();
        resp.result = Jce.head(0, "");
        resp.pageData = page;
        return Answer.jce(resp);
    }

    private static DimensionOption option(String name, String idTypes) {
        return new DimensionOption(name, "history_idtypes=" + idTypes);
    }

    /** Each account's followed covers in the cloud (by vuserid), by cover id. */
    private static final Map<String, Map<String, JsonObject>> FOLLOWS = new ConcurrentHashMap<>();

    /** A parameter of the query, or else of the form body (the cloud requests post reqjson). */
    private static String formParam(Request request, String name) {
        if (!request.param(name).isEmpty() || request.body == null) {
            return request.param(name);
        }
        for (String pair : new String(request.body, java.nio.charset.StandardCharsets.UTF_8).split("&")) {
            final int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    if (java.net.URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) {
                        return java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    }
                } catch (java.io.UnsupportedEncodingException | IllegalArgumentException e) {
                    return "";
                }
            }
        }
        return "";
    }

    /** The request's reqjson, or null where it has none or it is not JSON. */
    private static JsonObject reqjson(Request request) {
        try {
            return com.google.gson.JsonParser.parseString(formParam(request, "reqjson")).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The signed-in account's play records (cookie vuserid), as CloudHistoryRequest reads them:
     * reqjson cmd 1 adds viewInfo's records (cid, vid, strTime, viewTime), 2 deletes them, 3
     * clears, 4 to 6 list; every answer carries the records (data.viewInfo, each with the titles
     * and duration from the catalog). A cover the catalog lacks, or no account, gets ret 1.
     */
    static Answer history(Request request, Catalog catalog) {
        final JsonObject answer = new JsonObject();
        final String vuserid = cookieVuserid(request);
        final JsonObject req = reqjson(request);
        if (vuserid.isEmpty() || req == null) {
            answer.add("result", result("ret", 1, vuserid.isEmpty() ? "not signed in" : "no reqjson"));
            return Answer.json(answer);
        }
        final Map<String, JsonObject> records = HISTORY.computeIfAbsent(vuserid, k -> new java.util.LinkedHashMap<>());
        final int cmd = req.has("cmd") ? req.get("cmd").getAsInt() : 0;
        synchronized (records) {
            for (JsonObject item : items(req, "viewInfo")) {
                final String cid = Catalog.text(item, "cid");
                final String vid = Catalog.text(item, "vid");
                final String key = cid.isEmpty() ? vid : cid;
                if (cmd == 1) {
                    final JsonObject record = record(catalog, cid, vid);
                    if (record == null) {
                        answer.add("result", result("ret", 1, "no cover " + cid + " / video " + vid));
                        return Answer.json(answer);
                    }
                    record.addProperty("v_time", Catalog.text(item, "strTime"));
                    record.addProperty("viewTime", Catalog.number(item, "viewTime", 0));
                    records.remove(key);
                    records.put(key, record);
                } else if (cmd == 2) {
                    records.remove(key);
                }
            }
            if (cmd == 3) {
                records.clear();
            }
            final JsonArray list = new JsonArray();
            // the latest first
            final List<JsonObject> all = new ArrayList<>(records.values());
            java.util.Collections.reverse(all);
            all.forEach(list::add);
            final JsonObject data = new JsonObject();
            data.addProperty("total", list.size());
            data.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            data.addProperty("has_next", false);
            data.addProperty("data_version", String.valueOf(SEQUENCE.incrementAndGet()));
            data.add("viewInfo", list);
            answer.add("result", result("ret", 0, ""));
            answer.add("data", data);
        }
        return Answer.json(answer);
    }

    /**
     * The signed-in account's followed covers (cookie vuserid), as CloudFollowRequest reads them:
     * reqjson cmd 1 follows vidlist's covers, 2 unfollows them, 3 clears, 4 to 6 list; every
     * answer carries the followed covers (data.vidlist, each with its catalog title, subscribed).
     * A cover the catalog lacks, or no account, gets ret 1.
     */
    /**
     * The follow panel (FollowInfoRequest): data.favorite, the signed-in user's follows (their
     * number as totle_number, each title and picture in update_list), and data.pgc, none; nobody
     * signed in has no follows.
     */
    static Answer followPanel(Request request, Catalog catalog) {
        final Map<String, JsonObject> followed = FOLLOWS.getOrDefault(cookieVuserid(request), new java.util.HashMap<>());
        final JsonArray updates = new JsonArray();
        synchronized (followed) {
            for (JsonObject record : followed.values()) {
                final JsonObject update = new JsonObject();
                update.addProperty("title", Catalog.text(record, "c_title"));
                update.addProperty("url", Catalog.text(catalog.find("covers", Catalog.text(record, "c_cover_id")), "pic"));
                updates.add(update);
            }
        }
        final JsonObject favorite = new JsonObject();
        favorite.addProperty("totle_number", String.valueOf(updates.size()));
        favorite.add("update_list", updates);
        final JsonObject pgc = new JsonObject();
        pgc.addProperty("totle_number", "0");
        pgc.add("update_list", new JsonArray());
        final JsonObject data = new JsonObject();
        data.add("favorite", favorite);
        data.add("pgc", pgc);
        final JsonObject answer = new JsonObject();
        answer.add("result", result("ret", 0, ""));
        answer.add("data", data);
        return Answer.json(answer);
    }

    /**
     * type -> the posters an empty history or follow list shows (HistoryEmptyRecommendRequest):
     * data.tips, the catalog's follow_recommend tips, and data.recommend_list, each catalog cover
     * with its title, picture, subtitle and the action that opens its page (actionId 1, cover_id).
     */
    static Answer emptyRecommend(Request request, Catalog catalog) {
        final JsonArray list = new JsonArray();
        for (JsonObject cover : catalog.list("covers")) {
            final JsonObject coverId = new JsonObject();
            coverId.addProperty("valueType", 3);
            coverId.addProperty("strVal", Catalog.text(cover, "id"));
            final JsonObject args = new JsonObject();
            args.add("cover_id", coverId);
            final JsonObject action = new JsonObject();
            action.addProperty("actionId", 1);
            action.add("actionArgs", args);
            final JsonObject item = new JsonObject();
            item.addProperty("title", Catalog.text(cover, "title"));
            item.addProperty("picture", Catalog.text(cover, "pic"));
            item.addProperty("describe", Catalog.text(cover, "subtitle"));
            item.add("action", action);
            list.add(item);
        }
        final JsonObject data = new JsonObject();
        data.addProperty("tips", Catalog.text(catalog.object("follow_recommend"), "tips"));
        data.add("recommend_list", list);
        final JsonObject answer = new JsonObject();
        answer.add("result", result("ret", 0, ""));
        answer.add("data", data);
        return Answer.json(answer);
    }

    static Answer follows(Request request, Catalog catalog) {
        final JsonObject answer = new JsonObject();
        final String vuserid = cookieVuserid(request);
        final JsonObject req = reqjson(request);
        final JsonObject data = new JsonObject();
        answer.add("data", data);
        if (vuserid.isEmpty() || req == null) {
            answer.add("result", result("ret", 1, vuserid.isEmpty() ? "not signed in" : "no reqjson"));
            return Answer.json(answer);
        }
        final Map<String, JsonObject> followed = FOLLOWS.computeIfAbsent(vuserid, k -> new java.util.LinkedHashMap<>());
        final int cmd = req.has("cmd") ? req.get("cmd").getAsInt() : 0;
        synchronized (followed) {
            for (JsonObject item : items(req, "vidlist")) {
                final String cid = Catalog.text(item, "cid");
                if (cmd == 1) {
                    final JsonObject record = record(catalog, cid, "");
                    if (record == null) {
                        answer.add("result", result("ret", 1, "no cover " + cid));
                        return Answer.json(answer);
                    }
                    record.addProperty("has_subscribed", true);
                    // a cover with a video is out (a chase); one without, a reservation
                    record.addProperty("is_online", record.has("v_vid"));
                    record.addProperty("follow_time", System.currentTimeMillis() / 1000);
                    followed.put(cid, record);
                } else if (cmd == 2) {
                    followed.remove(cid);
                }
            }
            if (cmd == 3) {
                followed.clear();
            }
            final JsonArray list = new JsonArray();
            followed.values().forEach(list::add);
            data.addProperty("total", list.size());
            data.addProperty("unix_time", System.currentTimeMillis() / 1000);
            data.add("vidlist", list);
            answer.add("result", result("ret", 0, ""));
        }
        return Answer.json(answer);
    }

    private static List<JsonObject> items(JsonObject req, String key) {
        final List<JsonObject> items = new ArrayList<>();
        final JsonElement array = req.get(key);
        if (array != null && array.isJsonArray()) {
            for (JsonElement item : array.getAsJsonArray()) {
                if (item.isJsonObject()) {
                    items.add(item.getAsJsonObject());
                }
            }
        }
        return items;
    }

    /**
     * A record of a cover (and one of its videos) as the cloud lists it, from the catalog: the
     * cover's title and subtitle, the video's title and duration; null for a cover the catalog
     * lacks.
     */
    private static JsonObject record(Catalog catalog, String cid, String vid) {
        final JsonObject cover = catalog.find("covers", cid);
        if (cover == null) {
            return null;
        }
        final JsonObject record = new JsonObject();
        record.addProperty("c_cover_id", cid);
        record.addProperty("c_title", Catalog.text(cover, "title"));
        record.addProperty("c_second_title", Catalog.text(cover, "subtitle"));
        final List<JsonObject> videos = Catalog.objects(cover, "videos");
        for (JsonObject video : videos) {
            if (Catalog.text(video, "vid").equals(vid) || (vid.isEmpty() && video == videos.get(0))) {
                record.addProperty("v_vid", Catalog.text(video, "vid"));
                record.addProperty("video_id", Catalog.text(video, "vid"));
                record.addProperty("v_title", Catalog.text(video, "title"));
                record.addProperty("v_tl", String.valueOf(Catalog.number(video, "duration", 0)));
                record.addProperty("duration", String.valueOf(Catalog.number(video, "duration", 0)));
            }
        }
        record.addProperty("c_ep_num", String.valueOf(videos.size()));
        return record;
    }

    /**
     * cfg_names (joined with '+', in the query or the posted form) -> each name's value from the catalog's "config" (a name the
     * catalog lacks is left out), as the protocol_version=1 config requests read it: result.ret
     * and data; need_client_ip=1 adds the address that the request came from.
     */
    static Answer config(Request request, Catalog catalog) {
        final JsonObject answer = new JsonObject();
        final String names = formParam(request, "cfg_names");
        if (names.isEmpty()) {
            answer.add("result", result("ret", 1, "no cfg_names"));
            return Answer.json(answer);
        }
        final JsonObject config = catalog.object("config");
        final JsonObject data = new JsonObject();
        for (String name : names.split("[+ ]")) {
            final JsonElement value = config == null ? null : config.get(name);
            if (value != null) {
                data.add(name, value);
            }
        }
        if ("1".equals(formParam(request, "need_client_ip"))) {
            data.addProperty("need_client_ip", request.client);
        }
        answer.add("result", result("ret", 0, ""));
        answer.add("data", data);
        return Answer.json(answer);
    }

    /**
     * The pay page (the H5 page at get_cfg's vip_pay_config.pay_proxy_path, which H5DataLogic's pay
     * urls open): cid (or pid) -> the offer for that cover, its single price and free trial from
     * its catalog "pay", and the catalog's "vip_offers"; no cid -> the VIP offers alone. The
     * stand-in sells nothing, so every user (openid) is shown as not paid. A cover the catalog
     * lacks gets HTTP 404, the page's load failure.
     */
    static Answer payPage(Request request, Catalog catalog) {
        final String cid = request.param("cid").isEmpty() ? request.param("pid") : request.param("cid");
        final JsonObject cover = cid.isEmpty() ? null : catalog.find("covers", cid);
        if (!cid.isEmpty() && cover == null) {
            return Answer.notServed();
        }
        final StringBuilder page = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>");
        page.append(cover == null ? "VIP" : html(Catalog.text(cover, "title"))).append("</title></head>\n<body>\n");
        final JsonElement pay = cover == null ? null : cover.get("pay");
        if (cover != null) {
            page.append("<h1>").append(html(Catalog.text(cover, "title"))).append("</h1>\n");
        }
        if (pay != null && pay.isJsonObject()) {
            final JsonObject offer = pay.getAsJsonObject();
            page.append("<p class=\"offer\">Buy this title: ").append(html(Catalog.text(offer, "price"))).append("</p>\n")
                    .append("<p class=\"trial\">Free trial: the first ")
                    .append(Catalog.number(offer, "trial", 0) / 60).append(" minutes</p>\n")
                    .append("<p class=\"status\">Not purchased</p>\n");
        }
        page.append("<ul class=\"vip\">\n");
        for (JsonObject offer : catalog.list("vip_offers")) {
            page.append("<li>").append(html(Catalog.text(offer, "title"))).append(": ")
                    .append(html(Catalog.text(offer, "price"))).append("</li>\n");
        }
        page.append("</ul>\n<p class=\"vip-status\">Not a VIP member</p>\n</body></html>\n");
        return Answer.html(page.toString());
    }

    /**
     * The single-pay ticket panel (SinglePayCheckInPanelRequest; req_type 0 asks for the state, 1
     * checks a ticket in): cid -> the cover's ticket state in the parser's SinglePayTicketPanelRsp.
     * A cover with a catalog "pay" is a single-pay title; the stand-in sells nothing, so the user
     * holds no ticket of it (single_pay_status 1, not bought, which no check-in changes) and both
     * panels show the cover's title, its price and the tickets held (0). A cover without "pay"
     * has no ticket and no panel (status 0). The cover is online (update_status 1) once it has
     * videos. A cover the catalog lacks gets ret 1, which the response handler reads as a failure.
     */
    static Answer ticketPanel(Request request, Catalog catalog) {
        final JsonObject cover = catalog.find("covers", request.param("cid"));
        final SinglePayTicketPanelRsp answer = new SinglePayTicketPanelRsp();
        if (cover == null) {
            answer.returnCode = 1;
            answer.message = "no cover " + request.param("cid");
            return Answer.json(answer);
        }
        final SinglePayData data = new SinglePayData();
        data.title = Catalog.text(cover, "title");
        data.updateStatus = Catalog.objects(cover, "videos").isEmpty() ? 0 : 1;
        final JsonElement pay = cover.get("pay");
        if (pay != null && pay.isJsonObject()) {
            data.payStatus = 1;
            final SinglePayTicketPanelInfo panel = new SinglePayTicketPanelInfo();
            panel.mainTitle = Catalog.text(cover, "title");
            panel.mainContent = "Price: " + Catalog.text(pay.getAsJsonObject(), "price");
            panel.subContent = "Tickets held: 0";
            panel.buttons = new ArrayList<>();
            data.detailPanel = panel;
            data.playerPanel = panel;
        }
        answer.returnCode = 0;
        answer.needShowPanel = false;
        answer.singlePayData = data;
        return Answer.json(answer);
    }

    /**
     * The status bar of a page (StatusBarRequest, read as GetItemResponse): page -> the catalog's
     * "status_bar" items of that page, each in its group ("left" or "right") with its button_type,
     * its text (normal, focused, and its rich face's in rich_info) and its action ({"id", "args"});
     * the app fills what it knows itself (the account, the clock). A page the catalog has no bar
     * for gets Result code 1.
     */
    static Answer statusBar(Request request, Catalog catalog) {
        final GetItemResponse answer = new GetItemResponse();
        answer.mLeftGroup = new ItemGroup();
        answer.mLeftGroup.mItems = new ArrayList<>();
        answer.mRightGroup = new ItemGroup();
        answer.mRightGroup.mItems = new ArrayList<>();
        for (JsonObject entry : catalog.list("status_bar")) {
            if (!Catalog.text(entry, "page").equals(request.param("page"))) {
                continue;
            }
            final Item item = new Item(Catalog.number(entry, "button_type", 0), new LogoTextInfo());
            item.mNormalInfo.mText = Catalog.text(entry, "text");
            item.mFocusedInfo = new LogoTextInfo();
            item.mFocusedInfo.mText = Catalog.text(entry, "text");
            item.mAction = entry.has("action") ? Jce.action(entry.getAsJsonObject("action")) : null;
            item.mRichInfo = new RichInfo();
            item.mRichInfo.mText = new Text();
            item.mRichInfo.mText.mNormalText = Catalog.text(entry, "text");
            item.mRichInfo.mText.mFocusedText = Catalog.text(entry, "text");
            ("left".equals(Catalog.text(entry, "group")) ? answer.mLeftGroup : answer.mRightGroup).mItems.add(item);
        }
        final boolean none = answer.mLeftGroup.mItems.isEmpty() && answer.mRightGroup.mItems.isEmpty();
        answer.mResult = new Result(none ? 1 : 0, none ? "no status bar for page " + request.param("page") : "");
        return Answer.json(answer);
    }

    /**
     * The play's pre-auth (PreAuthRequest reads TrialActHvRsp): vid (or cid) -> the cover's trial
     * in PreAuthData. A cover with a catalog "pay": the user is unpaid (the stand-in sells
     * nothing), so the trial bar's tip (text) names its trial and price, its end (trial_end_text)
     * the price, and its button buys the title (no action: the player's own pay page). A cover
     * without "pay" is free (no text, no buttons). A video the catalog lacks gets ret 1.
     */
    static Answer trialAct(Request request, Catalog catalog) {
        final JsonObject cover = request.param("cid").isEmpty() ? PlayRoutes.coverOf(catalog, request.param("vid"))
                : catalog.find("covers", request.param("cid"));
        final TrialActHvRsp answer = new TrialActHvRsp();
        if (cover == null) {
            answer.result = Jce.head(1, "no cover of " + request.param("cid") + request.param("vid"));
            return Answer.jce(answer);
        }
        answer.result = Jce.head(0, "");
        answer.data = new PreAuthData();
        final JsonElement pay = cover.get("pay");
        if (pay != null && pay.isJsonObject()) {
            final String price = Catalog.text(pay.getAsJsonObject(), "price");
            answer.data.text = "Free trial: the first " + Catalog.number(pay.getAsJsonObject(), "trial", 0) / 60
                    + " minutes. Buy " + Catalog.text(cover, "title") + " for " + price + " to watch it all";
            answer.data.trial_end_text = "The free trial has ended. Buy " + Catalog.text(cover, "title") + " for " + price;
            answer.data.is_support_panel = true;
            final PreViewButton buy = new PreViewButton();
            buy.text = "Buy for " + price;
            answer.data.buttons = new ArrayList<>();
            answer.data.buttons.add(buy);
        }
        return Answer.jce(answer);
    }

    /**
     * The VIP and account panels (VipPanelInfoRequest reads PanelResp2): panel_type, the types
     * asked -> for the account that the cookie names: the login panel (1: a sign-in button, or the
     * account's name, each opening the account page, action 234) and the VIP info panel (2: the
     * account, not a VIP member, as the stand-in sells nothing); no cookie account: signed out, no
     * VIP info; other types get no panel. An account the stand-in did not make gets ret 1.
     */
    static Answer vipPanel(Request request, Catalog catalog) {
        final String vuserid = cookieVuserid(request);
        final PanelResp2 answer = new PanelResp2();
        JsonObject role = null;
        for (JsonObject r : ROLES.getOrDefault(vuserid, new ArrayList<>())) {
            role = r.get("vuserid").getAsString().equals(vuserid) ? r : role;
        }
        if (!vuserid.isEmpty() && role == null) {
            answer.result = Jce.head(1, "no account " + vuserid);
            return Answer.jce(answer);
        }
        answer.result = Jce.head(0, "");
        answer.data = new PanelResp();
        answer.data.pannelInfos = new ArrayList<>();
        for (String type : request.param("panel_type").split(",")) {
            final PanelInfo panel = new PanelInfo();
            panel.panelType = Integer.parseInt("0" + type.trim());
            if (panel.panelType == 1) {
                final LoginPanel login = new LoginPanel();
                login.unLoginTitle = "Sign in";
                login.buttons = new ArrayList<>(List.of(vipButton(role == null ? "Sign in"
                        : role.get("nick_name").getAsString(), role == null ? "" : "Not a VIP member")));
                panel.panelData = login.toByteArray("UTF-8");
            } else if (panel.panelType == 2 && role != null) {
                final VipInfo info = new VipInfo();
                info.vipName = role.get("nick_name").getAsString();
                info.nametips = "Not a VIP member";
                info.buttons = new ArrayList<>(List.of(vipButton("Account", "Not a VIP member")));
                final VipInfoPanel vip = new VipInfoPanel();
                vip.vipInfos = new ArrayList<>(List.of(info));
                panel.panelData = vip.toByteArray("UTF-8");
            } else if (panel.panelType == 13) {
                // the Me page's mine panel: the avatar's title when signed out, a login button and a VIP
                // card, each with the account's state (not signed in, or signed in and not VIP)
                final CyneZoV2 mine = new CyneZoV2();
                mine.avatarPanel = new AvatarPanel();
                mine.avatarPanel.unLoginTitle = "Not signed in";
                mine.loginButtons = new ArrayList<>(List.of(role == null ? vipButton("Sign in", "Not signed in")
                        : vipButton("Join VIP", "Not a VIP member")));
                final PanelCard card = new PanelCard();
                card.title = "VIP";
                card.subtitle = role == null ? "Not signed in" : "Not a VIP member";
                card.buttons = new ArrayList<>();
                mine.panelCards = new ArrayList<>(List.of(card));
                mine.assetButtons = new ArrayList<>();
                panel.panelData = mine.toByteArray("UTF-8");
            } else {
                continue;
            }
            answer.data.pannelInfos.add(panel);
        }
        return Answer.jce(answer);
    }

    private static VipPanelButton vipButton(String title, String subTitle) {
        final VipPanelButton button = new VipPanelButton();
        button.title = title;
        button.subTitle = subTitle;
        button.action = Jce.action(234);
        button.reportInfo = new ReportInfo();
        return button;
    }

    static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static JsonObject result(String codeName, int code, String msg) {
        final JsonObject result = new JsonObject();
        result.addProperty(codeName, code);
        result.addProperty("msg", msg);
        return result;
    }

    /**
     * The player's pay panel (PayPanelInfoRequest reads PayPanelInfoRsp as JSON): vid (or, with
     * none, cid or pid; the player sends its vid as cid too) -> for a cover with a catalog "pay",
     * the unpaid user's offer (the stand-in sells nothing): the header names the cover and its
     * price, the one pay item its price, and the pack entry buys it on the pay page (action 106
     * with the cover's id). A cover without "pay" has no panel (is_support_pay_panel false); a
     * cover the catalog lacks gets code 1.
     */
    static Answer payPanel(Request request, Catalog catalog) {
        final String cid = request.param("cid").isEmpty() ? request.param("pid") : request.param("cid");
        final JsonObject cover = request.param("vid").isEmpty() ? catalog.find("covers", cid)
                : PlayRoutes.coverOf(catalog, request.param("vid"));
        final PayPanelInfoRsp answer = new PayPanelInfoRsp();
        if (cover == null) {
            answer.code = 1;
            answer.msg = "no cover of " + cid + request.param("vid");
            return Answer.json(answer);
        }
        answer.msg = "";
        final JsonElement pay = cover.get("pay");
        answer.isSupportPayPanel = pay != null && pay.isJsonObject();
        if (answer.isSupportPayPanel) {
            final String title = Catalog.text(cover, "title");
            final String price = Catalog.text(pay.getAsJsonObject(), "price");
            answer.payPanelInfo = new PayPanelInfo();
            answer.payPanelInfo.header = new PayHeaderInfo();
            answer.payPanelInfo.header.title = title;
            answer.payPanelInfo.header.tips = "Buy " + title + " for " + price + " to watch it all";
            final PayItemInfo item = new PayItemInfo();
            item.payItemDetailInfo = new PayItemDetailInfo();
            item.payItemDetailInfo.title = title;
            item.payItemDetailInfo.priceCurrent = price;
            item.payItemDetailInfo.tagMajor = "Pay once";
            answer.payPanelInfo.payItems = new ArrayList<>(List.of(item));
            answer.payPanelInfo.packInfo = new SimpleItemInfo();
            answer.payPanelInfo.packInfo.text = "Buy for " + price;
            answer.payPanelInfo.packInfo.action = Jce.action(106, "cid", Catalog.text(cover, "id"));
        }
        return Answer.json(answer);
    }
}
