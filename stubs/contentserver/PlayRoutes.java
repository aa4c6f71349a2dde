// Part of the content server stand-in (see ContentServer): playback. The player's video-info
// request (getvinfo) is answered from the catalog's videos and live streams, with an address on
// this server, which answers it with a few bytes (the stand-in player decodes nothing).
package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

final class PlayRoutes {
    /** The definitions every video has, lowest first; the asked one is selected, else "hd". */
    static final String[] DEFINITIONS = {"sd", "hd", "shd"};
    static final String[] DEFINITION_NAMES = {"SD", "HD", "Full HD"};

    /** em of the answer for a video (or a live stream) the catalog lacks. */
    static final int EM_NO_VIDEO = 62;

    private PlayRoutes() {
    }

    static void register(Map<String, ContentServer.Route> routes) {
        routes.put("/getvinfo", PlayRoutes::videoInfo);
        routes.put("/media", PlayRoutes::media);
        routes.put("/i-tvbin/qtv_video/get_play_info", PlayRoutes::playInfo);
    }

    /** The cover types as c_type numbers: movie, series, kids. */
    static int coverType(String type) {
        switch (type) {
            case "movie":
                return 1;
            case "tv":
                return 2;
            case "kids":
                return 3;
            default:
                return 0;
        }
    }

    /**
     * cid -> that cover's play info, in the JSON that VideoDetailRequest.parseAlbum reads under
     * "data": c_id, c_title, c_s_title, c_type and its videos (v_id, v_title, v_s_title, duration
     * in seconds), c_pay_status; vid alone -> the cover holding that video. A cover the catalog lacks gets no
     * "data", which the parser reads as no detail.
     */
    static Answer playInfo(Request request, Catalog catalog) {
        JsonObject cover = catalog.find("covers", request.param("cid"));
        if (cover == null && request.param("cid").isEmpty()) {
            cover = coverOf(catalog, request.param("vid"));
        }
        final JsonObject answer = new JsonObject();
        if (cover == null) {
            answer.addProperty("ret", 1);
            answer.addProperty("msg", "no cover " + request.param("cid") + request.param("vid"));
            return Answer.json(answer);
        }
        final JsonObject data = new JsonObject();
        data.addProperty("c_id", Catalog.text(cover, "id"));
        data.addProperty("c_title", Catalog.text(cover, "title"));
        data.addProperty("c_s_title", Catalog.text(cover, "subtitle"));
        data.addProperty("c_type", coverType(Catalog.text(cover, "type")));
        // c_pay_status: 7 a title sold alone (a catalog "pay"), 8 free
        data.addProperty("c_pay_status", cover.has("pay") ? 7 : 8);
        final JsonArray videos = new JsonArray();
        for (JsonObject video : Catalog.objects(cover, "videos")) {
            final JsonObject v = new JsonObject();
            v.addProperty("v_id", Catalog.text(video, "vid"));
            v.addProperty("v_title", Catalog.text(video, "title"));
            v.addProperty("v_s_title", Catalog.text(video, "title"));
            v.addProperty("duration", String.valueOf(Catalog.number(video, "duration", 0)));
            videos.add(v);
        }
        data.add("videos", videos);
        answer.addProperty("ret", 0);
        answer.add("data", data);
        return Answer.json(answer);
    }

    /** The cover one of whose videos has that vid, or null. */
    static JsonObject coverOf(Catalog catalog, String vid) {
        for (JsonObject cover : catalog.list("covers")) {
            for (JsonObject video : Catalog.objects(cover, "videos")) {
                if (!vid.isEmpty() && Catalog.text(video, "vid").equals(vid)) {
                    return cover;
                }
            }
        }
        return null;
    }

    /**
     * vid -> the video with that vid (live=1: the live item with that id or stream, which must
     * have a stream; its stream is the address), in the JSON that
     * the player's vinfo parser reads: "s" "o", the definitions (fl.fi, the selected one "sl" 1),
     * the video (vl.vi: vid, title "ti", duration "td" in seconds, file name "fn", the address
     * "ul.ui", no watermark "wl.wi"; a pay cover's video: "st" 8 and its trial seconds as "preview"); a vid the catalog lacks gets "s" "f" with em 62.
     */
    static Answer videoInfo(Request request, Catalog catalog) {
        final String vid = request.param("vid");
        final boolean live = "1".equals(request.param("live"));
        final JsonObject video = live ? liveWithStream(catalog, vid) : video(catalog, vid);
        final JsonObject answer = new JsonObject();
        if (video == null) {
            answer.addProperty("s", "f");
            answer.addProperty("em", EM_NO_VIDEO);
            answer.addProperty("msg", (live ? "no live stream " : "no video ") + vid);
            return Answer.json(answer);
        }
        final String asked = request.param("defn");
        int selected = 1;
        for (int i = 0; i < DEFINITIONS.length; i++) {
            if (DEFINITIONS[i].equals(asked)) {
                selected = i;
            }
        }
        final JsonArray fi = new JsonArray();
        for (int i = 0; i < DEFINITIONS.length; i++) {
            final JsonObject defn = new JsonObject();
            defn.addProperty("name", DEFINITIONS[i]);
            defn.addProperty("cname", DEFINITION_NAMES[i]);
            defn.addProperty("id", i + 1);
            defn.addProperty("sl", i == selected ? 1 : 0);
            fi.add(defn);
        }
        final JsonObject url = new JsonObject();
        url.addProperty("url", "http://" + request.header("Host") + "/media?vid=");
        final JsonArray ui = new JsonArray();
        ui.add(url);
        final JsonObject vi = new JsonObject();
        vi.addProperty("vid", vid);
        vi.addProperty("ti", Catalog.text(video, "title"));
        vi.addProperty("td", live ? 0 : Catalog.number(video, "duration", 0));
        vi.addProperty("fn", (live ? Catalog.text(video, "stream") : vid) + "&defn=" + DEFINITIONS[selected]);
        vi.addProperty("fvkey", vid);
        vi.addProperty("vw", 1920);
        vi.addProperty("vh", 1080);
        vi.add("ul", wrap("ui", ui));
        vi.add("wl", wrap("wi", new JsonArray()));
        final JsonArray vis = new JsonArray();
        vis.add(vi);
        final JsonObject cover = live ? null : coverOf(catalog, vid);
        final com.google.gson.JsonElement pay = cover == null ? null : cover.get("pay");
        if (pay != null && pay.isJsonObject()) {
            // a cover that needs pay: the stand-in sells nothing, so every user may only preview
            // it (st 8) for its trial seconds
            vi.addProperty("st", 8);
            answer.addProperty("preview", Catalog.number(pay.getAsJsonObject(), "trial", 0));
        }
        answer.addProperty("s", "o");
        answer.addProperty("dltype", 1);
        answer.addProperty("ip", "127.0.0.1");
        answer.add("fl", wrap("fi", fi));
        answer.add("vl", wrap("vi", vis));
        return Answer.json(answer);
    }

    /** A video's address: a few bytes for a vid the catalog has (as a video or a stream), else 404. */
    static Answer media(Request request, Catalog catalog) {
        final String vid = request.param("vid");
        if (video(catalog, vid) == null && stream(catalog, vid) == null) {
            return Answer.notServed();
        }
        return Answer.file(("media " + vid).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** The video entry (of any cover or short video list) with that vid, or null. */
    static JsonObject video(Catalog catalog, String vid) {
        final java.util.List<JsonObject> holders = catalog.list("covers");
        holders.addAll(catalog.list("short_video_lists"));
        for (JsonObject cover : holders) {
            for (JsonObject video : Catalog.objects(cover, "videos")) {
                if (Catalog.text(video, "vid").equals(vid) && !vid.isEmpty()) {
                    return video;
                }
            }
        }
        return null;
    }

    /** The live item with that id (or whose stream it is) that has a stream, or null. */
    static JsonObject liveWithStream(Catalog catalog, String id) {
        final JsonObject live = catalog.find("lives", id);
        if (live != null) {
            return Catalog.text(live, "stream").isEmpty() ? null : live;
        }
        return stream(catalog, id);
    }

    /** The live item whose stream is that id, or null (an item with no stream has none). */
    static JsonObject stream(Catalog catalog, String id) {
        for (JsonObject live : catalog.list("lives")) {
            if (!id.isEmpty() && Catalog.text(live, "stream").equals(id)) {
                return live;
            }
        }
        return null;
    }

    private static JsonObject wrap(String key, JsonArray array) {
        final JsonObject object = new JsonObject();
        object.add(key, array);
        return object;
    }
}
