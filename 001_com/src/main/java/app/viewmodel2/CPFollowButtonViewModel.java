/*
 * Shows a content provider's logo and name as one focusable card, and holds a follow action that
 * runs after an account event. onCreateView inflates the data-bound layout and binds the logo-text
 * component to its HiveView. Each onUpdateUI then copies the title and image from the CPViewInfo
 * into that component and keeps the pgc id. onResumeRefresh sets the click and focus listeners and
 * registers on the event bus; a pause unregisters it, so account events arrive only between a
 * resume refresh and the next pause. An account state of 1 that arrives while waitingForLogin is
 * true clears the flag and adds the pgc id to FollowManager if it is not stored yet.
 */
package app.viewmodel2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.CPViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextCurveH56Component;
import com.tencent.qqlivetv.arch.viewmodels.InfoViewModel;
import com.tencent.qqlivetv.arch.yjviewutils.UiTypeCompat;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.Database.PgcInfo;
import com.tencent.qqlivetv.model.record.FollowManager;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.cardstyle.ColorLogoPresenter;
import app.ui.binding.TextBinder;
import app.databinding.HiveCardBinding3;
import app.follow.event.StateHolder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Set;

public class CPFollowButtonViewModel extends InfoViewModel<CPViewInfo> {
    /**
     * Ends with the instance hash code so that log lines from several cards can be told apart.
     */
    private final String logTag = "CPFollowButtonW406H56ViewModel_" + hashCode();

    private HiveCardBinding3 binding;

    /**
     * Once initComponents runs it wraps the same component as logoTextComponent and binds the CSS
     * text colour states to it.
     */
    private TextBinder<CPLogoTextCurveH56Component> componentHolder  = TextBinder.create();
    private final CPLogoTextCurveH56Component logoTextComponent = new CPLogoTextCurveH56Component();

    /**
     * Cleared on pause and when a login event is handled; an account event leads to a follow only
     * while this is true.
     */
    private boolean waitingForLogin = false;

    /**
     * Starts empty rather than null, and followPgc logs and returns while it is empty.
     */
    private String pgcId = "";
    /**
     * This field and refreshViewInfo are taken from the base class on every UI update, so onClick
     * can hand the same data back.
     */
    private ItemInfo itemInfo4 = null;
    private OneRefreshViewInfo refreshViewInfo = null;

    @Override
    public void onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToParent false the parent only supplies layout params; the base class
        // receives the root through onViewCreated.
        binding = DataBindingUtil.inflate(
                inflater,
                ResourceIds2.layout_cp_follow_button,
                parent,
                false);
        View view = binding.getRoot();
        onViewCreated(view);

        // Must run after the binding exists, because it binds to binding.hiveView and reads
        // getCssData().
        initComponents();
    }

    @Override
    protected boolean onUpdateUI(CPViewInfo pgcViewInfo) {
        super.onUpdateUI(pgcViewInfo);
        bindViewInfo(pgcViewInfo);
        return true;
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
        if (logoTextComponent != null) {
            logoTextComponent.setAutoScroll(false);
            // Runs on every lifecycle state update, so it turns auto-scroll off again and replaces
            // any background set by updateDrawableForType.
            logoTextComponent.setBackgroundDrawable(DrawableGetter.getDrawable(R.drawable.bg_tertiary));
        }
    }

    @Override
    protected void onStateChanged(int state) {
        super.onStateChanged(state);
        // Only a change of state 2 touches alpha: 1 when that flag is set and 0.8 when it is not.
        if (state == 2) {
            applyFocusAlpha(getStateFlag(state));
        }
    }

    @Override
    protected void onResumeRefresh() {
        super.onResumeRefresh();
        // The listeners are attached here and not in onCreateView, so every resume refresh
        // attaches them again; the isRegistered check avoids a second EventBus register, which the
        // library rejects.
        binding.hiveView.setOnFocusChangeListener(this);
        binding.hiveView.setOnClickListener(this);
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    @Override
    public void collectObservedEvents(Set<TVLifecycle.EventType> eventTypes) {
        super.collectObservedEvents(eventTypes);
        // Adding ON_PAUSE makes onLifecycleEvent receive it, so onPaused can leave the bus.
        eventTypes.add(TVLifecycle.EventType.ON_PAUSE);
    }

    @Override
    public void onLifecycleEvent(TVLifecycleOwner owner, TVLifecycle.Callback2 callback) {
        super.onLifecycleEvent(owner, callback);
        if (callback.getEventType() == TVLifecycle.EventType.ON_PAUSE) {
            onPaused(owner);
        }
    }

    protected void onPaused(TVLifecycleOwner owner) {
        InterfaceTools.getEventBus().unregister(this);
        // Dropping the flag means a login that finishes after the pause does not start a follow.
        waitingForLogin = false;
    }

    @Override
    protected void onStop2() {
        super.onStop2();
    }

    @Override
    protected Class<CPViewInfo> getDataClass() {
        return CPViewInfo.class;
    }

    @Override
    public ColorLogoPresenter createCssData() {
        return new ColorLogoPresenter();
    }

    private void initComponents(){
        binding.hiveView.bind(logoTextComponent, getLifecycleOwner());
        componentHolder.setComponent(logoTextComponent);

        // The cast holds because createCssData returns a ColorLogoPresenter.
        componentHolder.bind(this, ((ColorLogoPresenter) getCssData()).textColorStates);
    }

    private void applyFocusAlpha(boolean focus){
        binding.hiveView.setAlpha(focus? 1: 0.8f);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        // Only a focus gain on this card's own HiveView gets past this point; a focus loss or
        // another view returns right after the base handling.
        HiveView targetView = binding.hiveView == v && hasFocus ? binding.hiveView : null;
        if (targetView == null) {
            return;
        }

        // State flag 5 picks whether setFocusedState or applyFocusState handles the focused view.
        if (!getStateFlag(5)) {
            setFocusedState(targetView, hasFocus);
        } else {
            applyFocusState(targetView, hasFocus);
        }
    }


    @Override
    public void onDataChanged(String uiDataKey, UiType uiType, String refreshId, String newJsonData) {
        super.onDataChanged(uiDataKey, uiType, refreshId, newJsonData);
        updateDrawableForType(uiDataKey, uiType, refreshId, newJsonData);
    }

    private void updateDrawableForType(String uiDataKey, UiType uiType, String refreshId, String newJsonData){
        // The background follows the primary colour mapped from the UI type; the key, the refresh
        // id and the JSON are passed in but not read.
        int colorRes = UiTypeCompat.getPrimaryColorForType(uiType);
        logoTextComponent.setBackgroundDrawable(DrawableGetter.getDrawable(colorRes));
    }


    @Override
    public void onClick(View view) {
        EventCollector.getInstance().onViewClicked(view);
        // Puts the stored data back before the base click handling and prefers the refresh view
        // info; when neither is stored, setItemInfo receives null.
        if (refreshViewInfo != null) {
            setViewInfo(refreshViewInfo);
        } else {
            setItemInfo(itemInfo4);
        }
        super.onClick(view);
    }

    private void followPgc(){
        if(TextUtils.isEmpty(pgcId)) {
            TVCommonLog.w(logTag, "doFollowInner with empty id return");
            return;
        }
        PgcInfo pgcInfo = new PgcInfo();
        pgcInfo.pgc_id = pgcId;
        // Adds the pgc only when FollowManager has no entry or an entry with an empty id, so
        // following again does not add a duplicate.
        PgcInfo localInfo = FollowManager.getPgcInfo(pgcInfo.pgc_id);
        if (localInfo == null || TextUtils.isEmpty(localInfo.pgc_id)) {
            FollowManager.addPgcInfo(pgcInfo);
        }
    }

    private void bindViewInfo(CPViewInfo pgcViewInfo){
        // Both values are stored before the null check, so onClick keeps the latest base data even
        // when the view info is null.
        itemInfo4 = super.getItemInfo();
        refreshViewInfo = super.getViewInfo();

        if (pgcViewInfo == null) return;
        pgcId = pgcViewInfo.pgc_id;
        // The fixed title width of 180 and text margin of 20 are set before the title, so the
        // title is laid out with them.
        logoTextComponent.setTitleMaxWidth(180);
        logoTextComponent.setTextMargin(20);
        logoTextComponent.setTitle(pgcViewInfo.name);
        // Glide loads pic into the component icon through setIconDrawable, tied to this view model
        // and the HiveView; a failed load shows the placeholder as well.
        GlideServiceHelper.getGlideService().into(this,
                GlideServiceHelper.getGlideService().with(this)
                        .asDrawable()
                        .placeholder(R.drawable.image_placeholder)
                        .error(R.drawable.image_placeholder)
                        .load(pgcViewInfo.pic), binding.hiveView, logoTextComponent::setIconDrawable
        );

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountStatusChanged(StateHolder _event) {
        TVCommonLog.isDebug();
        // Only state 1 with a login pending starts followPgc; the flag is cleared first, so a
        // repeated event does not follow twice.
        if (_event.getState() == 1 && waitingForLogin) {
            waitingForLogin = false;
            followPgc();
        }
    }
}
