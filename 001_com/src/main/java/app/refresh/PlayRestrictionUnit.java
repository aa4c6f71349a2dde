/*
 * Unit of view type 21 that carries a PlayRestriction and, on accept, passes it to a
 * PlayRestrictionViewModel.
 */
package app.refresh;

import com.lanvenex.video.data.jce.tvVideoSuper.PlayRestriction;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.detail.vm.PlayRestrictionViewModel;

import app.data.DataNode;

public class PlayRestrictionUnit extends ViewTypeUnit {
    private PlayRestriction playRestriction;

    public PlayRestrictionUnit(DataNode owner, PlayRestriction playRestriction) {
        super(owner, 21);
        this.playRestriction = playRestriction;
    }

    @Override
    public void accept(TvViewModel viewModel) {
        // Other view model types are ignored without an assertion, unlike the group units.
        if (viewModel instanceof PlayRestrictionViewModel) {
            PlayRestrictionViewModel holderVm = (PlayRestrictionViewModel) viewModel;
            holderVm.updateViewData(playRestriction);
        }
    }
}
