package com.tencent.qqlivetv.arch.viewmodels;

/**
 * Base of the view models that show a grid's items as a list; the grid is parsed and bound as in
 * {@link BaseGridViewModel}.
 */
public abstract class BaseListViewModel2 extends BaseGridViewModel {
}
