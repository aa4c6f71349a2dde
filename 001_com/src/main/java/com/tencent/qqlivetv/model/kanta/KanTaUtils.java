/*
 * Static helpers for the KanTa (look-him) player feature: they match a LookHimItem to a
 * comma-joined star-id key, turn an item's footages into progress-bar dash segments, and set,
 * record or clear KanTa mode on the player's TVMediaPlayerVideoInfo. The keys built by
 * generateStarIds are both what getLookHimItem compares against and what setKanTaModeAndRecord
 * stores, so both depend on the same ordering. The tip-text builders read back the mode flag and
 * item that setKanTaMode writes. Playback positions become values on a 0..MAXIMUM_PROGRESS scale,
 * and the config switch is read once and cached in a static field.
 */
package com.tencent.qqlivetv.model.kanta;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.model.kanta.data.LookHimItem;
import com.tencent.qqlivetv.model.kanta.data.LookHimVid;
import com.tencent.qqlivetv.model.kanta.setting.KanTaSetting;
import com.tencent.qqlivetv.model.kanta.setting.KanTaSettingManager;
import com.tencent.qqlivetv.model.mine.CommonCfgManager;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import com.tencent.qqlivetv.widget.dashdecoratebar.DashDecorate;
import com.tencent.qqlivetv.widget.dashdecoratebar.IDecorate;

public class KanTaUtils {
    /**
     * 最大进度
     */
    public static final int MAXIMUM_PROGRESS = 10000;

    /**
     * 日志TAG的后缀
     */
    public static final String TAG_SUFFIX = "-KANTA";

    private static final String TAG = "KanTaUtils";

    /**
     * Holds -1 until isKanTaConfigOpen first reads the config, then 1 (open) or 0 (closed);
     * nothing in this class resets it.
     */
    private static int sKanTaConfigEnable = -1;


    /**
     * 拆分以逗号分隔的starIds，当前实现始终返回null
     *
     * @param starIds 以逗号分隔的starIds
     * @return 始终为null
     */
    public static Set<String> splitStarIds(String starIds) {
        Set<String> idSet = null;
        if (!TextUtils.isEmpty(starIds)) {
            String[] ids = starIds.split(",");
        }
        return idSet;
    }

    /**
     * 通过样片VID和指定的演员ID返回LookHimItem，如果没有找到则返回null
     *
     * @param lookHimVid Vid与LookHimItem的映射关系对象
     * @param starIds    指定的演员ID以逗号分隔
     * @return 根据starId查找到的LookHimItem，未找到时为null
     */
    public static LookHimItem getLookHimItem(LookHimVid lookHimVid, String starIds) {
        LookHimItem retItem = null;
        if (lookHimVid == null) {
            TVCommonLog.d(TAG, "getLookHimItem:lookHimVid=null");
        } else if (TextUtils.isEmpty(starIds)) {
            TVCommonLog.d(TAG, "getLookHimItem:starIds=null");
        } else {
            List<LookHimItem> items = lookHimVid.getItems();
            if (items != null && items.size() != 0) {
                // The first non-null item whose generated key equals starIds exactly is returned,
                // so the caller's key must use the same order and comma format as generateStarIds:
                // "3,5" will not match an item keyed "5,3".
                for (LookHimItem lookHimItem : items) {
                    if (lookHimItem != null) {
                        // With more than one star, generateStarIds sorts this item's own star list
                        // in place as a side effect.
                        String _curStarIds = KanTaUtils.generateStarIds(lookHimItem.getStars());
                        if (TextUtils.equals(starIds, _curStarIds)) {
                            retItem = lookHimItem;
                            break;
                        }
                    }
                }
            }
        }

        return retItem;
    }

    /**
     * 生成StarId的组合如 2,3,4,5,6,7，StarId以逗号分隔，多个演员时先排序。
     *
     * @param stars 待生成的演员列表，
     * @return StarId组合，如以逗号分隔
     */
    public static String generateStarIds(List<LookHimItem.Star> stars) {
        // A null or empty list yields "" rather than null.
        String starIds = "";
        if (stars != null && stars.size() != 0) {
            // A single star skips sorting and gives just its id, e.g. "7".
            if (stars.size() == 1) {
                starIds += stars.get(0).id;
            } else {
                // Sorting mutates the caller's list with LookHimItem.sStarsComparator, so the same
                // stars given in any order produce the same key.
                normalizeStars(stars);
                StringBuilder sb = new StringBuilder();
                int index = 0;
                for (LookHimItem.Star star : stars) {
                    sb.append(star.id);
                    // Commas go only between ids, so ids 2, 3, 4 give "2,3,4" with no trailing
                    // comma.
                    if (index < stars.size() - 1) {
                        sb.append(",");
                    }
                    index++;
                }
                starIds = sb.toString();
            }
        }

        return starIds;
    }

    /**
     * 通过starId集合生成StarId的组合如 2,3,4,5,6,7，StarId以逗号分隔，并且是升序排序。
     *
     * @param starIdList 待生成StarId集合，
     * @return StarId组合，如以逗号分隔
     */
    public static String generateStarIdsByIdList(List<Integer> starIdList) {
        // A null or empty list yields "".
        String starIds = "";
        if (starIdList != null && starIdList.size() != 0) {
            if (starIdList.size() == 1) {
                starIds += String.valueOf(starIdList.get(0));
            } else {
                // Sorts the passed list itself in natural Integer order: [7, 3, 5] becomes [3, 5,
                // 7] and yields "3,5,7".
                Collections.sort(starIdList);
                StringBuilder sb = new StringBuilder();
                int index = 0;

                for (Integer starId : starIdList) {
                    sb.append(starId);
                    if (index < starIdList.size() - 1) {
                        sb.append(",");
                    }
                    index++;
                }

                starIds = sb.toString();
            }
        }

        return starIds;
    }

    /**
     * 对片段集合进行排序
     *
     * @param videoFootages 待排序的片段列表
     */
    public static void normalizeFootAges(List<LookHimItem.VideoFootage> videoFootages) {
        if (videoFootages == null || videoFootages.size() == 0) {

        } else {
            // Sorts in place with LookHimItem.sFootAgesComparator; a null or empty list is left
            // untouched.
            Collections.sort(videoFootages, LookHimItem.sFootAgesComparator);
        }
    }

    /**
     * 对演员集合进行排序
     *
     * @param stars 待排序的演员列表
     */

    public static void normalizeStars(List<LookHimItem.Star> stars) {
        if (stars == null || stars.size() == 0) {

        } else {
            Collections.sort(stars, LookHimItem.sStarsComparator);
        }
    }

    public static Collection<? extends IDecorate> generateDashDecorates(LookHimItem lookHimItem, TVMediaPlayerMgr mediaPlayer) {
        // Passes isVip false, so only the non-VIP colours are used.
        return generateDashDecorates(lookHimItem, mediaPlayer, false);
    }


    /**
     * 生成DashDecorate列表
     *
     * @param lookHimItem 看他信息
     * @param mediaPlayer 播放器信息
     * @return DashDecorate列表
     */
    public static Collection<? extends IDecorate> generateDashDecorates(LookHimItem lookHimItem, TVMediaPlayerMgr mediaPlayer, boolean isVip) {
        // Returned as null when the player or its video info is missing, the duration is not
        // positive, the item is null, the item's add_onType is not 0, or the item has no footages.
        Collection<DashDecorate> decorates = null;
        if (mediaPlayer == null) {
            return decorates;
        }
        TVMediaPlayerVideoInfo videoInfo = mediaPlayer.getTvMediaPlayerVideoInfo();
        if (videoInfo == null) {
            return decorates;
        }

        // The duration is truncated to int and later used as the divisor in time2Progress, which
        // is why non-positive values stop here.
        int duration = (int) mediaPlayer.getDuration();
        if (duration <= 0) {
            return decorates;
        }

        if (lookHimItem == null || lookHimItem.getAdd_onType() != 0) {
            return decorates;
        }

        decorates = new ArrayList<>();

        // Tracks the end of the previous footage, so each gap segment starts where the last
        // highlighted one ended.
        int curPosition = 0;
        // 没有有效片段时保持为总时长，不再补尾段
        int lastEndTime = duration;
        List<LookHimItem.VideoFootage> videoFootages = lookHimItem.getVidFootages();
        if (videoFootages == null || videoFootages.size() == 0) {
            decorates = null;
        } else {
            // Footages are walked in list order, e.g. duration 100000 with footages 10000-30000
            // and 50000-60000 gives type 2 [0,1000], type 1 [1000,3000], type 2 [3000,5000], type
            // 1 [5000,6000] and then a tail of type 2 [6000,10000].
            for (int i = 0; i < videoFootages.size(); i++) {
                LookHimItem.VideoFootage videoFootage = videoFootages.get(i);
                if (videoFootage != null) {
                    // A gap segment is added only when the footage starts after the current
                    // position; a footage at 0 or one touching the previous footage gets none.
                    if (videoFootage.startTime > curPosition) {
                        // The VIP colour set is used only when the caller is VIP and the video is
                        // charged; the same test picks colours for every segment below.
                        if (isVip && videoInfo.isCharge()) { // vip并且需要付费的视频采用VIP进度条颜色
                            decorates.add(new DashDecorate(2, time2Progress(curPosition, duration), time2Progress(videoFootage.startTime, duration), DashDecorate.NOT_KANTA_COLOR, DashDecorate.NOT_KANTA_PROGRESS_VIP_COLOR));
                        } else {
                            decorates.add(new DashDecorate(2, time2Progress(curPosition, duration), time2Progress(videoFootage.startTime, duration), DashDecorate.NOT_KANTA_COLOR, DashDecorate.NOT_KANTA_PROGRESS_COLOR));
                        }

                    }
                    if (isVip && videoInfo.isCharge()) {
                        decorates.add(new DashDecorate(1, time2Progress(videoFootage.startTime, duration), time2Progress(videoFootage.endTime, duration), DashDecorate.KANTA_COLOR, DashDecorate.KANTA_PROGRESS_VIP_COLOR));
                    } else {
                        decorates.add(new DashDecorate(1, time2Progress(videoFootage.startTime, duration), time2Progress(videoFootage.endTime, duration), DashDecorate.KANTA_COLOR, DashDecorate.KANTA_PROGRESS_COLOR));
                    }
                    // If every footage is null, neither value changes, so no tail is added and an
                    // empty, non-null list is returned.
                    curPosition = videoFootage.endTime;
                    lastEndTime = videoFootage.endTime;
                }
            }
            // The tail runs from the last footage end to full scale, and is skipped when the last
            // footage reaches the duration.
            if (lastEndTime < duration) {
                if (isVip && videoInfo.isCharge()) {
                    decorates.add(new DashDecorate(2, time2Progress(lastEndTime, duration), time2Progress(duration, duration), DashDecorate.NOT_KANTA_COLOR, DashDecorate.NOT_KANTA_PROGRESS_VIP_COLOR));
                } else {
                    decorates.add(new DashDecorate(2, time2Progress(lastEndTime, duration), time2Progress(duration, duration), DashDecorate.NOT_KANTA_COLOR, DashDecorate.NOT_KANTA_PROGRESS_COLOR));
                }
            }
        }

        return decorates;
    }

    /**
     * 通过时间值与总时长计算出进度值
     *
     * @param position 时间值
     * @param duration 视频总时长
     * @return 返回计算值
     */
    private static int time2Progress(int position, int duration) {
        // Computed in double before truncating, e.g. position 30000 of duration 120000 gives 0.25
        // * 10000 = 2500.
        return (int) ((position / (double) duration) * MAXIMUM_PROGRESS);
    }

    /**
     * 清除KanTaMode
     *
     * @param mediaPlayer 播放器
     */
    public static void clearKanTaMode(TVMediaPlayerMgr mediaPlayer) {
        /*
          无需删除记录
         */
        TVCommonLog.d(TAG, "clearKanTaMode");
        // Clears the item and the mode flag but leaves any saved KanTaSetting in place.
        setKanTaMode(mediaPlayer, false, null);
    }

    public static void clearKanTaModeAndRecord(TVMediaPlayerMgr mediaPlayer) {
        /*
          同时删除记录
         */
        TVCommonLog.d(TAG, "clearKanTaMode");
        // Unlike clearKanTaMode, this reads the player's video info directly, so callers must pass
        // a player that has video info attached.
        TVMediaPlayerVideoInfo videoInfo = mediaPlayer.getTvMediaPlayerVideoInfo();
        Video video = videoInfo.getCurrentVideo();
        if (video != null) {
            KanTaSetting setting = new KanTaSetting();
            setting.vid = video.vid;
            setting.cid = videoInfo.getVideoCollection().id;
            // The record is identified by vid and cid only, matching the fields
            // setKanTaModeAndRecord stores.
            KanTaSettingManager.deleteRecord(setting);
        }
        setKanTaMode(mediaPlayer, false, null);
    }

    /**
     * 设置KanTaMode
     *
     * @param mediaPlayer 播放器
     * @param isKanTaMode 是否是kanta模式
     * @param lookHimItem lookHimItem
     */
    public static void setKanTaMode(TVMediaPlayerMgr mediaPlayer, boolean isKanTaMode, LookHimItem lookHimItem) {
        if (mediaPlayer != null
                && mediaPlayer.getTvMediaPlayerVideoInfo() != null) {
            // The item is stored before the mode flag; when the player or its video info is null
            // nothing is changed, but the null-item log below still runs.
            mediaPlayer.getTvMediaPlayerVideoInfo().setLookHimItem(lookHimItem);
            mediaPlayer.getTvMediaPlayerVideoInfo().setKanTaMode(isKanTaMode);
        }
        if (lookHimItem == null) {
            TVCommonLog.d(TAG, "setKanTaMode:lookHimItem=NULL");
        }
    }


    /**
     * 设置KanTaMode并保存记录。
     *
     * @param mediaPlayer 播放器
     * @param isKanTaMode 是否是kanta模式
     * @param lookHimItem lookHimItem
     */
    public static void setKanTaModeAndRecord(TVMediaPlayerMgr mediaPlayer, boolean isKanTaMode, LookHimItem lookHimItem) {
        if (mediaPlayer != null
                && mediaPlayer.getTvMediaPlayerVideoInfo() != null) {
            TVMediaPlayerVideoInfo mediaPlayerVideoInfo = mediaPlayer.getTvMediaPlayerVideoInfo();
            Video video = mediaPlayerVideoInfo.getCurrentVideo();
            // A record is written only when there is a current video and an item; star_id comes
            // from generateStarIds, which also sorts the item's star list.
            if (video != null && lookHimItem != null) {
                KanTaSetting kanTaSetting = new KanTaSetting();
                kanTaSetting.vid = video.vid;
                kanTaSetting.cid = mediaPlayerVideoInfo.getVideoCollection().id;
                kanTaSetting.star_id = generateStarIds(lookHimItem.getStars());
                kanTaSetting.title = lookHimItem.getTitle();
                KanTaSettingManager.addRecord(kanTaSetting);
            }

            // The mode and item are applied even when no record was written.
            mediaPlayerVideoInfo.setLookHimItem(lookHimItem);
            mediaPlayerVideoInfo.setKanTaMode(isKanTaMode);

        }
        if (lookHimItem == null) {
            TVCommonLog.d(TAG, "setKanTaMode:lookHimItem=NULL");
        }
    }

    /**
     * 生成提示文字
     *
     * @param mediaPlayer 播放器
     * @return 返回提示文字
     */
    public static String generateTipsText(TVMediaPlayerMgr mediaPlayer) {
        // Uses the default wording around the item title.
        return generateTipsText(mediaPlayer, "正在只看", "片段");
    }


    /**
     * 生成提示文字
     *
     * @param mediaPlayer        播放器
     * @param kanTaModeStrBefore 看他选中时，分段名称前的文字
     * @param kanTaModeStrAfter  看他选中时，分段名称后的文字
     * @return 返回提示文字
     */
    private static String generateTipsText(TVMediaPlayerMgr mediaPlayer, String kanTaModeStrBefore, String kanTaModeStrAfter) {
        if (mediaPlayer == null) {
            return "";
        }
        TVMediaPlayerVideoInfo mediaPlayerVideoInfo = mediaPlayer.getTvMediaPlayerVideoInfo();
        if (mediaPlayerVideoInfo == null) {
            return "";
        }
        boolean isKanTaMode = mediaPlayerVideoInfo.isKanTaMode();
        LookHimItem lookHimItem = mediaPlayerVideoInfo.getLookHimItem();

        // Text is produced only in KanTa mode with an item whose add_onType is not 1 and whose
        // title is non-empty; otherwise "" is returned.
        if (isKanTaMode && lookHimItem != null && lookHimItem.getAdd_onType() != 1) {
            String itemTitle = lookHimItem.getTitle();
            if (TextUtils.isEmpty(itemTitle)) {
                return "";
            }
            // Builds HTML font spans, e.g. title "A" gives white "正在只看", then "A" in a highlight
            // colour, then white "片段".
            String beforeStr = "<font color=\"#FFFFFF\">" + kanTaModeStrBefore + "</font>";
            String onlyKanStr = "<font color=\"#FC6741\">" + itemTitle + "</font>";
            String afterStr = "<font color=\"#FFFFFF\">" + kanTaModeStrAfter + "</font>";
            return beforeStr + onlyKanStr + afterStr;
        }

        return "";
    }

    /**
     * 生成音轨面板的提示文字
     *
     * @param mediaPlayer 播放器
     * @return 返回提示文字
     */
    public static String generateTrackTipsText(TVMediaPlayerMgr mediaPlayer) {
        if (mediaPlayer == null) {
            return "";
        }
        TVMediaPlayerVideoInfo mediaPlayerVideoInfo = mediaPlayer.getTvMediaPlayerVideoInfo();
        if (mediaPlayerVideoInfo == null) {
            return "";
        }
        boolean isKanTaMode = mediaPlayerVideoInfo.isKanTaMode();
        LookHimItem lookHimItem = mediaPlayerVideoInfo.getLookHimItem();

        // Same gate as generateTipsText, but returns plain text, e.g. "只看A" for title "A".
        if (isKanTaMode && lookHimItem != null && lookHimItem.getAdd_onType() != 1) {
            String itemTitle = lookHimItem.getTitle();
            if (TextUtils.isEmpty(itemTitle)) {
                return "";
            }
            return "只看" + itemTitle;
        }

        return "";
    }

    /**
     * 生成小窗的VIP提示文字
     */
    public static String generateSmallWindowVipTipsText(TVMediaPlayerMgr mediaPlayer) {
        if (mediaPlayer == null) {
            return "";
        }
        TVMediaPlayerVideoInfo mediaPlayerVideoInfo = mediaPlayer.getTvMediaPlayerVideoInfo();
        if (mediaPlayerVideoInfo == null) {
            return "";
        }
        boolean isKanTaMode = mediaPlayerVideoInfo.isKanTaMode();
        LookHimItem lookHimItem = mediaPlayerVideoInfo.getLookHimItem();

        // Same gate as the other tip builders.
        if (isKanTaMode && lookHimItem != null && lookHimItem.getAdd_onType() != 1) {
            String itemTitle = lookHimItem.getTitle();
            if (TextUtils.isEmpty(itemTitle)) {
                return "";
            }
            // Same fixed wording as the generateTipsText defaults, with a different colour for the
            // title span.
            String beforeStr = "<font color=\"#FFFFFF\">正在只看</font>";
            String onlyKanStr = "<font color=\"#FFCA4E\">" + itemTitle + "</font>";
            String afterStr = "<font color=\"#FFFFFF\">片段</font>";
            return beforeStr + onlyKanStr + afterStr;
        }

        return "";
    }

    /**
     * 返回看他配置是否打开
     *
     * @return true：打开，false：关闭
     */
    public static boolean isKanTaConfigOpen() {
        // The config is fetched only on the first call; later calls reuse the cached value.
        if (sKanTaConfigEnable == -1) {
            //默认打开，配置值为1时打开，否则关闭
            String configValues = CommonCfgManager.getCommonCfg("is_open_kanta");
            // A missing or empty config value leaves the feature open.
            sKanTaConfigEnable = 1;
            if (!TextUtils.isEmpty(configValues)) {
                // Any non-empty value other than exactly "1", such as "0" or "true", closes it.
                sKanTaConfigEnable = TextUtils.equals(configValues, "1") ? 1 : 0;
            }

        }
        return sKanTaConfigEnable == 1;
    }

    /**
     * 生成MenuItem显示的Title。
     *
     * @param orgTitle 原始Title
     * @return 带后缀的Title
     */
    public static String generateMenuItemTitle(String orgTitle) {
        // An empty title gives "", otherwise e.g. "A" becomes "A 片段".
        if (TextUtils.isEmpty(orgTitle)) {
            return "";
        }
        return orgTitle + " 片段";
    }

}
