package com.tencent.qqlivetv.tvplayer.module.menu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlivetv.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A player menu row on screen hands its clicks and D-pad keys to the menu; once off screen, no more. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class MenuRowInputTest {

    private static class RowAdapter extends DefaultAdapter<RecyclerView.ViewHolder> {
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }
    }

    @Test
    public void attachedRowPassesClicksAndKeysToTheMenuUntilDetached() {
        List<String> log = new ArrayList<>();
        RowAdapter adapter = new RowAdapter();
        adapter.setCallback(new DefaultAdapter.Callback() {
            @Override
            public void onClick(View view) {
                log.add("click");
            }

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                log.add("key " + keyCode);
                return keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
            }
        });
        View row = new View(RuntimeEnvironment.getApplication());
        row.setFocusable(true);
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(row) {
        };

        adapter.onViewAttachedToWindow(holder);
        row.performClick();
        assertTrue(row.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
        assertFalse(row.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
        assertEquals(List.of("click", "key 22", "key 19"), log);

        adapter.onViewDetachedFromWindow(holder);
        log.clear();
        row.performClick();
        row.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(List.of(), log);
    }
}
