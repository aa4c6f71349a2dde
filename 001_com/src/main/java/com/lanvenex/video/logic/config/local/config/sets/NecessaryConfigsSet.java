/*
 * Lists the core config keys. Each String field tagged with TvNecessaryConfigAnno becomes an entry
 * whose value is always empty and whose checker comes from the annotation. all scans only the
 * fields declared on this class and keys each entry by the field's string value.
 */
package com.lanvenex.video.logic.config.local.config.sets;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.local.annotation.TvNecessaryConfigAnno;
import com.lanvenex.video.logic.config.local.checkers.ConfigCheckers;
import com.lanvenex.video.logic.config.local.config.AbstractLocalConfigsSet;
import com.lanvenex.video.logic.config.local.config.LocalConfig;

import java.lang.reflect.Field;
import java.util.HashMap;

@Keep
public class NecessaryConfigsSet extends AbstractLocalConfigsSet {

    private static final String TAG = "NecessaryConfigs";

    //客户端存储项核心配置, 包含该注解的才会被收集
    @TvNecessaryConfigAnno(valueChecker = ConfigCheckers.CommonNonEmptyChecker.class)
    public static final String APPKEY = "APPKEY";

    /**
     * Names LicenseChecker, which accepts only the exact lowercase tags in its fixed list.
     */
    @TvNecessaryConfigAnno(valueChecker = ConfigCheckers.LicenseChecker.class)
    public static final String LICENSE_TAG = "LICENSE_TAG";

    @TvNecessaryConfigAnno(valueChecker = ConfigCheckers.CommonNonEmptyChecker.class)
    public static final String PR = "PR";

    @TvNecessaryConfigAnno(valueChecker = ConfigCheckers.CommonNonEmptyChecker.class)
    public static final String PT = "PT";

    /**
     * The map key is "TVKPlatform", which differs from the field name.
     */
    @TvNecessaryConfigAnno(valueChecker = ConfigCheckers.CommonNonEmptyChecker.class)
    public static final String TVK_PLATFORM = "TVKPlatform";

    @Override
    public HashMap<String, LocalConfig> all() {
        TVCommonLog.i(TAG, "all enter.");

        HashMap<String, LocalConfig> map = new HashMap<>();
        Field[] fields = NecessaryConfigsSet.class.getDeclaredFields();
        TVCommonLog.i(TAG, "all get fields.length = " + fields.length);
        for (Field field : fields) {
            field.setAccessible(true);
            if (!checkFieldWithAnno(field, TvNecessaryConfigAnno.class)) {
                continue;
            }
            String key = getFieldStringValue(field);
            if (TextUtils.isEmpty(key)) {
                continue;
            }

            TvNecessaryConfigAnno configAnno = field.getAnnotation(TvNecessaryConfigAnno.class);
            // Every entry is stored with an empty value, and that empty value does not itself pass
            // CommonNonEmptyChecker or LicenseChecker. A missing annotation would store a null
            // checker class.
            map.put(key, new LocalConfig(key, "",
                    configAnno == null ? null : configAnno.valueChecker()));
        }
        return map;
    }
}
