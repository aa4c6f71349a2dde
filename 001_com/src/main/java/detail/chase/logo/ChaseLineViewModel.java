/*
 * Row view model that shows three logo buttons from one LineInfo. createView inflates the card,
 * sets each child's position and attaches it to a fixed view in the card. canHandleLineInfo then
 * fills the children in order and accepts the line only when all three items exist. resolveAction
 * passes on the first action that any child provides.
 */
package detail.chase.logo;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlivetv.arch.viewmodels.LineDataViewModel;
import com.tencent.qqlivetv.detail.solrania.HalfScreenUtils;

import app.databinding.ShelfCardBinding;

import app.detail2.ListUtils;

import app.home.layout.TvViewJceConvert;

public class ChaseLineViewModel extends LineDataViewModel<LineInfo> {

    private ShelfCardBinding binding = null;
    /**
     * Each child keeps its place for the life of this row, and its position selects its background
     * style.
     */
    private final ChaseLogoViewModel firstItem = new ChaseLogoViewModel();
    private final ChaseLogoViewModel secondItem = new ChaseLogoViewModel();
    private final ChaseLogoViewModel thirdItem = new ChaseLogoViewModel();
    @Override
    public Boolean isReportEnabled() {
        return false;
    }

    @Override
    public void createView(ViewGroup parent) {
        binding = ShelfCardBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        setRootView(binding.getRoot());
        // Positions are set here, before any data arrives, because the child reads its position
        // when it updates its UI.
        firstItem.setPosition(1);
        firstItem.onViewCreated(binding.hiveBadge);
        addChild(firstItem);

        secondItem.setPosition(2);
        secondItem.onViewCreated(binding.hiveFooter);
        addChild(secondItem);

        thirdItem.setPosition(3);
        thirdItem.onViewCreated(binding.hiveHeader);
        addChild(thirdItem);


    }

    @Override
    public boolean canHandleLineInfo(LineInfo lineInfo) {
        // A line with no components is rejected before any child is touched.
        if (ListUtils.isEmpty(lineInfo.components)) {
            return false;
        }

        // Items are read in the order 0, 1 and 2; if a later one is missing, the earlier children
        // keep the data already set, but the method still returns false.
        ItemInfo itemInfo = HalfScreenUtils.getItemFromLine(lineInfo, 0, 0, 0);

        if(itemInfo != null) {
            firstItem.setItemInfo(itemInfo);
            LogoTextViewInfo data = TvViewJceConvert.convertItemInfo(LogoTextViewInfo.class, itemInfo);
            firstItem.setData(data);

            itemInfo = HalfScreenUtils.getItemFromLine(lineInfo, 1, 0, 0);
            if(itemInfo != null) {
                secondItem.setItemInfo(itemInfo);
                data = TvViewJceConvert.convertItemInfo(LogoTextViewInfo.class, itemInfo);
                secondItem.setData(data);

                itemInfo = HalfScreenUtils.getItemFromLine(lineInfo, 2, 0, 0);
                if(itemInfo != null) {
                    thirdItem.setItemInfo(itemInfo);
                    data = TvViewJceConvert.convertItemInfo(LogoTextViewInfo.class, itemInfo);
                    thirdItem.setData(data);

                    return true;
                }
            }


        }
        return false;
    }

    @Override
    public Action resolveAction() {
        // Each child's resolveAction is called twice, once to test it and once to return it; when
        // no child has an action, the base class decides.
        if (firstItem.resolveAction() != null) {
            return firstItem.resolveAction();
        } else if (secondItem.resolveAction() != null) {
            return secondItem.resolveAction();
        } else if (thirdItem.resolveAction() != null) {
            return thirdItem.resolveAction();
        }
        return super.resolveAction();
    }

}
