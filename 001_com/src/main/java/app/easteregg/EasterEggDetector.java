/*
 * Recognises fixed key sequences from a stream of down and up key events, and tryLaunchEasterEgg
 * opens a page inside the app when the active sequence completes. Two independent matchers keep
 * their own state. matchSequence follows whichever array setSequenceType chose, while onKeyEvent
 * follows a separate five-press menu sequence that only logs. Each matcher advances one position
 * per key, and only after that key's down and matching up. A run is timed from its first menu
 * press against a 5000 ms window, so callers must pass both down and up events.
 */
package app.easteregg;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.AppUtils;

import com.tencent.caster.context.ContextOptimizer;

/**
 * 检测连续按键的方式触发彩蛋页面
 * {@link #tryLaunchEasterEgg(Context, KeyEvent)}
 */
public class EasterEggDetector {
    /**
     * 连续按方向键
     */
    private int[] dpadSequence = {21, 19, 22, 20, 21, 19, 22, 20};
    private int[] dpadSequenceAlt = {19, 20, 21, 22, 19, 20, 21, 22};
    /**
     * 连续按menu键
     */
    private int[] menuSequence = {82, 82, 82, 82, 82};
    /**
     * Defaults to the menu sequence until setSequenceType picks another, and matchSequence reads
     * it on every event.
     */
    private int[] activeSequence = menuSequence;
    private int sequenceIndex = 0;
    /**
     * True between a matching down and its up; while it is true, further down events such as key
     * repeats are ignored.
     */
    private boolean sequenceMatching = false;
    /**
     * Elapsed-realtime of the first menu press of the current run, or -1 when no run is being
     * timed.
     */
    private long menuPressTime = -1;

    private int[] secondMenuSequence = {82, 82, 82, 82, 82};
    private boolean secondMatching = false;
    private long secondMenuPressTime = -1;
    private int secondSequenceIndex = 0;

    private long errorRecordTime = -1;

    /**
     * On a menu down this starts the timer if it is unset; otherwise it returns true and clears
     * the timer once more than 5000 ms have passed since the start.
     */
    private boolean isLongMenuPress(int keyCode, int action) {
        if (KeyEvent.ACTION_DOWN == action && 82 == keyCode) {
            if (menuPressTime == -1) {
                menuPressTime = SystemClock.elapsedRealtime();
            } else if (Math.abs(menuPressTime - SystemClock.elapsedRealtime()) > 5000) {
                menuPressTime = -1;
                return true;
            }
        }
        return false;
    }

    private boolean isSecondLongMenuPress(int keyCode, int action) {
        if (KeyEvent.ACTION_DOWN == action && 82 == keyCode) {
            if (secondMenuPressTime == -1) {
                secondMenuPressTime = SystemClock.elapsedRealtime();
            } else if (Math.abs(secondMenuPressTime - SystemClock.elapsedRealtime()) > 5000) {
                secondMenuPressTime = -1;
                return true;
            }
        }
        return false;
    }

    /**
     *  通过特定按键的序列来触发
     *  @see #activeSequence
     */
    private boolean matchSequence(KeyEvent event) {
        int keyCode;
        // Every key that TvBaseHelper treats as a menu key is folded into code 82, so it matches
        // the menu entries.
        if (TvBaseHelper.isKeyMenu(event.getKeyCode())) {
            keyCode = 82;
        } else {
            keyCode = event.getKeyCode();
        }
        // A menu press more than 5000 ms after the run's first menu press discards the run, and
        // startMenuTimer then restarts the timer, so this press can begin a new run. Example: menu
        // presses at 0, 1, 2 and 3 s, then one at 6 s, leave the index at 1 after the 6 s press is
        // released.
        if (KeyEvent.ACTION_DOWN == event.getAction() && 82 == keyCode && menuPressTime != -1
                && SystemClock.elapsedRealtime() - menuPressTime > 5000) {
            sequenceIndex = 0;
            sequenceMatching = false;
            resetMenuTimer();
        }
        startMenuTimer(keyCode, event.getAction());
        if (KeyEvent.ACTION_DOWN == event.getAction()) {
            if (!sequenceMatching) {
                // The last key completes the run on its down event without waiting for the up; for
                // the five-press menu sequence that is the fifth press, at index 4.
                if (sequenceIndex == activeSequence.length - 1
                        && activeSequence[sequenceIndex] == keyCode) {
                    if (isLongMenuPress(keyCode, event.getAction())) {
                        sequenceIndex = 0;
                        sequenceMatching = false;
                        return false;
                    }
                    // State is cleared before returning true, so a run whose launch fails still
                    // has to be typed again.
                    resetMenuTimer();
                    sequenceIndex = 0;
                    if (Math.abs(errorRecordTime - SystemClock.elapsedRealtime()) > 5000) {
                        recordErrorTag();
                    }
                    return true;
                } else if (sequenceIndex < activeSequence.length
                        && activeSequence[sequenceIndex] == keyCode) {
                    sequenceMatching = true;
                } else {
                    // A wrong key resets to the start and is not itself tested as the sequence's
                    // first key.
                    sequenceIndex = 0;
                    sequenceMatching = false;
                    resetMenuTimer();
                }
            }
        } else if (KeyEvent.ACTION_UP == event.getAction()) {
            if (sequenceMatching) {
                // The up must carry the same key as the down that armed it; otherwise the run
                // restarts from index 0.
                if (sequenceIndex < activeSequence.length
                        && activeSequence[sequenceIndex] == keyCode) {
                    sequenceIndex++;
                } else {
                    sequenceIndex = 0;
                }
                sequenceMatching = false;
            }
        }
        return false;
    }

    private void recordErrorTag() {
        errorRecordTime = SystemClock.elapsedRealtime();
        TVCommonLog.i("EasterEggsHelper", "--------------------------------record error tag------------------------------------");
    }

    private void startMenuTimer(int keyCode, int action) {
        if (KeyEvent.ACTION_DOWN == action && 82 == keyCode && menuPressTime == -1) {
            menuPressTime = SystemClock.elapsedRealtime();
        }
    }

    private void resetMenuTimer() {
        menuPressTime = -1;
    }

    /**
     * Runs the separate menu*5 matcher with its own index, flag and timer. It returns true and
     * logs when the fifth menu down arrives, but starts nothing. Unlike matchSequence, a wrong key
     * here resets the index without clearing the timer.
     */
    public boolean onKeyEvent(android.view.KeyEvent event) {
        int keyCode;
        if (TvBaseHelper.isKeyMenu(event.getKeyCode())) {
            keyCode = 82;
        } else {
            keyCode = event.getKeyCode();
        }
        //再来一套 menu*5
        if (KeyEvent.ACTION_DOWN == event.getAction() && 82 == keyCode) {
            // An expired timer is restarted rather than cleared and the index drops to 0, so the
            // late press counts as the first of a new run.
            if (secondMenuPressTime == -1) {
                secondMenuPressTime = SystemClock.elapsedRealtime();
            } else if (SystemClock.elapsedRealtime() - secondMenuPressTime > 5000) {
                secondSequenceIndex = 0;
                secondMenuPressTime = SystemClock.elapsedRealtime();
            }
        }
        if (KeyEvent.ACTION_DOWN == event.getAction()) {
            if (!secondMatching) {
                if (secondSequenceIndex == secondMenuSequence.length - 1
                        && secondMenuSequence[secondSequenceIndex] == keyCode) {
                    if (isSecondLongMenuPress(keyCode, event.getAction())) {
                        secondSequenceIndex = 0;
                        secondMatching = false;
                        secondMenuPressTime = -1;
                        return false;
                    }
                    secondMenuPressTime = -1;
                    secondSequenceIndex = 0;
                    recordErrorTag();
                    return true;
                } else if (secondSequenceIndex < secondMenuSequence.length
                        && secondMenuSequence[secondSequenceIndex] == keyCode) {
                    secondMatching = true;
                } else {
                    secondSequenceIndex = 0;
                    secondMatching = false;
                }
            }
        } else if (KeyEvent.ACTION_UP == event.getAction()) {
            if (secondMatching) {
                if (secondSequenceIndex < secondMenuSequence.length
                        && secondMenuSequence[secondSequenceIndex] == keyCode) {
                    secondSequenceIndex++;
                } else {
                    secondSequenceIndex = 0;
                }
                secondMatching = false;
            }
        }
        return false;
    }

    /**
     * 根据特定按键的序列尝试启动彩蛋页面
     * @return true 启动彩蛋页面成功
     */
    public boolean tryLaunchEasterEgg(Context context, KeyEvent event) {
        // The Intent is limited to this app's package and is started with FLAG_ACTIVITY_CLEAR_TOP
        // only when AppUtils resolves an activity for it; otherwise the method returns false.
        if (matchSequence(event)) {
            // lauch easter egg activity
            Intent intent = new Intent("com.lanvenex.video.activity.eastereggs");
            intent.setPackage(context.getPackageName());
            if (AppUtils.resolveActivity(context, intent)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ContextOptimizer.startActivity(context, intent);
            } else {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Values 1, 2 and 3 pick the menu array, the first direction array and the second direction
     * array; any other value falls back to the menu array. sequenceIndex and sequenceMatching are
     * kept, so progress made on the old array is checked against the new one.
     */
    public void setSequenceType(int sequenceType) {
        switch (sequenceType) {
            case 1:
                activeSequence = menuSequence;
                break;
            case 2:
                activeSequence = dpadSequence;
                break;
            case 3:
                activeSequence = dpadSequenceAlt;
                break;
            default:
                activeSequence = menuSequence;
                break;
        }
    }
}
