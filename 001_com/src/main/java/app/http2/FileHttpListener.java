/*
 * Callbacks that FileHttpEngine uses to report state, progress, received bytes and per-segment
 * timing for a URL.
 */
package app.http2;

public interface FileHttpListener {
	/**
	 * FileHttpEngine sends 1 on pause, 2 on a read failure and 3 on completion.
	 */
	void onStateChanged(String url, int state);
	
	void onReadBytes(String url, byte[] buf);
	
	void onWriteBytes(String url, byte[] buf);

	void onProgress(String url, int tot, int cur);
	
	void onStarted(String url);
	
	void onFinished(String url, byte[] buf, int status, String err);

	void onWaitStart(String url, long cost);

	void onFirstByte(String url, long cost);
	/*
	 * 单个分片的接收时间
	 */
	void onSegment(String url, int size, long startTime, long endTime);
	/*
	 * 从网络中接收的耗时
	 */
	void onCost(String url, long cost);
}
