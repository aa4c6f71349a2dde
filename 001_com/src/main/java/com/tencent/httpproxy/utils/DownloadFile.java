/*
 * Downloads one URL into a local file in the background as an Android AsyncTask. `doInBackground`
 * calls `downloadImage`, which only acts when the target file is absent and tries up to three
 * connection variants in order, stopping at the first success. `onDownloadImage` opens an HTTP or
 * HTTPS connection, streams the body into the file, and reports failure instead of throwing.
 */
package com.tencent.httpproxy.utils;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class DownloadFile extends AsyncTask<String, Void, Boolean> {

	private String strFileName;
	private String strUrl;
	private String strHttpsUrl;
	/**
	 * The destination path; `strFileName` is only checked for being non-empty and is never used as
	 * a path.
	 */
	private String strPath;
	
	public DownloadFile(String strFileName, String strUrl, String strHttpsUrl, String strPath) {
		super();
		this.strFileName = strFileName;
		this.strUrl = strUrl;
		this.strHttpsUrl = strHttpsUrl;
		this.strPath = strPath;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// The execute parameters are ignored; all inputs come from the constructor fields.
		return downloadImage(strFileName, strUrl, strHttpsUrl);
	}

	/**
	 * Tries `strUrl` plainly, then `strUrl` with the input/output flags set, then `strHttpsUrl`
	 * plainly. Returns false without any request when the file at `strPath` already exists.
	 */
	public synchronized boolean downloadImage(String strFileName, String strUrl, String strHttpsUrl) {

		boolean bIsExist = false;

		File file = new File(strPath);
		if ((file != null) && (!file.exists())) {

			bIsExist = onDownloadImage(strUrl, strFileName, false);

			if (!bIsExist) {
				bIsExist = onDownloadImage(strUrl, strFileName, true);
			}

			if (!bIsExist) {
				bIsExist = onDownloadImage(strHttpsUrl, strFileName, false);
			}
		}

		return bIsExist;
	}

	/**
	 * Returns false when either string is empty or any exception or OutOfMemoryError is raised;
	 * otherwise true once the try body completes.
	 */
	@SuppressWarnings("resource")
	private boolean onDownloadImage(String strUrl, String strFileName, boolean bIsProxyEnable) {
		boolean bIsExist = false;
		if ((!TextUtils.isEmpty(strUrl)) && (!TextUtils.isEmpty(strFileName))) {
			File file = null;
			URL mURL = null;
			HttpURLConnection conn = null;
			HttpsURLConnection httpsConn = null;

			FileOutputStream os = null;

			BufferedInputStream bis = null;
			BufferedOutputStream bos = null;
			
			try {
				file = new File(strPath);
				if (IOUtil.createFile(file)) {

					mURL = new URL(strUrl);

					// The connection type is chosen by whether the URL text contains "https"
					// anywhere, not by its scheme alone.
					if (strUrl.contains("https")) {

						httpsConn = (HttpsURLConnection) mURL.openConnection();

						// 5 seconds to connect and 15 seconds between reads, identical on both
						// branches.
						httpsConn.setConnectTimeout(5000);
						httpsConn.setReadTimeout(15000);
						// With the flag set, the connection is marked for both input and output
						// before the response stream is opened.
						if (bIsProxyEnable) {
							httpsConn.setDoInput(true);
							httpsConn.setDoOutput(true);
						}

						bis = new BufferedInputStream(httpsConn.getInputStream());

					} else {

						conn = (HttpURLConnection) mURL.openConnection();

						conn.setConnectTimeout(5000);
						conn.setReadTimeout(15000);
						if (bIsProxyEnable) {
							conn.setDoInput(true);
							conn.setDoOutput(true);
						}

						bis = new BufferedInputStream(conn.getInputStream());
					}

					os = new FileOutputStream(file);
					bos = new BufferedOutputStream(os);

					// Copies in 8 KB chunks and flushes after each one, so data reaches the file
					// stream as it arrives.
					byte[] ArrB = new byte[1024 * 8];
					int iLength = 0;

					while ((iLength = bis.read(ArrB)) != -1) {
						bos.write(ArrB, 0, iLength);
						bos.flush();
					}
				}

				bIsExist = true;
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError out) {
				out.printStackTrace();
			} finally {
				// Each resource is closed and disconnected if it was opened. One IOException from
				// a close is printed and skips the closes after it.
				try {
					if (os != null) {
						os.close();
						os = null;
					}
					if (bis != null) {
						bis.close();
						bis = null;
					}
					if (bos != null) {
						bos.close();
						bos = null;
					}

					if (conn != null) {
						conn.disconnect();
						conn = null;
					}
					
					if (httpsConn != null) {
						httpsConn.disconnect();
						httpsConn = null;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return bIsExist;
	}
}
