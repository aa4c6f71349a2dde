/*
 * Rotates through a list of standby ad orders, handing out one decoded image at a time and
 * reporting each showing. moveToNextandGetImgResource moves a cyclic cursor (pos) through
 * moveToNext, skips entries that are null, empty, over their PV budget or without a loadable
 * image, and frees an older slot's image. The arrays drawables, pvCount and pvLimit are indexed in
 * step with orders; release sizes them and updateData fills the budgets, so refreshData must run
 * before rotation relies on them. User items are reported through the service handler when one is
 * set, and ordinary orders through AdReportSender.
 */
package com.tencent.tads.data;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.fodder.ImageCacheManager;
import com.tencent.tads.main.ITadOrder;
import com.tencent.tads.main.ITadStandbyWrapper;
import com.tencent.tads.main.ITadWrapper;
import com.tencent.tads.report.AdReportSender;
import com.tencent.tads.service.SplashConfigManager;
import com.tencent.tads.utility.DrawableHelper;
import com.tencent.tads.view.CommonAdServiceHandler;

import java.util.ArrayList;

public class StandbyAdLoader extends TadLoader implements ITadStandbyWrapper {

    /**
     * Target for user-item start and end reports; each call on it is skipped while it is null.
     */
    private CommonAdServiceHandler mAdServiceHandler = null;

    /**
     * Read once when the loader is created; counts above it stop further reports for slots that
     * keep being shown or skipped.
     */
    private int standbyReportLimit = SplashConfigManager.getInstance().getStandbyReportLimit();

    /**
     * Decoded image per slot, filled lazily by getResDrawable and cleared once rotation has moved
     * two slots past it.
     */
    private Drawable[] drawables = null;

    /**
     * Showings counted per slot in this round; updateData resets every entry to 0.
     */
    private int[] pvCount;

    /**
     * Remaining showings allowed per slot, where 0 means no limit.
     */
    private int[] pvLimit;

    private ArrayList<ITadOrder> orders = new ArrayList<ITadOrder>();

    private ITadOrder order = null;

    /**
     * pos is the slot of order, -1 before the first move; lastPos is the slot that was current
     * when the latest rotation call began.
     */
    private int pos = -1;
    private int lastPos = -1;

    /**
     * With a null or empty list the arrays stay null until release sees a non-empty list.
     */
    public StandbyAdLoader(ArrayList<ITadOrder> orders) {
        if (orders != null && orders.size() > 0) {
            this.orders.addAll(orders);
            drawables = new Drawable[this.orders.size()];
            pvCount = new int[this.orders.size()];
            pvLimit = new int[this.orders.size()];
        }
    }

    @Override
    public synchronized String addUserCustomItem(int index, String url) {
        TadUserItem userItem = new TadUserItem(index, url);
        userItem.setLoadId(loadId);
        orders.add(index, userItem);
        return userItem.getId();
    }

    /**
     * User items go to the service handler; ordinary orders send both reportOrder calls. An order
     * with no PV budget stops being reported once its count passes standbyReportLimit: with a
     * limit of 3, the fourth call still counts but sends nothing.
     */
    public synchronized void doExpousurePing() {

        if (order == null || pos < 0 || pos >= drawables.length) {
            return;
        }
        // Counted before the limit check, so the count keeps rising even when nothing is sent.
        pvCount[pos]++;

        if (order.isUserItem()) {
            if (mAdServiceHandler != null) {
                mAdServiceHandler.reportStartById(order.getId(), 19, -1,
                        SplashConfigManager.getInstance().getStandbyInterval());
            }
        } else {
            if (pvLimit[pos] <= 0 && pvCount[pos] > standbyReportLimit) {
                return;
            }
            AdReportSender.reportOrder((TadOrder) order, true);
            AdReportSender.reportOrder((TadOrder) order, false);
            ((TadOrder) order).isPv = false;
            ((TadOrder) order).isExposured = false;
        }

    }

    @Override
    public String getId() {
        return loadId;
    }

    @Override
    public String getOpenSchemeData() {
        if (order == null)
            return "";
        return order.getSchemeData();
    }

    @Override
    public int getOpenSchemeType() {
        if (order == null)
            return -1;
        return order.getSchemeType();
    }

    /**
     * Linear scan for the first entry whose id matches and that is a TadOrder; user or empty items
     * with the same id are passed over.
     */
    public TadOrder getOrderByOid(String oid) {
        if (TextUtils.isEmpty(oid) || orders == null) {
            return null;
        }
        for (int i = 0; i < orders.size(); ++i) {
            ITadOrder order = orders.get(i);
            if (oid.equals(order.getId()) && order instanceof TadOrder) {
                return (TadOrder) order;
            }
        }
        return null;
    }

    /**
     * Returns the cached image for pos and loads it on first request. A failed load leaves the
     * slot null, so a later call tries again.
     */
    public synchronized Drawable getResDrawable() {
        if (drawables == null || pos < 0 || pos >= drawables.length || order == null || order.isEmpty()) {
            return null;
        }

        if (drawables[pos] == null) {
            if (order.isUserItem()) { // 用户自定义场景，直接读取文件
                if (!TextUtils.isEmpty(order.getResourceUrl0())) {
                    AdLogger.debug("StandbyView", "read bitmap from file:" + "id[" + (order != null?order.getId() : "null") + "]url[" + order.getResourceUrl0() + "]");
                    Bitmap bitmap = DrawableHelper.decodeBitmap(order.getResourceUrl0());
                    if (bitmap != null) {
                        drawables[pos] = new BitmapDrawable(bitmap);
                    }
                }


            } else {
                // Non-user orders load only once ImageCacheManager reports the URL ready; until
                // then the slot stays null and rotation treats it as having no image.
                if (!TextUtils.isEmpty(order.getResourceUrl0()) &&
                        ImageCacheManager.getInstance().isReady(order.getResourceUrl0())) {
                    AdLogger.debug("StandbyView", "read bitmap from file:" + "id[" + (order != null?order.getId() : "null") + "]url[" + order.getResourceUrl0()+ "]");
                    String filePath = ImageCacheManager.getInstance().getFilePath(order.getResourceUrl0());
                    Bitmap bitmap = ImageCacheManager.getInstance().getBannerBitmap(filePath);
                    if (bitmap != null) {
                        drawables[pos] = new BitmapDrawable(bitmap);
                    }
                }
            }

        }
        return drawables[pos];
    }

    @Override
    public int getTotalCount() {
        return orders.size();
    }

    public TadEmptyItem getTadEtmptyItem() {
        if (order instanceof TadEmptyItem)
            return (TadEmptyItem) order;
        return null;
    }

    public synchronized ITadOrder getTadOrder() {
        return order;
    }

    @Override
    public ITadWrapper.TadResource getTadResource() {
        return null;
    }

    @Override
    public int getType() {
        return 0;
    }

    /**
     * True when updateData gave the current slot a positive remaining budget.
     */
    public synchronized boolean hasPVLimit() {
        if (pos >= 0 && pos < pvLimit.length && pos < pvCount.length) {
            return pvLimit[pos] > 0;
        }
        return false;
    }

    @Override
    public synchronized boolean isEmpty() {

        // Runs a rotation without reports to find any showable slot, then refreshData resets pos,
        // counts and cached images, discarding the probe and any position or counts held before
        // the call.
        Drawable drawable = moveToNextandGetImgResource(false);
        refreshData();
        return drawable == null;
    }

    /**
     * With a budget of 6 the slot counts as reached once pvCount hits 6; a used-up budget forced
     * to 1 with count 1 is reached at once.
     */
    public boolean isReachPVLimit() {
        if (pos < 0 || pos >= pvLimit.length || pos >= pvCount.length) {
            return false;
        }
        if (pvLimit[pos] <= 0) { // 如果pvLimit小于等于0，说明没配pv限制 直接返回false，表示没有达到pv限制
            return false;
        }
        return pvCount[pos] >= pvLimit[pos];
    }

    /**
     * 当前位置的曝光次数是否已超过上报上限
     */
    public synchronized boolean isReachReportLimit() {
        if (order == null) {
            return false;
        }
        if (pos >= 0 && pos < drawables.length) {
            return pvCount[pos] > standbyReportLimit;
        }
        return false;
    }

    protected ITadOrder moveToNext() {
        // Moves pos cyclically, e.g. with 3 orders pos goes -1, 0, 1, 2, 0. The debug log reads
        // pvCount[pos] and drawables[pos], so those arrays must be at least as long as orders.
        pos = ((++pos) % orders.size());
        if (orders != null) {
            if (orders.size() > pos) {
                order = orders.get(pos);
            } else {
                order = null;
            }
        } else {
            order = null;
        }
        AdLogger.debug("StandbyView", "move to next:pos[" + pos + "]oid[" + (order != null?order.getOid() : "null") + "]pvcount["+pvCount[pos]+"]drawable["+drawables[pos]+"]");
        return order;
    }

    /**
     * 获取当前要展示的素材，并且调节好index
     * 
     * @param doPv 是否需要上报pv
     * @return 当前pos位置物料的资源
     */
    public synchronized Drawable moveToNextandGetImgResource(boolean doPv) {
        if (orders.size() == 0) {
            return null;
        }
        // Bounds the search: each skipped slot uses one step, so with 3 orders at most 3 slots are
        // checked before null is returned.
        int totalCount = getTotalCount();

        // tempLastPos is the slot that was current when the previous call began, i.e. two showings
        // back, and lastPos becomes the slot now on screen. With slots shown 0, 1, 2, the call
        // moving to 2 frees drawables[0] and keeps drawables[1].
        int tempLastPos = lastPos;
        lastPos = pos;
        moveToNext();

        // getResDrawable in this condition loads and caches the image, so a slot that passes
        // already has its image stored.
        while (order == null || order.isEmpty() || isReachPVLimit() || getResDrawable() == null) {
            // Skips are reported only when doPv is true; the isEmpty probe passes false.
            if (doPv) {
                if (order == null) {
                    AdLogger.error("StandbyView", "encounter empty standby item:index[" + pos + "]");
                } else if (order.isEmpty()) {
                    // Empty items count a showing and are reported as if shown, up to
                    // standbyReportLimit times.
                    pvCount[pos]++;
                    if (pvCount[pos] <= standbyReportLimit) {
                        TadEmptyItem item = getTadEtmptyItem();
                        if (item != null) {
                            AdReportSender.reportEmptyItem(item, true);
                            AdReportSender.reportEmptyItem(item, false);
                            item.isExposured = false;
                            item.isPv = false;
                        }
                    }
                } else if (getResDrawable() == null) {
                    if (order != null) {
                        if (order.isUserItem()) {
                            if (mAdServiceHandler != null) {
                                mAdServiceHandler.reportEndById(order.getId(), true, "904", "splash no image file");
                            }
                        } else {
                            // 素材图片不存在，上报dp3 904
                            AdLogger.debug("StandbyView", "add dp3 904:oid[" + (order != null?order.getOid() : "null") + "]");
                            AdReportSender.reportOrderDelayed((TadOrder) order, 904);
                        }
                    }
                } else {
                    // Reached only when the PV budget caused the skip; each skip still raises the
                    // count, so this report stops after standbyReportLimit skips.
                    pvCount[pos]++;
                    if (pvCount[pos] <= standbyReportLimit) {
                        // 已达到pv限制，上报dp3 903
                        AdLogger.debug("StandbyView", "add dp3 903:oid[" + (order != null?order.getOid() : "null") + "]");
                        AdReportSender.reportOrderDelayed((TadOrder) order, 903);
                    }
                }
            }
            totalCount = --totalCount;
            if (totalCount > 0) {
                moveToNext();
            } else {
                return null;
            }
        }

        if (tempLastPos != pos && tempLastPos > -1 && tempLastPos < drawables.length) { // 表示换图了，去清理上一张图
            AdLogger.debug("StandbyView", "clear drawables: tempLastPos[" + tempLastPos + "]pos[" + pos + "]lastPos["+lastPos+"]");
            drawables[tempLastPos] = null; // 清除资源
        }

        // Returns the image cached by the loop condition without loading again.
        Drawable drawable = getResDrawable();

        if (doPv) {
            doExpousurePing();
        }
        return drawable;

    }

    @Override
    public void refreshData() {
        refreshData(false);
    }

    /**
     * The new loadId is set before updateData so every order is tagged with it.
     */
    public synchronized void refreshData(boolean updateLoadId) {
        release();
        if (updateLoadId) {
            this.loadId = AdCoreUtils.getUUID();
        }
        updateData();
    }

    /**
     * Reallocating at the current list size also covers items added since the last refresh; with
     * an empty list the old arrays are kept.
     */
    public synchronized void release() {
        if (orders.size() > 0) {
            drawables = new Drawable[orders.size()];
            pvCount = new int[orders.size()];
            pvLimit = new int[orders.size()];
        }
        pos = -1;
        order = null;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("loadId[");
        buffer.append(loadId);
        buffer.append("]");
        // Appends each non-null order as its index followed by its id in brackets.
        for (int i = 0; i < orders.size(); ++i) {
            ITadOrder order = orders.get(i);
            if (order != null) {
                buffer.append(order.getIndex());
                buffer.append("[");
                buffer.append(order.getId());
                buffer.append("]");
            }
        }
        return buffer.toString();
    }

    /**
     * Resets counts, stamps loadId and a 1-based index, and sets each slot's budget. index is
     * incremented inside setIndex, so the array writes use index - 1.
     */
    public void updateData() {
        int index = 0;

        while (index < orders.size()) {
            // 重置pv计数
            pvCount[index] = 0;
            ITadOrder order = orders.get(index);
            order.setLoadId(loadId);
            order.setIndex(++index);
            if (order instanceof TadOrder) {
                TadOrder tempOrder = (TadOrder) order;
                if (tempOrder.pvLimit > 0) {
                    // The remaining budget is limit minus pvFcs. For example, limit 10 with pvFcs
                    // 4 leaves 6 showings. A result of 0 or less is marked as already reached.
                    pvLimit[index - 1] = tempOrder.pvLimit - tempOrder.pvFcs;
                    if (pvLimit[index - 1] <= 0) {
                        // A used-up budget becomes limit 1 with count 1, which isReachPVLimit
                        // reads as reached, so the slot is skipped.
                        pvLimit[index - 1] = 1;
                        pvCount[index - 1] = 1;
                    }
                } else {
                    // A budget of 0 means no limit for isReachPVLimit and hasPVLimit.
                    pvLimit[index - 1] = 0;
                }
            } else {
                pvLimit[index - 1] = 0;
            }
            drawables[index - 1] = null;
        }
    }
}
