/*
 * Streams recorded audio to an HTTP speech-recognition endpoint as one POST per cached chunk, and
 * reports the results back through an owner service. A dec.start call parses parameters into a
 * URL, a body prefix, a cookie and encrypted scene info, then starts a TransferUploadRunable on a
 * shared thread pool. dec.data and dec.stop calls append AudioMessage chunks to
 * mCachedMessageList, which the runnable drains in order while locking that list. When the chunk
 * marked last succeeds, its recognized text, age and gender go out in an empty final package, and
 * that package's response is delivered as dec.callback.data.final.
 */
package com.tencent.ai.speech.asr;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.ai.speech.sdk.AISpeechService;
import com.tencent.ai.speech.sdk.EventListener;
import com.tencent.ai.speech.utils.AESUtils;
import com.tencent.ai.speech.utils.TasLog;
import com.tencent.ai.speech.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Driven through the same send(key, params, data) interface that it uses to reply; results go to
 * mOwner, because the listener methods below do nothing.
 */
public class AISpeechServiceDecHttp implements AISpeechService {
    /**
     * Pending chunks shared between the caller thread and the upload thread, and every access
     * locks the list itself. The head is removed only after its upload succeeds, so a failed chunk
     * is retried from the head.
     */
    private LinkedList<AudioMessage> mCachedMessageList = new LinkedList<AudioMessage>();
    /**
     * Set by stopDec so that repeated dec.stop calls queue at most one last chunk; parseParams
     * resets it on each start.
     */
    private boolean mIsFinished = false;
    /**
     * Latest KEY_SPEECHING value from dec.data; if it is false when stopping, no last chunk is
     * queued and error 3101 is reported instead.
     */
    private boolean mHasSpeech = false;
    private AISpeechService mOwner = null;

    /**
     * One static pool for all instances; a cached pool runs each new runnable on an idle or new
     * thread, so a later start never waits for an earlier runnable, which is only flagged to stop.
     */
    private static ExecutorService sUploadFixedThreadPool = Executors.newCachedThreadPool();

    public static final String TAG = "AISpeechServiceDecHttp";
    private static final String DEFAULT_APP_ID = "1";
    private static final String DEFAULT_VOICE_LANGUAGE = "0";
    private static final String DEFAULT_SCENE_INFO = "{\"_comminfo\":{\"appid\":\"1\",\"vr_type\":\"1\",\"subid\":\"2\",\"voice_platform\":\"ailab\",\"sdk_version\":\"1.0.1\",\"ip\":\"203.0.113.10\"}}";
    private static final String DEFAULT_TRANSFER_SERVER_URL = "http://voice.example:80/cgi-bin/voicereco";
    private static final String DEFAULT_URL_JOINT_STRING = "?cmd=6&vocab_id=md5";
    /**
     * Sent as the Cookie header on every request unless key_asr_request_cookie overrides it.
     */
    private static final String DEFAULT_REQUEST_COOKIE = "kt_login=qq;vuserid=;vusession=;appid=<APP_ID>;oauth_consumer_key=<APP_ID>;openid=<OPENID>;access_token=<ACCESS_TOKEN>;kt_userid=<USER_ID>;main_login=qq;kt_license_account=<LICENSE_ACCOUNT>;kt_nick_name=<NICK_NAME>;kt_login_support=qq,wx;kt_boss_channel=tx_cibn;old_main_login=;old_openid=;old_vuserid=;pic_level=0";
    private static final String DEFAULT_ENCODE_MODE = "1";
    private Context mContext;
    private String mUploadUrl = null;
    private String mVoiceId = "";
    private String mAppId = "";
    private String mVoiceLanguage = DEFAULT_VOICE_LANGUAGE;
    private String mSceneInfo = "";
    /**
     * AESUtils-encrypted bytes of mSceneInfo; when non-empty they are written into the body in
     * place of the plain scene text.
     */
    private byte[] mSceneEncrypt = null;
    /**
     * Scene info set by dec.update.params; it is used only for the final NLU package, and only
     * when it is non-empty.
     */
    private String mFinalSceneInfo = "";
    private byte[] mFinalSceneEncrypt = null;
    /**
     * Body fields built once per start; each request appends timestamp, seq, len and end to them.
     */
    private String mHttpBodyJoint = null;
    /**
     * Text parsed from the last audio chunk's response, URL-encoded into the voice_text of the
     * final request.
     */
    private String mFinalVoiceText = "";
    private String mCookies = "";

    /**
     * -1 means not returned; other values are added as age= and gender= to the final request's URL
     * only.
     */
    private int mAge = -1;
    private int mGender = -1;

    private TransferUploadRunable mUploadRunable = null;
    /**
     * One-character strings of bytes 0 and 3, used to delimit the text header inside each request
     * body.
     */
    private String mByte00;//默认分割
    private String mByte3;//默认分割

    /**
     * A single byte below 0x80 decodes to the character of the same value in ASCII-compatible
     * default charsets, so each string is exactly one control character.
     */
    public AISpeechServiceDecHttp(Context context) {
        mContext = context;
        byte[] byte00 = {0};//默认分割
        mByte00 = new String(byte00);//默认分割
        byte[] byte3 = {3};//默认分割
        mByte3 = new String(byte3);//默认分割
    }

    public void setOwner(AISpeechService owner) {
        mOwner = owner;
    }

    /**
     * Events are dropped silently until setOwner has been called.
     */
    public void sendToOwner(String key, HashMap params, byte[] data) {
        if (mOwner != null) {
            mOwner.send(key, params, data);
        }
    }

    @Override
    public void send(String key, HashMap params, byte[] data) {
        // Keys match case-insensitively, and unknown keys are ignored; key must not be null.
        if (key.equalsIgnoreCase("dec.start")) {
            startDec(params);
        } else if (key.equalsIgnoreCase("dec.stop")) {
            stopDec(params, data);
        } else if (key.equalsIgnoreCase("dec.cancel")) {
            cancelDec();
        } else if (key.equalsIgnoreCase("dec.data")) {
            dataDec(params, data);
        } else if (key.equalsIgnoreCase("dec.update.params")) {
            updateParams(params);
        }
    }

    @Override
    public void registerListener(EventListener eventListener) {

    }

    @Override
    public void unregisterListener() {

    }

    /**
     * Parsing must come first, because setupConnection checks mUploadUrl and the new runnable
     * reads the fields that parseParams sets.
     */
    private void startDec(HashMap params) {
        parseParams(params);
        setupConnection();
    }

    /**
     * The do/while(false) lets the mIsFinished check skip the rest with break.
     */
    private void stopDec(HashMap params, byte[] data) {
        do {
            if (mIsFinished) {
                break;
            }
            if (mHasSpeech) {
                // KEY_SOURCE_DATA_LENGTH must hold an Integer; a missing value unboxes null and
                // throws.
                int dataLenghth = (int) params.get("KEY_SOURCE_DATA_LENGTH");
                AudioMessage msg = new AudioMessage(data, dataLenghth);
                // A last chunk makes the runnable queue the NLU package behind it and add
                // voice_data_end=1 to its URL.
                msg.mIsLast = true;
                synchronized (mCachedMessageList) {
                    mCachedMessageList.add(msg);
                }
            } else {
                sendToOwner("dec.callback.error",
                        Utility.errorInfoToMap(3101),
                        null);
            }
            // Marked finished even after the error path, so that later stop calls do nothing.
            mIsFinished = true;
        } while (false);
    }

    /**
     * Only sets the flag; the runnable checks it at the top of its loop, so a request already in
     * progress completes first, and the queue is left as it is.
     */
    private void cancelDec() {
        if (mUploadRunable != null) {
            mUploadRunable.stopThread();
        }
    }

    private void dataDec(HashMap params, byte[] data) {
        try {
            // If KEY_SPEECHING is missing, the null unboxing throws here and is caught, so
            // mHasSpeech keeps its previous value.
            mHasSpeech = (boolean) params.get("KEY_SPEECHING");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null or empty chunks are not queued, but the speech flag above is still updated.
        if ((data != null) && (data.length != 0)) {
            int dataLenghth = (int) params.get("KEY_SOURCE_DATA_LENGTH");
            AudioMessage msg = new AudioMessage(data, dataLenghth);
            synchronized (mCachedMessageList) {
                mCachedMessageList.add(msg);
            }
        }
    }

    /**
     * Cleared first so that an update without the key removes earlier final scene info; an empty
     * value makes the runnable fall back to mSceneInfo.
     */
    private void updateParams(HashMap params) {
        mFinalSceneInfo = ""; //将之前可能非空的场景信息清空
        if (params.containsKey("key_asr_scene_info")) {
            mFinalSceneInfo = (String) params.get("key_asr_scene_info");
        }
        mFinalSceneEncrypt = AESUtils.encrypt(mFinalSceneInfo.getBytes(), "<AES_KEY>");
    }

    /**
     * Resets the per-session state before reading parameters; mVoiceLanguage is not reset, so a
     * start without lan keeps the previous language.
     */
    private void parseParams(HashMap params) {
        mHasSpeech = false;
        mIsFinished = false;
        synchronized (mCachedMessageList) {
            mCachedMessageList.clear();
        }

        mVoiceId = "";
        if (params.containsKey("key_asr_voice_id")) {
            mVoiceId = (String) params.get("key_asr_voice_id");
        }

        mAppId = DEFAULT_APP_ID;
        if (params.containsKey("key_asr_app_id")) {
            mAppId = (String) params.get("key_asr_app_id");
        }

        mCookies = DEFAULT_REQUEST_COOKIE;
        if (params.containsKey("key_asr_request_cookie")) {
            mCookies = (String) params.get("key_asr_request_cookie");
        }

        String baseUrl = DEFAULT_TRANSFER_SERVER_URL;
        if (params.containsKey("key_asr_nlu_server")) {
            baseUrl = (String) params.get("key_asr_nlu_server");
        }

        if (params.containsKey("lan")) {
            mVoiceLanguage = (String) params.get("lan");
        }

        mSceneInfo = DEFAULT_SCENE_INFO;
        if (params.containsKey("key_asr_scene_info")) {
            mSceneInfo = (String) params.get("key_asr_scene_info");
        }
        // Encrypted once per start with the platform default charset; the runnable reuses these
        // bytes for every request.
        mSceneEncrypt = AESUtils.encrypt(mSceneInfo.getBytes(), "<AES_KEY>");

        //URL拼接
        if (params.containsKey("key_asr_url_joint")) {
            // cmd and vocab_id default to 6 and md5, and scene_len is skipped because the runnable
            // appends its own. For example, {cmd:"7", foo:"a b"} gives
            // base?cmd=7&vocab_id=md5&appid=...&voice_id=...&lan=0&foo=a+b.
            HashMap<String, String> urlParams = (HashMap<String, String>) params.get("key_asr_url_joint");

            String cmd = "6";
            if (urlParams.containsKey("cmd")) {
                cmd = urlParams.get("cmd");
            }

            String vocab_id = "md5";
            if (urlParams.containsKey("vocab_id")) {
                vocab_id = urlParams.get("vocab_id");
            }

            mUploadUrl = baseUrl
                    + "?cmd=" + cmd
                    + "&vocab_id=" + vocab_id
                    + "&appid=" + encodeUrlValue(mAppId)
                    + "&voice_id=" + encodeUrlValue(mVoiceId)
                    + "&lan=" + mVoiceLanguage;

            // Extra pairs follow HashMap iteration order and have their values URL-encoded; cmd,
            // vocab_id and lan are appended without encoding.
            for (String key : urlParams.keySet()) {
                if ("cmd".equals(key) || "vocab_id".equals(key) || "scene_len".equals(key)) {
                    continue;
                }
                String value = urlParams.get(key);
                mUploadUrl += "&" + key + "=" + encodeUrlValue(value);
            }
        } else { //默认URL拼接
            // Without custom URL parameters, the fixed values match DEFAULT_URL_JOINT_STRING.
            mUploadUrl = baseUrl
                    + "?cmd=6"
                    + "&vocab_id=md5"
                    + "&appid=" + encodeUrlValue(mAppId)
                    + "&voice_id=" + encodeUrlValue(mVoiceId)
                    + "&lan=" + mVoiceLanguage;
        }


        //Http Body拼接
        if (params.containsKey("key_asr_http_body_joint")) {
            // Four known keys have defaults; the encode type is read from key_asr_encode_type but
            // sent as voice_encode_type.
            HashMap<String, String> httpBodyParams = (HashMap<String, String>) params.get("key_asr_http_body_joint");

            String voice_encode_type = DEFAULT_ENCODE_MODE; //语音编码格式
            if(httpBodyParams.containsKey("key_asr_encode_type")) {
                voice_encode_type = httpBodyParams.get("key_asr_encode_type");
            }

            String vr_domain = "10";
            if(httpBodyParams.containsKey("vr_domain")) {
                vr_domain = httpBodyParams.get("vr_domain");
            }

            String max_result_count = "1";
            if(httpBodyParams.containsKey("max_result_count")) {
                max_result_count = httpBodyParams.get("max_result_count");
            }

            String result_type = "5";
            if(httpBodyParams.containsKey("result_type")) {
                result_type = httpBodyParams.get("result_type");
            }
            // Sample rate, bit depth and file type are always sent as 16000, 16 and 1, whatever
            // the caller passes.
            mHttpBodyJoint = "&appid=" + mAppId
                    + "&vr_domain=" + vr_domain
                    + "&max_result_count=" + max_result_count
                    + "&samples_per_sec=16000"
                    + "&bits_per_sample=16"
                    + "&voice_file_type=1"
                    + "&voice_encode_type=" + voice_encode_type
                    + "&result_type=" + result_type;

            // The remaining pairs are appended without URL encoding, in map iteration order; for
            // example, {vr_domain:"20", x:"y"} ends the body with
            // ...&vr_domain=20...&result_type=5&x=y.
            for (String key : httpBodyParams.keySet()) {
                if ("key_asr_encode_type".equals(key) 
                  || "vr_domain".equals(key) 
                  || "max_result_count".equals(key) 
                  || "result_type".equals(key)) {
                    continue;
                }
                String value = httpBodyParams.get(key);
                mHttpBodyJoint += "&" + key + "=" + value;
            }
        } else { //默认Http Body拼接
            mHttpBodyJoint = "&appid=" + mAppId
                    + "&vr_domain=10"
                    + "&max_result_count=1"
                    + "&samples_per_sec=16000"
                    + "&bits_per_sample=16"
                    + "&voice_file_type=1"
                    + "&voice_encode_type=1"
                    + "&result_type=5";
        }
    }

    /**
     * Spaces become '+', and reserved characters become %XX; if encoding throws, the raw value is
     * returned.
     */
    private static String encodeUrlValue(String value) {
        try {
            return URLEncoder.encode(value, "utf-8");
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * The network is checked before the URL. On success, any earlier runnable is flagged to stop,
     * and started is reported at once, before any request has been made.
     */
    private void setupConnection() {
        if (!Utility.isNetworkConnected(mContext)) {
            sendToOwner("dec.callback.error",
                    Utility.errorInfoToMap(2100),
                    null);
        } else if ((mUploadUrl == null) || mUploadUrl.isEmpty()) {
            sendToOwner("dec.callback.error",
                    Utility.errorInfoToMap(5004),
                    null);
        } else {
            TasLog.LOGD(TAG, "mUploadUrl : " + mUploadUrl);
            if (mUploadRunable != null) {
                mUploadRunable.stopThread();
            }
            mUploadRunable = new TransferUploadRunable();
            sUploadFixedThreadPool.execute(mUploadRunable);
            sendToOwner("dec.callback.started", null, null);
        }
    }

    /**
     * Each loop pass peeks at the head chunk, waits 5 ms if there is none, builds the header and
     * URL, and POSTs scene, header and audio. The head is removed only on success, and failures
     * are counted per phase and retried.
     */
    private class TransferUploadRunable implements Runnable {
        /**
         * A failure counter must exceed this value to give up, so the second consecutive connect
         * or read failure ends the thread with an error.
         */
        private final int MAX_PACKAGE_RETRY_TIME = 1; //请求串联最大重试次数
        /**
         * Source bytes acknowledged so far, sent as seq; after two chunks of 3200 bytes, the third
         * carries seq=6400.
         */
        private int uploadOffset = 0;
        /**
         * Volatile because stopThread is called from other threads.
         */
        private volatile boolean isThreadStop = false;
        private int connectFailTime = 0;
        private int connectReadFailTime = 0;
        /**
         * Reported in the start_package log so the owner can tell retries from first attempts.
         */
        private boolean isPackageRetry = false;
        @Override
        public void run() {

            while (true) {
                if (isThreadStop) {
                    break;
                }

                AudioMessage audioMessage;
                synchronized (mCachedMessageList) {
                    // Peek rather than poll, so the chunk stays queued until its upload succeeds.
                    audioMessage = mCachedMessageList.peekFirst();
                    // Once the last audio chunk reaches the head, an empty NLU package is queued
                    // behind it to carry the recognized text with end=1.
                    if (audioMessage != null && audioMessage.mIsLast) {
                        AudioMessage nluMsg = new AudioMessage(new byte[0], 0);
                        nluMsg.mIsNluPackage = true;
                        mCachedMessageList.add(nluMsg);//添加一个没用的空包. 结束状态
                    }
                }
                if (audioMessage == null) {
                    try {
                        // Polls every 5 ms while the queue is empty, until data arrives or the
                        // stop flag is set.
                        Thread.sleep(5);
                        continue;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        continue;
                    }
                }

                int dataLength = audioMessage.mSourceDataLength;
                //拼接http body
                //首字节为0x3
                String httpBody = mByte3 + mHttpBodyJoint+ "&timestamp=" + System.currentTimeMillis() + "&seq=" + uploadOffset + "&len=" + dataLength + "&end=" + (audioMessage.mIsNluPackage ? 1 : 0) + mByte00;//默认分割

                //初始化http connection
                String finalVoiceText = "";
                try {
                    // If the text cannot be encoded, the thread ends with error 5006.
                    finalVoiceText = URLEncoder.encode(mFinalVoiceText, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                    sendToOwner("dec.callback.error",
                            Utility.errorInfoToMap(5006),
                            null);
                    return;
                }
                String ageAndGenderStr = "";

                // Age and gender from the last chunk's response are sent only with the NLU
                // package.
                if (audioMessage.mIsNluPackage) {
                    ageAndGenderStr = (mAge == -1 ? "" : ("&age=" + mAge))
                            + (mGender == -1 ? "" : ("&gender=" + mGender));
                }

                // The last audio chunk gets voice_data_end=1&voice_end=0, the NLU package gets
                // voice_end=1&voice_text=..., and every other chunk gets voice_end=0.
                String url = mUploadUrl
                        + (audioMessage.mIsLast ? "&voice_data_end=1" : "")
                        + (audioMessage.mIsNluPackage ? ("&voice_end=1&voice_text=" + finalVoiceText) : "&voice_end=0")
                        + ageAndGenderStr;

                // Content-Length must equal audio plus scene plus header bytes, because those
                // three pieces are written below in the same form.
                int contentLength = audioMessage.mData.length;

                byte[] actualSceenBuf = null;
                String actualSceneInfo = "";
                // The final scene info replaces the start scene only for the NLU package, and only
                // when it is non-empty.
                if (audioMessage.mIsNluPackage && !TextUtils.isEmpty(mFinalSceneInfo)) {
                    TasLog.LOGD(TAG, "last ok");
                    actualSceneInfo = mFinalSceneInfo;
                    actualSceenBuf = mFinalSceneEncrypt;
                } else {
                    actualSceneInfo = mSceneInfo;
                    actualSceenBuf = mSceneEncrypt;
                }
                // scene_len always gives the plain scene length; scene_after_len is added only
                // when encrypted bytes are sent, so the server can split the body.
                if ((actualSceenBuf != null) && (actualSceenBuf.length != 0)) { //对场景信息进行了加密
                    contentLength += actualSceenBuf.length
                            + httpBody.getBytes().length;
                    url += "&scene_len=" + actualSceneInfo.getBytes().length
                            + "&scene_after_len=" + actualSceenBuf.length;
                } else {
                    contentLength += actualSceneInfo.getBytes().length
                            + httpBody.getBytes().length;
                    url += "&scene_len=" + actualSceneInfo.getBytes().length;
                }

                TasLog.LOGD(TAG, "TransferUploadThread connect before url = " + url);

                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                } catch (Exception e) {
                    e.printStackTrace();
                    sendToOwner("dec.callback.error",
                            Utility.errorInfoToMap(5004),
                            null);
                    return;
                }

                if (connection != null) {
                    HashMap map = new HashMap();
                    map.put("log_tag", "start_package");
                    map.put("package_size", contentLength);
                    map.put("is_retry", isPackageRetry);
                    sendToOwner("dec.callback.log.package", map, null);
                    OutputStream os = null;
                    try {
                        if(audioMessage.mIsNluPackage){
                            connection.setConnectTimeout(5000);
                            connection.setReadTimeout(5000);
                        }else {
                            connection.setConnectTimeout(5000);
                            connection.setReadTimeout(5000);
                        }
                        connection.setRequestMethod("POST");
                        connection.setRequestProperty("Content-Type", "application/octet-stream");
                        connection.setRequestProperty("Content-Length", contentLength + "");
                        connection.setRequestProperty("Cookie", mCookies);
                        connection.setDoInput(true);
                        connection.setDoOutput(true);
                        // Failures up to connect are counted apart from write and read failures,
                        // in connectFailTime.
                        connection.connect();
                    } catch (Exception e) {
                        e.printStackTrace();
                        connectFailTime += 1;
                        isPackageRetry = true;
                        //输出包日志
                        HashMap mapEnd = new HashMap();
                        mapEnd.put("log_tag", "end_package");
                        mapEnd.put("response", "");
                        mapEnd.put("is_end", audioMessage.mIsNluPackage);
                        mapEnd.putAll(Utility.errorInfoToMap(1001));
                        sendToOwner("dec.callback.log.package", mapEnd, null);

                        // On the second consecutive connect failure the thread ends, with 1007 for
                        // the NLU package and 1001 otherwise.
                        if (connectFailTime > MAX_PACKAGE_RETRY_TIME) {
                            if (audioMessage.mIsNluPackage) {
                                sendToOwner("dec.callback.error",
                                        Utility.errorInfoToMap(1007),
                                        null);
                                return;
                            }
                            sendToOwner("dec.callback.error",
                                    Utility.errorInfoToMap(1001),
                                    null);
                            return;
                        }
                        // Loops again with the same head, so the same chunk is retried.
                        continue;
                    }

                    try {
                        os = connection.getOutputStream();
                        // The write order of scene, header and audio matches the contentLength
                        // computed above.
                        if ((actualSceenBuf != null) && (actualSceenBuf.length != 0)) {
                            os.write(actualSceenBuf);
                        } else {
                            os.write(actualSceneInfo.getBytes());
                        }
                        os.write(httpBody.getBytes());
                        os.write(audioMessage.mData);

                        os.flush();
                        os.close();
                        os = null;
                        // The stream is closed before the response is read; a non-200 code or an
                        // empty body is thrown so that the catch below counts it as a read
                        // failure.
                        int responseCode = connection.getResponseCode();

                        InputStream responseStream = connection.getInputStream();
                        String responseStr = Utility.convertStreamToString(responseStream);

                        if (responseCode != 200) {
                            throw new Exception("voice responseCode is not 200");
                        }

                        if (TextUtils.isEmpty(responseStr)) {
                            throw new Exception("voice package request response is null!");
                        }

                        //输出包请求重试成功，所有变量还原
                        connectFailTime = 0;
                        connectReadFailTime = 0;
                        isPackageRetry = false;
                        HashMap nluInfoMap = new HashMap();
                        nluInfoMap.put("result", responseStr);

                        TasLog.LOGD(TAG, "responseStr = " + responseStr);

                        //输出包日志
                        HashMap mapSuccess = new HashMap();
                        mapSuccess.put("log_tag", "end_package");
                        mapSuccess.put("response", responseStr);
                        mapSuccess.put("is_end", audioMessage.mIsNluPackage);
                        mapSuccess.putAll(Utility.errorInfoToMap(0));
                        sendToOwner("dec.callback.log.package", mapSuccess, null);

                        if (audioMessage.mIsNluPackage) {
                            sendToOwner("dec.callback.data.final", nluInfoMap, null);
                            // The final response ends the loop at the next check; the NLU package
                            // is not removed from the queue.
                            stopThread();
                        } else {
                            sendToOwner("dec.callback.data.partial", nluInfoMap, null);

                            if (audioMessage.mIsLast) {
                                // Reads res.sentences[0].text; if any part is missing, the
                                // exception goes to the catch below and the chunk is retried.
                                JSONObject resultJson = new JSONObject(responseStr);
                                mFinalVoiceText = resultJson.optJSONObject("res").optJSONArray("sentences").getJSONObject(0).optString("text");
                                mAge = resultJson.optInt("age", -1);
                                mGender = resultJson.optInt("gender", -1);
                                // Blank recognized text reports 5007 and leaves the loop without
                                // removing the head or sending the NLU package.
                                if (TextUtils.isEmpty(mFinalVoiceText.trim())) {
                                    sendToOwner("dec.callback.error",
                                            Utility.errorInfoToMap(5007),
                                            null);
                                    break;
                                }
                            }

                            // Removal and the seq advance happen together under the lock, so seq
                            // always matches the bytes already acknowledged.
                            synchronized (mCachedMessageList) {
                                mCachedMessageList.removeFirst();
                                uploadOffset += dataLength;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // After a single read failure, the loop falls through and retries the same
                        // head; a second consecutive failure ends the thread with 1008 or 1002.
                        connectReadFailTime += 1;
                        isPackageRetry = true;
                        //输出包日志
                        HashMap mapRead = new HashMap();
                        mapRead.put("log_tag", "end_package");
                        mapRead.put("response", "");
                        mapRead.put("is_end", audioMessage.mIsNluPackage);
                        mapRead.putAll(Utility.errorInfoToMap(1002));
                        sendToOwner("dec.callback.log.package", mapRead, null);

                        if (connectReadFailTime > MAX_PACKAGE_RETRY_TIME) {
                            if (audioMessage.mIsNluPackage) {
                                sendToOwner("dec.callback.error",
                                        Utility.errorInfoToMap(1008),
                                        null);
                                return;
                            }
                            sendToOwner("dec.callback.error",
                                    Utility.errorInfoToMap(1002),
                                    null);
                            return;
                        }
                    } finally {
                        // Closes the stream if a write failed before the normal close set os to
                        // null.
                        if (os != null) {
                            try {
                                os.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                } else {
                    // Reached only if openConnection returned null; reported like a bad URL.
                    sendToOwner("dec.callback.error",
                            Utility.errorInfoToMap(5004),
                            null);
                    return;
                }
            }
        }

        /**
         * Only sets the flag; the loop ends at its next check.
         */
        public void stopThread() {
            isThreadStop = true;
        }
    }

    /**
     * One queued request; mSourceDataLength comes from the caller and may differ from
     * mData.length, because it drives len and the seq step.
     */
    private class AudioMessage {
        public byte[] mData;
        public int mSourceDataLength = 0;
        /**
         * Set only by stopDec on the final audio chunk.
         */
        public boolean mIsLast = false; // last = end
        /**
         * Marks the empty trailing request that sends the recognized text and receives the final
         * result.
         */
        public boolean mIsNluPackage = false;

        public AudioMessage(byte[] data, int length) {
            mData = data;
            mSourceDataLength = length;
        }
    }
}
