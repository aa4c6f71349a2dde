/*
 * Groups one line under its line id and hands its content to a delegate model chosen at attach
 * time. Under a UnitListPresenter root a fresh UnitLineDataModel, given the left-right layout
 * flag, is built on every attach. Under any other root a RowLineDataModel is built once and
 * reused. Hints and extras set before attach are held here and passed on after the delegate is
 * added.
 */
package app.model.line;

import android.text.TextUtils;

import app.data.DataGroup;
import app.data.DataNode;
import app.refresh.UnitListPresenter;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.util.DevAssertion;
import com.tencent.qqlivetv.drama.model.cover.CoverDetailRootModel;
import datamodel.KeyedDataModelGroup;

import java.util.Map;

public class LineDataModel extends KeyedDataModelGroup {
    private final String pageKey;
    private final LineInfo lineInfo;

    private final String tag = "LineDataModel_" + hashCode();

    private Map<String, String> extras = null;
    private int style = 0;
    private BaseDataModel delegate;
    private String pendingHint = null;

    public LineDataModel(String pageKey, LineInfo lineInfo) {
        // lineInfo must not be null, since its lineId is read before anything else.
        super(lineInfo.lineId);
        this.pageKey = pageKey;
        this.lineInfo = lineInfo;
    }

    public LineDataModel(String pageKey, LineInfo lineInfo, int style) {
        super(lineInfo.lineId);
        this.pageKey = pageKey;
        this.lineInfo = lineInfo;
        this.style = style;
    }

    private boolean isLandscapeCover() {
        DataNode root = getRoot();
        if (DevAssertion.mustNot(root == null)) {
            return false;
        }
        if (root instanceof CoverDetailRootModel) {
            CoverDetailRootModel coverRoot = (CoverDetailRootModel) root;
            return coverRoot.isLeftRightLayout();
        }
        return false;
    }

    @Override
    protected void onAttach(DataGroup newParent) {
        super.onAttach(newParent);

        if (getRoot() instanceof UnitListPresenter) {
            delegate = new UnitLineDataModel(pageKey, lineInfo, isLandscapeCover());
        } else {
            if (delegate == null) {
                delegate = new RowLineDataModel(pageKey, lineInfo);
            }
        }
        addDataModel(delegate);

        // An empty pending hint is dropped here. The field is cleared after delivery so a
        // re-attach does not repeat it.
        if (!TextUtils.isEmpty(pendingHint)) {
            delegate.onError(pendingHint);
            pendingHint = null;
        }
        delegate.onExtras(extras);
    }

    /**
     * Stored only; the delegate receives extras on the next onAttach.
     */
    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    /**
     * Before attach only the latest hint is kept; afterwards hints go straight to the current
     * delegate.
     */
    public void setHint(String hint) {
        if (delegate != null) {
            delegate.onError(hint);
        } else {
            pendingHint = hint;
        }
    }
}
