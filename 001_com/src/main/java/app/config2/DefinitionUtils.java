/*
 * Converts definition codes into display labels and picks one of two definitions by their
 * positions in DefinitionLevels.definitionList.
 */
package app.config2;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;

import annotation.DefinitionLevels;

import java.util.List;

public class DefinitionUtils {
    public static String toDefinitionLabel(String definition) {
        // Null, empty and unknown codes give an empty label; "auto" shares the label of "shd".
        return TextUtils.isEmpty(definition)
                ? ""
                : switch (definition) {
                    case "shd", "auto" -> "720P";
                    case "sd" -> "270P";
                    case "hd" -> "480P";
                    case "fhd" -> "1080P";
                    case "uhd" -> "4K";
                    case "suhd" -> "臻彩";
                    default -> "";
                };
    }

    public static String getMinDefinition(String preferredDefinition, String actualDefinition) {
        // "auto" on either side yields the other value unchanged, checking preferred first, so two
        // "auto" values give "auto".
        if (TextUtils.equals(preferredDefinition, "auto")) {
            return actualDefinition;
        }
        if (TextUtils.equals(actualDefinition, "auto")) {
            return preferredDefinition;
        }
        List<String> definitionList = DefinitionLevels.definitionList;
        int index1 = definitionList.indexOf(preferredDefinition);
        int index2 = definitionList.indexOf(actualDefinition);
        // An unrecognised value is returned as it is, with preferred checked first, so when both
        // are unknown the preferred one comes back.
        if (index1 == -1) {
            TVCommonLog.w("DefinitionUtils", "getMinDefinition: having trouble identifying def[" + preferredDefinition + "]");
            return preferredDefinition;
        } else if (index2 == -1) {
            TVCommonLog.w("DefinitionUtils", "getMinDefinition: having trouble identifying def[" + actualDefinition + "]");
            return actualDefinition;
        } else if (index1 < index2) {
            return actualDefinition;
        } else {
            return preferredDefinition;
        }
    }
}
