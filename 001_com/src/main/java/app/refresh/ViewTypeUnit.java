/*
 * Unit whose view type is fixed at construction and whose accept binds nothing. Subclasses such as
 * the text and restriction units add their own binding.
 */
package app.refresh;

import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

import app.data.DataNode;

public class ViewTypeUnit extends Unit2 {
    private final int viewType;

    public ViewTypeUnit(DataNode owner, int viewType) {
        super(owner);
        this.viewType = viewType;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    @Override
    public void accept(TvViewModel vm) {

    }
}
