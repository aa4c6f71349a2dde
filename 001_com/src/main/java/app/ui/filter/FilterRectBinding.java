package app.ui.filter;

import com.lanvenex.msg.lib.hive.AbstractVerticalMenuComponent;
import com.tencent.qqlivetv.uikit.BaseViewModel;

import app.cardstyle.ColorPresenter;
import app.cardstyle.ImageCard;
import app.ui.binding.ListBinder;
import app.ui.binding.MenuBinder;
import app.ui.holder.BaseComponentBinder;

/**
 * 筛选项的绑定: the filter item's focused text colour follows the style's colour and its selected
 * text colour the secondary colour.
 */
public class FilterRectBinding<Component extends AbstractVerticalMenuComponent, Data>
    extends BaseComponentBinder<Component, Data> {

    protected final MenuBinder<Component> focusedTextBinder = MenuBinder.create();
    protected final ListBinder<Component> selectedTextBinder = ListBinder.create();

    /**
     * Casts to ColorPresenter; null unbinds both colours.
     */
    @Override
    public void bind(BaseViewModel<?> vm, ImageCard cssInfo) {
        super.bind(vm, cssInfo);
        ColorPresenter stylePack = (ColorPresenter) cssInfo;
        focusedTextBinder.bind(vm, stylePack == null ? null : stylePack.color);
        selectedTextBinder.bind(vm, stylePack == null ? null : stylePack.secondaryColor);
    }

    @Override
    public void attachComponent(Component target) {
        super.attachComponent(target);
        focusedTextBinder.setComponent(target);
        selectedTextBinder.setComponent(target);
    }
}
