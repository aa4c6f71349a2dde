package app.shortvideo;

import android.os.Bundle;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 播放历史记录管理器
 * 维护多个 ShortVideoModel 实例
 *
 * Key类型：
 * - channelId + indexId
 * - list_type + listId（list_type 为 "star_doki" 时）
 */
public class PlayHistoryManager {

	/**
	 * volatile keeps other threads from seeing a partly constructed instance through the unlocked
	 * check.
	 */
	private static volatile PlayHistoryManager instance;

	/**
	 * Key -> ShortVideoModel 映射
	 * Key格式: "channelId_indexId" 或 "star_doki_listId"
	 */
	private volatile ConcurrentMap<String, ShortVideoModel> listMap = null;

	private PlayHistoryManager() {
	}

	public static PlayHistoryManager getInstance() {
		if (instance == null) {
			synchronized (PlayHistoryManager.class) {
				if (instance == null) {
					instance = new PlayHistoryManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 获取播放过滤信息（字节数组）
	 * @param channelId 频道ID
	 * @param indexId 索引ID
	 * @return 播放过滤信息的字节数组
	 */
	public byte[] getListBytes(String channelId, String indexId) {
		ShortVideoModel model = getOrCreateList(channelId, indexId);
		return model.getPlayFilterInfo();
	}

	public Collection<String> getListKeys(String first, String second) {
		ShortVideoModel model = getOrCreateList(first, second);
		return model.getAllPlayedVideoIds();
	}

	public ShortVideoModel getListFromBundle(Bundle bundle) {
		String first;
		String second;
		String playType = bundle.getString("list_type", "");
		// Example: "star_doki" with list "L" gives key "star_doki_L". Otherwise channel "c1" and
		// index "i2" give "c1_i2". Missing values become "", e.g. key "_".
		if (playType.equals("star_doki")) {
			// 使用 list_type 和 list_id 生成 key
			first = playType;
			second = bundle.getString("list_id", "");
		} else {
			// 使用 channelId 和 indexId 生成 key
			first = bundle.getString("channel_id", "");
			second = bundle.getString("index_id", "");
		}
		return getOrCreateList(first, second);
	}

	public ShortVideoModel getOrCreateList(String first, String second) {
		String key = buildKey(first, second);
		ConcurrentMap<String, ShortVideoModel> map = getListMap();
		ShortVideoModel model = map.get(key);
		// Fast path that allocates nothing when the model already exists.
		if (model != null) return model;

		ShortVideoModel newModel = new ShortVideoModel(first, second);
		// If two threads race, putIfAbsent makes both return the same stored model. The loser's
		// new model is dropped.
		ShortVideoModel old = map.putIfAbsent(key, newModel);
		return old == null ? newModel : old;
	}

	private ConcurrentMap<String, ShortVideoModel> getListMap() {
		// Created lazily with the same double-checked pattern. listMap is volatile for the same
		// reason as instance.
		if (listMap == null) {
			synchronized (this) {
				if (listMap == null) {
					listMap = new ConcurrentHashMap<>();
				}
			}
		}
		return listMap;
	}

	public void invalidateFromBundle(Bundle bundle) {
		String first;
		String second;
		String playType = bundle.getString("list_type", "");
		if (playType.equals("star_doki")) {
			// 使用 list_type 和 list_id 生成 key
			first = playType;
			second = bundle.getString("list_id", "");
		} else {
			// 使用 channelId 和 indexId 生成 key
			first = bundle.getString("channel_id", "");
			second = bundle.getString("index_id", "");
		}
		invalidateList(first, second);
	}

	private void invalidateList(String first, String second) {
		String key = buildKey(first, second);
		// Creates and removes nothing. It only flushes pending records of an existing model.
		ShortVideoModel model = getListMap().get(key);
		if (model != null) {
			// 发送缓存的观看记录
			model.reportPendingPlayed();
		}
	}

	public void refreshFromBundle(Bundle bundle) {
		String first;
		String second;
		String playType = bundle.getString("list_type", "");
		if (playType.equals("star_doki")) {
			// 使用 list_type 和 list_id 生成 key
			first = playType;
			second = bundle.getString("list_id", "");
		} else {
			// 使用 channelId 和 indexId 生成 key
			first = bundle.getString("channel_id", "");
			second = bundle.getString("index_id", "");
		}
		refreshList(first, second);
	}

	/**
	 * 刷新列表数据
	 * @param first channelId 或 list_type
	 * @param second indexId 或 listId
	 */
	private void refreshList(String first, String second) {
		String key = buildKey(first, second);
		// Only an existing model reloads. No model is created here.
		ShortVideoModel model = getListMap().get(key);
		if (model != null) {
			TVCommonLog.isDebug();
			model.reload();
		}
	}

	/**
	 * 构建Map的key
	 */
	private static String buildKey(String first, String second) {
		// The separator is not escaped, so ("a_b","c") and ("a","b_c") give the same key.
		return first + "_" + second;
	}
}
