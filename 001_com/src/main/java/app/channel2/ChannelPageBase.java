/*
 * Abstract base for one channel page: it keeps the page's identity (pageId, tabId, empty text),
 * its view states, cached cursor items and selected index, and the two listeners through which
 * results leave. Subclasses supply the page type, tab selection, first-page loading and keyed
 * loading; every other hook defaults to doing nothing or to false or 0. fillFromMatch and
 * createItemData help a subclass turn a match list into CursorItems paired one-to-one with
 * CursorState entries, the shape PageDataListener.onDataReady receives.
 */
package app.channel2;

import android.graphics.Rect;

import com.lanvenex.video.data.jce.match.MatchList;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.tencent.qqlivetv.channel.DataAction;
import com.tencent.qqlivetv.channel.datamodel.ChannelPageType;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import app.cursor.CursorItem;
import app.cursor.CursorState;
import app.functional.BiFunction;
import app.response.ErrorResult;
import app.response.ResultBase;
import app.viewstate.ItemViewState;

import java.util.ArrayList;
import java.util.List;

public abstract class ChannelPageBase {
    protected GroupStatusListener groupListener;
    protected String pageId;
    protected String tabId;
    protected String emptyText;
    
    protected List<ItemViewState> items = new ArrayList<>();
    protected boolean loaded = false;
    
    private final String instanceTag;
    
    protected ArrayList<CursorItem> cachedItems = new ArrayList<>();
    
    /**
     * Starts at -1 and is package-private, so only subclasses and same-package code can change it.
     */
    int selectedIndex = -1;

    protected PageDataListener<CursorItem, ResultBase> dataListener;

    protected ChannelPageBase() {
        // Built once from the runtime class name and the identity hash in hex, so it stays fixed
        // for this instance.
        instanceTag = getClass().getName() + "@" + Integer.toHexString(hashCode());
        emptyText = "";
    }

    protected static CursorItem createItemData(ItemInfo itemInfo, int position) {
        final CursorItem itemData = new CursorItem();
        itemData.itemInfo = itemInfo;
        itemData.valid = true;
        itemData.index = position;
        return itemData;
    }

    /**
     * Both output lists are cleared first, so a false return (null or empty match list) leaves
     * them empty. On success they have equal length: an optional title item, then one item per
     * match entry, each tagged with position.
     */
    protected boolean fillFromMatch(int position,
            MatchList matchList,
            List<CursorItem> itemDataList,
            List<CursorState> listCursorState) {
        itemDataList.clear();
        listCursorState.clear();

        if (matchList == null || matchList.vecItemInfo == null || matchList.vecItemInfo.isEmpty()) {
            return false;
        }

        // Only the title goes through createItemData, so it is the only item whose valid flag is
        // set here, and it gets its own state.
        if (matchList.title != null) {
            final CursorState cursorState = new CursorState();
            CursorState.fill(cursorState, true, 1, 1);
            itemDataList.add(createItemData(matchList.title, position));
            itemDataList.get(itemDataList.size() - 1).isTitle = true;
            listCursorState.add(cursorState);
        }

        {
            // One CursorState object is shared by every match item, so changing it through one
            // entry changes it for all.
            final CursorState cursorState = new CursorState();
            CursorState.fill(cursorState, false, 1, 1);
            for (int i = 0; i < matchList.vecItemInfo.size(); i++) {
                final CursorItem data = new CursorItem();
                data.itemInfo = matchList.vecItemInfo.get(i);
                data.index = position;
                itemDataList.add(data);
                listCursorState.add(cursorState);
            }
        }
        return true;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
    
    public List<ItemViewState> getItems() {
        return items;
    }
    
    public final String getInstanceTag() {
        return instanceTag;
    }
    
    public boolean isLoaded() {
        return loaded;
    }
    
    public int getExtraCount() {
        return 0;
    }

    public void setPageInfo(String emptyText, String pageId, String tabId) {
        this.emptyText = emptyText;
        this.pageId = pageId;
        this.tabId = tabId;
    }
    
    public abstract ChannelPageType getPageType();

    public abstract void selectTab(int i);

    /**
     * Defaults report no more data, no preload and invalid items until a subclass overrides them.
     */
    public boolean hasMoreData() {
        return false;
    }
    
    public int getPreloadCount() {
        return 0;
    }
    
    public void onResume() {
    }
    
    public void onPause() {
    }
    
    public void onStart() {
    }
    
    public void onStop() {
    }
    
    public void onReport(ErrorResult result) {
    }

    public boolean needsRefresh() {
        return false;
    }

    public abstract void loadFirstPage();

    public void setGroupListener(GroupStatusListener listener) { 
        groupListener = listener;
    }
     
    public void setDataListener(PageDataListener<CursorItem, ResultBase> listener) { 
        dataListener = listener;
    }

    public boolean isItemValid(int index) {
        return  false;
    }

    public void onItemExposed(int index) {

    }

    public void onItemHidden(int index) {

    }
    
    public interface GroupStatusListener {
        void onGroupDataStatusChange(int groupPosition, int newStatus, TVRespErrorData error);
    }
    
    /**
     * onDataReady carries the main action and data, an extra action with per-item states,
     * page-level extra data and a function from a Rect and an Integer to a CursorState.
     */
    public interface PageDataListener<Data, ExtraData> {

        void onDataReady(DataAction action, List<Data> data,
                DataAction extraAction, List<CursorState> states,
                ExtraData extraData, BiFunction<Rect, Integer, CursorState> binary);
    }

    public abstract void loadData(String key, boolean onlyLocal);
}
