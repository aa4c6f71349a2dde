/*
 * Binds ButtonData to a LogoTextViewRectW112H156Component: the title becomes both texts, two
 * colors are parsed from data fields with resource defaults, and up to two icons are loaded from
 * data strings through the Glide service. initView makes the view focusable, and onUnbind drops
 * the listeners. Subclasses change size or colors by overriding initView and onUpdateUI after
 * calling these.
 */
package app.logotext;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.LogoTextViewRectW112H156Component;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.cardstyle.CssColorHelper;

import app.ui.text.ImageComponent;

import app.viewmodel2.BaseComponentViewModel;

import model.ButtonData;

public class LogoTextViewRectW112H156ViewModel extends BaseComponentViewModel<ButtonData, LogoTextViewRectW112H156Component> {
    @Override
    public void initView(View view) {
        super.initView(view);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
    }

    @Override
    protected Class<ButtonData> getDataClass() {
        return ButtonData.class;
    }

    @Override
    public LogoTextViewRectW112H156Component createComponent() {
        return new LogoTextViewRectW112H156Component();
    }

    @Override
    protected boolean onUpdateUI(ButtonData data) {
        super.onUpdateUI(data);
        if (data == null) {
            TVCommonLog.i("LogoTextViewRectW112H156ViewModel", "onUpdateUI data is null,return!");
            return false;
        } else {
            LogoTextViewRectW112H156Component component = getComponent();
            String text = data.title;
            // The same title is passed as both texts.
            component.setTexts(text, text);
            // 设置文本色
            getComponent().setTextColors(CssColorHelper.parseColorOrDefault(data.reportKey, DrawableGetter.getColor(ResourceIds.logoTextColor)),
                    CssColorHelper.parseColorOrDefault(data.reportValue, DrawableGetter.getColor(ResourceIds.logoTextSecondColor)));

            ImageComponent iconFirst = getComponent().getFirstIcon();
            // A component with no icon slot skips this. An empty URL cancels any pending load for
            // that icon and clears it, so a reused view does not keep the previous image.
            if (iconFirst != null) {
                if (!TextUtils.isEmpty(data.name)) {
                    GlideServiceHelper.getGlideService().into(this, data.name, iconFirst);
                } else {
                    GlideServiceHelper.getGlideService().cancel(getRootView(), iconFirst);
                    getComponent().setFirstIcon(null);
                }
            }
            ImageComponent iconSecond = getComponent().getSecondIcon();
            if (iconSecond != null) {
                if (!TextUtils.isEmpty(data.label)) {
                    GlideServiceHelper.getGlideService().into(this, data.label, iconSecond);
                } else {
                    GlideServiceHelper.getGlideService().cancel(getRootView(), iconSecond);
                    getComponent().setSecondIcon(null);
                }
            }
        }
        // Reached only with non-null data.
        return true;
    }

    @Override
    protected void onUnbind(TVLifecycleOwner owner) {
        super.onUnbind(owner);
        // Unbinding drops the focus and click listeners, so this view model keeps no hold
        // on the old host.
        setOnFocusChangeListener(null);
        setOnClickListener(null);
    }
}
