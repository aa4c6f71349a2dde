/*
 * Shows a 1500×660 header poster built from four pictures: big background, title, character and
 * mask. Their URLs come from item extra data. onUpdateUI (when bound) and onShow both post
 * applyPicsRunnable 500 ms later through changePicCallback. That runnable clears components
 * without a URL, loads the background and, for line type 32 with the mask shown, the mask, then
 * posts loadPicsRunnable to load title and character. Each request skips a URL equal to the last
 * one it loaded; onHide clears these so the next show reloads everything. FlagHolder events from
 * the event bus show or hide the mask, with animation or through a main-thread Handler.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.ui.animation.VisibilityAnimator;
import com.tencent.qqlivetv.arch.yjview.PosterVipHeaderComponent;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import app.viewmodel2.BaseComponentViewModel;
import app.ui.text.ImageComponent;
import app.follow.event.FlagHolder;
import callback2.CallbackState;
import callback2.PostedCallback;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipHeadPosterViewModel extends BaseComponentViewModel<PosterViewInfo, PosterVipHeaderComponent> {

    /**
     * Last URL requested per picture, where "" means none. These let repeated schedules skip
     * reloading the same picture.
     */
    private String lastBigBgUrl = "";
    private String lastTitleUrl = "";
    private String lastCharacterUrl = "";
    private String lastMaskUrl = "";
   /**
    * Posts the picture runnables with delays; it is reset in onHide.
    */
   public CallbackState changePicCallback = new CallbackState("ChangePicState");

    protected Handler handler = null;
        /**
         * Created lazily on the main looper, so mask messages run on the UI thread.
         */
        private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper(), new WeakHandlerCallback(this));
        }
        return handler;
    }
    /**
     * Holds the model weakly so queued messages do not keep it alive; a message is ignored once
     * the model is gone.
     */
    private static final class WeakHandlerCallback implements Handler.Callback {
        private final WeakReference<VipHeadPosterViewModel> viewModelRef;

        private WeakHandlerCallback(VipHeadPosterViewModel presenter) {
            viewModelRef = new WeakReference<>(presenter);
        }

        @Override
        public boolean handleMessage(Message msg) {
            VipHeadPosterViewModel presenter = viewModelRef.get();
            if (presenter == null) {
                return false;
            }
            switch (msg.what) {
                // Message 1 shows the mask and message 2 hides it, both without animation.
                case 1:
                    presenter.showMask(false);
                    break;
                case 2:
                    presenter.hideMask(false);
                    break;
            }
            return false;
        }
    }
    private static final int POSTER_WIDTH = 1500;
    private static final int POSTER_HEIGHT = 660;
    /**
     * Chosen in onVipChangeBgEvent: true animates the mask directly, and false goes through the
     * handler. initView sets it to false.
     */
    private boolean maskPending;
    /**
     * Tracks the requested mask state. showMask and hideMask use it to skip repeats, and
     * applyPicsRunnable loads the mask only while it is false.
     */
    public boolean maskHidden;
    public String bigBgUrl;
    public String titlePicUrl;
    public String characterPicUrl;
    public String maskPicUrl;
    /**
     * Only line type 32 loads the mask and reacts to background-change events.
     */
    public int lineType;

    @Override
    public void initView(View view) {
        super.initView(view);
        view.setClickable(true);
        setViewSize(POSTER_WIDTH, POSTER_HEIGHT);
        maskPending = false;

        getComponent().setAnimationEnabled(false);
    }

    @Override
    protected Class<PosterViewInfo> getDataClass() {
        return PosterViewInfo.class;
    }

    @Override
    public int getViewId() {
        return R.id.vipHeadPoster;
    }

    /**
     * maskHidden is set before the readiness check, so a canvas that is not ready keeps its
     * current visibility. With animation the fade takes 400 ms.
     */
    public void hideMask(boolean withAnimation) {
        ImageComponent maskCanvas = getComponent().getFooterImage();
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("VipHeadPosterViewModel", "hideMask maskCanvas.isVisible():" + maskCanvas.isVisible() + ",mIsMaskHide:"
                    + maskHidden);
        }
        // A second hide while already hidden returns here.
        if (maskHidden) {
            return;
        }
        maskHidden = true;
        if( maskCanvas!=null){
            if (!maskCanvas.isReady())return;
            if (withAnimation) {
                VisibilityAnimator.animateHideOrShow(getRootView(), maskCanvas, false, 400, null, maskCanvas);
            } else {
                maskCanvas.setVisible(false);
            }
        }
    }

    @Override
    public PosterVipHeaderComponent createComponent() {
        return new PosterVipHeaderComponent();
    }

    @Override
    protected boolean onUpdateUI(PosterViewInfo data) {
        super.onUpdateUI(data);
        PosterVipHeaderComponent component = getComponent();
        component.setAnimationTarget(getRootView());
        Map<String, Value> extraData = getExtraData();
        // Only keys that are present overwrite a URL, so an absent key keeps the previous value; a
        // present key with no string gives "".
        if (extraData != null) {
            if (extraData.containsKey("pic_1500x660")) {
                bigBgUrl = TvVideoUtils.getStringValue(extraData, "pic_1500x660", "");
            }
            if (extraData.containsKey("pic_415x415")) {
                titlePicUrl = TvVideoUtils.getStringValue(extraData, "pic_415x415", "");
            }
            if (extraData.containsKey("pic_850x560")) {
                characterPicUrl = TvVideoUtils.getStringValue(extraData, "pic_850x560", "");
            }
            if (extraData.containsKey("mask_pic_1496x322")) {
                maskPicUrl = TvVideoUtils.getStringValue(extraData, "mask_pic_1496x322", "");
            }
        }
        // Pictures are scheduled only while bound; onShow schedules them otherwise.
        if (isBound()) {
            scheduleBigBackground();
        }
        return true;
    }

    private Runnable applyPicsRunnable = new Runnable() {
        @Override
        public void run() {

            // Components whose URL is empty are cleared first so no earlier picture remains.
            if(TextUtils.isEmpty(bigBgUrl)){
                getComponent().setBackgroundImage(null);
            }
            if(TextUtils.isEmpty(titlePicUrl)){
                getComponent().setCenterImage(null);
            }
            if(TextUtils.isEmpty(characterPicUrl)){
                getComponent().setCover(null);
            }
            if(TextUtils.isEmpty(maskPicUrl)){
                getComponent().setFooterImage(null);
            }

            // The background goes first because a changed background URL clears the other
            // last-URLs, forcing mask, title and character to load again.
            requestBigBackground();
            if (lineType == 32 && !maskHidden) {
                requestMask();
            }
            // Title and character are posted with zero delay instead of being called here, so they
            // run after this runnable finishes.
            changePicCallback.postDelayed(loadPicsRunnable,0L);
        }
    };

    public  Runnable  loadPicsRunnable = new Runnable() {
        @Override
        public void run() {
            requestTitle();
            requestCharacter();
        }
    };

    /**
     * If the URL equals the last one, nothing happens and the other pictures keep their state. A
     * new URL cancels all four pending loads and clears the other last-URLs; for example, going
     * from background A to B makes an unchanged title URL load again.
     */
    public void requestBigBackground() {
        if (TextUtils.equals(lastBigBgUrl, bigBgUrl)) {
            TVCommonLog.i("VipHeadPosterViewModel", "requestBigBackground url is same! backgroundPic=" + lastBigBgUrl);
            return;
        }
        GlideServiceHelper.getGlideService().cancel(getRootView(), getComponent().getFooterImage());
        GlideServiceHelper.getGlideService().cancel(getRootView(), getComponent().getBackground());
        GlideServiceHelper.getGlideService().cancel(getRootView(), getComponent().getCenterImage());
        GlideServiceHelper.getGlideService().cancel(getRootView(), getComponent().getCover());
        this.lastTitleUrl = "";
        this.lastCharacterUrl = "";
        this.lastMaskUrl = "";
        this.lastBigBgUrl = this.bigBgUrl;
        // An empty URL starts no load; applyPicsRunnable has already cleared the image.
        if (!TextUtils.isEmpty(this.bigBgUrl)) {
            RequestBuilder builder = GlideServiceHelper.getGlideService()
                    .with(this)
                    .load(bigBgUrl);
            GlideServiceHelper.getGlideService().into(this, builder, getComponent().getBackground(), getComponent()::setBackgroundImage);
        }
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
        // Registration is checked on each lifecycle update, so it happens only once until onStop2
        // unregisters.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    /**
     * Same skip-or-load pattern as the background, but only the cover load is cancelled.
     */
    public void requestCharacter() {
        if (TextUtils.equals(lastCharacterUrl, characterPicUrl)) {
            TVCommonLog.i("VipHeadPosterViewModel", "requestCharacter url is same! mLastCharacterUrl=" + lastCharacterUrl);
            return;
        }
        GlideServiceHelper.getGlideService().cancel(getRootView(), getComponent().getCover());
        this.lastCharacterUrl = this.characterPicUrl;
        if (!TextUtils.isEmpty(this.characterPicUrl)) {
            RequestBuilder builder = GlideServiceHelper.getGlideService().with(this).load(this.characterPicUrl);
            GlideServiceHelper.getGlideService().into(this, builder, getComponent().getCover(), getComponent()::setCover);

        }
    }

    /**
     * Skipped when the URL equals the last mask URL, even if the mask is not yet ready.
     */
    public void requestMask() {
        if (TextUtils.equals(lastMaskUrl, maskPicUrl)) {
            TVCommonLog.i("VipHeadPosterViewModel", "requestMask url is same! mLastMaskUrl=" + lastMaskUrl);
            return;
        }
        GlideServiceHelper.getGlideService().cancel(getRootView(), getComponent().getFooterImage());
        this.lastMaskUrl = this.maskPicUrl;
        if (!TextUtils.isEmpty(this.maskPicUrl)){
            RequestBuilder builder = GlideServiceHelper.getGlideService().with(this).load(this.maskPicUrl);
            GlideServiceHelper.getGlideService().into(this, builder, getComponent().getFooterImage(),getComponent()::setFooterImage);
        }
    }

    public void requestTitle() {
        if (TextUtils.equals(lastTitleUrl, titlePicUrl)) {
            TVCommonLog.i("VipHeadPosterViewModel", "requestTitle url is same! mLastTitleUrl=" + lastTitleUrl);
            return;
        }
        GlideServiceHelper.getGlideService().cancel(getRootView(), getComponent().getCenterImage());
        this.lastTitleUrl = this.titlePicUrl;
        if (!TextUtils.isEmpty(this.titlePicUrl)) {
            RequestBuilder builder = GlideServiceHelper.getGlideService().with(this).load(this.titlePicUrl);
            GlideServiceHelper.getGlideService().into(this, builder, getComponent().getCenterImage(), getComponent()::setCenterImage);

        }
    }


    /**
     * When the canvas is missing or not ready, the mask is requested instead of shown; that
     * request is skipped if the URL was already loaded.
     */
    public void showMask(boolean withAnimation) {
        ImageComponent maskCanvas = getComponent().getFooterImage();
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("VipHeadPosterViewModel", "showMask maskCanvas.isVisible():" + maskCanvas.isVisible() + ",mIsMaskHide:"
                    + maskHidden);
        }
        // A show while already visible returns here.
        if (!maskHidden) {
            return;
        }
        maskHidden = false;
        if( maskCanvas!=null && maskCanvas.isReady()){
            if (withAnimation) {
                VisibilityAnimator.animateHideOrShow(getRootView(), maskCanvas, true, 400, null, maskCanvas);
            } else {
                maskCanvas.setVisible(true);
            }
        }else{
            requestMask();
        }

    }

    public void scheduleBigBackground() {
        // Carries the current background URL with the runnable, which runs 500 ms later.
        changePicCallback.post(new PostedCallback(applyPicsRunnable, 0, bigBgUrl), 500L);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipChangeBgEvent(FlagHolder event) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("VipHeadPosterViewModel", "onVipChangeBgEvent event:" + event.getFlag());
        }
        // Events are ignored unless line type is 32 and the model is bound.
        if (lineType != 32 || !isBound()) {
            TVCommonLog.i("VipHeadPosterViewModel", "onVipChangeBgEvent mLineType:" + lineType + ",isBinded():" + isBound());

            return;
        }
        // A true flag shows the mask; false or a null event hides it. On the handler path a show
        // waits 400 ms, and a newer show replaces any earlier queued one.
        if (event != null && event.getFlag()) {
            if (maskPending) {
                showMask(true);
            } else {
                getHandler().removeMessages(1);
                getHandler().sendEmptyMessageDelayed(1, 400L);
            }
        } else {
            if (maskPending) {
                hideMask(true);
            } else {
                getHandler().removeMessages(1);
                getHandler().removeMessages(2);
                // Hide is sent at once, and any pending delayed show is dropped.
                getHandler().sendEmptyMessage(2);
            }
        }

    }

    @Override
    public void onShow() {
        super.onShow();
        scheduleBigBackground();
    }

    @Override
    public void onHide() {
        super.onHide();
        // Clearing the last URLs makes the next onShow reload every picture.
        lastBigBgUrl = "";
        lastTitleUrl = "";
        lastCharacterUrl = "";
        lastMaskUrl = "";
        changePicCallback.reset();
        // Queued mask messages are dropped so nothing changes the mask while hidden.
        getHandler().removeMessages(1);
        getHandler().removeMessages(2);
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        // Pairs with the registration in updateLifecycleState.
        InterfaceTools.getEventBus().unregister(this);
    }
}
