/*
 * Presents a fixed-size poster card with a text-on-picture component. The binding is a plain
 * PosterPresenter, and the component starts deferred. The focus scale is always 1.05. After the
 * superclass setup, onViewCreated applies poster size 66 and makes the view focusable.
 */
package poster3;

import android.view.View;

import app.poster.PosterCard;
import poster.PosterPresenter;

import com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPPosterTextOnPicW852H160Component;

public class TextOnPicW852H160Presenter extends PosterCard<CPPosterTextOnPicW852H160Component,
        PosterPresenter<CPPosterTextOnPicW852H160Component>> {
    @Override
    protected PosterPresenter<CPPosterTextOnPicW852H160Component> createBinding() {
        return new PosterPresenter<>();
    }

    @Override
    public CPPosterTextOnPicW852H160Component createComponent() {
        CPPosterTextOnPicW852H160Component component = new CPPosterTextOnPicW852H160Component();
        component.setDeferred(true);
        return component;
    }

    @Override
    public float getFocusScale() {
        return 1.05f;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        applyPosterSize(66);
        view.setFocusable(true);
    }
}
