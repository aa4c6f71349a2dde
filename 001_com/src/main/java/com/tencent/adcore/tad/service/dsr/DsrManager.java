/*
 * Drives voice recognition for ads through one shared instance. It reads tuning values and app
 * credentials from AdCoreConfig, fetches an access token, records audio and sends it for
 * recognition through DsrServerProxy. Network results come back through the NetworkCallback
 * methods. A usual order is startAuth, setCallback, prepareRecorder, startRecord, then stopRecord,
 * which hands the bytes to the callback's onRecordSuccess; sendRecognize takes such a config and
 * bytes and posts them with the token. Auth state, token and expiry are shared by startAuth,
 * updateAccessToken and onSendSuccess. Audio goes through a pipe or a file, as the Strategy
 * setting chooses.
 */
package com.tencent.adcore.tad.service.dsr;

import android.media.MediaRecorder;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.tencent.adcore.report.AdCoreReporter;
import com.tencent.adcore.service.AdCoreConfig;
import com.tencent.adcore.tad.core.network.BaseRequest2;
import com.tencent.adcore.tad.core.network.NetworkCallback;
import com.tencent.adcore.tad.core.network.NetworkManager2;
import com.tencent.adcore.tad.serverproxy.DsrServerProxy;
import com.tencent.adcore.tad.serverproxy.DsrServerProxy.Sentence;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.AudioRecorder;
import com.tencent.adcore.utility.AudioRecorder.RecordConfig;
import com.tencent.adcore.utility.StorageUtil;
import com.tencent.adcore.utility.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class DsrManager implements NetworkCallback {
	private String mSecret;

	public final static String VOICE_ERROR_PREFIX = "voice error: ";
	public final static String H5_RECORD_DIR = "h5_record";
	public final static String SEPARATOR = File.separator;

	/**
	 * AUTHORING makes startAuth send nothing; only AUTHOR_FAILED, or AUTHORED with an expired
	 * token, starts a new request.
	 */
	private enum AuthorStatus {
		AUTHORING, // authorizing
		AUTHOR_FAILED, // authorization failed
		AUTHORED
		// authorization is OK
	}

	/** 用于保存当前状态信息 **/
	public enum DsrStatus {
		PREPARING, // preparing audio
		RECORDING, // recording audio
		THINKING, // recognize
		SUCCESS, // recognize is OK
		FAILED
		// recognize is failed
	}

	/** 录音配置信息列表 **/
	public enum DsrConfigKeys {
		Strategy, // pipe or file
		LongClick,
		VolumeFreq,
		VolumeLayers, // layer count
		StartColor, // a r g b
		EndColor, // a r g b
		BackColor, // a r g b
		dealyAuth,
		HideDetail, FuzzyMatch, SafeExpired
	}

	private String mStrategy;
	private int mLongClickMillis;
	private int mVolumeFreq;
	private int mVolumeLayers;
	private int mStartColor;
	private int mEndColor;
	private int mBackColor;
	private boolean mDelayAuth;
	private boolean mHideDetail;
	private boolean mFuzzyMatch;
	private long mSafeExpired;

	private String mAppId;
	private String mToken = "";
	/**
	 * Token lifetime in seconds: -1 until a token arrives, 7200 when set by updateAccessToken,
	 * otherwise the server's expires-in value.
	 */
	private long mExpiredSeconds = -1;

	/**
	 * Wall-clock millis when the token arrived; startAuth combines it with mExpiredSeconds and
	 * mSafeExpired to decide expiry.
	 */
	private long mAuthorizedTime = -1; // record authored time
	private AuthorStatus mAuthorStatus = AuthorStatus.AUTHOR_FAILED;

	InputStream mInputStream;
	ParcelFileDescriptor mReadFd;
	ParcelFileDescriptor mWriteFd;

	private AudioRecorder mRecorder;
	private RecordConfig mRecordConfig;

	RecordCallback mCallback;
	private Timer mTimer;

	private long mAuthStartTime;
	private long mAuthCostTime;
	private int mErrorCode;
	/**
	 * Built when the class loads, so the tuning options are read once at that point; only empty
	 * credentials are re-read later, by startAuth.
	 */
	private static DsrManager INSTANCE = new DsrManager();

	/**
	 * Set by cancel and markCancelled, cleared by startAuth, prepareRecorder and setCallback;
	 * while set, record and recognize callbacks are skipped.
	 */
	boolean mRecordCancelled = false;

	private ArrayList<Sentence> mResults = new ArrayList<Sentence>();
	private DsrServerProxy mServerProxy;
	 
	
	/**** load the credentials ****/
	private void loadCredentials() {
		String configStrs = AdCoreConfig.getInstance().getVoiceAdAppKeys();
		// Needs exactly "appid,secret". Any other field count returns and leaves the old values in
		// place; for example "a,b,c" splits into three fields and changes nothing.
		String[] credentials = configStrs.split(",");
		if (credentials == null || credentials.length != 2) {
			return;
		}
		/** app_id_secret_key 配置项说明 ： **/
		/** app_id和secret_key 以 "," 为分割符，仅包含两个字段即可 **/
		mAppId = credentials[0];
		mSecret = credentials[1];
	}

	private DsrManager() {
		mServerProxy = new DsrServerProxy(NetworkManager2.getInstance(), this);
		
		loadCredentials();
		JSONObject json = new JSONObject();
		// Empty or unparsable config leaves the empty object, so every option below takes its
		// default.
		if (!TextUtils.isEmpty(AdCoreConfig.getInstance().getVoiceAdConfigs())) {
			try {
				json = new JSONObject(AdCoreConfig.getInstance()
						.getVoiceAdConfigs());
			} catch (JSONException e) {
				LogUtil.e(this.getClass().getName(), e);
			}
		}

		mStrategy = json.optString(DsrConfigKeys.Strategy.name(), "pipe");
		mLongClickMillis = json.optInt(DsrConfigKeys.LongClick.name(), 120); 
		mVolumeFreq = json.optInt(DsrConfigKeys.VolumeFreq.name(), 100); 
		mVolumeLayers = json.optInt(DsrConfigKeys.VolumeLayers.name(), 4); 
		mStartColor = json.optInt(DsrConfigKeys.StartColor.name(), 0xd8ff7000);  
		mEndColor = json.optInt(DsrConfigKeys.EndColor.name(), 0x4cff7000);  
		mBackColor = json.optInt(DsrConfigKeys.BackColor.name(), 0x99000000);  
		mDelayAuth = json.optBoolean(DsrConfigKeys.dealyAuth.name(), true); 
		mHideDetail = json.optBoolean(DsrConfigKeys.HideDetail.name(), false); 
		mFuzzyMatch = json.optBoolean(DsrConfigKeys.FuzzyMatch.name(), false); 
		// Default 6,600,000 ms (110 minutes) is subtracted from the token lifetime so the token is
		// renewed well before the server expires it.
		mSafeExpired = json.optLong(DsrConfigKeys.SafeExpired.name(), 1000 * 60
				* 110); 
	}

	public static DsrManager getInstance() {

		return INSTANCE;
	}

	public int getLongClickMillis() {
		return mLongClickMillis;

	}

	public int getVolumeLayers() {
		return mVolumeLayers;

	}

	public int getStartColor() {
		return mStartColor;

	}

	public int getEndColor() {
		return mEndColor; 
	}

	public int getBackColor() {
		return mBackColor; 
	}

	public boolean isDelayAuth() {
		return mDelayAuth; 
	}

	public boolean isHideDetail() {
		return mHideDetail; 
	}

	public boolean isFuzzyMatch() {
		return mFuzzyMatch; 
	}

	public void startAuth() {
		mRecordCancelled = false;
		LogUtil.d(this.getClass().getName(), "prepare record:" +
						"startAuth:" +
						"lastTime[" + mAuthorizedTime + "]" + 
						"currentTime[" + System.currentTimeMillis() + "]" + 
						"expiredTime[" + mExpiredSeconds + "]" +
						"con_safeExpired[" + mSafeExpired + "]" +
						"authorStatus[" + mAuthorStatus.name() + "]" +
						"appid[" + mAppId + "]" +
						"secret[" + (TextUtils.isEmpty(mSecret) ? "" : "***") + "]" + 
						"token[" + (TextUtils.isEmpty(mToken) ? "" : "***") + "]");
		// Example: a 7200 s token received at T gives T + 7,200,000 − 6,600,000, so it counts as
		// expired from T + 600,000 ms, ten minutes after it arrived.
		boolean isExpired = System.currentTimeMillis() >= (mAuthorizedTime + 1000
				* mExpiredSeconds - mSafeExpired);
		// && binds tighter than ||, so a request starts in three cases: when SafeExpired is 0,
		// which means every call, after a failure, or when an authorized token has expired.
		if (mSafeExpired == 0L
				|| mAuthorStatus == AuthorStatus.AUTHOR_FAILED
				|| mAuthorStatus == AuthorStatus.AUTHORED
				&& isExpired) {
			if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mSecret)) {
				// Credentials missing at construction are retried here from the current config.
				loadCredentials(); 
			}

			if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mSecret)) {
				mAuthorStatus = AuthorStatus.AUTHOR_FAILED; 
				return;
			}
			// Set before the request so further calls while it is in flight do not send another
			// one.
			mAuthorStatus = AuthorStatus.AUTHORING;

			// start authorization
			mAuthStartTime = System.currentTimeMillis();
			mServerProxy.requestAccessToken(mAppId, mSecret);
		}
	}

	public boolean isAuthorized() {
		return mAuthorStatus == AuthorStatus.AUTHORED; 
	}

	public void prepareRecorder() {
		// prepare recorder
		mRecordCancelled = false;
		LogUtil.d(this.getClass().getName(), "prepare record:" + "isNull:"
				+ String.valueOf(mRecorder == null));
		// A new recorder replaces the field before setupOutput runs, which matters because pipe
		// mode synchronizes on mRecorder.
		mRecorder = new AudioRecorder();
		mRecordConfig = new RecordConfig();
		setupOutput(mRecordConfig);
		try {
			// RAW_AMR is looked up by reflection and used when the platform defines it; otherwise
			// AMR_NB is used.
			Field field = MediaRecorder.OutputFormat.class.getField("RAW_AMR");
			mRecordConfig.outputFormat = field.getInt(null);
		} catch (Exception e) {
			// fall back to AMR_NB when RAW_AMR is not available
			mRecordConfig.outputFormat = MediaRecorder.OutputFormat.AMR_NB;
		}

		// AudioRecorder always records from MediaRecorder.AudioSource.MIC.
		// The same rate is sent as samples_per_sec in the recognize metadata.
		mRecordConfig.samplingRate = 8000; /* amr at 8k Hz */
		// maxDuration takes the VolumeFreq setting, 100 by default.
		mRecordConfig.maxDuration = mVolumeFreq;

		try {
			// The first start passes the config and no volume callback; startRecord later calls
			// startWithConfig again with a null config.
			mRecorder.startWithConfig(mRecordConfig, null, false);
		} catch (Exception ex) {
			LogUtil.e(this.getClass().getName(), ex);
		}
	}

	/**
	 * Needs prepareRecorder first, since it uses the recorder made there. On failure the recorder
	 * is released and onRecordFailed fires unless cancelled; on success a timeout task is
	 * scheduled.
	 */
	public void startRecord(boolean callVolume) { 
		LogUtil.d(this.getClass().getName(), "start record");
		// recording
		try {
			VolumeCallback callback = null; 
			if (callVolume) {
				callback = new VolumeCallback(this);
			}
			mRecorder.startWithConfig(null, callback, true);
		} catch (Exception e) {
			releaseRecorder();
			if (mCallback != null && !mRecordCancelled) {
				mCallback.onRecordFailed(
						"", "record error:"
								+ e.getMessage());
			}
			return;
		}

		mTimer = new Timer();
		RecordTimeoutTask task = new RecordTimeoutTask(this);
		// RecordTimeoutTask runs after 10,000 ms; stopRecord cancels this timer, and a null timer
		// there makes stopRecord return at once.
		mTimer.schedule(task, 1000 * 10);
	}

    /**
     * The reply comes back through onSendSuccess, onSendFailure or onSendError with url "dsr";
     * voice_len is the audio length in bytes.
     */
    public void sendRecognize(RecordConfig config, byte[] audioRecord) {
        LogUtil.d(this.getClass().getName(), "start reco:token[" + (TextUtils.isEmpty(mToken) ? "" : "***") + "]");
        byte[] metaRequestBody = null;
        JSONObject json = new JSONObject();
        try {
            json.put("appid", mAppId);
            json.put("voice_len", audioRecord.length);
            json.put("samples_per_sec", config.samplingRate);
            json.put("comp_type", "amr");
            json.put("file_type", "raw");
            json.put("max_result_count", 1);

            metaRequestBody = json.toString().getBytes("UTF-8");
        } catch (Exception e) {
            AdLogger.e(this.getClass().getName(), e.getMessage());
        }

        // If the meta JSON could not be built, nothing is sent and no callback fires.
        if (metaRequestBody != null) {
            // request body: json meta, a zero byte, then the audio data
            byte[] requestStream = new byte[metaRequestBody.length + audioRecord.length + 1];
            byte convent = (byte) 0;
            System.arraycopy(metaRequestBody, 0, requestStream, 0, metaRequestBody.length);
            requestStream[metaRequestBody.length] = convent;
            System.arraycopy(audioRecord, 0, requestStream, metaRequestBody.length + 1, audioRecord.length);
            mServerProxy.requestSentences(mToken, requestStream);
        }
    }

	/**
	 * Returns the last measured token fetch time in ms and resets it to 0, so each cost is
	 * reported once.
	 */
	public long consumeAuthCost() {
		long cost = mAuthCostTime;
		mAuthCostTime = 0;
		return cost;
	}

	/**
	 * Dropping the callback silences later auth, record and recognize callbacks; an auth request
	 * in flight is marked failed so the next startAuth sends a new one.
	 */
	public void cancel() {
		markCancelled();
		mCallback = null;
		if (mAuthorStatus == AuthorStatus.AUTHORING)
			mAuthorStatus = AuthorStatus.AUTHOR_FAILED;
	}

	public void markCancelled() {
		mRecordCancelled = true;
	}

	/**
	 * With convertAudioData false the audio is discarded and the pipe closed; with true it is
	 * collected and handed to onRecordSuccess, or onRecordFailed fires when nothing was captured.
	 */
	public void stopRecord(boolean convertAudioData) {
		LogUtil.d(this.getClass().getName(), "stop record");
		if (mTimer == null)
			return;
		mTimer.cancel();
		mTimer = null;

		byte[] audiosBytes = null;

		// The recorder is stopped before reading so all its output is written before the pipe is
		// drained.
		releaseRecorder();

		RecordConfig config = mRecordConfig;
		mRecordConfig = null;
		if (!convertAudioData) {
			if (mStrategy.equals("pipe")) {
				try {
					mWriteFd.close();
					mInputStream.close();
					mReadFd.close();
				} catch (Exception e) {
					LogUtil.e(this.getClass().getName(), e);
				}
			}
			return;
		}

		if (mStrategy.equals("pipe")) {
			try {
				// Closing this write end is needed for read to return -1 once the buffered audio
				// is drained; with it open the loop could wait for more data.
				mWriteFd.close();

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] b = new byte[1024];
				int n;
				while ((n = mInputStream.read(b, 0, b.length)) != -1) {
					baos.write(b, 0, n);
				}
				baos.flush();
				audiosBytes = baos.toByteArray();
				baos.close();
				mInputStream.close();
				mReadFd.close();
			} catch (Exception e) {
				LogUtil.e(this.getClass().getName(), e);
			}
		} else if (!TextUtils.isEmpty(config.path)) {
			File f = new File(config.path);

			try {
				if (f.exists()) {
					audiosBytes = readFile(config.path);
				}
			} catch (Exception e) {
				LogUtil.e(this.getClass().getName(), e);
			}
		}

		// An empty array counts as failure just like null.
		if (audiosBytes == null || audiosBytes.length <= 0) {
			if (mCallback != null && !mRecordCancelled)
				mCallback.onRecordFailed(
						"", "no record data");
			return;
		}

		if (mCallback != null && !mRecordCancelled) {
			mCallback.onRecordSuccess(config, audiosBytes);
		}
	}

	public byte[] readFile(String filename) {
		try {
			File file = new File(filename);
			FileInputStream f = new FileInputStream(file);
			byte[] bytes = new byte[(int) file.length()];
			try {
				f.read(bytes);
			} catch (Exception e) {
				throw e;
			} finally {
				f.close();
			}
			return bytes;
		} catch (Throwable e) {
			// rethrow lets checked exceptions such as IOException leave this method without a
			// throws clause.
			throw rethrow(e);
		}
	}

	/** Rethrows any throwable without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased at run time, so the original throwable is thrown as it is; the
		// return type only lets callers write throw rethrow(e).
		throw (T) thrown;
	}

	private void releaseRecorder() {
		if (mRecorder != null) {
			mRecorder.stop();
			mRecorder = null;
		}
	}

	public void setCallback(RecordCallback callback) {
		mRecordCancelled = false;
		mCallback = callback;
	}

	/**
	 * @return whether the recording is start.
	 */
	public boolean isRecording() {
		return mRecorder != null && mRecorder.isRecording();
	}

	public boolean isPaused() {
		// True between prepareRecorder and startRecord, when the recorder is prepared but not yet
		// recording.
		return mRecorder != null && mRecorder.isPrepared() && !mRecorder.isRecording();
	}

	private void setupOutput(RecordConfig config) {
		if (mStrategy.equals("pipe")) {
			try {
				ParcelFileDescriptor[] mFileDescriptors;
				// Index 0 is the read end and index 1 the write end; the write end becomes the
				// recorder's output and the read end backs mInputStream.
				mFileDescriptors = ParcelFileDescriptor.createPipe();

				mReadFd = new ParcelFileDescriptor(mFileDescriptors[0]);
				mWriteFd = new ParcelFileDescriptor(mFileDescriptors[1]);

				synchronized (mRecorder) {
					config.fileDescriptor = mWriteFd.getFileDescriptor();
				}

				mInputStream = new ParcelFileDescriptor.AutoCloseInputStream(mReadFd);
			} catch (Exception e) {
				LogUtil.e(this.getClass().getName(), e);
			}
		} else {
			// Without an SD card or a writable directory the path stays empty.
			String strAACPath = "";
			if (StorageUtil.isSDCardExist()) {
				String strFilePath = StorageUtil.getExternalStoragePath()
						+ DsrManager.H5_RECORD_DIR + DsrManager.SEPARATOR;
				File FilePath = new File(strFilePath);
				if (!FilePath.exists()) {
					if (!FilePath.mkdirs()) {
						LogUtil.d(this.getClass().getName(),
								"dsr make path failed:"
										+ FilePath.getAbsolutePath());
					}
				}

				if (FilePath.canWrite()) {
					// The file is named by the current millis with a .aac suffix inside h5_record.
					strAACPath = FilePath.getAbsolutePath()
							+ DsrManager.SEPARATOR + System.currentTimeMillis()
							+ ".aac";
				}
			}

			config.path = strAACPath;
		}
	}

	/**
	 * Sets the token from outside with a fixed 7200 s lifetime and zero auth cost; an empty token
	 * marks auth failed and is reported, and no callback is made here.
	 */
	public void updateAccessToken(String accessToken) {
		mToken = accessToken;

		LogUtil.i(this.getClass().getName(),
				"update access toke:" + (TextUtils.isEmpty(accessToken) ? "" : "***"));
		if (!TextUtils.isEmpty(accessToken)) {
			mAuthorStatus = AuthorStatus.AUTHORED;
			mAuthorizedTime = System.currentTimeMillis();
			mAuthCostTime = 0;
			mExpiredSeconds = 7200;
		} else {
			mAuthorStatus = AuthorStatus.AUTHOR_FAILED;
			AdCoreReporter.getInstance().reportExceptionMessage(
					VOICE_ERROR_PREFIX + "emptytoken");
		}

	}

	@Override
	public void onSendSuccess(BaseRequest2 request, String data) {
		// Auth replies are told apart by the url "dsrAuth"; the lifetime here comes from the
		// server reply, not the fixed 7200 of updateAccessToken.
		if (request.getUrl() == "dsrAuth" && request instanceof DsrServerProxy) { 
			DsrServerProxy authRequest = (DsrServerProxy) request;
			mToken = authRequest.getAccessToken();

			LogUtil.i(this.getClass().getName(), "dsr author finished:"
					+ (TextUtils.isEmpty(mToken) ? "" : "***"));
			if (!TextUtils.isEmpty(mToken)) {
				mAuthorStatus = AuthorStatus.AUTHORED;
				mAuthorizedTime = System.currentTimeMillis();
				mAuthCostTime = mAuthorizedTime - mAuthStartTime;
				mExpiredSeconds = authRequest.getTokenExpiresIn();
			} else {
				mAuthorStatus = AuthorStatus.AUTHOR_FAILED;
				AdCoreReporter.getInstance().reportExceptionMessage(
						VOICE_ERROR_PREFIX + "emptytoken");
			}

			// Auth callbacks ignore the cancel flag and depend only on a callback being set.
			if (mCallback != null)
				mCallback.onAuthorized(mAuthorStatus == AuthorStatus.AUTHORED);
		}

		if (request.getUrl() == "dsr" && request instanceof DsrServerProxy) {
			// DsrResult
			DsrServerProxy recoRequest = (DsrServerProxy) request;
			mErrorCode = recoRequest.getRetCode();
			// The results replace the previous list; a return code of 0 means success and anything
			// else goes to onDsrFailed.
			mResults = recoRequest.getSentences();

			LogUtil.i(this.getClass().getName(), "dsr recognize finished:"
					+ mResults.size());
			if (mCallback != null && !mRecordCancelled) {
				if (mErrorCode == 0)
					mCallback.onDsrFinished(mResults);
				else
					mCallback.onDsrFailed(request.getErrorMessage(),
							request.getResult());
			}
		}
	}
	  
	@Override
	public void onProgress(BaseRequest2 request, byte percentage) {
	}

	@Override
	public void onSendFailure(BaseRequest2 request) {
		// DsrServerProxy keeps the reply's errcode in errorMessage and its errmsg in result.
		LogUtil.i(this.getClass().getName(),
				request.getUrl() + "-dsr transaction error:"
						+ request.getErrorMessage() + "-"
						+ request.getResult());
		if (request.getUrl() == "dsrAuth" && request instanceof DsrServerProxy) {
			mAuthorStatus = AuthorStatus.AUTHOR_FAILED;
			if (mCallback != null)
				mCallback.onAuthorized(false);
			AdCoreReporter.getInstance().reportExceptionMessage(
					VOICE_ERROR_PREFIX + request.getErrorMessage() + "_"
							+ request.getResult());
		}

		// The listed codes force a fresh token: status is set to failed first so startAuth sends a
		// request right away, but only while a callback is set and not cancelled.
		if (request.getUrl() == "dsr" && request instanceof DsrServerProxy) {
			if (mCallback != null && !mRecordCancelled) {
				mCallback.onDsrFailed(request.getErrorMessage(),
						request.getResult());
				// these error codes require a new authorization
				if ("40001".equals(request.getErrorMessage())
						|| "40014".equals(request.getErrorMessage())
						|| "42001".equals(request.getErrorMessage())) {
					mAuthorStatus = AuthorStatus.AUTHOR_FAILED;
					startAuth();
				}
			}
		}
	}

	@Override
	public void onSendError(BaseRequest2 request, byte code, String message) {
		LogUtil.i(this.getClass().getName(), request.getUrl()
				+ ":dsr network error");
		// A network error on the token request marks auth failed, like a server failure, but
		// reports a fixed message.
		if (request.getUrl() == "dsrAuth" && request instanceof DsrServerProxy) {
			mAuthorStatus = AuthorStatus.AUTHOR_FAILED;
			if (mCallback != null)
				mCallback.onAuthorized(false);
			AdCoreReporter.getInstance().reportExceptionMessage(
					VOICE_ERROR_PREFIX + "get token network error");
		}
		if (request.getUrl() == "dsr" && request instanceof DsrServerProxy) {
			if (mCallback != null && !mRecordCancelled)
				mCallback.onDsrFailed(
						"", "recognize network error");
		}
	}

	@Override
	public boolean shouldRetry(BaseRequest2 request) {
		// never retry
		return false;
	}

}
