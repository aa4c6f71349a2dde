package com.tencent.tads.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.tencent.ams.dsdk.view.video.DKVideoPlayer;
import com.tencent.tads.view.interfaces.IStreamAdPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A feed (stream) ad's video plays through the app's player: the first start hands it the source,
 * anchor, loop and listeners; pause and resume keep the source; a stop makes the next start begin anew.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class StreamAdVideoPlayerTest {

    /** The app's player, as the getter hands it over; it records what the ad player asks of it. */
    private static class AppPlayer implements IStreamAdPlayer {
        final List<String> calls = new ArrayList<>();
        View anchor;
        OnStartListener onStart;
        OnStopListener onStop;

        @Override public long getDurationMills() { return 15000L; }
        @Override public long getProgressMills() { return 3200L; }
        @Override public void pause() { calls.add("pause"); }
        @Override public void resume() { calls.add("resume"); }
        @Override public void setAnchor(View anchor) { this.anchor = anchor; calls.add("anchor"); }
        @Override public void setLoop(boolean loop) { calls.add("loop " + loop); }
        @Override public void setOnStartListener(OnStartListener l) { onStart = l; }
        @Override public void setOnStopListener(OnStopListener l) { onStop = l; }
        @Override public void setTitle(String title) { calls.add("title " + title); }
        @Override public void setVid(String vid) { calls.add("vid " + vid); }
        @Override public void setVideoUrl(String url) { calls.add("url " + url); }
        @Override public void start() { calls.add("start"); }
        @Override public void stop() { calls.add("stop"); }
    }

    private static class Events implements DKVideoPlayer.OnVideoPlayListener {
        final List<String> seen = new ArrayList<>();

        @Override public void onPlay() { seen.add("play"); }
        @Override public void onEnded() { seen.add("ended"); }
        @Override public void onError(int what, Object extra) { seen.add("error " + what); }
    }

    @Test
    public void firstStartSetsTheSourcePauseResumesInPlaceAndAStopStartsAnew() {
        AppPlayer app = new AppPlayer();
        StreamAdVideoPlayer player = new StreamAdVideoPlayer(RuntimeEnvironment.getApplication());
        player.setStreamAdPlayerGetter(() -> app);
        player.setVideoPath("http://ad.example/feed.mp4");
        player.setVid("v100");
        player.setLoop(true);
        Events events = new Events();
        player.setVideoPlayListener(events);

        player.start();
        assertEquals(List.of("url http://ad.example/feed.mp4", "anchor", "loop true", "start"), app.calls);
        assertSame(player.getView(), app.anchor);
        app.onStart.onStart();
        app.onStop.onStop();
        assertEquals(List.of("play", "ended"), events.seen);
        assertEquals(3200, player.getCurrentPosition());
        assertEquals(15000, player.getDuration());

        app.calls.clear();
        player.start();
        player.pause();
        player.pause();
        player.start();
        player.stop();
        player.stop();
        player.start();
        assertEquals(List.of("pause", "resume", "stop",
                "url http://ad.example/feed.mp4", "anchor", "loop true", "start"), app.calls);
    }

    @Test
    public void aVidIsPlayedWhenThereIsNoUrlAndNothingStartsWithoutASourceOrAPlayer() {
        StreamAdVideoPlayer player = new StreamAdVideoPlayer(RuntimeEnvironment.getApplication());
        player.start();
        assertEquals(-1, player.getCurrentPosition());
        assertEquals(-1, player.getDuration());

        AppPlayer app = new AppPlayer();
        player.setStreamAdPlayerGetter(() -> app);
        player.start();
        player.pause();
        player.stop();
        assertTrue(app.calls.isEmpty());

        player.setVid("v200");
        player.start();
        assertEquals(List.of("vid v200", "anchor", "loop false", "start"), app.calls);
    }
}
