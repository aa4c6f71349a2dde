/*
 * Presents one LogoTextViewInfo as a focusable rank-list menu tab, using the same component,
 * binder and 1.1 focus scale as DimensionOptionPresenter. bindData derives the expanded and
 * highlighted state from logoTextType and picks the matching background drawable. It then sets the
 * main text as the title and passes the component the item position string stored in the bound
 * item's extras.
 */
package multisection.ranklist;

import android.view.View;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlivetv.search.ranklist.MultiSectionSearchRankListMenuItemComponent;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.cardstyle.ColorPresenter;
import app.ui.holder.BaseBinder;
import app.viewmodel2.GenericBindingPresenter;

public class RankListMenuItemPresenter extends GenericBindingPresenter<LogoTextViewInfo, MultiSectionSearchRankListMenuItemComponent,
        BaseBinder<MultiSectionSearchRankListMenuItemComponent, LogoTextViewInfo>> {

    @Override
    protected Class<LogoTextViewInfo> getDataClass() {
        return LogoTextViewInfo.class;
    }

    @Override
    protected BaseBinder<MultiSectionSearchRankListMenuItemComponent, LogoTextViewInfo> createBinding() {
        return new BaseBinder<>();
    }

    @Override
    public ColorPresenter createCssData() {
        return new ColorPresenter();
    }

    @Override
    public MultiSectionSearchRankListMenuItemComponent createComponent() {
        return new MultiSectionSearchRankListMenuItemComponent();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        setFocusScaleEnabled(true);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
    }

    @Override
    protected boolean bindData(LogoTextViewInfo data) {
        super.bindData(data);
        // Reads the left, right or middle position tag that RankListViewModel.onBindData wrote
        // into the bound ItemInfo. When the extra is absent, the middle value is used instead.
        String itemPosition = TvVideoUtils.getStringExtra(getItemInfo(),
                "extra_data.item_position",
                "extra_data.item_position.value.middle");
        // Only logoTextType 126 counts as expanded. Both the expanded and the highlighted state
        // follow this single flag, so here they always match.
        boolean isExpanded = data.logoTextType == 126;
        getComponent().setExpanded(isExpanded);
        getComponent().setHighlighted(isExpanded);
        // Expanded entries get the default menu background; collapsed ones get the component's
        // own initial one back, so a recycled component does not keep the expanded background.
        if (isExpanded) {
            getComponent().setDefaultDrawable(R.drawable.menuItemDefaultBg);
        } else {
            getComponent().setDefaultDrawable(R.drawable.menuItemFocusBg);
        }
        getComponent().setTitle(data.mainText);
        // The position is set on every bind, so a recycled component takes on the position of its
        // new item.
        getComponent().setItemPosition(itemPosition);
        return true;
    }


    @Override
    public float getFocusScale() {
        // This scale applies to the focused item only after initView has turned scaling on with
        // setFocusScaleEnabled(true).
        return 1.1f;
    }
}
