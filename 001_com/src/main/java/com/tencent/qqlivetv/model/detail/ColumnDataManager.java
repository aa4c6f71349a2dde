/*
 * Holds one VarietyModel per column id in a lazily built concurrent map inside a lazily built
 * singleton. Serialized VarietyDataList bytes arrive through saveVarietyDataListFromJni and are
 * decoded on a thread pool. Each decoded list either creates the column's model or is merged into
 * the existing one. requestMore and getOrCreateModel create an empty model for an unknown column
 * id and then use whichever model ends up in the map. Entries are only added in this class, never
 * removed.
 */
package com.tencent.qqlivetv.model.detail;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.thread.ThreadPoolUtils;
import com.tencent.qqlive.core.model.jce.BaseCommObj.VarietyDataList;
import com.tencent.qqlivetv.model.provider.convertor.JceCommonConvertor;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 可以请求并管理多个节目单的数据；
 * 每个节目单对应一个{@link VarietyModel}，收到数据后交由它进行merge操作
 */
public final class ColumnDataManager {
    private static final String TAG = "ColumnDataManager";
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ColumnDataManager sInstance = null;

    @Nullable
    private volatile ConcurrentMap<String, VarietyModel> mColumnsData = null;

    public static ColumnDataManager getInstance() {
        if (sInstance == null) {
            synchronized (ColumnDataManager.class) {
                if (sInstance == null) {
                    sInstance = new ColumnDataManager();
                }
            }
        }
        return sInstance;
    }

    private ColumnDataManager() {
    }

    public static void saveVarietyDataListFromJni(final byte[] data) {
        TVCommonLog.d(TAG, "saveVarietyDataListFromJni() called with: data.length = [" + (data == null ? null : data.length) + "]");
        // Decoding runs off the caller's thread; a parse exception or a null result is logged and
        // the data is dropped.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                VarietyDataList varietyDataList;
                try {
                    varietyDataList = new JceCommonConvertor<VarietyDataList>(VarietyDataList.class).convertBytes2JceStruct(data);
                } catch (Exception e) {
                    TVCommonLog.e(TAG, e);
                    return;
                }
                if (varietyDataList != null) {
                    ColumnDataManager.getInstance().saveVarietyDataList(varietyDataList);
                } else {
                    TVCommonLog.w(TAG, "run: fail to parse VarietyDataList");
                }
            }
        });
    }

    private void saveVarietyDataList(@NonNull VarietyDataList varietyDataList) {
        String columnId = varietyDataList.columnId;
        final String curCid = varietyDataList.curCid;
        // Lists missing either the column id or curCid are dropped without a log.
        if (TextUtils.isEmpty(columnId) || TextUtils.isEmpty(curCid)) {
            return;
        }
        VarietyModel varietyModel = getAllColumnsData().get(columnId);
        if (varietyModel == null) {
            varietyModel = new VarietyModel(varietyDataList);
            // putIfAbsent settles races: if another thread stored a model first, the one just
            // built is discarded and the data is merged into the stored one instead, while a model
            // that was built from this list needs no merge.
            VarietyModel old = getAllColumnsData().putIfAbsent(columnId, varietyModel);
            if (old != null) {
                varietyModel = getAllColumnsData().get(columnId);
                if (varietyModel != null) {
                    varietyModel.merge(varietyDataList);
                }
            }
        } else {
            varietyModel.merge(varietyDataList);
        }
    }

    /**
     * Package-private entry that makes sure the column has a model, then passes the position on to
     * VarietyModel.requestMore.
     */
    void requestMore(@NonNull String columnId, @IntRange(from = 0) int position) {
        VarietyModel varietyModel = getAllColumnsData().get(columnId);
        if (varietyModel == null) {
            varietyModel = new VarietyModel(columnId);
            VarietyModel old = getAllColumnsData().putIfAbsent(columnId, varietyModel);
            if (old != null) {
                varietyModel = getAllColumnsData().get(columnId);
            }
        }
        if (varietyModel != null) {
            varietyModel.requestMore(position);
        }
    }

    @Nullable
    public VarietyModel getModel(String columnId) {
        return getAllColumnsData().get(columnId);
    }

    @NonNull
    public VarietyModel getOrCreateModel(String columnId) {
        VarietyModel varietyModel = getAllColumnsData().get(columnId);
        if (varietyModel == null) {
            varietyModel = new VarietyModel(columnId);
            // Falls back to the model another thread inserted between the get and putIfAbsent, so
            // every caller for a column id shares one instance.
            VarietyModel old = getAllColumnsData().putIfAbsent(columnId, varietyModel);
            if (old != null) {
                varietyModel = getAllColumnsData().get(columnId);
            }
        }
        return varietyModel;
    }

    @NonNull
    private ConcurrentMap<String, VarietyModel> getAllColumnsData() {
        // Double-checked creation under the instance lock; the field is volatile so other threads
        // see the finished map.
        if (mColumnsData == null) {
            synchronized (this) {
                if (mColumnsData == null) {
                    mColumnsData = new ConcurrentHashMap<>();
                }
            }
        }
        return mColumnsData;
    }
}
