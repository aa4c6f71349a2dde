/*
 * Presents the paged short-video list of a ShortVideoModel as selectable items and as a parallel
 * list of Video objects for playback. The model is looked up from the bundle through
 * PlayHistoryManager. A model with no items gets the bundle as extras and a first page request,
 * while one that already has items is turned into videos at once. Each completed page load
 * rebuilds the whole video list from all model items and hands those items to setItems; a load
 * error goes to notifyError.
 */
package app.shortvideo;

import android.os.Bundle;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.FirstMenuDynamicItemInfo;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.FeedsCardViewInfo;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.detail2.DetailPageUtils;
import app.paging2.PageCacheBase;
import app.paging2.SelectableListModel;
import home.channel.VideoListSource;

import java.util.ArrayList;
import java.util.List;

public final class ShortVideoFeedPresenter  extends SelectableListModel<ItemInfo> implements VideoListSource {

    private final ShortVideoModel model;
    private final Bundle bundle;
    /**
     * One shared list object: buildVideos clears and refills it, so callers holding the returned
     * reference see each rebuild.
     */
    private final ArrayList<Video> videos = new ArrayList<>();

    public ShortVideoFeedPresenter(Bundle bundle) {
        this.bundle = bundle;
        this.model = PlayHistoryManager.getInstance().getListFromBundle(bundle);
        List<ItemInfo> items = this.model.getItems();
        if (items.isEmpty()) {
            this.model.setExtras(bundle);
            // Field initializers, listener included, run before this constructor body, so the
            // listener that requestPage(0) passes on is already set.
            requestPage(0);
        } else {
            buildVideos();
        }
    }

    @Override
    public ArrayList<Video> getVideos(String tabListId, int pageIndex) {
        // Both arguments are ignored; the same list is returned for any tab or page.
        return videos;
    }

    public ShortVideoModel getModel() {
        return model;
    }

    public ArrayList<Video> getVideos() {
        return videos;
    }

    public void buildVideos() {
        TVCommonLog.isDebug();
        List<ItemInfo> items = model.getItems();
        videos.clear();
        for (ItemInfo item : items) {
            // Items without FeedsCardViewInfo data are skipped, so an index in videos need not
            // match the same index in the items passed to setItems.
            if (item == null || item.view == null || item.view.mData == null || !(item.view.mData instanceof FeedsCardViewInfo)) {
                continue;
            }
            FeedsCardViewInfo info = (FeedsCardViewInfo) item.view.mData;
            Video video = TvVideoUtils.toVideo(info.video, 0, 0, 0);
            List<FirstMenuDynamicItemInfo> menuItems = new ArrayList<>(0);
            // Menu order is PGC and FOLLOW when pgcButton is not empty, then POSITIVE, then SHARE,
            // then LIKE and DISLIKE always; a card with only a share button gets SHARE, LIKE,
            // DISLIKE.
            if (!DetailPageUtils.isButtonEmpty(info.pgcButton)) {
                menuItems.add(DetailPageUtils.buildMenuItem(info.pgcButton, FirstMenuDynamicItemInfo.MenuItemType.PGC));
                menuItems.add(DetailPageUtils.buildMenuItem(null, FirstMenuDynamicItemInfo.MenuItemType.FOLLOW));
            }
            if (!DetailPageUtils.isButtonEmpty(info.positiveBUtton)) {
                menuItems.add(DetailPageUtils.buildMenuItem(info.positiveBUtton, FirstMenuDynamicItemInfo.MenuItemType.POSITIVE));
            }
            if (!DetailPageUtils.isButtonEmpty(info.shareButton)) {
                menuItems.add(DetailPageUtils.buildMenuItem(info.shareButton, FirstMenuDynamicItemInfo.MenuItemType.SHARE));
            }
            menuItems.add(DetailPageUtils.buildMenuItem(null, FirstMenuDynamicItemInfo.MenuItemType.LIKE));
            menuItems.add(DetailPageUtils.buildMenuItem(null, FirstMenuDynamicItemInfo.MenuItemType.DISLIKE));
            video.menuItems = menuItems;
            videos.add(video);
        }
        setItems(items);
    }

    private final PageCacheBase.Callback2 listener = new PageCacheBase.Callback2() {
        @Override
        public void onComplete() {
            buildVideos();
        }

        @Override
        protected void onError(TVRespErrorData error) {
            notifyError(error);
        }
    };

    public void requestPage(int pageIndex) {
        fetchPage(pageIndex);
    }

    public void fetchPage(int pageIndex) {
        model.loadPage(pageIndex, listener);
    }
}
