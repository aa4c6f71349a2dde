/*
 * Turns three data-binding observables into one integer tab state held in tabState, which screens
 * read through getTabState. bindTabState registers one property callback on each observable, and
 * each callback posts a code: 0 when selectedState becomes true, 2 or 1 for switchState true or
 * false, and 1, -1 or -2 for index 0, 1, or 2 and 3. All three callbacks write the same LiveData,
 * so whichever observable changed last decides the value.
 */
package app.search;

import android.app.Application;

import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class CacheEntry extends AndroidViewModel {
    public CacheEntry(Application application) {
        super(application);
    }


    public final MutableLiveData<Integer> tabState = new MutableLiveData<>();
    private final MutableLiveData<Integer> backupTabState = new MutableLiveData<>();

    public LiveData<Integer> getTabState() {
        return tabState;
    }

    /**
     * The callbacks are added on every call and never removed here, so binding twice makes each
     * change post twice. Nothing is posted until one of the observables changes.
     */
    public void bindTabState(ObservableInt indexState,
                             ObservableBoolean switchState, ObservableBoolean selectedState) {
        selectedState.addOnPropertyChangedCallback(
                new Observable.OnPropertyChangedCallback() {
                    @Override
                    public void onPropertyChanged(Observable sender, int propertyId) {
                        // Only a change to true posts 0; clearing selectedState leaves the current
                        // tab state as it is.
                        if (selectedState.get()) {
                            tabState.postValue(0);
                        }
                    }
                });

        switchState.addOnPropertyChangedCallback(
                new Observable.OnPropertyChangedCallback() {
                    @Override
                    public void onPropertyChanged(Observable sender, int propertyId) {
                        if (switchState.get()) {
                            tabState.postValue(2);
                        } else {
                            tabState.postValue(1);
                        }
                    }
                });

        // Indexes outside 0 to 3 post nothing, so tabState keeps its previous code. postValue
        // delivers on the main thread, and when several posts land before delivery only the last
        // one is seen.
        indexState.addOnPropertyChangedCallback(
                new Observable.OnPropertyChangedCallback() {
                    @Override
                    public void onPropertyChanged(Observable sender, int propertyId) {
                        int index = indexState.get();
                        if (index == 0) {
                            tabState.postValue(1);
                        } else if (index == 1) {
                            tabState.postValue(-1);

                        } else if (index == 2 || index == 3) {
                            tabState.postValue(-2);
                        }

                    }
                });

    }
}
