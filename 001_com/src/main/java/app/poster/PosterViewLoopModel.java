/*
 * Extends PosterCard with a polling loop that repeatedly requests a HeadInfo for the card's action
 * and folds it into the current PosterViewInfo. fetchLoopDataRunnable turns the action's arguments
 * into a PosterLoopRequest, and LoopDataResponse applies a result through applyHeadInfo, then
 * schedules the next poll reqInterval seconds later after both success and failure. Polling is
 * skipped while paused, while unbound or when the item's extra data sets key_disable_loop_request,
 * and onResumeRefresh restarts it with zero delay. Two network drawables, one for the tag and one
 * for the logo, push their images into the component through property-change callbacks once
 * loadTagLogo gives them URLs.
 */
package app.poster;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.databinding.Observable;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.shortVideoList.HeadInfo;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPPosterLoopComponent;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.lang.ref.WeakReference;

import app.glide.GlideUtils;
import app.request.PosterLoopRequest;
import poster.PosterPresenter;

public abstract class PosterViewLoopModel<Component extends CPPosterLoopComponent> extends PosterCard<Component,
        PosterPresenter<Component>> {
    /**
     * The last HeadInfo applied; loadTagLogo reads it, and reset clears it.
     */
    protected HeadInfo headInfo;

    /**
     * The interval is in seconds. The server overrides it through a positive HeadInfo.req_interval.
     */
    public int reqInterval = 60;

    /**
     * When true, each poll sends logo_pos "up" with the request arguments.
     */
    public boolean logoAtTop = false;//Tag位置是否在图片上方
    /**
     * Created on the first poll and reused for later ones.
     */
    public LoopDataResponse dataResponse; //数据请求Response回包
    /**
     * Set from the item's extra data on every onDataApplied; while true, scheduleLoopRequest posts
     * nothing.
     */
    private boolean loopRequestDisabled = false; //是否关闭轮播请求
    /**
     * Set by onPause and cleared by onResumeRefresh; reset does not touch it.
     */
    private boolean loopPaused = false;
    /**
     * The tag background is loaded as a nine-patch by loadTagLogo, and its callback sets the loop
     * image.
     */
    private CssNetworkDrawable tagDrawable = new CssNetworkDrawable();
    private CssNetworkDrawable logoDrawable = new CssNetworkDrawable();

    /**
     * Both drawables are registered as bind listeners, and each property callback forwards a newly
     * loaded image to the component.
     */
    public PosterViewLoopModel() {
        addBindListener(tagDrawable);
        addBindListener(logoDrawable);
        tagDrawable.addOnPropertyChangedCallback(tagDrawableListener);
        logoDrawable.addOnPropertyChangedCallback(logoDrawableListener);
    }

    /**
     * A missing key counts as false, so polling is enabled unless the extra data turns it off.
     */
    private void refreshLoopRequest() {
        boolean disabled = TvVideoUtils.getBoolValue(getExtraData(), "key_disable_loop_request", false);
        setLoopRequestDisabled(disabled);
    }

    @Override
    protected PosterPresenter<Component> createBinding() {
        return new PosterPresenter<>();
    }

    /**
     * Holds the model only weakly, so a pending network reply does not keep a discarded card
     * alive.
     */
    private static class LoopDataResponse extends ITVResponse<HeadInfo> {
        private WeakReference<PosterViewLoopModel> viewModel;
        public LoopDataResponse(PosterViewLoopModel viewModel) {
            this.viewModel = new WeakReference<>(viewModel);
        }

        @Override
        public void onSuccess(HeadInfo headInfo, boolean isCachedData) {
            PosterViewLoopModel myViewModel = viewModel.get();
            // An unbound model neither applies the data nor schedules another poll, so the loop
            // stops until onResumeRefresh starts it again.
            if (myViewModel != null && myViewModel.isBound()) {//检查ViewModel是否在View被绑定，内部有UI操作。
                myViewModel.applyHeadInfo(headInfo);
                myViewModel.scheduleLoopRequest(myViewModel.reqInterval); //下一次数据请求
            }
        }

        @Override
        public void onFailure(TVRespErrorData tvRespErrorData) {
            int bizCode = 0;
            int errorCode = 0;
            String errorTips = "";
            if (tvRespErrorData != null) {
                errorCode = tvRespErrorData.errCode;
                bizCode = tvRespErrorData.bizCode;
                errorTips = tvRespErrorData.errMsg;
            }
            PosterViewLoopModel myViewModel = viewModel.get();
            if (myViewModel != null) {
                myViewModel.scheduleLoopRequest(myViewModel.reqInterval);
            }
            TVCommonLog.i("AppResponseHandler", "PosterLoopDataResponse onFailure" + " errorCode=" + errorCode + "," + "bizCode=" + bizCode + "," + "errMsg=" + errorTips);
        }
    }

    /**
     * delaySeconds is converted to ms. For example, 60 gives 60000 ms. Nothing is posted when the
     * loop is disabled, the model is paused or the model is not alive.
     */
    public void scheduleLoopRequest(int delaySeconds) {
        if (isLoopRequestDisabled() || loopPaused) {
            return;
        }
        if (!isBound()) {//各种非法case直接返回。
            return;
        }
        // Removing first keeps at most one pending poll. Example: 60 seconds posts the poll 60000
        // ms later, and 0 posts it at once.
        MainThreadUtils.removeCallbacks(fetchLoopDataRunnable);
        MainThreadUtils.postDelayed(fetchLoopDataRunnable, delaySeconds * 1000);
    }

    /**
     * The data comes from the presenter binding, so applyHeadInfo edits the object that is
     * currently bound.
     */
    protected PosterViewInfo getCurrentPosterInfo() {
        return getBinding().getData();
    }
    //==========获取后台数据
    //定时下发请求的runnable
    private Runnable fetchLoopDataRunnable = new Runnable() {
        @Override
        public void run() {
            // Without action arguments the poll logs and returns without rescheduling, which ends
            // the loop until another call schedules it.
            Action action = resolveAction();
            if (action == null || action.actionArgs == null || action.actionArgs.isEmpty()) {
                TVCommonLog.e("PosterViewLoopModel", "mFetchPosterLoopDataRunnable actionArgs invalidate!");
                return;
            }

            TVCommonLog.isDebug();

            // 重置掉key,下面重新置上
            action.actionArgs.remove("logo_pos");
            if (logoAtTop) {
                Value v = new Value();
                v.valueType = 3;
                v.strVal = "up";
                action.actionArgs.put("logo_pos", v);
            }
            // The mutated argument map, including logo_pos and any specify_vid set by
            // applyHeadInfo, becomes the request's parameters.
            BaseJceRequest request = new PosterLoopRequest(action.actionArgs);
            request.setRequestMode(3);
            if (dataResponse == null) {
                dataResponse = new LoopDataResponse(PosterViewLoopModel.this);
            }
            // The reply comes back through LoopDataResponse, which schedules the next poll.
            InterfaceTools.netWorkService().get(request, dataResponse);
        }
    };

    public boolean isLoopRequestDisabled() {
        return loopRequestDisabled;
    }

    /**
     * Disabling also removes a pending poll; enabling again schedules nothing by itself.
     */
    public void setLoopRequestDisabled(boolean loopRequestDisabled) {
        this.loopRequestDisabled = loopRequestDisabled;
        if (this.loopRequestDisabled) {
            MainThreadUtils.removeCallbacks(fetchLoopDataRunnable);
        }
    }

    @Override
    protected Class<PosterViewInfo> getDataClass() {
        return PosterViewInfo.class;
    }

    /**
     * A req_interval of zero or less keeps the current interval; for example, 0 leaves the initial
     * 60 seconds and 30 changes it to 30. The bound PosterViewInfo is edited in place and pushed
     * back through updateViewData; specify_vid is set on the action so that the next poll carries
     * the current head video's vid.
     */
    public void applyHeadInfo(HeadInfo data) {
        if (data == null) {
            return;
        }

        if (data.req_interval > 0) {
            reqInterval = data.req_interval;
        }
        TVCommonLog.i("PosterViewLoopModel", "setHeadInfo mReqInterval=" + reqInterval);
        headInfo = data;

        PosterViewInfo posterViewInfo = getCurrentPosterInfo();
        if (posterViewInfo != null) {
            Value v = new Value();
            v.valueType = 3;
            v.strVal = data.head_video.vid;
            Action action = resolveAction();
            if (action != null) {
                action.actionArgs.put("specify_vid", v);
            }

            if (!TextUtils.isEmpty(data.head_video.title)) {
                posterViewInfo.mainText = data.head_video.title;
            }

            // Types 1 and 38 prefer pic_556x312, type 22 prefers pic_852x364, and all fall back to
            // pic_408x230. When no picture is present the main drawable is cleared, while
            // backgroundPic keeps its old URL.
            switch (posterViewInfo.posterType) {
                case 1:
                case 38:
                    if (!TextUtils.isEmpty(data.head_video.pic_556x312)) {
                        posterViewInfo.backgroundPic = data.head_video.pic_556x312;
                    } else if (!TextUtils.isEmpty(data.head_video.pic_408x230)) {
                        posterViewInfo.backgroundPic = data.head_video.pic_408x230;
                    } else {
                        getComponent().setMainDrawable(null);
                    }
                    break;
                case 22:
                    if (!TextUtils.isEmpty(data.head_video.pic_852x364)) {
                        posterViewInfo.backgroundPic = data.head_video.pic_852x364;
                    } else if (!TextUtils.isEmpty(data.head_video.pic_408x230)) {
                        posterViewInfo.backgroundPic = data.head_video.pic_408x230;
                    } else {
                        getComponent().setMainDrawable(null);
                    }
                    break;
                default:
                    if (!TextUtils.isEmpty(data.head_video.pic_408x230)) {
                        posterViewInfo.backgroundPic = data.head_video.pic_408x230;
                    } else {
                        getComponent().setMainDrawable(null);
                    }
                    break;
            }
            //设置Tag.
            if (!TextUtils.isEmpty(data.tag_text) && !TextUtils.isEmpty(data.tag_pic)) {
                posterViewInfo.thirdaryText = data.tag_text;
            }

            //设置刷新数据
            updateViewData(posterViewInfo);
        }
    }

    @Override
    public void setViewSize(int width, int height) {
        super.setViewSize(width, height);

        int focusPivotX = AutoDesignUtils.designpx2px(width/2f);
        int focusPivotY = AutoDesignUtils.designpx2px(height/2f);
        getRootView().setPivotX(focusPivotX);
        getRootView().setPivotY(focusPivotY);
    }

    @Override
    public void onPause() {
        // The flag blocks new schedules, and the pending poll is removed so that nothing is
        // requested while the host is paused.
        super.onPause();
        loopPaused = true;
        MainThreadUtils.removeCallbacks(fetchLoopDataRunnable);
    }

    @Override
    public void onResumeRefresh() {
        super.onResumeRefresh();
        // A zero delay polls right after resume, still subject to the disable flag and the bound
        // check.
        loopPaused = false;
        scheduleLoopRequest(0);
    }

    @Override
    protected boolean bindData(PosterViewInfo ottPosterBaseEntity) {
        // After the superclass binding, backgroundPic is loaded straight into the main image with
        // setMainDrawable, and the OTT tags are loaded as well.
        super.bindData(ottPosterBaseEntity);
        GlideUtils.loadUrlWithSetter(this, ottPosterBaseEntity.backgroundPic, getComponent().getMainImage(), getComponent()::setMainDrawable);
        //加载显示标签
        GlideUtils.loadOttTags(this, ottPosterBaseEntity.ottTags);
        return true;
    }

    @Override
    public boolean onUpdateUI(PosterViewInfo data) {
        super.onUpdateUI(data);
        return true;
    }

    @Override
    protected void onDataApplied(PosterViewInfo posterViewInfo) {
        super.onDataApplied(posterViewInfo);
        //加载Tag.
        tagDrawable.setDefaultResource(R.drawable.placeholder);
        tagDrawable.setErrorResource(R.drawable.placeholder);
        refreshLoopRequest();
        loadTagLogo();
    }

    @Override
    public void reset() {
        super.reset();
        headInfo = null;
        setLoopRequestDisabled(false);
    }

    //==========轮播角标
    private Observable.OnPropertyChangedCallback tagDrawableListener = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            Drawable drawable = ((CssNetworkDrawable) sender).getDrawable();
            getComponent().setLoopImage(drawable);
        }
    };
    private Observable.OnPropertyChangedCallback logoDrawableListener = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            Drawable drawable = ((CssNetworkDrawable) sender).getDrawable();
            if (drawable instanceof BitmapDrawable) {
                // Bitmap logos are bounded to 24 by 24 design pixels; other drawable types keep
                // their own bounds.
                drawable.setBounds(0, 0, AutoDesignUtils.designpx2px(24), AutoDesignUtils.designpx2px(24));
            }
            getComponent().setLoopBadge(drawable);
        }
    };

    public void setTagLogoSize(int size) {
        logoDrawable.setDefaultResource(size);
        logoDrawable.setErrorResource(size);
    }

    /**
     * Nothing is loaded until a HeadInfo with a non-empty tag_pic has been applied; the logo loads
     * only when tag_logo is also non-empty.
     */
    public void loadTagLogo() {
        if(headInfo == null || TextUtils.isEmpty(headInfo.tag_pic)) {
            return;
        }

        Rect rect = new Rect(16, 4, 16, 4);
        Rect padding = new Rect(20, 0, 80, 40);
        tagDrawable.setNinePatchUrl(headInfo.tag_pic, rect, padding);
        //Logo
        if (!TextUtils.isEmpty(headInfo.tag_logo)) {
            logoDrawable.setImageUrl(headInfo.tag_logo);
        }
    }

    @Override
    protected boolean isBindable() {
        return true;
    }
}
