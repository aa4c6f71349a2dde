/*
 * Presents a TitleViewInfo as a focus-enabled menu text item. When data is applied, it shows the
 * title in bold at size 32.
 */
package app.ui.logotext;

import com.lanvenex.video.data.jce.tvVideoSuper.TitleViewInfo;
import com.tencent.qqlivetv.arch.asyncmodel.component.other.CPNewTextMenuComponent;

import app.ui.holder.BaseComponentBinder;

import app.viewmodel2.GenericBindingPresenter;

public class TitleMenuPresenter extends GenericBindingPresenter<TitleViewInfo, CPNewTextMenuComponent, BaseComponentBinder<CPNewTextMenuComponent,TitleViewInfo>> {

    @Override
    protected Class<TitleViewInfo> getDataClass() {
        return TitleViewInfo.class;
    }

    /**
     * Create binding for component
     */
    @Override
    protected BaseComponentBinder<CPNewTextMenuComponent,TitleViewInfo> createBinding() {
        return new BaseComponentBinder<>();
    }

    /**
     * Create ui component
     */
    @Override
    public CPNewTextMenuComponent createComponent() {
        CPNewTextMenuComponent component = new CPNewTextMenuComponent();
        component.setFocusEnabled(true);
        return component;
    }

    @Override
    protected void onDataApplied(TitleViewInfo data) {
        super.onDataApplied(data);
        // Bold is set again on every apply, so a reused component always shows bold text at size
        // 32.
        getComponent().setBold(true);
        getComponent().setText(data.title,32);
    }
}
