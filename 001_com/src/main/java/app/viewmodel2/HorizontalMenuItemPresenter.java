/*
 * A focusable, clickable horizontal menu tab bound to a reportable tag through a generic binding
 * presenter. bindData writes the tag's name and type into the component and reports exposure.
 * onDataChanged recolors the tab for the UI type, and onStateChanged mirrors selected and pressed
 * flags onto the view. Report info comes from the base first and otherwise from the bound tag.
 */
package app.viewmodel2;

import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.HorizontalMenuItemComponent;
import com.tencent.qqlivetv.uikit.UiType;

import app.cardstyle.IconRectStyle;
import app.cardstyle.ImageCard;
import app.ui.holder.BaseComponentBinder;
import app.viewstate.ReportableTag;

public class HorizontalMenuItemPresenter
        extends GenericBindingPresenter<ReportableTag, HorizontalMenuItemComponent, BaseComponentBinder<HorizontalMenuItemComponent, ReportableTag>> {

    @Override
    public ImageCard createCssData() {
        return new IconRectStyle();
    }

    @Override
    public void onDataChanged(String id, UiType type, String display, String fullDisplay) {
        super.onDataChanged(id, type, display, fullDisplay);
        // A missing UI type falls back to UI_NORMAL, so applyColors always gets a type.
        if (type == null) {
            type = UiType.UI_NORMAL;
        }
        applyColors(type);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setClickable(true);
    }

    @Override
    protected Class<ReportableTag> getDataClass() {
        return ReportableTag.class;
    }

    @Override
    protected BaseComponentBinder<HorizontalMenuItemComponent, ReportableTag> createBinding() {
        return new BaseComponentBinder<>();
    }

    public void bindAndSize(ViewGroup container, int width, int height, int itemSpacing) {
        // createView runs first so getComponent and setViewSize act on the newly created view.
        createView(container);
        getComponent().setItemSpacing(itemSpacing);
        setViewSize(width, height);
    }

    @Override
    public HorizontalMenuItemComponent createComponent() {
        return new HorizontalMenuItemComponent();
    }

    @Override
    protected boolean bindData(ReportableTag data) {
        super.bindData(data);
        getComponent().setTextAndSize(getBinding().getData().getName(), getBinding().getData().getType());
        reportView();
        return true;
    }

    protected void applyColors(UiType type) {
        // selectQuad picks one of the four resource ids according to the UI type; the focus and
        // selected colors each come from their own set of four.
        int subMenuFocusColor = DrawableGetter.getColor(type.selectQuad(ResourceIds.global_primary_color,
                ResourceIds.white_light_color_100, ResourceIds.global_tertiary_color, ResourceIds.black_normal_color_50));
        int subMenuSelectColor = DrawableGetter.getColor(type.selectQuad(ResourceIds.global_menu_text_selected_color,
                ResourceIds.global_menu_text_selected_light_color, ResourceIds.black_normal_color_50, ResourceIds.black_normal_color_75));
        getComponent().setSelectedColor(subMenuSelectColor);
        getComponent().setFocusedColor(subMenuFocusColor);
    }

    @Override
    protected void onStateChanged(int state) {
        super.onStateChanged(state);
        // State 1 sets the root view's selected flag, state 2 sets the pressed state on the
        // component, and other states only reach the base.
        switch (state) {
            case 1:
                getRootView().setSelected(getStateFlag(1));
                break;
            case 2:
                getComponent().setState(android.R.attr.state_pressed, getStateFlag(2));
                break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // The selected flag is read before the base focus handling and restored after it, so a
        // focus change leaves the tab's selection as it was.
        boolean isSelected = view.isSelected();
        super.onFocusChange(view, hasFocus);
        view.setSelected(isSelected);
    }

    @Override
    public DTReportInfo getDtReportInfo() {
        DTReportInfo info = super.getDtReportInfo();
        if (info != null) {
            return info;
        }
        // Returns null when the binding or its data is missing, and also when getData2 yields
        // null.
        if (getBinding() == null || getBinding().getData() == null) {
            return null;
        }
        ReportableTag tag = getData2();
        if (tag == null) {
            return null;
        }
        return tag.dtReportInfo;
    }
}
