/*
 * Shows the current video's title in a TitleBarComponent bound to a HiveView. The title is
 * refreshed on start and on "openPlay" and "videosUpdate" events subscribed when the presenter is
 * activated. It also keeps a one-shot first-show flag that resets whenever the video's title key
 * changes.
 */
package app.player.presenter;

import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.media.data.base.BaseUrlVideoInfo;
import com.tencent.qqlivetv.windowplayer.module.ui.component.TitleBarComponent;

import app.keys.MediaEvent;
import app.player2.MediaPlayerManager;
import app.player4.PlayerVideoInfo;

public class TitleBarPresenter extends PresenterBase {
    private final TitleBarComponent titleBar = new TitleBarComponent();
    private boolean titleShown = false;
    private String lastTitleKey = "";
    private boolean selected = false;

    public TitleBarPresenter(PresenterOwner owner) {
        super(owner);
    }

    /**
     * Returns false on the first call after a reset and true on every later call, until the title
     * key changes or resetTitleShown is called.
     */
    public boolean consumeFirstShow() {
        boolean consumed = this.titleShown;
        this.titleShown = true;
        return consumed;
    }

    public void resetTitleShown() {
        this.titleShown = false;
    }

    /**
     * Only the marquee is updated here; the view's selected state is applied in onViewCreated.
     */
    public void setTitleSelected(boolean s) {
        this.selected = s;
        titleBar.setMarquee(s);
    }

    @Override
    public void onActivated() {
        super.onActivated();
        getEventDispatcher().subscribeAll("openPlay").setPlayerHandler((event, manager, info) -> onOpenPlay(event, manager, info));
        getEventDispatcher().subscribeAll("videosUpdate").setPlayerHandler((event, manager, info) -> onVideosUpdate(event, manager, info));
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        HiveView titleView = (HiveView) findViewById(R.id.title_bar_view);
        if (titleView != null) {
            titleView.bind(this.titleBar, null);
            // setTitleSelected may run before the view exists, so the stored flag is applied once
            // it is bound.
            if (this.selected) {
                titleView.setSelected(true);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        PlayerVideoInfo info = getPlayerMgr().getCurrentVideoInfo();
        if (info != null) {
            updateTitle(info);
        }
    }

    private void onOpenPlay(MediaEvent event, MediaPlayerManager manager, PlayerVideoInfo info) {
        updateTitle(info);
    }

    private void onVideosUpdate(MediaEvent event, MediaPlayerManager manager, PlayerVideoInfo info) {
        updateTitle(info);
    }

    private void updateTitle(PlayerVideoInfo info) {
        String titleKey = info.getTitleKey();
        // An empty key never resets the flag; moving from key A to key B resets it, and receiving
        // A again does not.
        if (!TextUtils.isEmpty(titleKey) && !titleKey.equals(this.lastTitleKey)) {
            resetTitleShown();
            this.lastTitleKey = info.getTitleKey();
        }
        BaseUrlVideoInfo url = info.getUrlInfo();
        // When URL info exists, its url field is shown in place of the display title.
        String titleText = url != null ? url.url : info.getDisplayTitle();
        this.titleBar.setTitle(titleText);
    }
}
