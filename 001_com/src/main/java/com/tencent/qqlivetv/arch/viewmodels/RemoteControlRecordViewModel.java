/*
 * Android view model that keeps a selected index in LiveData, set to 0 in the constructor so it
 * has a value before anyone observes it.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.app.Application;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

public class RemoteControlRecordViewModel extends AndroidViewModel {

    private final MutableLiveData<Integer> selectedIndex = new MutableLiveData<>();

    public RemoteControlRecordViewModel(Application application) {
        super(application);

        selectedIndex.setValue(0);
    }
}
