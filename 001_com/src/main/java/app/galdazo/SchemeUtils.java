package app.galdazo;

import android.text.TextUtils;

public class SchemeUtils {


    private static final java.lang.String SCHEME = "tenvideo2";
    private static final java.lang.String SCHEME_PREFIX = "tenvideo2://?";

    public static String normalizeScheme(String scheme) {
        // Input starting with the scheme is rebuilt from the constant plus the remainder; null,
        // empty or other input is returned unchanged.
        if (!TextUtils.isEmpty(scheme) && scheme.startsWith(SCHEME)) {
            return SCHEME.concat(scheme.substring(SCHEME.length()));
        }
        return scheme;
    }


    public static String getScheme() {
        return SCHEME;
    }

    public static String getSchemePrefix() {
        return SCHEME_PREFIX;
    }

    /**
     * 构建uri
     */
    public static String buildUri(String... parts) {
        if (parts == null || parts.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(SchemeUtils.getSchemePrefix());
        for (String string : parts) {
            sb.append(string);
        }
        return sb.toString();
    }


}
