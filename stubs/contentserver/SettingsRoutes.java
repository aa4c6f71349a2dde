// Part of the content server stand-in (see ContentServer): the settings and tool screens' CGIs.
// The upgrade check answers the newest release of the catalog that is newer than the asking
// app's version and rolled out to its device model; a release's package is served from the
// catalog entry (an APK with the release's manifest). The plugin list answers the catalog's
// plugins that are newer than the installed ones, each with its package. A log upload is kept
// in target/content-server/uploads; the feedback scene's QR code is drawn from its request. The
// agreement pages show the catalog's agreement texts. The sports no-right page's QR code is drawn
// from the page's match or live.
package contentserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class SettingsRoutes {
    /** Where a release's or plugin's package is downloaded (kind and id: its catalog entry). */
    private static final String PACKAGE_PATH = "/i-tvbin/upgrade_apk/package";

    /** The platform's resources that aapt links a package against (Debian's android-framework-res). */
    private static final String FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk";

    /** Where the log uploads that this server received are kept, one file an upload. */
    static final String UPLOAD_DIR = "target/content-server/uploads";

    /** The picture of a scene's QR code (scene, guid: what it encodes). */
    private static final String QR_PATH = "/weixinact/wx/wxb/qrcode";

    /** The time stamp of a plugin update's zip entries (1980-01-01, as aapt stamps its own). */
    private static final long FIXED_TIME = 315532800000L;

    /** The packages made so far, by package name and entry id. */
    private static final Map<String, byte[]> PACKAGES = new HashMap<>();

    private SettingsRoutes() {
    }

    static void register(Map<String, ContentServer.Route> routes) {
        routes.put("/i-tvbin/upgrade_apk/get_main_upgrade_info", SettingsRoutes::mainUpgrade);
        routes.put(PACKAGE_PATH, SettingsRoutes::upgradePackage);
        routes.put("/i-tvbin/upgrade_apk/get_plugin_upgrade_info", SettingsRoutes::pluginUpgrade);
        routes.put("/client_log/client_log_upload", SettingsRoutes::logUpload);
        routes.put("/weixinact/wx/wxb/scenecode", SettingsRoutes::sceneCode);
        routes.put(QR_PATH, SettingsRoutes::qrCode);
        routes.put("/wx/qrcode", SettingsRoutes::matchQrCode);
        routes.put("/ktweb/agreement", SettingsRoutes::agreement);
    }

    /**
     * The agreement page (the H5 page that the About page's protocol rows open, from the config
     * about_us_protocol_config): id -> that catalog "agreements" entry's title and text; an id the
     * catalog lacks gets HTTP 404, the page's load failure.
     */
    static Answer agreement(Request request, Catalog catalog) {
        final JsonObject entry = catalog.find("agreements", request.param("id"));
        if (entry == null) {
            return Answer.notServed();
        }
        final String title = AccountRoutes.html(Catalog.text(entry, "title"));
        return Answer.html("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head>\n<body>\n<h1>" + title + "</h1>\n<p>"
                + AccountRoutes.html(Catalog.text(entry, "text"))
                + "</p>\n</body></html>\n");
    }

    /**
     * Q-UA (VN_CODE, MD) -> the newest release above that version code for that model, as the
     * upgrade parser reads it: {"result": {"ret", "code", "msg", "next_req_time"}, "data":
     * {"upgrade_type", "apk": {...}}}; no such release -> ret 0 and no package (no new version);
     * a request without a version -> a non-zero ret.
     */
    static Answer mainUpgrade(Request request, Catalog catalog) throws Exception {
        final Map<String, String> qua = qua(request);
        final int versionCode = parse(qua.get("VN_CODE"));
        final Map<String, Object> result = new LinkedHashMap<>();
        final Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", result);
        if (versionCode <= 0) {
            result.put("ret", 1);
            result.put("code", 1);
            result.put("msg", "no app version in the request");
            return Answer.json(answer);
        }
        JsonObject newest = null;
        for (JsonObject release : catalog.list("upgrades")) {
            final int code = Catalog.number(release, "version_code", 0);
            if (code > versionCode && rolledOutTo(release, qua.get("MD"))
                    && (newest == null || code > Catalog.number(newest, "version_code", 0))) {
                newest = release;
            }
        }
        result.put("ret", 0);
        result.put("code", 0);
        result.put("msg", "");
        result.put("next_req_time", 0);
        final Map<String, Object> data = new LinkedHashMap<>();
        answer.put("data", data);
        if (newest == null) {
            data.put("upgrade_type", 0);
            return Answer.json(answer);
        }
        final byte[] pkg = packageBytes(newest);
        final Map<String, Object> apk = new LinkedHashMap<>();
        apk.put("download_link", packageLink(request, "upgrades", newest));
        apk.put("md5", md5(pkg));
        apk.put("app_version", Catalog.text(newest, "id"));
        apk.put("app_version_build", Catalog.text(newest, "build"));
        apk.put("app_version_code", Catalog.number(newest, "version_code", 0));
        apk.put("title", Catalog.text(newest, "title"));
        apk.put("desc", Catalog.text(newest, "desc"));
        apk.put("size", pkg.length);
        apk.put("force", Catalog.number(newest, "force", 0));
        data.put("upgrade_type", 1);
        data.put("apk", apk);
        return Answer.json(answer);
    }

    /**
     * The POSTed JSON's installed plugins ({"plugins": {name: {"version_code"}}}) -> each plugin
     * of the catalog that is newer than the installed one (or not installed), as the plugin-list
     * parser reads it: {"result": {"ret": 0}, "data": {name: {"download_link", "md5",
     * "version_code"}}}; a body that is not that JSON -> a non-zero ret and no data.
     */
    static Answer pluginUpgrade(Request request, Catalog catalog) throws Exception {
        final JsonObject answer = new JsonObject();
        final JsonObject result = new JsonObject();
        answer.add("result", result);
        final JsonObject installed;
        try {
            final JsonObject body = JsonParser.parseString(new String(request.body, StandardCharsets.UTF_8)).getAsJsonObject();
            installed = body.has("plugins") ? body.getAsJsonObject("plugins") : new JsonObject();
        } catch (RuntimeException e) {
            result.addProperty("ret", 1);
            result.addProperty("msg", "the body is not the plugin list JSON");
            return Answer.json(answer.toString());
        }
        final JsonObject data = new JsonObject();
        for (JsonObject plugin : catalog.list("plugins")) {
            final String name = Catalog.text(plugin, "id");
            final JsonObject mine = installed.has(name) && installed.get(name).isJsonObject()
                    ? installed.getAsJsonObject(name) : null;
            final int code = Catalog.number(plugin, "version_code", 0);
            if (mine != null && Catalog.number(mine, "version_code", 0) >= code) {
                continue;
            }
            final JsonObject info = new JsonObject();
            info.addProperty("download_link", packageLink(request, "plugins", plugin));
            info.addProperty("md5", md5(pluginPatch(plugin)));
            info.addProperty("version_code", code);
            data.add(name, info);
        }
        result.addProperty("ret", 0);
        result.addProperty("msg", "");
        answer.add("data", data);
        return Answer.json(answer.toString());
    }

    /** Where an entry's package is downloaded from this server. */
    private static String packageLink(Request request, String kind, JsonObject entry) {
        return "http://" + request.header("Host") + PACKAGE_PATH + "?kind=" + kind + "&id=" + Catalog.text(entry, "id");
    }

    /** kind (upgrades or plugins) and id -> that entry's package; an entry the catalog lacks -> 404. */
    static Answer upgradePackage(Request request, Catalog catalog) throws Exception {
        final String kind = request.param("kind");
        final JsonObject entry = "upgrades".equals(kind) || "plugins".equals(kind) ? catalog.find(kind, request.param("id")) : null;
        if (entry == null) {
            return Answer.notServed();
        }
        return Answer.file("plugins".equals(kind) ? pluginPatch(entry) : packageBytes(entry));
    }

    /**
     * A plugin's update as the plugin upgrader unpacks it: a zip with the plugin's description
     * (NAME.xml: name, version, type, the app versions it runs on, its files with their md5) and
     * its package (NAME.apk).
     */
    static byte[] pluginPatch(JsonObject plugin) throws Exception {
        final String name = Catalog.text(plugin, "id");
        final byte[] apk = packageBytes(plugin);
        final String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<plugin>"
                + "<patch_name>" + name + "</patch_name>"
                + "<patch_ver>" + Catalog.number(plugin, "version_code", 0) + "</patch_ver>"
                + "<patch_ver_name>" + Catalog.text(plugin, "version_name") + "</patch_ver_name>"
                + "<type>" + Catalog.number(plugin, "type", 0) + "</type>"
                + "<host_info><host><name>app</name><min_ver>" + Catalog.number(plugin, "host_min_version", 0)
                + "</min_ver><max_ver>" + Catalog.number(plugin, "host_max_version", 0) + "</max_ver></host></host_info>"
                + "<files><file><file_name>" + name + ".apk</file_name><file_md5>" + md5(apk)
                + "</file_md5></file></files></plugin>\n";
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // the entries carry one fixed time, so the same plugin packs to the same bytes (and md5)
            final ZipEntry description = new ZipEntry(name + ".xml");
            description.setTime(FIXED_TIME);
            zip.putNextEntry(description);
            zip.write(xml.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            final ZipEntry pkg = new ZipEntry(name + ".apk");
            pkg.setTime(FIXED_TIME);
            zip.putNextEntry(pkg);
            zip.write(apk);
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /**
     * A log upload (a multipart form whose "source" part is the zipped log) -> the part is kept in
     * UPLOAD_DIR under the guid and file name the upload names, and {"result": {"ret": 0}}, the
     * success the uploader reads; a form without that part -> a non-zero ret.
     */
    static Answer logUpload(Request request, Catalog catalog) throws Exception {
        final String type = request.header("Content-Type");
        final int b = type.indexOf("boundary=");
        final byte[][] part = b < 0 ? null : formPart(request.body, type.substring(b + "boundary=".length()), "source");
        final JsonObject result = new JsonObject();
        if (part == null || part[1].length == 0) {
            result.addProperty("ret", 1);
            result.addProperty("msg", "no log in the upload");
        } else {
            final Path dir = Paths.get(UPLOAD_DIR);
            Files.createDirectories(dir);
            final String guid = request.param("guid").replaceAll("[^0-9A-Za-z_-]", "");
            final String name = new String(part[0], StandardCharsets.UTF_8).replaceAll("[^0-9A-Za-z._-]", "_");
            Files.write(dir.resolve((guid.isEmpty() ? "noguid" : guid) + "-" + name), part[1]);
            result.addProperty("ret", 0);
            result.addProperty("msg", "");
        }
        final JsonObject answer = new JsonObject();
        answer.add("result", result);
        return Answer.json(answer.toString());
    }

    /** A multipart form's named part: {file name, content}, or null where the form lacks it. */
    private static byte[][] formPart(byte[] body, String boundary, String name) {
        final byte[] delimiter = ("--" + boundary.replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            final int headerStart = at + delimiter.length + 2;
            final int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            final int next = indexOf(body, delimiter, headerStart);
            if (headerEnd < 0 || next < 0) {
                return null;
            }
            final String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            if (headers.contains("name=\"" + name + "\"")) {
                final int f = headers.indexOf("filename=\"");
                final String file = f < 0 ? name : headers.substring(f + 10, headers.indexOf('"', f + 10));
                return new byte[][]{file.getBytes(StandardCharsets.UTF_8),
                        Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2))};
            }
            at = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /**
     * id (the scene, as "feedback") -> where the picture of that scene's QR code is, as the
     * feedback page's parser reads it: {"result": {"ret": 0}, "data": {"url"}}; no id -> a non-zero
     * ret and no data.
     */
    static Answer sceneCode(Request request, Catalog catalog) throws Exception {
        final JsonObject answer = new JsonObject();
        final JsonObject result = new JsonObject();
        answer.add("result", result);
        final String scene = request.param("id");
        if (scene.isEmpty()) {
            result.addProperty("ret", 1);
            result.addProperty("msg", "no scene");
            return Answer.json(answer.toString());
        }
        result.addProperty("ret", 0);
        result.addProperty("msg", "");
        final JsonObject data = new JsonObject();
        data.addProperty("url", "http://" + request.header("Host") + QR_PATH + "?scene=" + URLEncoder.encode(scene, "UTF-8")
                + "&guid=" + URLEncoder.encode(request.param("guid"), "UTF-8"));
        answer.add("data", data);
        return Answer.json(answer.toString());
    }

    /** scene and guid -> a PNG of the QR code that encodes them (ZXing), black on white. */
    static Answer qrCode(Request request, Catalog catalog) throws Exception {
        return qrPicture("scene=" + request.param("scene") + "&guid=" + request.param("guid"));
    }

    /**
     * The sports no-right page's picture (MATCHWEB_DOMAIN/wx/qrcode, asked with the page's action
     * values): match_id (a catalog match) or pid (a catalog live) -> a PNG of the QR code that
     * encodes the match, the live and its vid; neither in the catalog -> HTTP 404, the image's
     * load failure.
     */
    static Answer matchQrCode(Request request, Catalog catalog) throws Exception {
        if (catalog.find("matches", request.param("match_id")) == null && catalog.find("lives", request.param("pid")) == null) {
            return Answer.notServed();
        }
        return qrPicture("match_id=" + request.param("match_id") + "&pid=" + request.param("pid") + "&vid=" + request.param("vid"));
    }

    static Answer qrPicture(String text) throws Exception {
        final BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        final BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return Answer.file(png.toByteArray());
    }

    /** A release goes to the models it lists; one that lists none goes to every model. */
    private static boolean rolledOutTo(JsonObject release, String model) {
        return Catalog.texts(release, "models").isEmpty() || Catalog.texts(release, "models").contains(model);
    }

    /**
     * A release's or plugin's package: an APK that carries only its manifest (the catalog entry's
     * package name, version code and version name), packed by aapt, the tool that the build packs
     * the app's resources with; made once an entry.
     */
    static synchronized byte[] packageBytes(JsonObject release) throws Exception {
        final String id = Catalog.text(release, "package") + "/" + Catalog.text(release, "id");
        byte[] bytes = PACKAGES.get(id);
        if (bytes == null) {
            final Path dir = Files.createTempDirectory("content-server-package");
            final Path manifest = dir.resolve("AndroidManifest.xml");
            Files.write(manifest, ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                    + " package=\"" + Catalog.text(release, "package") + "\""
                    + " android:versionCode=\"" + Catalog.number(release, "version_code", 0) + "\""
                    + " android:versionName=\"" + Catalog.text(release, "version_name") + "\"><application/></manifest>")
                    .getBytes(StandardCharsets.UTF_8));
            final Path apk = dir.resolve("package.apk");
            final Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.toString(),
                    "-I", FRAMEWORK_RES, "-F", apk.toString()).redirectErrorStream(true).start();
            final String output = new String(aapt.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (aapt.waitFor() != 0) {
                throw new IllegalStateException("aapt cannot pack release " + id + ": " + output);
            }
            bytes = Files.readAllBytes(apk);
            PACKAGES.put(id, bytes);
        }
        return bytes;
    }

    /** The Q-UA parameter's fields (QV=1&PR=VIDEO&...). */
    static Map<String, String> qua(Request request) {
        final Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : request.param("Q-UA").split("&")) {
            final int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return fields;
    }

    static String md5(byte[] bytes) throws Exception {
        final StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static int parse(String number) {
        try {
            return number == null ? 0 : Integer.parseInt(number.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
