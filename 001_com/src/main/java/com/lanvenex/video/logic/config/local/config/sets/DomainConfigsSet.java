/*
 * Registers host entries. Each String field tagged with TvDomainConfigAnno names a key, and its
 * annotation gives a checker class, a creator class and a host type. all scans the fields declared
 * on this class, builds the creator through ReflectUtil, and stores hostValue for type 0 or
 * defaultHostValue for type 1. Many keys come in pairs that share one creator, so the plain key
 * and its _DEFAULT key hold that creator's two values.
 */
package com.lanvenex.video.logic.config.local.config.sets;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.local.annotation.TvDomainConfigAnno;
import com.lanvenex.video.logic.config.local.checkers.ConfigCheckers;
import com.lanvenex.video.logic.config.local.config.AbstractLocalConfigsSet;
import com.lanvenex.video.logic.config.local.config.LocalConfig;
import com.lanvenex.video.logic.config.local.creators.BaseDomainCreator;
import com.lanvenex.video.logic.config.local.creators.DomainCreators;
import com.lanvenex.video.util.ReflectUtil;

import java.lang.reflect.Field;
import java.util.HashMap;

@Keep
public class DomainConfigsSet extends AbstractLocalConfigsSet {

    /**
     * Log tag; being private and unannotated, it is skipped by the field scan.
     */
    private static final String TAG = "DomainConfigs";

    //客户端存储项道具配置, 包含该注解的才会被收集
    @TvDomainConfigAnno(
            hostType = 0,
            valueChecker = ConfigCheckers.CommonNonEmptyChecker.class,
            valueCreatorClazz = DomainCreators.VideoDomainCreator.class)
    public static final String VIDEO_DOMAIN = "VIDEO_DOMAIN";

    /**
     * Uses the same creator as VIDEO_DOMAIN but with hostType 1, so this key stores
     * defaultHostValue instead of hostValue.
     */
    @TvDomainConfigAnno(
            hostType = 1,
            valueChecker = ConfigCheckers.CommonNonEmptyChecker.class,
            valueCreatorClazz = DomainCreators.VideoDomainCreator.class)
    public static final String VIDEO_DOMAIN_DEFAULT = "VIDEO_DOMAIN_DEFAULT";

    /**
     * The GAMEMATRIX, TMSDK, BEACON and CRASH keys follow the same 0/1 pairing around one creator
     * class each.
     */
    @TvDomainConfigAnno(
            hostType = 0,
            valueChecker = ConfigCheckers.CommonNonEmptyChecker.class,
            valueCreatorClazz = DomainCreators.GameMatrixDomainCreator.class)
    public static final String GAMEMATRIX_HOST = "GAMEMATRIX_HOST";

    @TvDomainConfigAnno(
            hostType = 1,
            valueChecker = ConfigCheckers.CommonNonEmptyChecker.class,
            valueCreatorClazz = DomainCreators.GameMatrixDomainCreator.class)
    public static final String GAMEMATRIX_HOST_DEFAULT = "GAMEMATRIX_HOST_DEFAULT";

    @TvDomainConfigAnno(
            hostType = 0,
            valueChecker = ConfigCheckers.CommonNonEmptyChecker.class,
            valueCreatorClazz = DomainCreators.TmsCleanCacheDomainCreator.class)
    public static final String TMSDK_HOST = "TMSDK_HOST";

    @TvDomainConfigAnno(
            hostType = 1,
            valueChecker = ConfigCheckers.CommonNonEmptyChecker.class,
            valueCreatorClazz = DomainCreators.TmsCleanCacheDomainCreator.class)
    public static final String TMSDK_HOST_DEFAULT = "TMSDK_HOST_DEFAULT";

    /**
     * Only a hostType 0 entry exists for this creator, so no default key is produced for it.
     */
    @TvDomainConfigAnno(
            hostType = 0,
            valueChecker = ConfigCheckers.CommonNonEmptyChecker.class,
            valueCreatorClazz = DomainCreators.MatchWebDomainCreator.class)
    public static final String MATCHWEB_DOMAIN = "MATCHWEB_DOMAIN";

    @TvDomainConfigAnno(
            hostType = 0,
            valueChecker = ConfigCheckers.CommonNonEmptyChecker.class,
            valueCreatorClazz = DomainCreators.BeaconPolicyDomainCreator.class)
    public static final String BEACON_POLICY_HOST = "BEACON_POLICY_HOST";

    @TvDomainConfigAnno(
            hostType = 1,
            valueChecker = ConfigCheckers.CommonNonEmptyChecker.class,
            valueCreatorClazz = DomainCreators.BeaconPolicyDomainCreator.class)
    public static final String BEACON_POLICY_HOST_DEFAULT = "BEACON_POLICY_HOST_DEFAULT";

    @TvDomainConfigAnno(
            hostType = 0,
            valueChecker = ConfigCheckers.CommonNonEmptyChecker.class,
            valueCreatorClazz = DomainCreators.BeaconLogDomainCreator.class)
    public static final String BEACON_LOG_HOST = "BEACON_LOG_HOST";

    @TvDomainConfigAnno(
            hostType = 1,
            valueChecker = ConfigCheckers.CommonNonEmptyChecker.class,
            valueCreatorClazz = DomainCreators.BeaconLogDomainCreator.class)
    public static final String BEACON_LOG_HOST_DEFAULT = "BEACON_LOG_HOST_DEFAULT";

    @TvDomainConfigAnno(
            hostType = 0,
            valueChecker = ConfigCheckers.CommonNonEmptyChecker.class,
            valueCreatorClazz = DomainCreators.CrashDomainCreator.class)
    public static final String CRASH_HOST = "CRASH_HOST";

    @TvDomainConfigAnno(
            hostType = 1,
            valueChecker = ConfigCheckers.CommonNonEmptyChecker.class,
            valueCreatorClazz = DomainCreators.CrashDomainCreator.class)
    public static final String CRASH_HOST_DEFAULT = "CRASH_HOST_DEFAULT";

    @TvDomainConfigAnno(
            hostType = 0,
            valueChecker = ConfigCheckers.CommonNonEmptyChecker.class,
            valueCreatorClazz = DomainCreators.ProjectionCGIDomainCreator.class)
    public static final String PROJECTION_CGI = "PROJECTION_CGI";

    /**
     * The map key is the string "PROJECTION_LONGPOLL", not the field name, because all uses the
     * field value as the key.
     */
    @TvDomainConfigAnno(
            hostType = 0,
            valueChecker = ConfigCheckers.CommonNonEmptyChecker.class,
            valueCreatorClazz = DomainCreators.ProjectionLongPollDomainCreator.class)
    public static final String PROJECTION_LONG_POLL = "PROJECTION_LONGPOLL";


    /**
     * Each of these three entries has its own creator and only a hostType 0 key.
     */
    @TvDomainConfigAnno(
            hostType = 0,
            valueChecker = ConfigCheckers.CommonNonEmptyChecker.class,
            valueCreatorClazz = DomainCreators.EvvivoTestDomainCreator.class)
    public static final String EVVIVO_DOMAIN_TEST = "EVVIVO_DOMAIN_TEST";

    @TvDomainConfigAnno(
            hostType = 0,
            valueChecker = ConfigCheckers.CommonNonEmptyChecker.class,
            valueCreatorClazz = DomainCreators.EvvivoReleaseDomainCreator.class)
    public static final String EVVIVO_DOMAIN_RELEASE = "EVVIVO_DOMAIN_RELEASE";

    @TvDomainConfigAnno(
            hostType = 0,
            valueChecker = ConfigCheckers.CommonNonEmptyChecker.class,
            valueCreatorClazz = DomainCreators.EvvivoBundleDomainCreator.class)
    public static final String EVVIVO_DOMAIN_BUNDLE_RELEASE = "EVVIVO_DOMAIN_BUNDLE_RELEASE";

    @Override
    public HashMap<String, LocalConfig> all() {
        TVCommonLog.i(TAG, "all enter.");

        HashMap<String, LocalConfig> map = new HashMap<>();
        // Fields come from DomainConfigsSet.class rather than getClass(), so fields declared in a
        // subclass would not be scanned.
        Field[] fields = DomainConfigsSet.class.getDeclaredFields();
        TVCommonLog.i(TAG, "all get fields.length = " + fields.length);
        for (Field field : fields) {
            field.setAccessible(true);
            if (!checkFieldWithAnno(field, TvDomainConfigAnno.class)) {
                continue;
            }
            // The static field is read via field.get(this); an empty result, from a null value or
            // a failed read, drops the field.
            String key = getFieldStringValue(field);
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            TvDomainConfigAnno configAnno = field.getAnnotation(TvDomainConfigAnno.class);
            if (configAnno == null) {
                TVCommonLog.i(TAG, "key is " + key + ", configAnno is null. continue");
                continue;
            }

            //从注解里获取相关配置, 进行本地Domain存储配置的注册和记录
            Class<? extends BaseDomainCreator> creatorClazz = configAnno.valueCreatorClazz();
            if (creatorClazz == null) {
                TVCommonLog.i(TAG, "key is " + key + ", creatorClazz is null. continue");
                continue;
            }
            // A new creator instance is built for every field, so the two keys of a pair each get
            // their own instance.
            Object instance = ReflectUtil.getInstance(creatorClazz);
            // A field that names BaseDomainCreator itself is skipped, even though it was just
            // instantiated; the comparison uses class names.
            if (instance == null || BaseDomainCreator.class.getName()
                    .equals(creatorClazz.getName())) {
                continue;
            }
            BaseDomainCreator creator = (BaseDomainCreator) instance;

            //分别记录Default和非Default的Domain项
            if (configAnno.hostType() == 0) {
                // For hostType 0, VIDEO_DOMAIN for example maps to LocalConfig("VIDEO_DOMAIN",
                // creator.hostValue(), CommonNonEmptyChecker).
                map.put(key, new LocalConfig(key, creator.hostValue(), configAnno.valueChecker()));
            } else if (configAnno.hostType() == 1) {
                // hostType 1 stores defaultHostValue; any other hostType adds nothing for that
                // field.
                map.put(key, new LocalConfig(key, creator.defaultHostValue(),
                        configAnno.valueChecker()));
            }
        }
        return map;
    }
}
