/*
 * Ties a component view model to a binder object. The binder is created once per instance and
 * attached to the component when the view is set up. It is then fed each data update and the style
 * data on bind, and cleared on stop. Subclasses supply the binder, and loadDrawable gives them a
 * shared image-loading path.
 */
package app.viewmodel;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import app.cardstyle.ImageCard;
import app.glide.GlideUtils;
import app.ui.holder.BaseComponentBinder;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.DrawableSetter;
import com.lanvenex.video.kit.DrawableTagSetter;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;

public abstract class BindingViewModel<Component extends TVBaseComponent, Data, Binding extends BaseComponentBinder<Component, Data> >
        extends ComponentViewModel<Component, Data> {

    private Binding binding;

    /**
     * createBinding runs from the constructor, before any subclass field initializers, so an
     * override must not rely on subclass fields.
     */
    public BindingViewModel() {
        binding = createBinding();
    }

    protected abstract Binding createBinding();

    @Override
    public ImageCard createCssData() {
        return new ImageCard();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        binding.attachComponent(getComponent());
    }

    protected void loadDrawable(final String url, final int resId, final DrawableTagSetter tagSetter, final DrawableSetter drawableSetter) {
        // A null or empty url skips Glide and sets the resource drawable directly; otherwise resId
        // doubles as the placeholder and the error image.
        if (TextUtils.isEmpty(url)) {
            drawableSetter.setDrawable(DrawableGetter.getDrawable(resId));
            return;
        }

        RequestBuilder<Drawable> builder = GlideServiceHelper.getGlideService().with(this)
                .asDrawable().load(url);
        builder = builder.placeholder(resId).error(resId);

        GlideUtils.loadPictureWithSetter(this, builder, tagSetter, drawableSetter);
    }

    @Override
    protected void onBind() {
        super.onBind();

        binding.bind(this, getCssData());
    }

    @Override
    protected void onStop2() {
        super.onStop2();

        // Data is cleared before the null bind, so the binder keeps no item after stop.
        binding.setData(null);
        binding.bind(this, null);
    }

    @Override
    protected boolean onUpdateUI(Data data) {
        // Set before super so the binder already holds the new data when the base update runs.
        binding.setData(data);
        return super.onUpdateUI(data);
    }
}
