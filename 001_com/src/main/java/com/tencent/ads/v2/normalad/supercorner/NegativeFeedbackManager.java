/*
 * Counts negative-feedback triggers per key and uses those counts to decide whether a super corner
 * ad may still show. Both public methods read the ad item's frequency condition map, taking
 * trigger items from frequency_trigger_list and limits from frequency_condition_list.
 * handleNegativeFeedback adds one to a key's count for each matching trigger item.
 * canShowSuperCorner refuses once any such key's count reaches its limit. Counts are kept only by
 * key in this instance's map, so ads that share a key and go through the same manager share one
 * count.
 */
package com.tencent.ads.v2.normalad.supercorner;

import android.text.TextUtils;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.data.CardBase;
import com.tencent.ads.view.supercorner.CornerAdData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 负反馈流程处理
 * */
public class NegativeFeedbackManager {

    /**
     * Created on the first negative-feedback trigger. Until then it is null, and
     * canShowSuperCorner treats every count as zero.
     */
    private Map<String, Integer> shownCounts;

    /**
     * 处理负反馈
     */
    public void handleNegativeFeedback(CornerAdData playInfo) {
        // A missing play info, ad item or map is logged and ignored rather than thrown.
        if (playInfo == null || playInfo.getAdItem() == null || playInfo.getAdItem().getFrequencyConditionMap() == null) {
            AdLogger.w("SuperCornerNegativeFeedback", "handleNegativeFeedback, invalid playInfo or frequency map");
            return;
        }

        AdLogger.i("SuperCornerNegativeFeedback", "handleNegativeFeedback start");
        Map<String, List<CardBase>> frequencyMap = playInfo.getAdItem().getFrequencyConditionMap();
        
        // 获取触发列表
        List<CardBase> triggerItems = frequencyMap.get("frequency_trigger_list");
        if (triggerItems == null || triggerItems.isEmpty()) {
            AdLogger.w("SuperCornerNegativeFeedback", "handleNegativeFeedback, no trigger items found");
            return;
        }

        AdLogger.i("SuperCornerNegativeFeedback", "handleNegativeFeedback, found trigger items: " + triggerItems.size());

        // 处理触发事件
        for (CardBase item : triggerItems) {
            if (item == null) {
                continue;
            }

            if (isNegativeFeedback(item)) {
                // 增加曝光次数
                String key = item.getKey();
                AdLogger.i("SuperCornerNegativeFeedback", "handleNegativeFeedback, found negative feedback item: " + key);
                if (shownCounts == null) {
                    shownCounts = new HashMap<>(1);
                }
                // A key not yet seen starts from 0. For example, two calls that each find one
                // matching item leave that key at a count of 2.
                Integer shownCount = shownCounts.get(key);
                if (shownCount == null) {
                    shownCount = 0;
                }
                shownCounts.put(key, shownCount + 1);
                AdLogger.i("SuperCornerNegativeFeedback", "handleNegativeFeedback, key: " + key + ", updated count: " + (shownCount + 1));
            }
        }
    }

    /**
     * 判断是否可以展示超级角标
     */
    public boolean canShowSuperCorner(CornerAdData playInfo) {
        // Missing data never blocks showing: each early return in this method is true.
        if (playInfo == null || playInfo.getAdItem() == null || playInfo.getAdItem().getFrequencyConditionMap() == null) {
            AdLogger.w("SuperCornerNegativeFeedback", "canShowSuperCorner, invalid playInfo or frequency map");
            AdLogger.i("SuperCornerNegativeFeedback", "canShowSuperCorner, can show by default");
            return true;
        }

        AdLogger.i("SuperCornerNegativeFeedback", "canShowSuperCorner start");
        Map<String, List<CardBase>> frequencyMap = playInfo.getAdItem().getFrequencyConditionMap();

        // 检查负反馈仇恨逻辑
        List<CardBase> triggerItems = frequencyMap.get("frequency_trigger_list");
        if (triggerItems == null || triggerItems.isEmpty()) {
            AdLogger.w("SuperCornerNegativeFeedback", "canShowSuperCorner, no trigger items found");
            AdLogger.i("SuperCornerNegativeFeedback", "canShowSuperCorner, can show by default");
            return true;
        }

        AdLogger.i("SuperCornerNegativeFeedback", "canShowSuperCorner, found trigger items: " + triggerItems.size());

        // Only negative-feedback trigger items are checked against limits; any other trigger item
        // is passed over.
        for (CardBase item : triggerItems) {
            if (item == null) {
                continue;
            }

            // 检查负反馈仇恨
            if (isNegativeFeedback(item)) {
                String key = item.getKey();
                AdLogger.i("SuperCornerNegativeFeedback", "canShowSuperCorner, found negative feedback item: " + key);

                // 在condition列表中查找相同key的元素
                List<CardBase> conditionItems = frequencyMap.get("frequency_condition_list");
                // Without a condition list this key has no limit, so the scan moves on to the next
                // trigger item.
                if (conditionItems == null || conditionItems.isEmpty()) {
                    AdLogger.w("SuperCornerNegativeFeedback", "canShowSuperCorner, no condition items found");
                    continue;
                }

                AdLogger.i("SuperCornerNegativeFeedback", "canShowSuperCorner, found condition items: " + conditionItems.size());
                
                for (CardBase conditionItem : conditionItems) {
                    if (conditionItem != null && 
                        TextUtils.equals(key, conditionItem.getKey())) {
                        AdLogger.i("SuperCornerNegativeFeedback", "canShowSuperCorner, matching condition found for key: " + key);

                        // A limit applies only when the valueKey is limit and the value is a boxed
                        // Integer. Any other type is logged and ignored.
                        if ("limit".equals(conditionItem.getValueKey()) && 
                            conditionItem.getValue() instanceof Integer) {
                            final int limit = (Integer) conditionItem.getValue();
                            AdLogger.i("SuperCornerNegativeFeedback", "canShowSuperCorner, limit value: " + limit);

                            // 从shownCounts中获取对应key的曝光次数
                            if (shownCounts != null) {
                                Integer shownCount = shownCounts.get(key);
                                AdLogger.i("SuperCornerNegativeFeedback", "canShowSuperCorner, key: " + key + 
                                    ", current count: " + (shownCount != null ? shownCount : 0) + 
                                    ", limit: " + limit);
                                // For example, with limit 2 a count of 2 returns false, while a
                                // count of 1 lets the scan continue. A key that was never counted
                                // cannot block, even with limit 0.
                                if (shownCount != null && shownCount >= limit) {
                                    AdLogger.i("SuperCornerNegativeFeedback", "canShowSuperCorner, exceed limit, cannot show");
                                    return false;
                                }
                            } else {
                                AdLogger.i("SuperCornerNegativeFeedback", "canShowSuperCorner, no shown count map, can show");
                            }
                        } else {
                            AdLogger.w("SuperCornerNegativeFeedback", "canShowSuperCorner, invalid condition value type, valueKey: " + 
                                conditionItem.getValueKey() + ", value: " + conditionItem.getValue());
                        }
                    }
                }
                
                AdLogger.w("SuperCornerNegativeFeedback", "canShowSuperCorner, no matching condition found for key: " + key);
            }
        }

        AdLogger.i("SuperCornerNegativeFeedback", "canShowSuperCorner, can show by default");
        return true;
    }

    /**
     * 判断是否为负反馈仇恨
     */
    private boolean isNegativeFeedback(CardBase item) {
        // 检查是否满足负反馈仇恨的条件
        boolean isNegative = item != null && 
               "trigger_type".equals(item.getValueKey()) &&
               Integer.valueOf(4).equals(item.getValue());
        
        // isNegative holds only when the valueKey is trigger_type and the value equals Integer 4.
        // A value of another boxed type, such as Long 4, does not match.
        if (isNegative) {
            AdLogger.i("SuperCornerNegativeFeedback", "isNegativeFeedback, item is negative feedback: " + item.getKey());
        }
        return isNegative;
    }
}
