/*
 * View model for one focusable logo button inside the three-button row. It sizes the root view and
 * builds a button component with focus enabled. bindData loads the normal and focused icons, and
 * onUpdateUI sets the background style from the position the parent gave and the text from
 * mainText. Each time the button gains focus it reports an impression.
 */
package detail.chase.logo;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.detail.solrania.chase.commonfunc.HalfScreenChaseCommonFuncButtonComponent;
import com.tencent.qqlivetv.detail.solrania.HalfScreenUtils;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.glide.GlideUtils;

import app.viewmodel2.BaseComponentViewModel;

public class ChaseLogoViewModel extends BaseComponentViewModel<LogoTextViewInfo, HalfScreenChaseCommonFuncButtonComponent> {

    /**
     * Set by the parent before binding; it stays 0 if setPosition is never called.
     */
    private int position;


    private LogoTextViewInfo logoInfo;

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // The root view is made focusable in both modes so that the button can take focus by key
        // or by touch.
        getRootView().setFocusable(true);
        getRootView().setFocusableInTouchMode(true);
        setViewSize(276, 84);
    }


    @Override
    protected Class<LogoTextViewInfo> getDataClass() {
        return LogoTextViewInfo.class;
    }

    @Override
    public void setItemInfo(ItemInfo itemInfo) {
        super.setItemInfo(itemInfo);
    }


    @Override
    public HalfScreenChaseCommonFuncButtonComponent createComponent() {
        // create a component
        HalfScreenChaseCommonFuncButtonComponent component = new HalfScreenChaseCommonFuncButtonComponent();
        component.setFocusEnabled(true);
        return component;
    }

    @Override
    protected boolean bindData(LogoTextViewInfo viewInfo) {
        super.bindData(viewInfo);
        // initialize the display info of the component
        HalfScreenChaseCommonFuncButtonComponent component = getComponent();

        // Each icon is loaded only when its URL is non-empty and is scaled to 32 by 32; the loaded
        // picture is applied through the setter.
        if (!TextUtils.isEmpty(viewInfo.logoPic)) {
            GlideUtils.loadPictureWithSetter(this,
                    GlideServiceHelper.getGlideService().with(this )
                    .load(viewInfo.logoPic).override(32, 32), component.getNormalIcon(), picASset -> component.setNormalIcon(picASset));
        }

        if (!TextUtils.isEmpty(viewInfo.focusLogoPic )) {
            GlideUtils.loadPictureWithSetter(this,
                    GlideServiceHelper.getGlideService().with(this )
                            .load(viewInfo.focusLogoPic ).override(32, 32), component.getFocusedIcon(), picAsset -> component.setFocusedIcon(picAsset));
        }
        return true;
    }

    @Override
    protected boolean onUpdateUI(LogoTextViewInfo data) {
        super.onUpdateUI(data);
        logoInfo = data;
        // The background depends only on position, so the same data looks different in each of the
        // three slots.
        getComponent().setBackgroundStyle(position);
        getComponent().setText(data.mainText);
        return true;
    }

    public void setPosition(int position) {
        this.position = position;
    }


    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onAttachLifecycle(lifecycleOwner);
    }

    @Override
    public Action resolveAction() {
        return super.resolveAction();
    }

    @Override
    public void onFocusChange(View v, boolean focused) {
        super.onFocusChange(v, focused);
        // Fires on each focus gain, so moving back to a button reports again; losing focus reports
        // nothing.
        if(focused) {
            HalfScreenUtils.reportImpression(getRootView(), getDtReportInfo());
        }

    }

    @Override
    public boolean isFocusEnabled() {
        return true;
    }

    @Override
    public float getFocusScale() {
        // Scale applied to the focused button, 10 percent larger than normal.
        return 1.1f;
    }
}
