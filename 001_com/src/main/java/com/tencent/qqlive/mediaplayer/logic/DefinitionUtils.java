/*
 * Maps definition codes to user-facing labels and holds one shared default list of codes.
 */
package com.tencent.qqlive.mediaplayer.logic;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The definitions' display names, and the definitions tried by default, best first.
 */
public class DefinitionUtils {
    private static final ArrayList<String> DEFAULT_DEF_LIST = new ArrayList<String>(
            Arrays.asList("fhd", "shd", "hd", "sd", "msd"));

    /**
     * Case is ignored; null, hd or any unknown code matches no branch and gets the hd label.
     */
    public static String getDefShowName(String definition) {
        if ("msd".equalsIgnoreCase(definition)) {
            return "流畅";
        } else if ("sd".equalsIgnoreCase(definition)) {
            return "标清";
        } else if ("shd".equalsIgnoreCase(definition)) {
            return "超清";
        } else if ("fhd".equalsIgnoreCase(definition)) {
            return "蓝光";
        } else if ("uhd".equalsIgnoreCase(definition)) {
            return "4K";
        }
        return "高清";
    }

    /**
     * Returns the same static list instance each time, so a caller's edits are seen by all later
     * callers.
     */
    public static ArrayList<String> getDefaultDefList() {
        return DEFAULT_DEF_LIST;
    }
}
