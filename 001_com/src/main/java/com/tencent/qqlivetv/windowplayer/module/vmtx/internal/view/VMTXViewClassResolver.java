package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * VMTXViewClassResolver resolves the view class which a view model binds with.
 *
 * @see VMTXBaseViewModel#resolveViewClass()
 */
public abstract class VMTXViewClassResolver {
    /**
     * Protected constructor; instances exist only as subclasses.
     */
    protected VMTXViewClassResolver() {}

    /**
     * getViewClass should return the view class of a view model
     *
     * @param vmClass class of a view model
     * @return the view class or null
     * @see VMTXBaseViewModel#resolveViewClass()
     */
    @Nullable
    public abstract Class<? extends VMTXBaseView<? extends VMTXBaseViewModel>> getViewClass(@NonNull Class<? extends VMTXBaseViewModel> vmClass);

    /**
     * getSupportedViewModels return supported view models
     *
     * @return list or null when  supporting all view models
     */
    @Nullable
    public List<Class<? extends VMTXBaseViewModel>> getSupportedViewModels() {
        // The default of null applies this resolver to every view model class.
        return null;
    }

}
