/*
 * Turns LineInfo into a data node for a line, either a VideoDataListModel2 or a
 * UnitVideoDataListModelWrapper. Each method reuses the current node when it already has the right
 * type, so repeated updates refresh one node in place; otherwise it builds a new node and then
 * pushes the data in.
 */
package app.model.line;

import app.data.DataNode;

import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;

import java.util.Collections;
import java.util.List;

/**
 * 行数据
 *
 */
public class LineModelFactory extends WrapperDataModel<LineInfo> {
    private final String lineId;

    public LineModelFactory(String lineId, String title) {
        super(title);
        this.lineId = lineId;
    }

    @Override
    protected DataNode createDataModel(DataNode current, LineInfo data) {
        final VideoDataListModel2 model;
        if (current instanceof VideoDataListModel2) {
            model = (VideoDataListModel2) current;
        } else {
            model = new VideoDataListModel2(this.lineId, data.lineId);
        }
        model.setData2(data);
        return model;
    }

    @Override
    protected DataNode createAltDataModel(DataNode current, LineInfo data) {
        final UnitVideoDataListModelWrapper model;
        if (current instanceof UnitVideoDataListModelWrapper) {
            model = (UnitVideoDataListModelWrapper) current;
        } else {
            final List emptyList = Collections.emptyList();
            // The list stored under root.list_data_tag in an ancestor is passed in, with an empty
            // list as the fallback when none is found.
            model = new UnitVideoDataListModelWrapper(this.name, findExtraUp("root.list_data_tag", emptyList, List.class));
        }
        model.updateLineInfo(data);
        return model;
    }
}
