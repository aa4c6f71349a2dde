/*
 * Classifies key codes against fixed tables and turns Android KeyEvents into named events on a
 * MediaPlayerEventBus. isConsumable checks a built-in blocked list and then an extra list that
 * ConfigManager supplies as a JSON array; that list is loaded lazily, once. postKeyEvent first
 * hands forward and rewind keys straight to the bus's dedicated listeners. It then maps alternate
 * codes onto a canonical code and queues the event under a name built from that code and the
 * action. The tables are public mutable arrays, read afresh on each call.
 */
package app.keys;

import android.text.TextUtils;
import android.view.KeyEvent;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;

public class KeyEventUtils2 {
    /**
     * Guards the one-time load of nonConsumableKeyCodes; once a load succeeds, the volatile flag
     * lets later calls skip the lock.
     */
    private static final Object initLock = new Object();
    private static CopyOnWriteArrayList<Integer> nonConsumableKeyCodes = new CopyOnWriteArrayList<>();
    private static volatile boolean nonConsumableInitialized;

    /**
     * Concatenates code and action with no separator, e.g. code 66 and action 0 give
     * "keyEvent660"; postKeyEvent names queued events this way, so listeners register under the
     * same string.
     */
    public static String buildKeyEventName(int keyCode, int action) {
        return "keyEvent" + String.valueOf(keyCode) + String.valueOf(action);
    }

    /**
     * Double-checked load: if reading or parsing throws, the flag stays false and the next call
     * tries again.
     */
    private static void initNonConsumableKeyCodes() {
        if (!nonConsumableInitialized) {
            synchronized (initLock) {
                if (!nonConsumableInitialized) {
                    try {
                        // An empty value leaves the extra list empty but still marks the load as
                        // done.
                        String config = ConfigManager.getInstance().getConfig("non_consumable_keycodes", "");
                        TVCommonLog.i("KeyEventCommon", "config = " + config);
                        if (!TextUtils.isEmpty(config)) {
                            JSONArray array = new JSONArray(config);
                            int length = array.length();
                            for (int i = 0; i < length; i++) {
                                nonConsumableKeyCodes.add(Integer.valueOf(array.getInt(i)));
                            }
                        }
                        nonConsumableInitialized = true;
                    } catch (Exception e) {
                        TVCommonLog.e("KeyEventCommon", "initNonConsumableKeyCodesIfNeed error", e);
                    }
                }
            }
        }
    }

    /**
     * Returns false when the code is in blockedKeyCodes or in the configured list, and true
     * otherwise; e.g. 24 is in blockedKeyCodes, so the result is false. If blockedKeyCodes is
     * empty, it returns true without reading the configured list.
     */
    public static boolean isConsumable(int keyCode) {
        initNonConsumableKeyCodes();
        if (blockedKeyCodes.length <= 0) {
            return true;
        }
        int index = 0;
        while (true) {
            int[] codes = blockedKeyCodes;
            if (index >= codes.length) {
                // Reached only after no blocked code matched; the configured codes are scanned
                // next.
                CopyOnWriteArrayList<Integer> extraCodes = nonConsumableKeyCodes;
                if (extraCodes == null || extraCodes.isEmpty()) {
                    return true;
                }
                Iterator it = nonConsumableKeyCodes.iterator();
                while (it.hasNext()) {
                    if (((Integer) it.next()).intValue() == keyCode) {
                        return false;
                    }
                }
                return true;
            } else if (keyCode == codes[index]) {
                return false;
            } else {
                index++;
            }
        }
    }

    /**
     * Linear scan; the three is...Key checks differ only in the table they read.
     */
    public static boolean isPlayPauseKey(int keyCode) {
        for (int code : playPauseKeyCodes) {
            if (code == keyCode) {
                return true;
            }
        }
        return false;
    }

    public static boolean isFastForwardKey(int keyCode) {
        for (int code : fastForwardKeyCodes) {
            if (code == keyCode) {
                return true;
            }
        }
        return false;
    }

    public static boolean isRewindKey(int keyCode) {
        for (int code : rewindKeyCodes) {
            if (code == keyCode) {
                return true;
            }
        }
        return false;
    }

    /**
     * Renames the given mediaEvent in place. On any null argument it logs and returns without
     * posting anything.
     */
    public static void postKeyEvent(MediaPlayerEventBus mediaPlayerEventBus, MediaEvent mediaEvent, KeyEvent keyEvent) {
        if (mediaEvent == null || keyEvent == null || mediaPlayerEventBus == null) {
            TVCommonLog.e("TVMediaPlayerKeyEventCommon", "post para error");
            return;
        }
        int keyCode = keyEvent.getKeyCode();
        // A forward or rewind code goes synchronously to that dedicated listener. These loops do
        // not return, so the same event is then renamed and queued as an ordinary key event as
        // well.
        for (int i : fastForwardKeyCodes) {
            if (i == keyCode) {
                TVCommonLog.i("TVMediaPlayerKeyEventCommon", "call forward");
                mediaEvent.setName("keyEvent-forward");
                mediaPlayerEventBus.postFastForwardEvent(mediaEvent);
            }
        }
        for (int code : rewindKeyCodes) {
            if (code == keyCode) {
                TVCommonLog.i("TVMediaPlayerKeyEventCommon", "call rewind");
                mediaEvent.setName("keyEvent-rewind");
                mediaPlayerEventBus.postFastRewindEvent(mediaEvent);
            }
        }
        TVCommonLog.i("TVMediaPlayer", "want postKeycode:" + keyCode);
        // Map an alternate key code onto its canonical key code; stop at the first real change
        int row = 0;
        outer:
        while (true) {
            int[][] table = alternateKeyCodes;
            if (row >= table.length) {
                break;
            }
            // Empty rows are skipped, so with the current tables only rows 1 and 2 can remap a
            // code.
            if (table[row].length > 0) {
                int column = 0;
                while (true) {
                    int[][] rows = alternateKeyCodes;
                    if (column < rows[row].length) {
                        if (keyCode != rows[row][column]) {
                            column++;
                            continue;
                        }
                        // Example: 85 is in row 2, so keyCode becomes mappedKeyCodes[2] = 66 and
                        // the scan stops. For 4 in row 1 the mapped code is also 4, equal to the
                        // original, so the scan goes on and the code stays 4.
                        keyCode = mappedKeyCodes[row];
                    }
                    // Only a code that differs from the original ends the outer loop; otherwise
                    // control moves on to the next row.
                    if (keyCode != keyEvent.getKeyCode()) {
                        break outer;
                    }
                    break;
                }
            }
            row++;
        }
        TVCommonLog.i("TVMediaPlayer", "real postKeycode:" + keyCode);
        // This name replaces the forward or rewind name set above before the event is queued.
        mediaEvent.setName(buildKeyEventName(keyCode, keyEvent.getAction()));
        mediaPlayerEventBus.postEvent(mediaEvent);
    }

    public static boolean isBackKey(int keyCode) {
        return keyCode == 4 || keyCode == 97 || keyCode == 111;
    }

    public static boolean isConfirmKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_SPACE || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER;
    }

    public static boolean isDirectionKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
    }

    public static boolean isVolumeKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE || keyCode == 3004 || keyCode == 3005;
    }

    /**
     * Parallel to alternateKeyCodes: a code found in alternateKeyCodes[i] is replaced by
     * mappedKeyCodes[i], so both arrays need the same length.
     */
    public static int[] mappedKeyCodes = {82, 4, 66, 19, 21, 22, 20};
    public static int[][] alternateKeyCodes = {new int[0], new int[]{4, 73}, new int[]{126, 127, 85, 23}, new int[0], new int[0], new int[0], new int[0]};
    /**
     * Codes that isConsumable reports as not consumable; they are checked before the configured
     * list.
     */
    public static int[] blockedKeyCodes = {4, 73, 111, 25, 24, 164, 178, 3004, 3005};
    public static int[] rewindKeyCodes = {21, 89};
    public static int[] fastForwardKeyCodes = {22, 125, 90};
    public static int[] playPauseKeyCodes = {126, 127, 85, 23, 66};
}
