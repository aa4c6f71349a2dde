// Part of the content server stand-in (see ContentServer): what the jobs that other programs
// start ask for: the H5 pages that the app's browser opens.
package contentserver;

import com.google.gson.JsonObject;

import java.util.Map;

final class ProgramRoutes {
    private ProgramRoutes() {
    }

    static void register(Map<String, ContentServer.Route> routes) {
        routes.put("/h5/cover", ProgramRoutes::coverPage);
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

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
    }
}
