/*
 * A marquee menu tab bound through a generic binding presenter. bindData copies gap, padding, text
 * and text size from the item data into the component, and onDataChanged recolors it for the UI
 * type. The layout mode stored by applyLayoutMode is reused at every start as the icon style.
 * Selected and pressed states are mirrored onto the component, and report info comes only from the
 * last bound item.
 */
package app.viewmodel2;

import android.view.View;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import android.view.ViewGroup;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.HorizontalMenuMarqueeItemComponent;
import com.tencent.qqlivetv.uikit.UiType;

import app.cardstyle.IconRectStyle;
import app.cardstyle.ImageCard;
import app.menu.HorizontalMenuMarqueeData;
import app.ui.holder.BaseComponentBinder;

/**
 * A marquee menu tab whose height comes from its view type and whose icon style is set on enter.
 */
public class HorizontalMenuMarqueePresenter
        extends GenericBindingPresenter<HorizontalMenuMarqueeData, HorizontalMenuMarqueeItemComponent, BaseComponentBinder<HorizontalMenuMarqueeItemComponent, HorizontalMenuMarqueeData>>
{
    /**
     * Last bound item; getDtReportInfo reads its report info and returns null before any bind.
     */
    private HorizontalMenuMarqueeData itemData;
    /**
     * Last mode passed to applyLayoutMode, reused by onStart as the icon style.
     */
    private int layoutType;

    @Override
    public ImageCard createCssData() {
        return new IconRectStyle();
    }

    @Override
    public void onDataChanged(String id, UiType type, String display, String fullDisplay) {
        super.onDataChanged(id, type, display, fullDisplay);
        // The UI type goes to applyColors as received.
        applyColors(type);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        view.setFocusable(true);
        view.setClickable(true);
        view.setFocusableInTouchMode(true);
    }

    @Override
    protected Class<HorizontalMenuMarqueeData> getDataClass() {
        return HorizontalMenuMarqueeData.class;
    }

    @Override
    public void createView(ViewGroup container, int viewType) {
        super.createView(container, viewType);
        // The view type is used as the layout mode: 1 gives height 56, 2 gives height 72, and
        // any other type keeps the current size.
        applyLayoutMode(viewType);
    }


    @Override
    protected BaseComponentBinder<HorizontalMenuMarqueeItemComponent, HorizontalMenuMarqueeData> createBinding() {
        return new BaseComponentBinder<>();
    }

    @Override
    public HorizontalMenuMarqueeItemComponent createComponent() {
        return new HorizontalMenuMarqueeItemComponent();
    }

    @Override
    protected boolean bindData(HorizontalMenuMarqueeData viewInfo) {
        super.bindData(viewInfo);
        // Kept so getDtReportInfo can answer from this item later.
        itemData = viewInfo;
        getComponent().setIndicatorGap(viewInfo.getIndicatorGap());
        getComponent().setPadding(viewInfo.getPaddingLeft(), viewInfo.getPaddingRight());
        getComponent().setTextAndSize(viewInfo.getText(), viewInfo.getTextSize());
        return true;
    }

    public void applyLayoutMode(int mode) {
        // The mode is stored even when it is neither 1 nor 2, so the icon style still follows it
        // while the size stays as it was.
        layoutType = mode;
        switch (mode) {
            case 1:
                setViewSize(ViewGroup.LayoutParams.WRAP_CONTENT, 56);
                break;
            case 2:
                setViewSize(ViewGroup.LayoutParams.WRAP_CONTENT, 72);
                break;
        }
    }

    private void applyColors(UiType uiType) {
        // selectQuad picks one of four resource ids for the focus color and one of four for the
        // selected color, by UI type, the same sets the horizontal menu item uses.
        int subMenuFocusColor = DrawableGetter.getColor(uiType.selectQuad(ResourceIds.global_primary_color,
                ResourceIds.white_light_color_100, ResourceIds.global_tertiary_color, ResourceIds.black_normal_color_50));
        int subMenuSelectColor = DrawableGetter.getColor(uiType.selectQuad(ResourceIds.global_menu_text_selected_color,
                ResourceIds.global_menu_text_selected_light_color, ResourceIds.black_normal_color_50, ResourceIds.black_normal_color_75));
        getComponent().setSelectedColor(subMenuSelectColor);
        getComponent().setFocusedColor(subMenuFocusColor);
    }

    @Override
    protected void onStateChanged(int state) {
        super.onStateChanged(state);
        // State 1 updates both the component's selected drawing and the root view's selected flag;
        // state 2 sets the component pressed.
        switch (state) {
            case 1:
                getComponent().refreshSelected(getStateFlag(1));
                getRootView().setSelected(getStateFlag(1));
                break;
            case 2:
                getComponent().setPressed(getStateFlag(2));
                break;
        }
    }

    @Override
    protected void onStart(TVLifecycleOwner owner) {
        super.onStart(owner);
        // Runs on every start; for example, after createView with view type 2 the icon style
        // becomes 2, and a later applyLayoutMode(5) makes it 5 on the next start.
        getComponent().setIconStyle(layoutType);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Selection is saved before and restored after the base focus handling, so focus does not
        // change it.
        boolean isSelected = view.isSelected();
        super.onFocusChange(view, hasFocus);
        view.setSelected(isSelected);
    }

    @Override
    public DTReportInfo getDtReportInfo() {
        if (itemData == null) {
            return null;
        }
        return itemData.getDtReportInfo();
    }
}
