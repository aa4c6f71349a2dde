package com.tencent.qqlivetv.widget.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvenex.video.R;
import com.lanvenex.video.kit.BaseApplicationConfig;
import com.lanvenex.video.kit.TestApplicationConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Tips shown as toasts in the resumed page: one at a time, a new tip replaces the shown one, cancel takes it away. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class ToastTipsNewTest {

    private Activity activity;

    @Before
    public void setUp() {
        final Application app = RuntimeEnvironment.getApplication();
        // What the application's start does before any toast.
        BaseApplicationConfig.init(new TestApplicationConfig(app));
        TipToast.init(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void uninstallAppConfig() {
        BaseApplicationConfig.init(null);
    }

    private List<TextView> shownTips() {
        List<TextView> found = new ArrayList<>();
        collect((ViewGroup) activity.findViewById(android.R.id.content), found);
        return found;
    }

    private static void collect(ViewGroup group, List<TextView> found) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getId() == R.id.toast_text && child instanceof TextView) {
                found.add((TextView) child);
            } else if (child instanceof ViewGroup) {
                collect((ViewGroup) child, found);
            }
        }
    }

    /** The layout params the toast's root view was added to the page with. */
    private static FrameLayout.LayoutParams placement(View text) {
        return (FrameLayout.LayoutParams) ((View) text.getParent()).getLayoutParams();
    }

    @Test
    public void aTipIsShownInTheResumedPageAndANewTipReplacesIt() {
        ToastTipsNew tips = ToastTipsNew.obtain();
        tips.showText("saved");
        shadowOf(Looper.getMainLooper()).idle();

        List<TextView> shown = shownTips();
        assertEquals(1, shown.size());
        assertEquals("saved", shown.get(0).getText().toString());
        assertEquals(View.VISIBLE, shown.get(0).getVisibility());
        assertTrue(tips.isShowing());
        assertEquals("saved", tips.getText().toString());

        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, placement(shown.get(0)).gravity);
        View first = shown.get(0);

        tips.showSequence("next", 0, Toast.LENGTH_SHORT);
        shadowOf(Looper.getMainLooper()).idle();

        shown = shownTips();
        assertEquals(1, shown.size());
        assertEquals("next", shown.get(0).getText().toString());
        assertNull(((View) first.getParent()).getParent());
        assertEquals("next", tips.getText().toString());
    }

    @Test
    public void aTipLeavesThePageOnceItHasFadedOut() {
        ToastTipsNew.obtain().showText("saved");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shownTips().size());

        // fading in, two seconds shown, fading out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, shownTips().size());
    }

    @Test
    public void cancelTakesTheTipAwayAndADisabledOrEmptyTipIsNotShown() {
        ToastTipsNew tips = ToastTipsNew.obtain();
        tips.showLongText("wait");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shownTips().size());
        assertEquals(Gravity.CENTER, placement(shownTips().get(0)).gravity);

        tips.cancelToast();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shownTips().size());
        assertFalse(tips.isShowing());
        assertNull(tips.getText());

        tips.showText("");
        tips.setEnabled(false);
        tips.showText("hidden", Toast.LENGTH_LONG);
        shadowOf(Looper.getMainLooper()).idle();
        tips.setEnabled(true);
        assertEquals(0, shownTips().size());
        assertFalse(tips.isShowing());
    }

    @Test
    public void aStyledTipIsLaidOutInThePage() {
        ToastTipsNew.obtain().showText("styled", Toast.LENGTH_LONG, ToastTipsNew.StyleType.text_40, null);
        shadowOf(Looper.getMainLooper()).idle();

        TextView shown = shownTips().get(0);
        assertEquals("styled", shown.getText().toString());
        assertTrue(shown.getWidth() > shown.getPaddingLeft() + shown.getPaddingRight());
    }
}
