/*
 * Pay-player card presenter that creates a deferred PayPlayerCardComponent and takes the factory's
 * tag style for that component class. It reports a fixed poster size of 1740 by 576 through
 * getPosterWidth and getPosterHeight.
 */
package app.feeds;

import com.tencent.qqlivetv.arch.asyncmodel.component.other.PayPlayerCardComponent;

import ke.TagStyle;
import ke.TagStyleFactory;

public class DefaultViewPresenter extends BasePayPlayerCardViewModel<PayPlayerCardComponent> {
    @Override
    protected TagStyle createTagStyle() {
        return TagStyleFactory.createTagStyleForComponent(PayPlayerCardComponent.class);
    }

    @Override
    public PayPlayerCardComponent createComponent() {
        PayPlayerCardComponent component = new PayPlayerCardComponent();
        component.setDeferred(true);
        return component;
    }

    @Override
    protected int getPosterWidth() {
        return 1740;
    }

    @Override
    protected int getPosterHeight() {
        return 576;
    }
}
