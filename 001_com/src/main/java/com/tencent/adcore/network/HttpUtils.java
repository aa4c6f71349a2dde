/*
 * Sends one HTTP request and reduces the outcome to a boolean. sendRequest opens the connection
 * through AdInternetService and starts a ConnectionReporter before configuring it. The reporter is
 * finished once a response code arrives, or failed with the throwable if anything goes wrong. POST
 * sends a JSON body, optionally gzip-compressed; every other method becomes GET. sendGetRequest
 * delegates with an empty body.
 */
package com.tencent.adcore.network;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.IoUtils;
import com.tencent.ads.utility.ConnectionReporter;
import com.tencent.ads.utility.Utils;
import com.tencent.qmethod.pandoraex.monitor.PMGZIPOutputStream;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPOutputStream;

/**
 * Utility class to provide various http communication support
 * 
 */
public class HttpUtils
{
    /**
     * Send request with a url string
     * 
     * @param urlString
     *            the url where the request to send to
     * @return true when success, otherwise false
     */
    public static boolean sendRequest(String urlString, String method, String queryString,
            boolean isGzip)
    {
		DataOutputStream outputStream = null;
		boolean result = false;
		ConnectionReporter reporter = null;
		HttpURLConnection urlConnection = null;
		try
		{
		    // A throwable from here on, including from openConnection itself, reaches the catch
		    // below and leaves result false.
		    urlConnection = AdInternetService.openConnection(urlString);
		    reporter = new ConnectionReporter(urlConnection);
		    reporter.start();
		    urlConnection.setInstanceFollowRedirects(true);
		    urlConnection.setConnectTimeout(10000);
		    urlConnection.setReadTimeout(10000);
		    
		    // Case-insensitive, so "POST" or "Post" qualify; any other value, for example "PUT",
		    // is sent as GET.
		    if ("post".equalsIgnoreCase(method))
		    {
		        urlConnection.setRequestMethod("POST");
		        urlConnection.setRequestProperty("Accept", "application/json");
		        urlConnection.setRequestProperty("Charset", "UTF-8");
		        urlConnection.setRequestProperty("Content-Type", "application/json");
				
		        // With a null queryString a POST goes out with headers only and no body.
		        if (queryString != null)
		        {
		            urlConnection.setDoOutput(true);
		            
	                // support gzip mode
		            if (isGzip)
	                {
	                    // Request headers must be set before getOutputStream, which connects.
	                    urlConnection.setRequestProperty("Content-Encoding", "gzip");
	                }
	                
		            outputStream = new DataOutputStream(urlConnection.getOutputStream());
		            AdLogger.debug("post:", queryString);
		            
		            if (isGzip)
		            {
		                // Closing the gzip stream writes its trailer and closes outputStream too;
		                // the closeQuietly in finally then closes it again.
		                GZIPOutputStream gzip = new PMGZIPOutputStream(outputStream);
		                // String.getBytes() encodes with the platform default charset.
		                gzip.write(queryString.getBytes());
		                gzip.flush();
		                gzip.close();
		            } 
		            else
		            {
    				    outputStream.write(queryString.getBytes());
    					outputStream.flush();
		            }
				}
			}
			else
			{
				urlConnection.setRequestMethod("GET");
			}

			// No effect if getOutputStream already connected for a POST body.
			urlConnection.connect();
			// getResponseCode returns -1 when the reply is not valid HTTP.
			final int responseCode = urlConnection.getResponseCode();
			
			reporter.finish();

			// Accepts codes 0 to 399: 204 gives true, while 404 or -1 gives false. A 3xx counts as
			// success when it is not followed.
			if (responseCode > -1 && responseCode < 400) {
				result = true;
				AdLogger.debug("AdCoreHttpUtils","ping success: " + urlString);
			} 
			else 
			{
				result = false;
				AdLogger.debug("AdCoreHttpUtils","ping failed: " + urlString);
			}
		}
		catch (Throwable t)
		{
			AdLogger.error("AdCoreHttpUtils","ping failed: " + urlString + ", with exception", t);
			// reporter is still null when openConnection threw.
			if (reporter != null) {
				reporter.fail(t);
			}
			Utils.reportUrlConnectException(urlConnection, t, urlString);
		}
		finally
		{
			// Runs on both success and failure, so the stream and connection are always released.
			IoUtils.closeQuietly(outputStream);
			IoUtils.disconnectCaptureError(urlConnection);
		}
		return result;
    }

	/**
	 * Send get request to url
	 * 
	 * @param urlString
	 *            the url where the request to send to
	 * @return true when success, otherwise false
	 */
	public static boolean sendGetRequest(String urlString) {
		// The empty body is ignored because the method is GET.
		return sendRequest(urlString, "GET", "", false);
	}
}
