/*
 * Shows a horizontal row of short video cards and keeps a small player window lined up over the
 * selected card, switching between that small window and full screen. The base class drives
 * playback through the overridden callbacks, and each of them looks up the selected card's view
 * holder and maps its bounds into mRootView coordinates through the reused mTempRect. With those
 * bounds it places the player, the loading animation, the video title and the detail button. The
 * page title, icon and background image come from mModel. The background request is held weakly
 * and cancelled in onDestroyView, while onStart and onStop pair the definition limit and the
 * watch-more show reports.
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
import androidx.recyclerview.widget.RecyclerView.ViewHolder;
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

public class PortraitShortVideoFragment extends ShortVideoListFragment {

    private static final String TAG = "PortraitShortVideoFragment";

    /**
     * Builds the fragment with the channel, index and title packed into its arguments by
     * createArgument, so they are available when the base class builds mModel.
     */
    public static PortraitShortVideoFragment createInstance(String channelId, String indexId, String title) {
        PortraitShortVideoFragment fragment = new PortraitShortVideoFragment();
        fragment.setArguments(createArgument(channelId, indexId, title));
        return fragment;
    }

    /**
     * Ancestor view whose coordinate space every card rectangle is mapped into before the player,
     * loading view or title is placed, and one of the two views that receive the background.
     */
    private ViewGroup mRootView;

    private View mPlayerMask;
    private TextView mVideoTitle;
    private TextView mTitleView;
    private NetworkImageView mTitleIcon;
    private LottieAnimationView mLoadingAnimationView;
    /**
     * Set to null in onCreateView when initWatchMoreButton rejects it, so every show/hide report
     * on it is guarded by a null check.
     */
    @Nullable
    private TextView mWatchMoreButton;

    private TextView mMoreDetailButton;

    @Override
    @NonNull
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_portrait_short_video, container, false);

        mPlayerMask = root.findViewById(R.id.middle_background);
        // The mask and the root both start on bg_default, which is also the first layer of the
        // TransitionDrawable in setBackground, so the later crossfade begins from the image
        // already on screen.
        mPlayerMask.setBackgroundResource(R.drawable.bg_default);

        mRootView = (ViewGroup) root.findViewById(R.id.root_view);
        mRootView.setBackgroundResource(R.drawable.bg_default);

        mTitleView = (TextView) root.findViewById(R.id.tv_title);
        mVideoTitle = (TextView) root.findViewById(R.id.tv_video_title);
        mTitleIcon = (NetworkImageView) root.findViewById(R.id.iv_title_icon);
        mLoadingAnimationView = (LottieAnimationView) root.findViewById(R.id.loading_animation_view);
        mWatchMoreButton = (TextView) root.findViewById(R.id.btn_watch_more);
        // A rejected button is hidden and the field dropped, which turns the later reports in
        // onStart, onStop and the make-small/make-full callbacks into no-ops.
        if (!initWatchMoreButton(mWatchMoreButton)) {
            mWatchMoreButton.setVisibility(View.GONE);
            mWatchMoreButton = null;
        }
        mMoreDetailButton = (TextView) root.findViewById(R.id.btn_more_detail);

        mTitleView.setText(mModel.getPageTitle());
        if (!TextUtils.isEmpty(mModel.getPageTitleIcon())) {
            mTitleIcon.setImageUrl(mModel.getPageTitleIcon(), GlobalManager.getInstance().getImageLoader());
        }

        if (!TextUtils.isEmpty(mModel.getPageBackground())) {
            // The image container is kept only through a WeakReference. The listener clears the
            // field once a bitmap arrives or the load fails, so onDestroyView has something to
            // cancel only while the load is still pending.
            mBackgroundImageRequest = new WeakReference<>(GlobalManager.getInstance().getImageLoader().get(
                    mModel.getPageBackground(), new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            Bitmap bitmap = response.getBitmap();
                            // An immediate response with no bitmap yet is skipped and leaves the
                            // reference in place, so the later real response still applies the
                            // background.
                            if (bitmap != null) {
                                setBackground(new BitmapDrawable(getResources(), bitmap));
                                mBackgroundImageRequest = null;
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            mBackgroundImageRequest = null;
                        }
                    }, null));
        }

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();

        // An empty value from the native helper leaves the player's definition unlimited; onStop
        // always clears the limit again with null.
        String maxDefinition = AndroidNDKSyncHelper.getShortVideoPortraitMaxDefinition();
        if (!TextUtils.isEmpty(maxDefinition)) {
            getPlayerFragment().setDefinitionLimit(maxDefinition);
        }

        // The watch-more button is only reported as shown in small-window mode, because
        // onMakePlayerFull hides it.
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
        // Cancels a background load that has not finished yet, so its listener cannot touch the
        // views after they are gone.
        if (mBackgroundImageRequest != null) {
            ImageLoader.ImageContainer request = mBackgroundImageRequest.get();
            if (request != null) {
                request.cancelRequest();
            }
            mBackgroundImageRequest = null;
        }
    }

    @Nullable
    private WeakReference<ImageLoader.ImageContainer> mBackgroundImageRequest;

    @Override
    protected void onBuffering(boolean state) {
        if (state) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    @Override
    protected void onDelayStartPlayer() {
        // Runs before playback really starts. It refreshes the title and detail button for the
        // selected item, then shows the mask, the card and the loading animation over that card.
        // The position must index into mPlaylist.
        int position = getListView().getSelectedPosition();
        VideoItem videoItem = mPlaylist.getAll().get(position);
        String videoTitle = videoItem.title;

        // The fade-in is only requested when the title text changes. For example, selecting a new
        // video animates, while re-entering the same one leaves the static 0.6 alpha from
        // showVideoTitle.
        boolean needTitleAnimation = false;
        if (!TextUtils.equals(mVideoTitle.getText(), videoTitle)) {
            needTitleAnimation = true;
            mVideoTitle.setText(videoTitle);
        }
        // Clearing the text matters, because showVideoTitle only brings the detail button back
        // when its text is non-empty.
        if (!initMoreDetailButton(mMoreDetailButton, videoItem)) {
            mMoreDetailButton.setText("");
            hide(mMoreDetailButton);
            ElementShowReporter.onHide(mMoreDetailButton);
        }

        // A card that is not currently bound yields null, and then nothing is placed over it.
        ViewHolder viewHolder = findViewHolder(position);
        if (viewHolder != null) {
            show(mPlayerMask);
            showItemView(viewHolder);
            showLoading(viewHolder);
            showVideoTitle(viewHolder, needTitleAnimation);
        }
    }

    @Override
    protected void onPlayerStarted() {
        // The player has started but is not yet shown, so the card and mask stay visible while the
        // player is moved to the card's rectangle.
        ViewHolder vh = findViewHolder(getListView().getSelectedPosition());
        if (vh == null) {
            TVCommonLog.e(TAG, "onPlayerStarted: can not find selected view holder");
        } else {
            show(mPlayerMask);
            showItemView(vh);
            Rect rect = mTempRect;
            offsetDescendantRectToAncestorCoords(vh.itemView, mRootView, rect);
            updatePlayerLayout(rect.left, rect.top, rect.width(), rect.height());
        }
    }

    @Override
    protected void onShowPlayer(boolean isPlay) {
        // 以播放为准决定是否清除loading状态
        if (isPlay || !getPlayerFragment().isBuffering()) {
            hideLoading();
        }

        ViewHolder vh = findViewHolder(getListView().getSelectedPosition());
        if (vh == null) {
            TVCommonLog.e(TAG, "onShowPlayer: can not find selected view holder");
        } else {
            // Hiding the card and the mask lets the player surface show through in the card's
            // slot.
            hideItemView(vh);
            hide(mPlayerMask);
            Rect rect = mTempRect;
            offsetDescendantRectToAncestorCoords(vh.itemView, mRootView, rect);
            updatePlayerLayout(rect.left, rect.top, rect.width(), rect.height());
        }
    }

    @Override
    protected void onPlayerPaused(int reason) {
        // A pause always drops the loading animation and brings every card and the mask back to
        // cover the player.
        hideLoading();
        // The title is hidden only while the list is scrolling; when the list is idle it stays on
        // the paused card.
        if (!isListViewIdle()) {
            hideVideoTitle();
        }

        show(mPlayerMask);
        showAllItemView();
    }

    @Override
    protected void onHidePlayer(boolean isPlay) {
        // When playback is still pending the loading animation stays up over the card that now
        // covers the player.
        if (isPlay) {
            showLoading();
        } else {
            hideLoading();
        }
        show(mPlayerMask);
        showItemView(findViewHolder(getListView().getSelectedPosition()));
    }

    @Override
    protected void onMakePlayerSmall(boolean shouldExpand) {
        // Restores the list chrome and re-places the player over the selected card. With
        // shouldExpand the player replaces the card; otherwise the card, mask and loading
        // animation sit over it. Focus goes back to the list.
        BaseGridView listView = getListView();
        int position = listView.getSelectedPosition();

        show(listView);
        show(mTitleView);
        show(mTitleIcon);
        show(mWatchMoreButton);

        VideoItem videoItem = mPlaylist.getAll().get(position);
        String videoTitle = videoItem.title;
        if (!TextUtils.equals(mVideoTitle.getText(), videoTitle)) {
            mVideoTitle.setText(videoTitle);
        }
        if (!initMoreDetailButton(mMoreDetailButton, videoItem)) {
            mMoreDetailButton.setText("");
            hide(mMoreDetailButton);
            ElementShowReporter.onHide(mMoreDetailButton);
        }

        ViewHolder viewHolder = findViewHolder(listView.getSelectedPosition());
        if (viewHolder != null) {
            showVideoTitle(viewHolder, false);
            if (shouldExpand) {
                hideItemView(viewHolder);
                hide(mPlayerMask);
            } else {
                show(mPlayerMask);
                showItemView(viewHolder);
                showLoading(viewHolder);
            }

            Rect rect = mTempRect;
            offsetDescendantRectToAncestorCoords(viewHolder.itemView, mRootView, rect);
            setSmallWindow(rect.left, rect.top, rect.width(), rect.height());
            listView.requestFocus();
        } else {
            TVCommonLog.e(TAG, "onMakePlayerSmall: vh is NULL! IT SHALL NOT HAPPEN");
        }

        // hasReported avoids a second show report when onStart already reported the button.
        if (mWatchMoreButton != null && !ElementShowReporter.hasReported(mWatchMoreButton)) {
            ElementShowReporter.onShow(mWatchMoreButton);
        }
    }

    @Override
    protected void onMakePlayerFull() {
        // Hides all chrome, including the loading animation, before going full screen. The
        // selected card is made visible again so it is already in place when the player returns to
        // small mode.
        BaseGridView listView = getListView();
        ViewHolder vh = findViewHolder(listView.getSelectedPosition());
        if (vh == null) {
            TVCommonLog.w(TAG, "onMakePlayerFull: can not find view holder");
        } else {
            showItemView(vh);
        }

        hide(mPlayerMask);
        hide(listView);
        hide(mTitleView);
        hide(mTitleIcon);
        hide(mWatchMoreButton);
        hideVideoTitle();
        hide(mLoadingAnimationView);

        setFullScreen();
        // Focus is reassigned after going full screen because the list that held focus has just
        // been hidden.
        MediaPlayerContextManager.getInstance().reassignFocus();

        if (mWatchMoreButton != null) {
            ElementShowReporter.onHide(mWatchMoreButton);
        }
    }

    @Override
    protected void setBackground(@NonNull Drawable bg) {
        // Crossfades from bg_default to the new image over 1000 ms. The same TransitionDrawable
        // instance is set on both the root and the mask, so one startTransition animates both.
        TransitionDrawable td = new TransitionDrawable(new Drawable[] {
                getResources().getDrawable(R.drawable.bg_default), bg
        });
        mRootView.setBackgroundDrawable(td);
        mPlayerMask.setBackgroundDrawable(td);
        td.startTransition(1000);
    }

    @Override
    @NonNull
    protected BaseGridView onCreateListView() {
        // Reads from getView(), so this must run after onCreateView has returned the root.
        HorizontalGridView gridView = (HorizontalGridView) getView().findViewById(R.id.gv_videos);

        // 右侧留白，使最后一项也能停在屏幕中间
        int actualScreenHeight = AppUtils.getScreenHeight(getContext());
        // Example: on a 1920x1080 screen the expected width is about 408.4, so the right padding
        // is (1920 - 408.4) / 2 = 755 px.
        float expectedDisplayWidth = 0.37814814f * actualScreenHeight;
        int padding = (int)((AppUtils.getScreenWidth(getContext()) - expectedDisplayWidth) / 2f);
        gridView.setPadding(
                gridView.getPaddingLeft(), gridView.getPaddingTop(),
                padding, gridView.getPaddingBottom());

        // 不使用列表项动画
        gridView.setItemAnimator(null);
        return gridView;
    }

    @Override
    @NonNull
    protected ArrayAdapter<VideoItem, ?> onCreateAdapter() {
        // Zoom-out animation is off so the card keeps the size that the player rectangle is
        // measured from.
        ShortVideosAdapter adapter = new ShortVideosAdapter(1);
        adapter.setEnableZoomOutAnimation(false);
        return adapter;
    }

    @NonNull
    @Override
    protected ModuleStub onCreatePlayerStub(View root) {
        return (ModuleStub) root.findViewById(R.id.player_stub);
    }

    /**
     * The animation is cancelled as well as hidden, so the next showLoading restarts it from
     * playAnimation.
     */
    private void hideLoading() {
        hide(mLoadingAnimationView);
        mLoadingAnimationView.cancelAnimation();
    }

    private void showLoading() {
        showLoading(getListView().getSelectedPosition());
    }

    private void showLoading(int itemPosition) {
        ViewHolder vh = findViewHolder(itemPosition);
        if (vh == null) {
            TVCommonLog.w(TAG, "showLoading: vh is NULL");
            return;
        }
        showLoading(vh);
    }

    @SuppressLint("RtlHardcoded")
    private void showLoading(@NonNull ViewHolder viewHolder) {
        // Centres the loading view horizontally on the card and centres it vertically in its
        // parent. Example: a card centred at x = 960 with a 120 px wide loader gives leftMargin
        // 900.
        ViewGroup.LayoutParams params = mLoadingAnimationView.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            Rect rect = mTempRect;
            offsetDescendantRectToAncestorCoords(viewHolder.itemView, mRootView, rect);

            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) params;
            int desiredMargin = rect.centerX() - mLoadingAnimationView.getWidth() / 2;
            // Layout params are only reassigned when the margin or gravity actually changed,
            // avoiding a relayout on every call.
            if (flp.leftMargin != desiredMargin || flp.gravity != (Gravity.LEFT | Gravity.CENTER_VERTICAL)) {
                flp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                flp.leftMargin = desiredMargin;
                mLoadingAnimationView.setLayoutParams(flp);
            }

            // playAnimation runs only on the hidden-to-visible transition, so repeated calls do
            // not restart the animation.
            if (mLoadingAnimationView.getVisibility() != View.VISIBLE) {
                show(mLoadingAnimationView);
                mLoadingAnimationView.playAnimation();
            }
        } else {
            TVCommonLog.w(TAG, "showLoading: invalid params type: " + (params == null ? null : params.getClass()));
        }
    }

    private void showVideoTitle(int itemPosition, boolean needAnimation) {
        ViewHolder vh = findViewHolder(itemPosition);
        if (vh == null) {
            TVCommonLog.w(TAG, "showVideoTitle: vh is NULL");
            return;
        }
        showVideoTitle(vh, needAnimation);
    }

    @SuppressLint("RtlHardcoded")
    private void showVideoTitle(@NonNull ViewHolder vh, boolean needAnimation) {
        Rect rect = mTempRect;
        offsetDescendantRectToAncestorCoords(vh.itemView, mRootView, rect);

        int gravity;
        // The first card gets a left-aligned title starting at the card's left, and the detail
        // button is offset by 32 scaled pixels. Other cards are centred. Example: a card centred
        // at 960 with a 400 px title gives a title margin of 760.
        if (vh.getAdapterPosition() == 0) {
            gravity = Gravity.TOP | Gravity.LEFT;
            TvVideoUtils.setLayoutMarginLeft(mVideoTitle, rect.left);
            TvVideoUtils.setLayoutMarginLeft(mMoreDetailButton, (int) (rect.left + TvVideoUtils.getScale(getContext()) * 32));
        } else {
            gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            TvVideoUtils.setLayoutMarginLeft(mVideoTitle, rect.centerX() - mVideoTitle.getWidth() / 2);
            TvVideoUtils.setLayoutMarginLeft(mMoreDetailButton, rect.centerX() - mMoreDetailButton.getWidth() / 2);
        }
        if (mVideoTitle.getGravity() != gravity) {
            mVideoTitle.setGravity(gravity);
        }

        show(mVideoTitle);
        if (needAnimation) {
            // A 500 ms fade from 0 to 1. The animator is remembered weakly so hideVideoTitle can
            // end it and onPlayingForWhile can cancel it.
            ObjectAnimator animator = ObjectAnimator.ofFloat(mVideoTitle, "alpha", 0f, 1f).setDuration(500);
            animator.addListener(new MarqueeListener(mVideoTitle));
            mVideoTitleAnimator = new WeakReference<>(animator);
            animator.start();
        } else {
            mVideoTitle.setAlpha(0.6f);
        }

        // The detail button is shown and reported only when initMoreDetailButton left text on it.
        if (!TextUtils.isEmpty(mMoreDetailButton.getText())) {
            show(mMoreDetailButton);
            ElementShowReporter.onShow(mMoreDetailButton);
            if (needAnimation) {
                ObjectAnimator.ofFloat(mMoreDetailButton, "alpha", 0f, 1f).setDuration(500).start();
            }
        }
    }

    @Nullable
    private WeakReference<ObjectAnimator> mVideoTitleAnimator;

    /**
     * Focus is moved to the list before the detail button is hidden, so focus is not left on a
     * hidden view.
     */
    private void hideVideoTitle() {
        mVideoTitle.setSelected(false);
        hide(mVideoTitle);
        if (mMoreDetailButton.hasFocus()) {
            getListView().requestFocus();
        }
        hide(mMoreDetailButton);
        ElementShowReporter.onHide(mMoreDetailButton);

        // Ending a running fade jumps the title to its final alpha.
        ObjectAnimator animator = mVideoTitleAnimator == null ? null : mVideoTitleAnimator.get();
        if (animator != null) {
            animator.end();
        }
    }

    @Override
    protected void onPlayingForWhile() {
        TVCommonLog.d(TAG, "onPlayingForWhile() called");
        ObjectAnimator animator = mVideoTitleAnimator == null ? null : mVideoTitleAnimator.get();
        if (animator != null) {
            animator.cancel();
        }

        float alpha = mVideoTitle.getAlpha();
        animator = ObjectAnimator.ofFloat(mVideoTitle, "alpha", alpha, 0.6f).setDuration(300);
        mVideoTitleAnimator = new WeakReference<>(animator);
        animator.start();
    }
}
