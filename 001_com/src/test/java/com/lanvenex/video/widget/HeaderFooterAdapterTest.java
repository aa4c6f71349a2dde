package com.lanvenex.video.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.tencent.qqlivetv.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list that wraps its item adapter with header and footer views: the list shows the headers,
 * then the wrapped adapter's items bound at their own positions, then the footers, and a change of
 * the wrapped data reaches the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class HeaderFooterAdapterTest {

    /** The wrapped item adapter: one TextView row per word. */
    private static class WordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final List<String> words = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(100, 20));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(words.get(position));
        }

        @Override
        public int getItemCount() {
            return words.size();
        }
    }

    private static View row(Context context) {
        View view = new View(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(100, 20));
        return view;
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 1000);
    }

    private static String text(RecyclerView list, int index) {
        return ((TextView) list.getChildAt(index)).getText().toString();
    }

    @Test
    public void listShowsHeadersThenWrappedItemsThenFooters() {
        Context context = RuntimeEnvironment.getApplication();
        WordAdapter words = new WordAdapter();
        words.words.addAll(Arrays.asList("one", "two"));
        HeaderFooterAdapter adapter = new HeaderFooterAdapter(words);
        View header = row(context);
        View footer = row(context);
        adapter.addHeaderView(header);
        adapter.addFooterView(footer);
        adapter.addFooterView(footer);

        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        layout(list);

        assertEquals(4, list.getChildCount());
        assertSame(header, list.getChildAt(0));
        assertEquals("one", text(list, 1));
        assertEquals("two", text(list, 2));
        assertSame(footer, list.getChildAt(3));
    }

    @Test
    public void wrappedDataChangeReachesTheList() {
        Context context = RuntimeEnvironment.getApplication();
        WordAdapter words = new WordAdapter();
        words.words.add("one");
        HeaderFooterAdapter adapter = new HeaderFooterAdapter(words);
        View footer = row(context);
        adapter.addFooterView(footer);

        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        layout(list);
        assertEquals(2, list.getChildCount());

        // The count stays: view types are positions, so a change that moved the footer would hand
        // the footer's holder to a wrapped item.
        words.words.set(0, "zero");
        words.notifyDataSetChanged();
        layout(list);

        assertEquals(2, list.getChildCount());
        assertEquals("zero", text(list, 0));
        assertSame(footer, list.getChildAt(1));
    }
}
