package com.tencent.qqlivetv.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;

import com.lanvenex.video.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The app's TV alert dialog: built from its layout, it shows its texts and hands a button click on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class TVAlertDialogTest {

    @Test
    public void shownDialogCarriesItsTextsAndPositiveClickReachesTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> clicks = new ArrayList<>();
        final DialogInterface[] clicked = new DialogInterface[1];
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clicked[0] = dialog;
                clicks.add(which);
            }
        };
        TVAlertDialog dialog = new TVAlertDialog.Builder(activity)
                .setTitle(R.string.exit_title)
                .setMessage(R.string.back_message, Gravity.CENTER)
                .setPositiveButton(R.string.dialog_ok, listener)
                .setNegativeButton(R.string.dialog_cancel, listener)
                .create();
        dialog.show();
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());

        assertEquals(activity.getString(R.string.exit_title),
                ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals(activity.getString(R.string.back_message),
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        Button positive = (Button) dialog.findViewById(R.id.positiveButton);
        assertEquals(activity.getString(R.string.dialog_ok), positive.getText().toString());
        assertEquals(activity.getString(R.string.dialog_cancel),
                ((Button) dialog.findViewById(R.id.negativeButton)).getText().toString());

        positive.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, clicks.size());
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) clicks.get(0));
        assertSame(dialog, clicked[0]);
        assertFalse(dialog.isShowing());
    }
}
