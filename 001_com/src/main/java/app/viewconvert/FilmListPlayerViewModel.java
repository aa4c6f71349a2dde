package app.viewconvert;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import app.databinding.SearchBinding;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.arch.viewmodels.FilmBackgroundViewModel;
import com.tencent.qqlivetv.arch.viewmodels.FilmPlayerBgW1740H726ViewModel;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;

public class FilmListPlayerViewModel extends FilmBackgroundViewModel<SearchBinding, FilmPlayerBgW1740H726ViewModel> {

    protected FilmListPlayerViewModel() {
        super("FilmListPlayerW1740H726ViewModel", true);
        setPosterDesignSize(1120, 630);
    }

    @Override
    protected FilmPlayerBgW1740H726ViewModel createViewModel() {
        return new FilmPlayerBgW1740H726ViewModel();
    }

    // Reads from the binding held by the base class, not from the argument.
    @Override
    protected HiveView getHiveView(SearchBinding binding) {
        return this.binding.hiveView;
    }

    @Override
    protected ClippingHorizontalScrollGridView getGridView(SearchBinding binding) {
        // Same rule as getHiveView: reads the base-class binding, not the argument.
        return this.binding.gridView;
    }

    @Override
    protected SearchBinding createBinding(ViewGroup parent, LayoutInflater inflater) {
        // attachToRoot is false, so the inflated view is not added to parent; parent only supplies
        // layout parameters.
        return DataBindingUtil.inflate(inflater, ResourceIds2.filmListPlayerW1740H726, parent, false);
    }
}
