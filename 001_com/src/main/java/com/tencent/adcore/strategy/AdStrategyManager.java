/*
 * Decides ad features and tuned values from a rule set held in one shared instance. On creation it
 * loads a built-in rule string and a remote one from AdConfig2 into features, a map from feature
 * to action to entries kept in load order. It then reads the enabled flag from TadStoreManager and
 * runs check methods that copy matching setValue parameters into fields such as adaptor, the
 * definitions, the decode mode and the canvas video level. Callers ask isFeatureEnable,
 * checkSwitch or getFeatureStrategyAction for a feature's action, or use getKeyStrategies with
 * checkKeyTrigger to match a recorded key sequence. Play results go through updatePlayInfo into a
 * list mirrored in the ads.strategy preferences, which also re-evaluates the TLDef rules. When
 * enable is false, most checks leave fields untouched and the getters return fixed fallbacks.
 */
package com.tencent.adcore.strategy;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import app.config5.CommonCfgUtils;
import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.data.PlaySeqItem;
import com.tencent.adcore.service.AdCoreConfig;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.ads.service.AdConfig;
import com.tencent.tads.main.AdToggle;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.service.AdConfig2;
import com.tencent.tads.service.TadStoreManager;
import com.tencent.tads.utility.SystemInfo;
import storage.SharedPrefsPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared instance reached through getInstance; its fields are filled by init and the check
 * methods and then read through getters, several of which ignore the stored value while the
 * strategy is disabled.
 */
public class AdStrategyManager {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile AdStrategyManager sAdStrategyManager;
    /**
     * Field initializers run before the constructor body, so this value is already set when init
     * builds the default strategy string, which splices it into four CheckKey rules.
     */
    public String secretViewCid = AdConfig.getInstance().getSecretViewCid();
    /**
     * Stays null when AdCoreUtils.CONTEXT is null during init; the play-history methods test for
     * this and then do nothing.
     */
    private SharedPreferences mPreferences = null;
    /**
     * The constructor sets -1, and only a matching Adaptor setValue entry changes it; with the
     * built-in rules a device whose devid is in the Adaptor list gets 1.
     */
    private int adaptor;
    /**
     * The constructor sets 2; checkAnim replaces it with 1 or 0 from AdCoreConfig while disabled,
     * or with a matching rule's parameter while enabled.
     */
    private int qrAnim;
    private Decode defaultTZCDecode;
    /**
     * Effective level after setCanvasVideoLevel applies the mini-window and 100-offset rules;
     * increaseCanvasVideoLevel steps this field alone.
     */
    private int canvasVideoLevel = 0;
    /**
     * Raw value last passed to setCanvasVideoLevel, kept before any adjustment.
     */
    private int originalCanvasVideoLevel = 0;
    private Def defaultTLDef;
    private Def defaultTZCDef;
    /**
     * Replaced only when a ThreadCount setValue entry matches in checkThreadCount; otherwise 1
     * remains.
     */
    private int defaultThreadCount = 1;
    /**
     * Captured once when the instance is created, from RenbeLixManager's clock rather than the
     * system clock, and exposed by getLoadTimeStamp.
     */
    private long loadTime = currentTimeMillis();
    /**
     * Read from TadStoreManager in init and changed by setIsEnable; most check methods return
     * early and the definition and decode getters fall back while it is false.
     */
    private boolean enable;
    /**
     * Rule index: feature, then action, then entries in load order, with built-in entries ahead of
     * remote ones. The first-match and force logic of every check method depends on this order.
     */
    public Map<Feature, Map<Action, ArrayList<AdStrategyEntry>>> features = new HashMap<>();
    /**
     * Oldest record first; each element is the isPlay value given to updatePlayInfo, and the list
     * is mirrored in the recentPlayInfo preference as a comma-joined string.
     */
    private ArrayList<Boolean> recentPlayInfo = new ArrayList<>();
    private boolean enablePreload = false;
    /**
     * Set by an S= segment in updateStrategies and kept across calls; getFeatureStrategyAction
     * uses it only when ban entries exist and none matched.
     */
    private boolean defaultSwitch = false;

    /**
     * Sets the defaults before init because the check methods overwrite a value only when a rule
     * matches, so these values remain in force otherwise.
     */
    private AdStrategyManager() {
        this.defaultTLDef = Def.shd;
        this.defaultTZCDef = Def.shd;
        this.defaultTZCDecode = Decode.system_single;
        this.canvasVideoLevel = 0;
        this.originalCanvasVideoLevel = 0;
        this.adaptor = -1;
        this.qrAnim = 2;
        this.defaultThreadCount = 1;
        init();
    }

    /**
     * Clock used for loadTime; it delegates to RenbeLixManager's synchronous time.
     */
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Asks SharedPrefsPool first, passing the negation of CommonCfgUtils.isSupportHookSp as the
     * last argument, and falls back to the platform's Context.getSharedPreferences only when the
     * pool returns null.
     */
    public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        boolean isSupportHookSp = CommonCfgUtils.isSupportHookSp();
        SharedPreferences obtainPreferences = SharedPrefsPool.getInstance().obtainPreferences(name, mode, context.getApplicationContext(), !isSupportHookSp);
        if (obtainPreferences != null) {
            return obtainPreferences;
        }
        return context.getSharedPreferences(name, mode);
    }

    /**
     * Double-checked locking: the unsynchronized first test avoids the lock after creation, and
     * the second test under the class lock stops two racing threads from both constructing.
     */
    public static AdStrategyManager getInstance() {
        if (sAdStrategyManager == null) {
            synchronized (AdStrategyManager.class) {
                if (sAdStrategyManager == null) {
                    sAdStrategyManager = new AdStrategyManager();
                }
            }
        }
        return sAdStrategyManager;
    }

    /**
     * Order matters: rules must be loaded and enable read before the check methods run, since each
     * check returns early when disabled or when its feature has no entries.
     */
    private void init() {
        if (AdLogger.isTestMode()) {
            AdLogger.statckTrace(getClass().getName());
        }

        // Built-in rules go first with isConfigEnable false, so their JSON segment is parsed as
        // plain text and their entries sit ahead of any remote entries in every list.
        updateStrategies(getDefaultStrategy(), false, this.features);

        String strategyRules = AdConfig2.getInstance().getStrategyRules();
        // Remote rules are added to the same map with isConfigEnable true, so their rule segments
        // are Base64-decoded unless an earlier E=0 segment turns that off; an empty string is
        // ignored by updateStrategies.
        updateStrategies(strategyRules, true, this.features);

        // Read after both rule sets are loaded but before the checks, because the checks consult
        // isEnable.
        this.enable = TadStoreManager.getInstance().isStrategyEnabled();

        // Each check copies a matching setValue parameter into its field; checkTLDef is not run
        // here but from updatePlayInfo on every new play record.
        checkAdaptor();
        checkAnim();
        checkTZCDef();
        checkTZCDecode();
        checkCanvasVideoLevel();
        checkThreadCount();

        AdLogger.info(getClass().getName(),
                (new StringBuilder()).append("adStrategyManager init:enable[").append(enable)
                        .append("]adaptor[").append(getAdaptor()).append("]TLDef[").append(getDefaultTLDef())
                        .append("]TZCDef[").append(getDefaultTZCDef().name()).append("]TZCDecode[")
                        .append(getDefaultTZCDecode().name()).append("]threadCount[")
                        .append(defaultThreadCount).append("]").toString());

        // Without an application context the play history is neither loaded nor persisted, since
        // mPreferences stays null.
        Context context = AdCoreUtils.CONTEXT;
        if (context != null) {
            this.mPreferences = getSharedPreferences(context, "ads.strategy",
                    0);
            this.initRecentPlayInfo();
        }
    }

    /**
     * Empty tokens are skipped; other tokens than "1" are stored as false. The stored string is the comma-joined output of
     * updatePlayInfo.
     */
    private void initRecentPlayInfo() {
        String defValue = this.mPreferences.getString("recentPlayInfo", "");
        // updatePlayInfo writes a comma before every token, so a stored ",1,0,1" splits into an
        // empty first token and then 1, 0 and 1, giving [true, false, true].
        String[] array = defValue.split(",");
        for (int i = 0; i < array.length; ++i) {
            if (TextUtils.isEmpty(array[i])) {
                continue;
            }
            recentPlayInfo.add(array[i].equals("1"));
        }
    }

    /**
     * Walks every Adaptor setValue entry in load order and sets adaptor from each entry whose rule
     * evaluates true. The last matching entry therefore wins, unless a matching entry has force
     * set, which stops the walk there. The parameter is parsed with Integer.valueOf, so it must be
     * a decimal integer string.
     */
    public void checkAdaptor() {
        // 如果不可用，那么使用默认值
        if (!isEnable()) {
            return;
        }

        if (this.features == null) {
            return;
        }

        if (!this.features.containsKey(AdStrategyManager.Feature.Adaptor)) {
            return;
        }

        Map<Action, ArrayList<AdStrategyEntry>> actions = this.features.get(AdStrategyManager.Feature.Adaptor);
        if (!actions.containsKey(Action.setValue)) {
            return;
        }

        // 那么遍历所有的规则
        ArrayList<AdStrategyEntry> adStrategyRules = actions.get(Action.setValue);
        for (int i = 0; i < adStrategyRules.size(); i++) {
            AdStrategyEntry rule = adStrategyRules.get(i);
            // 如果匹配到规则，确认结果
            if (rule.rule.evaluate(AdStrategyManager.Feature.Adaptor, Action.setValue)) {
                this.setAdaptor(Integer.valueOf(rule.actionParam));
                AdLogger.info(getClass().getName(),
                        "strategy evaluate result:" + (new StringBuilder()).append("feature[")
                                .append(AdStrategyManager.Feature.Adaptor).append("]")
                                .append("result[").append(Action.setValue.name()).append("(")
                                .append(rule.actionParam).append(")]")
                                .toString());
                // 如果出现强制开启的情况直接退出
                if (rule.force) {
                    break;
                }
            } else {
                AdLogger.info(getClass().getName(),
                        "strategy evaluate result:" + (new StringBuilder()).append("feature[")
                                .append(AdStrategyManager.Feature.Adaptor).append("]").append("result[false]")
                                .toString());
            }

        }
    }

    /**
     * Unlike the other checks, this one writes a value while disabled: 1 if AdCoreConfig enables
     * QR code animation, else 0. While enabled, matching QRAnim setValue entries overwrite qrAnim
     * as in checkAdaptor, the last match winning unless a forced entry matches first.
     */
    public void checkAnim() {
        // 如果不可用，那么使用AdCoreConfig的配置
        if (!isEnable()) {
            setQrAnim(AdCoreConfig.getInstance().isUseQRCodeAnimation() ? 1 : 0);
            return;
        }

        if (this.features == null) {
            return;
        }

        if (!this.features.containsKey(AdStrategyManager.Feature.QRAnim)) {
            return;
        }

        Map<Action, ArrayList<AdStrategyEntry>> actions = this.features.get(AdStrategyManager.Feature.QRAnim);
        if (!actions.containsKey(Action.setValue)) {
            return;
        }

        // 那么遍历所有的规则
        ArrayList<AdStrategyEntry> adStrategyRules = actions.get(Action.setValue);
        for (int i = 0; i < adStrategyRules.size(); i++) {
            AdStrategyEntry rule = adStrategyRules.get(i);
            // 如果匹配到规则，确认结果
            if (rule.rule.evaluate(AdStrategyManager.Feature.QRAnim, Action.setValue)) {
                this.setQrAnim(Integer.valueOf(rule.actionParam));
                AdLogger.info(getClass().getName(),
                        "strategy evaluate result:" + (new StringBuilder()).append("feature[")
                                .append(AdStrategyManager.Feature.Adaptor).append("]")
                                .append("result[").append(Action.setValue.name()).append("(")
                                .append(rule.actionParam).append(")]")
                                .toString());
                // 如果出现强制开启的情况直接退出
                if (rule.force) {
                    break;
                }
            } else {
                AdLogger.info(getClass().getName(),
                        "strategy evaluate result:" + (new StringBuilder()).append("feature[")
                                .append(AdStrategyManager.Feature.Adaptor).append("]").append("result[false]")
                                .toString());
            }

        }
    }

    /**
     * Application-side gate applied after the rules answer appAllow in checkFeatureStrategy, or
     * after a true legacy result in isFeatureEnable. Only four features consult app configuration;
     * every other feature gets true, so for them appAllow behaves like allow.
     */
    public boolean checkAppConfig(Feature feature) {
        boolean ret = true;
        switch (feature) {
            case TLaunchCanvas: {
                ret = !AppAdConfig.getInstance().isLowDevLevel();
            }
            break;
            case TH5: {
                ret = AppAdConfig.getInstance().isEnableH5();
            }
            break;
            case TPlayerSystem: {
                // True only when the player's pre-decode mode is PlayerDecode.system.
                ret = AdPlayerConfig.getInstance().getPreDecode() == PlayerDecode.system;
            }
            break;
            case TVolume: {
                ret = AppAdConfig.getInstance().isShowVolume();
            }
            break;
            default: {
                ret = true;
            }
            break;
        }
        return ret;
    }

    /**
     * Same walk as checkAdaptor, but non-matching entries are not logged. Each match goes through
     * setCanvasVideoLevel, so the stored level depends on mini-window support. The built-in rule
     * gives 7 when its benchmark rule matches; with no match both level fields keep 0.
     */
    public void checkCanvasVideoLevel() {
        // 如果不可用，那么中断执行
        if (!isEnable()) {
            return;
        }

        if (this.features == null) {
            return;
        }

        if (!this.features.containsKey(AdStrategyManager.Feature.TCanvasVideo)) {
            return;
        }

        Map<Action, ArrayList<AdStrategyEntry>> actions = this.features.get(AdStrategyManager.Feature.TCanvasVideo);
        if (!actions.containsKey(Action.setValue)) {
            return;
        }

        // 那么遍历所有的规则
        ArrayList<AdStrategyEntry> adStrategyRules = actions.get(Action.setValue);
        for (int i = 0; i < adStrategyRules.size(); i++) {
            AdStrategyEntry rule = adStrategyRules.get(i);
            // 如果匹配到规则，确认结果
            if (rule.rule.evaluate(AdStrategyManager.Feature.TCanvasVideo, Action.setValue)) {
                this.setCanvasVideoLevel(Integer.valueOf(rule.actionParam));
                AdLogger.info(getClass().getName(),
                        "strategy evaluate result:" + (new StringBuilder()).append("feature[")
                                .append(AdStrategyManager.Feature.TCanvasVideo.name()
                                ).append("]")
                                .append("result[").append(Action.setValue.name()).append("(")
                                .append(rule.actionParam).append(")]")
                                .toString());
                // 如果出现强制开启的情况直接退出
                if (rule.force) {
                    break;
                }
            }
        }
    }

    /**
     * 业务侧专属的策略检测
     *
     * @param feature 按照业务规则添加的枚举
     */
    public boolean checkFeatureStrategy(Feature feature) {
        // Maps the rule outcome to a boolean: allow gives true, appAllow defers to checkAppConfig,
        // and ban or any other action gives false. Example with only the built-in TInfo allow
        // entry: a matching chid yields allow and true, a non-matching one yields ban and false.
        boolean result = false;
        Action action = this.getFeatureStrategyAction(feature, null);
        AdLogger.debug(getClass().getName(), "checkFeatureStrategy,feature[" + feature + "],action[" + action + "]");
        switch (action) {
            case appAllow: {
                result = this.checkAppConfig(feature);
                AdLogger.debug(getClass().getName(), "checkFeatureStrategy, after checkAppConfig:" + result);
            }
            break;
            case allow:
                result = true;
                break;

            default:
                break;
        }

        return result;
    }

    /**
     * Matches a recorded key sequence, playSeqItems, against a pattern, playCheckItems: i walks
     * the pattern and playSeqIndex the recording, and every step needs equal keyCode plus a state
     * and duration check. It returns the caller's action once the last pattern item matches,
     * pending when the recording runs out first, and clear on a mismatch or when either list is
     * empty. A negative duration or maxDuration in a pattern item disables that bound, and
     * preItemPlayTime carries a consumed item's duration into the next check.
     */
    public Action checkKeySeq(ArrayList<PlaySeqItem> playSeqItems, ArrayList<PlaySeqItem> playCheckItems, Action action) {

        if (playSeqItems == null || playSeqItems.size() == 0) {
            return Action.clear;
        }

        if (playCheckItems == null || playCheckItems.size() == 0) {
            return Action.clear;
        }

        int playSeqIndex = 0;
        int preItemPlayTime = 0;
        for (int i = 0; i < playCheckItems.size(); i++) {

            // nextPerItem holds the next pattern item and nextPlayCheckItem the next recorded
            // item; each is null at the end of its list.
            PlaySeqItem nextPerItem = null;
            PlaySeqItem nextPlayCheckItem = null;
            PlaySeqItem playCheckItem = playCheckItems.get(i);
            PlaySeqItem playSeqItem = null;

            if ((i + 1) < playCheckItems.size()) {
                nextPerItem = playCheckItems.get(i + 1);
            }

            if (playSeqIndex < playSeqItems.size()) {
                playSeqItem = playSeqItems.get(playSeqIndex);
            }

            if (playSeqIndex + 1 < playSeqItems.size()) {
                nextPlayCheckItem = playSeqItems.get(playSeqIndex + 1);
            }

            // The recording is shorter than the pattern consumed so far, so a later, longer
            // recording may still complete the match.
            if (playSeqItem == null) {
                return Action.pending;
            }


            // A key mismatch at the current positions rejects the whole pattern; no later starting
            // point in the recording is tried.
            if (playCheckItem.keyCode != playSeqItem.keyCode) {
                return Action.clear;
            }

            if (playCheckItem.state == 0) {
                if (playSeqItem.state == 0) {

                    // Window check: the recorded duration plus the carried time must lie within
                    // [duration, maxDuration]. Example: carried 300 plus recorded 100 is 400,
                    // which passes a maxDuration of 1000 and fails a duration of 500.
                    if (playCheckItem.maxDuration < 0 || (playSeqItem.duration + preItemPlayTime) <= playCheckItem.maxDuration) {
                        if (playCheckItem.duration < 0 || (playSeqItem.duration + preItemPlayTime) >= playCheckItem.duration) {

                            // 如果能顺利走到检测的最后一项，那么返回调用方设定的结果
                            if (nextPerItem == null) {
                                return action;
                            }

                            // 如果不够最后一项的步骤了，那么返回pending结果
                            if (nextPlayCheckItem == null) {
                                return Action.pending;
                            }

                            // 检测项的下一步不是同一按键的结束时，看看播放记录里是否紧跟着同一按键的结束
                            if (nextPerItem.keyCode != playCheckItem.keyCode
                                    || nextPerItem.state == 0) {
                                // When the recording has the same key's state-1 item right after
                                // this state-0 item, both recorded items are consumed and the
                                // state-0 duration is carried. Trace: pattern [key 5 state 0
                                // duration -1 maxDuration 1000, key 6 state 0 duration -1
                                // maxDuration 1000], recording [5/0/300, 5/1/200, 6/0/100]. Step
                                // one passes 300, carries 300 and moves to index 2; step two
                                // checks 100 + 300 = 400 against 1000 and, being the last pattern
                                // item, returns action.
                                if (nextPlayCheckItem.keyCode == playCheckItem.keyCode
                                        && nextPlayCheckItem.state == 1) {
                                    // 如果是结束的动作，那么需要基于这个纠正播放了多长时间
                                    preItemPlayTime = playSeqItem.duration;
                                    playSeqIndex++;

                                }else{
                                    preItemPlayTime = 0;
                                }
                                playSeqIndex++;
                            } else {
                                // The pattern itself expects the same key's state-1 item next, so
                                // only the state-0 recorded item is consumed and nothing is
                                // carried.
                                preItemPlayTime = 0;
                                playSeqIndex++;
                            }


                        } else {
                            return Action.clear;
                        }
                    } else {
                        return Action.clear;
                    }
                } else {
                    return Action.clear;
                }
            } else if (playCheckItem.state == 1) {
                // 这里校准一下新的时间起点
                if (playSeqItem.state == 1) {
                    if(playCheckItem.maxDuration < 0 || (playSeqItem.duration + preItemPlayTime) <= playCheckItem.maxDuration){
                        if(playCheckItem.duration < 0 || (playSeqItem.duration + preItemPlayTime) >= playCheckItem.duration){
                            if (nextPerItem == null) {
                                return action;
                            }

                            // 如果不够最后一项的步骤了，那么返回pending结果
                            if (nextPlayCheckItem == null) {
                                return Action.pending;
                            }

                            playSeqIndex++;
                        }
                    }
                }else if(playSeqItem.state == 0){
                    // A state-0 recorded item where the pattern wants state 1 is skipped: i--
                    // makes the loop retry the same pattern item against the next recorded item,
                    // with this item's duration carried into that check.
                    i--;
                    preItemPlayTime = playSeqItem.duration;
                    playSeqIndex++;
                }

            }
        }

        // Reached only when the pattern loop ends without any step returning action, pending or
        // clear.
        return Action.clear;
    }

    /**
     * Tries each entry's pattern, parsed from actionParam by PlaySeqItem.parse, against the same
     * recording in list order, and returns the first result other than clear. A pending from an
     * earlier entry therefore stops later entries from being tried. Entries with an empty
     * parameter are only logged. Returns clear when no entry yields another result.
     */
    public Action checkKeyTrigger(ArrayList<AdStrategyEntry> adStrategyEntries, ArrayList<PlaySeqItem> playSeqItems) {

        for (int i = 0; i < adStrategyEntries.size(); i++) {

            AdStrategyEntry adStrategyEntry = adStrategyEntries.get(i);
            if (!TextUtils.isEmpty(adStrategyEntry.actionParam)) {

                ArrayList<PlaySeqItem> playCheckItems = PlaySeqItem.parse(adStrategyEntry.actionParam);
                Action ret = this.checkKeySeq(playSeqItems, playCheckItems, adStrategyEntry.action);
                AdLogger.info(getClass().getName(),
                        "strategy evaluate result:" + (new StringBuilder()).append("feature[")
                                .append(AdStrategyManager.Feature.CheckKey).append("]")
                                .append("result[").append(ret.name()).append("(")
                                .append(adStrategyEntry.actionParam).append(")]")
                                .append("seq[").append(playSeqItems.toString()).append("]")
                                .toString());

                if (ret != Action.clear) {
                    return ret;
                }

            } else {
                AdLogger.info(getClass().getName(),
                        "strategy evaluate result:" + (new StringBuilder()).append("feature[")
                                .append(AdStrategyManager.Feature.CheckKey).append("]")
                                .append("result[").append(Action.openSecret.name()).append("(")
                                .append(adStrategyEntry.actionParam).append(")]")
                                .toString());
            }
        }
        return Action.clear;
    }

    /**
     * While disabled, the caller's default is returned unchanged. Otherwise the Switch rules are
     * evaluated with adtype as a Long term, and ban maps to false, appAllow to the caller's
     * default and any other action to true. Example with the built-in rules and adtype 9: the
     * appAllow entry (adtype greater than -2) matches, and if the forced benchmark-below-15 ban
     * entry also evaluates true, the action is ban and the result false.
     */
    public boolean checkSwitch(int type, boolean defaultSwitch) {
        if (!this.isEnable()) {
            AdLogger.info(getClass().getName(), "fake switch rule"
                    + defaultSwitch);
            return defaultSwitch;
        }

        HashMap<AdStrategyTerm, Object> terms = new HashMap<>();
        terms.put(AdStrategyTerm.adtype, (long) type);

        Feature feature = AdStrategyManager.Feature.Switch;

        Action action = getFeatureStrategyAction(feature, terms);
        terms.clear();

        AdLogger.info(getClass().getName(),
                "strategy evaluate result:" + (new StringBuilder()).append("feature[")
                        .append(feature.name()).append("(").append(type).append(")]").append("result[")
                        .append(action.name()).append("]").toString());

        boolean ret;
        switch (action) {
            case ban:
                ret = false;
                break;
            case appAllow:
                // This is the method parameter, which shadows the defaultSwitch field of the same
                // name.
                ret = defaultSwitch;
                break;
            default:
                ret = true;
                break;
        }

        return ret;
    }

    /**
     * Runs from updatePlayInfo on each new play record, not from init. The first matching TLDef
     * setValue entry picks Def by ordinal, so actionParam "3" selects Def.values()[3], which is
     * shd. A match also clears the play history, so the history restarts from empty after each
     * change made here.
     */
    public void checkTLDef(Map<Feature, Map<Action, ArrayList<AdStrategyEntry>>> features) {
        // 如果不可用，那么使用默认值
        if (!isEnable()) {
            return;
        }

        if (features == null) {
            return;
        }

        if (!features.containsKey(Feature.TLDef)) {
            return;
        }

        Map<Action, ArrayList<AdStrategyEntry>> actions = features.get(Feature.TLDef);
        if (!actions.containsKey(Action.setValue)) {
            return;
        }

        // 那么遍历所有的规则
        ArrayList<AdStrategyEntry> adStrategyRules = actions.get(Action.setValue);
        for (int i = 0; i < adStrategyRules.size(); i++) {
            AdStrategyEntry rule = adStrategyRules.get(i);
            // 如果匹配到规则，确认结果后退出
            if (rule.rule.evaluate(Feature.TLDef, Action.setValue)) {

                this.setDefaultTLDef(Def.values()[Integer.valueOf(rule.actionParam)]);

                AdLogger.info(getClass().getName(),
                        "strategy evaluate result:" + (new StringBuilder()).append("feature[")
                                .append(Feature.TLDef).append("]").append("result[")
                                .append(Action.setValue.name()).append("(").append(rule.actionParam).append(")]")
                                .toString());
                this.clearPlayInfo();
                return;
            }
        }
    }

    /**
     * Unlike checkAdaptor, the first matching entry wins regardless of force. The parameter
     * indexes Decode: 0 is system_single, 1 self_soft and 2 self_hw; createTZCSoft and
     * createTZCHard build entries with 1 and 2.
     */
    public void checkTZCDecode() {
        if (!isEnable()) {
            return;
        }

        if (this.features == null) {
            return;
        }

        if (!this.features.containsKey(AdStrategyManager.Feature.TZCDecode)) {
            return;
        }

        Map<Action, ArrayList<AdStrategyEntry>> actions = this.features.get(AdStrategyManager.Feature.TZCDecode);
        if (!actions.containsKey(Action.setValue)) {
            return;
        }

        ArrayList<AdStrategyEntry> adStrategyRules = actions.get(Action.setValue);
        for (int i = 0; i < adStrategyRules.size(); i++) {
            AdStrategyEntry rule = adStrategyRules.get(i);
            if (rule.rule.evaluate(AdStrategyManager.Feature.TZCDecode, Action.setValue)) {

                this.setDefaultTZCDecode(Decode.values()[Integer.valueOf(rule.actionParam)]);
                AdLogger.info(getClass().getName(),
                        "strategy evaluate result:" + (new StringBuilder()).append("feature[")
                                .append(AdStrategyManager.Feature.TZCDecode).append("]").append("result[")
                                .append(Action.setValue.name()).append("(").append(rule.actionParam).append(")]")
                                .toString());
                break;
            }
        }
    }

    /**
     * The first matching TZCDef entry wins; the parameter is a Def ordinal, so "0" selects auto
     * and "4" fhd. With no match the constructor's shd remains.
     */
    public void checkTZCDef() {
        // 如果不可用，那么使用默认值
        if (!isEnable()) {
            return;
        }

        if (this.features == null) {
            return;
        }

        if (!this.features.containsKey(AdStrategyManager.Feature.TZCDef)) {
            return;
        }

        Map<Action, ArrayList<AdStrategyEntry>> actions = this.features.get(AdStrategyManager.Feature.TZCDef);
        if (!actions.containsKey(Action.setValue)) {
            return;
        }

        // 那么遍历所有的规则
        ArrayList<AdStrategyEntry> adStrategyRules = actions.get(Action.setValue);
        for (int i = 0; i < adStrategyRules.size(); i++) {
            AdStrategyEntry rule = adStrategyRules.get(i);
            // 如果匹配到规则，确认结果后退出
            if (rule.rule.evaluate(AdStrategyManager.Feature.TZCDef, Action.setValue)) {

                this.setDefaultTZCDef(Def.values()[Integer.valueOf(rule.actionParam)]);

                AdLogger.info(getClass().getName(),
                        "strategy evaluate result:" + (new StringBuilder()).append("feature[")
                                .append(AdStrategyManager.Feature.TZCDef).append("]").append("result[")
                                .append(Action.setValue.name()).append("(").append(rule.actionParam).append(")]")
                                .toString());
                break;
            }
        }
    }

    /**
     * The last matching entry wins unless a matching entry is forced, as in checkAdaptor; the
     * parameter is parsed with Integer.valueOf.
     */
    public void checkThreadCount() {
        // 如果不可用，那么中断执行
        if (!isEnable()) {
            return;
        }

        if (this.features == null) {
            return;
        }

        if (!this.features.containsKey(AdStrategyManager.Feature.ThreadCount)) {
            return;
        }

        Map<Action, ArrayList<AdStrategyEntry>> actions = this.features.get(AdStrategyManager.Feature.ThreadCount);
        if (!actions.containsKey(Action.setValue)) {
            return;
        }

        // 那么遍历所有的规则
        ArrayList<AdStrategyEntry> adStrategyRules = actions.get(Action.setValue);
        for (int i = 0; i < adStrategyRules.size(); i++) {
            AdStrategyEntry rule = adStrategyRules.get(i);
            // 如果匹配到规则，确认结果
            if (rule.rule.evaluate(AdStrategyManager.Feature.ThreadCount, Action.setValue)) {
                this.setThreadCount(Integer.valueOf(rule.actionParam));

                AdLogger.info(getClass().getName(),
                        "strategy evaluate result:" + (new StringBuilder()).append("feature[")
                                .append(AdStrategyManager.Feature.ThreadCount.name()).append("]")
                                .append("result[").append(Action.setValue.name()).append("(")
                                .append(rule.actionParam).append(")]")
                                .toString());
                // 如果出现强制开启的情况直接退出
                if (rule.force) {
                    break;
                }
            }
        }
    }

    /**
     * Does nothing when preferences are missing, so the in-memory list is then left as it is too.
     * Otherwise both the list and the stored string are emptied, and commit writes synchronously.
     */
    public void clearPlayInfo() {
        if (this.mPreferences == null) {
            return;
        }

        this.recentPlayInfo.clear();
        SharedPreferences.Editor editor = this.mPreferences.edit();
        editor.putString("recentPlayInfo", "");
        editor.commit();
    }

    /**
     * After this, getFeatureStrategyAction answers appAllow for every feature because no feature
     * key is present, and the check methods leave their fields unchanged.
     */
    public void clearRules() {
        this.features.clear();
    }

    public int getAdaptor() {
        return this.adaptor;
    }

    public int getCanvasVideoLevel() {
        return canvasVideoLevel;
    }

    /**
     * Builds the header format that getDefaultStrategy uses: VER with getVersion, then P=1, then
     * the array from createDefaultStrategies as plain JSON. If a builder throws JSONException, the
     * error is logged and the string holds only the header, which updateStrategies would read as
     * directives with no rules.
     */
    private String getDefaultRules() {

        StringBuffer strategy = new StringBuffer();
        strategy.append("VER=" + getVersion());
        strategy.append(";");
        strategy.append("P=1");
        strategy.append(";");
        try {
            strategy.append(createDefaultStrategies().toString());
        } catch (JSONException e) {
            AdLogger.error(getClass().getName(), e);

        }
        return strategy.toString();
    }

    /**
     * Default rule string in updateStrategies format: a VER segment that must equal getVersion,
     * P=1, then one plain JSON array. secretViewCid is spliced in four times, so its value becomes
     * part of the JSON text. There is no E segment, and init passes isConfigEnable false, so the
     * array is not Base64-decoded.
     */
    public String getDefaultStrategy() {
        return "VER=1.02;P=1;[{\"action\":\"appAllow\",\"feature\":\"Switch\",\"rule\":{\"opr\":\"greater\",\"right\":-2,\"term\":\"adtype\"}},{\"action\":\"allow\",\"feature\":\"TInfo\",\"rule\":{\"opr\":\"in\",\"right\":\"112|518|913|527|502\",\"term\":\"chid\"}},{\"action\":\"appAllow\",\"feature\":\"TH5\",\"rule\":{\"opr\":\"and\",\"right\":{\"opr\":\"noless\",\"right\":11,\"term\":\"apiLevel\"},\"term\":\"combine\",\"left\":{\"opr\":\"greater\",\"right\":700,\"term\":\"memSize\"}}},{\"action\":\"ban\",\"feature\":\"TH5\",\"rule\":{\"opr\":\"in\",\"right\":\"MYGICA TV BOX_STVMC_STV_MBX_MC|LETVX60_MSM8960_MSM8960\",\"term\":\"devid\"},\"force\":1},{\"action\":\"ban\",\"feature\":\"TVideoSplash\",\"rule\":{\"opr\":\"or\",\"right\":{\"opr\":\"in\",\"right\":\"PPTV-55P_MT5861-55P_MT5861\",\"term\":\"devid\"},\"term\":\"combine\",\"left\":{\"opr\":\"less\",\"right\":11,\"term\":\"playerlevel\"}}},{\"action\":\"setValue\",\"actionparam\":1,\"feature\":\"Adaptor\",\"rule\":{\"opr\":\"in\",\"right\":\"HMD_TVBOX_Q2_G3_0_EXDROID|UNKNOWN_SYVOVIO_ZLM50HIS|SYVOVIO ANDROID TV_SYVOVIO_BD_MST049B_D0ABIV_SYVOVIO_818|\u957f\u8679\u667a\u80fd\u7535\u89c6_CHANGHONG_MT5520_LL|10MOONS_D3J_DOLPHIN-FVD-P1_EXDROID|WE20C_WE20C_WEBOX|INPHIC_I9H_EAGLE_ALIYUN_P1_EXDROID|VSOON_H8_EAGLE_ALIYUN_P1_EXDROID|10MOONS_ELF6_GS703D_FULL_GS703D|PULIER_RK28_XX_RK312X_RK30SDK|FULL AOSP ON SKYWORTH AMBER3_SKYWORTHE760SD_BD_MST029B_CUS36_A3|WE20S_WE20S_WEBOX|KBE_H8_EAGLE_ALIYUN_P1_EXDROID|IDER_BBA41_RK312X_RK30SDK|ZM_Z88_EAGLE_ALIYUN_P1_EXDROID|\u957f\u8679\u667a\u80fd\u7535\u89c6_CHANGHONG_MT5520_LL_15G|VRX_VRX_UNKNOWN|MYGICA TV BOX_STVMC_STV_MBX_MC|MAGICBOX_M13_MAGICBOX_M13_MAGICBOX_M13|MAGICBOX2_MAGICBOX2_MAGICBOX2|AOSP ON P331_P331_AMLOGIC-T968|TV628_PHILIPS_MANGO|KONKA ANDROID TV 628_KONKA_628_2600_MANGO|S40A_KKTV_K43_RTD298X|K2_RTD294X_TV010_5R01|14K24_TD294X_TV010_5R02|KKTV_K43_KKTV_K43_RTD298X|RTD294X_TV010_RTD294X_TV010_RTD294X|LEADER_A43C_RTD294X_TV001_RTD294X|KKTV_U50_KKTV_U50_RTD299X|KONKA_A48U_KONKA_A48U_RTD299X|RTD294X_TV001_RTD294X_TV001_RTD294X|WE30PRO_WE30PRO_WEBOX|MAGICBOX_M16S_MAGICBOX_M16S_MAGICBOX_M16S|FULL AOSP ON HAIER AMBER3_HAIERA3_BD_CUS23HAR_6A801\",\"term\":\"devid\"}},{\"action\":\"ban\",\"feature\":\"Switch\",\"rule\":{\"opr\":\"and\",\"right\":{\"opr\":\"in\",\"right\":\"DM1016_PHOENIX_RTD1195-QA|LETV C1S_G28REF_G28REF|LETV NEW C1S_G28REF_G28REF|MAGICBOX1S_MAGICBOX1S_MAGICBOX1S|KONKA ANDROID TV 2991_RTD299O_TV001_RTD299O_TV001|TCL-CN-AM6C-A71C-MG_TCLM6_AML7366-M6C|CHD3700I_512M_SYVOVIO_MT5882|HI3798MV200_HI3798MV200_BIGFISH|WE30_WE30_WEBOX|WE30PRO_WE30PRO_WEBOX|55POD901F_2D_EBONY_MUJI|Q0102_DOLPHIN-FVD-P1_EXDROID\",\"term\":\"devid\"},\"term\":\"combine\",\"left\":{\"opr\":\"equal\",\"right\":9,\"term\":\"adtype\"}},\"force\":1},{\"action\":\"ban\",\"feature\":\"Switch\",\"rule\":{\"opr\":\"and\",\"right\":{\"opr\":\"less\",\"right\":15,\"term\":\"benchmark\"},\"term\":\"combine\",\"left\":{\"opr\":\"equal\",\"right\":9,\"term\":\"adtype\"}},\"force\":1},{\"action\":\"ban\",\"feature\":\"Switch\",\"rule\":{\"opr\":\"and\",\"right\":{\"opr\":\"in\",\"right\":\"LED85XT910G3DU_MTK5327_MT5399|PX7_ATM7039C_FULL_GS703D\",\"term\":\"devid\"},\"term\":\"combine\",\"left\":{\"opr\":\"equal\",\"right\":4,\"term\":\"adtype\"}},\"force\":1},{\"action\": \"setValue\",\"actionparam\": 7,\"feature\": \"TCanvasVideo\",\"rule\":{\"opr\":\"greater\",\"right\":18,\"term\":\"benchmark\"}},{\"action\":\"ban\",\"feature\":\"TVolume\",\"rule\":{\"opr\":\"greater\",\"right\":-1,\"term\":\"benchmark\"}},{\"action\":\"ban\",\"feature\":\"RewardCenterVideo\",\"rule\":{\"opr\":\"in\",\"right\":\"8H87 G7200_HI3751V60064BIT_BIGFISH\",\"term\":\"devid\"}},{\"action\":\"openSecret\",\"actionparam\":\"19|1|-1|1000|19|1|-1|1000|20|1|-1|1000|20|1|-1|1000|21|1|-1|1000|22|1|-1|1000|21|1|-1|1000|22|1|-1|1000\",\"feature\":\"CheckKey\",\"rule\":{\"opr\":\"and\",\"right\":{\"opr\":\"equalignore\",\"right\":\""
                + secretViewCid
                + "\",\"term\":\"cid\"},\"term\":\"combine\",\"left\":{\"opr\":\"in\",\"right\":\"1|3|4\",\"term\":\"adtype\"}}},{\"action\":\"openSecret\",\"actionparam\":\"19|1|-1|1000|19|1|-1|1000|20|1|-1|1000|20|1|-1|1000|21|1|-1|1000|21|1|-1|1000|21|1|-1|1000|21|1|-1|1000\",\"feature\":\"CheckKey\",\"rule\":{\"opr\":\"and\",\"right\":{\"opr\":\"equalignore\",\"right\":\""
                + secretViewCid
                + "\",\"term\":\"cid\"},\"term\":\"combine\",\"left\":{\"opr\":\"in\",\"right\":\"1|3|4\",\"term\":\"adtype\"}}},{\"action\":\"openSecret\",\"actionparam\":\"19|1|-1|2000|21|1|-1|2000|20|1|-1|2000|22|1|-1|2000\",\"feature\":\"CheckKey\",\"rule\":{\"opr\":\"and\",\"right\":{\"opr\":\"equal\",\"right\":1,\"term\":\"testmode\"},\"term\":\"combine\",\"left\":{\"opr\":\"in\",\"right\":\"1|3|4\",\"term\":\"adtype\"}}},{\"action\":\"openSilver\",\"actionparam\":\"20|1|-1|1000|20|1|-1|1000|19|1|-1|1000|19|1|-1|1000|21|1|-1|1000|22|1|-1|1000|21|1|-1|1000|22|1|-1|1000\",\"feature\":\"CheckKey\",\"rule\":{\"opr\":\"and\",\"right\":{\"opr\":\"equalignore\",\"right\":\""
                + secretViewCid
                + "\",\"term\":\"cid\"},\"term\":\"combine\",\"left\":{\"opr\":\"in\",\"right\":\"1|3|4\",\"term\":\"adtype\"}}},{\"action\":\"openInfo\",\"actionparam\":\"19|1|-1|1000|19|1|-1|1000|19|1|-1|1000|19|1|-1|1000|82|1|-1|1000\",\"feature\":\"CheckKey\",\"rule\":{\"opr\":\"and\",\"right\":{\"opr\":\"notequal\",\"right\":\""
                + secretViewCid
                + "\",\"term\":\"cid\"},\"term\":\"combine\",\"left\":{\"opr\":\"in\",\"right\":\"1|3|4\",\"term\":\"adtype\"}}}]";
    }

    /**
     * While disabled, the stored value is ignored and auto is returned, so callers see the
     * fallback even after rules have set a value.
     */
    public Def getDefaultTLDef() {

        if (this.isEnable()) {
            return this.defaultTLDef;
        } else {
            return Def.auto;
        }
    }

    /**
     * Falls back to self_soft while disabled, whatever the rules set.
     */
    public Decode getDefaultTZCDecode() {
        if (this.isEnable()) {
            return this.defaultTZCDecode;
        } else {
            return Decode.self_soft;
        }
    }

    /**
     * Same fallback rule as getDefaultTLDef: auto while disabled.
     */
    public Def getDefaultTZCDef() {
        if (this.isEnable()) {
            return this.defaultTZCDef;
        } else {
            return Def.auto;
        }
    }

    /**
     * Combines up to three rule passes for a feature into one action. A null map gives allow, and
     * a feature with no entries at all gives appAllow. Pass one scans allow entries, pass two
     * appAllow entries, pass three ban entries; a matching forced entry in pass one or two ends
     * that pass and skips the later passes. The flags then pick the result by the precedence
     * below, in which a matched ban overrides allow and appAllow.
     */
    public Action getFeatureStrategyAction(Feature feature, HashMap<AdStrategyTerm, Object> properties) {
        if (this.features == null) {
            return Action.allow;
        }

        Action ret = Action.allow;

        if (!this.features.containsKey(feature)) {
            return Action.appAllow;
        }

        Map<Action, ArrayList<AdStrategyEntry>> actions = this.features.get(feature);

        // allowPolicy, checkPolicy and banPolicy record that a list exists for allow, appAllow and
        // ban; matchPolicy, matchCheckPolicy and matchBanPolicy record that an entry of that list
        // matched; policy records a forced match that skips later passes.
        boolean policy = false;
        boolean matchPolicy = false;
        boolean allowPolicy = false;
        boolean checkPolicy = false;
        boolean matchCheckPolicy = false;
        boolean banPolicy = false;
        boolean matchBanPolicy = false;

        Action action;
        if (actions.containsKey(Action.allow)) {
            allowPolicy = true;
            ArrayList<AdStrategyEntry> adStrategyRules = actions.get(Action.allow);
            for (int i = 0; i < adStrategyRules.size(); i++) {
                AdStrategyEntry rule = adStrategyRules.get(i);

                if (rule.rule.evaluate(feature, Action.allow, properties)) {
                    matchPolicy = true;
                    // A forced match skips the appAllow and ban passes, so the result is allow.
                    if (rule.force) {
                        policy = true;
                        break;
                    }
                }
            }
        }

        if (!policy) {
            action = Action.appAllow;
            if (actions.containsKey(action)) {
                checkPolicy = true;
                ArrayList<AdStrategyEntry> adStrategyRules = actions.get(action);
                for (int i = 0; i < adStrategyRules.size(); i++) {
                    AdStrategyEntry rule = adStrategyRules.get(i);
                    if (rule.rule.evaluate(feature, Action.appAllow, properties)) {
                        matchCheckPolicy = true;
                        // A forced appAllow match skips the ban pass, so the result is appAllow
                        // whatever the allow pass found.
                        if (rule.force) {
                            policy = true;
                            break;
                        }
                    }
                }
            }

            if (!policy) {
                action = Action.ban;
                if (actions.containsKey(action)) {
                    banPolicy = true;
                    ArrayList<AdStrategyEntry> adStrategyRules =
                            actions.get(action);
                    for (int i = 0; i < adStrategyRules.size(); i++) {
                        AdStrategyEntry rule = adStrategyRules.get(i);
                        // 命中禁止规则，或强制规则在放行规则未命中时生效
                        if (rule.rule.evaluate(feature, Action.ban, properties)
                                || rule.force && (allowPolicy && !matchPolicy || checkPolicy && !matchCheckPolicy)) {
                            matchBanPolicy = true;
                            break;
                        }
                    }
                }
            }
        }

        // An allow entry matched: a matched ban wins, then a matched appAllow, otherwise allow.
        if (matchPolicy) {
            if (matchCheckPolicy) {
                if (matchBanPolicy) {
                    ret = Action.ban;
                } else {
                    ret = Action.appAllow;
                }
            } else if (matchBanPolicy) {
                ret = Action.ban;
            } else {
                ret = Action.allow;
            }
        } else if (allowPolicy) {
            if (matchCheckPolicy) {
                if (matchBanPolicy) {
                    ret = Action.ban;
                } else {
                    ret = Action.appAllow;
                }
            } else if (banPolicy) {
                if (matchBanPolicy || !this.defaultSwitch) {
                    ret = Action.ban;
                } else {
                    ret = Action.appAllow;
                }
            } else {
                ret = Action.ban;
            }
        } else if (matchCheckPolicy) {
            if (matchBanPolicy) {
                ret = Action.ban;
            } else {
                ret = Action.appAllow;
            }
        } else if (checkPolicy) {
            if (banPolicy) {
                if (matchBanPolicy || !this.defaultSwitch) {
                    ret = Action.ban;
                } else {
                    ret = Action.appAllow;
                }
            } else {
                ret = Action.ban;
            }
        } else {
            if (matchBanPolicy) {
                ret = Action.ban;
            } else {
                ret = Action.allow;
            }
        }

        return ret;
    }

    /**
     * Returns the actionParam of the last matching JsonType setValue entry, stopping at the first
     * matching forced entry, and an empty string when disabled, when no such entries exist or when
     * none matches.
     */
    public String getJsonType() {

        // 如果不可用，那么使用默认值
        if (!this.isEnable()) {
            return "";
        }

        if (this.features == null) {
            return "";
        }

        if (!this.features.containsKey(Feature.JsonType)) {
            return "";
        }

        Map<Action, ArrayList<AdStrategyEntry>> actions = this.features.get(Feature.JsonType);
        if (!actions.containsKey(Action.setValue)) {
            return "";
        }

        String jsonType = "";
        // 那么遍历所有的规则
        ArrayList<AdStrategyEntry> adStrategyRules = actions.get(Action.setValue);
        for (int i = 0; i < adStrategyRules.size(); i++) {
            AdStrategyEntry rule = adStrategyRules.get(i);
            // 如果匹配到规则，确认结果
            if (rule.rule.evaluate(Feature.JsonType, Action.setValue)) {

                jsonType = rule.actionParam;

                AdLogger.info(getClass().getName(),
                        "strategy evaluate result:" + (new StringBuilder()).append("feature[")
                                .append(Feature.JsonType.name()).append("]")
                                .append("result[").append(Action.setValue.name()).append("(")
                                .append(rule.actionParam).append(")]")
                                .toString());
                // 如果出现强制开启的情况直接退出
                if (rule.force) {
                    break;
                }
            }
        }

        return jsonType;
    }

    /**
     * Returns every CheckKey entry, across all its action lists, whose rule evaluates true with
     * adtype, vid and cid as terms, or null when disabled or when nothing matches. The action
     * lists come from a HashMap, whose iteration order is unspecified, so order across actions is
     * not fixed; within one action, load order is kept. checkKeyTrigger tries entries in this
     * order and stops at the first result other than clear.
     */
    public ArrayList<AdStrategyEntry> getKeyStrategies(int type, int adtype, String vid, String cid) {
        // 如果策略服务不可用，那么不返回任何策略
        if (!this.isEnable()) {
            return null;
        }

        if (this.features == null) {
            return null;
        }

        HashMap<AdStrategyTerm, Object> terms = new HashMap<>();
        terms.put(AdStrategyTerm.adtype, (long) adtype);
        terms.put(AdStrategyTerm.vid, vid);
        terms.put(AdStrategyTerm.cid, cid);

        ArrayList<AdStrategyEntry> ret = null;
        if (this.features.containsKey(AdStrategyManager.Feature.CheckKey)) {
            Map<Action, ArrayList<AdStrategyEntry>> actionsMap = this.features.get(Feature.CheckKey);
            ArrayList<AdStrategyEntry> allStrategies = new ArrayList<>();
            for (Map.Entry<Action, ArrayList<AdStrategyEntry>> actionsEntry : actionsMap
                    .entrySet()) {
                if (actionsEntry == null) {
                    continue;
                }
                ArrayList<AdStrategyEntry> actions = actionsEntry.getValue();
                if (actions == null) {
                    continue;
                }

                for (int i = 0; i < actions.size(); i++) {
                    AdStrategyEntry adStrategyEntry = actions.get(i);

                    // Each entry is evaluated under the action key it is filed under in the map.
                    if (adStrategyEntry.rule.evaluate(AdStrategyManager.Feature.CheckKey,
                            actionsEntry.getKey(), terms)) {
                        AdLogger.info(getClass().getName(),
                                "strategy evaluate result:" + (new StringBuilder())
                                        .append("feature[").append(AdStrategyManager.Feature.CheckKey)
                                        .append("]").append("result[true]").toString());
                        allStrategies.add(adStrategyEntry);

                    } else {
                        AdLogger.info(getClass().getName(),
                                "strategy evaluate result:" + (new StringBuilder())
                                        .append("feature[").append(AdStrategyManager.Feature.CheckKey)
                                        .append("]").append("result[false]").toString());
                    }
                }
            }

            if (allStrategies.size() > 0) {
                ret = allStrategies;
            }
        }

        return ret;
    }

    public long getLoadTimeStamp() {
        return loadTime;
    }

    /**
     * Raw value before setCanvasVideoLevel's adjustments; for example 107 while
     * getCanvasVideoLevel returns 7.
     */
    public int getOriginCanvasVideoLevel() {
        return originalCanvasVideoLevel;
    }

    /**
     * Counts, among the newest type records, those equal to isPlay. Example: history [true, false,
     * true, true] with type 3 and isPlay true looks at indices 3, 2 and 1 and returns 2. A type of
     * 0 or less returns 0.
     */
    public int getPlayInfo(int type, boolean isPlay) {
        int counter = 0;
        for (int i = 0; i < this.recentPlayInfo.size() && i < type; ++i) {
            int index = this.recentPlayInfo.size() - 1 - i;
            if (this.recentPlayInfo.get(index).booleanValue() == isPlay) {
                ++counter;
            }
        }
        return counter;
    }

    public int getQrAnim() {
        return this.qrAnim;
    }

    public int getThreadCount() {
        return defaultThreadCount;
    }

    /**
     * Steps to the next level, mapping 3 and 4 to 5, 8 to 9 and 12 to 0, so from 0 the sequence is
     * 1, 2, 5, 6, 7, 9, 10, 11, 0. Values above 12 keep rising. originalCanvasVideoLevel is left
     * unchanged.
     */
    public void increaseCanvasVideoLevel() {
        this.canvasVideoLevel++;
        if (this.canvasVideoLevel == 3 || this.canvasVideoLevel == 4) {
            this.canvasVideoLevel = 5;
        }
        if (this.canvasVideoLevel == 8) {
            this.canvasVideoLevel = 9;
        }
        if (this.canvasVideoLevel == 12) {
            this.canvasVideoLevel = 0;
        }
    }

    /**
     * Moves to the next Def in declaration order and stores it, wrapping from fhd back to auto.
     * While disabled nothing is stored and auto is returned.
     */
    public Def increaseDefaultTLDef() {
        if (this.isEnable()) {
            int ordinal = this.defaultTLDef.ordinal() + 1;
            if (ordinal >= Def.values().length) {
                ordinal = 0;
            }
            return this.defaultTLDef = Def.values()[ordinal];
        } else {
            return Def.auto;
        }
    }

    /**
     * Cycles system_single, self_soft, self_hw and back to system_single; while disabled it stores
     * nothing and returns system_single.
     */
    public Decode increaseDefaultTZCDecode() {
        if (this.isEnable()) {
            int ordinal = this.defaultTZCDecode.ordinal() + 1;
            if (ordinal >= Decode.values().length) {
                ordinal = 0;
            }
            return this.defaultTZCDecode = Decode.values()[ordinal];
        } else {
            return Decode.system_single;
        }
    }

    /**
     * Same cycle over Def as increaseDefaultTLDef, applied to the TZC definition.
     */
    public Def increaseDefaultTZCDef() {
        if (this.isEnable()) {
            int ordinal = this.defaultTZCDef.ordinal() + 1;
            if (ordinal >= Def.values().length) {
                ordinal = 0;
            }
            return this.defaultTZCDef = Def.values()[ordinal];
        } else {
            return Def.auto;
        }
    }

    protected boolean isEnable() {
        return enable;
    }

    /**
     * While disabled, a legacy check runs per feature, and a true result is then passed through
     * checkAppConfig; fakeResult starts false, so a false legacy result stays false. Features
     * without a case keep ret true and so depend on checkAppConfig alone. TZC, TInfo and Adaptor
     * still evaluate the loaded rules in this mode, since getFeatureStrategyAction does not
     * consult enable.
     */
    public boolean isFeatureEnable(Feature feature) {
        //如果策略服务不可用，那么在旧的机制下使用默认策略
        if (!isEnable()) {
            boolean fakeResult = false;
            boolean ret = true;
            switch (feature) {
                case TVideoSplash:
                    ret = SystemInfo.getCpuLevel() >= AdConfig2.getInstance().getSplashDeviceLevel();
                    break;
                case TLaunchCanvas: {
                    ret = !AppAdConfig.getInstance().isLowDevLevel();
                }
                break;
                case TH5Splash: {
                    ret = AdCoreUtils.isH5SupportedOld();
                }
                break;
                case TVideoView: {
                    ret = AdConfig2.getInstance().isUseVideoView();
                }
                break;
                case TH5: {
                    ret = AdCoreUtils.isH5SupportedOld() && AdToggle.getInstance().isEnableTH5();
                }
                break;
                case TI: {
                    ret = AdConfig2.getInstance().isFeatureEnabled("TI");
                }
                break;
                case TJ: {
                    ret = AdConfig2.getInstance().isFeatureEnabled("TJ");
                }
                break;
                case TM: {
                    ret = AdConfig2.getInstance().isFeatureEnabled("TM");
                }
                break;
                case TSJ: {
                    ret = AdConfig2.getInstance().isWsjEnabled();
                }
                break;
                case TQR: {
                    ret = AdCoreConfig.getInstance().isOpenBarCode();
                }
                break;
                case TVolume: {
                    // While disabled, the volume feature is always off.
                    ret = false;
                }
                break;
                case TZC:
                case TInfo:
                case Adaptor: {
                    ret = this.checkFeatureStrategy(feature);
                }
                break;
                default:
                    break;
            }

            if (ret) {
                fakeResult = checkAppConfig(feature);
            }
            AdLogger.info("AdStrategyManager",
                    "strategy evaluate fake result:" + (new StringBuilder())
                            .append("feature[").append(feature.name()).append("]")
                            .append("result[")
                            .append(fakeResult).append("]").toString());
            return fakeResult;
        }

        AdLogger.debug("AdStrategyManager",
                "strategy evaluate check enable:" + (new StringBuilder())
                        .append("feature[").append(feature.name()).append("]").toString());

        // While enabled, rule evaluation decides, and two features also require another: TH5Splash
        // needs TH5's rules and TFullScreenFocus needs TVideoSplash's. The TH5Splash path checks
        // TH5 through checkFeatureStrategy, so the AdToggle gate below does not apply to it.
        boolean isFeatureEnable = this.checkFeatureStrategy(feature);

        if (feature == Feature.TH5Splash) {
            if (isFeatureEnable) {
                isFeatureEnable = checkFeatureStrategy(Feature.TH5);
            }
        } else if (feature == Feature.TFullScreenFocus) {
            if (isFeatureEnable) {
                isFeatureEnable = checkFeatureStrategy(Feature.TVideoSplash);
            }
        }

        AdLogger.debug("AdStrategyManager",
                "strategy evaluate result:" + (new StringBuilder()).append("feature[")
                        .append(feature.name()).append("]").append("result[")
                        .append(isFeatureEnable).append("]").toString());

        // TH5 alone gets an extra AdToggle gate, applied only after the rules allow it.
        if (Feature.TH5.equals(feature)) {
            if (isFeatureEnable) {
                isFeatureEnable = AdToggle.getInstance().isEnableTH5();
                AdLogger.debug("AdStrategyManager",
                        "strategy TH5 evaluate result:" + (new StringBuilder())
                                .append("feature[").append(feature.name()).append("]").append("result[")
                                .append(isFeatureEnable).append("]").toString());
            }
        }

        return isFeatureEnable;
    }

    public void setAdaptor(int adaptor) {
        this.adaptor = adaptor;
    }

    /**
     * originalCanvasVideoLevel keeps the raw value. Below 100 the level applies only with
     * mini-window support, else 0; 100 and above subtracts 100 and skips that test. Example: 7
     * without mini-window support stores 0, while 107 stores 7 either way.
     */
    public void setCanvasVideoLevel(int level) {
        int oldOriginLevel = this.originalCanvasVideoLevel;
        int oldLevel = this.canvasVideoLevel;

        this.originalCanvasVideoLevel = level;
        if (level < 100) {
            this.canvasVideoLevel = level;
            if (!AppAdConfig.getInstance().isSupportMiniWindow()) {
                this.canvasVideoLevel = 0;
            }
        } else {
            this.canvasVideoLevel = level - 100;
        }

        boolean miniWindow = AppAdConfig.getInstance().isSupportMiniWindow();
        AdLogger.info(getClass().getName(),
                "canvasVideoLevel update:" + (new StringBuilder()).append("oldOringin[").append(oldOriginLevel)
                        .append("]old[").append(oldLevel).append("]newOrigin[").append(this.originalCanvasVideoLevel)
                        .append("]new[").append(this.canvasVideoLevel).append("]miniWindow[").append(miniWindow)
                        .append("]").toString());
    }

    /**
     * Null arguments are ignored and the current value is kept.
     */
    public void setDefaultTLDef(Def defaultTLDef) {
        if (defaultTLDef != null) {
            this.defaultTLDef = defaultTLDef;
        }
    }

    public void setDefaultTZCDecode(Decode defaultTZCDecode) {
        if (defaultTZCDecode != null) {
            this.defaultTZCDecode = defaultTZCDecode;
        }
    }

    public void setDefaultTZCDef(Def defaultTZCDef) {
        if (defaultTZCDef != null) {
            this.defaultTZCDef = defaultTZCDef;
        }
    }

    /**
     * Re-runs the value checks only on a false-to-true change, because while disabled most checks
     * return early and fields may still hold constructor defaults. Switching off changes no
     * fields; the getters supply their fallbacks instead.
     */
    public void setIsEnable(boolean enable) {
        AdLogger.info(getClass().getName(), (new StringBuilder()).append("update strategy enable:").append(enable)
                .toString());
        boolean previous = this.enable;
        this.enable = enable;

        boolean isChange = false;

        if (!previous && enable) {
            isChange = true;
        }

        if (isChange) {
            checkAdaptor();
            checkAnim();
            checkTZCDef();
            checkTZCDecode();
            checkCanvasVideoLevel();
            AdLogger.info(getClass().getName(),
                    "adStrategyManager init:" + (new StringBuilder()).append("enable[")
                            .append(this.enable).append("]adaptor[").append(this.getAdaptor())
                            .append("]TLDef[").append(this.getDefaultTLDef()).append("]TZCDef[")
                            .append(this.getDefaultTZCDef().name()).append("]TZCDecode[")
                            .append(this.getDefaultTZCDecode().name()).append("]canvasVideoLevel[")
                            .append(this.getCanvasVideoLevel()).append("]").toString());
        }
    }

    public void setQrAnim(int anim) {
        this.qrAnim = anim;
    }

    public void setThreadCount(int count) {
        this.defaultThreadCount = count;
    }

    /**
     * Records a play result only when enabled, when TLDef entries exist and when preferences are
     * available. The stored string gains a comma and then 1 or 0, so starting from empty it
     * becomes ",1". checkTLDef then re-evaluates the TLDef rules, which may change the definition
     * and clear the history.
     */
    public void updatePlayInfo(boolean isPlay) {
        if (!this.isEnable()) {
            return;
        }

        if (this.features == null) {
            return;
        }

        if (!this.features.containsKey(AdStrategyManager.Feature.TLDef)) {
            return;
        }

        if (this.mPreferences == null) {
            return;
        }

        this.recentPlayInfo.add(isPlay);
        String originInfo = this.mPreferences.getString("recentPlayInfo", "");
        SharedPreferences.Editor editor = this.mPreferences.edit();
        editor.putString("recentPlayInfo",
                originInfo + "," + (isPlay ? "1" : "0"));
        editor.commit();

        this.checkTLDef(features);
    }

    /**
     * Appends each parsed entry to its feature and action list, creating the inner map and list on
     * first use, so entries keep array order and duplicates are kept. An element that is not an
     * object, or that AdStrategyEntry.fromJson rejects with an exception, is logged and skipped
     * while the rest still load.
     */
    protected void updateRules(JSONArray rules,
                               Map<Feature, Map<Action, ArrayList<AdStrategyEntry>>> features) {
        if (rules == null) {
            return;
        }
        if (features == null) {
            return;
        }

        int ruleLength = rules.length();
        for (int j = 0; j < ruleLength; j++) {
            AdStrategyEntry adStrategyEntry = null;
            try {
                JSONObject jsonRule = rules.getJSONObject(j);
                adStrategyEntry = AdStrategyEntry.fromJson(jsonRule);
            } catch (Exception e) {
                AdLogger.error(getClass().getName(), e);
            }
            if (adStrategyEntry != null) {
                Map<Action, ArrayList<AdStrategyEntry>> actions = null;
                if (features.containsKey(adStrategyEntry.feature)) {
                    actions = features.get(adStrategyEntry.feature);
                } else {
                    actions = new HashMap<>();
                    features.put(adStrategyEntry.feature, actions);
                }
                ArrayList<AdStrategyEntry> adStrategyEntries = null;
                if (actions.containsKey(adStrategyEntry.action)) {
                    adStrategyEntries = actions.get(adStrategyEntry.action);
                } else {
                    adStrategyEntries = new ArrayList<>();
                    actions.put(adStrategyEntry.action,
                            adStrategyEntries);
                }

                adStrategyEntries.add(adStrategyEntry);
                AdLogger.debug(getClass().getName(), "strategy updated:" + adStrategyEntry.toString());
            }
        }
    }

    /**
     * Parses a semicolon-separated string. Segments starting VER=, P=, S=, E=, D= and T= are
     * directives; apart from VER they take exactly one character, where 1 means on. Any other
     * segment not starting with C= is a rule array, applied only if the VER seen so far equals
     * getVersion and the dev-only and test-only gates pass. Directives affect only later segments,
     * so VER must come before the array.
     */
    public void updateStrategies(String strategies, boolean isConfigEnable,
                                 Map<Feature, Map<Action, ArrayList<AdStrategyEntry>>> features) {

        if (TextUtils.isEmpty(strategies)) {
            return;
        }
        if (features == null) {
            return;
        }

        boolean usePreload = false;
        boolean useDevOnly = false;
        boolean useTestOnly = false;
        String ver = "";
        boolean adaptStrategyEnable = isConfigEnable;
        // Example: "VER=1.02;P=1;[...]" sets ver to 1.02 and usePreload to true, then parses the
        // array with the flags current at that point.
        String[] adaptiveStrategySegments = strategies.split(";");
        for (int i = 0; i < adaptiveStrategySegments.length; i++) {
            String adaptiveStrategySegment = adaptiveStrategySegments[i];
            // length() > 4 requires a non-empty version after VER=; the other directives must be
            // exactly three characters long, so a segment like E=10 falls through and is treated
            // as a rule segment.
            if (adaptiveStrategySegment.startsWith("VER=") && adaptiveStrategySegment.length() > 4) {
                ver = adaptiveStrategySegment.substring(4);
            } else if (adaptiveStrategySegment.startsWith("P=") && adaptiveStrategySegment.length() == 3) {
                usePreload = "1".equals(adaptiveStrategySegment.substring(2));
            } else if (adaptiveStrategySegment.startsWith("S=") && adaptiveStrategySegment.length() == 3) {
                defaultSwitch = "1".equals(adaptiveStrategySegment.substring(2));
            } else if (adaptiveStrategySegment.startsWith("E=") && adaptiveStrategySegment.length() == 3) {
                adaptStrategyEnable = "1".equals(adaptiveStrategySegment.substring(2));
            } else if (adaptiveStrategySegment.startsWith("D=") && adaptiveStrategySegment.length() == 3) {
                useDevOnly = "1".equals(adaptiveStrategySegment.substring(2));
                // D= and T= exclude each other: turning one on turns the other off.
                if (useDevOnly) {
                    useTestOnly = false;
                }
            } else if (adaptiveStrategySegment.startsWith("T=") && adaptiveStrategySegment.length() == 3) {
                useTestOnly = "1".equals(adaptiveStrategySegment.substring(2));
                if (useTestOnly) {
                    useDevOnly = false;
                }
            } else if (!adaptiveStrategySegment.startsWith("C=")) {
                // A rule segment that comes before any VER directive sees an empty ver and is
                // skipped.
                if (getVersion().equals(ver)) {
                    if (!useDevOnly || AdLogger.isDevMode()) {
                        if (!useTestOnly || AdLogger.isTestMode()) {

                            // When decoding is on, a Base64 failure is logged and the undecoded
                            // text is still handed to the JSON parse below.
                            if (adaptStrategyEnable) {
                                try {
                                    adaptiveStrategySegment = new String(Base64.decode(
                                            adaptiveStrategySegment, Base64.NO_WRAP), "utf-8");
                                } catch (Exception e) {
                                    AdLogger.error(getClass().getName(), e);

                                }
                            }

                            // A parse failure drops only this segment; entries already added from
                            // earlier segments or earlier array elements remain.
                            try {
                                JSONArray rules = new JSONArray(adaptiveStrategySegment);
                                updateRules(rules, features);
                            } catch (Exception e) {
                                AdLogger.error(getClass().getName(), e);

                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * 在后台任务中更新自适应规则
     */
    public void updateStrategy() {
        AdTaskMgr.getInstance().addLightTask(new StrategyUpdateTask(this));
    }

    /**
     * Builds an Adaptor setValue entry with parameter 1 for devids in the list, using the same
     * keys (feature, action, actionparam, rule) that getDefaultStrategy spells out.
     */
    private JSONObject createAdaptorRule() throws JSONException  {

        JSONObject jsonA = new JSONObject();
        jsonA.put("feature", Feature.Adaptor);
        jsonA.put("action", Action.setValue);
        jsonA.put("actionparam", 1);

        JSONObject left = new JSONObject();
        left.put("term", AdStrategyTerm.devid.toString());
        left.put("opr", AdStrategyRule.TermOpr.in.toString());
        StringBuffer specialA = new StringBuffer();
        specialA.append("HMD_TVBOX_Q2_G3_0_EXDROID");
        specialA.append("|");
        specialA.append("UNKNOWN_SYVOVIO_ZLM50HIS");
        specialA.append("|");
        specialA.append("SYVOVIO ANDROID TV_SYVOVIO_BD_MST049B_D0ABIV_SYVOVIO_818");
        specialA.append("|");
        specialA.append("长虹智能电视_SYVOVIO_MT5520_LL");
        specialA.append("|");
        specialA.append("10MOONS_D3J_DOLPHIN-FVD-P1_EXDROID");
        specialA.append("|");
        specialA.append("WE20C_WE20C_WEBOX");
        specialA.append("|");
        specialA.append("INPHIC_I9H_EAGLE_ALIYUN_P1_EXDROID");
        specialA.append("|");
        specialA.append("VSOON_H8_EAGLE_ALIYUN_P1_EXDROID");
        specialA.append("|");
        specialA.append("10MOONS_ELF6_GS703D_FULL_GS703D");
        specialA.append("|");
        specialA.append("PULIER_RK28_XX_RK312X_RK30SDK");
        specialA.append("|");
        specialA.append("FULL AOSP ON SKYWORTH AMBER3_SKYWORTHE760SD_BD_MST029B_CUS36_A3");
        specialA.append("|");
        specialA.append("WE20S_WE20S_WEBOX");
        specialA.append("|");
        specialA.append("KBE_H8_EAGLE_ALIYUN_P1_EXDROID");
        specialA.append("|");
        specialA.append("IDER_BBA41_RK312X_RK30SDK");
        specialA.append("|");
        specialA.append("ZM_Z88_EAGLE_ALIYUN_P1_EXDROID");
        specialA.append("|");
        specialA.append("长虹智能电视_SYVOVIO_MT5520_LL_15G");
        specialA.append("|");
        specialA.append("VRX_VRX_UNKNOWN");
        specialA.append("|");
        specialA.append("MYGICA TV BOX_STVMC_STV_MBX_MC");
        specialA.append("|");
        specialA.append("MAGICBOX_M13_MAGICBOX_M13_MAGICBOX_M13");
        specialA.append("|");
        specialA.append("MAGICBOX2_MAGICBOX2_MAGICBOX2");
        specialA.append("|");
        specialA.append("AOSP ON P331_P331_AMLOGIC-T968");
        specialA.append("|");
        specialA.append("TV628_PHILIPS_MANGO");
        specialA.append("|");
        specialA.append("KONKA ANDROID TV 628_KONKA_628_2600_MANGO");
        specialA.append("|");
        specialA.append("S40A_KKTV_K43_RTD298X");
        specialA.append("|");
        specialA.append("K2_RTD294X_TV010_5R01");
        specialA.append("|");
        specialA.append("14K24_TD294X_TV010_5R02");
        specialA.append("|");
        specialA.append("KKTV_K43_KKTV_K43_RTD298X");
        specialA.append("|");
        specialA.append("RTD294X_TV010_RTD294X_TV010_RTD294X");
        specialA.append("|");
        specialA.append("LEADER_A43C_RTD294X_TV001_RTD294X");
        specialA.append("|");
        specialA.append("KKTV_U50_KKTV_U50_RTD299X");
        specialA.append("|");
        specialA.append("KONKA_A48U_KONKA_A48U_RTD299X");
        specialA.append("|");
        specialA.append("RTD294X_TV001_RTD294X_TV001_RTD294X");
        specialA.append("|");
        specialA.append("WE30PRO_WE30PRO_WEBOX");
        specialA.append("|");
        specialA.append("MAGICBOX_M16S_MAGICBOX_M16S_MAGICBOX_M16S");
        specialA.append("|");
        specialA.append("FULL AOSP ON HAIER AMBER3_HAIERA3_BD_CUS23HAR_6A801");
        specialA.append("|");
        specialA.append("MAGICBOX_T17_MAGICBOX_T17_MAGICBOX_T17");
        left.put("right", specialA.toString());
        jsonA.put("rule", left);

        return jsonA;
    }

    /**
     * TCanvasVideo setValue 7 when benchmark is greater than 18; getDefaultStrategy carries the
     * same entry.
     */
    private JSONObject createCanvasLevelDefaultRule() throws JSONException {
        JSONObject defaultLevel = new JSONObject();
        defaultLevel.put("feature", Feature.TCanvasVideo);
        defaultLevel.put("action", Action.setValue);
        defaultLevel.put("actionparam", 7);
        JSONObject defaultRule = new JSONObject();
        defaultRule.put("term", AdStrategyTerm.benchmark.toString());
        defaultRule.put("opr", AdStrategyRule.TermOpr.greater.toString());
        defaultRule.put("right", 18);
        defaultLevel.put("rule", defaultRule);
        return defaultLevel;
    }

    /**
     * Same parameter 7, but only when benchmark is greater than 22.
     */
    private JSONObject createCanvasLevelHighRule() throws JSONException {
        JSONObject highLevel = new JSONObject();
        highLevel.put("feature", Feature.TCanvasVideo);
        highLevel.put("action", Action.setValue);
        highLevel.put("actionparam", 7);
        JSONObject highRule = new JSONObject();
        highRule.put("term", AdStrategyTerm.benchmark.toString());
        highRule.put("opr", AdStrategyRule.TermOpr.greater.toString());
        highRule.put("right", 22);
        highLevel.put("rule", highRule);
        return highLevel;
    }

    /**
     * Entries are added in this order, and since updateRules keeps array order within each list,
     * this order decides which entry a first-match or forced check sees first. The dev-mode entry
     * is appended last.
     */
    private JSONArray createDefaultStrategies() throws JSONException {
        JSONArray allStrategies = new JSONArray();

        // 开关检测规则
        allStrategies.put(createSwitchRule());
        // 允许接收Info信息的渠道集合
        allStrategies.put(createInfoRule());
        // 以H5规则进行检测
        allStrategies.put(createH5Rule());
        allStrategies.put(createH5BlacklistRule());
        // 检测视频开屏的规则
        allStrategies.put(createPlayerLevelRule());
        // 检测自适应规则
        allStrategies.put(createAdaptorRule());
        // 音量显示的禁用规则
        allStrategies.put(createVolumeRule());
        // 默认的视频检测等级
        allStrategies.put(createCanvasLevelDefaultRule());
        // TSJ开关的过滤条件
        allStrategies.put(createTSJSwitchBlacklistRule());
        // TSJ开关的过滤条件
        allStrategies.put(createTSJSwitchBlacklistRule2());
        // TZC开关的过滤条件
        allStrategies.put(createTZCSwitchBlacklistRule());
        // 按键序列触发的规则
        allStrategies.put(createSecreteRule1());
        allStrategies.put(createSecreteRule2());
        allStrategies.put(createSecreteRule3());
        allStrategies.put(createSecreteRule4());

        if (AdLogger.isDevMode()) {
            // 开发模式下禁用 TVideoView
            allStrategies.put(createVideoSplashRule());
        }

        return allStrategies;
    }

    /**
     * Forced, so besides banning listed devids it also bans TH5 whenever the appAllow entry from
     * createH5Rule does not match, through the force clause in getFeatureStrategyAction.
     */
    private JSONObject createH5BlacklistRule() throws JSONException {
        JSONObject h5AdSwitchBlacklist = new JSONObject();
        h5AdSwitchBlacklist.put("feature", Feature.TH5);
        // 命中设备列表即禁止
        h5AdSwitchBlacklist.put("action", Action.ban);
        h5AdSwitchBlacklist.put("force", 1);

        JSONObject withoutH5ADRule = new JSONObject();
        withoutH5ADRule.put("term", AdStrategyTerm.devid.toString());
        withoutH5ADRule.put("opr", AdStrategyRule.TermOpr.in.toString());
        StringBuffer sbWithoutH5AD = new StringBuffer();
        sbWithoutH5AD.append("MYGICA TV BOX_STVMC_STV_MBX_MC");
        sbWithoutH5AD.append("|");
        sbWithoutH5AD.append("LETVX60_MSM8960_MSM8960");
        withoutH5ADRule.put("right", sbWithoutH5AD.toString());

        h5AdSwitchBlacklist.put("rule", withoutH5ADRule);
        return h5AdSwitchBlacklist;
    }

    /**
     * appAllow for TH5 through an and combine: memSize greater than 700 on the left and apiLevel
     * noless 11 on the right, both of which must hold.
     */
    private JSONObject createH5Rule() throws JSONException {
        JSONObject h5ADRule = new JSONObject();
        h5ADRule.put("feature", Feature.TH5);
        h5ADRule.put("action", Action.appAllow);

        // 内存与系统版本的组合检测
        JSONObject h5ContentRule = new JSONObject();
        h5ContentRule.put("opr", AdStrategyRule.TermOpr.and.toString());
        h5ContentRule.put("term", AdStrategyTerm.combine.toString());

        JSONObject h5MemRule = new JSONObject();
        h5MemRule.put("term", AdStrategyTerm.memSize.toString());
        h5MemRule.put("opr", AdStrategyRule.TermOpr.greater.toString());
        h5MemRule.put("right", 700);
        h5ContentRule.put("left", h5MemRule);

        JSONObject h5APILevel = new JSONObject();
        h5APILevel.put("term", AdStrategyTerm.apiLevel.toString());
        h5APILevel.put("opr", AdStrategyRule.TermOpr.noless.toString());
        h5APILevel.put("right", 11);
        h5ContentRule.put("right", h5APILevel);

        h5ADRule.put("rule", h5ContentRule);

        return h5ADRule;
    }

    /**
     * TInfo has only this allow entry, so a chid outside the list yields ban in
     * getFeatureStrategyAction.
     */
    private JSONObject createInfoRule() throws JSONException {

        JSONObject allowInfoRule = new JSONObject();
        allowInfoRule.put("feature", Feature.TInfo);
        allowInfoRule.put("action", Action.allow);
        JSONObject infoRule = new JSONObject();
        infoRule.put("term", AdStrategyTerm.chid.toString());
        infoRule.put("opr", AdStrategyRule.TermOpr.in.toString());
        StringBuffer infoRight = new StringBuffer();
        infoRight.append("112");
        infoRight.append("|");
        infoRight.append("913");
        infoRight.append("|");
        infoRight.append("527");
        infoRight.append("|");
        infoRight.append("502");
        infoRule.put("right", infoRight.toString());
        allowInfoRule.put("rule", infoRule);
        return allowInfoRule;
    }

    /**
     * An or combine: TVideoSplash is banned when either the playerlevel less-than-11 term or the
     * devid list matches.
     */
    private JSONObject createPlayerLevelRule() throws JSONException {
        JSONObject s53ResizeRule = new JSONObject();
        s53ResizeRule.put("feature", Feature.TVideoSplash);
        s53ResizeRule.put("action", Action.ban);

        // 播放器等级与设备列表任一满足即禁止
        JSONObject pptvRule = new JSONObject();
        pptvRule.put("opr", AdStrategyRule.TermOpr.or.toString());
        pptvRule.put("term", AdStrategyTerm.combine.toString());

        // 左侧是播放器等级
        JSONObject leftPlayerLevel = new JSONObject();
        leftPlayerLevel.put("term", AdStrategyTerm.playerlevel.toString());
        leftPlayerLevel.put("opr", AdStrategyRule.TermOpr.less.toString());
        leftPlayerLevel.put("right", 11);
        pptvRule.put("left", leftPlayerLevel);

        // 右侧是设备列表
        JSONObject rightDevOnly = new JSONObject();
        rightDevOnly.put("term", AdStrategyTerm.devid.toString());
        rightDevOnly.put("opr", AdStrategyRule.TermOpr.in.toString());
        StringBuffer sbIgnoreDevid = new StringBuffer();
        sbIgnoreDevid.append("PPTV-55P_MT5861-55P_MT5861");
        sbIgnoreDevid.append("|");
        sbIgnoreDevid.append("BRAVIA 4K UR1_BRAVIA_UR1_4K_MT5893");
        rightDevOnly.put("right", sbIgnoreDevid.toString());
        pptvRule.put("right", rightDevOnly);

        s53ResizeRule.put("rule", pptvRule);

        return s53ResizeRule;
    }

    /**
     * CheckKey openSecret entry whose actionparam is the key pattern that PlaySeqItem.parse reads;
     * its rule needs adtype in 1|3|4 and cid compared with secretViewCid by equalignore.
     */
    private JSONObject createSecreteRule1() throws JSONException {

        JSONObject secreteRule = new JSONObject();
        secreteRule.put("feature", Feature.CheckKey);
        secreteRule.put("action", Action.openSecret);
        secreteRule.put("actionparam",
                "19|1|-1|1000|19|1|-1|1000|20|1|-1|1000|20|1|-1|1000|21|1|-1|1000|22|1|-1|1000|21|1|-1|1000|22|1|-1|1000");
        JSONObject combine = new JSONObject();
        combine.put("opr", AdStrategyRule.TermOpr.and.toString());
        combine.put("term", AdStrategyTerm.combine.toString());
        JSONObject adtype = new JSONObject();
        adtype.put("term", AdStrategyTerm.adtype.toString());
        adtype.put("opr", AdStrategyRule.TermOpr.in.toString());
        adtype.put("right", "1|3|4");
        combine.put("left", adtype);

        JSONObject cid = new JSONObject();
        cid.put("term", AdStrategyTerm.cid.toString());
        cid.put("opr", AdStrategyRule.TermOpr.equalignore.toString());
        cid.put("right", AdConfig.getInstance().getSecretViewCid());
        combine.put("right", cid);
        secreteRule.put("rule", combine);

        return secreteRule;
    }

    /**
     * Shorter pattern gated on the testmode term equal to 1 instead of on cid.
     */
    private JSONObject createSecreteRule2() throws JSONException {

        JSONObject secreteRule = new JSONObject();
        secreteRule.put("feature", Feature.CheckKey);
        secreteRule.put("action", Action.openSecret);
        secreteRule.put("actionparam", "19|1|-1|2000|21|1|-1|2000|20|1|-1|2000|22|1|-1|2000");
        JSONObject combine = new JSONObject();
        combine.put("opr", AdStrategyRule.TermOpr.and.toString());
        combine.put("term", AdStrategyTerm.combine.toString());
        JSONObject adtype = new JSONObject();
        adtype.put("term", AdStrategyTerm.adtype.toString());
        adtype.put("opr", AdStrategyRule.TermOpr.in.toString());
        adtype.put("right", "1|3|4");
        combine.put("left", adtype);

        JSONObject cid = new JSONObject();
        cid.put("term", AdStrategyTerm.testmode.toString());
        cid.put("opr", AdStrategyRule.TermOpr.equal.toString());
        cid.put("right", 1);
        combine.put("right", cid);
        secreteRule.put("rule", combine);

        return secreteRule;
    }

    /**
     * Same rule shape as createSecreteRule1 but with openSilver as its action and its own pattern.
     */
    private JSONObject createSecreteRule3() throws JSONException {

        JSONObject secreteRule = new JSONObject();
        secreteRule.put("feature", Feature.CheckKey);
        secreteRule.put("action", Action.openSilver);
        secreteRule.put("actionparam",
                "20|1|-1|1000|20|1|-1|1000|19|1|-1|1000|19|1|-1|1000|21|1|-1|1000|22|1|-1|1000|21|1|-1|1000|22|1|-1|1000");
        JSONObject combine = new JSONObject();
        combine.put("opr", AdStrategyRule.TermOpr.and.toString());
        combine.put("term", AdStrategyTerm.combine.toString());
        JSONObject adtype = new JSONObject();
        adtype.put("term", AdStrategyTerm.adtype.toString());
        adtype.put("opr", AdStrategyRule.TermOpr.in.toString());
        adtype.put("right", "1|3|4");
        combine.put("left", adtype);

        JSONObject cid = new JSONObject();
        cid.put("term", AdStrategyTerm.cid.toString());
        cid.put("opr", AdStrategyRule.TermOpr.equalignore.toString());
        cid.put("right", AdConfig.getInstance().getSecretViewCid());
        combine.put("right", cid);
        secreteRule.put("rule", combine);

        return secreteRule;
    }

    /**
     * Uses notequal on cid, so this openInfo pattern applies to every cid except secretViewCid.
     */
    private JSONObject createSecreteRule4() throws JSONException {

        JSONObject secreteRule = new JSONObject();
        secreteRule.put("feature", Feature.CheckKey);
        secreteRule.put("action", Action.openInfo);
        secreteRule.put("actionparam", "19|1|-1|1000|19|1|-1|1000|19|1|-1|1000|19|1|-1|1000|82|1|-1|1000");
        JSONObject combine = new JSONObject();
        combine.put("opr", AdStrategyRule.TermOpr.and.toString());
        combine.put("term", AdStrategyTerm.combine.toString());
        JSONObject adtype = new JSONObject();
        adtype.put("term", AdStrategyTerm.adtype.toString());
        adtype.put("opr", AdStrategyRule.TermOpr.in.toString());
        adtype.put("right", "1|3|4");
        combine.put("left", adtype);

        JSONObject cid = new JSONObject();
        cid.put("term", AdStrategyTerm.cid.toString());
        cid.put("opr", AdStrategyRule.TermOpr.notequal.toString());
        cid.put("right", AdConfig.getInstance().getSecretViewCid());
        combine.put("right", cid);
        secreteRule.put("rule", combine);

        return secreteRule;
    }

    /**
     * Switch appAllow when adtype is greater than -2; while this entry matches and no ban matches,
     * checkSwitch returns the caller's default.
     */
    private JSONObject createSwitchRule() throws JSONException {
        JSONObject switchRule = new JSONObject();
        switchRule.put("feature", Feature.Switch);
        switchRule.put("action", Action.appAllow);
        JSONObject allowSwitch = new JSONObject();
        allowSwitch.put("term", AdStrategyTerm.adtype.toString());
        allowSwitch.put("opr", AdStrategyRule.TermOpr.greater.toString());
        allowSwitch.put("right", -2);
        switchRule.put("rule", allowSwitch);
        return switchRule;
    }

    /**
     * Forced Switch ban for adtype 9 on listed devids; being forced, it also fires whenever the
     * Switch appAllow entry fails to match.
     */
    private JSONObject createTSJSwitchBlacklistRule() throws JSONException {
        JSONObject tsjAdSwitchBlacklist = new JSONObject();
        tsjAdSwitchBlacklist.put("feature", Feature.Switch);
        // 命中条件即禁止
        tsjAdSwitchBlacklist.put("action", Action.ban);
        tsjAdSwitchBlacklist.put("force", 1);

        JSONObject ruleCombine = new JSONObject();
        ruleCombine.put("opr", AdStrategyRule.TermOpr.and.toString());
        ruleCombine.put("term", AdStrategyTerm.combine.toString());
        JSONObject adTZCRule = new JSONObject();
        adTZCRule.put("term", AdStrategyTerm.adtype.toString());
        adTZCRule.put("opr", AdStrategyRule.TermOpr.equal.toString());
        adTZCRule.put("right", 9);

        ruleCombine.put("left", adTZCRule);
        JSONObject combineRuleDevid = new JSONObject();
        combineRuleDevid.put("term", AdStrategyTerm.devid.toString());
        combineRuleDevid.put("opr", AdStrategyRule.TermOpr.in.toString());
        StringBuffer tszAdSwitchDevidList = new StringBuffer();
        tszAdSwitchDevidList.append("DM1016_PHOENIX_RTD1195-QA");
        tszAdSwitchDevidList.append("|");
        tszAdSwitchDevidList.append("LETV C1S_G28REF_G28REF");
        tszAdSwitchDevidList.append("|");
        tszAdSwitchDevidList.append("LETV NEW C1S_G28REF_G28REF");
        tszAdSwitchDevidList.append("|");
        tszAdSwitchDevidList.append("MAGICBOX1S_MAGICBOX1S_MAGICBOX1S");
        tszAdSwitchDevidList.append("|");
        tszAdSwitchDevidList.append("KONKA ANDROID TV 2991_RTD299O_TV001_RTD299O_TV001");
        tszAdSwitchDevidList.append("|");
        tszAdSwitchDevidList.append("TCL-CN-AM6C-A71C-MG_TCLM6_AML7366-M6C");
        tszAdSwitchDevidList.append("|");
        tszAdSwitchDevidList.append("CHD3700I_512M_SYVOVIO_MT5882");
        tszAdSwitchDevidList.append("|");
        tszAdSwitchDevidList.append("HI3798MV200_HI3798MV200_BIGFISH");
        tszAdSwitchDevidList.append("|");
        tszAdSwitchDevidList.append("WE30_WE30_WEBOX");
        tszAdSwitchDevidList.append("|");
        tszAdSwitchDevidList.append("WE30PRO_WE30PRO_WEBOX");
        tszAdSwitchDevidList.append("|");
        tszAdSwitchDevidList.append("55POD901F_2D_EBONY_MUJI");
        tszAdSwitchDevidList.append("|");
        tszAdSwitchDevidList.append("Q0102_DOLPHIN-FVD-P1_EXDROID");
        combineRuleDevid.put("right",
                tszAdSwitchDevidList.toString());
        ruleCombine.put("right", combineRuleDevid);
        tsjAdSwitchBlacklist.put("rule", ruleCombine);
        return tsjAdSwitchBlacklist;
    }

    /**
     * Same shape as createTSJSwitchBlacklistRule, with the benchmark less-than-15 term on the
     * right side of the and.
     */
    private JSONObject createTSJSwitchBlacklistRule2() throws JSONException {
        JSONObject tsjAdSwitchBlacklist = new JSONObject();
        tsjAdSwitchBlacklist.put("feature", Feature.Switch);
        // 命中条件即禁止
        tsjAdSwitchBlacklist.put("action", Action.ban);
        tsjAdSwitchBlacklist.put("force", 1);
        JSONObject ruleCombine = new JSONObject();
        ruleCombine.put("opr", AdStrategyRule.TermOpr.and.toString());
        ruleCombine.put("term", AdStrategyTerm.combine.toString());
        JSONObject adTZCRule = new JSONObject();
        adTZCRule.put("term", AdStrategyTerm.adtype.toString());
        adTZCRule.put("opr", AdStrategyRule.TermOpr.equal.toString());
        adTZCRule.put("right", 9);
        ruleCombine.put("left", adTZCRule);
        // 右侧检测性能分是否低于要求
        JSONObject combineRuleDevid = new JSONObject();
        combineRuleDevid.put("term", AdStrategyTerm.benchmark.toString());
        combineRuleDevid.put("opr", AdStrategyRule.TermOpr.less.toString());
        combineRuleDevid.put("right", 15);
        ruleCombine.put("right", combineRuleDevid);
        tsjAdSwitchBlacklist.put("rule", ruleCombine);
        return tsjAdSwitchBlacklist;
    }

    /**
     * TZCDecode setValue 2, which checkTZCDecode turns into Decode.self_hw by ordinal, for the
     * listed devids.
     */
    private JSONObject createTZCHard() throws JSONException {
        JSONObject tzcHardDecoder = new JSONObject();
        tzcHardDecoder.put("feature", Feature.TZCDecode);
        tzcHardDecoder.put("action", Action.setValue);
        tzcHardDecoder.put("actionparam", 2);
        JSONObject ruleHard = new JSONObject();
        ruleHard.put("term", AdStrategyTerm.devid.toString());
        ruleHard.put("opr", AdStrategyRule.TermOpr.in.toString());
        StringBuffer tsjHardList = new StringBuffer();
        tsjHardList.append("DM1016_PHOENIX_RTD1195-QA");
        tsjHardList.append("|");
        tsjHardList.append("M321_M321_BIGFISH");
        tsjHardList.append("|");
        tsjHardList.append("MAGICBOX_M16C_MAGICBOX_M16C_MAGICBOX_M16C");
        tsjHardList.append("|");
        tsjHardList.append("KIUI_RK30SDK_RK30SDK");
        tsjHardList.append("|");
        tsjHardList.append("MIBOX_MINI_FORESTGUMP_FORESTGUMP");
        tsjHardList.append("|");
        tsjHardList.append("LETVX60_MSM8960_MSM8960");
        tsjHardList.append("|");
        tsjHardList.append("FUNBOX_1.0_UNKNOWN_MACALLAN");
        tsjHardList.append("|");
        tsjHardList.append("INPHIC_I9H_EXDROID_EAGLE_ALIYUN_P1");
        ruleHard.put("right", tsjHardList.toString());
        tzcHardDecoder.put("rule", ruleHard);
        return tzcHardDecoder;
    }

    /**
     * TZCDecode setValue 1, which is Decode.self_soft by ordinal, when benchmark noless 21.
     */
    private JSONObject createTZCSoft() throws JSONException {
        JSONObject tzcSoftDecoder = new JSONObject();
        tzcSoftDecoder.put("feature", Feature.TZCDecode);
        tzcSoftDecoder.put("action", Action.setValue);
        tzcSoftDecoder.put("actionparam", 1);
        JSONObject ruleSoft = new JSONObject();
        ruleSoft.put("term", AdStrategyTerm.benchmark.toString());
        ruleSoft.put("opr", AdStrategyRule.TermOpr.noless.toString());
        ruleSoft.put("right", 21);
        tzcSoftDecoder.put("rule", ruleSoft);
        return tzcSoftDecoder;
    }

    /**
     * Forced Switch ban for adtype 4 on two listed devids; as a forced entry it also fires when
     * the Switch appAllow entry fails.
     */
    private JSONObject createTZCSwitchBlacklistRule() throws JSONException {
        JSONObject tzcAdSwitchBlacklist = new JSONObject();
        tzcAdSwitchBlacklist.put("feature", Feature.Switch);
        tzcAdSwitchBlacklist.put("action", Action.ban);
        tzcAdSwitchBlacklist.put("force", 1);

        JSONObject ruleCombine = new JSONObject();
        ruleCombine.put("opr", AdStrategyRule.TermOpr.and.toString());
        ruleCombine.put("term", AdStrategyTerm.combine.toString());
        JSONObject adTZCRule = new JSONObject();
        adTZCRule.put("term", AdStrategyTerm.adtype.toString());
        adTZCRule.put("opr", AdStrategyRule.TermOpr.equal.toString());
        adTZCRule.put("right", 4);

        ruleCombine.put("left", adTZCRule);
        JSONObject combineRuleDevid = new JSONObject();
        combineRuleDevid.put("term", AdStrategyTerm.devid.toString());
        combineRuleDevid.put("opr", AdStrategyRule.TermOpr.in.toString());
        StringBuffer tszAdSwitchDevidList = new StringBuffer();
        tszAdSwitchDevidList.append("LED85XT910G3DU_MTK5327_MT5399");
        tszAdSwitchDevidList.append("|");
        tszAdSwitchDevidList.append("PX7_ATM7039C_FULL_GS703D");
        combineRuleDevid.put("right",
                tszAdSwitchDevidList.toString());
        ruleCombine.put("right", combineRuleDevid);
        tzcAdSwitchBlacklist.put("rule", ruleCombine);
        return tzcAdSwitchBlacklist;
    }

    /**
     * TVideoView ban when the devmode term equals 1; createDefaultStrategies adds it only in dev
     * mode. It returns Object, which JSONArray.put accepts.
     */
    private Object createVideoSplashRule() throws JSONException  {
        JSONObject videoSplashFeature = new JSONObject();
        videoSplashFeature.put("feature", Feature.TVideoView);
        videoSplashFeature.put("action", Action.ban);
        JSONObject videoSplashRule = new JSONObject();
        videoSplashRule.put("term", AdStrategyTerm.devmode.toString());
        videoSplashRule.put("opr", AdStrategyRule.TermOpr.equal.toString());
        videoSplashRule.put("right", 1);
        videoSplashFeature.put("rule", videoSplashRule);
        return videoSplashFeature;
    }

    /**
     * Forced TVolume ban when benchmark is greater than -1; among these built-in entries TVolume
     * has no allow or appAllow list, so the force clause adds nothing and the rule result alone
     * decides.
     */
    private JSONObject createVolumeRule() throws JSONException {
        JSONObject canvasLimit = new JSONObject();
        canvasLimit.put("feature", Feature.TVolume);
        canvasLimit.put("action", Action.ban);
        canvasLimit.put("force", 1);
        JSONObject canvasLevel = new JSONObject();
        canvasLevel.put("term", AdStrategyTerm.benchmark.toString());
        canvasLevel.put("opr", AdStrategyRule.TermOpr.greater.toString());
        canvasLevel.put("right", -1);
        canvasLimit.put("rule", canvasLevel);
        return canvasLimit;
    }

    /**
     * Must equal a preceding VER segment for updateStrategies to load a rule array.
     */
    public String getVersion() {
        return "1.02";
    }

    /**
     * Compared with AdPlayerConfig's pre-decode setting in checkAppConfig.
     */
    public enum PlayerDecode{
      system,self
    }
    /**
     * Ordinals act as indices: checkTZCDecode reads a numeric parameter as an ordinal and
     * increaseDefaultTZCDecode cycles in declaration order, so reordering changes both.
     */
    public enum Decode {
        system_single, self_soft, self_hw
    }

    /**
     * Ordinals act as indices for checkTLDef, checkTZCDef and the increase methods, so reordering
     * changes what a numeric parameter selects and the cycle order.
     */
    public enum Def {
        auto, sd, hd, shd, fhd
    }

    /**
     * Keys of the features map; isFeatureEnable, checkAppConfig and the check methods branch on
     * specific constants.
     */
    public enum Feature {

        TL, TH, TI, TJ, TZ, TZC, TM, TSJ, TQR, T0, TPage, TAnchor, JsonType, TVolume,

        QRAnim, TSplash,
        TVideoSplash,
        TLaunchCanvas,
        TVideoView,
        TH5Splash, TH5,
        TMraidHide,
        TLDef,
        TZCDef, TZCDecode,
        Adaptor, Switch,
        CheckKey, TTrueview, TInfo, TMiniShow, TCanvas, TCanvasVideo,
        THttps,
        TTrustAllHost,
        TTrustByHostApp,
        oldOSVersion,
        ThreadCount, TVipDisplay,
        TSurfaceView,
        TPlayerSystem,
        TSJTextureView,
        TSJSurfaceView,
        TSJSoft,
        TSJDetachStop,
        EnableIPv6,
        MGoOnQRCode,
        PreFullScreenQR,
        StandByBackTip,
        SplashDelayReport,
        HeadLoopBanner,
        StreamEmptyAdReport,
        OptYGConfigImpl,
        OptReadConfigReport,
        TFullScreenFocus,
        RewardCenterVideo,
        EnableAd,
    }

    /**
     * Rule entries carry ban, allow, appAllow, setValue or one of the open values; pending and
     * clear are produced by checkKeySeq, which returns an entry's own action as its success
     * result.
     */
    public enum Action {
        ban, allow, appAllow, setValue, openSecret, pending, clear, openSilver, openInfo, openAdInfo
    }
}
