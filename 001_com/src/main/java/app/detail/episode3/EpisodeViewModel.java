/*
 * Keeps at most one DetailEpisodeUnitRootModel and passes its state and panel LiveData on through
 * two MediatorLiveData objects, so observers keep the same LiveData across unit switches. loadUnit
 * creates a unit, switchUnit detaches and releases the previous one, and onCleared releases the
 * last.
 */
package app.detail.episode3;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.lanvenex.video.data.jce.tvVideoSuper.VideoListPanel;
import com.tencent.qqlivetv.detail.episode.data.DetailEpisodeFragmentDataWrapper;

import app.listdata.ListData2;

public class EpisodeViewModel extends AndroidViewModel {

    private final MediatorLiveData<ListData2> stateLiveData = new MediatorLiveData<>();
    private DetailEpisodeUnitRootModel unitModel = null;
    private MediatorLiveData<VideoListPanel> panelLiveData = new MediatorLiveData<>();

    public EpisodeViewModel(Application application) {
        super(application);
    }

    /**
     * Sources are removed before release, so the old unit can no longer push values. The new-unit
     * branch uses setValue, which LiveData allows only on the main thread; the null branch posts.
     */
    private void switchUnit(DetailEpisodeUnitRootModel newUnit) {
        if (unitModel != null) {
            stateLiveData.removeSource(unitModel.getStateLiveData());
            panelLiveData.removeSource(unitModel.getPanelLiveData());
            unitModel.release();
        }
        unitModel = newUnit;
        if (newUnit != null) {
            // Sets EMPTY and a null panel, so observers drop the previous unit's data.
            stateLiveData.setValue(ListData2.EMPTY);
            stateLiveData.addSource(newUnit.getStateLiveData(), stateLiveData::setValue);
            panelLiveData.setValue(null);
            panelLiveData.addSource(newUnit.getPanelLiveData(), panelLiveData::setValue);
        } else {
            stateLiveData.postValue(ListData2.EMPTY);
            panelLiveData.postValue(null);
        }
    }

    @Override
    protected void onCleared() {
        switchUnit(null);
        super.onCleared();
    }

    public void refresh() {
        // Does nothing until loadUnit has run.
        if (unitModel == null) return;
        unitModel.reload();
    }

    public LiveData<ListData2> getStateLiveData() {
        return stateLiveData;
    }

    public ListData2 getState() {
        // Gives the unit's loading-only starting state, not its current one, or EMPTY without a
        // unit.
        if (unitModel != null) {
            return unitModel.createState();
        }
        return ListData2.EMPTY;
    }

    public MediatorLiveData<VideoListPanel> getPanelLiveData() {
        return panelLiveData;
    }

    /**
     * tabName becomes the unit's id, which it uses for the VideoListDataSyncHelper lookup.
     */
    public void loadUnit(String tabName, DetailEpisodeFragmentDataWrapper arg) {
        switchUnit(new DetailEpisodeUnitRootModel(tabName, arg));
    }
}
