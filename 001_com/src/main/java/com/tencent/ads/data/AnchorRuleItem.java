/*
 * Groups the anchors of one rule under a rule id and a type. It is built either from given values
 * or from an XML node whose "anchor_rule/anchor" children each become an Anchor.
 */
package com.tencent.ads.data;

import com.tencent.adcore.utility.XmlPathUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.w3c.dom.Node;

public class AnchorRuleItem implements Serializable {
    private static final long serialVersionUID = 4839701351075464425L;
    private String ruleId;
    private String type;
    private Anchor[] anchors;

    public AnchorRuleItem(String ruleId, String type, Anchor[] anchorItems) {
        this.ruleId = ruleId;
        this.type = type;
        this.anchors = anchorItems;

    }

    public String getRuleId() {
        return ruleId;
    }

    public String getType() {
        return type;
    }

    public Anchor[] getAnchors() {
        return anchors;
    }

    /**
     * Each matched anchor node is passed as is to Anchor(Node). With no matches the array is empty
     * rather than null. Unlike the value constructor, this one stores a new array built by
     * toArray, not an array the caller holds.
     */
    public AnchorRuleItem(Node anchorRuleNode) {
        ruleId = XmlPathUtils.selectText(anchorRuleNode, "anchor_rule/id");
        type = XmlPathUtils.selectText(anchorRuleNode, "anchor_rule/type");

        ArrayList<Anchor> anchorList = new ArrayList<Anchor>();
        ArrayList<Node> AnchorNodeList = XmlPathUtils.selectNodes(anchorRuleNode, "anchor_rule/anchor[*]");
        for (Node anchorNode : AnchorNodeList) {
            anchorList.add(new Anchor(anchorNode));
        }
        Anchor[] anchorItems = anchorList.toArray(new Anchor[0]);
        anchors = anchorItems;
    }

}
