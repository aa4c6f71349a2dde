// Part of the content server stand-in (see ContentServer): what the jobs that other programs
// start ask for: the H5 pages that the app's browser opens, the launcher row, the follow service
// (each signed-in account's follows), the guid service (each device's ids) and the cast channel's
// long poll (the commands that tests queue for a TV), all kept while the server runs.
package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class ProgramRoutes {
    private ProgramRoutes() {
    }

    static void register(Map<String, ContentServer.Route> routes) {
        routes.put("/h5/cover", ProgramRoutes::coverPage);
        routes.put("/i-tvbin/qtv_video/special_channel/get_special_channel", ProgramRoutes::launcherChannel);
        routes.put("/v3/video/follow_video", ProgramRoutes::follows);
        routes.put("/pivos-tvbin/auth/get_guid", ProgramRoutes::guid);
        routes.put("/i-tvbin/qtv_video/personal_live/get_live_info", ProgramRoutes::personalLive);
        routes.put("/i-tvbin/multiscreen/push_manager/batch_pull", ProgramRoutes::castPoll);
        routes.put("/cast-standin/push", ProgramRoutes::castPush);
    }

    /** The cast commands that phones sent, not yet heard, by the TV's channel ("category/id"). */
    private static final Map<String, List<JsonObject>> CASTS = new ConcurrentHashMap<>();
    /** How long a poll that finds no command waits for one (the app's poll times out at 10 s). */
    private static final long CAST_HOLD_MILLIS = 3000;

    private static List<JsonObject> castQueue(String category, String id) {
        return CASTS.computeIfAbsent(category + "/" + id, key -> new ArrayList<>());
    }

    /**
     * The cast channel's long poll, as HttpsPoller sends and reads it: the posted items name the
     * TV's channels (channel_type, category, type, id, ack_seq: the next seq it waits for, -1
     * before any). A poll that finds no command for its channels waits a little for one; the
     * answer is result.code and msg_list, an entry for each unicast item (the item's keys, a
     * result and msgs: each queued command from ack_seq on as a "msg", with recv_seq, category
     * and dest, the TV's device). Nothing is ever queued but what a test pushed.
     */
    static Answer castPoll(Request request, Catalog catalog) throws InterruptedException {
        final JsonObject answer = new JsonObject();
        final JsonObject req = JsonParser.parseString(new String(request.body, StandardCharsets.UTF_8)).getAsJsonObject();
        final List<JsonObject> items = new ArrayList<>();
        for (JsonElement item : req.getAsJsonArray("items")) {
            if ("unicast".equals(Catalog.text(item.getAsJsonObject(), "channel_type"))) {
                items.add(item.getAsJsonObject());
            }
        }
        final long until = System.currentTimeMillis() + CAST_HOLD_MILLIS;
        JsonArray list = castMessages(items);
        synchronized (CASTS) {
            while (list == null && System.currentTimeMillis() < until) {
                CASTS.wait(Math.max(1, until - System.currentTimeMillis()));
                list = castMessages(items);
            }
        }
        if (list == null) {
            list = castMessages(items, true);
        }
        answer.add("result", resultHead(0, ""));
        answer.add("msg_list", list);
        return Answer.json(answer);
    }

    private static JsonArray castMessages(List<JsonObject> items) {
        return castMessages(items, false);
    }

    /** The msg_list for the items, or null where none has a command and empty lists are not asked for. */
    private static JsonArray castMessages(List<JsonObject> items, boolean evenEmpty) {
        final JsonArray list = new JsonArray();
        boolean any = false;
        for (JsonObject item : items) {
            final List<JsonObject> queue = castQueue(Catalog.text(item, "category"), Catalog.text(item, "id"));
            final int from = Catalog.number(item, "ack_seq", -1);
            final JsonArray msgs = new JsonArray();
            synchronized (queue) {
                for (JsonObject msg : queue) {
                    if (from < 0 || msg.get("recv_seq").getAsInt() >= from) {
                        msgs.add(msg.deepCopy());
                    }
                }
            }
            any |= msgs.size() > 0;
            final JsonObject entry = item.deepCopy();
            entry.remove("ack_seq");
            entry.add("result", resultHead(0, ""));
            entry.add("msgs", msgs);
            list.add(entry);
        }
        return any || evenEmpty ? list : null;
    }

    /**
     * Only tests call this: a phone casts to the TV whose guid is named (category: the channel,
     * "cast" where none is named); the posted body is the phone's command as the TV's cast channel
     * reads it (op, video with cid and vid, ...), and its video must be a cover of the catalog
     * (else ret 1). The TV hears it at its next poll, with the channel's next seq.
     */
    static Answer castPush(Request request, Catalog catalog) {
        final JsonObject command = JsonParser.parseString(new String(request.body, StandardCharsets.UTF_8)).getAsJsonObject();
        final JsonObject video = command.has("video") ? command.getAsJsonObject("video") : new JsonObject();
        if (request.param("guid").isEmpty() || catalog.find("covers", Catalog.text(video, "cid")) == null) {
            return Answer.json(resultHead(1, "no guid, or no cover " + Catalog.text(video, "cid")));
        }
        final String category = request.param("category").isEmpty() ? "cast" : request.param("category");
        final List<JsonObject> queue = castQueue(category, request.param("guid"));
        final JsonObject msg = new JsonObject();
        synchronized (queue) {
            final int seq = queue.size() + 1;
            command.addProperty("seq", seq);
            final JsonObject device = new JsonObject();
            device.addProperty("id", request.param("guid"));
            device.addProperty("type", "tv");
            final JsonObject dest = new JsonObject();
            dest.addProperty("type", 0);
            dest.add("device", device);
            msg.addProperty("type", "msg");
            msg.addProperty("category", category);
            msg.addProperty("recv_seq", seq);
            msg.add("dest", dest);
            msg.add("msg", command);
            queue.add(msg);
        }
        synchronized (CASTS) {
            CASTS.notifyAll();
        }
        return Answer.json(resultHead(0, ""));
    }

    /**
     * anchor_id -> that anchor's personal live (catalog "personal_lives"), as LiveRequest reads it
     * (LiveResponse through Gson): liveData.liveInfo (the anchor, the live's title, game, hot
     * value, room, stream and status; 2 is on air) and liveData.refreshInterval in seconds. An
     * anchor the catalog lacks gets no liveData, which the page takes for a failed load.
     */
    static Answer personalLive(Request request, Catalog catalog) {
        final JsonObject live = catalog.find("personal_lives", request.param("anchor_id"));
        final JsonObject answer = new JsonObject();
        if (live == null) {
            return Answer.json(answer);
        }
        final JsonObject info = new JsonObject();
        info.addProperty("anchorId", Catalog.text(live, "id"));
        info.addProperty("anchorName", Catalog.text(live, "anchor"));
        info.addProperty("livePlatId", Catalog.text(live, "plat"));
        info.addProperty("roomId", Catalog.text(live, "room"));
        info.addProperty("liveId", Catalog.text(live, "room"));
        info.addProperty("liveTitle", Catalog.text(live, "title"));
        info.addProperty("gameName", Catalog.text(live, "game"));
        info.addProperty("hotValue", Catalog.text(live, "hot"));
        info.addProperty("streamId", Catalog.text(live, "stream"));
        info.addProperty("vid", Catalog.text(live, "stream"));
        info.addProperty("liveStatus", Catalog.number(live, "status", 0));
        final JsonObject data = new JsonObject();
        data.add("liveInfo", info);
        data.addProperty("refreshInterval", Catalog.number(live, "interval", 30));
        answer.add("liveData", data);
        return Answer.json(answer);
    }

    /** The guid service's devices: a device's ids (guid, secret, uuid, made time) by its device id. */
    private static final Map<String, JsonObject> DEVICES = new ConcurrentHashMap<>();

    /**
     * The guid service's plain stand-in, as TvGuidRequest reads it: a device (the device-id SDK's
     * alsara36, else its MACs) gets a guid, a secret and a uuid of the service's own making the
     * first time it asks, and the same ones after; data carries guid, guid_secret, genera_time and
     * uuid. A request naming no device gets ret 1.
     */
    static Answer guid(Request request, Catalog catalog) {
        String device = request.param("alsara36");
        if (device.isEmpty()) {
            device = (request.param("mac_address") + request.param("mac_wire")).replace("null", "");
        }
        final JsonObject answer = new JsonObject();
        if (device.isEmpty()) {
            answer.add("result", resultHead(1, "no device id"));
            return Answer.json(answer);
        }
        final JsonObject ids = DEVICES.computeIfAbsent(device, key -> {
            final JsonObject made = new JsonObject();
            made.addProperty("guid", java.util.UUID.randomUUID().toString().replace("-", ""));
            made.addProperty("guid_secret", java.util.UUID.randomUUID().toString().replace("-", ""));
            made.addProperty("genera_time", System.currentTimeMillis() / 1000);
            made.addProperty("uuid", java.util.UUID.randomUUID().toString());
            return made;
        });
        answer.add("result", resultHead(0, ""));
        answer.add("data", ids.deepCopy());
        return Answer.json(answer);
    }

    /** Each account's followed covers (cover id -> follow time), by the account's vuserid. */
    private static final Map<String, Map<String, Long>> FOLLOWS = new ConcurrentHashMap<>();

    /**
     * The follow service, as CloudFollowRequest sends and parses it: the posted form's reqjson has
     * cmd (1 add, 2 cancel, 3 clean, 4 list, 5 verify, 6 sync) and vidlist (cid each); the account
     * is the cookie's vuserid. Add takes covers of the catalog only: a cid the catalog lacks gets
     * ret 1 and nothing changes. The answer is result.ret/msg and data: total, unix_time and
     * vidlist, the account's follows (c_cover_id, c_title, c_second_title, has_subscribed,
     * follow_time), or for add and cancel the covers the request named.
     */
    static Answer follows(Request request, Catalog catalog) {
        final JsonObject req = JsonParser.parseString(form(request).getOrDefault("reqjson", "{}")).getAsJsonObject();
        final int cmd = req.has("cmd") ? req.get("cmd").getAsInt() : 0;
        final List<String> named = new ArrayList<>();
        if (req.has("vidlist")) {
            for (JsonElement item : req.getAsJsonArray("vidlist")) {
                named.add(Catalog.text(item.getAsJsonObject(), "cid"));
            }
        }
        final Map<String, Long> mine = FOLLOWS.computeIfAbsent(cookie(request, "vuserid"),
                key -> java.util.Collections.synchronizedMap(new LinkedHashMap<>()));
        final JsonObject answer = new JsonObject();
        final long now = System.currentTimeMillis() / 1000;
        for (String cid : named) {
            if (cmd == 1 && catalog.find("covers", cid) == null) {
                answer.add("result", resultHead(1, "no cover " + cid));
                answer.add("data", new JsonObject());
                return Answer.json(answer);
            }
        }
        final List<String> listed = new ArrayList<>(named);
        if (cmd == 1) {
            named.forEach(cid -> mine.put(cid, now));
        } else if (cmd == 2) {
            named.forEach(mine::remove);
        } else if (cmd == 3) {
            mine.clear();
        } else {
            listed.clear();
            listed.addAll(mine.keySet());
        }
        final JsonArray vidlist = new JsonArray();
        for (String cid : listed) {
            final JsonObject cover = catalog.find("covers", cid);
            if (cover == null) {
                continue;
            }
            final JsonObject item = new JsonObject();
            item.addProperty("c_cover_id", cid);
            item.addProperty("c_title", Catalog.text(cover, "title"));
            item.addProperty("c_second_title", Catalog.text(cover, "subtitle"));
            item.addProperty("has_subscribed", mine.containsKey(cid));
            item.addProperty("follow_time", mine.getOrDefault(cid, now));
            vidlist.add(item);
        }
        final JsonObject data = new JsonObject();
        data.addProperty("total", vidlist.size());
        data.addProperty("unix_time", now);
        data.add("vidlist", vidlist);
        answer.add("result", resultHead(0, ""));
        answer.add("data", data);
        return Answer.json(answer);
    }

    /** The posted form's fields (application/x-www-form-urlencoded), URL-decoded. */
    private static Map<String, String> form(Request request) {
        final Map<String, String> fields = new HashMap<>();
        final String body = request.body == null ? "" : new String(request.body, StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            final int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    /** A cookie the request carries, or "". */
    private static String cookie(Request request, String name) {
        for (String part : request.header("Cookie").split(";")) {
            final int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).trim().equals(name)) {
                return part.substring(eq + 1).trim();
            }
        }
        return "";
    }

    /**
     * cover_id -> an H5 page about that cover: its title and description, and a script that asks
     * the TV API (the TVAPI object the app's browser adds) for the app's version, keeps the cover
     * as the last one seen (setInfo) and reads it back (getInfo). An id the catalog lacks gets
     * HTTP 404, the page's load failure.
     */
    static Answer coverPage(Request request, Catalog catalog) {
        final String id = request.param("cover_id");
        final JsonObject cover = catalog.find("covers", id);
        if (cover == null) {
            return Answer.notServed();
        }
        return Answer.html("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>"
                + escape(Catalog.text(cover, "title")) + "</title></head>\n<body>\n<h1>"
                + escape(Catalog.text(cover, "title")) + "</h1>\n<p>"
                + escape(Catalog.text(cover, "description")) + "</p>\n<script>\n"
                + "var app = JSON.parse(TVAPI.getAppInfo('{}'));\n"
                + "TVAPI.setInfo(JSON.stringify({key: 'last_cover', value: {cover_id: '" + id + "'}}));\n"
                + "var last = JSON.parse(TVAPI.getInfo(JSON.stringify({key: 'last_cover'})));\n"
                + "</script>\n</body></html>\n");
    }

    /**
     * channel_selector -> the launcher row of that id (catalog "launcher_rows"), as the Android TV
     * recommendation parser reads it: data.channel_contents[0].modules[].items[].comm_item with
     * the cover's id, title, subtitle, picture (served here under /pic/) and the link that opens
     * its detail page; data.req_interval_time is the row's refresh interval in seconds. A selector
     * the catalog lacks gets a non-zero code and no data.
     */
    static Answer launcherChannel(Request request, Catalog catalog) {
        final JsonObject result = new JsonObject();
        final JsonObject row = catalog.find("launcher_rows", request.param("channel_selector"));
        result.add("result", resultHead(row == null ? 1 : 0, row == null ? "no row " + request.param("channel_selector") : ""));
        if (row == null) {
            return Answer.json(result);
        }
        final JsonArray items = new JsonArray();
        for (JsonObject entry : Catalog.objects(row, "items")) {
            final JsonObject cover = catalog.find("covers", Catalog.text(entry, "cover"));
            if (cover == null) {
                continue;
            }
            final JsonObject comm = new JsonObject();
            comm.addProperty("item_id", Catalog.text(cover, "id"));
            comm.addProperty("title", Catalog.text(cover, "title"));
            comm.addProperty("s_title", Catalog.text(cover, "subtitle"));
            comm.addProperty("pic_1920x1080", "http://" + request.header("Host") + "/pic/" + Catalog.text(entry, "pic"));
            final JsonObject ext = new JsonObject();
            ext.addProperty("uri", "tenvideo2://?action=1&cover_id=" + Catalog.text(cover, "id"));
            comm.add("ext_info1", ext);
            final JsonObject item = new JsonObject();
            item.add("comm_item", comm);
            items.add(item);
        }
        final JsonObject module = new JsonObject();
        module.addProperty("title", Catalog.text(row, "title"));
        module.add("items", items);
        final JsonArray modules = new JsonArray();
        modules.add(module);
        final JsonObject channel = new JsonObject();
        channel.add("modules", modules);
        final JsonArray contents = new JsonArray();
        contents.add(channel);
        final JsonObject data = new JsonObject();
        data.addProperty("req_interval_time", Catalog.number(row, "interval", 0));
        data.add("channel_contents", contents);
        result.add("data", data);
        return Answer.json(result);
    }

    static JsonObject resultHead(int code, String msg) {
        final JsonObject head = new JsonObject();
        head.addProperty("ret", code);
        head.addProperty("code", code);
        head.addProperty("msg", msg);
        return head;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
    }
}
