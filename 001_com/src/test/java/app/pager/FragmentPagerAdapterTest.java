package app.pager;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lanvenex.video.widget.TvWidgetFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A page detached from the pager keeps a fragment it retains: the fragment is detached, not removed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class FragmentPagerAdapterTest {

    @Test
    public void detachedPageKeepsItsRetainedFragment() {
        FragmentManager fm = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
        TvWidgetFragment fragment = new TvWidgetFragment();
        fm.beginTransaction().add(fragment, "page").commitNow();
        FragmentPagerAdapter<String, FragmentViewHolder<String>> adapter = new FragmentPagerAdapter<String, FragmentViewHolder<String>>(fm) {
            public TvWidgetFragment createFragment(String data) { return null; }
            public long resolveItemId(int index, String data) { return index; }
            public String getItemAt(int index) { return "page"; }
            public int resolveViewType(String data) { return 1; }
            public int getItemCount() { return 1; }
            public int getPositionForTag(String tag) { return 0; }
            public String getItemTag(int pos) { return "page"; }
        };
        FragmentViewHolder<String> holder = adapter.createViewHolder(1);
        holder.setFragment(fragment);
        adapter.onViewDetached(holder);
        adapter.finishUpdate(null);
        assertTrue(fragment.isDetached());
        assertSame(fragment, fm.findFragmentByTag("page"));
    }
}
