/*
 * Holds one integer index as LiveData, starting at 0. setIndex uses setValue, so it has to be
 * called on the main thread.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class CounterViewModel extends AndroidViewModel {

    private final MutableLiveData<Integer> index = new MutableLiveData<>();

    public CounterViewModel(Application application) {
        super(application);
        index.setValue(0);
    }

    public LiveData<Integer> getIndex() {
        return this.index;
    }

    public void setIndex(int value) {
        this.index.setValue(value);
    }

}
