/*
 * Builds the config map for subclasses whose entries are String fields tagged with
 * TvFunctionConfigAnno, read by reflection. Each field's own value becomes the key, and the
 * annotation supplies the default value and checker class. An empty annotation value may be
 * replaced by one from a creator class built through ReflectUtil; subclasses supply only the log
 * tag.
 */
package com.lanvenex.video.logic.config.local.config;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.local.annotation.TvFunctionConfigAnno;
import com.lanvenex.video.logic.config.local.creators.BaseDefaultValueCreator;
import com.lanvenex.video.util.ReflectUtil;

import java.lang.reflect.Field;
import java.util.HashMap;

@Keep
public abstract class AbstractFunctionConfigsSet extends AbstractLocalConfigsSet {

    @Override
    public HashMap<String, LocalConfig> all() {
        TVCommonLog.i(getTag(), "all enter.");
        HashMap<String, LocalConfig> map = new HashMap<>();
        // getClass() targets the concrete subclass, and getDeclaredFields skips inherited fields,
        // so only fields declared directly in that subclass are scanned.
        Field[] fields = getClass().getDeclaredFields();
        TVCommonLog.i(getTag(), "all get fields.length = " + fields.length);
        for (Field field : fields) {
            field.setAccessible(true);
            if (!checkFieldWithAnno(field, TvFunctionConfigAnno.class)) {
                continue;
            }
            // The key is the field's value, not its name; if two fields share a value, whichever
            // the loop reaches last wins.
            String key = getFieldStringValue(field);
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            TvFunctionConfigAnno configAnno = field.getAnnotation(TvFunctionConfigAnno.class);
            if (configAnno == null) {
                TVCommonLog.i(getTag(), "key is " + key + ", configAnno is null. continue");
                continue;
            }
            String value = configAnno.value();
            if (!TextUtils.isEmpty(value)) {
                map.put(key, new LocalConfig(key, value, configAnno.valueChecker()));
            } else {
                // The empty entry goes in first, so the key stays present when no creator is named
                // or the creator cannot be built.
                map.put(key, new LocalConfig(key, "", configAnno.valueChecker()));
                Class<? extends BaseDefaultValueCreator> creatorClazz = configAnno
                        .valueCreatorClazz();
                // Naming BaseDefaultValueCreator itself, compared by class name, means no creator.
                if (creatorClazz != null
                        && !BaseDefaultValueCreator.class.getName().equals(creatorClazz.getName())) {
                    BaseDefaultValueCreator creator =
                            (BaseDefaultValueCreator) ReflectUtil.getInstance(creatorClazz);
                    if (creator != null) {
                        map.put(key, new LocalConfig(key, creator.makeDefaultValue(),
                                configAnno.valueChecker()));
                    }
                }
            }
        }
        return map;
    }

    protected abstract String getTag();
}
