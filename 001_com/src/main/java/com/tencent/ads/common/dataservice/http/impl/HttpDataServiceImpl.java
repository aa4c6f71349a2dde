/*
 * Runs HTTP requests on an executor, buffers each whole response body in memory and delivers it to
 * a callback. exec registers one task per request in runningTasks with putIfAbsent. onPostExecute
 * delivers a result only if it can still remove its own entry, so an abort, which removes the
 * entry before cancelling, suppresses the callback. When the direct connection throws, the task
 * retries through the player's HTTP processor, sharing cookies through CookieManager2, and
 * otherwise returns an error response carrying the exception. When the request is a
 * LiveRequestImpl, its reporter is notified at each stage.
 */
package com.tencent.ads.common.dataservice.http.impl;

import android.content.Context;
import android.os.SystemClock;

import com.tencent.adcore.network.AdInternetService;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.DeviceInfoUtil;
import com.tencent.ads.common.dataservice.DataServiceCallback;
import com.tencent.ads.common.dataservice.http.HttpDataService;
import com.tencent.ads.common.dataservice.http.HttpRequest;
import com.tencent.ads.common.dataservice.http.HttpResponse2;
import com.tencent.ads.common.dataservice.lives.impl.LiveCallbackBase;
import com.tencent.ads.common.dataservice.lives.impl.LiveRequestImpl;
import com.tencent.ads.common.utils.AdTask;
import com.tencent.ads.common.utils.StringInputStream;
import com.tencent.ads.service.AdServiceConfig;
import com.tencent.ads.service.CookieManager2;
import com.tencent.ads.utility.ConnectionReporter;
import com.tencent.ads.utility.Utils;
import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.report.RollAdReporter;
import com.tencent.tads.report.SplashReporter;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.ByteArrayBuffer;

public class HttpDataServiceImpl implements HttpDataService {
	public static final String TAG = "c";
	public Context context;
	private final Executor executor;
	/**
	 * Holds each request's task from exec until onPostExecute or abort removes it; its size is
	 * what runningTasks() reports.
	 */
	public final ConcurrentHashMap<HttpRequest, HttpTask>
	    runningTasks = new ConcurrentHashMap<HttpRequest, HttpTask>();

	public HttpDataServiceImpl(Context context, Executor executor) {
		this.context = context;
		this.executor = executor;
	}

	public synchronized void close() {
	}

	/**
	 * Both exec and execSync build tasks here, so a subclass can substitute its own task type.
	 */
	protected HttpTask createTask(HttpRequest request,
	        DataServiceCallback<HttpRequest, HttpResponse2> listener)
	{
		return new HttpTask(request, listener);
	}

	/**
	 * Only live requests carry a reporter; every other request yields null, so each caller
	 * null-checks the result.
	 */
	public RollAdReporter getVideoAdReporter(HttpRequest request) {
		if(request instanceof LiveRequestImpl) {
			return ((LiveRequestImpl) request).getReporter();
		}

		return null;
	}

	protected boolean isLoggable() {
		return AdLogger.isDebug();
	}

	protected void log(String content) {
		AdLogger.d(TAG, content);
	}

	public int runningTasks() {
		return runningTasks.size();
	}

	public class HttpTask extends AdTask<Void, Void, HttpResponse2> {
		/**
		 * startTime is set in onPreExecute and used only for log durations; execSync never sets
		 * it.
		 */
		protected long startTime;
		protected int bytesRead;
		protected int responseCode;
		protected int bufferSize;
		protected HttpURLConnection connection;
		protected final HttpRequest request;
		protected final DataServiceCallback<HttpRequest, HttpResponse2> listener;

		public HttpTask(HttpRequest request,
		        DataServiceCallback<HttpRequest, HttpResponse2> listener) {
			this.request = request;
			this.listener = listener;
		}

		protected String getUrl() {
			return request.getUrl();
		}

		@Override
		protected void onCancelledDefault() {
			// Cancellation reports failure code 2, then disconnects any connection doInBackground
			// may still hold open.
			RollAdReporter reporter = getVideoAdReporter(request);
			if (reporter != null) {
				reporter.reportServerResponseFailure(2);
			}
			if (isLoggable()) {
				long duration = SystemClock.elapsedRealtime() - startTime;
				String method = request.getMethod();
				int respCode = this.responseCode;
				String url = request.getUrl();
				log("abort " +
				        "(" + method + "," + respCode + "," + duration + "ms) " + url);
				if (request.getBody() instanceof StringInputStream) {
					StringInputStream bodyInput = (StringInputStream) request.getBody();
					log("    " + bodyInput.toString());
				}
			}
			if (connection != null) {
				try {
					connection.disconnect();
				} catch (Exception e) {
				}
			}
		}

		@Override
		protected void onPreExecute() {
			listener.onRequestStart(request);

			// Log durations are measured from here, after the listener's start callback has
			// returned.
			startTime = SystemClock.elapsedRealtime();
		}

		@Override
		public HttpResponse2 doInBackground(Void... params) {
			String requestUrl = getUrl();
			RollAdReporter reporter = getVideoAdReporter(request);
			InputStream bodyInput = null;
			ConnectionReporter connectionReporter = null;
			try {
				if (reporter != null) {
					reporter.reportRequestServerDefault();
				}
				// Marking lets the finally block rewind the body so it can be read again later;
				// any failure of reset there is ignored.
				if (request.getBody() != null && request.getBody().markSupported()) {
					bodyInput = request.getBody();
					bodyInput.mark(1024 * 16);
				}
				connection = AdInternetService.openConnection(requestUrl);
				connectionReporter = new ConnectionReporter(connection);
				connectionReporter.setRequest(request);
				connectionReporter.onConnect();

				connection.setInstanceFollowRedirects(true);
				connection.setRequestMethod(request.getMethod());
				if (request.getHeaders() != null) {
					for (NameValuePair header : request.getHeaders()) {
						connection.setRequestProperty(header.getName(), header.getValue());
					}
				}

				connection.setConnectTimeout(request.getTimeout2());
				connection.setReadTimeout(request.getTimeout2());
				connection.setUseCaches(false);

				if (request.getBody() != null) {
					connection.setDoOutput("POST".equalsIgnoreCase(request.getMethod()));

					InputStream bodyStream = request.getBody();
					DataOutputStream output = new DataOutputStream(
					        connection.getOutputStream());
					byte[] buffer = new byte[4096];
					int count = 0;
					// Copies the body to the connection in 4 KB chunks until the stream ends.
					while ((count = bodyStream.read(buffer, 0, buffer.length)) != -1) {
						output.write(buffer, 0, count);
					}
				}


				if (listener != null) {
					listener.onRequestConnecting(request);
				}

				connection.connect();

				responseCode = connection.getResponseCode();
				connectionReporter.onResponse();


				// Example: a missing length (-1) gives a 4096-byte buffer; 500000 keeps 500000;
				// 2000000 is over 1 MB and also falls back to 4096. The buffer still grows as
				// needed.
				long contentLength = connection.getContentLength();
				if (contentLength > Integer.MAX_VALUE || contentLength < 0) {
					contentLength = -1;
				}

				bufferSize = (int) contentLength;
				bytesRead = 0;
				if (bufferSize < 0 || bufferSize > (1024 * 1024)) {
					bufferSize = 4096;
				}

				ByteArrayBuffer buffer = new ByteArrayBuffer(bufferSize);
				byte[] tmpbuffer = new byte[4096];
				int count;
				long last = 0;
				InputStream input = connection.getInputStream();
				while ((count = input.read(tmpbuffer, 0, tmpbuffer.length)) != -1) {
					// The size check runs before appending, so the buffer can pass 1 MB by one
					// chunk before the next read throws. The exception then goes through the
					// fallback path below.
					if (buffer.length() > 1024 * 1024) {
						throw new IllegalStateException(
						        "resp is too large, stop buffer reading for avoid oom");
					}
					buffer.append(tmpbuffer, 0, count);
					bytesRead += count;
					// Once bytesRead reaches the expected size, progress is published on every
					// chunk; before that, at most every 100 ms. With the 4096 fallback this means
					// every chunk after the first 4 KB.
					if (bytesRead >= bufferSize) {
						publishProgress();
					} else {
						long now = SystemClock.elapsedRealtime();
						if (now - last > 100) {
							publishProgress();
							last = now;
						}
					}
				}
				byte[] tmpBody = buffer.toByteArray();
				input.close();

                // The header map's entry with a null key is skipped; multiple values for one name
                // are joined by joinHeaderValues.
                List<NameValuePair> headers = new ArrayList<NameValuePair>(8);
                for (Map.Entry<String, List<String>> ent
                        : connection.getHeaderFields().entrySet()) {
                    if (ent.getKey() == null || ent.getValue() == null) {
                        continue;
                    }
                    headers.add(new BasicNameValuePair(ent.getKey(),
                            joinHeaderValues(ent.getValue())));
                }
                // Any status code, including non-2xx, is returned as a built response; the
                // reporter counts it as a direct success.
                HttpResponse2 resp = buildResponse(responseCode, tmpBody, headers);
				if (reporter != null) {
					reporter.reportHttpSuccessSimple(true, "");
				}
				return resp;
			} catch (Exception ex) {
				// Failure path: it records the exception, then tries the app fallback. A non-null
				// fallback result is returned after extra reporting; otherwise the task returns an
				// error response with code 0 carrying the exception.
				if (connectionReporter != null) {
					connectionReporter.onException(ex);
				}
			    Utils.reportUrlConnectException(connection, ex, requestUrl);
				HttpResponse2 app = buildFromApp(ex, requestUrl);

				if (app != null) {
					String device = DeviceInfoUtil.getDeviceName() +" "+ DeviceInfoUtil.getHwModel();
					String ottype = null;
					if(request instanceof LiveRequestImpl) {
						ottype = ((LiveRequestImpl)request).getAdType() + "";
					}
					SplashReporter.getInstance().fillDp3(29001,
							new String[] {"ottadtype", "displayid" },
							new String[] {ottype, device});
					AdLogger.e(TAG, "request success by app, req:" + requestUrl, ex);
					if (reporter != null) {

						reporter.reportHttpSuccessSimple(false, device);
					}
					return app;
				} else {
					AdLogger.e(TAG, "request failed, req:" + requestUrl, ex);
					// The null body here makes result() null, so onPostExecute treats this as a
					// failure.
					return new HttpErrorResponse(0, null, null, ex);
				}
			} finally {
				// If openConnection threw, connection is null here; the resulting exception from
				// disconnect is swallowed like any other.
				AdLogger.i(TAG, "request finish, req:" + requestUrl);
				if (bodyInput != null) {
					try {
						bodyInput.reset();
					} catch (Exception ex) {
					}
				}
				try {
					connection.disconnect();
				} catch (Exception ex) {
				}
			}
		}

		// Retries the request through the player's HTTP processor after a connection failure.
		private HttpResponse2 buildFromApp(Exception ex, String requestUrl) {

			// Returns null whenever the fallback is not allowed or yields no response, which sends
			// doInBackground to its error response.
			AdLogger.i(TAG, "executeByApp:" + requestUrl);
			try {
				ITVKHttpProcessor.HttpResponse httpResponse = null;
				ITVKHttpProcessor processor = AdManager.getInstance().getDorroVexProcessor();
				// The fallback needs both canUseApp to pass and the service config to enable app
				// requests.
				if (canUseApp(ex, processor) && AdServiceConfig.getInstance().isAppRequestEnabled()) {
					String key = connection.getURL().toString();
					List<NameValuePair> headers = request.getHeaders();
					Map<String, String> newHeaders = new HashMap<String, String>();
					if (headers != null) {
						for (NameValuePair temp : headers) {
							newHeaders.put(temp.getName(), temp.getValue());
						}
					}
					// Cookies are read under a class-wide lock and sent as one header, e.g. a=1
					// and b=2 become "a=1; b=2".
					synchronized (HttpDataServiceImpl.class) {
						CookieManager2 cookieManager2 = CookieManager2.getInstance();
                        AdLogger.i(TAG, "request by App, realUrl:" + key);
						List<HttpCookie> cookieList = cookieManager2.getCookies(new URI(key));
						if (cookieList != null) {
							StringBuilder sb = new StringBuilder();
							for (HttpCookie httpCookie : cookieList) {
								if (sb.length() != 0) {
									sb.append("; ");
								}
								sb.append(httpCookie.getName()).append("=").append(httpCookie
										.getValue());
							}
							String cookie = sb.toString();
							AdLogger.i(TAG, "request by App, realUrl:" + key + " cookie:" +
									cookie);
							newHeaders.put("Cookie", cookie);
						}
					}
					// This check is case-sensitive, unlike the doOutput check earlier. A POST body
					// is rewound to its mark and sent only if available() is under 64 KB and one
					// read returns all of it. Otherwise httpResponse stays null and the method
					// returns null.
					if ("POST".equals(request.getMethod()) && request.getBody() != null) {
						InputStream body = request.getBody();
						body.reset();
						int length = body.available();

						if (length < 64L * 1024L) {
							byte[] data = new byte[length];
							if (body.read(data) == length) {
								httpResponse = processor.postSync(key, newHeaders, data,
                                        request.getTimeout2());
							}
						}
						body.close();
					} else {
						// Any request that is not a POST with a body is sent as a GET.
						httpResponse = processor.getSync(key, newHeaders, request.getTimeout2());
					}
					if (httpResponse != null) {

						if (httpResponse.mHeaders != null) {
							// Cookies set by the fallback response are stored so later requests on
							// either path send them.
							List<String> cookies = httpResponse.mHeaders.get("Set-Cookie");
							if (cookies != null) {
								for (String cookie : cookies) {
									CookieManager2.getInstance().setCookie(cookie);
								}
							}

						}

						// The status is fixed at 200 and no headers are passed on, whatever the
						// processor returned.
						return buildResponse(200, httpResponse.mData, null);
					}
				}
			} catch (Throwable err) {
				// Throwable is caught so that any failure inside the fallback ends in the null
				// return rather than escaping doInBackground.
				AdLogger.e(TAG, "request by App failed", err);
			}

			AdLogger.i(TAG, "request by App failed, url" + requestUrl);
			return null;
		}


		/**
		 * Requires a task that is not cancelled, an available processor and a connection that was
		 * opened with a URL. A malformed URL is excluded.
		 */
		private boolean canUseApp(Exception ex, ITVKHttpProcessor processor) {
			return !isCancelled()
					&& processor != null
					&& request != null
					&&  connection != null
					&& connection.getURL() != null
					&& !(ex instanceof MalformedURLException);
		}

		/**
		 * Every built response, successful or not, is an HttpErrorResponse with a null error;
		 * subclasses may override this.
		 */
		protected HttpResponse2 buildResponse(int code, byte body[], List<NameValuePair> headers) {
			return new HttpErrorResponse(code, body, headers, null);
		}

		/**
		 * Example: ["a","b"] becomes "a;b"; an empty list gives null.
		 */
		private String joinHeaderValues(List<String> values) {
			if (values == null || values.size() == 0) {
				return null;
			}
			StringBuilder sb = null;
			for (String v : values) {
				if (sb == null) {
					sb = new StringBuilder();
				} else {
					sb.append(";");
				}
				sb.append(v);
			}
			return sb.toString();
		}

		@Override
		protected void onPostExecute(HttpResponse2 result) {
			RollAdReporter reporter = getVideoAdReporter(request);
			// Removing only succeeds while this task is still mapped to the request. An aborted
			// task skips the callbacks and reports code 3. Success is decided by result() being
			// non-null, not by the HTTP status.
			if (runningTasks.remove(request, this)) {
				if (result.result() != null) {
					if (reporter != null) {
						reporter.reportServerResponseSuccess();
					}
					listener.onRequestFinish(request, result);
				} else {
					if (reporter != null) {
						reporter.reportServerResponseFailure(1);
					}
					listener.onRequestFailed(request, result);
				}

				if (isLoggable()) {
					long duration = SystemClock.elapsedRealtime() - startTime;

					StringBuilder logsb = new StringBuilder();
					if (result.result() != null) {
						logsb.append("finish (");
					} else {
						logsb.append("fail (");
					}
					logsb.append(request.getMethod()).append(',')
					    .append(responseCode).append(',')
					    .append(duration).append("ms").append(") ")
					    .append(request.getUrl());

					log(logsb.toString());
					if (request.getBody() instanceof StringInputStream) {
						StringInputStream bodyInput = (StringInputStream) request.getBody();
						log("    " + bodyInput.toString());
					}
					if (result.result() == null) {
						log("    " + result.error());
					}
				}
			} else {
				if (reporter != null) {
					reporter.reportServerResponseFailure(3);
				}
			}
		}
	}


	@Override
    public void abort(HttpRequest request,
            DataServiceCallback<HttpRequest, HttpResponse2> listener, boolean mayInterruptIfRunning) {
		// The abort applies only if the caller passes the same listener instance that started the
		// task.
		HttpTask task = runningTasks.get(request);
		if (task != null && task.listener == listener) {
			RollAdReporter reporter = getVideoAdReporter(request);
			if (reporter != null) {
				if (listener instanceof LiveCallbackBase) {
					reporter.reportServerResponse(((LiveCallbackBase) listener).getState());
				}else {
					reporter.reportServerResponseDefault();
				}
			}
			// Removing the entry before cancelling means onPostExecute will not deliver a result
			// for this task.
			runningTasks.remove(request, task);
			task.cancel(mayInterruptIfRunning);
		}
	}

	@Override
    public void exec(HttpRequest request,
            DataServiceCallback<HttpRequest, HttpResponse2> listener) {
		HttpTask newTask = createTask(request, listener);
		// putIfAbsent is atomic, so a second exec for a request that is still mapped only logs,
		// and its listener is never called.
		HttpTask oldTask = runningTasks.putIfAbsent(request, newTask);

		RollAdReporter reporter = getVideoAdReporter(request);
		if (oldTask == null) {
			if (reporter != null) {
				reporter.reportEnqueueReqThreadPool();
			}
			newTask.execute(executor);
		} else {
			if (reporter != null) {
				reporter.reportDuplicateRequestInTask();
			}
			AdLogger.e(TAG, "cannot exec duplicate request (same instance)");
		}
	}

	@Override
    public HttpResponse2 execSync(HttpRequest request) {
		// Runs on the caller's thread with no listener, no map entry and no onPreExecute, so no
		// start callback fires and nothing can abort it.
		HttpTask task = createTask(request, null);
		return task.doInBackground();
	}
}
