/*
 * Adapter for the rank list's tab row. Every position, whatever its view type, gets a
 * RankListMenuItemPresenter wrapped in a ComponentViewHolder, and each bind also hands the
 * holder's view model the ItemInfo at that position.
 */
package multisection.ranklist;

import android.view.ViewGroup;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;

import java.util.List;

import app.ui.BaseListAdapter;

public class RankListAdapter extends BaseListAdapter<ItemInfo> {

    @Override
    public ComponentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RankListMenuItemPresenter presenter = new RankListMenuItemPresenter();
        presenter.onCreateView(parent);
        return new ComponentViewHolder(presenter);
    }

    @Override
    public void onBindViewHolder(ComponentViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        if (holder != null) {
            // getItem returns the ItemInfo objects that RankListViewModel tagged with a left,
            // middle or right item position before calling setItems.
            holder.getViewModel().setItemInfo(getItem(position));
        }
    }
}
