/*
 * Detaches a view model from its view and item data by setting both to null, leaving only its
 * logic.
 */
package com.tencent.qqlivetv.arch.viewmodels;

public class ViewModelUnbinder {

    /**
     * 接触ViewModel与view以及data的绑定，使ViewModel不再持有view,data的所有关系，仅保留ViewModel的纯代码逻辑
     *
     * @param itemViewModel viewModel
     */
    public static void unbind(ItemViewModel<?> itemViewModel) {
        itemViewModel.attachView(null);
        itemViewModel.setItemInfo(null);
    }
}
