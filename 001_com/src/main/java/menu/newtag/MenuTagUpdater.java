/*
 * Attaches version-based "new" tags to secondary menu items and dismisses them. updateNewTags gets
 * the shared tag manager from the MenuNewTabManager singleton, looks up a presenter for each
 * item's tag source, gives the item that presenter's holder and then asks the presenter to try
 * showing. clearHolderTag goes from a holder back to its presenter and dismisses it. A null list,
 * holder or presenter makes either method return without doing anything.
 */
package menu.newtag;

import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.MenuSecondaryItemInfo;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.newtag.MenuNewTabManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.newtag.VersionBasedNewTagHolder;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.newtag.VersionBasedNewTagManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.newtag.VersionBasedNewTagPresenter;

import java.util.List;

public class MenuTagUpdater {

    /**
     * 更新二级页面item的New标
     */
    public static void updateNewTags(List<MenuSecondaryItemInfo> infos) {
        if (infos == null) {
            return;
        }
        VersionBasedNewTagManager tagProfile = MenuNewTabManager.getInstance().getTagManager();
        for (MenuSecondaryItemInfo info : infos) {
            // Items whose tag source has no presenter keep whatever holder they already had.
            VersionBasedNewTagPresenter tagPresenter = tagProfile.getPresenter(info.getTagSource());
            if (tagPresenter != null) {
                info.setNewTagHolder(tagPresenter.getHolder());
                tagPresenter.tryShow();
            }
        }
    }


    public static void clearHolderTag(VersionBasedNewTagHolder holder) {
        if (holder == null) {
            return;
        }
        VersionBasedNewTagPresenter tagPresenter = holder.getPresenter();
        if (tagPresenter == null) {
            return;
        }
        tagPresenter.dismiss();
    }

}
