package com.tencent.qqlivetv.arch.viewmodels;

/**
 * A view model whose card style (its css data) follows its data and ui type; it is a
 * {@link BaseItemViewModel} under the name some view models extend.
 */
public abstract class CssViewModel<T> extends BaseItemViewModel<T> {
}
