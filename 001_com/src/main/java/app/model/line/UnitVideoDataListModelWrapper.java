/*
 * Fans events between sibling VideoDataListModel children so they stay in step. The constructor
 * adds one child per payload element, or a single payload-less child when the payload is null or
 * empty, and every child gets the same two listeners and one WrapperCallback. A select, click,
 * nav-focus, start or stop event from any child is forwarded to all children. Playback index and
 * position changes that arrive through the callback are forwarded the same way. Children of other
 * types are skipped in every loop.
 */
package app.model.line;

import app.data.DataNode;
import app.refresh.ItemEventDispatcher;
import app.refresh.Unit2;
import app.search3.ContainerContent;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.util.DevAssertion;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import datamodel.ArrayDataModelGroup;
import playback.control.BasePlaylist;
import playback.control.PlaybackActions;
import playback.control.PlaybackTarget;

import java.util.Collection;
import java.util.List;

public class UnitVideoDataListModelWrapper extends ArrayDataModelGroup {
    private final String tag = "UnitVideoDataListModelWrapper_" + hashCode();

    private final ItemEventDispatcher.EventListener2 notifyHandler;
    private final ItemEventDispatcher.EventListener2 navHandler;

    protected UnitVideoDataListModelWrapper(String key, List<?> payload) {
        super(key);
        // The method references are created once and shared, so each child reports to the same
        // handlers.
        notifyHandler = this::onCallbackNotified;
        navHandler = this::onNavFocusNotified;
        final WrapperCallback callback = new WrapperCallback();
        if (payload == null || payload.isEmpty()) {
            addDataModel(new VideoDataListModel(key, notifyHandler, navHandler, callback));
        } else {
            for (Object p : payload) {
                addDataModel(new VideoDataListModel(key, notifyHandler, navHandler, callback, p));
            }
        }
    }

    private void dispatchClick(int index) {
        for (int i = 0; i < getDataModelCount(); ++i) {
            VideoDataListModel dataModel = TvVideoUtils.castIfInstance(getDataModel(i), VideoDataListModel.class);
            if (dataModel == null) continue;
            dataModel.onVideoClicked(index);
        }
    }

    /**
     * Playback target shared by all children. It returns no id, vid or playlist of its own and
     * only forwards index and position calls.
     */
    private class WrapperCallback implements PlaybackTarget {
        @Override
        public void setIndex(int index) {
            for (int i = 0; i < getDataModelCount(); ++i) {
                VideoDataListModel dataModel = TvVideoUtils.castIfInstance(getDataModel(i), VideoDataListModel.class);
                if (dataModel == null) continue;
                dataModel.loadAround(index);
            }
        }

        @Override
        public void setPosition(int index) {
            // Forwards with a null vid, so the children get only the index.
            setVideoAt(index, null);
        }

        @Override
        public void setVideoAt(int index, String vid) {
            for (int i = 0; i < getDataModelCount(); ++i) {
                VideoDataListModel dataModel = TvVideoUtils.castIfInstance(getDataModel(i), VideoDataListModel.class);
                if (dataModel == null) continue;
                dataModel.setPosition(index, vid);
            }
        }

        @Override
        public void clear() {
            PlaybackActions.reset(this);
        }

        @Override
        public long getId() {
            return 0;
        }

        @Override
        public String getVid() {
            return null;
        }

        @Override
        public BasePlaylist getPlaylist() {
            return null;
        }
    }

    /**
     * Event type 4 leads to selection, 3 to click, 8 to dispatchOnStart and 10 to dispatchOnStop;
     * other types are ignored. Selection and click need a non-negative data index, which the
     * assertion checks, and a non-negative item index; otherwise nothing is forwarded.
     */
    private void onCallbackNotified(int type, int dataIndex, int itemIndex, Unit2 payload) {
        if (type == 4) {
            if (DevAssertion.must(dataIndex > -1) && itemIndex > -1) {
                TVCommonLog.i(tag, "onCallbackNotified: video selected on " + itemIndex);
                dispatchVideoSelected(itemIndex, payload.owner);
            }
            return;
        }

        if (type == 3) {
            if (DevAssertion.must(dataIndex > -1) && itemIndex > -1) {
                TVCommonLog.i(tag, "onCallbackNotified: video clicked on " + itemIndex);
                dispatchClick(itemIndex);
            }
            return;
        }

        if (type == 8) {
            TVCommonLog.isDebug();
            dispatchOnStart();
            return;
        }

        if (type == 10) {
            TVCommonLog.isDebug();
            dispatchOnStop();
            return;
        }
    }

    /**
     * Only type 5 is handled, with the same index checks as selection, and it is sent to
     * dispatchNavSelect with the reporting child as selector.
     */
    private void onNavFocusNotified(int type, int dataIndex, int itemIndex, Unit2 payload) {
        if (type == 5) {
            if (DevAssertion.must(dataIndex > -1) && itemIndex > -1) {
                TVCommonLog.i(tag, "onCallbackNotified: nav focused on " + itemIndex);
                dispatchNavSelect(itemIndex, payload.owner);
            }
        }
    }

    private void dispatchNavSelect(int index, DataNode selector) {
        for (int i = 0; i < getDataModelCount(); ++i) {
            VideoDataListModel dataModel = TvVideoUtils.castIfInstance(getDataModel(i), VideoDataListModel.class);
            if (dataModel == null) continue;
            dataModel.onNavItemFocused(index);
            // The flag is true for every child except the one that reported the focus. For
            // example, with three children and the second as selector, the first and third get
            // true.
            dataModel.setNavItemSelected(index, selector != dataModel);
        }
    }

    private void dispatchOnStop() {
        for (int i = 0; i < getDataModelCount(); ++i) {
            VideoDataListModel dataModel = TvVideoUtils.castIfInstance(getDataModel(i), VideoDataListModel.class);
            if (dataModel == null) continue;
            dataModel.onPanelShown();
        }
    }

    private void dispatchOnStart() {
        for (int i = 0; i < getDataModelCount(); ++i) {
            VideoDataListModel dataModel = TvVideoUtils.castIfInstance(getDataModel(i), VideoDataListModel.class);
            if (dataModel == null) continue;
            dataModel.onPanelRefreshed();
        }
    }

    private void dispatchVideoSelected(int index, DataNode selector) {
        for (int i = 0; i < getDataModelCount(); ++i) {
            VideoDataListModel dataModel = TvVideoUtils.castIfInstance(getDataModel(i), VideoDataListModel.class);
            if (dataModel == null) continue;
            dataModel.onVideoSelected(index);
            // As with navigation, only the child that reported the selection gets false.
            dataModel.setVideoSelected(index, selector != dataModel);
        }
    }

    @Override
    public <T> void collectDataNodes(Collection<T> dst, Class<T> clazz) {
        // ContainerContent nodes are gathered from every child. Any other class is asked of the
        // first child only, which the constructor always creates.
        if (clazz == ContainerContent.class) {
            super.collectDataNodes(dst, clazz);
            return;
        }

        VideoDataListModel dataModel = TvVideoUtils.castIfInstance(getDataModel(0), VideoDataListModel.class);
        if (dataModel != null) {
            dataModel.collectDataNodes(dst, clazz);
        }
    }

    public void updateLineInfo(LineInfo info) {
        for (int i = 0; i < getDataModelCount(); ++i) {
            VideoDataListModel dataModel = TvVideoUtils.castIfInstance(getDataModel(i), VideoDataListModel.class);
            if (dataModel == null) continue;
            dataModel.setLineInfo(info);
        }
    }
}
