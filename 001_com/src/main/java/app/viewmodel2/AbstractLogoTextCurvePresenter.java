/*
 * Loads a normal logo and a focused logo from two CSS text fields into network drawables, and
 * passes each loaded image to the component. Both bindData and onDataChanged call
 * bindLogoDrawables. Unless bindingReady is true, bindLogoDrawables attaches a change callback to
 * each drawable and then sets its URL from the current TextStyleBase style. Each callback passes
 * only a BitmapDrawable to the component and clears the logo for anything else. onStop2 detaches
 * the callbacks and clears bindingReady, so a later bind attaches them again.
 */
package app.viewmodel2;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.databinding.Observable;

import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.arch.viewmodels.LogoTextViewModel6;
import com.tencent.qqlivetv.arch.yjview.AbstractLogoTextCurveComponent;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.cardstyle.ImageCard;
import app.cardstyle.TextStyleBase;
import app.ui.holder.LogoTextBinder;

public abstract class AbstractLogoTextCurvePresenter<Component extends AbstractLogoTextCurveComponent> extends LogoTextViewModel6<Component, LogoTextBinder<Component>> {
    /**
     * While true, bindLogoDrawables does nothing. It is set only through setBindingReady and is
     * reset to false in onStop2.
     */
    private boolean bindingReady = false;
    private CssNetworkDrawable mainLogoDrawable = new CssNetworkDrawable();
    private CssNetworkDrawable focusLogoDrawable = new CssNetworkDrawable();

    /**
     * Both drawables are handed to addBindListener at construction, before any data or style is
     * bound.
     */
    public AbstractLogoTextCurvePresenter() {
        // 注册 css 字段
        addBindListener(mainLogoDrawable);
        addBindListener(focusLogoDrawable);
    }

    private Observable.OnPropertyChangedCallback mainLogoCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            CssNetworkDrawable drawable = (CssNetworkDrawable) sender;
            Drawable newDrawable = drawable.getDrawable();
            // Only a BitmapDrawable reaches the component; null or any other drawable type clears
            // the normal logo.
            if (newDrawable instanceof BitmapDrawable) {
                getComponent().setLogoDrawable(newDrawable);
            } else {
                getComponent().setLogoDrawable((Drawable) null);
            }
        }
    };

    /**
     * The focused-state counterpart of mainLogoCallback, feeding setFocusLogoDrawable with the
     * same BitmapDrawable-only rule.
     */
    private Observable.OnPropertyChangedCallback focusLogoCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            CssNetworkDrawable drawable = (CssNetworkDrawable) sender;
            Drawable newDrawable = drawable.getDrawable();
            if (newDrawable instanceof BitmapDrawable) {
                getComponent().setFocusLogoDrawable(newDrawable);
            } else {
                getComponent().setFocusLogoDrawable((Drawable) null);
            }
        }
    };

    @Override
    public void onDataChanged(String oldUniqueValue, UiType oldUiType, String newUniqueValue, String newUniType) {
        super.onDataChanged(oldUniqueValue, oldUiType, newUniqueValue, newUniType);
        // Runs after the superclass has handled the change, so the style read by getCssData
        // reflects the new data.
        bindLogoDrawables();
    }

    @Override
    protected boolean bindData(LogoTextViewInfo data) {
        super.bindData(data);
        // The superclass result is ignored and true is always returned.
        bindLogoDrawables();
        return true;
    }

    private void bindLogoDrawables() {
        if (!bindingReady) {
            ImageCard baseCssStyle = getCssData();
            // Styles that are not TextStyleBase leave both drawables and callbacks untouched.
            if (baseCssStyle instanceof TextStyleBase) {
                // Callbacks are attached before the URLs are set, so a change raised by
                // setImageUrl reaches them.
                mainLogoDrawable.addOnPropertyChangedCallback(mainLogoCallback);
                focusLogoDrawable.addOnPropertyChangedCallback(focusLogoCallback);
                // The style's titleText value is used as the main logo URL and its subtitleText
                // value as the focused logo URL.
                mainLogoDrawable.setImageUrl(((TextStyleBase) baseCssStyle).titleText.get());
                focusLogoDrawable.setImageUrl(((TextStyleBase) baseCssStyle).subtitleText.get());
            }
        }
    }

    public void setBindingReady(boolean bindingReady) {
        this.bindingReady = bindingReady;
    }

    /**
     * The resource reaches the component only if focusLogoCallback is attached and the resulting
     * drawable is a BitmapDrawable.
     */
    public void setFocusLogoPlaceholder(int resultId) {
        this.focusLogoDrawable.showResource(resultId);
    }

    public void setMainLogoPlaceholder(int resultId) {
        this.mainLogoDrawable.showResource(resultId);
    }

    @Override
    protected void onBind(TVLifecycleOwner owner) {
        super.onBind(owner);
    }

    @Override
    protected void onUnbind(TVLifecycleOwner owner) {
        super.onUnbind(owner);
    }

    @Override
    protected void onStop2() {
        // Callbacks are detached before the superclass stops, so no late image change updates a
        // stopped component.
        mainLogoDrawable.removeOnPropertyChangedCallback(mainLogoCallback);
        focusLogoDrawable.removeOnPropertyChangedCallback(focusLogoCallback);
        super.onStop2();
        bindingReady = false;
    }
}
