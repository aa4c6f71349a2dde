/*
 * Turns an anchor-ad response into a list of AdTickerInfo cues for the player, and keeps static
 * caches that later calls read back. requestAds marks the request and hands it to a high-priority
 * worker task. handleAnchorBinding fills the AdItem caches, the scene map, the per-type slot map
 * and the HLS URL map. It then builds tickers per binding type and appends one real-time midroll
 * ticker, whose exclude list is computed from those caches. A ticker result arriving separately
 * through onTickerInfoUpdated is merged with the anchor tickers by way of requestStatus and
 * finished, whichever arrives second completing the merge; reset clears every cache.
 */
package com.tencent.ads.v2.anchorad;

import android.text.TextUtils;

import com.tencent.adcore.strategy.AdStrategyManager;
import com.tencent.adcore.strategy.AdStrategyManager.Feature;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.DeviceInfoUtil;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.ads.common.dataservice.lives.LiveRequest;
import com.tencent.ads.data.AdConstants;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.data.Anchor;
import com.tencent.ads.data.CreativeItem;
import com.tencent.ads.data.NewAnchorBindingItem;
import com.tencent.ads.data.NewAnchorBindingItem.AnchorSlot;
import com.tencent.ads.data.ReportItem;
import com.tencent.ads.data.VideoInfo;
import com.tencent.ads.service.AdMonitor;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.ErrorCode;
import com.tencent.tads.main.AdToggle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 锚点广告相关逻辑
 */
public class AnchorAdHelper
{
	static final String TAG = "AnchorAdHelper";

	/**
	 * When set and isLongTimeout() is true while Wi-Fi is off, handleAnchorBinding skips every
	 * binding whose type is not an anchor type. Set through setOfflineCacheManager and cleared by
	 * reset.
	 */
	static LiveRequest offlineCacheManager;

	/**
	 * Source of the values fillAdMonitor copies. Written by both setAdMonitor and
	 * setAdMonitorInfo, cleared by reset.
	 */
	private static AdMonitor adMonitorInfo;

	// 缓存adItem，增加anchorBinding获取速度
	static final Map<String, AdItem> adItemMap = new HashMap<>();
	// 缓存adItem，增加anchorBinding获取速度
	private static final Map<String, AdItem> adItemMapById = new HashMap<>();

	// 缓存锚点广告相关信息
	private static final Map<String, AnchorSlot[]> anchorBindingsByType = new HashMap<String, AnchorSlot[]>();
	/**
	 * Keyed by scene id, so a later binding with the same scene id replaces the earlier one. The
	 * exclude builders skip any slot whose scene id has no entry here.
	 */
	private static final Map<String, NewAnchorBindingItem> anchorBindingItems = new HashMap<String, NewAnchorBindingItem>();

	/**
	 * Keyed "type_index", where index is the midroll counter at the time the URL was seen.
	 * getHlsUrl rebuilds the same key from the request's ZC index, mapping -1 to 0.
	 */
	private static final Map<String, String> hlsUrls = new HashMap<String, String>();

	// 当前的请求状态
	public static int requestStatus;

	/**
	 * Passed unchanged into the AnchorAdCreateTask that requestAds schedules; none of its methods
	 * are called in the code here.
	 */
	public interface AnchorAdCallback
	{
		ErrorCode prepare(AdResponse response);

		void onSuccess(AdResponse response);

		void onFailed(AdResponse response, ErrorCode errorCode);
	}

	/**
	 * 请求锚点广告
	 * 
	 * @param adRequest
	 */
	public static void requestAds(AdRequest adRequest,
			AnchorAdCallback callback)
	{
		// A null request returns without touching the callback, so the caller gets no onFailed for
		// it.
		if (adRequest == null)
		{
			return;
		}

		AdLogger.d(TAG, "createAdResponse -> adRequest: " + adRequest);
		// Set before queuing, so the flag is already on the request while the task waits in the
		// executor.
		adRequest.setLviewRequested(true);

		// requestAds returns at once; any result reaches the caller only through the task and its
		// callback.
		WorkThreadManager.getInstance().getHighPriorityExecutor()
				.execute(new AnchorAdCreateTask(adRequest, callback));
	}

	/**
	 * 解析锚点广告相关信息
	 * 
	 * @param mVideoInfo
	 * @param anchorAdResponse
	 * @param listener
	 * @return
	 */
	public static ArrayList<AdTickerInfo> handleAnchorBinding(VideoInfo mVideoInfo, AdResponse anchorAdResponse,
			AdListener listener)
	{
		// Stored before any early return, so getVideoDuration already reflects this video even
		// when the response carries no bindings.
		videoInfo = mVideoInfo;
		anchorVid = anchorAdResponse.getVid();

		// 锚点广告
		NewAnchorBindingItem[] anchorBindingItemArray = anchorAdResponse.getAnchorBindingItems();
		// Both null returns happen before notifyTickerInfoList, so requestStatus and finished stay
		// unchanged and no listener is saved.
		if (anchorBindingItemArray == null)
		{
			AdLogger.d(TAG,
					"handlerAnchorBinding -> anchorBindingItems is null");
			return null;
		}

		// 广告值
		AdItem[] adItemArray = anchorAdResponse.getAdItems();
		if (adItemArray == null || adItemArray.length == 0)
		{
			AdLogger.w(TAG, "handlerAnchorBinding -> adItems is empty");
			return null;
		}

		// Items of type eP go under the fixed key eP and create the shared ticker; other items
		// without binding entries are dropped. Oid 1 goes into adItemMap under "1_" plus the first
		// binding's creative id, any other oid into adItemMapById under the oid string. Example:
		// oid 1 with creative id c7 gives key "1_c7", oid 42 gives "42". Neither map is cleared
		// here, so items from earlier responses stay until reset.
		for (AdItem adItem : adItemArray)
		{
			if (adItem == null)
			{
				continue;
			}

			// 整段广告
			if (AdConstants.eP.equals(adItem.getType()))
			{
				adItemMap.put(AdConstants.eP, adItem);
				ensureTsjTicker();
				continue;
			}

			if (adItem.getAnchorBindingItems() == null || adItem.getAnchorBindingItems().length == 0)
			{
				continue;
			}
			if (adItem.getOid() == 1)
			{
				adItemMap.put(buildAdItemKey(adItem), adItem);
			} else
			{
				adItemMapById.put(String.valueOf(adItem.getOid()), adItem);
			}
		}

		// 接来下要展示什么tickerInfo，列表
		ArrayList<AdTickerInfo> tickerList = new ArrayList<AdTickerInfo>();

		// Slots of the anchor types are gathered here and stored after the loop under index 0: eH
		// slots, eO slots, and eM and eN slots together.
		ArrayList<AnchorSlot> superCornerAnchorSlots = new ArrayList<AnchorSlot>();
		ArrayList<AnchorSlot> cMidRollAnchorSlots = new ArrayList<AnchorSlot>();
		ArrayList<AnchorSlot> tHlsAnchorSlots = new ArrayList<AnchorSlot>();

		// Position counters: cQr for cU, cHw for cT, cQz for cV, cMl for cS. Each advances only
		// when its ticker is created, so the n-th ticker of a type gets position n-1.
		int zIndex_cQr = 0;
		int zIndex_cHw = 0;
		int zIndex_cQz = 0;
		int zIndex_cMl = 0;

		// 排序
		List<NewAnchorBindingItem> anchorBindingItemitems = Arrays
				.asList(anchorBindingItemArray);
		// Arrays.asList is backed by the response's array, so the sort also reorders the
		// response's own bindings, using NewAnchorBindingItem's compareTo. Positions and counters
		// follow this order.
		Collections.sort(anchorBindingItemitems);

		boolean isTHlsEnable = AdStrategyManager.getInstance()
				.isFeatureEnable(Feature.TH5);
		boolean isWifi = DeviceInfoUtil.isWifiConnected();

		List<NewAnchorBindingItem> midrollAnchorItems = new ArrayList<NewAnchorBindingItem>();
		// Read without a null check, so videoInfo must be non-null for this call.
		int triggerAdType = videoInfo.getTriggerAdType();
		for (int i = 0; i < anchorBindingItemitems.size(); i++)
		{
			NewAnchorBindingItem anchorBindingItem = anchorBindingItemitems
					.get(i);
			// Stored before any type check, so bindings that are skipped or of an unknown type can
			// still be found by scene id.
			anchorBindingItems.put(anchorBindingItem.getSceneId(), anchorBindingItem);

			// 填充AnchorAdItem中的一些信息如：adItemType
			fillBindingItem(anchorBindingItem, triggerAdType);

			final String type = anchorBindingItem.getAdType();
			// Anchor types only collect slots and create the shared ticker. They bypass the
			// offline check and never get a ticker of their own here.
			if (isAnchorAdType(type))
			{
				ensureTsjTicker();
				List<AnchorSlot> itemList = Arrays
						.asList(anchorBindingItem.getAnchorSlots());
				if (AdConstants.eH.equals(type))
				{
					superCornerAnchorSlots.addAll(itemList);
				} else if (AdConstants.eO.equals(type))
				{
					tHlsAnchorSlots.addAll(itemList);
				} else
				{
					cMidRollAnchorSlots.addAll(itemList);
				}
				continue;
			}

			// for 非WiFi下不支持离线包视频的中插广告
			if (offlineCacheManager != null
					&& offlineCacheManager.isLongTimeout() && !isWifi)
			{
				AdLogger.w(TAG, "handlerAnchorBinding -> anchorBindingItem adType: " + type
						+ " not support offline cache video");
                continue;
			}

            // 存放锚点信息时使用的序号
            int bindingIndex;
            if (AdConstants.cS.equals(type))
            {
                int triggerType = (videoInfo == null ? 0 : videoInfo.getTriggerAdType());
                // 实时拉取，直接跳过，不再拼装tickerInfo
                if (triggerType == 1)
                {
                    AdLogger.i(TAG, "real time mid ad");
                    continue;
                }
                // The URL is keyed with the counter before it advances. With TZC off the counter
                // never moves, so every cS binding writes to "cS_0" for both URL and slots, and
                // the last binding wins.
                if (!TextUtils.isEmpty(anchorBindingItem.getM3u8Url()))
                {
                    hlsUrls.put(type + "_" + zIndex_cMl, anchorBindingItem.getM3u8Url());
                    AdLogger.d(TAG, "check hls: add hls url : " + type + "_" + zIndex_cMl + ":" + anchorBindingItem.getM3u8Url());
                }
                bindingIndex = zIndex_cMl;
                // 判断开关
                if (AdStrategyManager.getInstance()
                        .isFeatureEnable(Feature.TZC))
                {
                    // Trigger type 2 takes the binding's own zcIndex and leaves the counter alone;
                    // other types take the counter and advance it. Example: three bindings with
                    // trigger type 0 get positions 0, 1 and 2, and slot keys cS_0, cS_1 and cS_2.
                    int ycPos = (triggerType == 2 ? anchorBindingItem.getZcIndex() : zIndex_cMl++);
                    AdTickerInfo addMidrollTicker = new AdTickerInfo(
                            4, triggerType,
                            anchorBindingItem.getTime(), ycPos);
                    addMidrollTicker.setPlaymode(AdStrategyManager.getInstance().getDefaultTZCDecode().ordinal());

                    if (anchorBindingItem.getClosable())
                    {
                        // The Boolean key carries the closable flag, which fillBindingItem sets
                        // from the first slot item's isTrueView.
                        addMidrollTicker.setKey(new Boolean(true));
                    }

                    addMidrollTicker.addExtra("trigger_ad_type", String.valueOf(triggerType));
                    tickerList.add(addMidrollTicker);

                    AdLogger.i(TAG, "mid add, tikerInfo: " + addMidrollTicker);
                }
            } else if (AdConstants.cT.equals(type))
			{
				// Index 0 stays when any of the three checks fails, so slots of every such binding
				// are stored under "cT_0" and the last one wins; the same holds for cV and cU
				// below.
				bindingIndex = 0;
				if (isTHlsEnable
						&& AdStrategyManager.getInstance()
								.isFeatureEnable(Feature.TI)
						&& AdToggle.getInstance().isIvbAdEnable())
				{
					int ycPos = zIndex_cHw++;
					AdTickerInfo addInteractiveTicker = new AdTickerInfo(
							5,
							1,
							anchorBindingItem.getTime(),
							ycPos);

					tickerList.add(addInteractiveTicker);
					bindingIndex = ycPos;
				}
			} else if (AdConstants.cV.equals(type))
			{
				bindingIndex = 0;
				if (isTHlsEnable
						&& AdStrategyManager.getInstance()
								.isFeatureEnable(Feature.TM)
						&& AdToggle.getInstance().isClickBuyEnable())
				{
					int ycPos = zIndex_cQz++;

					AdTickerInfo cardTickerInfo = new AdTickerInfo(
							8,
							3,
							anchorBindingItem.getTime(),
							ycPos);

					tickerList.add(cardTickerInfo);
					bindingIndex = ycPos;
				}
			} else if (AdConstants.cU.equals(type))
			{
				bindingIndex = 0;
				if (isTHlsEnable
						&& AdStrategyManager.getInstance()
								.isFeatureEnable(Feature.TJ)
						&& AdToggle.getInstance().isCornerSignAdEnable())
				{
					int ycPos = zIndex_cQr++;
					AdTickerInfo addCornerSignTicker = new AdTickerInfo(
							6,
							4,
							anchorBindingItem.getTime(),
							ycPos);

					tickerList.add(addCornerSignTicker);
					bindingIndex = ycPos;
				}
			} else
			{
				// Unknown types are only logged: no ticker and no slot entry, though the scene map
				// already holds them.
				AdLogger.w(
						TAG,
						"handlerAnchorBinding -> anchorBindingItem adType invalid: "
								+ type);
				continue;
			}

            // getAnchorBindings finds these slots by the same "type_index" key built from a
            // request. A repeated key replaces the earlier array.
            anchorBindingsByType.put(type + "_" + bindingIndex, anchorBindingItem.getAnchorSlots());
		}

		// 根据开关丢弃部分超级角标广告，并记录当前超级角标广告
		if(superCornerAnchorSlots.size() > 0 && AdStrategyManager.getInstance().isFeatureEnable(Feature.TSJ)) {
            Iterator<AnchorSlot> slotIterator = superCornerAnchorSlots.iterator();
            while (slotIterator.hasNext()) {
                AnchorSlot slot = slotIterator.next();
                Anchor anchor = slot.getAnchor();
                if(anchor == null) continue;

                // 整片
                if(anchor.getInterval() == -1) {
                    if(!AdToggle.getInstance().isWholeAdEnable()) {
                        slotIterator.remove();
                    }
                } else {
                    if(!AdToggle.getInstance().isSuperCornerAdEnable()) {
                        slotIterator.remove();
                    }
                }

            }
			storeAnchorBindings(superCornerAnchorSlots, AdConstants.eH);
		}
		// 记录当前拼装好锚点的广告
		storeAnchorBindings(cMidRollAnchorSlots, AdConstants.eM);
		storeAnchorBindings(tHlsAnchorSlots, AdConstants.eO);

		// Built after the loop so the exclude lists read this call's slot arrays; tickerList is
		// passed so ticker windows are avoided too, before the new ticker is appended.
		AdTickerInfo tzcTickerInfo = buildTZCTicker(videoInfo, tickerList);
		if(tzcTickerInfo != null)
			tickerList.add(tzcTickerInfo);

		// 通知角标列表
		notifyTickerInfoList(tickerList, listener);

		return tickerList;
	}


	/**
	 * 构建实时中插角标，附带参数evade_interval、trigger_ad_type以及需要避让的排除时间段
	 *
	 * @param videoInfo
	 *            视频信息
	 */
	private static AdTickerInfo buildTZCTicker(VideoInfo videoInfo, List<AdTickerInfo> extraTikerList)
	{
		if (videoInfo == null)
			return null;

		// 明确避让
		if (AdStrategyManager.getInstance().isFeatureEnable(Feature.TZC)
				&& videoInfo.getTriggerAdType() == 1)
		{
			AdTickerInfo midrollTicker = null;

			int ycPos = 0;

			midrollTicker = new AdTickerInfo(
					4,
					1,
					videoInfo.getAdPosition(),
					ycPos);

			midrollTicker.setPlaymode(AdStrategyManager.getInstance().getDefaultTZCDecode().ordinal());

			// 排除时间段
			List<ExcludeInfo> excludes = new ArrayList<ExcludeInfo>();
			// 超级角标中插排除广告时间
			excludes.addAll(getMidrollExcludeInfos());
			// 投放系统中插广告时间
			excludes.addAll(getTHLSExcludeInfos());
			// 超级角标广告时间(包括整段广告)
			excludes.addAll(getSuperCornerExcludeInfos());
			// LOID广告的角标时间
			excludes.addAll(getTickerInfoExcludes(extraTikerList));

			JSONArray excludeArray = new JSONArray();
			// Null entries and entries whose JSON could not be built are left out of the array.
			for (ExcludeInfo excludeInfo : excludes)
			{
				JSONObject obj = excludeInfo == null ? null : excludeInfo.toJSONObject();
				if (obj == null)
					continue;

				excludeArray.put(obj);
			}

			AdLogger.i(TAG, "exclude: " + excludeArray);
			// evade_interval carries videoInfo.getAdType() as a decimal string.
			midrollTicker.addExtra("evade_interval",
					String.valueOf(videoInfo.getAdType()));
			midrollTicker.addExtra("trigger_ad_type",
					String.valueOf(1));
			midrollTicker.addExtra("exclude_list",
					excludeArray.toString());

			return midrollTicker;
		}

		return null;
	}

	/**
	 * 解析中插广告，转换成排除时间段
	 *
	 * @return
	 */
	private static List<ExcludeInfo> getMidrollExcludeInfos() {
		AdLogger.i(TAG, "getCMidrollAdTimes");
		List<ExcludeInfo> results = new ArrayList<ExcludeInfo>();
		if (anchorBindingsByType != null) {
			// 中插广告位
			AnchorSlot[] midrollAds = anchorBindingsByType.get(zeroIndexKey(AdConstants.eM));
			if (midrollAds != null) {
				for (AnchorSlot bindingItem : midrollAds) {
					if (bindingItem == null)
						continue;
					NewAnchorBindingItem anchorBindingItem = getAnchorBindingItem(bindingItem.getSceneId());
					if (anchorBindingItem == null)
						continue;

					AdItem adItem = findAdItem(bindingItem);
					// End is start plus the creative's duration for the slot image when that
					// duration is non-zero, else the binding's end time. Example: time 60000 and
					// duration 15000 give 60000 to 75000. Windows with start at or below 0, or of
					// no positive length, are dropped.
					long start = anchorBindingItem.getTime();
					long addition = adItem == null ? 0 : adItem.getCreativeDuration(bindingItem.getImageUrl());
					long end = addition == 0 ? anchorBindingItem.getEndTime()
							: start + addition;
					AdLogger.i(TAG, "startTime: " + start + ", endTime: " + end);
					if (start <= 0 || end <= start)
						continue;

					ExcludeInfo exclude = new ExcludeInfo();
					exclude.startTime = start;
					exclude.endTime = end;

					results.add(exclude);
				}
			}
		}

		return results;
	}

	/**
	 * 解析投放系统中插广告，转换成排除时间段
	 *
	 * @return
	 */
	private static List<ExcludeInfo> getTHLSExcludeInfos() {
		AdLogger.i(TAG, "getTHLSAdTimes");
		List<ExcludeInfo> results = new ArrayList<ExcludeInfo>();
		if (anchorBindingsByType != null) {
			AnchorSlot[] thlsAds = anchorBindingsByType.get(zeroIndexKey(AdConstants.eO));
			if (thlsAds != null) {
				for (AnchorSlot bindingItem : thlsAds) {
					if (bindingItem == null)
						continue;
					NewAnchorBindingItem anchorBindingItem = getAnchorBindingItem(bindingItem.getSceneId());
					if (anchorBindingItem == null)
						continue;

					AdItem adItem = findAdItem(bindingItem);

					// 排除时间段整体的偏移量
					long offset = bindingItem.getTimeOffset();
					long start = bindingItem.getStartTime();
					long addition = adItem == null ? 0 : adItem.getCreativeDuration(bindingItem.getImageUrl());
					long end = (addition == 0 ? bindingItem.getEndTime() : start + addition);
					AdLogger.i(TAG, "startTime: " + start + ", endTime: " + end);
					if (start <= 0 || end <= start)
						continue;

					ExcludeInfo exclude = new ExcludeInfo();
					exclude.startTime = start + offset;
					exclude.endTime = end + offset;

					results.add(exclude);
				}
			}
		}

		return results;
	}

	/**
	 * 超级角标避让
	 *
	 * @return
	 */
	private static List<ExcludeInfo> getSuperCornerExcludeInfos() {
		AdLogger.i(TAG, "getSuperCornerAdTimes");
		List<ExcludeInfo> results = new ArrayList<ExcludeInfo>();
		if (anchorBindingsByType != null) {
			AnchorSlot[] midrollAds = anchorBindingsByType
					.get(zeroIndexKey(AdConstants.eH));
			if (midrollAds != null) {
				for (AnchorSlot bindingItem : midrollAds) {
					if (bindingItem == null)
						continue;
					NewAnchorBindingItem anchorBindingItem = getAnchorBindingItem(bindingItem.getSceneId());
					if (anchorBindingItem == null)
						continue;

					AdItem adItem = findAdItem(bindingItem);
					// Slots with no cached AdItem, with oid 1, or with no anchor are ignored.
					if(adItem == null)
						continue;

					if(adItem.getOid() == 1)
						continue;

					Anchor anchor = bindingItem.getAnchor();
					if(anchor == null)
						continue;

					// 锚点位置
					long start = anchor.getBegin();
					// 锚点时长
					long duration = adItem.getCreativeDuration(bindingItem.getImageUrl());

					ExcludeInfo exclude = new ExcludeInfo();

					// Time-targeted slots use an absolute timestamp in seconds. Example: 120 gives
					// 120000 to 120000 plus duration; a zero duration makes the window empty, and
					// the final check drops it.
					if(bindingItem.getIsTimeTarget() == 1)
					{
						exclude.isRealTime = true;
						// 秒 >> 毫秒
						exclude.startTime = bindingItem.getTimeStamp() * 1000L;
						exclude.endTime = exclude.startTime + duration;
					} else
					{
						long end;
						// 锚点为整片，排除时间为素材广告时长，若无则该角标广告忽视掉
						if(anchor.getInterval() == -1) {
							// 无时长
							if(duration == 0)
								continue;
							end = start + duration;
						} else {
							// 锚点为贴片，结束时间为视频时长-尾部时长
							end = getVideoDuration() * 1000L - anchor.getEnd();
							if(end < 0)
								continue;
							if(start > end)
								continue;
						}

						exclude.startTime = start;
						exclude.endTime = end;
					}

					AdLogger.i(TAG, "startTime: " + exclude.startTime + ", endTime: " + exclude.endTime);

					// Same rule as the other builders: a positive start and a positive length are
					// required.
					if (exclude.startTime <= 0 || exclude.endTime <= exclude.startTime)
						continue;
					results.add(exclude);
				}
			}
		}
		return results;
	}

	/**
	 * LOID角标避让
	 *
	 * @return
	 */
	private static List<ExcludeInfo> getTickerInfoExcludes(List<AdTickerInfo> extraTikerList) {
		AdLogger.i(TAG, "getTickerInfoTimes");
		List<ExcludeInfo> results = new ArrayList<ExcludeInfo>();

		if(extraTikerList == null || extraTikerList.isEmpty())
			return results;

		// 除中插角标外，其余角标按出现时长避让
		for(AdTickerInfo tickerInfo: extraTikerList) {
			if(tickerInfo == null)
				continue;
			// Type-4 tickers are midroll tickers and are not avoided.
			if(tickerInfo.getAdType() == 4)
				continue;

			long startTime = tickerInfo.getTime();
			long endTime = 0;
			// Fixed windows: type 5 gets 15 s, type 8 30 s, type 6 90 s; any other type gets end
			// 0, which the check below drops. Example: a type-8 ticker at 40000 gives 40000 to
			// 70000.
			switch (tickerInfo.getAdType()) {

				case 5:
					// 插叙多出现15秒
					endTime = startTime + 15 * 1000;
					break;

				case 8:
					// 点买多出现30秒
					endTime = startTime + 30 * 1000;
					break;

				case 6:
					// 落地页角标多出现90秒
					endTime = startTime + 90 * 1000;
					break;

				default:
					endTime = 0;
					break;
			}

			AdLogger.i(TAG, "startTime: " + startTime + ", endTime: " + endTime);
			if (startTime <= 0 || endTime <= startTime)
				continue;

			ExcludeInfo excludeInfo = new ExcludeInfo();
			excludeInfo.startTime = startTime;
			excludeInfo.endTime = endTime;

			results.add(excludeInfo);
		}

		return results;
	}

	/**
	 * Returns null when no URL was stored under the key. The key prefix is Utils.getAdType of the
	 * request's ad type and must equal a binding type string stored by handleAnchorBinding to hit.
	 */
	public static String getHlsUrl(AdRequest adRequest) {
		if (null == adRequest) return null;

		int zIndex = adRequest.getZCIndex();
		if (zIndex == -1)
			zIndex = 0;

		String type = Utils.getAdType(adRequest.getAdType()) + "_" + zIndex;
		String url = hlsUrls.get(type);

		AdLogger.d(TAG, "check hls: get hls url, type: " + type + ", url:" + url);

		return url;
	}

	/**
	 * The monitor of the last anchor request; fillAdMonitor copies its fields into later requests.
	 */
	public static void setAdMonitor(AdMonitor adMonitor) {
		adMonitorInfo = adMonitor;
	}

	/**
	 * Does nothing unless the request has a monitor and adMonitorInfo is set. Copies seven values
	 * through the accessors as named, then writes the fixed values that follow.
	 */
	static void fillAdMonitor(AdRequest adRequest, AdItem[] adItemList) {
		if (adRequest != null && adRequest.getAdMonitor() != null && adMonitorInfo != null) {
			AdMonitor adMonitor = adRequest.getAdMonitor();
			adMonitor.a(adMonitorInfo.e());
			adMonitor.c(adMonitorInfo.g());
			adMonitor.b(adMonitorInfo.f());
			adMonitor.g(adMonitorInfo.h());
			adMonitor.h(adMonitorInfo.i());
			adMonitor.k(adMonitorInfo.j());
			adMonitor.f(adMonitorInfo.k());
			adMonitor.c("10021008");
			// 统一为：lid广告无效异常
			adMonitor.b("2");

			// 获取soid
			if (adItemList != null && adItemList.length > 0
					&& adItemList[0].getReportItem() != null) {
				adMonitor.setSoid(Utils.getValueFromLink(adItemList[0].getReportItem().getUrl(), "soid"));
			}

			AnchorSlot[] anchorItemArray = getAnchorBindings(adRequest);
			if (anchorItemArray != null && anchorItemArray.length > 0) {
				adMonitor.setSceneId(anchorItemArray[0].getSceneId());
			}
		}
	}

	/**
	 * Same effect as setAdMonitor; both write adMonitorInfo.
	 */
	public static void setAdMonitorInfo(AdMonitor adMonitor) {
		adMonitorInfo = adMonitor;
	}

	/**
	 * adRequest must be non-null. A ZC index of -1 reads index 0. The stored array itself is
	 * returned, not a copy.
	 */
	public static AnchorSlot[] getAnchorBindings(AdRequest adRequest) {

        int zIndex = (adRequest.getZCIndex() == -1 ? 0:adRequest.getZCIndex());
        final String type = Utils.getAdType(adRequest.getAdType()) + "_" + zIndex;
        return anchorBindingsByType.get(type);
	}

	public static NewAnchorBindingItem getAnchorBindingItem(String id) {
		return anchorBindingItems.get(id);
	}

	/**
	 * slot must be non-null. Order id 1 is looked up under "1_" plus the image URL, so it hits
	 * only when that URL equals the creative id used by buildAdItemKey; other ids are looked up by
	 * their string.
	 */
	public static AdItem findAdItem(AnchorSlot slot) {
		AdItem adItem = null;
		if (slot.getOrderId() == 1) {
			String key = slot.getOrderId() + "_" + slot.getImageUrl();
			adItem = adItemMap.get(key);

			AdLogger.d(TAG, "findAdItem:" + key + " return:" + adItem);
		} else {
			adItem = adItemMapById.get(String.valueOf(slot.getOrderId()));

			AdLogger.d(TAG, "findAdItem:" + slot.getOrderId() + " return:" + adItem);
		}

		return adItem;
	}


	/**
	 * Returns null for no slots, and otherwise an array that can be empty. The cached AdItem
	 * objects themselves are changed: index, report flags, creative item, link and report item.
	 */
	public static AdItem[] convertToAdItems(AnchorSlot[] anchorSlots) {
		AdItem[] retAdItems = null;

		if (anchorSlots == null || anchorSlots.length == 0) {
			AdLogger.d(TAG,
					"getAdItems -> find no orderListItems");
			return retAdItems;
		}

		List<AdItem> adItemList = new ArrayList<AdItem>();
		for (int j = 0; j < anchorSlots.length; j++) {
			AnchorSlot bindingItem = anchorSlots[j];
			AdItem adItem = findAdItem(bindingItem);
			if (adItem != null) {
				// 设置百年顶缝的Anchor位置
				if (AdConstants.eH.equals(adItem.getType())) {
					adItem.setIndex(1);
				} else {
					adItem.setIndex(j + 1);
				}

				// 屏蔽 adItem 的 上报
				disableReportItems(adItem);

				adItemList.add(adItem);
				CreativeItem creativeItem = adItem.getCreativeItem(bindingItem.getImageUrl());
				if (creativeItem != null) {
					// 屏蔽素材的上报
					disableCreativeReports(creativeItem);
					adItem.setCreativeItem(creativeItem);

				}

				adItem.setLink(bindingItem.getLink());
				// The slot's report URL and time replace the item's report item on the cached
				// object.
				adItem.setReportItem(new ReportItem(bindingItem.getReportUrl(), bindingItem.getReportTime()));
			}
		}


		retAdItems = adItemList.toArray(new AdItem[0]);

		return retAdItems;
	}

	// 用来存放视频信息
	static VideoInfo videoInfo;
	static String anchorVid;

	/**
	 * Four types count as anchor types; the other known types go through the ticker branches.
	 */
	private static boolean isAnchorAdType(String type) {
		return AdConstants.eH.equals(type)
				|| AdConstants.eM.equals(type)
				|| AdConstants.eO.equals(type)
				|| AdConstants.eN.equals(type);
	}

	/**
	 * Ticker result kept by onTickerInfoUpdated when it arrives before the anchor list; cleared by
	 * resetTickerState.
	 */
	private static AdTickerInfo tickerInfo;

	/**
	 * Clears only the hand-off state and the shared ticker; the caches stay.
	 */
	public static void resetAnchor() {
		AdLogger.d(TAG, "resetAnchor");
		requestStatus = 0;
		tsjTicker = null;
	}
	public static void setOfflineCacheManager(LiveRequest offlineCacheManager) {
		AnchorAdHelper.offlineCacheManager = offlineCacheManager;
	}

    /**
     * Clears the caches and hand-off state but leaves videoInfo, finished, tickerInfo and
     * listenerRef as they are.
     */
    public static void reset() {
        AdLogger.d(TAG, "reset");
        offlineCacheManager = null;
        adMonitorInfo = null;
        requestStatus = 0;
        adItemMap.clear();
        adItemMapById.clear();
        anchorBindingsByType.clear();
        anchorBindingItems.clear();
        hlsUrls.clear();
        tsjTicker = null;
    }

    /**
     * Array entries are used without null checks, so each element must be non-null; arrays that
     * are null are skipped.
     */
    private static void disableReportItems(AdItem item) {
        ReportItem[] reportItems = null;
        if (null != item.getReportItem()) {
            item.getReportItem().setPinged(false);
        }

        if (null != item.getSdkReportItems()) {
            reportItems = item.getSdkReportItems();
            for (ReportItem reportItem : reportItems) {
                reportItem.setPinged(false);
            }
        }

        if (null != item.getMmaReportItems()) {
            reportItems = item.getMmaReportItems();
            for (ReportItem reportItem : reportItems) {
                reportItem.setPinged(false);
            }
        }
    }

    private static void disableCreativeReports(CreativeItem creativeItem) {
        ReportItem[] reportItems = null;
        if (null != creativeItem.getSdkReports()) {
            reportItems = creativeItem.getSdkReports();
            for (ReportItem reportItem : reportItems) {
                reportItem.setPinged(false);
            }
        }

        if (null != creativeItem.getOtherReports()) {
            reportItems = creativeItem.getOtherReports();
            for (ReportItem reportItem : reportItems) {
                reportItem.setPinged(false);
            }
        }
    }

	/**
	 * Uses the first binding entry only; handleAnchorBinding calls it only after checking the
	 * array is non-empty.
	 */
	private static String buildAdItemKey(AdItem adItem){
		return adItem.getOid() + "_" + adItem.getAnchorBindingItems()[0].getCreativeId();
	}

	private static String zeroIndexKey(String type) {
		return type + "_0";
	}

	/**
	 * Only the first slot's item sets adType and closable; later slots are looked up but change
	 * nothing. With no item for the first slot the binding stays unchanged. With a non-zero
	 * trigger type, cS bindings keep type cS.
	 */
	private static void fillBindingItem(NewAnchorBindingItem anchorBindingItem, int triggerAdType) {
		if(anchorBindingItem == null)
			return;

		String type = anchorBindingItem.getAdType();

		// 触发类型非0时跳过中插锚点
		if(triggerAdType != 0 && AdConstants.cS.equals(type)){
			return;
		}

		AnchorSlot[] slots = anchorBindingItem.getAnchorSlots();
		if(slots == null || slots.length == 0)
			return;

		for (int i = 0; i < slots.length; i++) {
			AdItem adItem = findAdItem(slots[i]);
			if(adItem != null && i == 0)
            {
                // 设置锚点类型
                anchorBindingItem.setAdType(adItem.getType());
                anchorBindingItem.setClosable(adItem.isTrueView());
            }
		}
	}


	/**
	 * An empty list leaves the existing entry in place instead of removing it.
	 */
	private static void storeAnchorBindings(ArrayList<AnchorSlot> slots,
			String adType) {
		if (!Utils.isEmpty(slots)) {
			anchorBindingsByType.put(zeroIndexKey(adType),
					slots.toArray(new AnchorSlot[0]));
		}
	}

    /**
     * True when onTickerInfoUpdated stored its result before notifyTickerInfoList ran; reset by
     * resetTickerState.
     */
    public static boolean finished = false;
	/**
	 * At most one shared ticker exists until it is added to a list or taken, which sets it back to
	 * null.
	 */
	private static AdTickerInfo tsjTicker = null;

	// 将二维码角标标记为立即展示
	private static void showQrCodeNow(AdTickerInfo adTickerInfo)
	{
		// Acts only when the key is an AdQRTicker that has a config.
		if(adTickerInfo != null && adTickerInfo.getKey() instanceof AdTickerInfo.AdQRTicker)
		{
			AdTickerInfo.AdQRConfig adQRConfig = ((AdTickerInfo.AdQRTicker)adTickerInfo.getKey()).qrConfig;
			if(adQRConfig != null)
			{
				adQRConfig.showNow = true;
			}
		}
	}


	/**
	 * Time window avoided by the real-time midroll ticker. compareTo orders by start then by end:
	 * [10,20] before [10,30] before [15,16]. Any instance compares greater than null.
	 */
	public static class ExcludeInfo implements Comparable<ExcludeInfo> {

		public long startTime;
		public long endTime;
		public boolean isRealTime;

		/**
		 * @param obj 出现范围
		 */
		public static ExcludeInfo fromJSON(JSONObject obj) {
			if (obj == null)
				return null;
			ExcludeInfo exclude = new ExcludeInfo();
			// Missing fields read as 0 and false.
			exclude.startTime = obj.optLong("startTime", 0);
			exclude.endTime = obj.optLong("endTime", 0);
			exclude.isRealTime = obj.optBoolean("isRealTime");

			return exclude;
		}

		/**
		 * Returns null when building fails; buildTZCTicker then skips the entry.
		 */
		public JSONObject toJSONObject() {
			JSONObject excludeObj = null;
			try {
				excludeObj = new JSONObject();
				excludeObj.put("startTime", startTime);
				excludeObj.put("endTime", endTime);
				excludeObj.put("isRealTime", isRealTime);

			} catch (Throwable e) {
				AdLogger.e(TAG, "create Exclude JSONObject error.", e);
				return null;
			}
			return excludeObj;
		}

		@Override
		public int compareTo(ExcludeInfo another) {
			if (another == null)
				return 1;
			if (startTime == another.startTime) {
				return endTime < another.endTime ? -1
						: (endTime == another.endTime ? 0 : 1);
			}
			return startTime < another.startTime ? -1
					: (startTime == another.startTime ? 0 : 1);
		}
	}

	/**
	 * Returns 0 without videoInfo; getSuperCornerExcludeInfos multiplies the value by 1000 before
	 * using it.
	 */
	public static long getVideoDuration() {
		if (videoInfo == null)
			return 0;
		return videoInfo.getDuration();
	}

    /**
     * Weak, so a saved listener that is no longer held elsewhere can be collected before the
     * ticker result arrives; cleared after one use.
     */
    private static WeakReference<AdListener> listenerRef;
    /**
     * 所有角标整合到一起
     * @param tickerInfo
     */
    public static void notifyTickerInfoList(ArrayList<AdTickerInfo> tickerInfo, AdListener listener) {
        // getKey() is called on any stored result, so a stored ticker must carry a key.
        String qrCodeUrl = (AnchorAdHelper.tickerInfo != null ? AnchorAdHelper.tickerInfo.getKey().toString() : "empty");
        boolean wasFinished = finished;
        // 锚点广告请求已经完成
        if (wasFinished) {
            // The result already arrived: it and the shared ticker are appended to the caller's
            // list and both states are cleared. No listener is called; the caller gets them in the
            // list handleAnchorBinding returns.
            appendTickerInfo(tickerInfo, AnchorAdHelper.tickerInfo);

            // 释放临时变量
            resetTickerState(false);
            // 释放锚点广告资源
            resetAnchor();
            AdLogger.d(TAG, "onGetTickerInfoList " + "requesting["
                    + requestStatus + "]finished[" + wasFinished + "]qrCodeUrl["
                    + qrCodeUrl
                    + "]tikerInfoList[" + tickerInfo.size()
                    + "]" + "tsjTicker[" + tsjTicker + "]");
        }
        else {
            // The result has not arrived: status 2 makes onTickerInfoUpdated deliver its later
            // list straight to the saved listener.
            requestStatus = 2;

            // 保存监听器
            if(listener != null)
                listenerRef = new WeakReference<AdListener>(listener);

            AdLogger.d(TAG, "onGetTickerInfoList " +
                    "handleWsjTicker "
                    + "requesting["
                    + requestStatus + "]finished[" + wasFinished + "]qrCodeUrl["
                    + qrCodeUrl +
                    "]" + "tsjTicker[" + tsjTicker + "]");
        }
    }

    /**
     * Appends the result, then the shared ticker, which is consumed. The QR ticker is shown at
     * once unless the shared ticker was present and an eO array is stored at index 0.
     */
    private static void appendTickerInfo(ArrayList<AdTickerInfo> tickerInfo, AdTickerInfo qrCoe) {
        if(tickerInfo != null) {
            if(qrCoe != null) {
                tickerInfo.add(qrCoe);
            }

            boolean hasTsj = true;
            AdTickerInfo ticker = tsjTicker;
            if(ticker != null) {
                tickerInfo.add(ticker);
                tsjTicker = null;
                hasTsj = Utils.isEmpty(anchorBindingsByType.get(zeroIndexKey(AdConstants.eO)));
            }

            // 无TSJ角标，或有TSJ角标但无投放系统中插时，二维码角标立即展示
            if(hasTsj) {
                showQrCodeNow(qrCoe);
            }
        }
    }

	/**
	 *  处理角标结果回调，通知播放器角标展现内容
	 * @param tickerInfo
	 */
	public static void onTickerInfoUpdated(AdTickerInfo tickerInfo){
		String qrCodeUrl = (tickerInfo != null ? tickerInfo.getKey().toString() : "empty");

		AdLogger.d(TAG, "onGetTickerInfoList " + "update:" + qrCodeUrl);

		// Status 2 means the anchor list was already delivered. Any other value (0 when idle, 1
		// after resetTickerState(true)) stores the result for notifyTickerInfoList to append.
		if(requestStatus != 2) {
			AnchorAdHelper.tickerInfo = tickerInfo;
			finished = true;
			AdLogger.d(TAG, "onGetTickerInfoList " + "notifyTLFinished1 "
					+ "requesting[" + requestStatus + "]finished[" + finished + "]qrCodeUrl["
					+ qrCodeUrl
					+ "]" + "tsjTicker[" + tsjTicker + "]");
		} else {
			// 存储角标
			ArrayList<AdTickerInfo> result = new ArrayList<AdTickerInfo>();
			appendTickerInfo(result, tickerInfo);


			AdLogger.d(TAG, "onGetTickerInfoList " + "notifyTLFinished2 " + "result:" + result.size());

			WeakReference<AdListener> weakReference = listenerRef;
			if(weakReference != null) {
				// 通知角标展示
				AdListener listener = weakReference.get();
				// An empty list, or a listener already collected, means no callback; the reference
				// is cleared either way.
				if(result.size() > 0 && listener != null) {
					listener.onGetTickerInfoList(result);
				}
				listenerRef.clear();
			}

			AdLogger.d(TAG, "onGetTickerInfoList " + "notifyTLFinished2 "
					+ "requesting[" + requestStatus + "]finished[" + finished + "]qrCodeUrl["
					+ qrCodeUrl
					+ "]" + "tsjTicker[" + tsjTicker + "]");
			// Clears status and shared ticker, then the stored result and finished, so the next
			// request starts from idle.
			resetAnchor();
			resetTickerState(false);
		}
	}

	/**
	 * Type 9 with the other three arguments 0. Repeated calls within a response reuse the same
	 * instance.
	 */
	private static void ensureTsjTicker() {
		if(tsjTicker == null) {
			tsjTicker = new AdTickerInfo(
					9,
					0,
					0,
					0);
		}
	}

	/**
	 * Hands the ticker to one caller only; a second call returns null until a new one is created.
	 */
	public static AdTickerInfo takeTsjTicker() {
		AdTickerInfo ticker = tsjTicker;
		tsjTicker = null;
		return ticker;
	}

	/**
	 * withAnchor moves status from 0 to 1 but leaves 1 or 2 as it is. Example: status 2 stays 2,
	 * so a pending listener delivery is kept.
	 */
	public static void resetTickerState(boolean withAnchor) {
		AdLogger.d(TAG, "resetTL:" + "resetAnchor[" + withAnchor
				+ "]requestStatus[" + requestStatus + "]");

		AnchorAdHelper.tickerInfo = null;
		finished = false;
		if (withAnchor) {
			AnchorAdHelper.requestStatus = (AnchorAdHelper.requestStatus == 0 ? 1 : AnchorAdHelper.requestStatus);
		}
	}
}
