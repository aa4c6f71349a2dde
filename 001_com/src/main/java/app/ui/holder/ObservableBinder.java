/*
 * Keeps a property listener on one BaseObservable at a time and forwards each change to the
 * callback given at construction. bindData moves the listener from the old object to the new one
 * through the view model. It then calls notifyChange on the new object so its current value is
 * reported.
 */
package app.ui.holder;

import androidx.databinding.BaseObservable;
import androidx.databinding.Observable;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.uikit.BaseViewModel;

/**
 * 针对 {@link Observable} 数据封装的回调接口
 * 回调方可从dataBinding获取实时的数据进行绑定操作 {@link #callbackBinder}
 */

public final class ObservableBinder<Data extends BaseObservable> {

    //数据对象
    private Data data;

    private final Observable.OnPropertyChangedCallback propertyListener = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int fieldId) {
            // A source that is not a BaseObservable throws only when debug logging is on;
            // otherwise the event is ignored.
            final BindingCallback<Data> binding = callbackBinder;
            if (binding != null) {
                if(observable instanceof BaseObservable){
                    binding.onValueChanged((Data) observable, fieldId);
                } else if (TVCommonLog.isDebug()) {
                    throw new RuntimeException("only support BaseObservable Object");
                }
            }
        }
    };
    public final BindingCallback<Data> callbackBinder;

    public ObservableBinder(BindingCallback<Data> callbackBinder) {
        this.callbackBinder = callbackBinder;
    }

    public void bindData(BaseViewModel<?> vm, Data newData) {
        // Rebinding the same object does nothing, and passing null only removes the old listener.
        // Removal goes through the view model passed on this call, not the one the listener was
        // added through.
        if (data != newData) {
            //移除老数据的监听
            if (data != null) {
                vm.removeDataBindingListener(data, propertyListener);
            }
            //设置新的数据
            data = newData;
            if (data != null) {
                vm.addLifecycleListener(data, propertyListener);
                //手动触发首次刷新
                data.notifyChange();
            }
        }
    }


}
