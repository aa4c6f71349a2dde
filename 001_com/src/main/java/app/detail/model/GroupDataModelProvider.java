/*
 * Turns a GroupBundle into a presenter and reuses the previous node when it already has the needed
 * type. createDataModel yields an ActionItemPresenter. createAltDataModel yields a
 * MultiGroupDataModel2, with decoration turned on for left-right cover detail roots.
 */
package app.detail.model;

import app.model.line.WrapperDataModel;
import app.data.DataNode;
import com.lanvenex.video.util.DevAssertion;
import com.tencent.qqlivetv.drama.model.cover.CoverDetailRootModel;

public class GroupDataModelProvider extends WrapperDataModel<MultiGroupDataModel.GroupBundle> {
    public GroupDataModelProvider(String name) {
        super(name);
    }

    private boolean isCoverDrama() {
        DataNode root = getRoot();
        // A null root is reported through DevAssertion and treated as not a cover page.
        if (DevAssertion.mustNot(root == null)) {
            return false;
        }
        return root instanceof CoverDetailRootModel && ((CoverDetailRootModel) root).isLeftRightLayout();
    }

    @Override
    protected DataNode createDataModel(DataNode prev, MultiGroupDataModel.GroupBundle value) {
         ActionItemPresenter tPrev = (prev instanceof ActionItemPresenter) ? (ActionItemPresenter) prev : null;
         if (tPrev == null) {
             tPrev = new ActionItemPresenter(name);
         }
        tPrev.applyGroupBundle(value);
        return tPrev;
    }

    @Override
    protected DataNode createAltDataModel(DataNode prev, MultiGroupDataModel.GroupBundle value) {
        MultiGroupDataModel2 tPrev = (prev instanceof MultiGroupDataModel2) ? (MultiGroupDataModel2) prev : null;
        if (tPrev == null) {
            tPrev = new MultiGroupDataModel2(name);
        }
        tPrev.setHasDecoration(isCoverDrama());
        tPrev.applyGroupBundle(value);
        return tPrev;
    }
}
