/*
 * Holds the player preload settings as a lazily built singleton, read from MmkvUtils under keys
 * prefixed "player_preload_config.". setPlayerPreloadConfig parses a JSON string and writes each
 * field into that storage. The cached instance keeps its old values until resetInstance clears it
 * and the next getter rebuilds it. Every static getter reads through getInstance, and
 * shouldPreload weighs a session's media state and playback progress against the preload
 * threshold.
 */
package app.player2;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlivetv.media.base.MediaState;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import app.dispatch.Matcher2;
import app.player.base.BasePlayerData;

public class PreloadConfig {
    /**
     * The defaults are 5000 ms for preload and 120000 ms for episode preload.
     */
    private static final long DEFAULT_PRELOAD_THRESHOLD = TimeUnit.SECONDS.toMillis(5);
    private static final long DEFAULT_EPISODE_PRELOAD_THRESHOLD = TimeUnit.MINUTES.toMillis(2);

    private final boolean enabled;
    private final boolean multiSelfPlayersEnabled;
    private final boolean multiSelfPlayersSoftEnabled;
    private final boolean playerPreloadAsap;
    private final Collection<String> scenes;
    private final int maximumIdleSession;
    private final int maximumStartedSession;
    private final long preloadThreshold;
    private final long episodePreloadThreshold;

    private static volatile PreloadConfig instance = null;

    private PreloadConfig() {
        // Boolean keys that are missing default to false, so preloading stays off unless storage
        // says otherwise.
        this.enabled = MmkvUtils.getBool(prefixKey("enabled"), false);
        this.multiSelfPlayersEnabled = MmkvUtils.getBool(prefixKey("multi_self_players_enabled"), false);
        this.multiSelfPlayersSoftEnabled = false;
        this.playerPreloadAsap = MmkvUtils.getBool(prefixKey("player_preload_asap"), false);
        final String scenesConcatenated = MmkvUtils.getString(prefixKey("scenes"), "");
        if (TextUtils.isEmpty(scenesConcatenated)) {
            this.scenes = Collections.emptyList();
        } else {
            // Splits on commas without trimming: "a,b" gives [a, b], but "a, b" gives " b", which
            // isSceneAllowed will not match against "b".
            final String[] scenesArray = scenesConcatenated.split(",");
            TVCommonLog.i("PreloadConfig", "PreloadConfig: scene = " + Arrays.toString(scenesArray));
            this.scenes = Collections.unmodifiableCollection(Arrays.asList(scenesArray));
        }
        // Both session limits default to 1.
        this.maximumIdleSession = MmkvUtils.getInt(prefixKey("maximum_idle_session"), 1);
        this.maximumStartedSession = MmkvUtils.getInt(prefixKey("maximum_started_session"), 1);
        this.preloadThreshold = MmkvUtils.getLong(prefixKey("preload_threshold"), DEFAULT_PRELOAD_THRESHOLD);
        this.episodePreloadThreshold = MmkvUtils.getLong(prefixKey("episode_preload_threshold"), DEFAULT_EPISODE_PRELOAD_THRESHOLD);

        TVCommonLog.i("PreloadConfig", "PreloadConfig: " + enabled + ", " + multiSelfPlayersEnabled + ", " + multiSelfPlayersSoftEnabled);
    }

    public static void resetInstance() {
        synchronized (PreloadConfig.class) {
            instance = null;
        }
    }

    public static long getEpisodePreloadThreshold() {
        final PreloadConfig config = getInstance();
        return config.episodePreloadThreshold;
    }

    /**
     * Double-checked locking. The volatile field lets the fast path see a fully built object, and
     * the re-check under the lock keeps two threads from each building one.
     */
    public static PreloadConfig getInstance() {
        final PreloadConfig instance = PreloadConfig.instance;
        if (instance != null) {
            return instance;
        }
        synchronized (PreloadConfig.class) {
            if (PreloadConfig.instance != null) {
                return PreloadConfig.instance;
            }
            return PreloadConfig.instance = new PreloadConfig();
        }
    }

    public static boolean shouldPreload(MediaPlayerSession mediaPlayerSession) {
        final Matcher2 mediaStateFlags = mediaPlayerSession.getMediaStateFlags();
        // Opening, preparing or buffering blocks preload.
        if (mediaStateFlags.matches(MediaState.OPENING, MediaState.PREPARING, MediaState.BUFFERING)) {
            return false;
        }
        final boolean isStartingOrStarted = mediaStateFlags.matches(MediaState.STARTING, MediaState.STARTED);
        final BasePlayerData playerController = mediaPlayerSession.getPlayerController();
        final boolean isRendering = playerController.isRendering();
        // Any other state allows preload at once.
        if (isStartingOrStarted) {
            if (!isRendering) {
                return false;
            }
            // Scale is treated as a percentage of the raw position, and 100 or more counts as
            // ready. Example: scale 50, raw position 20000 and start 3000 give 10000 - 3000 = 7000
            // played, which meets the default 5000 threshold.
            final float currentScale = playerController.getScale();
            if (currentScale >= 100) {
                return true;
            }
            final float currentPosition = currentScale * playerController.getRawPosition() / 100;
            final float played = currentPosition - playerController.getStartPosition();
            return played >= getPreloadThreshold();
        } else {
            return true;
        }
    }

    public static int getMaximumIdleSession() {
        final PreloadConfig config = getInstance();
        return config.maximumIdleSession;
    }

    public static int getMaximumStartedSession() {
        final PreloadConfig config = getInstance();
        return config.maximumStartedSession;
    }

    public static long getPreloadThreshold() {
        final PreloadConfig config = getInstance();
        return config.preloadThreshold;
    }

    public static boolean isPlayerPreloadAsap() {
        final PreloadConfig config = getInstance();
        return config.playerPreloadAsap;
    }

    public static boolean isEnabled() {
        final PreloadConfig config = getInstance();
        return config.enabled;
    }

    public static boolean isMultiSelfPlayersEnabled() {
        final PreloadConfig config = getInstance();
        return config.multiSelfPlayersEnabled;
    }

    public static boolean isMultiSelfPlayersSoftEnabled() {
        final PreloadConfig config = getInstance();
        return config.multiSelfPlayersSoftEnabled;
    }

    public static boolean isSceneAllowed(String scene) {
        final PreloadConfig config = getInstance();
        // Needs both the enabled flag and an exact, case-sensitive match in the scene list.
        if (!config.enabled) {
            return false;
        }
        return config.scenes.contains(scene);
    }

    public static String getPlayerPreloadConfig() {
        return MmkvUtils.getString(prefixKey("player_preload_config"), "");
    }

    private static String prefixKey(String key) {
        return "player_preload_config." + key;
    }

    public static void setPlayerPreloadConfig(String json) {
        try {
            // Parsing comes first, so malformed JSON goes straight to the catch below and nothing
            // is stored.
            final JSONObject jsonObject = new JSONObject(json);

            MmkvUtils.setString(prefixKey("player_preload_config"), json);
            // Booleans and scenes missing from the JSON are removed from storage, so the
            // constructor's defaults apply; ints and longs instead store their defaults
            // explicitly.
            saveBoolean(jsonObject, "enabled");
            saveBoolean(jsonObject, "multi_self_players_enabled");
            saveBoolean(jsonObject, "multi_self_players_soft_enabled");
            saveBoolean(jsonObject, "player_preload_asap");
            saveString(jsonObject, "scenes");
            saveInt(jsonObject, "maximum_idle_session", 1);
            saveInt(jsonObject, "maximum_started_session", 1);
            saveLong(jsonObject, "preload_threshold", DEFAULT_PRELOAD_THRESHOLD);
            saveLong(jsonObject, "episode_preload_threshold", DEFAULT_EPISODE_PRELOAD_THRESHOLD);
        } catch (Exception e) {
            TVCommonLog.e("PreloadConfig", "setPlayerPreloadConfig exception : " + e.getMessage());
        }
    }

    private static void saveLong(JSONObject json, String key, long defaultValue) {
        final String prefixedKey = prefixKey(key);
        MmkvUtils.setLong(prefixedKey, json.optLong(key, defaultValue));
    }

    private static void saveInt(JSONObject json, String key, int defaultValue) {
        final String prefixedKey = prefixKey(key);
        MmkvUtils.setInt(prefixedKey, json.optInt(key, defaultValue));
    }

    private static void saveBoolean(JSONObject json, String key) {
        final String prefixedKey = prefixKey(key);
        if (json.has(key)) {
            // optBoolean accepts a boolean or the strings "true" and "false"; any other value
            // stores false.
            MmkvUtils.setBoolean(prefixedKey, json.optBoolean(key, false));
        } else {
            MmkvUtils.remove(prefixedKey);
        }
    }

    private static void saveString(JSONObject json, String key) {
        final String prefixedKey = prefixKey(key);
        if (json.has(key)) {
            MmkvUtils.setString(prefixedKey, json.optString(key, ""));
        } else {
            MmkvUtils.remove(prefixedKey);
        }
    }
}
