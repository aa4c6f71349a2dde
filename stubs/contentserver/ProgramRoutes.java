// Part of the content server stand-in (see ContentServer): what the jobs that other programs
// start ask for: the H5 pages that the app's browser opens.
package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

final class ProgramRoutes {
    private ProgramRoutes() {
    }

    static void register(Map<String, ContentServer.Route> routes) {
        routes.put("/h5/cover", ProgramRoutes::coverPage);
        routes.put("/i-tvbin/qtv_video/special_channel/get_special_channel", ProgramRoutes::launcherChannel);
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

    private static JsonObject resultHead(int code, String msg) {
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
