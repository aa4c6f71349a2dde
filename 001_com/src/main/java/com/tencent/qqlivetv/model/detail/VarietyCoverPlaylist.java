/*
 * Exposes a variety column's items as a playlist backed by the shared paged VarietyModel for that
 * column id. The constructor gets the model from ColumnDataManager and either asks for data or
 * copies the items already loaded, and every update reported to mCallback replaces the list via
 * setList.
 */
package com.tencent.qqlivetv.model.detail;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.core.model.VarietyItem;

import java.util.List;

/**
 * 综艺栏目播放列表
 */
public class VarietyCoverPlaylist extends ArrayPlaylist<VarietyItem> {
    private static final String TAG = "VarietyCoverPlaylist";

    @NonNull
    private final String mColumnId;
    @NonNull
    private final VarietyModel mModel;

    private final PageModel.Callback mCallback = new PageModel.Callback() {
        @Override
        public void onUpdate() {
            VarietyCoverPlaylist.this.update();
        }
    };

    private VarietyCoverPlaylist(@NonNull String columnId) {
        mColumnId = columnId;
        mModel = ColumnDataManager.getInstance().getOrCreateModel(columnId);
        List<VarietyItem> items = mModel.getItems();
        if (items.isEmpty()) {
            // With no items yet, visiting position 0 asks the model for data from the start; the
            // list fills later when mCallback reports an update.
            visit(0);
        } else {
            update();
        }
    }

    @Override
    public @NonNull
    String getId() {
        return mColumnId;
    }

    @Override
    public void visit(int position) {
        mModel.safeRequestMore(position, mCallback);
    }

    @Override
    public void visitByCompletePosition(int position) {
        // Maps an absolute item position to a page index; for example, position 25 with page size
        // 10 requests page 2.
        int page = position / mModel.getPageSize();
        mModel.fireRequest(page, mCallback);
    }

    private void update() {
        TVCommonLog.d(TAG, "update() called");
        setList(mModel.getItems());
    }

    public static @Nullable
    VarietyCoverPlaylist create(@Nullable String columnId) {
        return TextUtils.isEmpty(columnId) ? null : new VarietyCoverPlaylist(columnId);
    }
}
