/*
 * Maps each provider table name to a convertor instance. The constructor registers a fixed set of
 * per-table DataConvertors once, and getDataConvertor is a plain lookup in that set.
 * getArrayConvertor returns a cached ArrayConvertor for the name, or wraps the registered
 * convertor in a JceArrayConvertor and caches that. The keys match the contract TABLE_NAME
 * constants, such as vip_info in VipInfoConstract.
 */
package com.tencent.qqlivetv.model.provider.convertor;

import android.text.TextUtils;

import com.tencent.qqlivetv.model.provider.DBLog;
import com.tencent.qqlivetv.model.provider.convertors.ABTestConvertor;
import com.tencent.qqlivetv.model.provider.convertors.AccountInfoConvertor;
import com.tencent.qqlivetv.model.provider.convertors.BlackListConvertor;
import com.tencent.qqlivetv.model.provider.convertors.ChildViewHistoryConvertor;
import com.tencent.qqlivetv.model.provider.convertors.DolbyAudioTrialHistoryConvertor;
import com.tencent.qqlivetv.model.provider.convertors.FollowInfoConvertor;
import com.tencent.qqlivetv.model.provider.convertors.HomePageDBConvertor;
import com.tencent.qqlivetv.model.provider.convertors.HomePageDB_ElderConvertor;
import com.tencent.qqlivetv.model.provider.convertors.LocalCacheConvertor;
import com.tencent.qqlivetv.model.provider.convertors.SingleFollowInfoConvertor;
import com.tencent.qqlivetv.model.provider.convertors.SingleViewHistoryConvertor;
import com.tencent.qqlivetv.model.provider.convertors.TopicInfoConvertor;
import com.tencent.qqlivetv.model.provider.convertors.TraceHistoryConvertor;
import com.tencent.qqlivetv.model.provider.convertors.ViewHistoryConvertor;
import com.tencent.qqlivetv.model.provider.convertors.VipConfigConvertor;
import com.tencent.qqlivetv.model.provider.convertors.VipGrowInfoConvertor;
import com.tencent.qqlivetv.model.provider.convertors.VipIconDataConvertor;
import com.tencent.qqlivetv.model.provider.convertors.VipInfoConvertor;
import com.tencent.qqlivetv.model.provider.convertors.VipShowDataConvertor;
import com.tencent.qqlivetv.model.provider.convertors.VipTaskInfoConvertor;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * ConvertorFactory for JceConvertor, keyed by table name
 *
 */
public class JceConvertorFactory extends ConvertorFactory {
	private static final String TAG = "JceConvertorFactory";
	/**
	 * Filled only by initMap in the constructor and never changed later, so it is the whole set of
	 * table names this factory knows; every caller shares the one instance held for each table.
	 */
	private Map<String, DataConvertor<?>> mDataConvertorMap = new HashMap<String, DataConvertor<?>>();
	/**
	 * Wrapper cache; as a WeakHashMap it may drop an entry once nothing else strongly holds its
	 * key string, and the next call then just builds a new wrapper around the same DataConvertor.
	 */
	private WeakHashMap<String, ArrayConvertor<?>> mArrayConvertorMap = new WeakHashMap<String, ArrayConvertor<?>>();

	public JceConvertorFactory() {
		initMap();
	}

	/**
	 * Each put creates a fresh convertor for one name; a repeated key would replace the earlier
	 * entry, so each table name must appear once.
	 */
	private void initMap() {
		DataConvertor<?> convertor = new VipShowDataConvertor();
		mDataConvertorMap.put("vip_show_data", convertor);
		convertor = new VipConfigConvertor();
		mDataConvertorMap.put("vip_configs", convertor);
		convertor = new VipGrowInfoConvertor();
		mDataConvertorMap.put("vip_grow_info", convertor);
		convertor = new VipTaskInfoConvertor();
		mDataConvertorMap.put("vip_task_info", convertor);
		convertor = new VipInfoConvertor();
		mDataConvertorMap.put("vip_info", convertor);
		convertor = new VipIconDataConvertor();
		mDataConvertorMap.put("vip_icon_data", convertor);
		convertor = new HomePageDB_ElderConvertor();
		mDataConvertorMap.put("elder_section_db", convertor);
		convertor = new ABTestConvertor();
		mDataConvertorMap.put("ab_test", convertor);
		convertor = new ViewHistoryConvertor();
		mDataConvertorMap.put("view_history", convertor);
		convertor = new TraceHistoryConvertor();
		mDataConvertorMap.put("trace_history", convertor);
		convertor = new FollowInfoConvertor();
		mDataConvertorMap.put("follow_infos", convertor);
		convertor = new ChildViewHistoryConvertor();
		mDataConvertorMap.put("child_view_historys", convertor);
		convertor = new BlackListConvertor();
		mDataConvertorMap.put("black_list", convertor);
		convertor = new SingleViewHistoryConvertor();
		mDataConvertorMap.put("single_view_history", convertor);
		convertor = new SingleFollowInfoConvertor();
		mDataConvertorMap.put("single_follow_infos", convertor);
		convertor = new DolbyAudioTrialHistoryConvertor();
		mDataConvertorMap.put("dolby_audio_trial_history", convertor);
		convertor = new TopicInfoConvertor();
		mDataConvertorMap.put("follow_topic_infos", convertor);
		convertor = new AccountInfoConvertor();
		mDataConvertorMap.put("account_info", convertor);
		convertor = new HomePageDBConvertor();
		mDataConvertorMap.put("section_db", convertor);
		convertor = new LocalCacheConvertor();
		mDataConvertorMap.put("data", convertor);
	}

	@Override
	public DataConvertor<?> getDataConvertor(String name) {
		// Returns null for any name without an entry, including null and empty names, since
		// neither is registered as a key.
		return mDataConvertorMap.get(name);
	}

	@Override
	public ArrayConvertor<?> getArrayConvertor(String name) {
		if (TextUtils.isEmpty(name)) {
			DBLog.e(TAG, "Can't get jce convertor for null table name!");
			return null;
		}
		// Cache hit path: a second call for "vip_info" returns the same wrapper the first call
		// built and stored.
		ArrayConvertor<?> convertor = mArrayConvertorMap.get(name);
		if (null == convertor) {
			DBLog.i(TAG, "Don't find before jce ArrayConvertor for " + name
					+ ", create it!");
			// The cast requires the convertor registered for the name to be a JceConvertor; a name
			// with no entry returns null without caching anything, so every later call for it logs
			// the error again.
			JceConvertor<?> dataConvertor = (JceConvertor<?>) mDataConvertorMap
					.get(name);
			if (null == dataConvertor) {
				DBLog.e(TAG, "Can't get jce convertor for table " + name + "!");
				return null;
			}
			// The wrapper delegates to the shared DataConvertor from the map, so array and
			// single-row conversion for a table use the same convertor instance.
			convertor = new JceArrayConvertor<>(dataConvertor);
			mArrayConvertorMap.put(name, convertor);
		}
		return convertor;
	}

}
