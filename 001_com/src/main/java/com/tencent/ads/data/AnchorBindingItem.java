package com.tencent.ads.data;

import com.tencent.adcore.utility.XmlPathUtils;
import com.tencent.ads.utility.Utils;

import org.w3c.dom.Node;

/**
 * Binds an ad to an anchor (a place on the video's time line) through a rule, with the urls
 * pinged when it shows and when it is clicked.
 */
public class AnchorBindingItem {

    private String cid;

    private String ruleId;

    private String anchorId;

    private String creativeId;

    private String clickUrl;

    private String reportUrl;

    private long duration;

    public AnchorBindingItem(String cid, String ruleId, String anchorId, String clickUrl, String reportUrl) {
        this.cid = cid;
        this.ruleId = ruleId;
        this.anchorId = anchorId;
        this.clickUrl = clickUrl;
        this.reportUrl = reportUrl;
    }

    public AnchorBindingItem(Node bindingNode) {
        this.cid = XmlPathUtils.selectText(bindingNode, "anchor_binding/cid");
        this.ruleId = XmlPathUtils.selectText(bindingNode, "anchor_binding/anchor_rule_id");
        this.anchorId = XmlPathUtils.selectText(bindingNode, "anchor_binding/anchor_id");
        this.creativeId = XmlPathUtils.selectText(bindingNode, "anchor_binding/creative_id");
        this.clickUrl = XmlPathUtils.selectText(bindingNode, "anchor_binding/link");
        this.reportUrl = XmlPathUtils.selectText(bindingNode, "anchor_binding/report_url");
        String durationStr = XmlPathUtils.selectText(bindingNode, "anchor_binding/duration");
        if (Utils.isNumeric(durationStr)) {
            this.duration = Long.parseLong(durationStr);
        }
    }

    public String getCid() {
        return cid;
    }

    public String getRuleId() {
        return ruleId;
    }

    public String getAnchorId() {
        return anchorId;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public long getDuration() {
        return duration;
    }
}
