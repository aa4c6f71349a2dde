/*
 * Downloads one file in the background, checks its MD5, and reports the saved path to a listener
 * on the UI thread. doInBackground takes the first HostConfigEntry and uses three of its fields.
 * Its host field is the download URL, backupHost is the expected MD5 hex digest, and ipAddress is
 * the local file path. On success, every other regular file in the target's directory is deleted
 * and the path is returned. A missing field, a non-200 response, a hash mismatch or an exception
 * yields null instead. onPostExecute passes the result, path or null, to the listener given to
 * setListener.
 */
package app.util;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.CommonUtils;

import com.tencent.qqlivetv.utils.Md5Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ErrorTipsTask extends AsyncTask<HostConfigEntry, Void, String> {
    /**
     * Optional; while it is null the result is simply dropped.
     */
    private ResultCallback listener = null;

    public interface ResultCallback {
         void onResult(String path);
    }

    public void setListener(ResultCallback l) {
        this.listener = l;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(HostConfigEntry... entrys) {
        TVCommonLog.i("ErrorTipsTask", "do ErrorTipsTask begin.");

        // Only the first argument is read, so execute must be given at least one entry.
        HostConfigEntry entry = entrys[0];
        if (entry == null || TextUtils.isEmpty(entry.host)
                || TextUtils.isEmpty(entry.backupHost)
                || TextUtils.isEmpty(entry.ipAddress)) {
            return null;
        }

        HttpURLConnection urlConnection = null;
        InputStream urlIn = null;
        InputStream inStream = null;
        FileOutputStream fosStream = null;

        try {
            // Only a 10-second connect timeout is set; reads use the connection's default.
            urlConnection = CommonUtils.getCommonHttpsConn(new URL(entry.host));
            urlConnection.setDoInput(true);
            urlConnection.setConnectTimeout(10 * 1000);
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("accept", "*/*");

            int responseCode = urlConnection.getResponseCode();
            urlConnection.connect();
            // Any code other than 200, including other 2xx codes, ends the task with null.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                return null;
            }

            File file = new File(entry.ipAddress);

            // Missing parent directories and an empty file are created first; an existing file is
            // truncated by the FileOutputStream below.
            if (!file.exists()) {
                File pFile = file.getParentFile();
                if (pFile != null && !pFile.exists()) {
                    pFile.mkdirs();
                }
                file.createNewFile();
            }

            urlIn = urlConnection.getInputStream();
            // The whole body is buffered in memory by readStream before the file is opened, so the
            // file is truncated only after the download has completed; memory use equals the body
            // size.
            inStream = new ByteArrayInputStream(readStream(urlIn));
            fosStream = new FileOutputStream(file);

            byte[] buf = new byte[4096];
            int len = -1;
            while ((len = inStream.read(buf)) != -1) {
                fosStream.write(buf, 0, len);
            }
            fosStream.flush();

            String encryptFile = Md5Utils.getFileMd5(entry.ipAddress);
            // The digest comparison ignores case, so upper- and lower-case hex both match. On a
            // mismatch the downloaded file stays on disk, but null is returned.
            if (TextUtils.isEmpty(encryptFile) || !encryptFile.equalsIgnoreCase(entry.backupHost)) {
                return null;
            }

            // Cleanup keeps only the verified file: other regular files in the same directory are
            // deleted, and subdirectories are left alone.
            File[] files = file.getParentFile() == null ? null
                    : file.getParentFile().listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    File cFile = files[i];
                    if (cFile != null && cFile.isFile() && cFile.compareTo(file) != 0) {
                        cFile.delete();
                    }
                }
            }
            return entry.ipAddress;
        } catch (IOException e) {
            // Both catch blocks only log, and control then falls through to the final return null.
            TVCommonLog.e("ErrorTipsTask", "download file exception_reason：【IOException】" + e.toString());
        } catch (Exception ex) {
            TVCommonLog.e("ErrorTipsTask", "download file exception_reason：【Exception】" + ex.toString());
        } finally {
            // Each resource is released in its own guarded step, so one failing close does not
            // skip the rest. urlIn was already closed by readStream whenever that call completed.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }

            if (urlIn != null) {
                try {
                    urlIn.close();
                } catch (IOException e) {
                    TVCommonLog.e("ErrorTipsTask", "download file close urlIn exception_reason：【Exception】" + e.toString());
                }
            }

            if (fosStream != null) {
                try {
                    fosStream.close();
                } catch (IOException e) {
                    TVCommonLog.e("ErrorTipsTask", "download file close fosStream exception_reason：【Exception】" + e.toString());
                }
            }

            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    TVCommonLog.e("ErrorTipsTask", "download file close inStream exception_reason：【Exception】" + e.toString());
                }
            }
        }
        return null;
    }

    /**
     * Runs on the UI thread with the value returned by doInBackground.
     */
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onResult(result);
        }
    }

    /**
     * Reads to end of stream in 4 KiB chunks, then closes both streams before returning the
     * collected bytes.
     */
    private byte[] readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024 * 4];
        int len = 0;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inStream.close();
        return outStream.toByteArray();
    }
}
