package com.tencent.qqlivetv.arch.viewmodels;

/**
 * View model of a card: its data of type T is parsed from the grid, item or view info the list
 * hands over, as in {@link GenericGridViewModel}, and bound through onUpdateUI.
 */
public abstract class BaseCardViewModel<T> extends GenericGridViewModel<T> {
}
