package com.tencent.qqlive.multimedia.tvkeditor.composition.compositor;

import static org.junit.Assert.assertEquals;


import com.tencent.qqlive.multimedia.tvkeditor.composition.TVKEmptyTrackClip;
import com.tencent.qqlive.multimedia.tvkeditor.composition.TVKMediaComposition;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKMediaTrack;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKMediaTrackClip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The render size of an edited video: a video composition made from a media composition takes
 * the standard size (through the definition strategy) that fits the aspect ratio shared by its
 * video clips and the smallest of their heights, capped at 720P.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class TVKVideoCompositionTest {

    private static ITVKMediaTrackClip clip(int mediaType, int width, int height, int rotation) {
        ITVKMediaTrackClip.MediaInfo info = new ITVKMediaTrackClip.MediaInfo();
        info.mediaDuration = 10000;
        info.videoDuration = 10000;
        info.videoWidth = width;
        info.videoHeight = height;
        info.videoRotation = rotation;
        return (ITVKMediaTrackClip) Proxy.newProxyInstance(
                ITVKMediaTrackClip.class.getClassLoader(), new Class<?>[] {ITVKMediaTrackClip.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getMediaInfo":
                            return info;
                        case "getMediaType":
                            return mediaType;
                        case "getOriginalDuration":
                        case "getTimelineDuration":
                            return 10000L;
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        default:
                            return null;
                    }
                });
    }

    private static ITVKMediaTrack videoTrack(ITVKMediaTrackClip... clips) {
        List<ITVKMediaTrackClip> list = new ArrayList<>(Arrays.asList(clips));
        return (ITVKMediaTrack) Proxy.newProxyInstance(
                ITVKMediaTrack.class.getClassLoader(), new Class<?>[] {ITVKMediaTrack.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getAllTrackClips":
                            return list;
                        case "getMediaType":
                            return 1;
                        case "getTrackId":
                            return 1;
                        case "getTimelineDuration":
                            return 10000L * list.size();
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        default:
                            return null;
                    }
                });
    }

    @Test
    public void mixedClipsTakeTheSharedRatioAndSmallestHeight() {
        TVKMediaComposition composition = new TVKMediaComposition();
        composition.getAllVideoTracks().add(videoTrack(
                clip(1, 1280, 720, 0),                  // 16:9
                clip(1, 1440, 1080, 0),                 // 4:3
                new TVKEmptyTrackClip(1, 5000),         // a gap: no picture, skipped
                clip(2, 100, 100, 0)));                 // an audio clip: skipped

        TVKVideoComposition video = new TVKVideoComposition(composition);

        // 16:9 with 4:3 shares 4:3; the smallest height 720 -> STANDARD_4_3_RATIO_720P.
        assertEquals(960, video.getVideoRenderWidth());
        assertEquals(720, video.getVideoRenderHeight());
    }

    @Test
    public void rotatedClipIsPortraitAndCappedAt720() {
        TVKMediaComposition composition = new TVKMediaComposition();
        composition.getAllVideoTracks().add(videoTrack(clip(1, 1920, 1080, 90)));

        TVKVideoComposition video = new TVKVideoComposition(composition);

        // Turned by 90 degrees it is 1080x1920 (9:16); 1080P is capped -> STANDARD_9_16_RATIO_720P.
        assertEquals(720, video.getVideoRenderWidth());
        assertEquals(1280, video.getVideoRenderHeight());
    }
}
