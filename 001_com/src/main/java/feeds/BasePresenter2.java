/*
 * Base class for feed card view models that forwards every data query to a per-card delegate,
 * which the subclass creates from the card's data on the first bind. Until that first bind, the
 * getters return null, 0, an empty string or false.
 */
package feeds;

import androidx.core.util.Pair;

import com.lanvenex.video.data.jce.baseCommObj.Video;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayerButton;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public abstract class BasePresenter2<T extends JceStruct> extends BaseFeedsCardViewModel<T> {

    protected FeedsCardItemBase<T> delegate = null;

    @Override
    public ArrayList<ItemInfo> getItemList() {
        return delegate == null ? null : delegate.getItemList();
    }

    @Override
    protected void bindData(T object) {
        // autoFocus is true only on the first bind, when a new delegate is created. Later binds
        // reuse the delegate through setData.
        autoFocus = (delegate == null);

        if (delegate == null) {
            delegate = createDelegate(object);
        } else {
            delegate.setData(object);
        }

        // Set after the delegate is created or updated, so it equals the delegate's item count;
        // for example, 5 items give focusPosition 5.
        focusPosition = getCount();
    }

    @Override
    public String getActionUrl() {
        return delegate == null ? "" : delegate.getActionUrl();
    }

    @Override
    public ArrayList<ItemInfo> getSecondaryItems() {
        return delegate == null ? null : delegate.getSecondaryItems();
    }

    @Override
    public boolean isPaid() {
        return delegate != null && delegate.isPaid();
    }

    @Override
    public Video getVideo() {
        return delegate == null ? null : delegate.getVideo();
    }

    @Override
    public ItemInfo getFirstItem() {
        return delegate == null ? null : delegate.getFirstItem();
    }

    public T getData() {
        return delegate == null ? null : delegate.getData();
    }

    @Override
    public int getPageType2() {
        return delegate == null ? 0 : delegate.getPageType2();
    }

    @Override
    public String getReportId() {
        return delegate == null ? null : delegate.getReportId();
    }

    @Override
    public String getSubTitle() {
        return delegate == null ? null : delegate.getSubTitle();
    }

    /**
     * The three buttons map to the delegate's PGC, positive and share buttons, in that order.
     */
    public PlayerButton getPrimaryButton() {
        return delegate == null ? null : delegate.getPgcButton();
    }

    public PlayerButton getSecondaryButton() {
        return delegate == null ? null : delegate.getPositiveButton();
    }

    public PlayerButton getTertiaryButton() {
        return delegate == null ? null : delegate.getShareButton();
    }

    @Override
    public String getTitle() {
        return delegate == null ? null : delegate.getTitle();
    }

    @Override
    public int getCount() {
        return delegate == null ? 0 : delegate.getCount();
    }

    @Override
    public ArrayList<ItemInfo> getItems() {
        return delegate == null ? null : delegate.getItems();
    }

    @Override
    public Pair<CharSequence, CharSequence> getTitlePair() {
        return delegate == null ? null : delegate.getTitlePair();
    }

    /**
     * Called once, on the first bindData. The returned delegate must already hold the object,
     * since no setData follows on that first bind.
     */
    protected abstract FeedsCardItemBase<T> createDelegate(T object);
}
