/*
 * Fills a panel card info component from a PanelCard. It shows a title built by PanelDataMapper,
 * the subtitle, a third line, and an optional level icon loaded with Glide. The card takes no
 * focus; in CyneZoButtonsViewModel it sits beside the buttons that do.
 */
package app.cynezo;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.vipPannelInfo.PanelCard;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.cynezo.MainPanelCardInfoComponent;

import app.ui.text.ImageComponent;

import app.viewmodel2.BaseComponentViewModel;

public class CyneZoCardViewModel extends BaseComponentViewModel<PanelCard, MainPanelCardInfoComponent> {

    @Override
    public void initView(View view) {
        super.initView(view);
        // Focus is disabled on the view as well as through isFocusEnabled, so D-pad focus passes to
        // the buttons beside the card.
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
    }

    @Override
    protected boolean onUpdateUI(PanelCard model) {
        super.onUpdateUI(model);
        // The same colour resource is passed for both colour arguments of buildCardTitle.
        getComponent().setTitle(PanelDataMapper.buildCardTitle(
                model, DrawableGetter.getColor(ResourceIds.panelCardTextColor), DrawableGetter.getColor(ResourceIds.panelCardTextColor)));
        getComponent().setSubtitle(model.subtitle);
        getComponent().setDescription(model.thirdTitle);
        ImageComponent imageComponent = getComponent().getImage();
        // If the component has no image part, the icon is neither loaded nor cleared.
        if (imageComponent != null) {
            // 有会员图标
            if (!TextUtils.isEmpty(model.levelIcon)) {
                // The load is tied to the root view, and applyLevelIcon sets the drawable once
                // Glide delivers it.
                GlideServiceHelper.getGlideService().into(getRootView(), model.levelIcon, imageComponent,
                        drawable -> applyLevelIcon(drawable));
            } else {
                // With no icon URL, any load still pending for this component is cancelled and the
                // image is cleared, so an icon from an earlier model is not left showing.
                GlideServiceHelper.getGlideService().cancel(getRootView(), imageComponent);
                getComponent().setImage(null);
            }
        }
        return true;
    }

    @Override
    protected Class<PanelCard> getDataClass() {
        return PanelCard.class;
    }

    @Override
    public MainPanelCardInfoComponent createComponent() {
        return new MainPanelCardInfoComponent();
    }

    @Override
    public boolean isFocusEnabled() {
        return false;
    }

    private void applyLevelIcon(Drawable levelIcon) {
        getComponent().setImage(levelIcon);
    }
}
