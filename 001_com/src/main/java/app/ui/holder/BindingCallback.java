/*
 * Receives the observable whose property changed, together with the id of that property.
 */
package app.ui.holder;

import androidx.databinding.BaseObservable;

/**
 * 属性数值改变的回调
 *
 */
public interface BindingCallback<MetaData extends BaseObservable> {

    void onValueChanged(MetaData field, int fieldId);
}
