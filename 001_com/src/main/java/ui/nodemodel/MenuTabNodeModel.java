/*
 * Binds a MenuTab2 to a MenuTabComponent. bindItem attaches the view and then calls updateData.
 * updateData stores the data and resets the title, the selected and highlighted flags, the pending
 * icon, focus and a 60 design-pixel left margin. Layout and focus are applied again on every
 * update.
 */
package ui.nodemodel;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.nodemodel.base.HiveNodeModel;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.tab.MenuTabComponent;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menudata.MenuTab2;

public class MenuTabNodeModel extends HiveNodeModel<MenuTab2, MenuTabComponent> {

    public void bindItem(ViewGroup attachTo, final MenuTab2 data) {
        onBindView(attachTo);
        updateData(data);
    }

    @Override
    public MenuTabComponent createComponent() {
        return new MenuTabComponent();
    }

    public void updateData(MenuTab2 data) {
        super.setData(data);
        // The data is stored even without a view; a later updateData after binding applies it to
        // the UI.
        if (this.view == null) {
            TVCommonLog.i("MenuTabNodeModel", "onUpdateUI: not initView ");
            return;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(AutoDesignUtils.designpx2px(60.0F), 0, 0, 0);
        this.component.setTitle(data.title);
        // Each update clears selection and highlight, so callers must set them again afterwards.
        this.component.setSelected(false);
        this.component.setHighlighted(false);
        if (data.isPending()) {
            this.component.setIconResId(R.drawable.menuTabPendingIcon);
        } else {
            // -1 is passed instead of a drawable id when the tab is not pending.
            this.component.setIconResId(-1);
        }
        this.view.setFocusable(true);
        this.view.setFocusableInTouchMode(true);
        this.view.setLayoutParams(params);
        setReportInfo(data.reportInfo);
    }

    public void setHighlighted(boolean highlighted) {
        // Does nothing before the component has been created.
        if (this.component != null) {
            this.component.setHighlighted(highlighted);
        }
    }
}
