package com.tencent.ads.v2.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.tencent.ads.data.AdItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class OttVideoAdDetailViewTest {

    @Test
    public void downloadedAppAsksForOkToInstall() {
        OttVideoAdDetailView view = new OttVideoAdDetailView(RuntimeEnvironment.getApplication(), "req");
        view.setAdItem(new AdItem());
        view.setState(OttVideoAdDetailView.State.DOWNLOADED);
        TextView actionText = (TextView) view.getChildAt(1);
        assertEquals(View.VISIBLE, actionText.getVisibility());
        assertEquals("按【确认键】安装应用", actionText.getText().toString());
    }
}
