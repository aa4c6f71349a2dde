/*
 * Presents one home-menu entry by binding a HomeMenuModel to a HomeMenuItemComponent. Model
 * property changes are mirrored into the component's size, spacing and state. Up to three pictures
 * load into the component's front, shadow and highlight slots. initView registers the property
 * callback. loadImages queues one ImageLoadTask per non-empty URL, and each task routes the
 * decoded drawable through a DrawableSetter that fills a slot and records a ready flag in the
 * model. updateLifecycleState registers with the event bus and onStop2 undoes it, also resetting
 * the model.
 */
package home.menu;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.Observable;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.tencent.qqlivetv.modules.ottglideservice.BitmapDownsampler;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.DrawableSetter;
import com.lanvenex.video.kit.DrawableTagSetter;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlivetv.arch.component.HomeMenuItemComponent;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import java.lang.ref.WeakReference;

import app.glide.GlideRequestAgent;
import app.glide.GlideUtils;
import app.viewmodel2.BaseComponentViewModel;
import app.viewstate.HomeMenuModel;

/**
 * 首页菜单项的 ViewModel。
 */
public class HomeMenuItemPresenter extends BaseComponentViewModel<HomeMenuModel, HomeMenuItemComponent> {

    /**
     * Per-instance tags built from the class name and hashCode, one per picture slot; each is
     * handed to the ImageLoadTask queued for that slot.
     */
    private final String normalTag = getClass().getName() + hashCode() + "_normal";
    private final String focusTag = getClass().getName() + hashCode() + "_focus";
    private final String selectedTag = getClass().getName() + hashCode() + "_selected";

    /**
     * When true, the next onResumeRefresh clears it and re-runs onDataChanged; loadImages and
     * onStop2 also clear it.
     */
    protected boolean pendingRefresh14;

    /**
     * Observed through propertyCallback; also holds the three picture URLs and the ready flags the
     * setters write, and is reset in onStop2.
     */
    protected final HomeMenuModel itemData = new HomeMenuModel();

    /**
     * Dispatches on the data-binding property id; ids other than the four handled here are
     * ignored.
     */
    private final Observable.OnPropertyChangedCallback propertyCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            // 按数据绑定属性 id 同步到组件
            if (104 == propertyId) {
                // iconRes holds the item height in design px (104 or 112); the width wraps.
                setViewSize(-2, itemData.getIconRes());
            } else if (77 == propertyId) {
                getComponent().setExtraSpacing(itemData.getWidth());
            } else if (46 == propertyId) {
                // All pictures ready: the component sizes and draws from the front image.
                getComponent().setState(R.attr.stateDisabled, itemData.isSelected());
            } else if (34 == propertyId) {
                // Focus-text picture ready: the component sizes from the highlight image.
                getComponent().setState(R.attr.statePressed, itemData.isVisible());
            }
        }
    };

    /**
     * Hidden items and null text both yield an empty string, so callers never get null;
     * getLabelText follows the same rule.
     */
    public String getTitleText() {
        if (!isShowing()) {
            return "";
        }
        if (itemData.getText() != null) {
            return itemData.getText();
        }
        return "";
    }

    public String getLabelText() {
        if (!isShowing()) {
            return "";
        }
        if (itemData.getText() != null) {
            return itemData.getText();
        }
        return "";
    }

    /**
     * Each setter puts the loaded drawable, or null, into one slot and marks the matching ready
     * flag: normal goes to the front image and bgReady, focus to the shadow image and iconReady,
     * selected to the highlight image and textReady.
     */
    protected final DrawableSetter normalSetter = ret -> applyNormalDrawable(ret);
    protected final DrawableSetter focusSetter = ret -> applyFocusDrawable(ret);
    protected final DrawableSetter selectedSetter = ret -> applySelectedDrawable(ret);

    private void applyNormalDrawable(Drawable ret) {
        itemData.setBgReady(ret != null);
        getComponent().setFrontImage(ret);
    }

    private void applyFocusDrawable(Drawable ret) {
        itemData.setIconReady(ret != null);
        getComponent().setShadowImage(ret);
    }

    private void applySelectedDrawable(Drawable ret) {
        itemData.setTextReady(ret != null);
        getComponent().setHighlightImage(ret);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        setFocusScaleEnabled(false);

        // Focusable in touch mode too, so the requestFocus in onExecute can succeed outside key
        // navigation.
        getRootView().setFocusable(true);
        getRootView().setFocusableInTouchMode(true);
        // From here on, model changes reach the component through propertyCallback.
        addLifecycleListener(itemData, propertyCallback);
    }

    @Override
    protected Class<HomeMenuModel> getDataClass() {
        return HomeMenuModel.class;
    }

    @Override
    public String onExecute(final String title, String location) {
        // Hidden items return null. With an action from resolveAction the base class handles it;
        // otherwise the root is focused, returning an empty string on success and null if focus is
        // refused.
        if (!isShowing()) {
            return null;
        }
        if (resolveAction() != null) {
            return super.onExecute(title, location);
        } else if (getRootView().requestFocus()) {
            return "";
        }
        return null;
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();

        // The isRegistered check lets this run on every lifecycle update without registering
        // twice.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    @Override
    public HomeMenuItemComponent createComponent() {
        return new HomeMenuItemComponent();
    }

    @Override
    protected void onStateChanged(final int reason) {
        super.onStateChanged(reason);
        // Reason 1 mirrors state flag 1 into the root view's selected state; reason 2 mirrors flag
        // 2 into the component's activated attribute; other reasons only reach the base class.
        switch (reason) {
            case 1:
                getRootView().setSelected(getStateFlag(1));
                break;
            case 2:
                getComponent().setState(R.attr.stateActivated, getStateFlag(2));
             break;
        }
    }

    @Override
    protected boolean onUpdateUI(HomeMenuModel data) {
        super.onUpdateUI(data);
        return true;
    }

    //清空展示的所有图片数据
    public void clearDrawables(){
        getComponent().setFrontImage(null);
        getComponent().setShadowImage(null);
        getComponent().setHighlightImage(null);
        itemData.setBgReady(false);
        itemData.setTextReady(false);
        itemData.setIconReady(false);
    }

    protected void loadImages() {
        // Clearing this first means a later resume does not reload again through onDataChanged.
        pendingRefresh14 =false;

        // home_menu_no_pic defaults to 1; a value of 0 blanks all three URLs, so every slot falls
        // into its cancel-and-clear branch below.
        if (ConfigManager.getInstance().getConfigIntValue("home_menu_no_pic", 1) == 0) {
            TVCommonLog.i("BaseMenuViewModel", "setImages not support pic");
            itemData.setDefaultPicUrl("");
            itemData.setFocusText("");
            itemData.setSelectedPicUrl("");
        }

        TVCommonLog.isDebug();

        // Each slot either queues an ImageLoadTask or, for an empty URL, cancels the load on that
        // slot's DrawableTagSetter and clears the drawable and its ready flag. Type 0 loads the
        // default URL into the front image.
        if (!TextUtils.isEmpty(itemData.getDefaultPicUrl())) {
            GlideRequestAgent.getInstance().postOrRun(new ImageLoadTask(normalTag, this, 0));
        } else {
            GlideServiceHelper.getGlideService().cancel(getRootView(), getComponent().getFrontImage());
            itemData.setBgReady(false);
            getComponent().setFrontImage(null);
        }

        // Type 2 pairs the selected-picture URL with the shadow image and iconReady, matching this
        // else branch.
        if (!TextUtils.isEmpty(itemData.getSelectedPicUrl())) {
            GlideRequestAgent.getInstance().postOrRun(new ImageLoadTask(selectedTag, this, 2));
        } else {
            GlideServiceHelper.getGlideService().cancel(getRootView(), getComponent().getShadowImage());
            itemData.setIconReady(false);
            getComponent().setShadowImage(null);
        }

        // Type 1 pairs focusText, used here as a URL, with the highlight image and textReady.
        if (!TextUtils.isEmpty(itemData.getFocusText())) {
            GlideRequestAgent.getInstance().postOrRun(new ImageLoadTask(focusTag, this, 1));
        } else {
            GlideServiceHelper.getGlideService().cancel(getRootView(), getComponent().getHighlightImage());
            itemData.setTextReady(false);
            getComponent().setHighlightImage(null);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
    }

    @Override
    protected void onResumeRefresh() {
        super.onResumeRefresh();
        if (pendingRefresh14) {
            pendingRefresh14 = false;
            onDataChanged(getDataKey(), getUiType(), getStyleId(), getViewType());
        }
    }

    @Override
    protected void onLifecycleStopped(TVLifecycleOwner owner) {
        super.onLifecycleStopped(owner);
    }

    @Override
    protected void onStop2() {
        // Unregisters before the base stop runs, then drops any pending refresh and resets the
        // model so the presenter starts from an empty model.
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
        super.onStop2();
        pendingRefresh14 =false;
        itemData.reset();
    }

    protected void onBindItemData(HomeMenuModel data) {

    }

    // 异步加载菜单图片的任务
    private static class ImageLoadTask implements GlideRequestAgent.Task {

        /**
         * type selects URL, setter and slot together: 0 is the front image, 1 the highlight image,
         * 2 the shadow image.
         */
        private final String tag;
        /**
         * Held weakly so a queued task does not keep the presenter alive; run exits once it has
         * been collected.
         */
        private final WeakReference<HomeMenuItemPresenter> target;
        private final int type;

        /**
         * A type outside 0 to 2 gives null here and in the slot lookup, and run then returns
         * without loading.
         */
        private DrawableSetter getSetter(HomeMenuItemPresenter v) {
            switch (type) {
                case 0:
                    return v.normalSetter;
                case 1:
                    return v.selectedSetter;
                case 2:
                    return v.focusSetter;
            }
            return null;
        }

        private static String getImageUrl(HomeMenuItemPresenter v, int type) {
            switch (type) {
                case 0:
                    return v.itemData.getDefaultPicUrl();
                case 1:
                    return v.itemData.getFocusText();
                case 2:
                    return v.itemData.getSelectedPicUrl();
            }
            return null;
        }

        private DrawableTagSetter getTagSetter(HomeMenuItemPresenter v) {
            switch (type) {
                case 0:
                    return v.getComponent().getFrontImage();
                case 1:
                    return v.getComponent().getHighlightImage();
                case 2:
                    return v.getComponent().getShadowImage();
            }
            return null;
        }

        private ImageLoadTask(String tag, HomeMenuItemPresenter target, int type) {
            this.tag = tag;
            this.target = new WeakReference<>(target);
            this.type = type;
        }

        @Override
        public void run() {
            HomeMenuItemPresenter viewModel = target.get();
            if (viewModel == null) {
                return;
            }
            DrawableTagSetter tagSetter = getTagSetter(viewModel);
            if (tagSetter == null) {
                return;
            }
            DrawableSetter setter = getSetter(viewModel);
            if (setter == null) {
                return;
            }
            // Launcher builds decode to ARGB_8888, through both the format and the
            // BitmapDownsampler option; other builds prefer RGB_565, at two bytes per pixel
            // instead of four.
            RequestBuilder<Drawable> builder = GlideServiceHelper.getGlideService().with(viewModel).asDrawable()
                    .load(getImageUrl(viewModel, type))
                    .format(TvBaseHelper.isLauncher() ? DecodeFormat.PREFER_ARGB_8888 : DecodeFormat.PREFER_RGB_565);
            builder = builder.set(BitmapDownsampler.PREFER_ARGB_8888_DECODE, TvBaseHelper.isLauncher());
            // Integer.MIN_VALUE is Glide's SIZE_ORIGINAL, so the picture is not scaled to a target
            // size.
            builder = builder.override(Integer.MIN_VALUE);
            // Passes the request with category 3, the slot's tag setter and the DrawableSetter
            // that writes the drawable and its ready flag.
            GlideUtils.loadPictureWithCategory(viewModel, builder, 3,
                    tagSetter, setter);
        }
    }
}
