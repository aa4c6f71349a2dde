package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerLog;

import java.lang.reflect.Constructor;

/**
 * Creates the view models a module asks for by class. A view model is built through its
 * constructor that takes the owning module as its only argument.
 *
 * @see VMTXBaseModule#getViewModel(Class)
 */
public final class ViewModelFactory {
    private static final String TAG = "ViewModelFactory";

    private ViewModelFactory() {
    }

    /**
     * @param clz    class of the view model
     * @param module the module that owns the new view model
     * @return the new view model, or null when the class has no usable constructor or it fails
     */
    @Nullable
    public static <T extends VMTXBaseViewModel> T create(@NonNull Class<T> clz,
                                                         @NonNull VMTXBaseModule<?, ?, ?> module) {
        for (Constructor<?> constructor : clz.getDeclaredConstructors()) {
            Class<?>[] types = constructor.getParameterTypes();
            if (types.length != 1 || !types[0].isInstance(module)) {
                continue;
            }
            try {
                constructor.setAccessible(true);
                return clz.cast(constructor.newInstance(module));
            } catch (Exception e) {
                PlayerLog.errorWithCause(TAG, "create: failed to create viewModel<" + clz.getSimpleName() + ">", e);
                return null;
            }
        }
        PlayerLog.error(TAG, "create: no constructor taking module<" + module.getClass().getSimpleName()
                + "> in viewModel<" + clz.getSimpleName() + ">");
        return null;
    }
}
