/*
 * Drives a landscape, horizontally scrolling short-video page in which the player window floats
 * over the selected card of a grid. The inherited playback callbacks (delayed start, started,
 * shown, paused, hidden, buffering, progress, small and full screen) each find the selected view
 * holder and line up shared overlays on it: the player mask, a loading animation, the video title,
 * a more-detail button and a progress label. Positions come from mapping the card's rect into
 * root-view coordinates through the shared mTempRect. The page background image is requested in
 * onCreateView, crossfaded in by setBackground, and cancelled in onDestroyView if it is still
 * pending.
 */
package com.tencent.qqlivetv.model.shortvideo;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.tencent.qqlivetv.widget.gridview.BaseGridView;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;
import com.lanvenex.tencent.volley.VolleyError;
import com.lanvenex.tencent.volley.toolbox.ImageLoader;
import com.lanvenex.tencent.volley.toolbox.NetworkImageView;
import com.lanvenex.utils.app.AppUtils;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.tencent.qqlive.core.model.jce.ShortVideoList.VideoItem;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.GlobalManager;
import com.tencent.qqlivetv.tvplayer.module.menu.util.ArrayAdapter;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerContextManager;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 横版信息流播放
 */
public class LandscapeShortVideoFragment extends ShortVideoListFragment {
    private static final String TAG = "LandscapeShortVideoFragment";

    private ViewGroup mRootView;
    private View mPlayerMask;
    private TextView mTitleView;
    private NetworkImageView mTitleIcon;
    private LottieAnimationView mLoadingAnimationView;
    private TextView mVideoTitle;
    private TextView mPlayerProgress;
    private ViewGroup mVideoTitleContainer;
    @Nullable
    private TextView mWatchMoreButton;
    private TextView mMoreDetailButton;
    @Nullable
    private WeakReference<ImageLoader.ImageContainer> mBackgroundImageRequest;
    @Nullable
    private WeakReference<ObjectAnimator> mVideoTitleAnimator;

    public static LandscapeShortVideoFragment createInstance(
            String cid,
            String vid,
            String openFrom) {
        LandscapeShortVideoFragment fragment = new LandscapeShortVideoFragment();
        fragment.setArguments(createArgument(cid, vid, openFrom));
        return fragment;
    }

    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_landscape_short_video, container, false);
        mPlayerMask = view.findViewById(R.id.middle_background);
        mPlayerMask.setBackgroundResource(R.drawable.bg_default);
        mRootView = view.findViewById(R.id.root_view);
        mRootView.setBackgroundResource(R.drawable.bg_default);
        mTitleView = view.findViewById(R.id.tv_title);
        mVideoTitle = view.findViewById(R.id.tv_video_title);
        mTitleIcon = view.findViewById(R.id.iv_title_icon);
        mLoadingAnimationView = view.findViewById(R.id.loading_animation_view);
        mPlayerProgress = view.findViewById(R.id.tv_player_progress);
        mVideoTitleContainer = view.findViewById(R.id.video_title_container);
        mWatchMoreButton = view.findViewById(R.id.btn_watch_more);
        // When initWatchMoreButton refuses the button it is hidden and the field set to null,
        // which is why later code null-checks it before reporting show or hide.
        if (!initWatchMoreButton(mWatchMoreButton)) {
            mWatchMoreButton.setVisibility(View.GONE);
            mWatchMoreButton = null;
        }
        mMoreDetailButton = view.findViewById(R.id.btn_more_detail);

        mTitleView.setText(mModel.getPageTitle());
        if (!TextUtils.isEmpty(mModel.getPageTitleIcon())) {
            mTitleIcon.setImageUrl(mModel.getPageTitleIcon(), GlobalManager.getInstance().getImageLoader());
        }
        if (!TextUtils.isEmpty(mModel.getPageBackground())) {
            // The container is kept only weakly, so it does not hold the request alive after the
            // loader is done with it.
            mBackgroundImageRequest = new WeakReference<>(
                    GlobalManager.getInstance().getImageLoader().get(mModel.getPageBackground(),
                            new ImageLoader.ImageListener() {
                                @Override
                                public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
                                    Bitmap bitmap = imageContainer.getBitmap();
                                    // Only a real bitmap ends the request; until then the
                                    // reference stays so the request can still be cancelled.
                                    if (bitmap != null) {
                                        Drawable d = new BitmapDrawable(getResources(), bitmap);
                                        setBackground(d);
                                        mBackgroundImageRequest = null;
                                    }
                                }

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    mBackgroundImageRequest = null;
                                }
                            }, null));
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A non-empty limit from the native helper caps playback definition while the page is
        // started; onStop clears it by passing null.
        String definitionLimit = AndroidNDKSyncHelper.getShortVideoPortraitMaxDefinition();
        if (!TextUtils.isEmpty(definitionLimit)) {
            getPlayerFragment().setDefinitionLimit(definitionLimit);
        }

        // The watch-more button counts as shown only while the player is in the small window,
        // because full screen hides it.
        if (!getPlayerFragment().isFull() && mWatchMoreButton != null) {
            ElementShowReporter.onShow(mWatchMoreButton);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        getPlayerFragment().setDefinitionLimit(null);
        if (mWatchMoreButton != null) {
            ElementShowReporter.onHide(mWatchMoreButton);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mBackgroundImageRequest != null) {
            ImageLoader.ImageContainer imageContainer = mBackgroundImageRequest.get();
            if (imageContainer != null) {
                imageContainer.cancelRequest();
            }
            mBackgroundImageRequest = null;
        }
    }

    @Override
    protected void onProgress(long curPosition, long duration) {
        // Splits each time into whole minutes and leftover seconds. For curPosition 65000 ms and
        // duration 754000 ms this gives 1:05 and 12:34.
        long curMinute = TimeUnit.MILLISECONDS.toMinutes(curPosition);
        long curSec = TimeUnit.MILLISECONDS.toSeconds(curPosition) -
                TimeUnit.MINUTES.toSeconds(curMinute);
        long durationMinute = TimeUnit.MILLISECONDS.toMinutes(duration);
        long durationSec = TimeUnit.MILLISECONDS.toSeconds(duration) -
                TimeUnit.MINUTES.toSeconds(durationMinute);

        // Minutes are padded to at least two digits, widening to the digit count of the duration's
        // minutes. The example above prints "01:05/12:34", while a 100-minute duration gives a
        // width of 3 and prints "001:05/100:00".
        int minuteWidth = Math.max(2, String.valueOf(durationMinute).length());
        String fmt = "%1$0" + minuteWidth + "d:%2$02d/%3$0" + minuteWidth + "d:%4$02d";
        String progress = String.format(Locale.CHINA, fmt,
                curMinute, curSec, durationMinute, durationSec);

        mPlayerProgress.setText(progress);
        show(mPlayerProgress);
    }

    @Override
    protected void onBuffering(boolean isBuffering) {
        if (isBuffering) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    @Override
    protected void onDelayStartPlayer() {
        int position = getListView().getSelectedPosition();
        @SuppressWarnings("unchecked")
        VideoItem item = mPlaylist.getAll().get(position);
        String curTitle = item.title;
        // Compared before setText so the title fades in only when the selected video has actually
        // changed.
        boolean changed = !TextUtils.equals(mVideoTitle.getText(), curTitle);
        mVideoTitle.setText(curTitle);
        // When the item has no detail link, the button's text is cleared; showVideoTitle checks
        // that empty text to keep the button hidden.
        if (!initMoreDetailButton(mMoreDetailButton, item)) {
            mMoreDetailButton.setText("");
            hide(mMoreDetailButton);
            ElementShowReporter.onHide(mMoreDetailButton);
        }
        // The overlays can only be placed while the selected card is laid out; without a holder
        // only the text is updated.
        RecyclerView.ViewHolder vh = findViewHolder(position);
        if (vh != null) {
            hide(mPlayerProgress);
            show(mPlayerMask);
            showItemView(vh);
            showLoading(vh);
            showVideoTitle(vh, changed);
        }
    }

    @Override
    protected void onPlayerStarted() {
        int position = getListView().getSelectedPosition();
        RecyclerView.ViewHolder vh = findViewHolder(position);
        if (vh == null) {
            TVCommonLog.e(TAG, "onPlayerStarted: can not find selected view holder");
            return;
        }
        show(mPlayerMask);
        showItemView(vh);
        Rect rect = mTempRect;
        // Maps the card's bounds into mRootView coordinates so the player window is laid exactly
        // over the selected card.
        offsetDescendantRectToAncestorCoords(vh.itemView, mRootView, rect);
        updatePlayerLayout(rect.left, rect.top, rect.width(), rect.height());
    }

    @Override
    protected void onShowPlayer(boolean needHideLoading) {
        // Loading stays visible while the player still reports buffering, unless the caller forces
        // it off.
        if (needHideLoading || !getPlayerFragment().isBuffering()) {
            hideLoading();
        }
        int position = getListView().getSelectedPosition();
        RecyclerView.ViewHolder vh = findViewHolder(position);
        if (vh == null) {
            TVCommonLog.e(TAG, "onShowPlayer: can not find selected view holder");
            return;
        }
        // Hiding the card and the mask uncovers the player window behind them.
        hideItemView(vh);
        hide(mPlayerMask);
        Rect rect = mTempRect;
        offsetDescendantRectToAncestorCoords(vh.itemView, mRootView, rect);
        updatePlayerLayout(rect.left, rect.top, rect.width(), rect.height());
    }

    @Override
    protected void onPlayerPaused(int info) {
        hideLoading();
        // The title is kept while the list is idle on a paused video and hidden only while the
        // list is moving.
        if (!isListViewIdle()) {
            hideVideoTitle();
        }
        show(mPlayerMask);
        hide(mPlayerProgress);
        showAllItemView();
    }

    @Override
    protected void onHidePlayer(boolean isBuffering) {
        if (isBuffering) {
            showLoading();
        } else {
            hideLoading();
        }
        show(mPlayerMask);
        hide(mPlayerProgress);
        showItemView(findViewHolder(getListView().getSelectedPosition()));
    }

    @Override
    protected void onMakePlayerSmall(boolean isShow) {
        BaseGridView view = getListView();
        int position = view.getSelectedPosition();
        // Restores the page chrome hidden by onMakePlayerFull, then re-reads the selected item so
        // the title and detail button match it.
        show(view);
        show(mTitleView);
        show(mTitleIcon);
        show(mWatchMoreButton);

        @SuppressWarnings("unchecked")
        VideoItem item = mPlaylist.getAll().get(position);
        mVideoTitle.setText(item.title);
        if (!initMoreDetailButton(mMoreDetailButton, item)) {
            mMoreDetailButton.setText("");
            hide(mMoreDetailButton);
            ElementShowReporter.onHide(mMoreDetailButton);
        }

        RecyclerView.ViewHolder vh = findViewHolder(view.getSelectedPosition());
        if (vh != null) {
            // Returning from full screen shows the title without the fade.
            showVideoTitle(vh, false);

            // isShow decides whether the player is already visible over the card, or whether the
            // card stays on top with the mask and loading animation until playback shows.
            if (isShow) {
                hideItemView(vh);
                hide(mPlayerMask);
            } else {
                show(mPlayerMask);
                showItemView(vh);
                showLoading(vh);
            }

            Rect rect = mTempRect;
            offsetDescendantRectToAncestorCoords(vh.itemView, mRootView, rect);
            // The small window takes the card's rect in root coordinates; focus goes back to the
            // list so key navigation resumes on the cards.
            setSmallWindow(rect.left, rect.top, rect.width(), rect.height());
            view.requestFocus();

        } else {
            TVCommonLog.e(TAG, "onMakePlayerSmall: vh is NULL! IT SHALL NOT HAPPEN");
        }
        // Reported only once per visibility period, since onStart may already have reported it.
        if (mWatchMoreButton != null && !ElementShowReporter.hasReported(mWatchMoreButton)) {
            ElementShowReporter.onShow(mWatchMoreButton);
        }
    }

    @Override
    protected void onMakePlayerFull() {
        BaseGridView view = getListView();

        RecyclerView.ViewHolder vh = findViewHolder(view.getSelectedPosition());
        if (vh == null) {
            TVCommonLog.w(TAG, "onMakePlayerFull: can not find view holder");
        } else {
            showItemView(vh);
        }
        hide(mPlayerMask);
        hide(view);
        hide(mTitleView);
        hide(mTitleIcon);
        hide(mWatchMoreButton);
        hideVideoTitle();
        hide(mPlayerProgress);
        hide(mLoadingAnimationView);

        setFullScreen();
        // After the list and buttons are hidden, focus is handed back to the player context so it
        // does not rest on a hidden view.
        MediaPlayerContextManager.getInstance().reassignFocus();
        if (mWatchMoreButton != null) {
            ElementShowReporter.onHide(mWatchMoreButton);
        }
        if (mMoreDetailButton != null) {
            ElementShowReporter.onHide(mMoreDetailButton);
        }
    }

    @Override
    protected void setBackground(@NonNull Drawable d) {
        // Crossfades from the default background to the loaded image over 1000 ms. The root and
        // the mask share one TransitionDrawable, so both fade together and stay matched behind the
        // player window.
        Drawable[] array = new Drawable[2];
        array[0] = getResources().getDrawable(R.drawable.bg_default);
        array[1] = d;
        TransitionDrawable drawable = new TransitionDrawable(array);
        mRootView.setBackgroundDrawable(drawable);
        mPlayerMask.setBackgroundDrawable(drawable);
        drawable.startTransition(1000);
    }

    @NonNull
    @Override
    protected BaseGridView onCreateListView() {
        HorizontalGridView view = getView().findViewById(R.id.gv_videos);
        // 右侧留白，宽度由屏幕高度按比例推算
        int height = AppUtils.getScreenHeight(getContext());
        int width = AppUtils.getScreenWidth(getContext());
        final float ratio = 1.0633334f;
        int padding = (int) ((width - height * ratio) / 2);
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), padding, view.getPaddingBottom());

        // No item animator, so changes to cards do not animate while the player window is laid
        // over them.
        view.setItemAnimator(null);
        return view;
    }

    @NonNull
    @Override
    protected ArrayAdapter<VideoItem, ?> onCreateAdapter() {
        ShortVideosAdapter adapter = new ShortVideosAdapter(0);
        // Zoom-out animation is turned off for this adapter.
        adapter.setEnableZoomOutAnimation(false);
        return adapter;
    }

    @NonNull
    @Override
    protected ModuleStub onCreatePlayerStub(View view) {
        return view.findViewById(R.id.player_stub);
    }

    private void hideLoading() {
        hide(mLoadingAnimationView);
        // The animation is cancelled as well as hidden so it does not keep running while out of
        // sight.
        mLoadingAnimationView.cancelAnimation();
    }

    private void showLoading() {
        showLoading(getListView().getSelectedPosition());
    }

    private void showLoading(int position) {
        RecyclerView.ViewHolder vh = findViewHolder(position);
        if (vh == null) {
            TVCommonLog.w(TAG, "showLoading: vh is NULL");
        } else {
            showLoading(vh);
        }
    }

    @SuppressLint("RtlHardcoded")
    private void showLoading(@NonNull RecyclerView.ViewHolder vh) {
        ViewGroup.LayoutParams params = mLoadingAnimationView.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            Rect rect = mTempRect;
            offsetDescendantRectToAncestorCoords(vh.itemView, mRootView, rect);
            FrameLayout.LayoutParams mlp = (FrameLayout.LayoutParams) params;
            // Centres the loading view horizontally on the card: a card centre at x=600 and a view
            // width of 120 give a left margin of 540.
            int toMargin = rect.centerX() - mLoadingAnimationView.getWidth() / 2;
            // Layout params are rewritten only when the margin or gravity actually changes, which
            // avoids a relayout on repeated calls for the same card.
            if (mlp.leftMargin != toMargin || mlp.gravity != (Gravity.LEFT | Gravity.CENTER_VERTICAL)) {
                mlp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                mlp.leftMargin = toMargin;
                mLoadingAnimationView.setLayoutParams(mlp);
            }
            // Playback of the animation starts only on the hidden-to-visible change, so repeated
            // calls do not restart it.
            if (mLoadingAnimationView.getVisibility() != View.VISIBLE) {
                show(mLoadingAnimationView);
                mLoadingAnimationView.playAnimation();
            }
        } else {
            TVCommonLog.w(TAG, "showLoading: invalid params type: " + (params == null ? null : params.getClass()));
        }
    }

    private void showVideoTitle(int position, boolean animation) {
        RecyclerView.ViewHolder vh = findViewHolder(position);
        if (vh == null) {
            TVCommonLog.w(TAG, "showVideoTitle: vh is NULL");
        } else {
            showVideoTitle(vh, animation);
        }
    }

    private void showVideoTitle(@NonNull RecyclerView.ViewHolder vh, boolean animation) {
        Rect rect = mTempRect;
        offsetDescendantRectToAncestorCoords(vh.itemView, mRootView, rect);
        // Centres the title container over the card in the same way as the loading view, using the
        // container's current width.
        int toMargin = rect.centerX() - mVideoTitleContainer.getWidth() / 2;
        TvVideoUtils.setLayoutMarginLeft(mVideoTitleContainer, toMargin);

        show(mVideoTitle);
        if (animation) {
            // A fresh title fades from 0 to 1 over 500 ms; MarqueeListener starts the marquee 1.5
            // s after the fade ends. Without the fade the title is shown dimmed at alpha 0.6.
            ObjectAnimator animator = ObjectAnimator.ofFloat(mVideoTitle, "alpha", 0.0f, 1.0f)
                    .setDuration(500L);
            animator.addListener(new MarqueeListener(mVideoTitle));
            mVideoTitleAnimator = new WeakReference<>(animator);
            animator.start();
        } else {
            mVideoTitle.setAlpha(0.6f);
        }
        // Empty text marks an item with no detail link, as set in onDelayStartPlayer and
        // onMakePlayerSmall.
        if (!TextUtils.isEmpty(mMoreDetailButton.getText())) {
            show(mMoreDetailButton);
            ElementShowReporter.onShow(mMoreDetailButton);
            if (animation) {
                ObjectAnimator.ofFloat(mMoreDetailButton, "alpha", 0.0f, 1.0f)
                        .setDuration(500L).start();
            }
        }
    }

    private void hideVideoTitle() {
        // Clearing selection stops any marquee that MarqueeListener switched on.
        mVideoTitle.setSelected(false);
        hide(mVideoTitle);
        // Focus is moved to the list first so it does not remain on the button that is about to be
        // hidden.
        if (mMoreDetailButton.hasFocus()) {
            getListView().requestFocus();
        }
        hide(mMoreDetailButton);
        ElementShowReporter.onHide(mMoreDetailButton);
        ObjectAnimator animator = mVideoTitleAnimator == null ? null : mVideoTitleAnimator.get();
        if (animator != null) {
            // end() jumps the fade to its final alpha and fires onAnimationEnd. The marquee
            // runnable it posts only acts if the title is visible again by then.
            animator.end();
        }
    }

    @Override
    protected void onPlayingForWhile() {
        TVCommonLog.d(TAG, "onPlayingForWhile() called");

        ObjectAnimator animator = mVideoTitleAnimator == null ? null : mVideoTitleAnimator.get();
        if (animator != null) {
            // cancel() stops the current fade at its present alpha; the new fade then eases from
            // that value down to 0.6 over 300 ms rather than jumping.
            animator.cancel();
        }
        float currentAlpha = mVideoTitle.getAlpha();
        animator = ObjectAnimator.ofFloat(mVideoTitle, "alpha", currentAlpha, 0.6f)
                .setDuration(300L);
        mVideoTitleAnimator = new WeakReference<>(animator);
        animator.start();
    }
}
