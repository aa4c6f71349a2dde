/*
 * Binds a component that carries an extra menu. Besides the base binders, it feeds a title binder
 * and a menu binder from a ColorPairStyle and attaches both to the same component.
 */
package app.ui.holder;

import com.lanvenex.msg.lib.hive.AbstractVerticalMenuComponent;
import com.tencent.qqlivetv.uikit.BaseViewModel;

import app.cardstyle.ColorPairStyle;
import app.cardstyle.ImageCard;
import app.ui.binding.ListBinder;
import app.ui.binding.MenuBinder;

/**
 * 针对多了个 menu的plugin
 *
 */
public class VerticalMenuBinder<Component extends AbstractVerticalMenuComponent, Data>
    extends BaseComponentBinder<Component, Data> {

    protected final MenuBinder<Component> titleBinder = MenuBinder.create();
    protected final ListBinder<Component> menuBinder = ListBinder.create();


    @Override
    public void bind(BaseViewModel<?> vm, ImageCard cssInfo) {
        super.bind(vm, cssInfo);
        // A non-null cssInfo must be a ColorPairStyle or the cast throws; a null cssInfo passes
        // null to both binders.
        ColorPairStyle stylePack = (ColorPairStyle) cssInfo;
        titleBinder.bind(vm, stylePack == null ? null : stylePack.primaryColor);
        menuBinder.bind(vm, stylePack == null ? null : stylePack.secondaryColor);
    }


    @Override
    public void attachComponent(Component target) {
        super.attachComponent(target);
        titleBinder.setComponent(target);
        menuBinder.setComponent(target);
    }

}
