// Part of the content server stand-in (see ContentServer): the settings and tool screens' CGIs.
// The upgrade check answers the newest release of the catalog that is newer than the asking
// app's version and rolled out to its device model; a release's package is served from the
// catalog entry (an APK with the release's manifest).
package contentserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

final class SettingsRoutes {
    /** Where a release's package is downloaded (id: the release). */
    private static final String PACKAGE_PATH = "/i-tvbin/upgrade_apk/package";

    /** The platform's resources that aapt links a package against (Debian's android-framework-res). */
    private static final String FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk";

    /** The packages made so far, by release id. */
    private static final Map<String, byte[]> PACKAGES = new HashMap<>();

    private SettingsRoutes() {
    }

    static void register(Map<String, ContentServer.Route> routes) {
        routes.put("/i-tvbin/upgrade_apk/get_main_upgrade_info", SettingsRoutes::mainUpgrade);
        routes.put(PACKAGE_PATH, SettingsRoutes::upgradePackage);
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
        apk.put("download_link", "http://" + request.header("Host") + PACKAGE_PATH + "?id=" + Catalog.text(newest, "id"));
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

    /** id -> that release's package; an id the catalog lacks -> 404. */
    static Answer upgradePackage(Request request, Catalog catalog) throws Exception {
        final JsonObject release = catalog.find("upgrades", request.param("id"));
        return release == null ? Answer.notServed() : Answer.file(packageBytes(release));
    }

    /** A release goes to the models it lists; one that lists none goes to every model. */
    private static boolean rolledOutTo(JsonObject release, String model) {
        return Catalog.texts(release, "models").isEmpty() || Catalog.texts(release, "models").contains(model);
    }

    /**
     * A release's package: an APK that carries only its manifest (the catalog entry's package
     * name, version code and version name), packed by aapt, the tool that the build packs the
     * app's resources with; made once a release.
     */
    static synchronized byte[] packageBytes(JsonObject release) throws Exception {
        final String id = Catalog.text(release, "id");
        byte[] bytes = PACKAGES.get(id);
        if (bytes == null) {
            final Path dir = Files.createTempDirectory("content-server-package");
            final Path manifest = dir.resolve("AndroidManifest.xml");
            Files.write(manifest, ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                    + " package=\"" + Catalog.text(release, "package") + "\""
                    + " android:versionCode=\"" + Catalog.number(release, "version_code", 0) + "\""
                    + " android:versionName=\"" + id + "\"><application/></manifest>").getBytes(StandardCharsets.UTF_8));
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
