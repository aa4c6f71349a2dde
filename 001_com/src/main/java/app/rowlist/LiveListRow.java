package app.rowlist;

import app.data.DataNode;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.tencent.qqlivetv.detail.vm.VersionedLiveData;

public class LiveListRow extends ListRow {
    /**
     * postItem goes through postValue and may be called from any thread, while setItem and
     * setLabel write plain fields with no synchronization.
     */
    final VersionedLiveData<ItemInfo> liveItem = new VersionedLiveData<>();
    String label = null;
    ItemInfo item = null;

    /**
     * Layout and focus options set by ActionItemPresenter (design px for the sizes). GridRowPresenter
     * does not read them yet.
     */
    public int itemWidth = 0;
    public int itemHeight = 0;
    public boolean scrollEnabled = false;
    public boolean keepFocus = false;
    public boolean loopFocus = false;

    public LiveListRow(DataNode node) {
        super(node);
    }

    public final void postItem(ItemInfo liveItem) {
        this.liveItem.postValue(liveItem);
    }

    public final void setItem(ItemInfo item) {
        this.item = item;
    }

    public final void setLabel(String label) {
        this.label = label;
    }
}
