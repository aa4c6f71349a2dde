/*
 * Gives static access to observables of the LeftNavSearchViewModel scoped to a FragmentActivity.
 * Each accessor gets the view model through ViewModelProviders, which returns the same instance
 * for the same activity, so callers share the state that the search screen writes.
 */
package app.search;

import android.app.Application;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

public class SearchStateProvider extends AndroidViewModel {

    public SearchStateProvider(Application application) {
        super(application);
    }

    private final MutableLiveData<Integer> statusData = new MutableLiveData<>();
    private final MutableLiveData<Integer> backupStatusData = new MutableLiveData<>();


    /**
     * Each accessor returns the view model's own observable and not a copy, so listeners added to
     * it see every later change.
     */
    public static ObservableBoolean getKeywordEmpty(FragmentActivity activity) {
        LeftNavSearchViewModel searchViewModel = ViewModelProviders.of(activity).get(LeftNavSearchViewModel.class);
        return searchViewModel.keywordEmpty;
    }

    public static ObservableBoolean getSearching(FragmentActivity activity) {
        LeftNavSearchViewModel searchViewModel = ViewModelProviders.of(activity).get(LeftNavSearchViewModel.class);
        return searchViewModel.searching;
    }

    public static ObservableInt getResultStatus(FragmentActivity activity) {
        LeftNavSearchViewModel searchViewModel = ViewModelProviders.of(activity).get(LeftNavSearchViewModel.class);
        return searchViewModel.resultStatus;
    }


}
