/*
 * Turns a data-binding change notification into a typed callback. When an ObservableField reports
 * a change, its current value is read, checked against the class given at construction and passed
 * on.
 */
package com.lanvenex.video.util.value;

import androidx.databinding.Observable;
import androidx.databinding.ObservableField;

import com.lanvenex.utils.log.TVCommonLog;

public class ValueObserver<T> extends Observable.OnPropertyChangedCallback {

    public interface Callback<T> {
        void onValueChanged(T value);
    }

    private final Class<T> mType;
    private final Callback<T> mCallback;

    public ValueObserver(Class<T> type, Callback<T> callback) {
        mType = type;
        mCallback = callback;
    }

    @Override
    public void onPropertyChanged(Observable sender, int property) {
        // The property id is ignored; senders other than ObservableField are logged and dropped
        // without calling back.
        if (!(sender instanceof ObservableField)) {
            TVCommonLog.e("ValueObserver", "unsupported sender " + sender);
            return;
        }
        ObservableField field = (ObservableField) sender;
        Object value = field.get();
        // Null is forwarded as is, since it would fail the type check below.
        if (value == null) {
            mCallback.onValueChanged(null);
            return;
        }
        // isInstance is false for every value when mType is a primitive class such as int.class,
        // so a wrapper like Integer.class is needed. Values of the wrong type are logged and
        // dropped.
        if (!mType.isInstance(value)) {
            TVCommonLog.e("ValueObserver", "unexpected value type " + value.getClass());
            return;
        }
        mCallback.onValueChanged(mType.cast(value));
    }
}
