package com.tencent.qqlivetv.arch.viewmodels;

/**
 * A view model whose data of type T is parsed from the grid, item or view info it is handed; it
 * is an {@link InfoBindViewModel} under the name some view models extend.
 */
public abstract class InfoViewModel<T> extends InfoBindViewModel<T> {
}
