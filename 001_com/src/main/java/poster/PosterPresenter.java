/*
 * Binds a poster component through the base binder plus four sub-binders, each fed one field of
 * the card style: title color, subtitle color, icon drawable and icon size. attachComponent passes
 * the component to all four sub-binders, and bind casts the style once and hands each binder its
 * field.
 */
package poster;

import androidx.databinding.Observable;

import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPPosterComponent;
import com.tencent.qqlivetv.uikit.BaseViewModel;

import app.cardstyle.IconTextPresenter;
import app.cardstyle.ImageCard;

import app.ui.holder.BaseComponentBinder;

import binder.BadgeBinder;
import binder.BigVBinder;
import binder.MarkBinder;
import binder.TitleColorBinder;

public class PosterPresenter<Component extends CPPosterComponent> extends BaseComponentBinder<Component, PosterViewInfo> {
    protected final TitleColorBinder<Component> coverPresenter = TitleColorBinder.create();
    protected final BigVBinder<Component> labelPresenter = BigVBinder.create();
    protected final MarkBinder<Component> markPresenter = MarkBinder.create();
    protected final BadgeBinder<Component> badgePresenter = BadgeBinder.create();

    @Override
    public void bind( BaseViewModel<?> vm, ImageCard coverSty) {
        super.bind(vm, coverSty);
        // Any ImageCard other than an IconTextPresenter makes this cast throw; a null card gives
        // every sub-binder null.
        final IconTextPresenter cover = (IconTextPresenter) coverSty;
        coverPresenter.bind(vm, cover == null? null : cover.titleColor);
        labelPresenter.bind(vm, cover == null? null : cover.subtitleColor);
        markPresenter.bind(vm, cover == null ? null : cover.iconDrawable);
        badgePresenter.bind(vm, cover == null ? null : cover.iconSize);
    }

    /**
     * Only the subtitle-color binder receives the callback; the other three binders report no
     * changes through it.
     */
    public void setOnBindingChanged(Observable.OnPropertyChangedCallback l) {
        labelPresenter.setOnBindingChanged(l);
    }

    @Override
    public void attachComponent(Component component) {
        super.attachComponent(component);
        coverPresenter.setComponent(component);
        labelPresenter.setComponent(component);
        markPresenter.setComponent(component);
        badgePresenter.setComponent(component);
    }
}
