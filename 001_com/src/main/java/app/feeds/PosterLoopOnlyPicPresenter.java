/*
 * Presents a looping poster that shows only a picture. The view starts at 408 by 230, is resized
 * by poster type on each update, and the poster's thirdary text becomes the component's loop text.
 */
package app.feeds;

import android.view.View;

import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.tencent.qqlivetv.arch.asyncmodel.component.other.CPPosterLoopOnlyPicComponent;

import app.poster.PosterViewLoopModel;

public class PosterLoopOnlyPicPresenter extends PosterViewLoopModel<CPPosterLoopOnlyPicComponent> {

    @Override
    public void initView(View view) {
        super.initView(view);

        setViewSize(408, 230);
    }

    @Override
    public CPPosterLoopOnlyPicComponent createComponent() {
        CPPosterLoopOnlyPicComponent component = new CPPosterLoopOnlyPicComponent();
        component.setDeferred(true);
        return component;
    }

    @Override
    public boolean onUpdateUI(PosterViewInfo data){
        super.onUpdateUI(data);

        // posterType 1 gives 556 by 312 and 22 gives 852 by 364; any other type, for example 0,
        // resets to 408 by 230, so a reused view never keeps an earlier size.
        switch (data.posterType) {
            case 1:
                setViewSize(556, 312);
                break;
            case 22:
                setViewSize(852, 364);
                break;
            default:
                setViewSize(408, 230);
                break;
        }

        return true;
    }

    @Override
    protected void onBindData(PosterViewInfo data) {
        super.onBindData(data);

        getComponent().setLoopText(data.thirdaryText);
    }
}
