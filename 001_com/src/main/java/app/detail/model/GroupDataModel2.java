/*
 * Holds one group's GroupInfo with its title and layout flags, and renders through a child
 * delegate chosen on attach: a ComponentGroupPresenter under a UnitListPresenter root, a
 * GroupPresenter otherwise. obtain reuses a previous instance and pushes new data only when the
 * version or title flag changed. updateGroup forwards data to a bound delegate, and bindDelegate
 * gives a newly bound delegate the current data before adding it.
 */
package app.detail.model;

import android.text.TextUtils;

import app.data.DataGroup;
import app.data.DataNode;
import app.refresh.UnitListPresenter;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import datamodel.KeyedDataModelGroup;

public class GroupDataModel2 extends KeyedDataModelGroup {
        private GroupInfo groupInfo;
        private boolean willNotShowTitle;
        private GroupDataModel delegate = null;
        private boolean newLayout;

        public GroupDataModel2(String id, GroupInfo groupInfo, boolean willNotShowTitle, boolean newLayout) {
            super(id);
            this.groupInfo = groupInfo;
            this.willNotShowTitle = willNotShowTitle;
            this.newLayout = newLayout;
        }

        /**
         * An empty new version never counts as the same. Example: "" against "" returns false, so
         * the data is always pushed again.
         */
        private boolean isSameVersion(GroupInfo groupInfo, boolean willNotShowTitle) {
            String currentVersion = this.groupInfo.version;
            String newVersion = groupInfo.version;
            TVCommonLog.i("GroupDataModel", "checkVersion: groupId=" + name + ", currentVersion=" + currentVersion + ", newVersion=" + newVersion + ", old willNotShowTitle=" + this.willNotShowTitle + ", new willNotShowTitle=" + willNotShowTitle);
            return !TextUtils.isEmpty(newVersion) && TextUtils.equals(currentVersion, newVersion) && this.willNotShowTitle == willNotShowTitle;
        }

        /**
         * Any previous node that is not a GroupDataModel2, null included, gives a new instance.
         * newLayout is not compared, so on a reused instance a change in newLayout alone is not
         * applied.
         */
        public static GroupDataModel2 obtain(String id, GroupInfo groupInfo, DataNode data, boolean willNotShowTitle, boolean newLayout) {
            if (data instanceof GroupDataModel2) {
                GroupDataModel2 pCast = (GroupDataModel2) data;
                if (!pCast.isSameVersion(groupInfo, willNotShowTitle)) {
                    pCast.updateGroup(groupInfo, willNotShowTitle, newLayout);
                }
                return pCast;
            }
            return new GroupDataModel2(id, groupInfo, willNotShowTitle, newLayout);
        }

        /**
         * Binding the current delegate again does nothing. A replacement removes the old delegate
         * before the new one is fed and added.
         */
        private void bindDelegate(GroupDataModel model) {
            if (model == delegate) {
                return;
            }
            if (delegate != null) {
                removeDataModel(delegate);
            }
            delegate = model;
            delegate.setData(groupInfo, willNotShowTitle, newLayout);
            addDataModel(delegate);
        }

        @Override
        protected void onAttach(DataGroup parent) {
            super.onAttach(parent);
            DataNode root = getRoot();
            // The delegate is replaced only when its type does not suit the current root, so
            // reattaching under the same kind of root keeps it.
            if (root instanceof UnitListPresenter) {
                if (!(delegate instanceof ComponentGroupPresenter)) {
                    bindDelegate(new ComponentGroupPresenter(name));
                }
            } else {
                if (!(delegate instanceof GroupPresenter)) {
                    bindDelegate(new GroupPresenter(name));
                }
            }
        }

        public void updateGroup(GroupInfo info, boolean willNotShowTitle, boolean newLayout) {
            groupInfo = info;
            this.willNotShowTitle = willNotShowTitle;
            this.newLayout = newLayout;
            if (delegate != null) {
                delegate.setData(info, willNotShowTitle, newLayout);
            }
        }
}
