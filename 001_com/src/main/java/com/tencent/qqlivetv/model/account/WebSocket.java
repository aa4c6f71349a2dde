/*
 * Connects a WebSocketClient to JavaScript in a WebView. Page script calls connect, send and close
 * through @JavascriptInterface methods. Client callbacks become
 * "javascript:WebSocket.<event>(...)" URLs loaded on the WebView's thread. Each instance carries
 * an id that is sent back as "_target", so the page can route events to its own socket. The client
 * is created in the constructor, so connect can be called right after construction. After close
 * disconnects and clears appView, queued and later callbacks no longer reach the page.
 */
package com.tencent.qqlivetv.model.account;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.androidwebsockets.WebSocketClient;
import com.tencent.qqlivetv.plugincenter.proxy.AppToolsProxy;

import java.io.IOException;
import java.net.URI;
import java.util.Arrays;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class WebSocket implements Runnable {
	public WebView appView;
	private Draft draft;
	private URI uri;
	private int port;
	private String host;
	private String scheme;
	private String id;
	private String url;
	public WebSocketClient webSocketClient;
	public static String EVENT_ON_OPEN = "onopen";
	public static String EVENT_ON_CLOSE = "onclose";
	public static String EVENT_ON_MESSAGE = "onmessage";
	public static String EVENT_ON_ERROR = "onerror";
	public static String BLANK_MESSAGE = "";

	public enum Draft {
		DRAFT75, DRAFT76, DRAFT17
	}

	@Override
	@JavascriptInterface
	public void run() {

	}

	/**
	 * Each callback logs and then posts to appView so that loadUrl runs on the WebView's thread.
	 * Inside the posted task appView is checked again, because close may have set it to null in
	 * between, and any exception from loadUrl is swallowed.
	 */
	private WebSocketClient.Listener socketListener = new WebSocketClient.Listener() {

		@Override
		@JavascriptInterface
		public void onMessage(String message) {
			TVCommonLog.i("WebSocket", "onMessage message : " + message);
			if (appView != null) {
				appView.post(new Runnable() {
					@Override
					public void run() {
						if (appView != null) {
							try {
								appView.loadUrl(buildJavaScriptData(EVENT_ON_MESSAGE, message));
							} catch (Exception e) {
							}
						}
					}
				});
			}
		}

		@Override
		@JavascriptInterface
		public void onMessage(final byte[] data) {
			if (appView != null) {
				appView.post(new Runnable() {
					@Override
					public void run() {
						if (appView != null) {
							try {
								// The bytes are decoded with the platform default charset and
								// delivered as the same onmessage event that text frames use.
								appView.loadUrl(buildJavaScriptData(EVENT_ON_MESSAGE, new String(data)));
							} catch (Exception e) {
							}
						}
					}
				});
			}
		}

		@Override
		@JavascriptInterface
		public void onError(final Exception exception) {
			TVCommonLog.i("WebSocket", "onMessage onError : " + exception.getMessage());
			if (appView != null) {
				appView.post(new Runnable() {
					@Override
					public void run() {
						// A null exception becomes an empty message string.
						String t = exception != null ? exception.getMessage() : "";
						if (appView != null) {
							try {
								appView.loadUrl(buildJavaScriptData(EVENT_ON_ERROR, t));
							} catch (Exception e) {
							}
						}
						TVCommonLog.i("WebSocket", "onError." + "t=" + t);
					}
				});
			}
		}

		@Override
		@JavascriptInterface
		public void onDisconnect(int code, final String reason) {
			TVCommonLog.i("WebSocket", "onMessage onDisconnect code : " + code + ", reason : " + reason);
			if (appView != null) {
				appView.post(new Runnable() {
					@Override
					public void run() {
						if (appView != null) {
							try {
								// A disconnect reaches the page as onclose with an empty payload,
								// and the code and reason only go to the log.
								appView.loadUrl(buildJavaScriptData(EVENT_ON_CLOSE, BLANK_MESSAGE));
							} catch (Exception e) {
							}
						}
						TVCommonLog.i("WebSocket", "onClose.");
					}
				});
			}
		}

		@Override
		@JavascriptInterface
		public void onConnect() {
			TVCommonLog.i("WebSocket", "onConnect");
			if (appView != null) {
				appView.post(new Runnable() {
					@Override
					public void run() {
						if (appView != null) {
							try {
								appView.loadUrl(buildJavaScriptData(EVENT_ON_OPEN, BLANK_MESSAGE));
							} catch (Exception e) {
							}
						}
						TVCommonLog.i("WebSocket", "onopen.");
					}
				});
			}
		}
	};

	
	protected WebSocket(WebView appView, URI uri, Draft draft, String id, String urlin) {
		this.appView = appView;
		this.uri = uri;
		this.draft = draft;
		this.id = id;
		this.port = uri.getPort();
		if (port == -1) {
			port = 80;
		}

		this.host = uri.getHost();
		this.scheme = uri.getScheme();
		this.url = urlin;
		TVCommonLog.i("WebSocket", "WebSocket port : " + port + ", host : " + host + ", scheme : " + scheme
				+ ", url : " + url);
		List<BasicNameValuePair> headers = Arrays.asList(new BasicNameValuePair("Cookie", "session=abcd"));
		webSocketClient = new WebSocketClient(uri, socketListener, headers);
		// The trust manager is set through a static call on WebSocketClient, repeated each time an
		// instance is constructed.
		WebSocketClient.setTrustManager(AppToolsProxy.getInstance().getTrustManager());
	}

	@JavascriptInterface
	public String getId() {
		return id;
	}

	@JavascriptInterface
	public Thread connect() throws IOException {
		TVCommonLog.i("WebSocket", "connect.");
		webSocketClient.connect();
		return null;
	}

	@JavascriptInterface
	public void close() {
		TVCommonLog.i("WebSocket", "close.");
		if (webSocketClient != null) {
			webSocketClient.disconnect();
		}

		// Once appView is null, callback tasks that are already queued skip loadUrl.
		if (appView != null) {
			appView = null;
		}
	}

	@JavascriptInterface
	public void send(final String text) {
		TVCommonLog.i("WebSocket", "send." + "text=" + text);
		// Sending runs on a pool thread instead of the JavaScript bridge thread. If the client is
		// not connected when the task runs, the text is dropped without an error.
		ThreadPoolUtils.execTask(new Runnable() {
			@Override
			public void run() {
				if (webSocketClient.isConnected()) {
					webSocketClient.send(text);
				}
			}
		});
	}

	@JavascriptInterface
	public String buildJavaScriptData(String event, String msg) {
		// escape for a single-quoted JavaScript string literal
		String d = msg.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r")
				.replaceAll("'", "\\\\'");
		String _d = "javascript:WebSocket." + event + "({\"_target\":\"" + id + "\",\"data\":" + "'" + d + "'" + "})";
		TVCommonLog.i("WebSocket", "buildJavaScriptData::_d: " + _d);
		return _d;
	}
}
