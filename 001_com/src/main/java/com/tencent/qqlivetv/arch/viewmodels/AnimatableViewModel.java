package com.tencent.qqlivetv.arch.viewmodels;

/**
 * A view model whose view width can be animated by a ViewAnimFactory.
 */
public interface AnimatableViewModel {
    /**
     * Applies one animation step; toBig tells whether the view grows or shrinks.
     */
    void setAnimWidth(int width, boolean toBig);
}
