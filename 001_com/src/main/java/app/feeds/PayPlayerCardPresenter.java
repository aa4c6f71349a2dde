/*
 * Sets up the shared pay-player card view model for a 1600 by 530 poster: it fixes the poster
 * size, builds the tag style for this component class and creates the component deferred.
 */
package app.feeds;

import com.tencent.qqlivetv.arch.asyncmodel.component.other.PayPlayerCardW1600H530Component;

import ke.TagStyle;
import ke.TagStyleFactory;

public class PayPlayerCardPresenter extends BasePayPlayerCardViewModel<PayPlayerCardW1600H530Component> {

    @Override
    protected int getPosterWidth() {
        return 1600;
    }

    @Override
    protected int getPosterHeight() {
        return 530;
    }

    @Override
    protected TagStyle createTagStyle() {
        // The tag style is looked up by component class, so it matches the component built below.
        return TagStyleFactory.createTagStyleForComponent(PayPlayerCardW1600H530Component.class);
    }

    @Override
    public PayPlayerCardW1600H530Component createComponent() {
        PayPlayerCardW1600H530Component component = new PayPlayerCardW1600H530Component();
        component.setDeferred(true);
        return component;
    }
}
