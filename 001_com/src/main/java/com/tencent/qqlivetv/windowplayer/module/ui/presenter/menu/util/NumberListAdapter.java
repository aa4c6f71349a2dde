/*
 * Pages a list of episode videos into numbered cells for the player menu. Page boundaries come
 * from pageSplits when it is set, and from the superclass's fixed page size of 15 when it is not.
 * getCount, toAbsolutePosition and getViewPosition convert between a video's absolute position and
 * its offset within the current page, using findPageIndex's binary search over the splits.
 * fillHolder turns each video into a short label, size and colour state, attaches reporting data
 * and loads an optional corner tag image with Glide. setupFrame and releaseFrame fill a
 * single-cell frame with the video just before, or just after, the current page.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.request.target.Target;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.BottomTag;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.detail.vm.NumEpisodeItemViewModel;

import app.detail2.DetailPageUtils;

import java.util.List;
import java.util.Map;

/**
 * 数字选集列表适配器
 */
public class NumberListAdapter extends DefaultPageAdapter<Video, SimpleNumberItemViewHolder> {

    private final static String TAG = "NumberListAdapter";
    /**
     * Holds the cumulative exclusive end position of each page, in ascending order. For [15, 27,
     * 40], page 0 holds positions 0..14, page 1 holds 15..26 and page 2 holds 27..39.
     */
    private List<Integer> pageSplits;

    private final double densityScale;

    public NumberListAdapter() {
        // The corner tag size is scaled by the square root of half the screen density: density 2
        // gives 1.0, and density 1 gives about 0.707.
        densityScale = Math.sqrt(ApplicationConfig.getDensity() / 2.0);
        setPageSize(15);
    }

    @Override
    protected long getDataId(Video data) {
        return -1;
    }

    @Override
    protected SimpleNumberItemViewHolder createHolder(ViewGroup parent) {
        return SimpleNumberItemViewHolder.create(parent);
    }

    @Override
    protected SimpleNumberItemViewHolder holderFromView(View view) {
        return SimpleNumberItemViewHolder.from(view);
    }

    @Override
    protected void updateHolderState(SimpleNumberItemViewHolder holder, boolean selected, boolean focused) {
        super.updateHolderState(holder, selected, focused);
        // Focus picks the background. For the title colour, focus outranks selection, so a
        // selected cell shows the selected colour only while unfocused.
        if (focused) {
            holder.component.setBackgroundRes(R.drawable.number_item_focused_bg);
        } else {
            holder.component.setBackgroundRes(R.drawable.number_item_normal_bg);
        }

        if (selected && !focused) {
            holder.component.setTitleColorRes(ResourceIds.color_selected_text);
        } else if (focused) {
            holder.component.setTitleColorRes(ResourceIds.color_focused_text);
        } else {
            holder.component.setTitleColorRes(ResourceIds.color_normal_text);
        }
    }

    @Override
    public void fillHolder(SimpleNumberItemViewHolder holder, int dataPosition) {
        Video data = getDataAt(dataPosition);

        String title;
        boolean isLiveVideo = (data != null && DetailPageUtils.isLiveVideoItem(data));
        if (isLiveVideo) {
            title = data.getSubtitle();
            holder.component.setTitle(title);
            holder.component.setState(1);
        } else {
            // When no video exists at the position, the 1-based position number is used as the
            // label source.
            title = getEpisodeLabel(data, dataPosition + 1);
            holder.component.setState(0);
            final int textSize = (int) NumEpisodeItemViewModel.Info.getTextSize(
                    (data != null ? data.level : 0),
                    title);
            // Level 1 videos get a wide 456×102 cell; every other video gets a 102×102 square.
            if (data != null && data.level == 1) {
                holder.component.setSize(456, 102);
            } else {
                holder.component.setSize(102, 102);
            }
            holder.component.setTextSize(textSize);
            holder.component.setTitle(title);
        }
        holder.component.setCheckVisible(data != null && data.selected);
        if (data != null && data.dtReportInfo != null) {
            DatongReportHelper.setReportData(holder.itemView, data.dtReportInfo.reportData);
            Map<String, String> reportData = data.dtReportInfo != null ? data.dtReportInfo.reportData : null;
            DatongReportHelper.setElementIdAndParams(holder.itemView, "poster", reportData);
            DatongReportHelper.setElementParam(holder.itemView, "poster_type_tv", "txt");
            DatongReportHelper.setElementParam(holder.itemView, "in_fullscreen", "1");

            // The reuse identifier combines the label with the position, so two cells that show
            // the same label still differ.
            DatongReportHelper.setElementReuseIdentifier(holder.itemView, title + "_" + dataPosition);
        }
        // Only the first bottom tag is used, and only if its text, loaded as the image source, is
        // non-empty.
        final BottomTag cBottomTag = (data == null || data.bottomTags == null || data.bottomTags.isEmpty()) ? null : data.bottomTags.get(0);
        if (cBottomTag != null && !TextUtils.isEmpty(cBottomTag.text)) {
            // 有角标
            final int targetWidth = cBottomTag.priority == 0 ? Target.SIZE_ORIGINAL : (int) (cBottomTag.priority * densityScale);
            final int targetHeight = (int) (cBottomTag.type * densityScale);
            GlideServiceHelper.getGlideService().into(
                    holder.itemView,
                    GlideServiceHelper.getGlideService()
                            .with(holder.itemView)
                            .load(cBottomTag.text)
                            .override(targetWidth, targetHeight)
                            .sizeMultiplier(1),
                    holder.component.getCornerImage(),
                    holder.component::setCornerDrawable
            );
        } else {
            // Cancelling any pending load first keeps a recycled cell from receiving a corner
            // image meant for an earlier video.
            GlideServiceHelper.getGlideService().cancel(holder.itemView, holder.component.getCornerImage());
            holder.component.setCornerDrawable(null);
        }
        bindHolder(holder, dataPosition);
    }

    @Override
    protected void setupFrame(FrameLayout parent) {
        // The frame's single child is reused as the holder when possible; otherwise the frame is
        // emptied and rebuilt with one new holder.
        SimpleNumberItemViewHolder holder =
                parent.getChildCount() == 1 ? holderFromView(parent.getChildAt(0)) : null;
        if (holder == null) {
            parent.removeAllViews();
            holder = createHolder(parent);
            parent.addView(holder.itemView);
        }
        // Local index 0 maps to the page's first absolute position, so subtracting 1 fills the
        // frame with the previous page's last video. With splits [15, 27] on page 1, that is video
        // 14.
        fillHolder(holder, toAbsolutePosition(0) - 1);
    }

    @Override
    protected void releaseFrame(FrameLayout parent) {
        SimpleNumberItemViewHolder holder =
                parent.getChildCount() == 1 ? holderFromView(parent.getChildAt(0)) : null;
        if (holder == null) {
            parent.removeAllViews();
            holder = createHolder(parent);
            parent.addView(holder.itemView);
        }
        // The current page's last absolute position plus one is the next page's first video. With
        // splits [15, 27] on page 1, getCount is 12, and toAbsolutePosition(11) + 1 = 27.
        fillHolder(holder, toAbsolutePosition(getCount() - 1) + 1);
        holder.component.requestLayout();
    }

    static String getEpisodeLabel(Video data, int defaultLabel) {
        final String src;
        if (data == null) {
            src = String.valueOf(defaultLabel);
        } else {
            src = data.title;
        }

        // Only the first 9 characters of the trimmed title are searched for markers, so a marker
        // beyond them is ignored. A title with no 集 or 话 is returned as the untrimmed source.
        final String title = src.trim().length() >= 10 ? src.trim().substring(0, 9) : src.trim();
        String text = src;
        if (title.contains("集")) {
            if (!title.contains("第")) {
                // A title made only of digits and 集, such as "12集", yields "12"; a title with
                // extra text and no 第 keeps the full source.
                if (title.matches("\\d+集")) {
                    text = title.substring(0, title.indexOf("集"));
                }
            } else {
                // The number between the last 第 and the last 集 is used: "第12集" yields "12", while
                // "第十二集" fails the digit check and returns the full source.
                final int start = title.lastIndexOf("第");
                final int end = title.lastIndexOf("集");
                if (end <= start)
                    return text;

                text = title.substring(start + 1, end);
                if (!TextUtils.isDigitsOnly(text)) {
                    return src;
                }
            }
        } else if (title.contains("话")) {
            // The 话 branch mirrors the 集 branch: "8话" yields "8", and "第8话" also yields "8".
            if (!title.contains("第")) {
                if (title.matches("\\d+话")) {
                    text = title.substring(0, title.indexOf("话"));
                }
            } else {
                final int start = title.lastIndexOf("第");
                final int end = title.lastIndexOf("话");
                if (end <= start)
                    return text;

                text = title.substring(start + 1, end);
                if (!TextUtils.isDigitsOnly(text)) {
                    return src;
                }
            }
        }
        return text;
    }

    /**
     * @param text 测量宽度的字符串
     * @return 给的text在当前item样式下的宽度
     */
    public static int measureNumberText(String text) {
        return SimpleNumberItemComponent.measureWidth(text);
    }

    public void setPageSplits(List<Integer> pageSplits) {
        this.pageSplits = pageSplits;
    }

    static int findPageIndex(List<Integer> pageSplits, int position) {
        // This is an upper-bound search that returns the first index whose split is greater than
        // position. With [15, 27, 40], position 15 returns 1, position 14 returns 0, and position
        // 40 returns 3, the list size, which callers treat as invalid.
        int s = 0, e = pageSplits.size();
        while (s != e) {
            final int p = (s + e) / 2;
            if (position >= pageSplits.get(p)) {
                s = p + 1;
            } else {
                e = p;
            }
        }
        return s;
    }

    private static void reportError(String s) {
        // An inconsistent position throws while TVCommonLog debug mode is on, and is only logged
        // otherwise.
        if (TVCommonLog.isDebug()) {
            throw new IndexOutOfBoundsException(s);
        } else {
            TVCommonLog.e(TAG, s);
        }
    }

    @Override
    public boolean hasNextPage() {
        final int page = getPage();
        if (pageSplits == null) {
            TVCommonLog.w(TAG, "hasNextPage: pageSplits is null");
            return super.hasNextPage();
        }
        // The number of pages is the number of split entries, so the last page has no next page.
        return page + 1 < pageSplits.size();
    }

    @Override
    public int getCount() {
        final int page = getPage();
        if (pageSplits == null || page < 0 || page >= pageSplits.size()) {
            TVCommonLog.w(TAG, "getCount: pageSplits = " + pageSplits + ", pageIndex = " + page);
            return super.getCount();
        } else if (page == 0) {
            return pageSplits.get(page);
        }
        return pageSplits.get(page) - pageSplits.get(page - 1);
    }

    public int getTargetPageIndex(int position) {
        final int count = getTotalCount();
        if (position < 0 || position >= count) {
            reportError("invalid position: " + position + ", total count = " + count);
            // The fallback divides by 15, the same page size the constructor gives the superclass.
            return position / 15;
        } else if (pageSplits == null) {
            TVCommonLog.w(TAG, "getTargetPageIndex: pageSplits is null");
            return position / 15;
        }
        final int pageIndex = findPageIndex(pageSplits, position);
        if (pageIndex >= pageSplits.size()) {
            reportError("getTargetPageIndex: invalid page index " + pageIndex + ", page count = " + pageSplits.size() + ", dataPosition = " + position);
            return position / 15;
        }
        return pageIndex;
    }

    /**
     * Returns position's offset within its own page, or −1 when position is out of range. When
     * matchTargetPage is true it also returns −1 if that page is not the current one. With [15,
     * 27, 40], position 30 lies on page 2 and gives 30 − 27 = 3.
     */
    public int getViewPosition(int position, boolean matchTargetPage) {
        final int count = getTotalCount();
        if (position < 0 || position >= count) {
            return -1;
        } else if (pageSplits == null) {
            TVCommonLog.w(TAG, "getViewPosition: pageSplits is null");
            return super.toPageIndex(position);
        }
        final int pageIndex = findPageIndex(pageSplits, position);
        if (pageIndex >= pageSplits.size()) {
            reportError("getViewPosition: invalid page index " + pageIndex + ", page count = " + pageSplits.size() + ", dataPosition = " + position);
            return super.toPageIndex(position);
        }
        if (matchTargetPage && pageIndex != getPage()) {
            TVCommonLog.w(TAG, "getViewPosition: dataPosition is out of current page");
            return -1;
        }
        return position - (pageIndex == 0 ? 0 : pageSplits.get(pageIndex - 1));
    }

    @Override
    public int toAbsolutePosition(int position) {
        if (position == -1) {
            return -1;
        }
        final int currentPageIndex = getPage();
        TVCommonLog.isDebug();
        if (pageSplits == null || currentPageIndex < 0 || currentPageIndex >= pageSplits.size()) {
            TVCommonLog.w(TAG, "getDataPosition: pageSplits = " + pageSplits + ", pageIndex = " + currentPageIndex);
            return super.toAbsolutePosition(position);
        } else {
            // This is the inverse of getViewPosition for the current page: offset 3 on page 2 of
            // [15, 27, 40] gives 27 + 3 = 30; −1 passes through unchanged.
            return (currentPageIndex == 0 ? 0 : pageSplits.get(currentPageIndex - 1)) + position;
        }
    }

    @Override
    public int toPageIndex(int position) {
        // This returns the offset within the page rather than a page number, using the same rules
        // as getViewPosition without the current-page check.
        return getViewPosition(position, false);
    }

}
