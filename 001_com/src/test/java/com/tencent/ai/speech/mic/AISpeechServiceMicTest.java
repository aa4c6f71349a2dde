package com.tencent.ai.speech.mic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.media.AudioRecord;

import com.tencent.ai.speech.sdk.AISpeechService;
import com.tencent.ai.speech.sdk.EventListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The speech SDK's microphone service: audio goes to its owner (the recognition session) in
 * chunks numbered from 1, then an end marker with the negated next number; a source that cannot
 * be opened is reported as errors.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class AISpeechServiceMicTest {

    /** One command the mic sent to its owner. */
    private static class Sent {
        final String cmd;
        final HashMap params;
        final byte[] data;
        final Thread thread = Thread.currentThread();

        Sent(String cmd, HashMap params, byte[] data) {
            this.cmd = cmd;
            this.params = params;
            this.data = data;
        }
    }

    private static class Owner implements AISpeechService {
        final LinkedBlockingQueue<Sent> sent = new LinkedBlockingQueue<>();

        @Override
        public void send(String command, HashMap params, byte[] data) {
            sent.add(new Sent(command, params, data));
        }

        @Override
        public void registerListener(EventListener listener) {
        }

        @Override
        public void unregisterListener() {
        }

        Sent next() throws InterruptedException {
            Sent s = sent.poll(5, TimeUnit.SECONDS);
            assertNotNull("the mic sent nothing", s);
            return s;
        }
    }

    private AISpeechServiceMic mic;

    @After
    public void tearDown() {
        if (mic != null) {
            mic.send(AISpeechServiceMic.MIC_CMD_CANCEL, null, null);
        }
        ShadowAudioRecord.clearSource();
    }

    private static HashMap startParams(int recordMode) {
        HashMap params = new HashMap();
        params.put("key_asr_record_mode", recordMode);
        return params;
    }

    private static void assertChunk(Sent s, int index, byte[] expected) {
        assertEquals(AISpeechServiceMic.MIC_FEEDBACK_DATA, s.cmd);
        assertEquals(index, s.params.get("index"));
        assertArrayEquals(expected, s.data);
    }

    @Test
    public void recordedAudioGoesOutInNumberedChunksThenAnEndMarkerAndTheRecorderIsFreed() throws Exception {
        // Two chunks of 16 kHz mono PCM, each byte telling its place, given once the test lets go.
        final byte[] audio = new byte[2 * AISpeechServiceMic.RECORD_BUFFER_SIZE];
        for (int i = 0; i < audio.length; i++) {
            audio[i] = (byte) (i * 7 + i / 256);
        }
        final CountDownLatch speak = new CountDownLatch(1);
        final AudioRecord[] recorder = new AudioRecord[1];
        final ShadowAudioRecord.AudioRecordSource source = new ShadowAudioRecord.AudioRecordSource() {
            int offset;

            @Override
            public int readInByteArray(byte[] data, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    speak.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    return 0;
                }
                int n = Math.min(sizeInBytes, audio.length - offset);
                System.arraycopy(audio, offset, data, offsetInBytes, n);
                offset += n;
                return n;
            }
        };
        // Asked for the source on every read of any recorder: only the first one opened here
        // (the mic's) hears the audio.
        ShadowAudioRecord.setSourceProvider(record -> {
            synchronized (recorder) {
                if (recorder[0] == null) {
                    recorder[0] = record;
                }
                return recorder[0] == record ? source : new ShadowAudioRecord.AudioRecordSource() {
                    @Override
                    public int readInByteArray(byte[] data, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                        return 0;
                    }
                };
            }
        });
        Owner owner = new Owner();
        mic = new AISpeechServiceMic();
        mic.setOwner(owner);

        mic.send(AISpeechServiceMic.MIC_CMD_START, startParams(0), null);
        speak.countDown();

        int size = AISpeechServiceMic.RECORD_BUFFER_SIZE;
        assertChunk(owner.next(), 1, Arrays.copyOfRange(audio, 0, size));
        assertChunk(owner.next(), 2, Arrays.copyOfRange(audio, size, 2 * size));

        mic.send(AISpeechServiceMic.MIC_CMD_STOP, null, null);
        Sent end = owner.next();
        assertChunk(end, -3, new byte[0]);

        // The record thread then closes the stream, which releases the recorder for other apps.
        end.thread.join(1000);
        synchronized (recorder) {
            assertEquals(AudioRecord.STATE_UNINITIALIZED, recorder[0].getState());
        }
        assertTrue(owner.sent.isEmpty());
    }

    @Test
    public void audioHandedInByTheProcessIsPassedOnInOrderAndEndsWithAMarkerOnStop() throws Exception {
        Owner owner = new Owner();
        mic = new AISpeechServiceMic();
        mic.setOwner(owner);

        mic.send(AISpeechServiceMic.MIC_CMD_START, startParams(2), null);
        byte[] first = {1, 2, 3, 4};
        byte[] second = {5, 6};
        mic.send(AISpeechServiceMic.MIC_CMD_SEND_DATA, null, first);
        // An empty array would read as the end of the audio: it is dropped.
        mic.send(AISpeechServiceMic.MIC_CMD_SEND_DATA, null, new byte[0]);
        mic.send(AISpeechServiceMic.MIC_CMD_SEND_DATA, null, second);

        assertChunk(owner.next(), 1, first);
        assertChunk(owner.next(), 2, second);

        mic.send(AISpeechServiceMic.MIC_CMD_STOP, null, null);
        assertChunk(owner.next(), -3, new byte[0]);
    }

    @Test
    public void aFileEndingInsideAChunkDeliversItsTailBeforeTheEndMarker() throws Exception {
        int size = AISpeechServiceMic.RECORD_BUFFER_SIZE;
        byte[] audio = new byte[size + 100];
        for (int i = 0; i < audio.length; i++) {
            audio[i] = (byte) (i * 3);
        }
        File file = File.createTempFile("speech", ".pcm");
        file.deleteOnExit();
        Files.write(file.toPath(), audio);
        Owner owner = new Owner();
        mic = new AISpeechServiceMic();
        mic.setOwner(owner);

        HashMap params = startParams(1);
        params.put("key_asr_audio_file", file.getPath());
        mic.send(AISpeechServiceMic.MIC_CMD_START, params, null);

        assertChunk(owner.next(), 1, Arrays.copyOfRange(audio, 0, size));
        assertChunk(owner.next(), 2, Arrays.copyOfRange(audio, size, audio.length));
        assertChunk(owner.next(), -3, new byte[0]);
    }

    @Test
    public void fileModeWithoutAFileReportsTheOpenErrorAndTheMissingStream() throws Exception {
        Owner owner = new Owner();
        mic = new AISpeechServiceMic();
        mic.setOwner(owner);

        mic.send(AISpeechServiceMic.MIC_CMD_START, startParams(1), null);

        List<Integer> codes = new ArrayList<>();
        for (Sent s : owner.sent) {
            assertEquals(AISpeechServiceMic.MIC_FEEDBACK_ERROR, s.cmd);
            codes.add((Integer) s.params.get("key_asr_error_code"));
        }
        assertEquals(Arrays.asList(3001, 3003), codes);
    }
}
