package posterlist;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.posterlist.PosterListFallbackVM;
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.ObservableHelper;

/**
 * Shown in place of a poster list that has nothing to show: one centred line with the list's
 * empty-tips text. It takes the height of a poster row (230 design px cards plus the 36 design px
 * bottom padding of PosterListView).
 */
public class PosterListFallbackView extends VMTXBaseView<PosterListFallbackVM> {
    private final ObservableHelper observableHelper = new ObservableHelper();
    private TextView tipsView;

    @Override
    protected View createView(LayoutInflater inflater) {
        tipsView = new TextView(inflater.getContext());
        tipsView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AutoDesignUtils.designpx2px(230.0F + 36.0F)));
        tipsView.setGravity(Gravity.CENTER);
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designpx2px(28.0F));
        tipsView.setTextColor(DrawableGetter.getColor(ResourceIds.textColorNormal));
        return tipsView;
    }

    @Override
    protected void onBindViewModel(PosterListFallbackVM viewModel) {
        // Called at once with the current text, then on every change.
        observableHelper.observeField(viewModel.getEmptyTipsText(), text -> tipsView.setText(text));
    }

    @Override
    protected void onUnbindViewModel() {
        observableHelper.removeAll();
        tipsView.setText(null);
    }
}
