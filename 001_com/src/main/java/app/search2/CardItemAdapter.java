/*
 * Adapts ReportableTag items to horizontal menu item views, using each item's list position as its
 * id.
 */
package app.search2;

import android.view.ViewGroup;

import app.viewstate.ReportableTag;

import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;

import app.viewmodel2.HorizontalMenuItemPresenter;

import app.ui.BaseListAdapter;

public class CardItemAdapter extends BaseListAdapter<ReportableTag> {

    @Override
    public long getItemId(int i, ReportableTag reportableTag) {
        // The position is the id, so an item's id changes whenever it moves to another position.
        return i;
    }

    @Override
    public ComponentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HorizontalMenuItemPresenter presenter = new HorizontalMenuItemPresenter();
        // Each presenter is sized once, at creation, with the fixed values 150, 72 and 10.
        presenter.bindAndSize(parent, 150, 72, 10);
        return new ComponentViewHolder(presenter);
    }
}
