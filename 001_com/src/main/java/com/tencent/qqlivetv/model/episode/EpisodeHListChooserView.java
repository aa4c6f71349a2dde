/*
 * Shows a cover's episodes in a paged horizontal list and asks a listener for more server pages as
 * the selection nears either end of what has been loaded. setVideoList binds the first load and
 * updateVideoList each later page. Both go through showVideos, which binds or resizes the adapter,
 * and then through onPlayVideo, which moves the selection to the playing episode. Selections and
 * clicks map in-page list positions to absolute indexes in videoList and call back through
 * EpisodeChooseListener. The requesting flag is set when a page is asked for and cleared when it
 * arrives, and while it is set no further requests or clicks go out.
 */
package com.tencent.qqlivetv.model.episode;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.BaseVideo;
import com.lanvenex.video.data.jce.BottomTag;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.uikit.widget.TVCompatRelativeLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TvToastUtil;
import com.tencent.qqlivetv.widget.AbsHListView;
import android.widget.AdapterView;
import com.tencent.qqlivetv.widget.AnimTVImageView;
import com.tencent.qqlivetv.widget.PageHListView;
import com.tencent.qqlivetv.widget.PromptRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class EpisodeHListChooserView extends TVCompatRelativeLayout implements AbsHListView.OnScrollListener, AdapterView.OnItemSelectedListener {
    public static String TAG = "EpisodeHListChooserView";
    private PromptRelativeLayout promptLayout;
    /**
     * Vid of the episode most recently chosen by the list's selection listener.
     */
    public String focusedVid;
    /**
     * Vid to mark as playing. Clicks, selections and onPlayVideo set it, and updateVideoList
     * reapplies it after each new page.
     */
    public String selectedVid;
    public List<? extends BaseVideo> videoList;
    private AnimTVImageView tagImage;
    public EpisodeChooserBaseAdapter adapter;
    public Context context;
    public PageHListView listView;
    private AdapterView.OnItemClickListener itemClickListener;
    private boolean hasEpisode;
    private boolean pending;
    private ImageView prevArrow;
    private ImageView nextArrow;
    private TextView nextTitle;
    private TextView prevTitle;
    /**
     * Lowest and highest server page loaded so far. Both start at -1, setVideoList sets them to 0,
     * and updateVideoList widens them.
     */
    private int firstPageIndex;
    private int nextPageIndex;
    /**
     * Page number most recently asked of the listener.
     */
    private int requestPage;
    /**
     * Episodes per server page and total episodes, both taken from the latest updateVideoList.
     * While pageSize is still -1, getNetListData sends no forward requests.
     */
    private int pageSize;
    private int totalCount;
    /**
     * True from a page request until its page arrives. While it is set, page requests, clicks and
     * this view's own selection callback are ignored.
     */
    public boolean requesting;
    /**
     * Absolute index of the playing episode, used to color the previous-page title.
     */
    private int playingIndex;
    /**
     * Returned unchanged by getCurrentViewType.
     */
    private int viewType;
    /**
     * Holds the same adapter as adapter once showVideos has run, and all index arithmetic reads
     * its page index and size.
     */
    public EpisodeChooserBaseAdapter chooseAdapter;
    public EpisodeChooseListener chooseListener;
    /**
     * When true, the previous-page title or arrow shows even if the adapter reports no previous
     * page.
     */
    private boolean forceShow;
    private boolean autoLoadEnabled;
    /**
     * Multiplier for bottom tag image sizes, derived from the screen density.
     */
    private float scaleFactor;
    public boolean isCharge;
    /**
     * Absolute index of the selected episode, which showPrompt reads for its text.
     */
    public int selectedIndex;
    private EpisodeChooserBaseAdapter.EpisodeAdapterListener noopCallback;
    public EpisodeHListChooserView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        this.context = null;
        this.adapter = null;

        this.listView = null;
        this.itemClickListener = null;
        this.hasEpisode = false;
        this.pending = false;

        this.prevArrow = null;
        this.nextArrow = null;
        this.nextTitle = null;
        this.prevTitle = null;
        // A value of -1 marks each page bound and count as not yet known.
        this.firstPageIndex = -1;
        this.nextPageIndex = -1;
        this.requestPage = -1;
        this.pageSize = -1;
        this.totalCount = -1;
        this.requesting = false;

        this.playingIndex = -1;

        this.viewType = 2;
        this.chooseAdapter = null;
        this.chooseListener = null;
        this.forceShow = false;

        this.autoLoadEnabled = true;

        this.scaleFactor = 1.0F;
        this.isCharge = false;
        this.selectedIndex = -1;

        this.noopCallback = new EpisodeChooserBaseAdapter.EpisodeAdapterListener() {
        };
        this.context = paramContext;
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        // Only an Activity context gives access to the display metrics; otherwise the factor stays
        // 1.
        if ((this.context instanceof Activity)) {
            ((Activity)this.context).getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
            TVCommonLog.i(TAG, "Density : " + localDisplayMetrics.density);
            // sqrt(density / 2) leaves tags at their given size at density 2. For example, density
            // 1.5 gives about 0.866.
            this.scaleFactor = ((float)Math.sqrt(localDisplayMetrics.density / 2.0F));
        }
        // listView is still null here, so this only stores the handler, and initViews then
        // installs its own handler on the list.
        setOnItemClickListener(new EpisodeHListChooserView.ItemClickHandler());
        initViews();
    }

    public void setIsCharge(boolean charge) {
        // The flag is kept on the view so showVideos can copy it to a newly bound adapter. It is
        // also pushed to the current adapter, which then redraws.
        this.isCharge = charge;
        if (this.chooseAdapter != null) {
            this.chooseAdapter.isCharge = charge;
            this.chooseAdapter.notifyDataSetChanged();
        }

    }

    public EpisodeHListChooserView(Context paramContext) {
        this(paramContext, (AttributeSet)null);
    }

    public EpisodeHListChooserView(Context paramContext, AttributeSet paramAttributeSet) {
        this(paramContext, paramAttributeSet, 0);
    }

    private void initViews() {
        ((LayoutInflater)this.context.getSystemService("layout_inflater")).inflate(R.layout.template_episode_hlist_layout, this, true);
        this.listView = (PageHListView)findViewById(R.id.episode_list);
        this.promptLayout = ((PromptRelativeLayout)findViewById(R.id.player_menu_episode_prompt));
        this.listView.setOnItemClickListener(new EpisodeHListChooserView.ItemClickHandler());
        this.listView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View paramView, boolean paramBoolean) {
                EpisodeHListChooserView.this.onFocusChanged(paramBoolean, (PageHListView)paramView);
            }
        });
        this.listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
                // Turns the in-page position into an index in videoList; for example, page 2 of
                // size 10 at position 3 gives 23. A position past the loaded episodes is ignored.
                int index = EpisodeHListChooserView.this.chooseAdapter.getPageIndex() * EpisodeHListChooserView.this.chooseAdapter.getPageSize() + paramInt;
                if (index >= EpisodeHListChooserView.this.videoList.size()) {
                    return;
                } else {
                    EpisodeHListChooserView.this.selectedIndex = index;
                }
                EpisodeHListChooserView.this.showPrompt(paramView);
                EpisodeHListChooserView.this.focusedVid = EpisodeHListChooserView.this.videoList.get(index).vid;
                // Moving the selection may bring it near an edge of the loaded list, so another
                // page may be requested here.
                EpisodeHListChooserView.this.getNetListData();
                if (EpisodeHListChooserView.this.chooseListener != null) {
                    EpisodeHListChooserView.this.chooseListener.onEpisodeSelected(paramAdapterView, paramView, index, paramLong);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> paramAdapterView) {
            }
        });
        // Scrolling refreshes the previous and next page hints in onScroll.
        this.listView.setOnScrollListener(this);
    }

    private void setVideoList(ArrayList<? extends BaseVideo> paramArrayList) {
        // showVideos, the only caller shown, always binds an adapter before calling this.
        if (this.adapter == null) {
            throw new IllegalStateException("please bind adpter first");
        }
        this.adapter.setEpisodes(paramArrayList);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Shows the episodes of cover cid with vid as the playing one; clicks, selections and page
     * requests go to the listener. Without a bound adapter the episode-number adapter is bound,
     * holding every loaded episode on one page of the scrolling list.
     */
    public void setVideoList(String cid, String vid, ArrayList<? extends BaseVideo> videos,
            EpisodeChooseListener listener) {
        TVCommonLog.i(TAG, "setVideoList cid:" + cid + ", vid:" + vid);
        this.chooseListener = listener;
        // A fresh list starts as page 0 with no request pending, so later pages extend the range
        // from there.
        this.firstPageIndex = 0;
        this.nextPageIndex = 0;
        this.requesting = false;
        showVideos(videos);
        // Runs after the adapter holds the new list, so the playing episode can be found and
        // selected.
        onPlayVideo(vid);
    }

    /**
     * A requested server page has come in: videos is the loaded list, total the episode count,
     * currentPage the page just loaded out of totalPage.
     */
    public void updateVideoList(ArrayList<? extends BaseVideo> videos, int total, int totalPage, int currentPage) {
        this.totalCount = total;
        // Episodes per server page, e.g. 95 episodes over 10 pages gives 10.
        this.pageSize = totalPage > 0 ? (total + totalPage - 1) / totalPage : 0;
        // Widens the loaded page range, so the next forward or backward request starts just
        // outside it.
        if (currentPage > this.nextPageIndex) {
            this.nextPageIndex = currentPage;
        }
        if (currentPage < this.firstPageIndex) {
            this.firstPageIndex = currentPage;
        }
        // Clearing the flag lets page requests and clicks through again.
        this.requesting = false;
        showVideos(videos);
        // The new list may shift positions, so the playing vid is looked up again.
        onPlayVideo(this.selectedVid);
    }

    private void showVideos(ArrayList<? extends BaseVideo> videos) {
        // A null list is shown as an empty one.
        ArrayList<? extends BaseVideo> list = videos != null ? videos : new ArrayList<BaseVideo>();
        this.videoList = list;
        if (this.adapter == null) {
            EpisodeNumChooserAdapter numAdapter = new EpisodeNumChooserAdapter();
            // The page size is the whole list and at least 1, so the modulo in setSelectionInt
            // does not divide by zero.
            numAdapter.setPageSize(Math.max(1, list.size()));
            setAdapter(numAdapter);
        } else {
            this.adapter.setPageSize(Math.max(1, list.size()));
        }
        // chooseAdapter follows whichever adapter is bound and takes the current charge flag.
        this.chooseAdapter = this.adapter;
        this.chooseAdapter.isCharge = this.isCharge;
        setVideoList(list);
        setHasEpisode(!list.isEmpty());
    }

    /** Marks the episode with this vid as the playing one and moves the list to it. */
    public void onPlayVideo(String vid) {
        // Stored even when nothing can be selected yet, so updateVideoList can reapply it later.
        this.selectedVid = vid;
        if (this.videoList == null || this.adapter == null || TextUtils.isEmpty(vid)) {
            return;
        }
        // The first episode whose vid matches wins. With no match, the indexes stay as they were.
        for (int i = 0; i < this.videoList.size(); i++) {
            BaseVideo video = this.videoList.get(i);
            if (video != null && TextUtils.equals(vid, video.vid)) {
                this.playingIndex = i;
                this.selectedIndex = i;
                setSelectionInt(i);
                return;
            }
        }
    }

    public void setAdapter(EpisodeChooserBaseAdapter paramEpisodeChooserBaseAdapter) {
        this.adapter = paramEpisodeChooserBaseAdapter;
        this.listView.setAdapter(this.adapter);
        if (this.adapter != null) {
            // The adapter keeps an absolute position, but the list takes the position within the
            // page; for example, 23 with page size 10 gives 3.
            this.listView.setSelection(this.adapter.getSelectedPosition() % this.adapter.getPageSize());
        }
    }

    public EpisodeChooserBaseAdapter getAdapter() {
        return this.adapter;
    }

    private void setSelectionInt(int paramInt) {
        // The list gets the in-page position, and the adapter gets the absolute one, which it then
        // redraws with.
        this.listView.setSelectionInt(paramInt % this.chooseAdapter.getPageSize());
        if (this.adapter != null) {
            this.adapter.setSelectedPosition(paramInt);
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScrollStateChanged(AbsHListView paramAbsListView, int paramInt) {
    }

    /**
     * The listener is stored even while the list is null and is applied to the list at once
     * otherwise.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener paramOnItemClickListener) {
        this.itemClickListener = paramOnItemClickListener;
        if (this.listView != null) {
            this.listView.setOnItemClickListener(this.itemClickListener);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent paramKeyEvent) {
        // The list handles the key first, so getNetListData reads the page it has moved to.
        boolean result = super.dispatchKeyEvent(paramKeyEvent);
        // Matches both the press and the release of left and right, so a request check runs on
        // each.
        if (paramKeyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || paramKeyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            this.autoLoadEnabled = false;
            getNetListData();
        }
        return result;
    }

    @Override
    public void onScroll(AbsHListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3) {
        // Nothing is updated until an adapter has been bound.
        if (this.chooseAdapter == null) {
            return;
        }
        int size;
        int index;
        BaseVideo episodeObj;
        // When a next-title view exists, the page hints show episode titles; otherwise only the
        // arrows are toggled.
        if (this.nextTitle != null) {
            if (!this.chooseAdapter.hasNextPage()) {
                this.nextTitle.setVisibility(View.INVISIBLE);
            } else {
                this.nextTitle.setVisibility(View.VISIBLE);
                // Index of the first episode on the next page; for example, page 2 of size 10
                // gives 30. Outside the loaded list, the text is left as it was.
                index = (this.chooseAdapter.getPageIndex() + 1) * this.chooseAdapter.getPageSize();
                if (index >= 0 && index < this.videoList.size()) {
                    episodeObj = this.videoList.get(index);
                    this.nextTitle.setText(episodeObj != null ? episodeObj.title : "");
                }
            }

            if (this.chooseAdapter.hasPrevPage() || this.forceShow) {
                if (this.videoList.size() == 0) {
                    TVCommonLog.e(TAG, "mVideos.size() == 0");
                    return;
                }

                index = this.chooseAdapter.getPageIndex();
                size = this.chooseAdapter.getPageSize();
                // Index of the last episode on the previous page; for example, page 2 of size 10
                // gives 19. Page 0 gives -1, so the title is skipped.
                int prevIndex = index * size - 1;
                if (prevIndex >= 0 && prevIndex <= this.videoList.size() - 1) {
                    BaseVideo prevEpisode = this.videoList.get(index * size - 1);
                    if (prevEpisode != null) {
                        this.prevTitle.setText("" + prevEpisode.title);
                        // The title takes the playing color when that episode is the one playing,
                        // and copies the next title's colors otherwise.
                        if (this.playingIndex == this.chooseAdapter.getPageIndex() * this.chooseAdapter.getPageSize() - 1) {
                            this.prevTitle.setTextColor(this.context.getResources().getColorStateList(R.color.sel_player_episode_text_playing));
                        } else {
                            this.prevTitle.setTextColor(this.nextTitle.getTextColors());
                        }
                    }

                    // Bottom tags exist only on Video, so the previous episode is read as one.
                    Video video = (Video)prevEpisode;
                    if (video != null && video.bottomTags != null && video.bottomTags.size() > 0) {
                        Object bottomTag = video.bottomTags.get(0);
                        // The URL last loaded is kept as a view tag, so the image and its size are
                        // set again only when the first tag's URL changes.
                        String cachedUrl = (String)this.tagImage.getTag(R.id.EpisodeHListChooserView_tvTopRight_url_key);
                        if (!TextUtils.isEmpty(((BottomTag)bottomTag).picUrl) && !TextUtils.equals(((BottomTag)bottomTag).picUrl, cachedUrl)) {
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)this.tagImage.getLayoutParams();
                            if (layoutParams != null) {
                                // Tag size is scaled by scaleFactor; for example, a 40 by 20 tag
                                // at factor 0.866 becomes 34 by 17.
                                layoutParams.height = (int)((float)((BottomTag)bottomTag).height * this.scaleFactor);
                                layoutParams.width = (int)((float)((BottomTag)bottomTag).width * this.scaleFactor);
                                this.tagImage.setLayoutParams(layoutParams);
                            }

                            this.tagImage.setImageUrl(((BottomTag)bottomTag).picUrl);
                            this.tagImage.setTag(R.id.EpisodeHListChooserView_tvTopRight_url_key, ((BottomTag)bottomTag).picUrl);
                        }

                        // An empty URL hides the tag image.
                        this.tagImage.setVisibility(TextUtils.isEmpty(((BottomTag)bottomTag).picUrl) ? View.GONE : View.VISIBLE);
                    } else {
                        this.tagImage.setVisibility(View.GONE);
                    }

                    this.prevTitle.setVisibility(View.VISIBLE);
                }
            } else {
                // With no previous page, the title and tag stay laid out but are hidden.
                this.prevTitle.setVisibility(View.INVISIBLE);
                this.tagImage.setVisibility(View.INVISIBLE);
            }
        } else if (this.nextArrow != null) {
            if (!this.chooseAdapter.hasNextPage()) {
                this.nextArrow.setVisibility(View.INVISIBLE);
            } else {
                this.nextArrow.setVisibility(View.VISIBLE);
            }

            if (this.chooseAdapter.hasPrevPage() || this.forceShow) {
                this.prevArrow.setVisibility(View.VISIBLE);
            } else {
                this.prevArrow.setVisibility(View.INVISIBLE);
            }
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        // Selection changes are passed on only while the list has focus and no page request is
        // pending.
        if (!this.listView.isFocused()) {
            return;
        } else if (this.requesting) {
            return;
        } else {
            if (this.chooseListener != null && this.adapter != null) {
                // Maps the in-page position to an absolute index as the other listeners do, and
                // drops positions past the loaded list.
                int index = paramInt + this.chooseAdapter.getPageIndex() * this.chooseAdapter.getPageSize();
                if (index >= this.videoList.size()) {
                    return;
                }

                this.chooseListener.onEpisodeSelected(paramAdapterView, paramView, index, paramLong);
                this.selectedVid = ((BaseVideo)this.videoList.get(index)).vid;
            }

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> paramAdapterView) {
    }

    public void setEpisodeOnKeyListner(View.OnKeyListener paramOnKeyListener) {
        if (this.listView != null) {
            // Logs and skips only when the list has not been inflated.
            this.listView.setMyOnKeyListener(paramOnKeyListener);
        } else {
            TVCommonLog.e(TAG, "mCurListView is empty,set setEpisodeOnKeyListner fail");
        }
    }

    public void setShowSelection(boolean paramBoolean) {
        if (this.adapter != null) {
            this.adapter.setShowSelection(paramBoolean);
        }

    }

    public int getCurrentViewType() {
        return this.viewType;
    }

    public void setEpisedeChooseListener(EpisodeHListChooserView.EpisodeChooseListener paramEpisodeChooseListener) {
        this.chooseListener = paramEpisodeChooseListener;
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent paramMotionEvent) {
        // Returning false leaves hover events to the child views.
        return false;
    }

    public void setHasEpisode(boolean paramBoolean) {
        this.hasEpisode = paramBoolean;
    }

    public boolean hasEpisode() {
        return this.hasEpisode;
    }

    @Override
    protected void onDetachedFromWindow() {
        // A detached view reports no episodes until a list is shown again.
        this.hasEpisode = false;
        super.onDetachedFromWindow();
    }

    protected void onFocusChanged(boolean paramBoolean, PageHListView paramHListView) {
        if (paramHListView == null) {
            return;
        }

        // Gaining focus shows the prompt over the selected item, and losing it hides the prompt.
        if (paramBoolean) {
            this.updateFocusView(paramHListView);
        } else {
            this.promptLayout.setPromptVisible(false);
        }

    }

    private void updateFocusView(PageHListView paramHListView) {
        if (paramHListView == null) {
            return;
        } else {
            this.showPrompt(paramHListView.getSelectedView());
        }
    }

    public void showPrompt(View paramView) {
        if (paramView != null) {
            Object tag = paramView.getTag();
            // Only episode-number items carry a prompt. Views with any other tag hide it, and a
            // null view changes nothing.
            if (tag != null && tag instanceof EpisodeNumChooserAdapter.EpisodeNumItemHolder) {
                String text = null;
                // The text comes from selectedIndex rather than from the view, and it stays null
                // when that index is out of range.
                if (this.videoList != null && this.selectedIndex >= 0 && this.selectedIndex < this.videoList.size()) {
                    text = ((BaseVideo)this.videoList.get(this.selectedIndex)).getPromptText();
                }

                if (this.listView.isFocused()) {
                    // The prompt is centered horizontally on the item; for example, left 100 and
                    // right 180 give 140.
                    this.promptLayout.showPrompt((paramView.getLeft() + paramView.getRight()) / 2, text);
                }
            } else {
                this.promptLayout.setPromptVisible(false);
            }
        }
    }

    public void getNetListData() {
        // Page position comes from the adapter, but the page count comes from the server figures
        // kept by updateVideoList.
        int index = this.chooseAdapter.getPageIndex();
        int size = this.chooseAdapter.getPageSize();
        int total = this.chooseAdapter.getTotalCount();
        int nextCount;
        // nextCount is the last page number allowed for a forward request, e.g. total 95 with page
        // size 10 gives 9; a page size of 0 or less disables forward requests.
        if (this.pageSize > 0) {
            nextCount = (this.totalCount - 1) / this.pageSize;
        } else {
            nextCount = -1;
        }

        TVCommonLog.isDebug();
        if (this.chooseListener != null && !this.requesting) {
            // index becomes the absolute index of the second item on the current page; for
            // example, page 0 of size 40 gives 1.
            index = index * size + 1;
            int preCount;
            // Near the end of what is loaded: with an adapter total of 40 and page size 40, 1 >= 0
            // holds. Then, with nextPageIndex 0 and nextCount 9, page 1 is requested.
            if (index >= total - size) {
                preCount = this.nextPageIndex;
                if (preCount >= 0 && preCount < nextCount && nextCount > 0) {
                    this.requestPage = preCount + 1;
                    this.chooseListener.onRequestPage(this.requestPage, false);
                    // Set only when a request actually goes out, so no second request follows
                    // until updateVideoList arrives.
                    this.requesting = true;
                    TVCommonLog.isDebug();
                }
            } else if (index < size) {
                preCount = this.firstPageIndex;
                if (preCount > 0) {
                    this.requestPage = preCount - 1;
                    this.chooseListener.onRequestPage(this.requestPage, true);
                    this.requesting = true;
                    TVCommonLog.isDebug();
                }
            }

            TVCommonLog.isDebug();
        }

    }
    /**
     * Receives page requests and absolute episode indexes from this view.
     */
    public interface EpisodeChooseListener {
        /**
         * isPrevious is true when the requested page comes before those already loaded.
         */
        void onRequestPage(int pageIndex, boolean isPrevious);

        void onEpisodeClick(AdapterView<?> adapterView, View view, int index, long position);

        void onEpisodeSelected(AdapterView<?> adapterView, View view, int index, long position);
    }
    private class ItemClickHandler implements AdapterView.OnItemClickListener {
        private ItemClickHandler() {
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int index, long position) {
            // Clicks are ignored before an adapter is bound and while a page request is pending.
            if (EpisodeHListChooserView.this.chooseAdapter != null && !EpisodeHListChooserView.this.requesting) {
                try {
                    if (EpisodeHListChooserView.this.chooseListener != null) {
                        // Absolute index of the clicked item. Past the loaded list, the click is
                        // dropped with a log.
                        int realIndex = EpisodeHListChooserView.this.chooseAdapter.getPageIndex() * EpisodeHListChooserView.this.chooseAdapter.getPageSize() + index;
                        if (realIndex >= EpisodeHListChooserView.this.videoList.size()) {
                            TVCommonLog.i(EpisodeHListChooserView.TAG, " realPosition >= mVideos.size()  VideoList unlock ");
                            return;
                        }

                        Video target = null;
                        // A failed cast to Video is swallowed and leaves target null, so the click
                        // then goes through without a restriction check.
                        try {
                            target = (Video)EpisodeHListChooserView.this.videoList.get(realIndex);
                            if (target != null) {
                                // The clicked vid is recorded even when the episode turns out to
                                // be restricted.
                                EpisodeHListChooserView.this.selectedVid = target.vid;
                            }
                        } catch (Exception ignored) {
                        }

                        // A restricted episode whose restriction is not ignored shows its tip in a
                        // toast instead of being reported as clicked.
                        if (target != null && target.restrictType != 0 && !target.restrictIgnored) {
                            TextView textView = new TVCompatTextView(EpisodeHListChooserView.this.context);
                            textView.setBackgroundColor(EpisodeHListChooserView.this.getResources().getColor(17170444));
                            textView.setPadding(20, 20, 20, 20);
                            textView.setTextSize(0, 30.0F);
                            textView.setTextColor(EpisodeHListChooserView.this.getResources().getColor(17170443));
                            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            textView.setText(target.restrictTip);
                            TvToastUtil.showToast(ApplicationConfig.getAppContext(), textView);
                        } else {
                            EpisodeHListChooserView.this.chooseListener.onEpisodeClick(adapterView, view, realIndex, position);
                            // On a normal click, the list selection also moves to the clicked
                            // in-page position.
                            EpisodeHListChooserView.this.listView.setSelection(index);
                        }
                    }
                } catch (Resources.NotFoundException e) {
                    // A missing resource is printed, and the click is dropped.
                    e.printStackTrace();
                }

            }
        }
    }
}
