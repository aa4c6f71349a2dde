/*
 * After the base binding, copies the poster's main text, secondary text and mask foreground colour
 * onto the component, and does nothing more when no component exists yet.
 */
package poster3;

import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.AbsPosterTextOnPicBgColorBaseComponent;

import app.poster.PosterCard;

import poster.PosterPresenter;

public abstract class AbsPosterTextOnPicBgColorViewModel<Component extends AbsPosterTextOnPicBgColorBaseComponent> extends PosterCard<Component, PosterPresenter<Component>> {
    @Override
    protected void onBindData(PosterViewInfo posterViewInfo) {
        super.onBindData(posterViewInfo);
        Component component = getComponent();
        if(component == null) {
            return ;
        }

        // The main text is set as the content description; there is no separate title call here.
        component.setContentDesc(posterViewInfo.mainText);
        component.setSecondaryText(posterViewInfo.secondaryText);
        // 设置渐变颜色
        getComponent().setGradientColor(posterViewInfo.maskFgColor);
    }
}
