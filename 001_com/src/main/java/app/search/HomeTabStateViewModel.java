/*
 * Maps tab index, switch and selection observables onto one integer code in tabState, which
 * getTabState exposes read-only. bindTabState attaches a property-change callback to each
 * observable. Selection set to true gives 0, switch on or off gives 2 or 1, and index 0, 1, or 2
 * and 3 gives 1, -1 or -2. The three sources overwrite one another, so the most recent change
 * wins.
 */
package app.search;

import android.app.Application;

import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class HomeTabStateViewModel extends AndroidViewModel {

    public HomeTabStateViewModel(Application application) {
        super(application);
    }

    public final MutableLiveData<Integer> tabState = new MutableLiveData<>();

    public LiveData<Integer> getTabState() {
        return tabState;
    }

    /**
     * Each callback is registered for the lifetime of the observables passed in, and none is ever
     * detached.
     */
    public void bindTabState(ObservableInt indexState,
                             ObservableBoolean switchState, ObservableBoolean selectedState) {
        selectedState.addOnPropertyChangedCallback(
                new Observable.OnPropertyChangedCallback() {
                    @Override
                    public void onPropertyChanged(Observable sender, int propertyId) {
                        // Turning selection off posts nothing.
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

        indexState.addOnPropertyChangedCallback(
                new Observable.OnPropertyChangedCallback() {
                    @Override
                    public void onPropertyChanged(Observable sender, int propertyId) {
                        // For example, index 3 posts -2 and index 5 posts nothing. Because
                        // postValue is asynchronous, a quick 0 then 1 can reach observers as 1
                        // alone.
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
