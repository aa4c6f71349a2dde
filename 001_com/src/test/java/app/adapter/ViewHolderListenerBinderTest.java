package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import org.robolectric.RuntimeEnvironment;

import com.tencent.qqlivetv.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list page's row listener: the adapter's listener binder sets the reporting listener on each
 * row it binds, the reporting listener hands clicks on to the page, and a recycled row keeps none
 * of the page's listeners.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class ViewHolderListenerBinderTest {

    static final class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }

    static final class RowAdapter extends IdListAdapter<String, Holder> {
        @Override
        protected long getItemId4(String row) {
            return row.hashCode();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
            return new Holder(view);
        }
    }

    /** The page: it takes clicks only. */
    static final class Page implements View.OnClickListener {
        final List<View> clicked = new ArrayList<>();

        @Override
        public void onClick(View v) {
            clicked.add(v);
        }
    }

    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 400);
    }

    @Test
    public void aRowClickReachesThePageAndARecycledRowDropsTheListeners() {
        Context context = RuntimeEnvironment.getApplication();
        Page page = new Page();
        ReportingViewListener reporting = new ReportingViewListener();
        reporting.setDelegate(page);
        RowAdapter adapter = new RowAdapter();
        adapter.addHolderListener(new ViewHolderListenerBinder<Holder>(reporting));
        adapter.setItems(Arrays.asList("a", "b"));
        RecyclerView list = new RecyclerView(context);
        list.setItemAnimator(null);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        layOut(list);

        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        assertNotNull(row);
        assertTrue(row.itemView.performClick());
        assertEquals(Arrays.asList(row.itemView), page.clicked);
        // The page takes no long clicks, so a long click is left unhandled.
        assertFalse(row.itemView.performLongClick());

        adapter.setItems(null);
        layOut(list);
        assertFalse(row.itemView.hasOnClickListeners());
        row.itemView.performClick();
        assertEquals(1, page.clicked.size());
    }
}
