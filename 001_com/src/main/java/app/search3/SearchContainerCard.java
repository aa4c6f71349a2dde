/*
 * Turns one search Container into a row model. The private constructor copies the container's
 * type, column count and height shrink level, and merges the caller's report infos with the
 * container's own. It then adds one child model chosen by type: 1 gives a single-item list, 2 a
 * common box, 3 a person box, 4 a cp box and 5 a rank box. A missing payload or any other type
 * leaves the group with no children. Later type-1 containers can be folded into the same row
 * through appendCommonSingle, until the row holds as many single infos as it has columns.
 */
package app.search3;

import app.data.DataNode;

import com.lanvenex.video.data.jce.tvSearch.Container;
import com.lanvenex.video.data.jce.tvSearch.ContainerBaseInfo;
import com.lanvenex.video.data.jce.tvSearch.ContainerCommonSingleInfo;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.util.DevAssertion;

import datamodel.ArrayDataModelGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchContainerCard extends ArrayDataModelGroup {
    private final int columns;
    /**
     * This card's own copy of the report chain, handed to whichever child model is built so that
     * child reports with the same infos.
     */
    private final List<DTReportInfo> reportInfos = new ArrayList();
    /**
     * Grows as single containers are merged in; the list model gets an unmodifiable view of it, so
     * it sees later additions without a copy.
     */
    private final List<ContainerCommonSingleInfo> singleInfos = new ArrayList();
    private final int shrinkLevel;
    private final int type;

    public static DataNode create(String name, Container container, List<DTReportInfo> reportInfos) {
        DevAssertion.assertDataThread();
        return new SearchContainerCard(name, container, reportInfos);
    }

    private SearchContainerCard(String name, Container container, List<DTReportInfo> reportInfos) {
        super(name);
        this.type = container.type;
        this.columns = container.columns;
        this.shrinkLevel = container.height_shrink_level;
        collectReportInfos(container, reportInfos);
        switch (this.type) {
            case 1:
                ContainerCommonSingleInfo common_single_info = container.common_single_info;
                if (common_single_info != null) {
                    this.singleInfos.add(common_single_info);
                    // The list model starts with the one info just added, and appendCommonSingle
                    // compares the list's size against columns.
                    DataNode node = new ContainerListModel("common_single", Collections.unmodifiableList(this.singleInfos), container.height_shrink_level);
                    node.addReportInfos(this.reportInfos);
                    addDataModel(node);
                    return;
                }
                return;
            case 2:
                if (container.common_box_info != null) {
                    CommonBoxDataModel commonBox = new CommonBoxDataModel("common_box", 0);
                    commonBox.addReportInfos(this.reportInfos);
                    commonBox.updateBox(container.common_box_info);
                    addDataModel(commonBox);
                    return;
                }
                return;
            case 3:
                if (container.person_box_info != null) {
                    PersonBoxDataModel personBox = new PersonBoxDataModel("person_box", 0, container);
                    personBox.addReportInfos(this.reportInfos);
                    personBox.updateBox(container.person_box_info);
                    addDataModel(personBox);
                    return;
                }
                return;
            case 4:
                if (container.cp_box_info != null) {
                    CpBoxDataModel cpBox = new CpBoxDataModel("cp_box", 0, container);
                    cpBox.addReportInfos(this.reportInfos);
                    cpBox.updateBox(container.cp_box_info);
                    addDataModel(cpBox);
                    return;
                }
                return;
            case 5:
                if (container.rank_box_info != null) {
                    RankBoxDataModel rankBox = new RankBoxDataModel("rank_box", container);
                    rankBox.addReportInfos(this.reportInfos);
                    rankBox.updateBox(container.rank_box_info);
                    addDataModel(rankBox);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Rebuilds reportInfos from scratch with the caller's infos first and then the container's
     * base dtReportInfo if present; for example, caller [A, B] plus base C gives [A, B, C]. The
     * caller's list must be non-null, because addAll on null throws.
     */
    private void collectReportInfos(Container container, List<DTReportInfo> reportInfos) {
        this.reportInfos.clear();
        this.reportInfos.addAll(reportInfos);
        ContainerBaseInfo baseInfo = container.base_info;
        DTReportInfo dtReportInfo = baseInfo != null ? baseInfo.dtReportInfo : null;
        if (dtReportInfo != null) {
            this.reportInfos.add(dtReportInfo);
        }
    }

    // Merges another single container into this row while it still has free columns.
    public boolean appendCommonSingle(Container container) {
        DevAssertion.assertDataThread();
        // A merge needs both containers to be type 1 with equal columns and shrink level, plus a
        // free slot. With columns 3 and two infos held, the next container is taken and a fourth
        // is refused; a false return leaves everything unchanged.
        if (container == null || container.type != 1 || this.type != 1 || container.columns != this.columns || container.height_shrink_level != this.shrinkLevel || this.singleInfos.size() >= this.columns) {
            return false;
        }
        ContainerCommonSingleInfo common_single_info = container.common_single_info;
        if (common_single_info == null) {
            return false;
        }
        this.singleInfos.add(common_single_info);
        DataNode dataViewNode = getDataModel(0);
        // If the first child is already the list model, it only receives the grown list. Otherwise
        // all children are replaced by a new list model named after this card, carrying the same
        // report infos.
        if (dataViewNode instanceof ContainerListModel) {
            ((ContainerListModel) dataViewNode).updateContainers(Collections.unmodifiableList(this.singleInfos));
        } else {
            removeAllDataModels();
            ContainerListModel node = new ContainerListModel(this.name, Collections.unmodifiableList(this.singleInfos), container.height_shrink_level);
            node.addReportInfos(this.reportInfos);
            addDataModel(node);
        }
        return true;
    }
}
