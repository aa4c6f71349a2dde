/*
 * Data node for a star detail header line. It keeps the line and the header info decoded from the
 * line's first item, and exposes them as a single-row tiled row. refresh sends a
 * StarDetailRefreshRequest. A successful reply replaces lineInfo and headerInfo and sets
 * dataChanged without notifying; refreshIfNeeded later posts notifyChanged to the data thread and
 * clears the flag. The expanded and locked flags are stored on the root StarPageModel, which
 * getDataSource locates.
 */
package app.model.line;

import android.text.TextUtils;

import app.batch.LineUtils;
import app.data.DataMessenger;
import app.data.DataNode;
import app.detail.StarPageModel;
import app.rowlist.ItemCard;
import app.rowlist.TiledRow;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.DetailStarHeaderViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import db.convertor.SafeJceCommonConvertor;

public class StarHeaderDataModel extends DataNode {
    public interface RefreshCallback {
        void onSuccess();

        void onFailure(TVRespErrorData errorData);
    }

    private final String logTag = "StarHeaderDataModel_" + hashCode();

    public LineInfo lineInfo;
    public DetailStarHeaderViewInfo headerInfo;

    /**
     * Stays null until getDataSource finds a StarPageModel at the root; until then the header flag
     * getters return false and the setters do nothing.
     */
    private StarPageModel dataModel = null;
    private final TiledRow itemsModel;
    private final String dataKey;
    public boolean dataChanged = false;
    // Set by the header view once its first build is done and once its buttons' show events
    // are reported, so a rebuilt view does neither twice for the same model.
    private boolean initialized = false;
    private boolean buttonsReported = false;
    // The refresh request still in flight; release() stops it from calling back.
    private RefreshResponseHandler pendingHandler = null;

    public StarHeaderDataModel(String context, String name, LineInfo lineInfo) {
        super(name);
        this.lineInfo = lineInfo;
        this.headerInfo = parseHeaderInfo(LineUtils.getFirstItemInLine(lineInfo));

        itemsModel = new TiledRow(this);
        itemsModel.context = context;
        // The context string also serves as the data key that getDataKey returns.
        this.dataKey = context;
        LineUtils.applyLineMargins(this.lineInfo, itemsModel);

        itemsModel.setSingleRow(ItemCard.ofLine(this.lineInfo, this));
    }

    public void refresh(String nameId, String starname, String componentId,StarHeaderDataModel.RefreshCallback listener) {
        // If any parameter is empty, the request is skipped and the listener is never called.
        if (TextUtils.isEmpty(nameId) || TextUtils.isEmpty(starname) || TextUtils.isEmpty(componentId)) {
            TVCommonLog.i(logTag, "doRefresh invalid param: nameId:" + nameId + ",starName:" + starname + ",componentId:" + componentId);
            return;
        }
        pendingHandler = new RefreshResponseHandler(listener);
        InterfaceTools.netWorkService().get(new StarDetailRefreshRequest(nameId,starname, componentId), pendingHandler);
    }

    /**
     * Drops the listener of the refresh still in flight, so its reply no longer reaches the
     * released view; the reply still updates this model's data.
     */
    public void release() {
        if (pendingHandler != null) {
            pendingHandler.listener = null;
            pendingHandler = null;
        }
    }

    private final class RefreshResponseHandler extends ITVResponse<LineInfo> {
        private StarHeaderDataModel.RefreshCallback listener;

        private RefreshResponseHandler(StarHeaderDataModel.RefreshCallback listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(LineInfo result, boolean isCache) {
            if (result != null) {
                TVCommonLog.isDebug();
                // The flag is raised here, but nothing is redrawn until refreshIfNeeded runs.
                StarHeaderDataModel.this.dataChanged = true;
                StarHeaderDataModel.this.lineInfo = result;
                // lineInfo already holds result at this point, so the header is parsed from the
                // new line.
                StarHeaderDataModel.this.headerInfo = parseHeaderInfo(LineUtils.getFirstItemInLine(lineInfo));
                if (listener != null) {
                    listener.onSuccess();
                }
            } else {
                // A null result changes nothing and calls neither listener method.
                TVCommonLog.isDebug();
            }

        }

        @Override
        public void onFailure(TVRespErrorData error) {
            TVCommonLog.isDebug();

            if (listener != null) {
                listener.onFailure(error);
            }
        }
    }

    @Override
    public TiledRow getDataSource() {
        // The root is stored only once it turns out to be a StarPageModel; otherwise the lookup is
        // tried again on the next call.
        if (dataModel == null) {
            DataNode node = getRoot();
            if (node instanceof StarPageModel) {
                dataModel = (StarPageModel) node;
            }
        }
        return itemsModel;
    }

    public String getDataKey() {
        return this.dataKey;
    }

    /**
     * The module (component) id of this header: the line id it was created with, as the line id
     * serves as component id for the other detail lines.
     */
    public String getModuleName() {
        return this.name;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean isButtonsReported() {
        return buttonsReported;
    }

    public void setButtonsReported(boolean buttonsReported) {
        this.buttonsReported = buttonsReported;
    }

    public DetailStarHeaderViewInfo getHeaderInfo() {
        return headerInfo;
    }

    /**
     * Decodes the header from the item's view data; a missing item, view or view data, or an
     * exception while decoding, yields null.
     */
    public DetailStarHeaderViewInfo parseHeaderInfo(ItemInfo dataInfo) {
        if (dataInfo != null && dataInfo.view != null && dataInfo.view.viewData != null) {
            try {
                SafeJceCommonConvertor<DetailStarHeaderViewInfo> convertor = new SafeJceCommonConvertor<DetailStarHeaderViewInfo>(DetailStarHeaderViewInfo.class);
                return convertor.parse(dataInfo.view.viewData);
            } catch (Exception e) {
                TVCommonLog.i(logTag,"StarHeaderDataModel: fail to parse jce["+e.getMessage()+"]");
                return null;
            }

        }
        return null;
    }

    public boolean isHeaderExpanded() {
        // Expanded is read from the page model's loaded flag, and locked (below) from its hasMore
        // flag.
        return (dataModel != null) && dataModel.isLoaded();
    }

    public boolean isHeaderLocked() {
        return (dataModel != null) && dataModel.hasMore();
    }

    public void setHeaderExpanded(boolean is) {
        if (dataModel != null) {
            dataModel.setLoaded(is);
        }
    }

    public void setHeaderLocked(boolean is) {
        if (dataModel != null) {
            dataModel.setHasMore(is);
        }
    }

    public void refreshIfNeeded() {
        if (this.dataChanged) {
            // The flag is cleared before posting, so further calls before the post runs return
            // early and do not queue a second notify.
            this.dataChanged = false;
            DataMessenger.post(() -> notifyChanged());
        }
    }
}
