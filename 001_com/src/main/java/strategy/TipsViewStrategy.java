package strategy;

import android.text.TextUtils;

import com.lanvenex.msg.lib.item.PushMsgItem;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.DrawableSetter;
import com.lanvenex.video.kit.DrawableTagSetter;

/**
 * How one kind of broadcast tips (by materialType / adTipsType, see TipsStrategyRegistry) is
 * shown: the strategy puts its component on the tips view, fills it from the message and shows the
 * countdown. Subclasses need a public no-arg constructor, as TipsViewStrategyFactory creates them
 * by reflection.
 *
 * @param <C> the component that draws this kind of tips
 */
public abstract class TipsViewStrategy<C extends BaseComponent> {

    protected HiveView view;
    protected C component;

    /**
     * Creates the component of this kind of tips and binds it to the view.
     */
    public void attachView(HiveView view) {
        this.view = view;
        component = createComponent();
        view.bind(component, null);
    }

    protected abstract C createComponent();

    /**
     * Fills the component from the message.
     */
    public abstract void setData(PushMsgItem data);

    /**
     * Shows the seconds left before the tips hides by itself.
     */
    public abstract void updateCountdown(int second);

    /**
     * The tips is hidden: picture loads still running are cancelled and the strategy lets go of
     * its view and component (the manager unbinds the view when it removes it).
     */
    public void dismiss() {
        if (view != null) {
            GlideServiceHelper.getGlideService().cancel(view);
        }
        component = null;
        view = null;
    }

    /**
     * Loads the picture at url into the component's image; an empty url loads nothing.
     */
    protected void loadImage(String url, DrawableTagSetter image, DrawableSetter setter) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        GlideServiceHelper.getGlideService().into(view, url, image, setter);
    }
}
