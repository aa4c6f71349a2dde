/*
 * Keeps the header holders of a sticky list in three places: the current holder chosen for the
 * sticky position, the attached holder, and up to cacheSize recycled holders kept oldest first. As
 * an adapter observer it forwards each change to every holder through forEachHeader. A cached
 * holder left invalid is removed and released, an invalid current holder is cleared, and an
 * invalid attached holder triggers a container layout request. A holder replaced in either slot
 * goes to recycleHeader unless it still fills the other slot. Releasing always invalidates the
 * holder before passing it to owner.attachHeaderView.
 */
package com.tencent.qqlivetv.detail.view.sticky;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.widget.RecyclerView;

import app.functional.Consumer;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 管理分组标题在内的缓存
 */
class HeaderHolderManager extends RecyclerView.AdapterDataObserver {
    private final StickyHeaderLayoutManager owner;
    private final List<HeaderHolder> cachedHeaders = new LinkedList<>();
    private HeaderHolder attachedHeader;
    private HeaderHolder currentHeader;
    /**
     * Cap on cached holders. Trimming removes from the front, so with three cached, adding a
     * fourth releases the oldest.
     */
    private int cacheSize = 3;

    public HeaderHolderManager(StickyHeaderLayoutManager owner) {
        this.owner = owner;
    }

    /**
     * 释放标题资源并交给\p owner处理
     */
    private void releaseHeader(HeaderHolder holder) {
        if (holder == null) {
            return;
        }
        TVCommonLog.i("HeaderHolderManager", "releaseHeader: " + holder);
        holder.invalidate();
        owner.attachHeaderView(holder);
    }

    /**
     * 清除所有会超过缓存大小的缓存的标题，释放资源
     */
    private void trimCache() {
        trimCacheTo(cacheSize);
    }

    /**
     * 清除所有会超过 targetSize 缓存的标题，释放资源
     */
    private void trimCacheTo(int targetSize) {
        // The isEmpty check stops the loop even for a negative target. trimCacheTo(0), used by
        // clearCache, releases every cached holder.
        while (cachedHeaders.size() > targetSize && !cachedHeaders.isEmpty()) {
            releaseHeader(cachedHeaders.remove(0));
        }
    }

    /**
     * 对每一个分组标题进行操作
     */
    private void forEachHeader(Consumer<HeaderHolder> consumer) {
        // The current holder is read into a local before the callback runs. If it turns invalid,
        // setCurrentHeader(null) recycles it, and recycleHeader releases it because it is invalid,
        // unless it is also the attached holder.
        HeaderHolder cur = currentHeader;
        if (cur != null) {
            consumer.accept(cur);
            if (currentHeader.isInvalid()) {
                setCurrentHeader(null);
            }
        }
        final HeaderHolder sticky = attachedHeader;
        if (sticky != null) {
            consumer.accept(sticky);
            if (attachedHeader.isInvalid()) {
                // An invalid attached holder is not released or cleared here. Only a container
                // layout is requested.
                owner.requestContainerLayout();
            }
        }
        Iterator<HeaderHolder> it = cachedHeaders.iterator();
        while (it.hasNext()) {
            HeaderHolder old = it.next();
            consumer.accept(old);
            if (old.isInvalid()) {
                it.remove();
                releaseHeader(old);
            }
        }
    }

    public void recycleHeader(HeaderHolder holder) {
        if (holder == null) {
            return;
        }
        if (holder.isInvalid()) {
            releaseHeader(holder);
            return;
        }

        // A duplicate is logged as an error and not added again, so the cache never holds the same
        // holder twice.
        if (!cachedHeaders.contains(holder)) {
            cachedHeaders.add(holder);
            /* 缓存资源最多'cacheSize'个 */
            trimCache();
        } else {
            TVCommonLog.e("HeaderHolderManager", "recycleHeader: contains " + holder);
        }
    }

    public void setCurrentHeader(HeaderHolder cur) {
        if (cur == currentHeader) {
            return;
        }
        if (currentHeader != attachedHeader) {
            recycleHeader(currentHeader);
        }
        currentHeader = cur;
        TVCommonLog.i("HeaderHolderManager", "setCurrentHeader: current=" + currentHeader);
    }

    @Override
    public void onChanged() {
        forEachHeader(HeaderHolder::onChanged);
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        forEachHeader((header) -> header.onItemRangeChanged(positionStart, itemCount));
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        forEachHeader((header) -> header.onItemRangeChanged(positionStart, itemCount, payload));
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        forEachHeader((header) -> header.onItemRangeInserted(positionStart, itemCount));
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        forEachHeader((header) -> header.onItemRangeMoved(fromPosition, toPosition, itemCount));
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        forEachHeader((header) -> header.onItemRangeRemoved(positionStart, itemCount));
    }

    /**
     * Promotes the current holder to the attached slot. The previously attached holder goes to
     * recycleHeader, so a still valid one can be reused from the cache. Attaching while the
     * current holder is null empties the slot.
     */
    public void attachCurrentHeader() {
        HeaderHolder previous = attachedHeader;
        if (previous == currentHeader) {
            return;
        }
        attachedHeader = currentHeader;
        TVCommonLog.i("HeaderHolderManager", "attachCurrentHeader: attached " + attachedHeader);

        if (previous == null) {
            return;
        }
        recycleHeader(previous);
    }

    public void clearCurrentHeader() {
        setCurrentHeader(null);
    }

    public void clearCache() {
        trimCacheTo(0);
    }

    public HeaderHolder getAttachedHeader() {
        return attachedHeader;
    }

    public HeaderHolder getCurrentHeader() {
        return currentHeader;
    }

    /**
     * 拿到一个匹配位置的缓存标题资源
     */
    HeaderHolder pollCachedHeader(int pos) {
        // Removes and returns the first cached holder whose valid position equals pos, dropping
        // any null entries it passes on the way. It returns null when nothing matches. On a hit
        // the holder leaves the cache, so the caller now owns it.
        HeaderHolder holder = null;
        Iterator<HeaderHolder> it = cachedHeaders.iterator();
        while (it.hasNext()) {
            HeaderHolder cur = it.next();
            if (cur == null) {
                it.remove();
            } else if (cur.matchesPosition(pos)) {
                holder = cur;
                it.remove();
                break;
            }
        }
        return holder;
    }

    /**
     * Checks the attached holder, then the current one, then the cache. Invalid holders never
     * match, because matchesPosition requires a non-negative position.
     */
    public boolean hasHeaderAt(int pos) {
        if (attachedHeader != null && attachedHeader.matchesPosition(pos)) {
            return true;
        }
        if (currentHeader != null && currentHeader.matchesPosition(pos)) {
            return true;
        }
        for (HeaderHolder header : cachedHeaders) {
            if (header != null && header.matchesPosition(pos)) {
                return true;
            }
        }
        return false;
    }

    public boolean isCurrentHeaderAt(int pos) {
        return currentHeader != null && !currentHeader.isInvalid() &&
                currentHeader.getPosition() == pos;
    }
}
