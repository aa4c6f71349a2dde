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
    }

    /**
     * vid -> the video with that vid (live=1: the live item whose stream it is), in the JSON that
     * the player's vinfo parser reads: "s" "o", the definitions (fl.fi, the selected one "sl" 1),
     * the video (vl.vi: vid, title "ti", duration "td" in seconds, file name "fn", the address
     * "ul.ui", no watermark "wl.wi"); a vid the catalog lacks gets "s" "f" with em 62.
     */
    static Answer videoInfo(Request request, Catalog catalog) {
        final String vid = request.param("vid");
        final boolean live = "1".equals(request.param("live"));
        final JsonObject video = live ? stream(catalog, vid) : video(catalog, vid);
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
        vi.addProperty("fn", vid + "&defn=" + DEFINITIONS[selected]);
        vi.addProperty("fvkey", vid);
        vi.addProperty("vw", 1920);
        vi.addProperty("vh", 1080);
        vi.add("ul", wrap("ui", ui));
        vi.add("wl", wrap("wi", new JsonArray()));
        final JsonArray vis = new JsonArray();
        vis.add(vi);
        answer.addProperty("s", "o");
        answer.addProperty("dltype", live ? 3 : 1);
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
        return Answer.bytes(("media " + vid).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** The video entry (of any cover) with that vid, or null. */
    static JsonObject video(Catalog catalog, String vid) {
        for (JsonObject cover : catalog.list("covers")) {
            for (JsonObject video : Catalog.objects(cover, "videos")) {
                if (Catalog.text(video, "vid").equals(vid) && !vid.isEmpty()) {
                    return video;
                }
            }
        }
        return null;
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
