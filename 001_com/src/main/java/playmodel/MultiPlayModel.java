/*
 * Tracks several play models by id and chooses one as current, ordered by play state and then by
 * most recent activity. Each added model gets a PlayStateObserver whose changes arrive in
 * onPlayStateChanged, which re-adds that model's record with a new ticket. Records stay sorted
 * under a static lock so that the head is the preferred model. After each change, refreshCurrent
 * posts the head as the current model and posts the ids of all other records. Models also sit in a
 * concurrent map that callers read through an unmodifiable view.
 */
package playmodel;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.tencent.qqlivetv.windowplayer.base.BasePlayModel;
import com.tencent.qqlivetv.windowplayer.base.PlayState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 多任务播放管理
 */
public class MultiPlayModel extends PlayStateModel implements PlayStateListener {
    /**
     * Static, so every instance shares one lock around its record list.
     */
    private static final Object lock = new Object();
    private BasePlayModel currentModel = null;
    private final MutableLiveData<BasePlayModel> currentModelLive = new MutableLiveData<>();
    private final MutableLiveData<List<String>> modelIdsLive = new MutableLiveData<>();
    private final Map<String, BasePlayModel> modelsById = new ConcurrentHashMap<>();
    /**
     * Sorted by RecordComparator with the preferred model first, and it holds one record per id
     * and model pair because addRecords removes a matching record before adding.
     */
    private final LinkedList<PlayModelRecord> records = new LinkedList<>();
    private final RecordComparator recordComparator = new RecordComparator();
    private final Map<BasePlayModel, PlayStateObserver> recordsByModel = new ConcurrentHashMap<>();
    private final Map<String, BasePlayModel> unmodifiableModels  = Collections.unmodifiableMap(modelsById);
    private ModelAddedListener modelAddedListener = null;

    private void addRecords(List<PlayModelRecord> records) {
        synchronized (lock) {
            for (PlayModelRecord record : records) {
                if (record == null) {
                    continue;
                }
                // Removing the old record keeps one record per pair, and the new record's fresh
                // ticket makes it the most recent.
                removeRecord(this.records, record);
                this.records.add(record);
            }
            Collections.sort(this.records, recordComparator);
        }
    }

    private void addRecord(PlayModelRecord record) {
        addRecords(Collections.singletonList(record));
    }

    private void addRecordsByIds(List<String> modelIds) {
        List<PlayModelRecord> records = new ArrayList<>();
        for (String id : modelIds) {
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            // The model is null if the id was never added; such an id gets no record.
            BasePlayModel model = modelsById.get(id);
            if (model == null) {
                continue;
            }
            records.add(PlayModelRecord.create(id, model));
        }
        addRecords(records);
    }

    private void notifyModelAdded(BasePlayModel model) {
        ModelAddedListener listener = modelAddedListener;
        if (listener != null) {
            listener.onModelAdded(model);
        }
    }

    private void updateModelIdsLive() {
        List<String> ids = new ArrayList<>();
        synchronized (lock) {
            BasePlayModel currentModel = this.currentModel;
            for (PlayModelRecord record : records) {
                if (record == null) {
                    continue;
                }
                // The current model is left out, so the list names only the models waiting behind
                // it.
                if (record.model != currentModel) {
                    ids.add(record.modelId);
                }
            }
        }
        // postValue allows calls off the main thread; several posts made before the main thread
        // runs deliver only the last list.
        modelIdsLive.postValue(ids);
    }

    private void refreshCurrent() {
        updateCurrentModel();
        updateModelIdsLive();
    }

    private void removeRecord(List<PlayModelRecord> records, PlayModelRecord record) {
        if (records == null || records.isEmpty() || record == null) {
            return;
        }
        for (Iterator<PlayModelRecord> iterator = records.iterator(); iterator.hasNext(); ) {
            PlayModelRecord item = iterator.next();
            // Stops at the first match, and a match needs both an equal id and the same model
            // instance.
            if (record.matches(item)) {
                iterator.remove();
                break;
            }
        }
    }

    private void updateCurrentModel() {
        synchronized (lock) {
            if (records.isEmpty()) {
                setCurrentModel(null);
            } else {
                // The head of the sorted list wins: the earliest-declared play state, then the
                // largest ticket.
                PlayModelRecord firstRecord = records.getFirst();
                BasePlayModel currentModel = firstRecord.model;
                setCurrentModel(currentModel);
            }
        }
    }

    /**
     * Synchronizes on this instance rather than the static lock; the caller here already holds the
     * lock.
     */
    private synchronized void setCurrentModel(BasePlayModel model) {
        this.currentModel = model;
        currentModelLive.postValue(model);
    }

    @Override
    public void onPlayStateChanged(String id, BasePlayModel model, PlayState state) {
        // Any state change, including a change to stop, gives the model's record a new ticket and
        // re-sorts the list.
        PlayModelRecord current = PlayModelRecord.create(id, model);
        addRecord(current);
        refreshCurrent();
    }

    public void addModel(@Nullable BasePlayModel model) {
        if (model == null) {
            return;
        }
        String id = model.getTag();
        addModelWithId(id, model);
    }

    public void addModelWithId(String id, BasePlayModel model) {
        if (TextUtils.isEmpty(id) || model == null) {
            return;
        }
        // observeForever delivers an already set play state immediately, which runs
        // onPlayStateChanged before the map entries below exist.
        PlayStateObserver observer = PlayStateObserver.createAndObserve(id, model, this);
        recordsByModel.put(model, observer);
        modelsById.put(id, model);

        // Adds the record even when the model's play state has no value yet.
        PlayModelRecord current = PlayModelRecord.create(id, model);
        addRecord(current);
        refreshCurrent();
        notifyModelAdded(model);
    }

    @Override
    protected String getLogTag() {
        return "MultiPlayModel";
    }

    @Nullable
    public BasePlayModel getCurrentModel() {
        return currentModel;
    }

    public LiveData<BasePlayModel> getCurrentModelLiveData() {
        return currentModelLive;
    }

    public BasePlayModel getModelById(String moduleId) {
        if (TextUtils.isEmpty(moduleId)) {
            return null;
        }
        return modelsById.get(moduleId);
    }

    public LiveData<List<String>> getModelIdsLiveData() {
        return modelIdsLive;
    }

    public Map<String, BasePlayModel> getModels() {
        return unmodifiableModels;
    }

    /**
     * 设置模块添加事件监听回调接口，监听模块的添加
     * @param modelAddedListener {@link ModelAddedListener}.
     */
    public void setModelAddedListener(ModelAddedListener modelAddedListener) {
        this.modelAddedListener = modelAddedListener;
    }

    /**
     * 设置id列表，告诉多任务管理器有哪些任务在执行，这些id是现成Model的tag
     * @param modelIds model id list
     */
    public void setModelIds(List<String> modelIds) {
        // Ids without a registered model are skipped; known ids get fresh tickets, so they sort
        // ahead of older records with the same state.
        addRecordsByIds(modelIds);
        refreshCurrent();
        updateModelIdsLive();
    }

    public interface ModelAddedListener {
        void onModelAdded(BasePlayModel model);
    }

    static class PlayModelRecord {
        final String modelId;
        final BasePlayModel model;
        long ticket;
        /**
         * Shared by all records; incrementAndGet gives strictly increasing tickets starting at 1,
         * even across threads.
         */
        static AtomicLong ticketCounter = new AtomicLong(0);

        PlayModelRecord(String mId, BasePlayModel mModel, long ticket) {
            this.modelId = mId;
            this.model = mModel;
            this.ticket = ticket;
        }

        public static PlayModelRecord create(String modelId, BasePlayModel model) {
            return new PlayModelRecord(modelId, model, nextTicket());
        }
        private static long nextTicket() {
            return ticketCounter.incrementAndGet();
        }

        public boolean matches(PlayModelRecord other) {
            if (other == null) {
                return false;
            }
            // The ticket is ignored, so an older and a newer record for the same id and model
            // match each other.
            return TextUtils.equals(modelId, other.modelId)
                    && other.model == this.model;
        }

        @Override
        public String toString() {
            return "PlayModelRecord{" +
                    "mId='" + modelId + '\'' +
                    ", mModel=" + model +
                    ", mTicket=" + ticket +
                    '}';
        }
    }

    static class RecordComparator implements Comparator<PlayModelRecord> {
        private int compareRecords(PlayModelRecord lhs, PlayModelRecord rhs) {
            if (lhs == rhs) {
                return 0;
            }
            PlayStateModel model1 = lhs.model;
            PlayStateModel model2 = rhs.model;
            int priority = model1.getPlayState().compareTo(model2.getPlayState());
            if (priority != 0) {
                return priority > 0 ? -1 : 1;
            }
            // ticket 越大，时间越近
            long ticketDiff = lhs.ticket - rhs.ticket;
            if (ticketDiff > 0) {
                return 1;
            } else if (ticketDiff < 0) {
                return -1;
            } else {
                return 0;
            }
        }

        @Override
        public int compare(PlayModelRecord o1, PlayModelRecord o2) {
            // Swapping the arguments puts the PlayState declared earlier first. Example: o1 at
            // ordinal 0 and o2 at ordinal 1 give priority 1 inside, which returns -1, so o1 leads.
            return compareRecords(o2, o1);
        }
    }
}
