/*
 * Poster card with a text picture, three text lines, typed tags and a video that plays while the
 * card has focus. Gaining focus, or attaching while focused, posts showPlayerRunnable on the main
 * thread. When the lifecycle owner is at least RESUMED, it prepares the shared focus-play
 * fragment, registers this card's rendering and anchor listeners, enters the canvas anchor and
 * plays vid with mainText. Rendering callbacks then show or hide the player view through state
 * flag 3. Losing focus, detaching and unbinding remove the pending runnable, and pendingHide
 * defers a hide to onUiUpdated while the component's UI is not ready.
 */
package poster3;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.OttTag;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TypedTag;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPPosterTextOnPicPlayerComponent;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.widget.TagSpan;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.fragment.ui.FocusPlayerFragment;

import anchor.CanvasAnchor;
import anchor.ViewAnchor;
import app.config2.AutoPlayWatcher;
import app.glide.GlideUtils;
import app.poster.PosterCard;
import app.ui.TypedTagHelper;
import app.window.anchor.WindowAnchorListener;
import poster.PosterPresenter;
import com.tencent.qqlivetv.arch.viewmodels.PosterViewModelBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class PosterTextOnPicPlayerPresenter extends PosterCard<CPPosterTextOnPicPlayerComponent, PosterPresenter<CPPosterTextOnPicPlayerComponent>> {
    /**
     * Zero delay still posts the runnable rather than running it inline.
     */
    private static final Long focusDelay = 0L;

    /**
     * Read from the extra data in onBindData and passed to playVideo together with mainText.
     */
    public String vid;
    public String mainText;

    private FocusPlayerFragment playerFragment;
    private CanvasAnchor playerAnchor;

    /**
     * Set when focus leaves before the UI is ready; onUiUpdated consumes it and onResetState
     * clears it.
     */
    private final AtomicBoolean pendingHide = new AtomicBoolean(false);

    private LinkedHashMap<String, TagSpan> typeTagMap;

    /**
     * When rendering starts, the anchor that showPlayerRunnable entered hidden is made visible and
     * the player view is shown; when it stops, the view is hidden.
     */
    public FocusPlayerFragment.RenderingListener playerListener = new FocusPlayerFragment.RenderingListener() {
        @Override
        public void onRenderingChanged(boolean rendered) {
            if (rendered) {
                getPlayerAnchor().setVisibleAndReset(true);
                showPlayer();
            } else {
                hidePlayer();
            }
        }
    };

    public WindowAnchorListener anchorListener = new WindowAnchorListener() {
        @Override
        public void onAnchorShown() {
        }

        @Override
        public void onAnchorClipped() {
            hidePlayer();
        }
    };

    /**
     * Returns true only when the built map has entries. For null or empty input the component's
     * tags are cleared here; for input that builds an empty map, the component is not touched
     * here.
     */
    private boolean applyTypeTags(ArrayList<TypedTag> typeTags) {
        if (typeTags != null && !typeTags.isEmpty()) {

            this.typeTagMap = TypedTagHelper.buildTagMapForMode(typeTags, true);

            return this.typeTagMap != null && !this.typeTagMap.isEmpty();
        } else {
            this.typeTagMap = null;
            getComponent().setTags(null);
            return false;
        }
    }

    private void refreshTagFocus() {
        getComponent().requestTagFocus();
    }

    private void showTypeTags() {
        // A null or empty map leaves the component's tags as they are.
        boolean found = this.typeTagMap != null && !this.typeTagMap.isEmpty();
        if (found) {
            // 创建SpannableString列表
            List<CharSequence> texts = new ArrayList<>(typeTagMap.size());
            for (Map.Entry<String, TagSpan> entry : typeTagMap.entrySet()) {
                SpannableStringBuilder sb = new SpannableStringBuilder(entry.getKey());
                TagSpan tagSpan = entry.getValue();
                // The span covers the whole tag text.
                sb.setSpan(tagSpan, 0, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                texts.add(sb);

                // Each tag loads its images with this card as owner and calls refreshTagFocus when
                // done.
                tagSpan.loadImages(this, this::refreshTagFocus);
            }
            getComponent().setTags(texts);

            // Joins the tag texts with commas for a single debug log line.
            if(TVCommonLog.isDebug()){
                StringBuilder sb = new StringBuilder();
                for(CharSequence text : texts) {
                    sb.append(text).append(',');
                }
                TVCommonLog.i("FOCUS_TYPED_TAG", "TAGS: " + sb);
            }
        }
    }

    @Override
    protected PosterPresenter<CPPosterTextOnPicPlayerComponent> createBinding() {
        return new PosterPresenter<>();
    }

    /**
     * Created lazily around the shared focus fragment and cached until onUnbind; the canvas is set
     * only if a component exists at that first call.
     */
    public CanvasAnchor getPlayerAnchor() {
        if (playerAnchor == null) {
            playerAnchor = new CanvasAnchor(getPlayerFragment6());
            if (getComponent() != null) {
                playerAnchor.setCanvas(getRootView(), getComponent().getPlayerView());
            }
        }
        return playerAnchor;
    }

    /**
     * Looked up once from the lifecycle manager's focus_play fragment and cached until onUnbind.
     */
    public FocusPlayerFragment getPlayerFragment6() {
        if (playerFragment == null) {
            playerFragment = (FocusPlayerFragment) MediaPlayerLifecycleManager.getInstance().getPlayerFragment(PlayerType.focus_play);
        }
        return playerFragment;
    }

    public void hidePlayer() {
        // Clears state flag 3, which showPlayer sets.
        setStateFlag(3, false);
        if (getComponent() != null)
            getComponent().resetPlayerState();
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        applyPosterSize(104);
    }

    @Override
    public CPPosterTextOnPicPlayerComponent createComponent() {
        CPPosterTextOnPicPlayerComponent component = new CPPosterTextOnPicPlayerComponent();
        component.setSupportFocusPlay(true);
        return component;
    }

    public void showPlayer() {
        setStateFlag(3, true);
        if (getComponent() != null) {
            getComponent().showPlayerView(getRootView());
            getComponent().refreshLayout();
        }
    }

    /**
     * Window attach changes reach the view model through updateAttachment; attached runs
     * onViewAttached and detached onViewDetached.
     */
    @Override
    protected void updateAttachment(boolean attached) {
        super.updateAttachment(attached);
        if (attached) {
            onViewAttached();
        } else {
            onViewDetached();
        }
    }

    private void onViewDetached() {
        MainThreadUtils.removeCallbacks(showPlayerRunnable);
    }

    @Override
    public void onFocusChange(View view, boolean focused) {
        super.onFocusChange(view, focused);

        // Schedules playback and records a user interaction with code 1.
        if (focused) {
            MainThreadUtils.postDelayed(showPlayerRunnable, focusDelay);
            AutoPlayWatcher.getInstance().markUserInteraction(1);
        } else {
            MainThreadUtils.removeCallbacks(showPlayerRunnable);
            // When isDorroVia() holds and the UI is not ready, the hide waits in pendingHide for
            // onUiUpdated; otherwise it happens now.
            if (isDorroVia()) {
                if (getComponent() != null && getComponent().isUiReady()) {
                    hidePlayer();
                    pendingHide.set(false);
                } else {
                    pendingHide.set(true);
                }
            } else {
                hidePlayer();
            }

            // Passes true so this card's listeners are removed from the shared fragment when focus
            // leaves.
            leavePlayer(true);
        }
    }

    /**
     * Leaves the player anchor. The shared fragment's listeners are removed only when they are this
     * card's, so its callbacks no longer reach the card; a card without focus leaves them to the
     * focused one.
     */
    private void leavePlayer(boolean ownsListeners) {
        // A null fragment was never fetched, so there are no listeners to remove.
        if (ownsListeners && playerFragment != null) {
            playerFragment.setListener(null);
            playerFragment.setAnchorListener(null);
        }
        if (playerAnchor != null) {
            MediaPlayerLifecycleManager.getInstance().exitAnchor(playerAnchor);
        }
    }

    private void onViewAttached() {
        // Restarts playback for a card that is attached while it already holds focus.
        if (getRootView() != null && getRootView().hasFocus()) {
            MainThreadUtils.postDelayed(showPlayerRunnable, focusDelay);
        }
    }

    @Override
    protected String getLayoutKey() {
        return "852x364_vid";
    }

    @Override
    protected boolean bindData(PosterViewInfo data) {
        super.bindData(data);

        showTypeTags();

        // With no text picture URL, any pending load into the picture image is cancelled;
        // otherwise the URL is loaded and handed to setPicDrawable.
        if (data.mainTextPic == null || TextUtils.isEmpty(data.mainTextPic.url)) {
            GlideServiceHelper.getGlideService().cancel(this.getRootView(), getComponent().getPicImage());
        } else {
            GlideUtils.loadUrlWithSetter(this, data.mainTextPic.url, getComponent().getPicImage(), getComponent()::setPicDrawable);
        }
        return true;
    }

    @Override
    public boolean isFocusPlayable() {
        return true;
    }

    @Override
    public boolean onUpdateUI(PosterViewInfo data) {
        super.onUpdateUI(data);
        return true;
    }

    @Override
    protected void onBindData(PosterViewInfo data) {
        super.onBindData(data);
        CPPosterTextOnPicPlayerComponent component = getBinding().getComponent();
        // vid changes only when extra data exists, with "" if the key is missing; otherwise the
        // previous vid stays.
        if (this.getExtraData() != null) this.vid = com.tencent.qqlivetv.utils.TvVideoUtils.getStringValue(this.getExtraData(), "vid", "");
        this.mainText = data.mainText;
        component.setLine1Text(data.mainText);
        component.setLine2Text(data.secondaryText);
        component.setLine3Text(data.thirdaryText);
        component.setShadowVisible(PosterViewModelBase.shouldShowMainText(data, false));
        component.setContentDesc(data.mainText);
        // Removes in place every non-null OTT tag whose tagPos is not 1, changing the data's own
        // list; null entries are kept.
        if (data.ottTags != null) {
            for (Iterator<OttTag> it = data.ottTags.iterator(); it.hasNext();) {
                OttTag tag = it.next();
                if (tag != null && tag.tagPos != 1) {
                    it.remove();
                }
            }
        }

        // Without type tags applyTypeTags(null) clears the tags, and the visibility follows its
        // result.
        boolean hasTypeTags = TypedTagHelper.hasTypeTags(data) ? applyTypeTags(data.typeTags.typeTextTags) : applyTypeTags(null);
        getComponent().setTagsVisible(hasTypeTags);
    }

    @Override
    protected void onUnbind(TVLifecycleOwner owner) {
        super.onUnbind(owner);
        MainThreadUtils.removeCallbacks(showPlayerRunnable);
        // The listeners are removed only if the root still has focus; afterwards both references
        // are dropped so the next use fetches them again.
        leavePlayer(getRootView() != null && getRootView().hasFocus());
        playerFragment = null;
        playerAnchor = null;
    }

    @Override
    protected void onResetState() {
        super.onResetState();
        pendingHide.set(false);
    }

    @Override
    protected void onUiUpdated() {
        // The deferred hide runs before super.onUiUpdated.
        if (pendingHide.get()) {
            hidePlayer();
            pendingHide.set(false);
        }
        super.onUiUpdated();
    }

    private Runnable showPlayerRunnable = new Runnable() {
        @Override
        public void run() {
            // Below RESUMED nothing is done, and this runnable is not reposted.
            if (getLifecycleOwnerRef().get() != null && getLifecycleOwnerRef().get().getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.RESUMED)) {
                getPlayerFragment6().prepare();
                getPlayerFragment6().setListener(playerListener);
                getPlayerFragment6().setAnchorListener(anchorListener);
                ViewAnchor viewAnchor = getPlayerAnchor();
                // The anchor is entered hidden; playerListener reveals it once rendering starts.
                viewAnchor.setVisibleAndReset(false);
                MediaPlayerLifecycleManager.getInstance().enterAnchor(viewAnchor);
                getPlayerFragment6().playVideo(vid, mainText);
            }
        }
    };
}
