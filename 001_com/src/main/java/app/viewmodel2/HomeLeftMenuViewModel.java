/*
 * Left-menu form of the home menu item: it keeps the parent's binding, red-dot and focus handling,
 * but builds a HomeLeftMenuItemComponent, turns focus scaling off, fixes the title at size 28 with
 * alphas 255 and 128, and picks left-menu highlight backgrounds for each style.
 */
package app.viewmodel2;

import android.graphics.Color;
import android.view.View;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.component.HomeLeftMenuItemComponent;
import com.tencent.qqlivetv.arch.component.HomeMenuItemComponent;

import app.viewstate.HomeMenuModel;

public class HomeLeftMenuViewModel extends HomeMenuViewModel {

    @Override
    public void initView(View view) {
        super.initView(view);
        // Runs after super.initView, so this is the last focus-scale setting applied during view
        // setup.
        setFocusScaleEnabled(false);
    }

    @Override
    public HomeMenuItemComponent createComponent() {
        return new HomeLeftMenuItemComponent();
    }

    @Override
    public void onBindItemData(HomeMenuModel data) {
        super.onBindItemData(data);
        // Runs after super.onBindItemData, so this second setTitleWithSize call replaces the size
        // the parent took from the model with a fixed 28.
        getComponent().setAlphas(255, 128);
        getComponent().setTitleWithSize(itemData.getText(), 28);
    }

    @Override
    protected void updateStyle() {
        if (itemData.isPrimaryStyle()) {
            getComponent().setNormalTextColor(Color.WHITE);
            getComponent().setFocusedColor(getRootView().getResources().getColor(ResourceIds.primaryHighlightText));
            getComponent().setHighlightImage(DrawableGetter.getDrawable(R.drawable.leftMenuPrimaryHighlightBg));
        } else if (itemData.isSecondaryStyle()) {
            getComponent().setNormalTextColor(getRootView().getResources().getColor(ResourceIds.secondaryNormalText));
            getComponent().setFocusedColor(getRootView().getResources().getColor(ResourceIds.secondaryHighlightText));
            getComponent().setHighlightImage(DrawableGetter.getDrawable(R.drawable.leftMenuSecondaryHighlightBg));
        } else {
            getComponent().setNormalTextColor(getRootView().getResources().getColor(ResourceIds.defaultNormalText));
            getComponent().setFocusedColor( getRootView().getResources().getColor(ResourceIds.defaultHighlightText));
            getComponent().setHighlightImage(DrawableGetter.getDrawable(R.drawable.leftMenuDefaultHighlightBg));
        }
    }

}
