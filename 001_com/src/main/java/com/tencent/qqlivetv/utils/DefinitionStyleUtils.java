/*
 * Supplies the labels and state-dependent icons for video quality badges, built from a JSON config
 * fetched by key from ConfigManager. The first getter call, or a direct loadSuhdConfig call,
 * parses the display names, four single guide and lab images, and per-category URL maps with one
 * URL per view state. It then fills each category's static drawable map: a state with no URL gets
 * a bundled resource at once, and the others arrive later from Glide callbacks, falling back to
 * the bundled resource on failure. An empty or unparsable config takes the all-bundled path.
 * applyStateDrawable turns such a map into a StateListDrawable on an ImageView.
 */
package com.tencent.qqlivetv.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.StateListResCarrier;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class DefinitionStyleUtils {
    private static final String DEFAULT = "default";
    private static final String SELECTED = "selected";
    private static final String FOCUSED = "focused";
    private static final String ACTIVATED = "activated";

    private static final String SUHD_DEFINITION_STYLE = "suhd_definition_style";

    private static final String JSON_KEY_4K = "4k";
    private static final String JSON_KEY_MAX = "max";
    private static final String JSON_KEY_MAX_PLUS = "max+";
    private static final String JSON_KEY_ZHENCAI = "zhencai";
    private static final String JSON_KEY_SDR = "sdr";
    private static final String JSON_KEY_SDR_PLUS = "sdrplus";
    private static final String JSON_KEY_HIGH_BITRATE = "high_bitrate";
    private static final String JSON_KEY_VIVID = "vivid";
    private static final String JSON_KEY_DEF_NAME = "def_name";
    private static final String JSON_KEY_GUIDE_TITLE = "guide_title";
    private static final String JSON_KEY_FPS60 = "fps60";
    private static final String JSON_KEY_FPS50 = "fps50";
    private static final String JSON_KEY_PLAYER = "player";
    private static final String JSON_KEY_LAB = "lab";
    private static final String JSON_KEY_LAB_CERTIFIED = "lab_certified";

    private static final String TAG = "SUHDDefStyleUtils";
    /**
     * View states in the order used both for filling and for StateListDrawable matching; DEFAULT
     * must stay last, because its empty state set matches any view state and StateListDrawable
     * picks the first matching entry.
     */
    private static final List<String> states = Arrays.asList(SELECTED, FOCUSED, ACTIVATED, DEFAULT);
    /**
     * Display names come from def_name in the config, or from string resources when there is no
     * usable config; they are null until the first load.
     */
    private static String maxName;
    private static String maxPlusName;
    /**
     * Per-category URL maps keyed by the entries of states; each one comes from createEmptyUrlMap
     * or parseUrlMap, or is null when parseUrlMap found no object for that category.
     */
    private static Map<String, String> playerMaxUrls;
    private static Map<String, String> playerMaxPlusUrls;
    private static Map<String, String> fourKUrls;
    private static Map<String, String> zhencaiUrls;
    private static Map<String, String> sdrUrls;
    private static Map<String, String> sdrPlusUrls;
    private static Map<String, String> highBitrateUrls;
    private static Map<String, String> vividUrls;
    private static Map<String, String> fps60Urls;
    private static Map<String, String> fps50Urls;
    /**
     * One-element arrays, so loadGuideDrawable can write any of the four slots through a
     * parameter, including later from a Glide callback; they stay null on the default path because
     * initDefaults never loads them.
     */
    private static final Drawable[] guideMaxDrawable = new Drawable[1];
    private static final Drawable[] guideMaxPlusDrawable = new Drawable[1];
    private static final Drawable[] labDrawable = new Drawable[1];
    private static final Drawable[] labCertifiedDrawable = new Drawable[1];
    /**
     * These maps are written from Glide callbacks after loading has returned, hence the concurrent
     * maps; getter callers hold the live map and see entries appear as loads finish, and this
     * class only adds or replaces entries.
     */
    private static final Map<String, Drawable> playerMaxDrawables = new ConcurrentHashMap<>();
    private static final Map<String, Drawable> playerMaxPlusDrawables = new ConcurrentHashMap<>();
    private static final Map<String, Drawable> fourKDrawables = new ConcurrentHashMap<>();
    private static final Map<String, Drawable> zhencaiDrawables = new ConcurrentHashMap<>();
    private static final Map<String, Drawable> sdrDrawables = new ConcurrentHashMap<>();
    private static final Map<String, Drawable> sdrPlusDrawables = new ConcurrentHashMap<>();
    private static final Map<String, Drawable> highBitrateDrawables = new ConcurrentHashMap<>();
    private static final Map<String, Drawable> vividDrawables = new ConcurrentHashMap<>();
    private static final Map<String, Drawable> fps60Drawables = new ConcurrentHashMap<>();
    private static final Map<String, Drawable> fps50Drawables = new ConcurrentHashMap<>();

    /**
     * Set at the end of either load path; the getters read it to load lazily, while a direct
     * loadSuhdConfig call reloads regardless of it.
     */
    private static boolean initialized;

    public static Map<String, Drawable> getFourKDrawables() {
        if (!initialized) {
            loadSuhdConfig();
        }
        return fourKDrawables;
    }

    public static Map<String, Drawable> getPlayerDrawables(boolean isMaxPlayerType) {
        if (!initialized) {
            loadSuhdConfig();
        }
        return isMaxPlayerType ? playerMaxDrawables : playerMaxPlusDrawables;
    }

    public static String getMaxName(boolean isMaxPlayerType) {
        if (!initialized) {
            loadSuhdConfig();
        }
        return isMaxPlayerType ? maxPlusName : maxName;
    }

    public static Map<String, Drawable> getVividDrawables() {
        if (!initialized) {
            loadSuhdConfig();
        }
        return vividDrawables;
    }

    /**
     * Resolves the four bundled fallback drawables for one category through DrawableGetter, keyed
     * by state name.
     */
    private static Map<String, Drawable> createDrawableMap(int activated, int selected,
            int focused, int defaultStatus) {
        Map<String, Drawable> map = new HashMap<>();
        map.put(ACTIVATED, DrawableGetter.getDrawable(activated));
        map.put(SELECTED, DrawableGetter.getDrawable(selected));
        map.put(FOCUSED, DrawableGetter.getDrawable(focused));
        map.put(DEFAULT, DrawableGetter.getDrawable(defaultStatus));
        return map;
    }

    /**
     * Puts one drawable per state into the target map: the bundled fallback straight away when the
     * state's URL is empty or absent, otherwise a Glide load whose callback stores the image, or
     * the fallback on failure. Example: a category object listing only a focused URL gets three
     * fallbacks at once, and its focused entry only when Glide reports back; until then that key
     * is missing or keeps its earlier value.
     */
    private static void fillDrawableMap(Map<String, String> position,
            Map<String, Drawable> defUrl, int activated, int selected, int focused, int defaultStatus) {
        // A null map means the category was absent from the config; treating it as all-empty gives
        // every state its bundled fallback.
        if (position == null) {
            position = createEmptyUrlMap();
        }
        Map<String, Drawable> dMap = createDrawableMap(activated, selected, focused, defaultStatus);
        for (String state : states) {
            String stateKey = state;
            String urlMap = position.get(stateKey);
            if (TextUtils.isEmpty(urlMap)) {
                TVCommonLog.i(TAG, "convertUrlMapToDrawableMap key url is null");
                final Drawable drawable = dMap.get(stateKey);
                // Skipped when DrawableGetter gave null, since the concurrent target maps passed
                // in by fillAllDrawables reject null values.
                if (drawable != null) {
                    defUrl.put(state, drawable);
                }
            } else {
                // Glide is bound to the application context, so the load is not tied to any
                // screen's lifecycle; the callback writes under the captured stateKey long after
                // this loop has moved on.
                GlideServiceHelper.getGlideService().with(ApplicationConfig.getAppContext())
                        .asDrawable()
                        .load(urlMap)
                        .into(new CustomTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource,
                                    Transition<? super Drawable> transition) {
                                defUrl.put(stateKey, resource);
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                TVCommonLog.e(TAG, "convertUrlMapToDrawableMap glide onLoadFailed");
                                defUrl.put(stateKey, dMap.get(stateKey));
                            }

                            // Nothing to release here: the map keeps the last delivered drawable.
                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }
                        });
            }
        }
    }

    /**
     * Builds a selector in the order of states, so selected beats focused, focused beats
     * activated, and the catch-all default entry comes last; a state missing from the map adds a
     * null drawable for that state.
     */
    private static StateListDrawable createStateList(Map<String, Drawable> map) {
        StateListDrawable drawable = new StateListDrawable();
        for (String stateKey : states) {
            Drawable stateDrawable = map.get(stateKey);
            switch (stateKey) {
                case SELECTED:
                    drawable.addState(new int[]{android.R.attr.state_selected}, stateDrawable);
                    break;
                case FOCUSED:
                    drawable.addState(new int[]{android.R.attr.state_focused}, stateDrawable);
                    break;
                case ACTIVATED:
                    drawable.addState(new int[]{android.R.attr.state_activated}, stateDrawable);
                    break;
                case DEFAULT:
                    drawable.addState(new int[]{}, stateDrawable);
                    break;
            }
        }
        return drawable;
    }

    /**
     * Fallback path: names come from string resources and every URL map is all-empty, so
     * fillAllDrawables assigns bundled images to every state synchronously; the guide and lab
     * slots are left untouched.
     */
    private static void initDefaults() {
        maxName = ApplicationConfig.getAppContext().getString(R.string.suhd_def_name_max);
        maxPlusName = ApplicationConfig.getAppContext().getString(R.string.suhd_def_name_max_plus);
        playerMaxUrls = createEmptyUrlMap();
        playerMaxPlusUrls = createEmptyUrlMap();
        fourKUrls = createEmptyUrlMap();
        zhencaiUrls = createEmptyUrlMap();
        sdrUrls = createEmptyUrlMap();
        sdrPlusUrls = createEmptyUrlMap();
        highBitrateUrls = createEmptyUrlMap();
        vividUrls = createEmptyUrlMap();
        fps60Urls = createEmptyUrlMap();
        fps50Urls = createEmptyUrlMap();
        fillAllDrawables();
        initialized = true;
    }

    /**
     * Maps every state to an empty string, which fillDrawableMap treats as no URL.
     */
    private static Map<String, String> createEmptyUrlMap() {
        Map<String, String> map = new HashMap<>();
        for (String state : states) {
            map.put(state, "");
        }
        return map;
    }

    /**
     * Stores a single image in drawableArray[0]: the default at once for an empty URL, otherwise
     * whatever Glide later delivers, or the default if the load fails; the slot keeps its old
     * value until the callback runs.
     */
    private static void loadGuideDrawable(String url, Drawable[] drawableArray, Drawable defaultDrawable) {
        if (TextUtils.isEmpty(url)) {
            TVCommonLog.i(TAG, "initDrawableFromUrl url is null");
            drawableArray[0] = defaultDrawable;
            return;
        }
        GlideServiceHelper.getGlideService().with(ApplicationConfig.getAppContext())
                .asDrawable()
                .load(url)
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource,
                            Transition<? super Drawable> transition) {
                        drawableArray[0] = resource;
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        TVCommonLog.e(TAG, "initDrawableFromUrl Glide onLoadFailed");
                        drawableArray[0] = defaultDrawable;
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
    }

    /**
     * Public entry point that can also be called directly to reload; any exception thrown while
     * parsing lands in the catch below and switches everything to defaults.
     */
    public static void loadSuhdConfig() {
        String config = ConfigManager.getInstance().getConfig(SUHD_DEFINITION_STYLE);
        TVCommonLog.i(TAG, "initSUHDStyleConfig config = " + config);
        if (TextUtils.isEmpty(config)) {
            initDefaults();
            return;
        }
        JSONObject root;
        try {
            root = new JSONObject(config);
            // If def_name or guide_title is absent, optJSONObject returns null and the following
            // optString call throws, which also ends in initDefaults.
            JSONObject defName = root.optJSONObject(JSON_KEY_DEF_NAME);
            // optString yields an empty string for a missing key, so a def_name object without
            // these keys gives empty names rather than the resource names.
            maxName = defName.optString(JSON_KEY_MAX);
            maxPlusName = defName.optString(JSON_KEY_MAX_PLUS);
            JSONObject guideTitle = root.optJSONObject(JSON_KEY_GUIDE_TITLE);
            loadGuideDrawable(guideTitle.optString(JSON_KEY_MAX), guideMaxDrawable,
                    DrawableGetter.getDrawable(R.drawable.suhd_guide_title_default));
            loadGuideDrawable(guideTitle.optString(JSON_KEY_MAX_PLUS), guideMaxPlusDrawable,
                    DrawableGetter.getDrawable(R.drawable.suhd_guide_title_default));
            loadGuideDrawable(root.optString(JSON_KEY_LAB), labDrawable,
                    DrawableGetter.getDrawable(R.drawable.suhd_lab_default));
            loadGuideDrawable(root.optString(JSON_KEY_LAB_CERTIFIED), labCertifiedDrawable,
                    DrawableGetter.getDrawable(R.drawable.suhd_lab_certified_default));
            // Parses the category URLs and starts their loads; initialized is set only if this
            // returns without throwing.
            parseUrlConfig(root);
            initialized = true;
        } catch (Exception e) {
            TVCommonLog.e(TAG, "SUHDDefStyleUtils config parsing failed! e:" + e.getMessage());
            initDefaults();
        }
    }

    /**
     * Runs fillDrawableMap for each of the ten categories, with that category's bundled images as
     * fallbacks.
     */
    private static void fillAllDrawables() {
        fillDrawableMap(playerMaxPlusUrls, playerMaxDrawables,
                R.drawable.player_max_plus_activated, R.drawable.player_max_plus_focused,
                R.drawable.player_max_plus_focused, R.drawable.player_max_plus_normal);
        fillDrawableMap(playerMaxUrls, playerMaxPlusDrawables,
                R.drawable.player_max_activated, R.drawable.player_max_focused,
                R.drawable.player_max_focused, R.drawable.player_max_normal);
        fillDrawableMap(fourKUrls, fourKDrawables,
                R.drawable.four_k_activated, R.drawable.four_k_focused,
                R.drawable.four_k_focused, R.drawable.four_k_normal);
        fillDrawableMap(zhencaiUrls, zhencaiDrawables,
                R.drawable.zhencai_activated, R.drawable.zhencai_focused,
                R.drawable.zhencai_focused, R.drawable.zhencai_normal);
        fillDrawableMap(sdrUrls, sdrDrawables,
                R.drawable.sdr_activated, R.drawable.sdr_focused,
                R.drawable.sdr_focused, R.drawable.sdr_normal);
        fillDrawableMap(sdrPlusUrls, sdrPlusDrawables,
                R.drawable.sdr_plus_activated, R.drawable.sdr_plus_focused,
                R.drawable.sdr_plus_focused, R.drawable.sdr_plus_normal);
        fillDrawableMap(highBitrateUrls, highBitrateDrawables,
                R.drawable.high_bitrate_activated, R.drawable.high_bitrate_focused,
                R.drawable.high_bitrate_focused, R.drawable.high_bitrate_normal);
        fillDrawableMap(vividUrls, vividDrawables,
                R.drawable.vivid_activated, R.drawable.vivid_focused,
                R.drawable.vivid_focused, R.drawable.vivid_normal);
        fillDrawableMap(fps60Urls, fps60Drawables,
                R.drawable.fps60_activated, R.drawable.fps60_focused,
                R.drawable.fps60_focused, R.drawable.fps60_normal);
        fillDrawableMap(fps50Urls, fps50Drawables,
                R.drawable.fps50_activated, R.drawable.fps50_focused,
                R.drawable.fps50_focused, R.drawable.fps50_normal);
    }

    /**
     * The two player categories are read from the nested player object and the rest from the root;
     * if player is absent, parseUrlMap calls optJSONObject on null and throws, sending
     * loadSuhdConfig to defaults.
     */
    private static void parseUrlConfig(JSONObject root) {
        JSONObject playerObj = root.optJSONObject(JSON_KEY_PLAYER);
        playerMaxUrls = parseUrlMap(JSON_KEY_MAX, playerObj);
        playerMaxPlusUrls = parseUrlMap(JSON_KEY_MAX_PLUS, playerObj);
        fourKUrls = parseUrlMap(JSON_KEY_4K, root);
        zhencaiUrls = parseUrlMap(JSON_KEY_ZHENCAI, root);
        sdrUrls = parseUrlMap(JSON_KEY_SDR, root);
        sdrPlusUrls = parseUrlMap(JSON_KEY_SDR_PLUS, root);
        highBitrateUrls = parseUrlMap(JSON_KEY_HIGH_BITRATE, root);
        vividUrls = parseUrlMap(JSON_KEY_VIVID, root);
        fps60Urls = parseUrlMap(JSON_KEY_FPS60, root);
        fps50Urls = parseUrlMap(JSON_KEY_FPS50, root);
        fillAllDrawables();
    }

    /**
     * Returns null, not an empty map, when the category object is missing; otherwise it gives one
     * entry per state, with an empty string for each state the object lacks.
     */
    private static Map<String, String> parseUrlMap(String key, JSONObject root) {
        Map<String, String> map = new HashMap<>();
        JSONObject jsonObject = root.optJSONObject(key);
        if (jsonObject == null) {
            TVCommonLog.e(TAG, "jsonObject is null");
            return null;
        }
        for (String state : states) {
            String stateKey = state;
            String url = jsonObject.optString(stateKey);
            map.put(stateKey, url);
        }
        return map;
    }

    /**
     * Sets carrier.getType() as an image resource while the carrier is not complete; once it is
     * complete, wraps its drawables in a fresh StateListDrawable from createStateList.
     */
    public static void applyStateDrawable(ImageView imageView, StateListResCarrier carrier) {
        if (!carrier.isComplete()) {
            imageView.setImageResource(carrier.getType());
        } else {
            StateListDrawable stateListDrawable = createStateList(carrier.getDrawables());
            imageView.setImageDrawable(stateListDrawable);
        }
    }

}
