package com.tencent.qqlivetv.tvplayer.module.menu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.tencent.qqlivetv.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A player menu list takes a new list and tells its view only which rows changed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class ArrayAdapterTest {

    private static class RowAdapter extends ArrayAdapter<String, RecyclerView.ViewHolder> {
        @Override
        protected long getItemId(@Nullable String item) {
            return item == null ? -1L : item.charAt(0);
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

    private static List<String> observe(RowAdapter adapter) {
        List<String> log = new ArrayList<>();
        adapter.registerAdapterDataObserver(new androidx.recyclerview.widget.RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                log.add("all");
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                log.add("set " + start + "+" + count + (payload == null ? "" : payload == DefaultAdapter.PAYLOAD_SELECTION ? " sel" : " other"));
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                log.add("ins " + start + "+" + count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                log.add("rem " + start + "+" + count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                log.add("mov " + from + ">" + to);
            }
        });
        return log;
    }

    @Test
    public void aNewListNotifiesOnlyTheRowsThatChangedAndClearsTheSelectionFirst() {
        RowAdapter adapter = new RowAdapter();
        List<String> log = observe(adapter);
        adapter.setData(Arrays.asList("1080P", "720P", "480P"));
        assertEquals(Arrays.asList("ins 0+3"), log);
        adapter.setSelection(1);
        log.clear();

        adapter.setData(Arrays.asList("1080P", "7-20P", "360P"));
        // the selected row is told first, against the old list; then row 1 changed in place
        // (same id, other content) and 480P gave way to 360P
        assertEquals(Arrays.asList("set 1+1 sel", "rem 2+1", "ins 2+1",
                "set 1+1"), log);
        assertEquals(-1, adapter.getSelection());
        assertEquals("7-20P", adapter.getItem(1));
        assertNull(adapter.getItem(3));
    }

    @Test
    public void aNullListEmptiesTheMenuWithOneFullRefresh() {
        RowAdapter adapter = new RowAdapter();
        adapter.setData(Arrays.asList("1.0x", "1.5x"));
        List<String> log = observe(adapter);
        adapter.setData(null);
        assertEquals(Arrays.asList("all"), log);
        assertEquals(0, adapter.getItemCount());
    }
}
