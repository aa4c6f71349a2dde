/*
 * Activity-scoped ViewModel holding a single intervene ptag string, empty by default. PTagManager
 * reads and writes it per ViewModelStoreOwner, so the value lasts as long as that owner's
 * ViewModelStore.
 */
package com.tencent.qqlivetv.model.vip;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

/**
 *Function: ptag干预ViewModel
 */

public class PTagInterveneViewModel extends AndroidViewModel {

    private String mIntervenePTag = "";

    public PTagInterveneViewModel(Application application) {
        super(application);
    }
    
    public String getIntervenePTag() {
        return mIntervenePTag;
    }

    public void setIntervenePTag(String pTag) {
        mIntervenePTag = pTag;
    }
}
