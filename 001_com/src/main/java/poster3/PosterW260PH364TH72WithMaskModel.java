/*
 * Binds a poster item's main text, secondary text and mask colour to a component on each UI
 * update, with async handling turned on; setMaskVisible passes its flag through as the component's
 * clip setting.
 */
package poster3;

import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterW260PH364TH72WithMaskComponent;

import app.poster.PosterHiveViewModel;

public class PosterW260PH364TH72WithMaskModel extends PosterHiveViewModel<PosterW260PH364TH72WithMaskComponent> {
    @Override
    public PosterW260PH364TH72WithMaskComponent createComponent() {
        PosterW260PH364TH72WithMaskComponent component = new PosterW260PH364TH72WithMaskComponent();
        component.setDeferred(true);
        return component;
    }

    @Override
    public boolean isAsyncEnabled() {
        return true;
    }

    /**
     * The component must already exist, since this calls it directly.
     */
    public void setMaskVisible(boolean visible) {
        getComponent().setClipEnabled(visible);
    }

    @Override
    protected boolean onUpdateUI(PosterViewInfo data) {
        super.onUpdateUI(data);
        getComponent().setTitle(data.mainText);
        getComponent().setSubtitle(data.secondaryText);
        getComponent().setMaskColor(data.maskFgColor);
        return true;
    }
}
