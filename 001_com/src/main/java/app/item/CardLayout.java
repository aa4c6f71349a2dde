/*
 * A view node that also carries one ItemInfo holding the click action, report info and extra data
 * for a card. Its setters return the node itself, so calls can be chained before build(). The
 * ItemInfo is created on first write by the synchronized setters and by fillDtReportInfos;
 * getDtReportInfo only reads it. createHolder wraps the node in an EmptyListItem for a row list,
 * and DetailReportSink binds the node to a view.
 */
package app.item;

import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.ui.node.CanvasNode;
import com.lanvenex.video.ui.node.ViewNode;
import com.tencent.qqlivetv.datong.DatongReportHelper;

import java.util.List;
import java.util.Map;

import app.rowlist.RowItem;

public final class CardLayout extends ViewNode<CardLayout> {
    /**
     * Stays null until a setter or fillDtReportInfos first writes to it, so every reader has to
     * handle null.
     */
    ItemInfo itemInfo = null;

    public CardLayout(int index, int itemWidth, List<CanvasNode> nodes) {
        super(index, itemWidth, nodes);
    }

    public CardLayout(long baseId, long uniqueId, int index, int itemWidth, List<CanvasNode> nodes) {
        super(baseId, uniqueId, index, itemWidth, nodes);
    }

    public CardLayout(CardLayout src) {
        super(src);
        // The copy shares the same ItemInfo object as the source, so if the source already had
        // one, later setter calls on either node change what both report.
        itemInfo = src.itemInfo;
    }

    /**
     * Returns a new copy while the node is attached, otherwise this node itself.
     */
    @Override
    public CardLayout copy() {
        if (attached) {
            return new CardLayout(this);
        }
        return this;
    }

    /**
     * The card's name is its description.
     */
    public CardLayout setName(String name) {
        return setDescription(name);
    }

    public CardLayout setFocusScale(float scale) {
        // DetailReportSink reads this value back through getScale() and applies it as the focus
        // scale.
        return setScale(scale);
    }

    /**
     * Marks the card's size as final; the card is then ready to lay out.
     */
    public CardLayout build() {
        return setSized();
    }

    public CardLayout setReportInfo(DTReportInfo reportInfo) {
        // Delegates to the synchronized setter, so it also creates the ItemInfo when it is
        // missing.
        return setDtReportInfo(reportInfo);
    }

    public DTReportInfo getDtReportInfo() {
        ItemInfo info = this.itemInfo;
        // Returns null when no setter has run yet, instead of creating an empty ItemInfo.
        return info == null ? null : info.dtReportInfo;
    }

    public synchronized CardLayout setAction(Action action) {
        if (itemInfo == null) {
            itemInfo = new ItemInfo();
        }
        itemInfo.action = action;
        return this;
    }

    public synchronized CardLayout setDtReportInfo(DTReportInfo reportInfo) {
        if (itemInfo == null) {
            itemInfo = new ItemInfo();
        }
        itemInfo.dtReportInfo = reportInfo;
        return this;
    }

    public synchronized CardLayout setExtraData(Map<String, Value> extraData) {
        if (itemInfo == null) {
            itemInfo = new ItemInfo();
        }
        itemInfo.extraData = extraData;

        return this;
    }

    /**
     * Returns a new wrapper on every call; EmptyListItem equality first compares the wrapped node
     * by reference, so two holders made from one node compare equal.
     */
    public RowItem createHolder() {
        return new EmptyListItem(this);
    }

    public synchronized void fillDtReportInfos(List<DTReportInfo> infos) {
        if (itemInfo == null) {
            itemInfo = new ItemInfo();
        }
        // Creating the ItemInfo first means the helper always receives a non-null item, even when
        // no setter has run.
        DatongReportHelper.mergeItemReportList(infos, itemInfo);
    }
}
