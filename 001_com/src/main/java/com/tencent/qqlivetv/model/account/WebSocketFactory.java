package com.tencent.qqlivetv.model.account;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lanvenex.utils.log.TVCommonLog;

import java.net.URI;
import java.util.Random;

/**
 * Added to a WebView as the "WebSocketFactory" javascript interface: the page asks it for a
 * WebSocket bound to the view. Only the last socket made is kept, and closeSocket closes it.
 */
public class WebSocketFactory {
	private final WebView appView;
	private final String url;
	private WebSocket socket;

	public WebSocketFactory(WebView appView, String url) {
		this.appView = appView;
		this.url = url;
	}

	@JavascriptInterface
	public WebSocket getInstance(String uri) {
		return getInstance(uri, WebSocket.Draft.DRAFT17);
	}

	public WebSocket getInstance(String uri, WebSocket.Draft draft) {
		TVCommonLog.i("WebSocketFactory", "getInstance uri : " + uri);
		try {
			closeSocket();
			socket = new WebSocket(appView, new URI(uri), draft, getRandomUniqueId(), url);
			return socket;
		} catch (Exception e) {
			TVCommonLog.e("WebSocketFactory", "getInstance failed: " + e);
		}
		return null;
	}

	public void closeSocket() {
		if (socket != null) {
			socket.close();
			socket = null;
		}
	}

	private String getRandomUniqueId() {
		return "WEBSOCKET." + Math.abs(new Random().nextLong());
	}
}
