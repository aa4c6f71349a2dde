/*
 * Decides whether an upgrade banner line is shown and which presenter renders it. getViewClass
 * resolves types 1 and 2 to banner presenters only when shouldShowUpgradeBanner is true. In that
 * case it also records on UpgradeBannerStrategy that the banner was shown, so looking up a class
 * has a side effect. Type 3 maps to a placeholder view model without any check, and
 * isUpgradeBannerLine detects a banner row by the view type of its first item.
 */
package app.viewconvert;

import app.detail2.ListUtils;
import app.feeds.UpgradeBanner1600Presenter;
import app.feeds.UpgradeBanner1740Presenter;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.ComponentInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.upgrade.self.strategy.UpgradeBannerStrategy;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;
import com.tencent.qqlivetv.arch.viewmodels.UpgradePlaceHolderViewModel;
import com.tencent.qqlivetv.upgrade.UpgradePerformer;

import java.util.Arrays;

public class UpgradeBannerViewConvert {

    public static int getSupportState(int viewType) {
        switch (viewType) {
            case 1:
            case 2:
                return 1;
        }
        return -1;
    }

    public static Class<? extends ItemViewModel> getViewClass(int viewType) {
        // Stays null when the show check fails, so type 1 or 2 can resolve to no class and the
        // caller gets null.
        Class<? extends ItemViewModel> viewModelClass = null;
        switch (viewType) {
            case 1://1740
                if (UpgradeBannerViewConvert.shouldShowUpgradeBanner()) {
                    viewModelClass = UpgradeBanner1740Presenter.class;
                    // Marks the banner as shown at the moment the class is chosen, before any view
                    // is created from it.
                    UpgradeBannerStrategy.getInstance().setBannerShown(true);
                }
                break;
            case 2://1600
                if (UpgradeBannerViewConvert.shouldShowUpgradeBanner()) {
                    viewModelClass = UpgradeBanner1600Presenter.class;
                    UpgradeBannerStrategy.getInstance().setBannerShown(true);
                }
                break;
            case 3:
                // The placeholder needs no strategy or upgrade check. Type 3 has no fillSize case
                // or support entry, so its size is zeroed and its support is reported as -1.
                viewModelClass = UpgradePlaceHolderViewModel.class;
                break;
        }
        return viewModelClass;
    }

    public static int[] fillSize(int viewType, int[] outSize) {
        int[] size = outSize;
        if (size == null) {
            size = new int[]{0, 0};
        }
        switch (viewType) {
            case 1:
                size[0] = 1740;
                size[1] = 160;
                break;
            case 2:
                size[0] = 1600;
                size[1] = 120;
                break;
            default:
                Arrays.fill(size, 0);
        }
        return size;
    }

    public static boolean isUpgradeBannerLine(LineInfo lineInfo) {
        boolean isUpgradeBannerLine = false;
        // lineInfo must be non-null. At each level the list is checked for being empty and for a
        // null first element, and only the first component, grid and item are inspected. The
        // result is true only when that item's view type is 176.
        if (!ListUtils.isEmpty(lineInfo.components) && lineInfo.components.get(0) != null) {
            ComponentInfo componentInfo = lineInfo.components.get(0);
            if (!ListUtils.isEmpty(componentInfo.grids) && componentInfo.grids.get(0) != null) {
                GridInfo gridInfo = componentInfo.grids.get(0);
                if (!ListUtils.isEmpty(gridInfo.items) && gridInfo.items.get(0) != null) {
                    ItemInfo itemInfo = gridInfo.items.get(0);
                    if (itemInfo.view != null && itemInfo.view.viewType == 176) {
                        isUpgradeBannerLine = true;
                    }
                }
            }
        }
        return isUpgradeBannerLine;
    }

    public static boolean shouldShowUpgradeBanner() {
        boolean isCanShowUpgradeBanner = UpgradeBannerStrategy.getInstance().canShowBanner();
        // Both checks run and are logged on every call, even when the first is already false,
        // because the combination happens only at the return.
        boolean hasNewUpgradeApk = UpgradePerformer.getInstance().isSilentAllowed(true);
        TVCommonLog.i("UpgradeBanner", "needShowUpgradeBanner: isCanShowUpgradeBanner = "
                + isCanShowUpgradeBanner + ", hasNewUpgradeApk = " + hasNewUpgradeApk);
        return isCanShowUpgradeBanner && hasNewUpgradeApk;
    }
}
