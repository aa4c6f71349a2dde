/*
 * Measures how fast this device can download video and offers two playback checks on one screen. A
 * download click starts SpeedTestTask. On a background thread it fetches the HLS playlist named by
 * the stored last play URL, picks a random segment from it, saves that segment as test.ts under
 * mPath, and reports live and final KB/s back to the UI, where a resolution is recommended. The
 * player button plays the saved test.ts in the page's VideoView, and the compatibility button
 * plays the last play URL directly. Errors go through sendErrorMsg, which posts to the main looper
 * so worker code can call it, and picks a screen layout by code.
 */
package com.lanvenex.video.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.testvideo.TestVideoLoader;
import com.lanvenex.video.util.CommonUtils;
import com.lanvenex.video.util.value.ValueCastUtil;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.ActivityReleaseHelper;
import app.config5.CommonCfgUtils;
import storage.SharedPrefsPool;
import jq.ColorParser;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测下载速度
 *
 */
public class PlayerTestActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "PlayerTestActivity";

    public Button mDownloadButton;
    public Button mCompatibleButton;
    public Button mPlayerButton;

    public TextView mDownLoadSpeed;
    public TextView mDownLoadError;
    public TextView mDownloadInfo;
    public TextView mDownloadAdvice;

    public VideoView mVideoView;
    public ImageView mImageView;
    public Animation mRotateAnimation;
    private String mDownLoadFolder;
    /**
     * Working folder "<download root>/playerTest". It holds the downloaded playlist and test.ts,
     * and it is deleted as a whole when a speed test fails.
     */
    public String mPath;
    public String testVid;
    public ArrayList<Video> mVideos;

    /**
     * Segment URIs parsed from a playlist. The list is only filled while empty, so later tests in
     * the same activity pick from the first parsed playlist without re-reading the newer playlist
     * files.
     */
    private ArrayList<String> mTsAdrList = new ArrayList();
    /**
     * At most one task runs at a time. downloadM3U8File replaces it only after it has reached
     * FINISHED, because an AsyncTask can be executed only once.
     */
    private SpeedTestTask mDownloadTask ;
    /**
     * Uses the pooled preferences when CommonCfgUtils.isSupportHookSp() is true and the pool
     * returns non-null. Otherwise it falls back to the activity's own getSharedPreferences, so
     * callers never get null from the fallback path. Mode 0 is Context.MODE_PRIVATE.
     */
    public static SharedPreferences getPreferences(PlayerTestActivity activity, String prefsName, int mode) {
        SharedPreferences preferences = null;
        if (CommonCfgUtils.isSupportHookSp()) {
            preferences = SharedPrefsPool.getInstance().obtainPreferences(prefsName, mode, activity.getApplicationContext(), false);
            if (preferences != null) {
                return preferences;
            }
        }

        return activity.getSharedPreferences(prefsName, mode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_test);
        // mPath must be set before any click is handled, because playback, download, cleanup and
        // the playlist file name are all built from it.
        mDownLoadFolder = getDownLoadPath();
        mPath = mDownLoadFolder + "/" + "playerTest";

        initView();
    }

    private void initView() {
        mDownloadButton = findViewById(R.id.btn_down_load);
        mDownloadButton.setOnClickListener(this);
        mCompatibleButton = findViewById(R.id.btn_compatible_test);
        mCompatibleButton.setOnClickListener(this);
        mPlayerButton = findViewById(R.id.btn_player_test);
        mPlayerButton.setOnClickListener(this);
        mDownloadInfo = findViewById(R.id.text_test_info);
        mDownloadAdvice = findViewById(R.id.text_test_advice);
        mDownLoadSpeed = findViewById(R.id.text_test_speed);
        mDownLoadError = findViewById(R.id.text_test_error);
        mVideoView = findViewById(R.id.test_video_view);
        mImageView = findViewById(R.id.test_loading_view);

        mPlayerButton.setVisibility(View.INVISIBLE);
        mDownloadInfo.setVisibility(View.INVISIBLE);
        mDownLoadSpeed.setVisibility(View.INVISIBLE);
        mDownLoadError.setVisibility(View.INVISIBLE);
        mDownloadAdvice.setVisibility(View.INVISIBLE);
        mVideoView.setVisibility(View.INVISIBLE);
        mImageView.setVisibility(View.INVISIBLE);

        // Loading spinner that turns 0 to 359 degrees around its own centre once every 500 ms, at
        // linear speed and without end. playVideo starts it, and the prepared listener stops it.
        mRotateAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        //设置动画持续时间
        mRotateAnimation.setDuration(500);
        //设置重复模式
        mRotateAnimation.setRepeatMode(Animation.RESTART);
        //设置重复次数
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
    }

    /**
     * Chooses where test files go: the external storage root when it is mounted and writable,
     * otherwise the app's internal files directory.
     */
    private String getDownLoadPath() {
        String path = "";
        // The state comes from ColorParser.getExternalStorageState(). Anything other than
        // MEDIA_MOUNTED, or a root that cannot be written, leaves path empty.
        if (Environment.MEDIA_MOUNTED.equals(ColorParser.getExternalStorageState())) {
            File sdCardDir = Environment.getExternalStorageDirectory();
            TVCommonLog.e(TAG, "Environment.MEDIA_MOUNTED :" + sdCardDir.getAbsolutePath()
                    + " R:" + sdCardDir.canRead() + " W:" + sdCardDir.canWrite());
            if (sdCardDir.canWrite()) {
                path = sdCardDir.getAbsolutePath();
            }
        }
        // An empty path here means external storage was not usable, so the internal folder is used
        // and the result is never empty.
        if (TextUtils.isEmpty(path)) {
            path = getFilesDir().getAbsolutePath();
        }
        TVCommonLog.i(TAG, "getDownLoadPath path = " + path);
        return path;
    }

    @Override
    protected void onDestroy() {
        // cancel(true) may interrupt the worker thread mid-download. The task's callbacks also
        // check their weak reference, so they do nothing once the activity is gone.
        if (mDownloadTask != null) {
            mDownloadTask.cancel(true);
        }
        ActivityReleaseHelper.release(TAG,  null, null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The click is reported to the event collector before any branch, so clicks that end in
        // early returns are reported too.
        EventCollector.getInstance().onViewClicked(v);
        if (v.getId() == R.id.btn_down_load) {
            // Without a network neither the playlist nor the segment can be fetched, so the code-0
            // error layout is shown and no task is started.
            if (!isNetworkAvailable()) {
                sendErrorMsg("检测到您的网络连接断开，请确认网络连接", 0);
                return;
            }
            downloadM3U8File();
        } else if (v.getId() == R.id.btn_player_test) {
            // The button stays disabled until the completion listener in playVideo enables it
            // again.
            mPlayerButton.setEnabled(false);
            String url = getTsFile();
            playVideo(url, false);
        } else if (v.getId() == R.id.btn_compatible_test) {
            if (!isNetworkAvailable()) {
                sendErrorMsg("检测到您的网络连接断开，请确认网络连接", 0);
                return;
            }
            playCompatibleVideo();
        }
    }

   /**
    * Age limit for the stored last play record: 6 * 60 * 60 * 1000 = 21,600,000 ms, or six hours.
    * Both playCompatibleVideo and getHLSFile check against it.
    */
   private  static long LAST_PLAY_INTERFACE = 6 * 60 * 60 * 1000L;

    /**
     * Plays the last play URL as read through DeviceHelper, rather than from the preferences file
     * that getHLSFile reads. It shows the code-3 layout when there is no record or the record is
     * too old.
     */
    private void playCompatibleVideo() {
        // 读取最后一次播放地址，播放记录过期则提示重新打开视频
        String lastPlayUrl = DeviceHelper.getStringForKey("last_play_url", "");
        // A missing time falls back to "0", which parses to 0, so the age equals the current epoch
        // time and the record is treated as expired.
        long lastPlayTime = ValueCastUtil.parseLong(DeviceHelper.getStringForKey("last_play_time", "0"));
        TVCommonLog.i(TAG, "playCompatibleVideo playUrl=" + lastPlayUrl + " lastPlayTime=" + lastPlayTime);
        if (TextUtils.isEmpty(lastPlayUrl)) {
            sendErrorMsg("暂无播放记录，请您打开一部视频，稍后再试", 3);
            return;
        }

        long previousTime = System.currentTimeMillis();
        // This check uses >=, while getHLSFile uses >. A record exactly 21,600,000 ms old is
        // rejected here but accepted there.
        if (previousTime - lastPlayTime >= LAST_PLAY_INTERFACE) {
            sendErrorMsg("播放记录已过期，请您重新打开一部视频，稍后再试", 3);
            return;
        }
        mCompatibleButton.setEnabled(false);
        playVideo(lastPlayUrl, false);

    }

    public String getTsFileName() {
        return "test.ts";
    }

    /**
     * Gives the same path the download writes to, mPath + "/test.ts", so the player button plays
     * the last downloaded segment.
     */
    private String getTsFile() {
        return mPath + "/" + getTsFileName();
    }

    /**
     * When launchAppChooser is true, the file is handed to an external app through a VIEW intent.
     * Otherwise it plays in the page's VideoView with a spinner shown until the player is
     * prepared.
     */
    private void playVideo(String url, boolean launchAppChooser) {
        if (launchAppChooser) {
            Intent mIntent = new Intent("android.intent.action.VIEW");
            // The MIME subtype defaults to "ts" and is replaced when the lowercased URL ends in
            // .mp4, .3gp, .mov or .wmv. For example, "a/B.MP4" gives "video/mp4".
            String type = "ts";
            if (url.toLowerCase(Locale.getDefault()).endsWith(".mp4")) {
                type = "mp4";
            } else if (url.toLowerCase(Locale.getDefault()).endsWith(".3gp")) {
                type = "3gp";
            } else if (url.toLowerCase(Locale.getDefault()).endsWith(".mov")) {
                type = "mov";
            } else if (url.toLowerCase(Locale.getDefault()).endsWith(".wmv")) {
                type = "wmv";
            }

            mIntent.setDataAndType(Uri.parse(url), "video/" + type);
            // From Android N on, a file path cannot be passed directly to another app. It is
            // wrapped in a FileProvider content URI under the authority package name +
            // ".fileProvider", and read permission is granted, replacing the data set just above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                File mFile = new File(url);
                mIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                //通过FileProvider创建一个content类型的Uri
                Uri uri = FileProvider.getUriForFile(getApplicationContext(), ApplicationConfig.getPackageName() + ".fileProvider", mFile);
                mIntent.setDataAndType(uri, "video/" + type);
            } else {
                mIntent.setDataAndType(Uri.parse(url), "video/" + type);
            }
            // When no installed app handles the intent, the code-1 layout shows the message next
            // to the earlier results.
            try {
                startActivity(mIntent);
            } catch (ActivityNotFoundException e) {
                TVCommonLog.e(TAG, e.getMessage());
                sendErrorMsg("没有找到可以播放文件的应用", 1);
            }
        } else {
            // The listeners below are set after start(), but preparation is asynchronous, so the
            // prepared callback still arrives after this method returns.
            mVideoView.setVisibility(View.VISIBLE);
            mVideoView.setVideoPath(url);
            mVideoView.start();
            mImageView.setVisibility(View.VISIBLE);
            mImageView.setAnimation(mRotateAnimation);
            mRotateAnimation.startNow();

            // Re-enables both playback buttons that the click handlers disabled before playback,
            // and hides the view.
            mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mCompatibleButton.setEnabled(true);
                    mPlayerButton.setEnabled(true);
                    mVideoView.setVisibility(View.INVISIBLE);
                }
            });

            // The first frame is ready, so the spinner is stopped, hidden and detached.
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    mRotateAnimation.cancel();
                    mImageView.setVisibility(View.INVISIBLE);
                    mImageView.clearAnimation();
                }
            });

            // Returning false reports the error as unhandled. By the MediaPlayer contract the
            // completion listener then runs as well, which re-enables the buttons.
            mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mVideoView.setVisibility(View.INVISIBLE);
                    sendErrorMsg("播放出错what = " + what + "extra = " + extra, 3);
                    return false;
                }
            });
        }

    }

    /**
     * Creates a new task when there is none or the previous one has finished. It only executes a
     * task that is still PENDING. A RUNNING task gets a "downloading, please wait" toast instead
     * of a second start.
     */
    private void downloadM3U8File() {

        if (mDownloadTask == null ||
                AsyncTask.Status.FINISHED == mDownloadTask.getStatus()) {
            mDownloadTask = new SpeedTestTask(this);
        }
        if (mDownloadTask.getStatus() == AsyncTask.Status.PENDING) {
            mDownloadTask.execute();
        } else {
            TipsToastManager.getInstance().showToast("正在下载，请耐心等待");
        }
    }

    /**
     * Deletes a directory tree depth-first and stops with false at the first child that cannot be
     * removed. For a plain file it just returns delete(). For a path that does not exist it
     * returns false.
     */
    public boolean deleteDir(File uri) {
        if (uri.exists() && uri.isDirectory()) {
            String[] children = uri.list();
            // When list() returns null, the directory is left in place and true is still returned.
            if (children == null) return true;
            for (int i = 0; i < children.length; i++) {
                String name = children[i];
                boolean success = deleteDir(new File(uri, name));
                if (!success) {
                    return false;
                }
            }
        }
        // Runs on a plain file, on a directory whose children are all gone, or on a missing path,
        // where delete() returns false.
        return uri.delete();
    }

    /**
     * Removes only the entries directly inside mPath whose names contain "playerTest". Other
     * entries and mPath itself are kept. It returns quietly when the folder is missing or cannot
     * be listed.
     */
    public void clearFilePath() {
        File directory = new File(mPath);
        if (directory.exists() && directory.isDirectory()) {
            String[] list = directory.list();
            if (list == null) return;
            for (String file : list) {
                if (!TextUtils.isEmpty(file) && file.contains("playerTest")) {
                    deleteDir(new File(mPath + "/" + file));
                }
            }
        }
    }

    /**
     * Runs the speed test off the main thread. The fetching and file work happens in
     * downloadSegment, live speeds go through updateSpeed, and the final JSON goes through
     * showResult. Progress values below zero are status codes, not speeds.
     */
    static class SpeedTestTask extends AsyncTask<Void, Float, JSONObject> {
        /**
         * A weak reference, so a running download does not keep a destroyed activity in memory.
         * Each callback re-reads it and returns early when it is null.
         */
        private WeakReference<PlayerTestActivity> mActivity = null;

        public SpeedTestTask(PlayerTestActivity activity) {
            mActivity = new WeakReference<PlayerTestActivity>(activity);
        }

        /**
         * Disables the download button for the length of the run. It is enabled again by
         * publishDownloadResult or by the code-0, 2 and 3 error layouts.
         */
        @Override
        protected void onPreExecute() {
            PlayerTestActivity activity = null;
            if (mActivity != null) {
                activity = mActivity.get();
            }
            if (activity == null) return;
            activity.mDownloadButton.setEnabled(false);
            super.onPreExecute();
        }

        /**
         * Runs on the main thread with the worker's JSON. A null result shows nothing here,
         * because the failure paths that reach the activity report through sendErrorMsg
         * themselves.
         */
        protected void showResult(JSONObject result) {
            PlayerTestActivity activity = null;
            if (mActivity != null) {
                activity = mActivity.get();
            }
            if (activity == null) return;

            if (result != null) {
                try {
                    double duration = result.getDouble("duration");
                    // "length" is stored as fractional kilobytes, and getLong drops the fraction,
                    // so 2048.7 is shown as 2048.
                    long length = result.getLong("length");
                    double speed = result.getDouble("speed");
                    activity.publishDownloadResult(duration, (double) length, speed);
                } catch (JSONException e) {
                    TVCommonLog.w(TAG, e.getMessage());
                    activity.sendErrorMsg("下载失败", 0);
                }
            }
            super.onPostExecute(result);
        }

        /**
         * Main-thread side of publishProgress. Only the first value of each batch is shown, and an
         * empty batch is ignored.
         */
        protected void updateSpeed(Float... downloadSpeeds) {
            super.onProgressUpdate(downloadSpeeds);
            PlayerTestActivity activity = null;
            if (mActivity != null) {
                activity = mActivity.get();
            }
            if (activity == null) return;

            if (downloadSpeeds.length == 0) return;
            activity.publishDownLoadSpeed(downloadSpeeds[0]);
        }

        /**
         * Clears old files, then runs the playlist fetch, segment choice and segment download in
         * sequence on the worker thread. It returns {duration in s, length in KB, speed in KB/s},
         * or null on any failure, in which case mPath is deleted.
         */
        protected JSONObject downloadSegment(Void... paramVarArgs) {
            PlayerTestActivity activity = null;
            if (mActivity != null) {
                activity = mActivity.get();
            }
            if (activity == null) return null;
            InputStream inStream = null;
            FileOutputStream fs = null;
            JSONObject jsonObject = null;
            try {
                //清理缓存文件
                activity.clearFilePath();
                // mkdir creates only the last folder level. The download root chosen in
                // getDownLoadPath already exists.
                File fTest = new File(activity.mPath);
                if (!fTest.exists()) {
                    fTest.mkdir();
                }
                // Status code -1, shown as "downloading playlist file".
                publishProgress(-1.0F);

                // getTsUrl does network and file I/O for the playlist, which is why it runs here
                // and not on the main thread. null means an error was already reported.
                String strUrl = activity.getTsUrl();
                if (TextUtils.isEmpty(strUrl)) return null;
                TVCommonLog.i(TAG, "doInBackground strUrl = " + strUrl);

                // Status code -100 has no case of its own, so publishDownLoadSpeed shows its
                // default "starting download" text.
                publishProgress((float) -100);

                long downStart = System.currentTimeMillis();
                URL url = new URL(strUrl);
                // Connect timeout 30 s and read timeout 300 s, so a stalled segment fails instead
                // of hanging the task forever.
                HttpURLConnection conn = CommonUtils.getCommonHttpsConn(url);
                conn.setConnectTimeout(30000);//连接服务器的超时时间30秒
                conn.setReadTimeout(300000);//读取数据的超时时间300秒

                inStream = conn.getInputStream();

                // Always the same name, so each run overwrites test.ts, and the player button
                // plays the most recent segment.
                String path = activity.getTsFileName(); //存地址
                File f = new File(fTest + "/" + path);
                f.createNewFile();
                fs = new FileOutputStream(f);
                byte[] buffer = new byte[1024];

                int len = 0;
                int index = 0;

                while (-1 != (len = inStream.read(buffer))) {
                    index += 1;
                    // Emits a live speed on every 10th read, assuming each read is 1 KB. For
                    // example, index 20 at 100 ms elapsed gives 20 * 1000 / 100 = 200 KB/s.
                    if (index % 10 == 0) {
                        // 按每次读取1KB估算已下载量
                        float speed = index * 1024 / 1024.0F * 1000 / (System.currentTimeMillis() - downStart);
                        publishProgress(speed);
                    }

                    fs.write(buffer, 0, len);
                }
                fs.flush();
                // The final figures use the real file size. For example, 2,097,152 bytes is 2048
                // KB, and over 4000 ms that gives 2048 / 4000 * 1000 = 512 KB/s with a duration of
                // 4.0 s.
                long downLoadUsedTime = System.currentTimeMillis() - downStart;
                double fileLength = f.length() / 1024.0F;
                double speed = fileLength / (double) (downLoadUsedTime) * 1000;

                jsonObject = new JSONObject();
                jsonObject.put("duration", downLoadUsedTime / 1000.0D);
                jsonObject.put("length", fileLength);
                jsonObject.put("speed", speed);

                TVCommonLog.i(TAG, "doInBackground jsonObject = " + jsonObject.toString());
            } catch (Exception e) {
                activity.sendErrorMsg("下载播放文件异常", 0);
                TVCommonLog.e(TAG, e.getMessage());
            } finally {
                if (fs != null) {
                    try {
                        fs.close();
                    } catch (IOException e) {
                        TVCommonLog.e(TAG, "istream or output close failed.");
                    }
                }
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException e) {
                        TVCommonLog.e(TAG, "istream or output close failed.");
                    }
                }
            }
            // On failure, the whole working folder is removed so that a partial test.ts is not
            // left for the player button.
            if (jsonObject == null) {
                try {
                    File directory = new File(activity.mPath);
                    // The folder is created first so that deleteDir always receives an existing
                    // directory.
                    if (!directory.exists()) directory.mkdir();
                    activity.deleteDir(directory);
                } catch (Exception ex) {
                    activity.sendErrorMsg("删除播放文件异常", 0);
                    TVCommonLog.e(TAG, ex.getMessage());
                }
            }
            return jsonObject;
        }

        /**
         * Runs on the worker thread. onPostExecute and onProgressUpdate below run on the main
         * thread, which is why the UI work sits in showResult and updateSpeed.
         */
        @Override
        protected JSONObject doInBackground(Void... paramVarArgs) {
            return downloadSegment(paramVarArgs);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            showResult(result);
        }

        @Override
        protected void onProgressUpdate(Float... downloadSpeeds) {
            updateSpeed(downloadSpeeds);
        }
    }

    /**
     * Shows one progress line and hides the result views. Negative values are status codes, and
     * other values are KB/s.
     */
    public void publishDownLoadSpeed(float speed) {
        // 转成MB
        mPlayerButton.setVisibility(View.INVISIBLE);
        mDownloadInfo.setVisibility(View.INVISIBLE);
        mDownLoadError.setVisibility(View.INVISIBLE);
        mDownloadAdvice.setVisibility(View.INVISIBLE);
        mDownLoadSpeed.setVisibility(View.VISIBLE);
        // The value is truncated to an int: -1 means fetching the playlist, -2 means reading it,
        // and any other negative value, such as -100, means starting.
        if (speed < 0) {
            int iCode = (int) speed;
            switch (iCode) {
                case -1:
                    mDownLoadSpeed.setText("正在下载播放列表文件...");
                    break;
                case -2:
                    mDownLoadSpeed.setText("正在读取播放列表文件...");
                    break;
                default:
                    mDownLoadSpeed.setText("正在启动下载...");
            }
        } else {
            // Above 1024 KB/s the value is shown in M/s. Text longer than 5 characters is cut to
            // 4, so 2000 KB/s becomes 1.953125 and then "1.95". Text of 5 or fewer characters,
            // such as "512.0", is shown unchanged.
            if (speed > 1024) {
                speed = speed / 1024;
                String speedString = String.valueOf(speed);
                if (speedString.length() > 5) {
                    speedString = speedString.substring(0, 4);
                }
                mDownLoadSpeed.setText("当前下载速度：" + speedString + "M/s");
            } else {
                String speedString = String.valueOf(speed);
                if (speedString.length() > 5) {
                    speedString = speedString.substring(0, 4);
                }
                mDownLoadSpeed.setText("当前下载速度：" + speedString + "KB/s");
            }
        }
    }

    /**
     * Shows the finished result screen. It hides both start buttons and reveals the player button,
     * then builds one info line of speed, size and time, and picks an advice line by speed.
     */
    public void publishDownloadResult(double duration, double fileLength, double speed) {
        TipsToastManager.getInstance().showToast("下载完成");
        mDownloadButton.setEnabled(true);
        mPlayerButton.setVisibility(View.VISIBLE);
        mDownloadInfo.setVisibility(View.VISIBLE);
        mDownloadAdvice.setVisibility(View.VISIBLE);
        mDownLoadError.setVisibility(View.INVISIBLE);
        mDownLoadSpeed.setVisibility(View.INVISIBLE);
        mDownloadButton.setVisibility(View.INVISIBLE);
        mCompatibleButton.setVisibility(View.INVISIBLE);

        // 转成MB
        StringBuilder builder = new StringBuilder();
        // In the M/s branch, long text is cut to 4 characters. In the KB/s branch it is cut to 3,
        // so 333.333 becomes "333".
        if (speed > 1024) {
            String speedString = String.valueOf(speed / 1024);
            if (speedString.length() > 5) {
                speedString = speedString.substring(0, 4);
            }
            builder.append("下载速度：").append(speedString).append("M/s");
        } else {
            String speedString = String.valueOf(speed);
            if (speedString.length() > 5) {
                speedString = speedString.substring(0, 3);
            }
            builder.append("当前下载速度：").append(speedString).append("KB/s");
        }
        // fileLength is in KB. For example, 3072 KB becomes 3.0 and shows as "3.0M", while 800.5
        // stays "800.5K".
        if (fileLength > 1024) {
            fileLength = fileLength / 1024;
            String length = String.valueOf(fileLength);
            if (length.length() > 5) {
                length = length.substring(0, 4);
            }
            builder.append("  文件大小：").append(length).append("M");
        } else {
            String length = String.valueOf(fileLength);
            if (length.length() > 5) {
                length = length.substring(0, 4);
            }
            builder.append("  文件大小：").append(length).append("K");
        }
        // Duration in seconds, cut to 4 characters when longer than 5, so 12.3456 becomes "12.3".
        String time = String.valueOf(duration);
        if (time.length() > 5) {
            time = time.substring(0, 4);
        }
        builder.append("  下载用时：").append(time).append("s");
        mDownloadInfo.setText(builder.toString());
        String advice  = "";
        // Speed thresholds in KB/s: 1125 and up gives 1080P, 525 and up gives 720P, 262.5 and up
        // gives 480P, and anything lower gives a resolution below 480P. For example, 512 KB/s gets
        // the 480P advice.
        if (speed >= 1125) {
            advice = ("推荐观看1080P SDR影片");
        } else if (speed >= 525) {
            advice = ("推荐观看720P影片");
        } else if (speed >= 262.5 ) {
            advice = ("推荐观看480P影片");
        } else {
            advice = ("推荐观看480P以下清晰度的影片");
        }
        mDownloadAdvice.setText(advice);
    }

    /**
     * Downloads the playlist through getHLSFile and turns it into a full URL for one random
     * segment. It returns null when the playlist step fails, after that step has reported the
     * error.
     */
    public String getTsUrl() {
        String strFileName = getHLSFile();
        if (TextUtils.isEmpty(strFileName)) {
            return null;
        }
        File hlsPath = new File(strFileName);
        return randomTsAddr(hlsPath);
    }

    /**
     * Parses the playlist into mTsAdrList on first use, then picks a random entry. The base of the
     * stored last play URL is placed in front of that entry.
     */
    private String randomTsAddr(File listFile) {
        String strTsAddr = "";
        if (mTsAdrList.isEmpty()) {
            FileReader inputReader = null;
            LineNumberReader bufReader = null;
            try {
                int totalLinesNum = getTotalLines(listFile);
                inputReader = new FileReader(listFile);
                bufReader = new LineNumberReader(inputReader);
                String line = null;
                int index = 0;
                // The loop is bounded by the line count from getTotalLines. index is advanced
                // twice for each #EXTINF line and the URI line after it, so the count matches the
                // lines read.
                while (index < totalLinesNum) {
                    line = bufReader.readLine();
                    index++;
                    if (!TextUtils.isEmpty(line)) {
                        // In HLS, the line after each #EXTINF tag names that segment's media URI,
                        // so that next line is what gets stored.
                        if (line.contains("#EXTINF")) {
                            line = bufReader.readLine();
                            mTsAdrList.add(line);
                            index++;
                        }
                    }
                }

            } catch (FileNotFoundException e) {
                sendErrorMsg("解析播放列表文件失败，找不到文件", 0);
                e.printStackTrace();
            } catch (IOException e) {
                sendErrorMsg("解析播放列表文件失败，无法打开文件", 0);
                e.printStackTrace();
            } finally {
                if (bufReader != null) {
                    try {
                        bufReader.close();
                    } catch (Exception e) {
                        TVCommonLog.e(TAG, "inputReader or bufReader closed failed");
                    }
                }
                if (inputReader != null) {
                    try {
                        inputReader.close();
                    } catch (Exception e) {
                        TVCommonLog.e(TAG, "inputReader or bufReader closed failed");
                    }
                }
            }
        }
        // A new Random is created on each call, so repeated tests may fetch different segments.
        Random random = new Random();
        strTsAddr = mTsAdrList.get(random.nextInt(mTsAdrList.size()));
        //获取当前播放地址，截取ts地址
        SharedPreferences sp = getPreferences(this, "Cocos2dxPrefsFile", 0);
        String playUrl = sp.getString("last_play_url", "");
        int index = playUrl.indexOf("m3u8");
        if (index < 0)  {
            sendErrorMsg("解析播放列表文件失败，播放地址有误", 0);
            return  null;
        }
        // The base is the text before the first "m3u8", cut back to the last "/". For example,
        // "p/q/index.m3u8?k=1" becomes "p/q/index.", then "p/q/", and a picked entry "seg7.ts"
        // gives "p/q/seg7.ts".
        String path = playUrl.substring(0, index);
        int seprator = path.lastIndexOf("/");
        if (seprator < 0) {
            sendErrorMsg("解析播放列表文件失败，播放地址出错", 0);
            return  null;
        }
        strTsAddr = path.substring(0, seprator + 1) + strTsAddr;

        return strTsAddr;
    }

    /**
     * Counts the lines of the file by reading it once through. Read errors are printed and
     * swallowed, so an unreadable file counts as 0 lines and the parse loop in randomTsAddr does
     * not run.
     */
    private int getTotalLines(File fCount) {
        int lineNum = 0;
        FileReader in = null;
        LineNumberReader reader = null;
        try {
            in = new FileReader(fCount);
            reader = new LineNumberReader(in);
            String strTmp = "";
            while ((strTmp = reader.readLine()) != null) {
                lineNum++;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    TVCommonLog.e(TAG, "in colsed failed");
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    TVCommonLog.e(TAG, "reader colsed failed");
                }
            }
        }
        return lineNum ;
    }

    @Override
    protected String getExtras() {
        return null;
    }

    @Override
    protected String getPathName() {
        return TAG;
    }

    @Override
    public boolean isCanShowScreenSaver() {
        return false;
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

    /**
     * Posts to the main looper, so worker-thread callers such as downloadSegment, getHLSFile and
     * httpDownload can call it. iCode selects the layout: 0, 1, 2 or 3. Any other code does
     * nothing.
     */
    public void sendErrorMsg(final String message, final int iCode) {
        switch (iCode) {
            // Code 0, a download failure: hides the results and the player button, re-enables and
            // shows the download button, and shows the message with an "error:" prefix.
            case 0:
                new Handler(getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        TVCommonLog.e(TAG, message);
                        mPlayerButton.setVisibility(View.INVISIBLE);
                        mDownloadInfo.setVisibility(View.INVISIBLE);
                        mDownLoadSpeed.setVisibility(View.INVISIBLE);
                        mDownloadAdvice.setVisibility(View.INVISIBLE);
                        mDownloadButton.setEnabled(true);
                        mDownloadButton.setVisibility(View.VISIBLE);
                        mDownloadButton.setVisibility(View.VISIBLE);
                        mDownLoadError.setVisibility(View.VISIBLE);
                        String msg = "错误：" + message;
                        mDownLoadError.setText(msg);
                    }
                });
                break;
            // Code 1: keeps the result views and player button visible beside the message, and
            // hides the download button and live speed.
            case 1:
                new Handler(getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        TVCommonLog.e(TAG, message);
                        mPlayerButton.setVisibility(View.VISIBLE);
                        mDownloadInfo.setVisibility(View.VISIBLE);
                        mDownLoadError.setVisibility(View.VISIBLE);
                        mDownloadAdvice.setVisibility(View.VISIBLE);
                        mDownloadButton.setVisibility(View.INVISIBLE);
                        mDownLoadSpeed.setVisibility(View.INVISIBLE);
                        mDownLoadError.setText(message);
                    }
                });

                break;
            // Code 2, no usable play record: resets the screen, re-enables both buttons, then
            // loads test videos and opens the first one in the player so that a fresh record
            // exists for the next test.
            case 2:
                new Handler(getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        TVCommonLog.e(TAG, message);
                        mPlayerButton.setVisibility(View.INVISIBLE);
                        mDownloadInfo.setVisibility(View.INVISIBLE);
                        mDownloadAdvice.setVisibility(View.INVISIBLE);
                        mDownloadButton.setVisibility(View.INVISIBLE);
                        mDownLoadSpeed.setVisibility(View.INVISIBLE);
                        mDownLoadError.setVisibility(View.INVISIBLE);
                        mDownloadButton.setEnabled(true);
                        mCompatibleButton.setEnabled(true);
                        mDownloadButton.requestFocus();
                        mDownloadButton.setVisibility(View.VISIBLE);

                        // Starts TVPlayerActivity with the first video's vid and the "PlayTest"
                        // flag set. Nothing is launched when the list is null or empty, and only a
                        // log line is written.
                        TestVideoLoader.loadTestVideos(new TestVideoLoader.OnLoadingVideoListener() {
                            @Override
                            public void onLoadingVideoCompletion(ArrayList<Video> videos) {
                                if (videos != null) {
                                    mVideos = videos;
                                    if (mVideos.size() > 0) {
                                        Video video =  mVideos.get(0);
                                        testVid  = video.vid;
                                        Intent playerIntent = new Intent(PlayerTestActivity.this, TVPlayerActivity.class);
                                        playerIntent.putExtra("video_name", "正在为您打开一部视频，请等待视频结束后，再进行下载速度测试");
                                        playerIntent.putExtra("video_id",  testVid);
                                        playerIntent.putExtra("PlayTest", true);
                                        startActivity(playerIntent);
                                    }
                                    TVCommonLog.i(TAG, "onLoadingVideoCompletion video size:" + mVideos.size());
                                } else {
                                    TVCommonLog.e(TAG, "onLoadingVideoCompletion Can't get test video");
                                }
                            }
                        });
                    }
                });
                break;
            // Code 3, a playback or record error: shows the plain message, re-enables both buttons
            // and moves focus to the compatibility button.
            case 3:
                new Handler(getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        TVCommonLog.e(TAG, message);
                        mDownloadInfo.setVisibility(View.INVISIBLE);
                        mDownloadAdvice.setVisibility(View.INVISIBLE);
                        mPlayerButton.setVisibility(View.INVISIBLE);
                        mDownloadButton.setVisibility(View.INVISIBLE);
                        mDownLoadSpeed.setVisibility(View.INVISIBLE);
                        mDownLoadError.setVisibility(View.VISIBLE);
                        mDownLoadError.setText(message);
                        mCompatibleButton.setEnabled(true);
                        mDownloadButton.setEnabled(true);
                        mCompatibleButton.requestFocus();
                        mDownloadButton.setVisibility(View.VISIBLE);
                    }
                });
                break;
            default:break;
        }
    }

    /**
     * Reads the last play URL and time from the preferences file named in the code, shows the
     * code-2 layout when the record is missing or older than six hours, and otherwise downloads
     * the playlist into mPath.
     */
    private String getHLSFile() {
        SharedPreferences sp = getPreferences(this, "Cocos2dxPrefsFile", 0);
        String playUrl = sp.getString("last_play_url", "");
        TVCommonLog.i(TAG, "getHLSFile playUrl = " + playUrl);
        if (TextUtils.isEmpty(playUrl)) {
            sendErrorMsg("暂无播放记录，正在为您打开一部视频，请稍后", 2);
            return null;
        }

        String strTime = sp.getString("last_play_time", "0");
        long lastPlayTime = ValueCastUtil.parseLong(strTime);
        long nowTime = System.currentTimeMillis();
        if (nowTime - lastPlayTime > LAST_PLAY_INTERFACE) {
            sendErrorMsg("播放记录已过期，正在为您打开一部视频，请稍后", 2);
            return null;
        }
        // The current time in ms is part of the name, for example
        // "<mPath>/1700000000000playlist.av.m3u8", so each call writes a new file instead of
        // hitting the existing-file shortcut in httpDownload.
        String hlsFile = mPath + "/" + System.currentTimeMillis() + "playlist" + ".av.m3u8";
        if (httpDownload(playUrl, hlsFile)) {
            return hlsFile;
        } else {
            return null;
        }
    }

    /**
     * Copies the response body of httpUrl into saveFile and returns true on success. Each failure
     * shows a code-0 message that names the stage and returns false.
     */
    private boolean httpDownload(String httpUrl, String saveFile) {
        URL url;
        try {
            File file = new File(saveFile);
            // An existing file counts as already downloaded, and no request is made.
            if (file.exists()) return true;
            TVCommonLog.i(TAG, "httpDownload url = " + httpUrl);
            url = new URL(httpUrl);
            file.createNewFile();
            InputStream inStream = null;
            OutputStream outputStream = null;
            try {
                // A plain openConnection is used here, without the common helper and timeouts that
                // the segment download uses.
                inStream = url.openConnection().getInputStream();
                outputStream = new FileOutputStream(saveFile);
                byte[] buffer = new byte[1204];
                int value = 0;
                while ((value = inStream.read(buffer)) != -1) {
                    TVCommonLog.isDebug();
                    outputStream.write(buffer, 0, value);
                    outputStream.flush();
                }
            } catch (FileNotFoundException e) {
                sendErrorMsg("下载播放列表文件失败，找不到文件", 0);
                TVCommonLog.e(TAG, e.getMessage());
                return false;
            } catch (IOException e) {
                sendErrorMsg("下载播放列表文件失败，文件读写失败", 0);
                TVCommonLog.e(TAG, e.getMessage());
                return false;
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Exception e) {
                        TVCommonLog.e(TAG, "fs or inStream closed failed");
                    }
                }
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (Exception e) {
                        TVCommonLog.e(TAG, "fs or inStream closed failed");
                    }
                }
            }
        } catch (MalformedURLException e) {
            sendErrorMsg("下载播放列表文件失败，URL格式错误", 0);
            TVCommonLog.e(TAG, e.getMessage());
            return false;
        } catch (IOException e) {
            sendErrorMsg("下载播放列表文件失败，文件创建失败", 0);
            TVCommonLog.e(TAG, e.getMessage());
            return false;
        }

        return true;
    }
}
