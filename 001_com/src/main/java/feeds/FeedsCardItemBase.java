/*
 * Base for card delegates that each hold one JCE record and expose it through PlaybackInfo.
 * Subclasses supply the item lists, video, page type and buttons. Paid state, title pair and first
 * item get fixed defaults here.
 */
package feeds;

import androidx.core.util.Pair;

import com.lanvenex.video.data.jce.baseCommObj.Video;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayerButton;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public abstract class FeedsCardItemBase<T extends JceStruct> implements PlaybackInfo {

    /**
     * This field is set by the constructor and can be replaced through setData. It may be null,
     * which every subclass getter has to handle.
     */
    protected T data;

    protected FeedsCardItemBase(T itemData) {
        setData(itemData);
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public abstract ArrayList<ItemInfo> getItemList();

    /**
     * By default a card is never paid, and it has no title pair or first item unless a subclass
     * overrides these.
     */
    @Override
    public boolean isPaid() {
        return false;
    }

    @Override
    public abstract Video getVideo();

    @Override
    public Pair<CharSequence, CharSequence> getTitlePair() {
        return null;
    }

    @Override
    public ItemInfo getFirstItem() {
        return null;
    }

    @Override
    public abstract int getPageType2();

    public abstract PlayerButton getPgcButton();

    public abstract PlayerButton getPositiveButton();

    public abstract PlayerButton getShareButton();

    @Override
    public abstract ArrayList<ItemInfo> getItems();
}
