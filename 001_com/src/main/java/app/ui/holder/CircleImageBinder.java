/*
 * Binds a circular-image component. Besides the base binders, it feeds three more binders from a
 * TextColorStyle and attaches all of them to the same component. These binders are protected so
 * subclasses can reach them.
 */
package app.ui.holder;

import com.lanvenex.video.data.jce.tvVideoSuper.CircleImageViewInfo;
import com.tencent.qqlivetv.arch.yjview.AbstractCircleImageComponent;
import com.tencent.qqlivetv.uikit.BaseViewModel;

import app.cardstyle.ImageCard;
import app.cardstyle.TextColorStyle;
import app.ui.binding.BigVBinder;
import app.ui.binding.ImageBinder;
import app.ui.binding.TagBinder;

/**
 * 圆形图片的封装
 * 封装了与UI无关的绑定逻辑
 *
 */
public class CircleImageBinder<Component extends AbstractCircleImageComponent> extends BaseComponentBinder<Component,
    CircleImageViewInfo> {


    protected final ImageBinder<Component> imageBinder = ImageBinder.create();
    protected final BigVBinder<Component> subtitleBinder = BigVBinder.create();
    protected final TagBinder<Component> tagBinder = TagBinder.create();

    @Override
    public void bind(BaseViewModel<?> vm, ImageCard cssInfo) {
        super.bind(vm, cssInfo);
        // A non-null cssInfo must be a TextColorStyle or the cast throws; a null cssInfo sends
        // null to each of the three binders.
        TextColorStyle stylePack = (TextColorStyle) cssInfo;
        imageBinder.bind(vm, stylePack == null ? null : stylePack.textColor);
        subtitleBinder.bind(vm, stylePack == null ? null : stylePack.backgroundColor);
        tagBinder.bind(vm, stylePack == null ? null : stylePack.iconDrawable);
    }

    @Override
    public void attachComponent(Component target) {
        super.attachComponent(target);
        imageBinder.setComponent(target);
        subtitleBinder.setComponent(target);
        tagBinder.setComponent(target);
    }

}
