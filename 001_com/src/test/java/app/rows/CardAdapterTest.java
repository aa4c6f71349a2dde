package app.rows;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A card attached to the window keeps what its early bind put on it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class CardAdapterTest {

    @Test
    public void attachedCardKeepsItsEarlyBind() {
        ChannelRowAdapter adapter = new ChannelRowAdapter(null, null, null, "movie", null, 0);
        ComponentViewHolder holder = new ComponentViewHolder(new View(RuntimeEnvironment.getApplication()));
        holder.setBindResult(1);
        adapter.onAttached(holder);
        assertEquals(1, holder.getBindResult());
    }
}
