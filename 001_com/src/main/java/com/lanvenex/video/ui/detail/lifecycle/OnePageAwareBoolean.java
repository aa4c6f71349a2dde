/*
 * Holds a boolean that reads as its default outside the page lifecycle of a fragment: page
 * ON_CREATE marks it live, and page ON_DESTROY resets the stored value to the default. attachTo
 * hooks both callbacks through the fragment's OneIxvaRen page actions, and detach unhooks them and
 * resets everything.
 */
package com.lanvenex.video.ui.detail.lifecycle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

/**
 * 为fragment 提供的 OnePage-Aware布尔类型。
 * 用法：
 * 1. 在 fragment 中创建本对象， 调用 {@link #attachTo(TVLifecycleOwner)} 进行初始化
 * 2. 使用 {@link #setCurrentValue(boolean)} 来设置当前 fragment state 下的值
 * 3. 使用 {@link #getValue()} 来获取当前的值，这个值可以不是 {@link #setCurrentValue(boolean)} 设置
 *    的值，如果当前 fragment 的生命周期未发生/已销毁
 * 4. 如果想在 fragment 生命周期重新开始后，依然用之前设置的值，可以使用
 * {@code setCurrentValue(getValue())} 重新设置一遍
 */
public class OnePageAwareBoolean {

    private OneIxvaRen ixvaRen;
    private boolean attached = false;
    private boolean created = false;
    private final boolean defaultValue;

    private boolean currentValue;

    public OnePageAwareBoolean() {
        this(false);
    }

    public OnePageAwareBoolean(boolean defaultValue) {
        this.defaultValue = defaultValue;
        this.currentValue = defaultValue;
    }

    /**
     * Kept as fields so detach passes the same instances to removePageAction; a new method
     * reference would not match.
     */
    private final Runnable onDestroyCallback = this::onPageDestroyed;
    private final Runnable onCreateCallback = this::onPageCreated;

    private void onPageDestroyed() {
        if (!attached) return;
        created = false;
        // Example: with default false and the value set to true while created, page ON_DESTROY
        // makes getValue false, and it stays false after the next ON_CREATE until set again.
        currentValue = defaultValue;
    }

    private void onPageCreated() {
        if (!attached) return;
        created = true;
    }

    /**
     * 获取值, 如果页面处于 ON_CREATE 之后、ON_DESTROY 之前，则获取
     * 设置时的值，否则获取默认值
     */
    public boolean getValue() {
        if (!created) return defaultValue;
        return currentValue;
    }

    public void attachTo(TVLifecycleOwner lifecycleOwner) {
        attached = true;
        // A non-Fragment owner leaves attached true but never marks created, so getValue keeps
        // returning the default.
        if (!(lifecycleOwner instanceof Fragment)) return;
        Fragment fragment = (Fragment) lifecycleOwner;
        ixvaRen = OneIxvaRenRegistry.getOrCreateLifecycle(
                "OnePageAwareBoolean",
                fragment);
        // If the page is already created, this callback runs during attaching, so created is true
        // right away.
        ixvaRen.addPageAction(Lifecycle.Event.ON_CREATE, onCreateCallback);
        ixvaRen.addPageAction(Lifecycle.Event.ON_DESTROY, onDestroyCallback);
    }

    public void detach() {
        if (ixvaRen != null) {
            ixvaRen.removePageAction(Lifecycle.Event.ON_CREATE, onCreateCallback);
            ixvaRen.removePageAction(Lifecycle.Event.ON_DESTROY, onDestroyCallback);
            ixvaRen = null;
        }
        created = false;
        currentValue = defaultValue;
        attached = false;
    }

    public void setCurrentValue(boolean value) {
        // Stored even before creation; getValue shows it once the page is created, unless a
        // destroy resets it first.
        currentValue = value;
    }
}
