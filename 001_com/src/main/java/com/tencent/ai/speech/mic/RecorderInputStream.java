/*
 * Presents an audio source as an InputStream whose reads return fixed-size blocks. The outer class
 * forwards reads and close to a PrivateRecorderInputStream. That stream either opens and starts an
 * AudioRecord for 16-bit mono PCM or wraps a given InputStream, then runs a background thread that
 * keeps copying 320-byte blocks into a 10240-byte ring buffer and counts the total bytes written
 * in sLimit. A read waits up to about 30 ms for enough bytes past the reader's mPosition, then
 * copies them out across the wrap point, and returns 0 if they are still missing or -99 once the
 * wrapped source has ended.
 */
package com.tencent.ai.speech.mic;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.tencent.ai.speech.utils.TasLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

public class RecorderInputStream extends InputStream {
    private final static String TAG = "RecorderInputStream";

    private final PrivateRecorderInputStream mMicIn;   // 公用内部流，避免资源抢占
    private final int mSampleRate = 16000;

    public RecorderInputStream() throws IOException {
        this(16000);
    }

    public RecorderInputStream(int sampleRate) throws IOException {
        this(sampleRate, null);
    }

    public RecorderInputStream(int sampleRate, InputStream source) throws IOException {
        mMicIn = new PrivateRecorderInputStream(sampleRate, source);
    }

    public RecorderInputStream(int sampleRate, InputStream source, int audioSource) throws IOException {
        mMicIn = new PrivateRecorderInputStream(sampleRate, source, audioSource);
    }

    @Override
    public int read() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return mMicIn.read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return mMicIn.read(buffer, offset, length);
    }

    @Override
    public void close() throws IOException {
        if (mMicIn != null)
            mMicIn.close();
    }

    private class PrivateRecorderInputStream extends InputStream implements Runnable {
        /**
         * Passed to AudioRecord as its internal buffer size; at 16000 Hz, 16-bit mono this holds 5
         * seconds.
         */
        private static final int DEFAULT_BUFFER_SIZE = 160000;
        /**
         * Holds the newest 10240 bytes, about 320 ms at 16 kHz 16-bit mono; the writer does not
         * consult mPosition, so it overwrites old bytes regardless of where a reader is.
         */
        private final byte[] sData = new byte[10240];    // 采用循环buffer
        /**
         * Absolute count of bytes written since open or the last full close; the write slot is
         * sLimit % sData.length.
         */
        private int sLimit = 0;
        private volatile int sUsingCount = 0;
        /**
         * Set by the background thread and rethrown by every later read until a close brings the
         * use count to 0.
         */
        private IOException throwedException = null;
        private InnerSourceInputStream sInnerSourceInputStream = null;    // 资源输入流
        /**
         * The reader's absolute offset; sLimit - mPosition is the number of unread bytes.
         */
        private int mPosition = 0;
        private volatile boolean closed = false;
        private boolean fileReadOver = false;
        private Thread sInnerThread;
        /**
         * Each background read asks for 320 bytes, 10 ms of 16 kHz 16-bit mono audio.
         */
        byte read_buffer[] = new byte[320];

        public PrivateRecorderInputStream(int sampleRate, InputStream source) throws IOException {
            this(sampleRate, source, MediaRecorder.AudioSource.MIC);
        }

        public PrivateRecorderInputStream(int sampleRate, InputStream source, int audioSource) throws IOException {

            synchronized (PrivateRecorderInputStream.this) {
                if (sInnerSourceInputStream == null) {

                    AudioRecord audioRecord = null;
                    if (source == null) {
                        // 创建录音机
                        try {
                            // If construction throws, audioRecord stays null and the next call
                            // turns that into an IOException, so the constructor fails and no
                            // thread is started.
                            audioRecord = new AudioRecord(audioSource, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, DEFAULT_BUFFER_SIZE); // 采用单声道
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // 启动录音
                        startRecordingAndCheckStatus(audioRecord);
                        sInnerSourceInputStream = new InnerSourceInputStream(audioRecord);
                    } else {
                        sInnerSourceInputStream = new InnerSourceInputStream(source);
                    }

                    // The background thread keeps copying 320-byte blocks from the source into
                    // sData for as long as any user holds the stream.
                    // The count of open users (this new stream's first one), set before the thread
                    // starts: run() loops only while it is above 0. Only the close that brings it
                    // to 0 releases the source.
                    sUsingCount++;
                    sInnerThread = new Thread(this, "glb-record");
                    sInnerThread.start();
                }
                // The reader starts at the current write point, rounded down to a multiple of 4,
                // so it receives only audio written after opening.
                adjustPosition(sLimit);
            }
        }

        // 启动录音，并检测状态
        private void startRecordingAndCheckStatus(AudioRecord audioRecord) throws IOException {
            // Each failure below releases the recorder before throwing, so a failed open does not
            // keep the device.
            if (audioRecord == null) { // 直接抛出异常，由调用者处理
                throw new IOException("Recorder is null");
            }

            // 获取录音机状态
            int state = audioRecord.getState();
            if (AudioRecord.STATE_INITIALIZED != state) {
                audioRecord.release();
                throw new IOException("recorder status is " + state);
            }

            // 启动录音
            try {
                audioRecord.startRecording();
            } catch (Exception e) {
                audioRecord.release();
                throw new IOException("recorder startRecording failed");
            }

            // 获取录音机状态
            state = audioRecord.getRecordingState();
            if (AudioRecord.RECORDSTATE_RECORDING != state) {
                audioRecord.release();
                throw new IOException("recording status is " + state);

            }
        }

        /**
         * Negative values become 0 and others round down to a multiple of 4; for example, 1286
         * steps down to 1284.
         */
        private void adjustPosition(int newPosition) {
            if (newPosition < 0)
                newPosition = 0;

            // 按4字节对齐
            while (newPosition % 4 != 0) {
                newPosition -= 1;
            }
            mPosition = newPosition;
        }

        @Override
        public void run() {
            TasLog.LOGD(TAG, "sUsingCount : " + sUsingCount);
            // Errors do not end the loop: each IOException is stored and reading continues, and
            // the loop ends only after close brings the count to 0.
            while (sUsingCount > 0) { // 记录使用数,如无异常常驻
                try {
                    readDataFromInnerStream(); // 从内部资源循环读取数据
                } catch (IOException e) {
                    throwedException = e;
                }
            }
        }

        private void readDataFromInnerStream() throws IOException {
            // Reads the field once, because close may set it to null from another thread.
            InnerSourceInputStream innerSource = sInnerSourceInputStream;
            if (innerSource == null || read_buffer == null)
                return;

            // len is 0 when the recorder has been released and -99 when a wrapped stream has
            // ended.
            int len = innerSource.read(read_buffer);
            if (len == -99) { // 读文件到末尾
                fileReadOver = true;
                return;
            } else if (sData == null) {
                return;
            }

            // With sLimit 10200 and len 320: pos is 10200, len1 is 40 at the buffer's end, len2 is
            // 280 at its start, and sLimit becomes 10520.
            int pos = sLimit % sData.length;
            int len1 = Math.min(sData.length - pos, len);
            int len2 = len - len1;
            if (len1 > 0 && pos >= 0) {
                System.arraycopy(read_buffer, 0, sData, pos, len1);
            }
            if (len2 > 0) {
                System.arraycopy(read_buffer, len1, sData, 0, len2);
            }
            sLimit = sLimit + len;
        }

        @Override
        public int read() {
            throw new UnsupportedOperationException();
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            int result = 0;

            // Requests over 10240 bytes are refused; RecordThread asks for at most 5120.
            if (length > sData.length) {
                throw new IOException("require buffer too long");
            }
            if (throwedException != null) {
                throw throwedException;
            }
            if (closed) {
                throw new IOException("mic stream closed");
            }

            int count = 0;
            // Waits in 1 ms sleeps, at most 30 of them, for length unread bytes; an interrupt
            // becomes an InterruptedIOException.
            while (count < 30 && sLimit - mPosition < length) {
                try {
                    Thread.sleep(1);    // 等待回调数据
                    count += 1;
                } catch (Exception e) {
                    throw new InterruptedIOException("" + e);
                }
            }

            // A read returns either exactly length bytes or none. For example, with mPosition
            // 10000 and length 512, 240 bytes come from the buffer's end and 272 from its start.
            if (sLimit - mPosition >= length) {
                int pos = mPosition % sData.length;
                int len1 = Math.min(length, sData.length - pos);    // 第一段复制的数据
                int len2 = length - len1;                                            // 第二段复制的数据，如果没超过数组大小，为0
                System.arraycopy(sData, pos, buffer, offset, len1);
                if (len2 > 0) {
                    System.arraycopy(sData, 0, buffer, offset + len1, len2);
                }
                result = len1 + len2;
                mPosition = mPosition + len1 + len2;
            } else if (fileReadOver) {
                result = -99;
            }
            return result;
        }

        @Override
        public void close() throws IOException { // 内部流是公用的，只有采用该公用流的对象全部close了，才需要close资源对象
            super.close();

            synchronized (PrivateRecorderInputStream.this) {
                // The closed flag stops a repeated close from lowering the count twice.
                if (!closed) {
                    sUsingCount -= 1;
                    // The last user releases the source and resets sLimit and the stored
                    // exception.
                    if (0 == sUsingCount) {
                        if (sInnerSourceInputStream != null) {
                            try {
                                sInnerSourceInputStream.close();
                            } catch (Exception e) {
                                throw new IOException("InnerSourceInputStream close failed");
                            } finally {
                                sInnerSourceInputStream = null;
                            }
                        }
                        sLimit = 0;
                        throwedException = null;
                    }
                    closed = true;
                }

                if (sInnerThread != null) {
                    // Dropping the reference does not by itself stop the run loop, which exits
                    // when it sees the count at 0.
                    sInnerThread.interrupt();
                    sInnerThread = null;
                }
            }
        }

        /**
         * Gives one read call over either an AudioRecord or an InputStream; each constructor sets
         * only one of the two fields.
         */
        private class InnerSourceInputStream {
            private AudioRecord mAudioRecorder = null;
            private InputStream mSource = null;

            public InnerSourceInputStream(InputStream is) {
                mSource = is;
            }

            public InnerSourceInputStream(AudioRecord audioRecord) {
                mAudioRecorder = audioRecord;
            }

            public int read(byte[] buffer) throws IOException {
                int ret = 0;
                if (mSource == null) {
                    AudioRecord recorder = mAudioRecorder;
                    if (recorder == null) {
                        // After close has released the recorder, reads yield 0 bytes instead of
                        // failing.
                        return 0;
                    }
                    ret = recorder.read(buffer, 0, buffer.length);
                    if (ret > 0) {  // 音频回调方式可以在此处理
                        byte[] data = new byte[ret];
                        System.arraycopy(buffer, 0, data, 0, data.length);
                    }
                } else {
                    ret = mSource.read(buffer);
                    // End of stream, and also a zero-length read, map to the -99 sentinel.
                    if (ret <= 0) {
                        return -99;  // 文件读取完毕
                    }
                }

                if (ret < 0) {
                    // Negative results from AudioRecord.read become an IOException, which run
                    // stores for the next read.
                    throw new IOException("recorder read len is " + ret);
                }

                return ret;
            }

            public void close() throws IOException {
                // Releases the recorder or closes the wrapped stream, depending on which one was
                // given.
                if (mSource == null) {
                    mAudioRecorder.release();
                    mAudioRecorder = null;
                } else {
                    mSource.close();
                }
            }
        }
    }
}
