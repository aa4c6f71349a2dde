/*
 * Chooses what to try after a playback failure: which player to switch to next, and which lower
 * definition (quality level) to fall back to. Player switching pops the head of a caller-owned
 * list, so each call consumes one candidate. Definition switching runs only when the config flag
 * allows lowering definition and the player type is 1 or 2. It ranks definitions from "dolby" down
 * to "msd", treats dolby and uhd as one step, and for getBestDefinition also compares a reduced
 * download speed with each entry's file size over the preview time.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.os.Message;

import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 播放重试类
 */
public class PlayRetry {
    private static final String TAG = "MediaPlayerMgr";

    private static final String FILE_NAME = "PlayRetry.java";
    /**
     * Private constructor: the class is used only through its static methods.
     */
    private PlayRetry() {

    }

    // 切换到另外的播放内核尝试
    public static int switchPlayerType(ArrayList<Integer> playList, Message msg) {
        // Returns the next player type from the head of playList, removing it, or -1 when the list
        // is null or empty or msg.what is one of the codes below. msg is read only when the list
        // has entries, so a null msg with an empty list still returns -1.
        int newPlayerType = -1;
        if (playList != null && playList.size() > 0) {

            // 播放失败，错误码属于以下类型时不切内核重试
            if(msg.what == 1014
                    || msg.what == 1009
                    || msg.what == 2060
                    || msg.what == 2042
                    || msg.what == 2041
                    || msg.what == 2011) {
                // PlayerEnumUtil's player-core map names these codes as buffering too long (1014),
                // position not changing (1009), self-player timeout (2042), network error (2041)
                // and URL error (2011); 2060 has no entry there. The list is left as it is in this
                // branch.
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "PlayRetry, switchPlayer failed. msg type:" + msg.what);
            } else {
                // Taking index 0 and then removing it makes repeated calls walk the list: [2, 1]
                // returns 2 and leaves [1].
                newPlayerType = playList.get(0);
                playList.remove(0);
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "PlayRetry, switchPlayer success. playerDescId:" + newPlayerType);
            }
        } else {
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "PlayRetry, switchPlayer fail. playlist:" + playList);
        }
        return newPlayerType;
    }

    // 切换到播放器列表里面的下一个播放器
    public static int switchNextPlayer(ArrayList<Integer> playList) {
        // Same head-popping as switchPlayerType but with no error-code filter, so any non-empty
        // list yields a player.
        int newPlayerType = -1;
        if (playList != null && playList.size() > 0) {
            newPlayerType = playList.get(0);
            playList.remove(0);
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "PlayRetry, switch next Player success. playerDescId:" + newPlayerType);
        } else {
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "PlayRetry, switch Next Player fail. playlist:" + playList);
        }
        return newPlayerType;
    }

    /**
     * Returns a lower definition than curDef, chosen from download speed, file sizes and
     * previewTime, or null when none is lower. It works on a sorted copy of defList, and its
     * exceptions reach switchDefinition.
     */
    private static TVK_NetVideoInfo.DefnInfo getBestDefinition(int speed, TVK_NetVideoInfo.DefnInfo curDef, ArrayList<TVK_NetVideoInfo.DefnInfo> defList, long previewTime) {

        TVK_NetVideoInfo.DefnInfo result = null;
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "PlayRetry, switchDef getBestDefinition, downloadSpeed:" + speed + ", previewTime:" + previewTime);
        // An empty list gives null; a null defList throws instead.
        if (defList.size() <= 0)
            return null;
        // 深复制列表
        List<TVK_NetVideoInfo.DefnInfo> clonedDefList = new ArrayList<TVK_NetVideoInfo.DefnInfo>();
        for (int i = 0; i < defList.size(); i++) {
            // Copying means the sort and the final remove below leave the caller's list in its
            // order and size.
            clonedDefList.add((TVK_NetVideoInfo.DefnInfo) defList.get(i).clone());
        }
        // 根据当前的定义找到列表中对应的定义
        final TVK_NetVideoInfo.DefnInfo currentDef = clonedDefList.get(defList.indexOf(curDef));
        // 排序函数，从高到低排序。
        Collections.sort(clonedDefList, new Comparator<TVK_NetVideoInfo.DefnInfo>() {
            private final List<String> mDefs = Arrays.asList("dolby", "uhd", "fhd", "shd", "hd", "sd", "msd");

            public int compare(TVK_NetVideoInfo.DefnInfo s1, TVK_NetVideoInfo.DefnInfo s2) {
                // Orders by rank in mDefs. A name not in mDefs ranks -1 and sorts ahead of
                // "dolby", and Collections.sort keeps equal ranks in input order.
                return mDefs.indexOf(s1.getmDefn()) - mDefs.indexOf(s2.getmDefn());
            }
        });
        // 找到当前定义在列表中的索引
        int maxIndex = clonedDefList.indexOf(currentDef);
        // A lower entry must exist; when the current definition is last (lowest) or not found,
        // null is returned.
        if (maxIndex >= 0 && maxIndex < clonedDefList.size() - 1) {
            if (previewTime <= 0) // 如果时间片段为0，直接降低到下一个清晰度
            {
                // This early return also keeps the divisions by previewTime below from dividing by
                // zero.
                return clonedDefList.get(maxIndex + 1);
            }
            // 如果有码率相同的菜单,移除
            if (clonedDefList.get(maxIndex).getmDefn().equalsIgnoreCase("dolby")
                    && clonedDefList.get(maxIndex + 1).getmDefn().equalsIgnoreCase("uhd")) {
                // Only dolby is dropped; uhd, with the same bitrate, becomes the current entry.
                clonedDefList.remove(maxIndex);
                // After dolby is dropped, uhd sits at maxIndex; if it is now last, nothing lower
                // remains.
                if (maxIndex >= clonedDefList.size() - 1) {
                    return null;
                }
            }

            int index = -1;
            // Integer arithmetic: speed 300 gives 200.
            int speedKBs = speed * 2 / 3;                               // 2/3*下载速度，以留出一定的裕量
            // An entry's rate is fileSize / previewTime / 1024. With fileSize 10,240,000 and
            // previewTime 100 that is 100, and 200 >= 100 picks the next entry down.
            if (speedKBs >= clonedDefList.get(maxIndex).getFileSize() / previewTime / 1024) {
                index = maxIndex + 1;                                 // 如果满足最小滞后清晰度要求，降低到下一个清晰度
            } else if (speedKBs > clonedDefList.get(clonedDefList.size() - 1).getFileSize() / previewTime / 1024) {
                // Reached only when the last entry's rate is below speedKBs, so the scan stops at
                // the first lower entry that fits, at the latest at the last one.
                for (int i = maxIndex + 1; i < clonedDefList.size(); i++) {     // 找到适合的索引
                    if (speedKBs >= clonedDefList.get(i).getFileSize() / previewTime / 1024) {
                        index = i;
                        break;
                    }
                }
                if (index == -1) {
                    QLogUtil
                            .printTag(FILE_NAME, 0, 40, TAG, "PlayRetry, switchDef getBestDefinition impossible fail, index:" + index);
                    return null;
                }
            } else {
                index = clonedDefList.size() - 1;                     // 不满足最小要求，则取最小码率
            }
            if (index >= 0 && index < clonedDefList.size()) {
                // 当前为shd及以上且目标为sd或msd时，最多降到hd
                if ((clonedDefList.get(maxIndex).getmDefn().equalsIgnoreCase("shd")
                        || clonedDefList.get(maxIndex).getmDefn().equalsIgnoreCase("fhd")
                        || clonedDefList.get(maxIndex).getmDefn().equalsIgnoreCase("uhd"))
                        && (clonedDefList.get(index).getmDefn().equalsIgnoreCase("sd")
                        || clonedDefList.get(index).getmDefn().equalsIgnoreCase("msd"))) {
                    // k finds the first "hd" anywhere in the sorted list; if there is none, index
                    // keeps the sd/msd choice.
                    int k = 0;
                    for (; k < clonedDefList.size(); k++) {
                        if (clonedDefList.get(k).getmDefn().equalsIgnoreCase("hd"))
                            break;
                    }
                    if (k < clonedDefList.size()) {
                        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "PlayRetry, at most switch to hd, index:" + index);
                        index = k;
                    }
                }
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "PlayRetry, switchDef getBestDefinition succ. index:" + index);
                // Removing from the copied list returns the chosen entry.
                result = clonedDefList.remove(index);
            } else {
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "PlayRetry, switchDef getBestDefinition fail. index:" + index);
            }
        }
        return result;
    }

    // 智能决策当前视角下播放最适合的清晰度
    public static String switchDefinition(int speed, TVK_NetVideoInfo.DefnInfo curDef, ArrayList<TVK_NetVideoInfo.DefnInfo> defList, int playerType, long previewTime) {
        // Type 1 and type 2 are AndroidMediaPlayer and FFmpegPlayer in PlayerEnumUtil's player
        // map. Any exception from getBestDefinition is dropped and the result is null.
        TVK_NetVideoInfo.DefnInfo defn = null;
        // 只对系统播放器和FFmpeg播放器有效
        if (MediaPlayerConfigBak.PlayerConfig.is_allow_decreases_definition.getValue() && (playerType == 2 || playerType == 1)) {
            try {
                defn = getBestDefinition(speed, curDef, defList, previewTime);
            } catch (Exception e) {
            }
            if (defn != null) {
                QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "PlayRetry, switchDefinition succ. def:" + defn.getmDefn());
                // Only the definition name is returned, not the DefnInfo.
                return defn.getmDefn();
            }
        }
        QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "PlayRetry, switchDefinition fail.");
        return null;
    }

    // 获取当前视角下的下一个清晰度
    public static String switchNextDefinition(TVK_NetVideoInfo.DefnInfo curDef, ArrayList<TVK_NetVideoInfo.DefnInfo> defList, int playerType) {
        // 只对系统播放器和FFmpeg播放器有效
        if (MediaPlayerConfigBak.PlayerConfig.is_allow_decreases_definition.getValue() && ((playerType == 2 || playerType == 1))) {
            // Works on definition names alone, with no speed or size check; it steps one level
            // below curDef in the ranked order.
            try {
                ArrayList<String> clonedDefList = new ArrayList<String>();
                for (int i = 0; i < defList.size(); i++) {
                    clonedDefList.add(defList.get(i).getmDefn());
                }
                // 将清晰度按照从高到低进行排列
                Collections.sort(clonedDefList, new Comparator<String>() {
                    private final List<String> mDefs = Arrays.asList("dolby", "uhd", "fhd", "shd", "hd", "sd", "msd");

                    public int compare(String s1, String s2) {
                        return mDefs.indexOf(s1) - mDefs.indexOf(s2);
                    }
                });
                // The match is case-sensitive; a name not in the list gives -1 and the method
                // returns null.
                int index = clonedDefList.indexOf(curDef.getmDefn());
                if (index >= 0 && index < clonedDefList.size() - 1) {
                    // 码率相同的跳过
                    if ((curDef.getmDefn().equalsIgnoreCase("uhd") && clonedDefList.get(index + 1).equalsIgnoreCase("dolby")) ||
                            (curDef.getmDefn().equalsIgnoreCase("dolby") && clonedDefList.get(index + 1).equalsIgnoreCase("uhd"))) {
                        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "PlayRetry, switchNextDefinition， uhd&dolby");
                        // Example: [msd, dolby, hd, uhd] sorts to [dolby, uhd, hd, msd]. For
                        // curDef dolby, index moves from 0 to 1, so hd is returned.
                        index += 1;
                    }
                    if (index >= clonedDefList.size() - 1) {
                        return null;
                    }
                    QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "PlayRetry, switchNextDefinition succ. currnet definition:" + curDef.getmDefn()
                            + ", next definition:" + clonedDefList.get(index + 1));
                    return clonedDefList.get(index + 1);
                }
                // This return is inside the try, so the fail log below is not written for it. An
                // exception, for example from a null curDef or defList, skips to that log.
                return null;
            } catch (Exception e) {
            }
        }
        QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "PlayRetry, switchNextDefinition fail.");
        return null;
    }
}
