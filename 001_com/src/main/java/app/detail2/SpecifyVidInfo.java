/*
 * Captures, at construction, the specified-vid parameters of a detail page action, the user's VIP
 * status and the history vid for the cover. It then answers combined checks on them. Every field
 * is final and set once, so later account or history changes are not reflected. The action map is
 * held for copyWithPriorityOne.
 */
package app.detail2;

import android.text.TextUtils;

import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;

public final class SpecifyVidInfo {
    private final boolean isVip;
    private final String specifyVidType;
    private final String historyVid;
    private final String specifyVid;
    private final String priorityType;
    private final ActionValueMap actionMap;
    private final long startTime;

    public SpecifyVidInfo(ActionValueMap actionMap, long startTime) {
        this.actionMap = actionMap;
        this.specifyVid = actionMap.getString("specify_vid");
        this.specifyVidType = actionMap.getString("specify_vid_type");
        this.priorityType = actionMap.getString("priority_type");
        this.isVip = UserAccountInfoServer.getInstance().getVipProvider().isVip();
        // History is looked up by the cover id from the same map; with no record, historyVid stays
        // null.
        VideoInfo history = HistoryManager.getRecordByCoverId(DetailPageUtils.getCoverIdFromMap(actionMap));
        this.historyVid = (history == null) ? null : history.v_vid;
        this.startTime = startTime;
    }

    private boolean isPriorityTwo() {
        return "2".equals(this.priorityType);
    }

    /**
     * Builds a new ActionValueMap from the held one and puts priority_type "1" into it, leaving
     * the held map untouched.
     */
    public final ActionValueMap copyWithPriorityOne() {
        ActionValueMap copy = new ActionValueMap(this.actionMap);
        String name = "priority_type";
        String value = "1";
        copy.put(name, value);
        return copy;
    }

    public final String getHistoryVid() {
        return this.historyVid;
    }

    public final String getSpecifyVid() {
        return this.specifyVid;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    public final boolean hasSpecifyVid() {
        return !TextUtils.isEmpty(this.specifyVid);
    }

    /**
     * Example: vid "v1" with priority_type "2" and type "3" passes isPriorityTwoWithVid and
     * isSpecifyVideoType3 but not isSpecifyOnly. The same vid with priority_type absent or "1"
     * passes only isSpecifyOnly. Without a vid, every check is false.
     */
    public final boolean isSpecifyOnly() {
        return hasSpecifyVid() && !isPriorityTwo();
    }

    public final boolean isSpecifyVideoType2() {
        return hasSpecifyVid() && "2".equals(this.specifyVidType) && isPriorityTwo();
    }

    public final boolean isPriorityTwoWithVid() {
        return hasSpecifyVid() && isPriorityTwo();
    }

    public final boolean isSpecifyVideoType3() {
        return hasSpecifyVid() && "3".equals(this.specifyVidType) && isPriorityTwo();
    }

    public final boolean isVip() {
        return this.isVip;
    }

    @Override
    public String toString() {
        return "SpecifyVidInfo{specifyVid='" + this.specifyVid + "', specifyVidType='" + this.specifyVidType + "', specifyVidPriorityType='" + this.priorityType + "', isVip=" + this.isVip + ", historyVideoId=" + this.historyVid + "}";
    }

}
