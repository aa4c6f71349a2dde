/*
 * View hooks for a follow-up request: focus and visibility queries, plus loading, refresh, pause
 * and clear.
 */
package app.batch;

/**
 * 批量请求后一级数据请求回调
 */
public interface BatchRequestCallback {

	void setVid(String vid);

	boolean isFocused();

	boolean isVisible();

	void setLoading(boolean enable);

	boolean isEmpty();

	void onRefresh();

	void onPause();

	void onClear();

}
