package app.rowlist;

import app.data.DataKey;

import app.data.DataNode;

import com.tencent.qqlivetv.detail.vm.VersionedLiveData;

import app.paging.PagedList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class Row {

    /**
     * Fetched from the repository once, on first use.
     */
    private DataKey cachedInfo = null;
    /**
     * -1 means the cache time has not been computed yet.
     */
    private long cacheTime = -1;

    final VersionedLiveData<List<RowItem>> rowsData = new VersionedLiveData<>();

    // The list most recently handed to postRows, read by addItem before the post is dispatched.
    private List<RowItem> postedRows = null;

    public int paddingTop = 90;
    public int paddingBottom = 90;

    public int marginStart = 0;
    public int marginEnd = 0;

    /**
     * Row height in design pixels; -2 (wrap content) until a line sets it.
     */
    public int height = -2;

    public int selectedIndex = -2;
    public int spanCount = 2;

    //选中的位置（横向滑动）
    public final VersionedLiveData<Integer> selectedPositionData = new VersionedLiveData<>();

    public boolean trackSelection = false;

    public boolean autoRefresh = false;
    public boolean useFocusPriority = false;

    public boolean enabled = false;

    @Deprecated
    public String pageTitle = "";
    @Deprecated
    private boolean legacyFlag = false;

    public boolean selectable = false;

    /**
     * Display style of the row for this update; 24 marks the first row of a new group (set by the
     * page model after reset()). 0 is the plain row.
     */
    public int style = 0;

    /**
     * Read by HorizontalRowHolder for its grid's preload builder: when on, the row's items are
     * bound without the RecyclerPreloader (see PreloadUtils.PreloadBuilder.setStartPreload).
     */
    public boolean startPreload = false;

    // Read by RowViewHolder: grid mode follows focus, view info follows the selected position.
    public boolean gridEnabled = false;
    public boolean viewInfoEnabled = false;
    /**
     * Focus anchor read by RowViewHolder (0 top, 1 bottom, 3/4 past the margins, 5 centre shifted);
     * -1, unset, centres the row.
     */
    public int focusOffsetType = -1;

    // Set by the line models that build the row.
    public String key;
    public String lineId;
    public int lineType;
    public String context;
    public int spacing;
    public boolean clipChildren;

    public final DataNode repository;

    private Map<String, String> reportParams = null;
    private Map<String, String> extraParams = null;

    protected Row(DataNode dataNode) {
        this.repository = dataNode;
    }

    private DataKey getInfo() {
        if (cachedInfo == null) {
            cachedInfo = this.repository.getKey();
        }

        return cachedInfo;
    }

    private synchronized void postRows(List<RowItem> rows) {
        postedRows = rows;
        rowsData.postValue(rows);
    }

    /**
     * The name of the group node holding this row's data; rows of one group share it. Null when
     * the data node has no parent.
     */
    public String getGroupId() {
        DataNode parent = repository.getParent();
        return parent == null ? null : parent.getName();
    }

    /**
     * Clears the values set for one update (the style) before the page model sets them again.
     */
    public void reset() {
        style = 0;
    }

    public String getInfoText() {
        return getInfo().toString();
    }

    @Deprecated
    public String getPageTitle() {
        return pageTitle;
    }

    public String getExtra(String key) {
        if (extraParams != null && extraParams.containsKey(key))
            return extraParams.get(key);
        return null;
    }

    @Deprecated
    public String getTitleText() {
        return pageTitle;
    }

    public List<RowItem> getRows() {
        return rowsData.getValue();
    }

    public long getCacheTime() {
        if (cacheTime == -1)
            cacheTime = getInfo().getKeyHash();
        // A hash of -1 is stored as 0, so this method never returns -1 and never computes the
        // value twice.
        if (cacheTime == -1) cacheTime = 0;
        return cacheTime;
    }

    @Deprecated
    public boolean isLegacyFlag() {
        return legacyFlag;
    }

    public void selectPosition(int position) {
        // The value is stored only when trackSelection is set. The repository event is always
        // posted.
        if (trackSelection)
            selectedPositionData.setValue(position);
        repository.postEvent(position);
    }

    public void setSelectedIndex(int index) {
        repository.postEventArg(index);
    }

    public void setPagedRows(PagedList<RowItem> pagedRows) {
        // A PagedList is posted as given, not copied.
        postRows(pagedRows);
    }

    public void setRowList(ArrayList<RowItem> rows) {
        // Shallow copy in an unmodifiable wrapper, so later changes to the caller's list do not
        // reach observers. Null is posted as null.
        postRows(rows == null ? null : Collections.unmodifiableList((ArrayList<RowItem>)rows.clone()));
    }

    public void setRows(List<RowItem> rows) {
        // A PagedList keeps its identity. Other lists are copied once.
        if (rows instanceof PagedList)
            setPagedRows((PagedList<RowItem>)rows);
        else if (rows instanceof ArrayList)
            postRows(Collections.unmodifiableList((ArrayList<RowItem>)((ArrayList<RowItem>)rows).clone()));
        else
            postRows(rows == null ? null : Collections.unmodifiableList(new ArrayList<RowItem>(rows)));
    }

    /**
     * Appends one item after the current rows; the posted list is a new copy.
     */
    public synchronized void addItem(RowItem rowItem) {
        List<RowItem> current = postedRows;
        ArrayList<RowItem> rows = current == null ? new ArrayList<>() : new ArrayList<>(current);
        rows.add(rowItem);
        postRows(Collections.unmodifiableList(rows));
    }

    public void setSingleRow(RowItem rowItem) {
        setRows(Collections.singletonList(rowItem));
    }

    public void setRowArray(RowItem... items) {
        // The wrapper is not an ArrayList, so setRows copies it. Later writes to the array are
        // therefore not seen.
        setRows(Collections.unmodifiableList(Arrays.asList(items)));
    }

    public void setExtras(Map<String, String> extras) {
        extraParams = extras;
    }

    @Deprecated
    public void setLegacyFlag(boolean legacy) {
        legacyFlag = legacy;
    }

}
