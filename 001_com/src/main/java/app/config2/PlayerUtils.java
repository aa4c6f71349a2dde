/*
 * Gathers helpers used around the player. They match pairs of action and error codes, post events
 * that carry arguments and read those arguments back by index, and map proportion menu keys to
 * type codes. They also build episode display names from titles and labels, and query the current
 * player fragment, the network state and config switches. Many helpers answer null or empty input
 * with a neutral value such as false, -1, null or an empty string.
 */
package app.config2;

import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.IPlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerManager;

import app.keys.EventBus2;
import app.keys.MediaEvent;
import app.player.base.Episode;
import app.session.EventProductFactory;

import jq.ColorParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import com.lanvenex.video.R;

public class PlayerUtils {
    public static boolean enabled = false;
    private static AtomicBoolean posterFilterEnabled;

    /**
     * True only when the action id is one of the four accepted by isNetworkErrorCode and the error
     * code matches; isCode1300091 follows the same pattern.
     */
    public static boolean isCode1300096(int actionId, int errorCode) {
        return isNetworkErrorCode(actionId) && errorCode == 1300096;
    }

    public static boolean isCode1300091(int actionId, int errorCode) {
        return isNetworkErrorCode(actionId) && errorCode == 1300091;
    }

    /**
     * Arguments are appended in the order given, which is the order getArg indexes; with a null
     * bus the event is still built but is not posted.
     */
    public static void reportEvent(EventBus2 bus, String msg, Object... args) {
        MediaEvent event = EventProductFactory.createEvent(msg);
        if (args != null) {
            for (Object obj : args) {
                event.addArg(obj);
            }
        }
        if (bus != null) {
            bus.postEvent(event);
        }
    }

    public static boolean removeFromParent(View view) {
        return ViewUtils.removeFromParent(view);
    }

    public static <T> T castTo(Object obj, Class<T> clazz) {
        // isInstance is false for null, so a null object yields null just as a type mismatch does.
        return clazz.isInstance(obj) ? (T) obj : null;
    }

    /**
     * Together with proportionName, maps menu keys to the codes 0, 1, 2 and 7. Unknown input falls
     * back to the original proportion in both directions, so an unrecognised key becomes 0 and
     * then player_menu_proportion_original.
     */
    public static int proportionTypeOf(String proportion) {
        if (TextUtils.equals("player_menu_proportion_original", proportion)) {
            return 0;
        }
        if (TextUtils.equals("player_menu_proportion_full_screen", proportion)) {
            return 1;
        }
        if (TextUtils.equals("player_menu_proportion_original_full_screen", proportion)) {
            return 2;
        }
        if (TextUtils.equals("player_align_left_top", proportion)) {
            return 7;
        }
        return 0;
    }

    public static void putOptSafely(JSONObject json, String key, Object value) {
        try {
            // putOpt stores nothing when the key or value is null; a JSONException, such as one
            // caused by a non-finite number, is dropped.
            json.putOpt(key, value);
        } catch (JSONException e) {
        }
    }

    /**
     * A match means either normalized string contains the other; for example, "Ep 1" and "Ep1:"
     * both normalize to "Ep1". A text made only of removed characters normalizes to empty, which
     * every string contains.
     */
    public static boolean isTextMatch(String text1, String text2) {
        if (TextUtils.isEmpty(text1) || TextUtils.isEmpty(text2)) {
            return false;
        }
        String str1 = normalizeForCompare(text1);
        String str2 = normalizeForCompare(text2);
        return str1.contains(str2) || str2.contains(str1);
    }

    public static boolean equalsAny(String target, String... texts) {
        for (String text : texts) {
            if (TextUtils.equals(target, text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the index of the first non-null episode whose title equals currentTitle, or -1 for
     * empty input or no match.
     */
    public static int indexOfItem(List<? extends Episode> episodes, String currentTitle) {
        if (episodes == null || episodes.isEmpty() || TextUtils.isEmpty(currentTitle)) {
            return -1;
        }
        for (int i = 0; i < episodes.size(); i++) {
            Episode episode = episodes.get(i);
            if (episode != null && TextUtils.equals(currentTitle, episode.title)) {
                return i;
            }
        }
        return -1;
    }

    public static <T> T getArg(MediaEvent event, int index) {
        if (event == null) {
            return null;
        }
        List<Object> args = event.getArgs();
        if (args == null) {
            return null;
        }
        // The cast is unchecked, so a wrong type surfaces only where the caller uses the value; an
        // index at or past the end yields null.
        return args.size() <= index ? null : (T) args.get(index);
    }

    public static int getIntArg(MediaEvent event, int index, int defaultValue) {
        Object value = getArg(event, index);
        // Only a boxed Integer counts; a Long holding 5, for instance, returns defaultValue.
        return value instanceof Integer ? ((Integer) value).intValue() : defaultValue;
    }

    public static boolean getBoolArg(MediaEvent event, int index, boolean defaultValue) {
        Object value = getArg(event, index);
        return value instanceof Boolean ? ((Boolean) value).booleanValue() : defaultValue;
    }

    public static String identityHex(Object value) {
        if (value == null) {
            return "null";
        }
        // Uses the identity hash, so an overridden hashCode does not change the output.
        return Integer.toHexString(System.identityHashCode(value));
    }

    /**
     * Reads a comma-separated list from config, and an empty setting gives {8}. Entries that fail
     * to parse are logged and skipped: "3,x,5" gives {3,5}, " 3" with a space is dropped, and a
     * list with no valid entry gives an empty set rather than the default.
     */
    public static HashSet<Integer> loadPayFlowCodes() {
        HashSet<Integer> codes = new HashSet<>();
        String configCodes = ConfigManager.getInstance().getConfigWithFlag("pay_flow_control", "pay_flow_st_list", "");
        if (TextUtils.isEmpty(configCodes)) {
            codes.add(8);
            return codes;
        }
        for (String code : configCodes.split(",")) {
            try {
                codes.add(Integer.parseInt(code));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return codes;
    }

    public static String describe(Object value) {
        if (value == null) {
            return "null";
        }
        return describeWithName(value.getClass().getSimpleName(), value);
    }

    public static String describeWithName(String name, Object value) {
        if (value == null) {
            return "null";
        }
        return name + "@" + identityHex(value);
    }

    public static int getCurrentWindowMode() {
        return PlayerFullScreenConfigs.getInstance().getProportionPlayScale();
    }

    public static <T extends IPlayerType> T getCurrentPlayer() {
        AbstractPlayerFragment fragment = MediaPlayerManager.getLifecycleManager().getCurrentPlayerFragment();
        return fragment != null ? (T) fragment.getPlayerType() : null;
    }

    public static String localizeDigits(String episodeIndex, boolean isMovieSeries) {
        if (TextUtils.isEmpty(episodeIndex)) {
            return episodeIndex;
        }
        // Only an all-digit string is formatted, with digitsWithUnit when isMovieSeries is true
        // and digitsPlain otherwise; anything else, including null or empty, is returned
        // unchanged.
        return TextUtils.isDigitsOnly(episodeIndex) ? isMovieSeries ? ApplicationConfig.getAppContext().getString(R.string.digitsWithUnit, episodeIndex) : ApplicationConfig.getAppContext().getString(R.string.digitsPlain, episodeIndex) : episodeIndex;
    }

    public static String getDisplayNameWithPrefix(List<? extends Episode> itemList, String currentTitle, String seriesTitle) {
        // localizeDigits serves as the resolver, so each episode's trial flag is what selects
        // between the two digit formats.
        return formatItemName(itemList, currentTitle, seriesTitle, PlayerUtils::localizeDigits);
    }

    /**
     * Finds the first non-null episode whose title equals currentTitle and builds its name from
     * the label. With a series title, the label is kept as it is when it already matches that
     * title and is not all digits. Otherwise it becomes the series title, a space and the resolved
     * label; for example, series "Show" with label "3" gives "Show " plus resolve("3", trial).
     * Without a match the result is empty.
     */
    public static String formatItemName(List<? extends Episode> itemList, String currentTitle, String seriesTitle, StringResolver resolver) {
        if (itemList == null || itemList.isEmpty()) {
            return "";
        }
        if (TextUtils.isEmpty(currentTitle)) {
            return "";
        }
        String itemName = "";
        for (int i = 0; i < itemList.size(); i++) {
            Episode episode = itemList.get(i);
            if (episode != null && TextUtils.equals(currentTitle, episode.title)) {
                itemName = episode.label;
                if (!TextUtils.isEmpty(seriesTitle)) {
                    if (!isTextMatch(itemName, seriesTitle) || TextUtils.isDigitsOnly(itemName)) {
                        itemName = seriesTitle + " " + resolver.resolve(itemName, episode.trial);
                    }
                } else {
                    itemName = resolver.resolve(itemName, episode.trial);
                }
                return itemName;
            }
        }
        return itemName;
    }

    public static boolean isCode130091(int actionId, int errorCode) {
        // Unlike isCode1300091 and isCode1300096, this check and isCode130025 accept only action
        // id 50104.
        return isPlayerCode50104(actionId) && errorCode == 130091;
    }

    public static boolean isCode130025(int actionId, int errorCode) {
        return isPlayerCode50104(actionId) && errorCode == 130025;
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info;
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = NetworkUtils.getConnectivityServiceSafely(context);
        if (cm == null) {
            return false;
        }
        // Any exception from reading network info counts as no connection; a connection also
        // requires the network to be available.
        try {
            info = ColorParser.getActiveNetworkInfo(cm);
        } catch (Exception e) {
            info = null;
        }
        return info != null && info.isAvailable() && info.getState() == NetworkInfo.State.CONNECTED;
    }

    public static boolean isOnPauseSensitive() {
        // Defaults to 1, so the switch is on unless config sets another value.
        return ConfigManager.getInstance().getConfigIntValue("on_pause_sensitive", 1) == 1;
    }

    public static boolean isPosterFilterEnabled() {
        // Read from config once, on the first call, and cached, so later config changes are not
        // seen in this process.
        if (posterFilterEnabled == null) {
            posterFilterEnabled = new AtomicBoolean(ConfigManager.getInstance().getConfigIntValue("play_poster_filter_enable", 1) == 1);
        }
        return posterFilterEnabled.get();
    }

    public static boolean isCurrentShortVideo() {
        AbstractPlayerFragment fragment = MediaPlayerManager.getLifecycleManager().getCurrentPlayerFragment();
        return fragment != null && fragment.getPlayerType().isShortVideo();
    }

    public static boolean isCurrentPlayer(IPlayerType type) {
        AbstractPlayerFragment fragment = MediaPlayerManager.getLifecycleManager().getCurrentPlayerFragment();
        return fragment != null && type == fragment.getPlayerType();
    }

    public static boolean isCurrentPlayerIn(IPlayerType... types) {
        AbstractPlayerFragment fragment = MediaPlayerManager.getLifecycleManager().getCurrentPlayerFragment();
        // A null or empty types list counts as no match.
        if (fragment == null || types == null || types.length == 0) {
            return false;
        }
        for (IPlayerType type : types) {
            if (type == fragment.getPlayerType()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isRectWithin(Rect target, int left, int top, int right, int bottom) {
        if (target == null) {
            return false;
        }
        // When the target is wider than the box, the test becomes whether the target covers the
        // box. With box 0,0,100,100, a target at -10,-10,110,110 is 120 wide and covers the box,
        // so the result is true; a target at 10,10,50,50 is narrower and lies inside, also true.
        if (target.width() > right - left) {
            return target.left <= left && target.top <= top && target.right >= right && target.bottom >= bottom;
        }
        return target.left >= left && target.top >= top && target.right <= right && target.bottom <= bottom;
    }

    private static String normalizeForCompare(String text) {
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        // Drops full-width and ASCII colons and commas, as well as ideographic and ASCII spaces,
        // and turns full-width parentheses into ASCII ones before comparing.
        return text.replace("\uff1a", "").replace(":", "").replace("\uff0c", "").replace(",", "").replace("\u3000", "").replace(" ", "").replace("\uff08", "(").replace("\uff09", ")");
    }

    public static boolean isNetworkErrorCode(int actionId) {
        return actionId == 50101 || actionId == 50111 || actionId == 50131 || actionId == 50151;
    }

    public static String proportionName(int proportionType) {
        if (proportionType == 0) {
            return "player_menu_proportion_original";
        }
        if (proportionType == 1) {
            return "player_menu_proportion_full_screen";
        }
        if (proportionType == 2) {
            return "player_menu_proportion_original_full_screen";
        }
        if (proportionType == 7) {
            return "player_align_left_top";
        }
        return "player_menu_proportion_original";
    }

    /**
     * Called with the action id by isCode130091 and isCode130025.
     */
    private static boolean isPlayerCode50104(int errorCode) {
        return errorCode == 50104;
    }
}
