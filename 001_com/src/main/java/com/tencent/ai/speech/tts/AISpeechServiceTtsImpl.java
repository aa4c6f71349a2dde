/*
 * Turns TTS commands into calls on the native engine and plays the returned PCM through one
 * AIAudioTrack, forwarding each chunk and the final finish to the registered listener. start reads
 * the text field from the parameter map, cuts it into sentences in mTextArray and sends the first
 * to the engine. Each engine finish callback takes the next sentence until the queue is empty,
 * then reports TTS_FEEDBACK_FINISH. pause routes incoming chunks into a fixed buffer instead of
 * the speaker. resume plays that buffer and continues the queue if the sentence ended while
 * paused. The audio callbacks and resume share the pause flag, the buffer and its fill count under
 * the instance lock.
 */
package com.tencent.ai.speech.tts;

import android.content.Context;

import com.tencent.ai.speech.sdk.AISpeechService;
import com.tencent.ai.speech.sdk.EventListener;
import com.tencent.ai.speech.utils.TasLog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * TTS的服务具体实现类, 负责解析TTS命令字
 * 该类通过AISpeechServiceTts中的send方法被调用
 */
public class AISpeechServiceTtsImpl implements AISpeechService {

    // log信息打印
    private static final String TAG = "AISpeechServiceTtsImpl";

    // TTS合成的结果由上层注册的监听器接收
    private EventListener mListener = null;

    // 全局上下文对象
    private Context mContext = null;

    // TTS的功能类,该类是实现TTS功能的能力,其中包括合成的初始化，文本转语音，
    // 回声,停止等功能,该TTS功能类由native层实现
    private TTSFunction mTtsProxy = null;

    // 底层合成回来的数据监听器
    private TTSListener mTtsListener = null;

    // 声音管道,主要是通过该管道来播放TTS合成回来的音频数据
    private AIAudioTrack mAudioTrack = new AIAudioTrack();

    // TTS引擎模型文件的路径
    private String mModelFilePath = DEFAULT_MODEL_PATH;

    // TTS服务的模式,目前有流式和回声两种
    private int mMode = DEFAULT_MODE;

    // 默认的模型路径
    private static final String DEFAULT_MODEL_PATH = "/mnt/sdcard/AISpeech/TTS/model/MerlinEngine.prototxt";

    // TTS默认的合成模式为流式合成
    private static final int DEFAULT_MODE = TTSFunction.TYPE_STREAM;

    // 是否被暂停了TTS
    private boolean mPaused = false;

    // 是否停止了
    private boolean mStopped = false;

    /**
     * Pause buffer size. At AIAudioTrack's playback format of 32000 bytes per second, it holds 30
     * seconds of audio.
     */
    private static final int BUFFER_SIZE = 960000;

    // 暂停期间合成回来的音频数据缓存
    private byte[] mStorageBuffer = new byte[BUFFER_SIZE];

    /**
     * Number of bytes held in mStorageBuffer; reset to 0 by start or after resume plays them.
     */
    private int mIndex = 0;

    // 暂停期间当前句子是否已合成完成,由resume继续处理
    private boolean mFinishedWhilePaused = false;

    // 用来存放待合成的文本
    private ArrayList<String> mTextArray = new ArrayList<String>();

    /**
     * 构造函数
     */
    public AISpeechServiceTtsImpl(Context context) {

        TasLog.LOGD(TAG,"tts init AISpeechServiceTtsImpl");

        //初始化各个成员变量
        mContext = context;

        TasLog.LOGD(TAG,"tts init AISpeechServiceTtsImpl  111");

        // Can be null if native creation fails; start and resume try creating it again.
        mTtsProxy = TTSFunction.createTts(context);

        TasLog.LOGD(TAG,"tts init AISpeechServiceTtsImpl  222 mTtsProxy = "+mTtsProxy);

        mTtsListener = new TTSListener() {
            @Override
            public void onSpeechIng(byte[] data) {
                TasLog.LOGD(TAG,"tts onSpeechIng data = "+data.length + " mStopped = "+mStopped + " mPaused = "+mPaused);

                // 如果正在停止的话，直接return掉
                if (mStopped) {
                    // Once stop has set the flag, every later chunk is dropped until the next
                    // start clears it.
                    return;
                }

                synchronized (AISpeechServiceTtsImpl.this) {
                if (mPaused) {
                    // A chunk that would overflow is dropped whole, not partly copied. For
                    // example, with 959000 bytes held, a 2000-byte chunk is lost but a 1000-byte
                    // chunk still fits exactly.
                    if(mIndex + data.length <= mStorageBuffer.length) {
                        System.arraycopy(data, 0, mStorageBuffer, mIndex, data.length);
                        mIndex += data.length;
                    }
                } else {
                    // 写入数据,播放数据
                    mAudioTrack.write(data);
                    TasLog.LOGD(TAG,"tts onEvent ");
                    // The listener receives the same chunk right after it is handed to the track.
                    mListener.onEvent(AISpeechServiceTts.TTS_FEEDBACK_DATA, null, data);
                }
                }

            }

            @Override
            public void onSpeechFinish() {
                TasLog.LOGD(TAG,"tts onSpeechFinish ");
                boolean paused;
                synchronized (AISpeechServiceTtsImpl.this) {
                    // Reading the flag and setting the finished mark under the same lock as resume
                    // makes the next sentence start exactly once. Either resume sees the mark, or
                    // this callback sees the pause already cleared.
                    paused = mPaused;
                    mFinishedWhilePaused = paused;
                }
                if (!paused) {
                    // Runs outside the lock, so the engine call for the next sentence is made
                    // without holding it.
                    speakNextOrFinish();
                }
            }
        };

        TasLog.LOGD(TAG,"tts init AISpeechServiceTtsImpl  333");

    }

    @Override
    public void send(String command, HashMap parameters, byte[] data) {
        TasLog.LOGD(TAG,"command = "+command);
        // Commands are matched ignoring case; any other command, including cancel, does nothing.
        if (command.equalsIgnoreCase(AISpeechServiceTts.TTS_CMD_START)) {
            startTts(parameters, data);
        }else if(command.equalsIgnoreCase(AISpeechServiceTts.TTS_CMD_PAUSE)){
            pauseTts(parameters, data);
        }else if(command.equalsIgnoreCase(AISpeechServiceTts.TTS_CMD_RESUME)){
            resumeTts(parameters, data);
        }else if(command.equalsIgnoreCase(AISpeechServiceTts.TTS_CMD_STOP)){
            stopTts(parameters, data);
        }

    }

    @Override
    public void registerListener(EventListener listener) {
        mListener = listener;
    }

    @Override
    public void unregisterListener() {
        mListener = null;
    }

    private void startTts(HashMap map, byte[] data) {
        //重置全局变量mPaused mStopped
        mPaused = false;
        // Clearing these also discards audio still buffered from a pause and any pending finish
        // mark from the previous text.
        mStopped = false;
        mIndex = 0;
        mFinishedWhilePaused = false;
        //解析需要合成的文字
        String textContent = "";
        try {
            // If the map is missing or has no text field, textContent stays empty, and splitText
            // still queues that empty string as one sentence.
            JSONObject jsonObject = new JSONObject(map);
            textContent = jsonObject.optString("text");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 根据当前的text分句号切割
        splitText(textContent);

        // 取出第一段文本进行合成
        if(mTextArray.size() > 0) {
            String firstText = mTextArray.remove(0);
            if (mTtsProxy == null) {
                mTtsProxy = TTSFunction.createTts(mContext);
            }
            // Each call registers mTtsListener on the engine again before starting synthesis of
            // the sentence.
            mTtsProxy.textToSpeechByStream(firstText, mTtsListener);
        }
    }

    //暂停tts,暂停期间合成回来的数据先缓存起来
    private void pauseTts(HashMap map, byte[] data) {
        // Only redirects incoming chunks into the pause buffer; the engine keeps synthesizing and
        // is not told to pause.
        mPaused = true;
    }

    /**
     * 继续TTS服务，即底层继续合成
     * @param map
     * @param data
     */
    private void resumeTts(HashMap map, byte[] data) {
        boolean finished;
        synchronized (this) {
        mPaused = false;
        if (mTtsProxy == null) {
            mTtsProxy = TTSFunction.createTts(mContext);
        }

        // 先播放暂停期间缓存的音频数据
        if (mIndex > 0) {
            // Copies exactly the filled part. For example, 64000 buffered bytes become one
            // 64000-byte write and one data event, and then the count resets to 0.
            byte[] content = new byte[mIndex];
            System.arraycopy(mStorageBuffer, 0, content, 0, mIndex);
            mAudioTrack.write(content);
            mListener.onEvent(AISpeechServiceTts.TTS_FEEDBACK_DATA, null, content);
            mIndex = 0;
        }
        finished = mFinishedWhilePaused;
        mFinishedWhilePaused = false;
        }
        // 当前句子已在暂停期间合成完成,则马上拿出新的数据请求合成服务,或告诉上层合成完成
        if (finished) {
            // Called after the lock is released, as in the finish callback.
            speakNextOrFinish();
        }

    }

    /**
     * Shared by the finish callback and resume, and runs on whichever thread calls it.
     */
    private void speakNextOrFinish() {
        // 如果text队列当中还有文本需要合成,那么交给TTS底层继续合成
        if (mTextArray.size() > 0) {
            // 取出队列头部的文本，继续合成
            String text = mTextArray.remove(0);
            mTtsProxy.textToSpeechByStream(text, mTtsListener);
        } else {
            // 队列当中的数据为空了,则告诉上层数据合成完成
            mListener.onEvent(AISpeechServiceTts.TTS_FEEDBACK_FINISH, null, null);
        }
    }

    //停止TTS,调用底层的停止函数
    private void stopTts(HashMap map, byte[] data) {
        mStopped = true;
        // The flag is set first, so chunks that arrive while the engine stops are already dropped.
        mTtsProxy.stop();

    }

    private void splitText(String text) {
        mTextArray.clear();
        // Text under 150 characters stays one sentence. Longer text splits on the Chinese full
        // stop, and any piece still 150 characters or longer splits again on the Chinese question
        // mark with no further length check. For example, pieces of 100, 120 and 180 characters
        // around two full stops queue 100, then 120, then the 180-character piece cut at its
        // question marks. The delimiters are removed, and String.split drops trailing empty
        // pieces.
        if(text.length() < 150){
            mTextArray.add(text);
        }else{
            String[] array = text.split("。");
            for(int index = 0; index < array.length; index++){
                if(array[index].length() < 150){
                    mTextArray.add(array[index]);
                }else{
                    String[] subArray = array[index].split("？");
                    for(int subIndex = 0; subIndex < subArray.length; subIndex++){
                        mTextArray.add(subArray[subIndex]);
                    }

                }
            }
        }
    }
}
