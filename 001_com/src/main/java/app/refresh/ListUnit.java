/*
 * Unit group of view type 18 that binds itself into a NumEpisodeFragment. Its setItems and
 * applyLayout overrides only delegate to the parent class.
 */
package app.refresh;

import android.view.View;

import com.lanvenex.video.util.DevAssertion;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.widget.RecyclerView;

import app.data.DataNode;
import app.search4.NumEpisodeFragment;

import java.util.List;

public class ListUnit extends ItemGroup2 {
    public ListUnit(DataNode owner, List<Unit2> items) {
        super(owner, items);
    }

    @Override
    public int getViewType() {
        return 18;
    }

    @Override
    public void accept(TvViewModel vm) {
        // Only a NumEpisodeFragment passes DevAssertion.must; any other view model is left
        // untouched.
        if (DevAssertion.must(vm instanceof NumEpisodeFragment)) {
            ((NumEpisodeFragment) vm).updateViewData(this);
        }
    }

    @Override
    public void setItems(List<Unit2> items) {
        super.setItems(items);
    }

    @Override
    public void applyLayout(View root, RecyclerView view) {
        super.applyLayout(root, view);
    }
}
