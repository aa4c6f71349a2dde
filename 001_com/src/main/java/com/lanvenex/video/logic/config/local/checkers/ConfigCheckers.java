/*
 * Holds the value checkers that config entries name by class; each checker tests one raw string
 * and returns whether it is acceptable. A static map filled at class load keeps one shared
 * instance of each of the five built-in checkers, and gainChecker hands those out. Any other
 * checker class is built through ReflectUtil on every call and is not cached.
 */
package com.lanvenex.video.logic.config.local.checkers;

import android.text.TextUtils;

import com.lanvenex.video.util.ReflectUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigCheckers {

    private static final HashMap<Class<? extends BaseChecker>, BaseChecker> sCheckerContainer =
            new HashMap<>();

    static {
        sCheckerContainer.put(CommonZeroOneChecker.class, new CommonZeroOneChecker());
        sCheckerContainer.put(CommonTrueFalseChecker.class, new CommonTrueFalseChecker());
        sCheckerContainer.put(CommonNonEmptyChecker.class, new CommonNonEmptyChecker());
        sCheckerContainer.put(CommonJsonChecker.class, new CommonJsonChecker());
        sCheckerContainer.put(LicenseChecker.class, new LicenseChecker());
    }

    public static BaseChecker gainChecker(
            Class<? extends BaseChecker> clazz
    ) {
        if (sCheckerContainer.containsKey(clazz)) {
            return sCheckerContainer.get(clazz);
        } else {
            // A class outside the map gets a fresh instance on each call, and null comes back if
            // ReflectUtil yields none.
            Object instance = ReflectUtil.getInstance(clazz);
            if (instance == null) {
                return null;
            }
            return (BaseChecker) instance;
        }
    }

    public static class CommonNonEmptyChecker extends BaseChecker {

        @Override
        public boolean check(String value) {
            return !TextUtils.isEmpty(value);
        }
    }

    public static class CommonTrueFalseChecker extends BaseChecker {

        @Override
        public boolean check(String value) {
            // Null or empty fails; otherwise the comparison ignores case, so "TRUE" passes and
            // "yes" does not.
            if (TextUtils.isEmpty(value)) {
                return false;
            }
            return TextUtils.equals(value.toLowerCase(), "true")
                    || TextUtils.equals(value.toLowerCase(), "false");
        }
    }

    public static class CommonZeroOneChecker extends BaseChecker {

        @Override
        public boolean check(String value) {
            // TextUtils.equals accepts null, so null simply fails; no trimming is done, so " 1"
            // also fails.
            return TextUtils.equals(value, "1")
                    || TextUtils.equals(value, "0");
        }
    }

    public static class CommonJsonChecker extends BaseChecker {

        @Override
        public boolean check(String value) {
            // Empty or null counts as valid, so an unset JSON entry passes.
            if (TextUtils.isEmpty(value)) {
                return true;
            }
            try {
                // Only a JSON object parses here; an array such as [1] throws and is rejected.
                JSONObject object = new JSONObject(value);
                return true;
            } catch (JSONException e) {
                return false;
            }
        }
    }

    public static class LicenseChecker extends BaseChecker {
        private static final ArrayList<String> sLicenses = new ArrayList<>();

        static {
            sLicenses.add("snm");
            sLicenses.add("icntv");
            sLicenses.add("cibntv");
            sLicenses.add("cnr");
            sLicenses.add("sarft");
        }

        @Override
        public boolean check(String value) {
            // Exact, case-sensitive membership, so "SNM" or null returns false.
            return sLicenses.contains(value);
        }
    }
}
