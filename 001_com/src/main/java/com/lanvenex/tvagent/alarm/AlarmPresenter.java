package com.lanvenex.tvagent.alarm;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.aiagent.base.ui.window.AbsFloatingWindow;

/**
 * Shows a ringing alarm's card in a floating window over whatever is on screen. The card stays
 * until the user presses a key, which closes it.
 */
public class AlarmPresenter {

    private final AlarmWindow window;

    public AlarmPresenter(Context context) {
        window = new AlarmWindow(context);
    }

    /**
     * Replaces the card shown before, if any, and takes key focus so a key press closes it.
     */
    public void show(View view) {
        window.setContent(view);
        window.setFocusable(true);
        window.show();
        window.requestFocus();
    }

    private static class AlarmWindow extends AbsFloatingWindow {

        AlarmWindow(Context context) {
            super(context);
        }

        @Override
        protected void initViews() {
            setFocusableInTouchMode(true);
        }

        void setContent(View view) {
            removeAllViews();
            if (view == null) {
                return;
            }
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            if (isShowing() && event.getAction() == KeyEvent.ACTION_UP) {
                hide();
            }
            return true;
        }
    }
}
