/*
 * Catalogues each player scene as an enum constant that binds a player fragment class, a
 * module-set class and a PlayerAttrs flag set. The attrs are fixed in the constructor. The module
 * set is only created by reflection on first use from a module getter, then cached in mLayout
 * until setLayout swaps it. Most is* queries route through PlayerTypeUtils back to getAttrs(),
 * while isSupportTinyPlayer looks at the current context instead. Because each constant is a
 * single shared instance, a layout swap through setLayout is seen by every later caller of that
 * constant.
 */
package com.tencent.qqlivetv.windowplayer.constants;

import android.content.Context;

import com.lanvenex.video.activity.ShortVideoLikeActivity;
import com.lanvenex.video.activity.YoungMvActivity;
import com.lanvenex.video.util.ReflectUtil;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.IPlayerType;
import com.tencent.qqlivetv.windowplayer.base.PlayerAttrs;
import com.tencent.qqlivetv.windowplayer.base.PlayerTypeUtils;
import com.tencent.qqlivetv.windowplayer.base.WindowModuleConfig;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.fragment.ui.DetailPlayerFragment;
import com.tencent.qqlivetv.windowplayer.fragment.ui.EcommerceLivePlayerFragment;
import com.tencent.qqlivetv.windowplayer.fragment.ui.FocusAdPlayerFragment;
import com.tencent.qqlivetv.windowplayer.fragment.ui.FocusPlayerFragment;
import com.tencent.qqlivetv.windowplayer.fragment.ui.HomeShortVideoPlayerFragment;
import com.tencent.qqlivetv.windowplayer.fragment.ui.ImmersePlayerFragment;
import com.tencent.qqlivetv.windowplayer.fragment.ui.MiniLocalPlayerFragment;
import com.tencent.qqlivetv.windowplayer.fragment.ui.MovieComingPlayerFragment;
import com.tencent.qqlivetv.windowplayer.fragment.ui.MovieRankPlayerFragment;
import com.tencent.qqlivetv.windowplayer.fragment.ui.NewsPlayerFragment;
import com.tencent.qqlivetv.windowplayer.fragment.ui.OnePlayerFragment;
import com.tencent.qqlivetv.windowplayer.fragment.ui.ShortVideoPlayerFragment;
import com.tencent.qqlivetv.windowplayer.fragment.ui.SingleLinePlayerFragment;
import com.tencent.qqlivetv.windowplayer.fragment.ui.SportPlayerFragment;
import com.tencent.qqlivetv.windowplayer.fragment.ui.TvPlayerFragment;

import app.player.config.FullModuleSet;
import app.player.config.ShortVideoModuleSet;
import app.player.config.MinimalModuleSet;
import app.player.config.BasicModuleSet;
import app.player.config.ImmerseModuleSet;
import app.player.config.FloatAdModuleSet;
import app.player.config.BasicPlayerModules;
import app.player.config.ShortVideoPlayerModules;
import app.player.config.EpisodePlayerModules;
import app.player.config.PreloadPlayerModules;
import app.player.config.ImmersePlayerModules;
import app.player.config.HistoryPreloadModules;
import app.player.config.FullPlayerModules;
import app.player.config.BasicPlayerModules3;
import app.player.config.ExtendedPlayerModules;
import app.player.config.PremiumPlayerModules;
import app.player.config.FullPlayerModules2;
import app.player.config.AlriTroPlayerModules;
import vmtx.registry.ModuleItemMap;

/**
 * Constants that pass a PlayerAttrs.Builder get the flags set by its with* calls; for example,
 * poster_play is a short video with no ad, no toast, only small screen and no status bar.
 */
public enum PlayerType implements IPlayerType {
    detail(DetailPlayerFragment.class, FullModuleSet.class, buildAttrs().withNoPauseAd().withSwitchLanguage().withInterceptOpening().withCoverRefresh()),
    detail_full(OnePlayerFragment.class, AlriTroPlayerModules.class, buildAttrs().withNoPauseAd().withSwitchLanguage().withInterceptOpening().withCoverRefresh().withOnlyFullScreen()),
    common_detail_full(OnePlayerFragment.class, FullPlayerModules2.class, buildAttrs().withNoPauseAd().withSwitchLanguage().withInterceptOpening().withCoverRefresh().withOnlyFullScreen()),
    focus_ad_play(FocusAdPlayerFragment.class, MinimalModuleSet.class, buildAttrs().withNoStatusBar()),
    tv_player(TvPlayerFragment.class, PremiumPlayerModules.class, buildAttrs().withOnlyFullScreen()),
    short_video(ShortVideoPlayerFragment.class, FullPlayerModules.class, buildAttrs().withShortVideo()),
    short_video_detail(ShortVideoPlayerFragment.class, ShortVideoModuleSet.class, buildAttrs().withShortVideo()),
    mini_local(MiniLocalPlayerFragment.class, FloatAdModuleSet.class, buildAttrs().withNoStatusBar()),
    focus_play(FocusPlayerFragment.class, BasicModuleSet.class, buildAttrs().withNoStatusBar()),

    /**
     * single_line through news pass no attrs, so the two-argument constructor gives them
     * PlayerAttrs.DEFAULT.
     */
    single_line(SingleLinePlayerFragment.class, BasicPlayerModules3.class),
    movie_rank(MovieRankPlayerFragment.class, BasicPlayerModules.class),
    movie_coming(MovieComingPlayerFragment.class, BasicPlayerModules.class),
    sport(SportPlayerFragment.class, ExtendedPlayerModules.class),
    news(NewsPlayerFragment.class, EpisodePlayerModules.class),
    home_short_video(HomeShortVideoPlayerFragment.class, FullPlayerModules.class, buildAttrs().withShortVideo()),

    new_sport(OnePlayerFragment.class, FullModuleSet.class, buildAttrs().withCoverRefresh()),
    poster_feeds(ImmersePlayerFragment.class, ImmerseModuleSet.class, buildAttrs().withImmerse().withFeeds()),
    drama_list(ImmersePlayerFragment.class, ImmerseModuleSet.class, buildAttrs().withImmerse()),
    /**
     * Several scenes share one fragment class and differ only in their module set and attrs;
     * single_immerse and multi_immerse match in all three.
     */
    single_immerse(ImmersePlayerFragment.class, ImmerseModuleSet.class, buildAttrs().withImmerse().withOnlyFullScreen().withNoPauseAd()),
    multi_immerse(ImmersePlayerFragment.class, ImmerseModuleSet.class, buildAttrs().withImmerse().withOnlyFullScreen().withNoPauseAd()),
    short_video_immerse(ImmersePlayerFragment.class, ShortVideoPlayerModules.class, buildAttrs().withImmerse().withShortVideo().withOnlyFullScreen()),
    short_video_topic(ImmersePlayerFragment.class, ImmersePlayerModules.class, buildAttrs().withImmerse().withShortVideo()),
    short_video_feeds(ImmersePlayerFragment.class, ImmersePlayerModules.class, buildAttrs().withImmerse().withShortVideo().withFeeds()),
    poster_play(OnePlayerFragment.class, PreloadPlayerModules.class, buildAttrs().withShortVideo().withNoAd().withNoToast().withOnlySmallScreen().withNoStatusBar()),
    short_video_feeds_play(OnePlayerFragment.class, HistoryPreloadModules.class, buildAttrs().withShortVideo().withNoAd().withNoToast().withOnlySmallScreen().withNoStatusBar()),
    cid_list_player(OnePlayerFragment.class, PremiumPlayerModules.class, buildAttrs().withOnlyFullScreen().withCoverRefresh()),
    // The e-commerce live room (EcommerceLiveActivity) and the immersive cover detail page
    // (ImmerseDetailCoverActivity, an immersive detail player: its cover refreshes).
    ecommerce_live(EcommerceLivePlayerFragment.class, BasicPlayerModules.class),
    immerse_detail_cover(ImmersePlayerFragment.class, ImmerseModuleSet.class, buildAttrs().withImmerse().withCoverRefresh());

    /**
     * Fragment class that shows this scene, returned as is by getFragmentClass.
     */
    private Class mPlayerFragmentClass;

    /**
     * Module-set class, kept so that inflateLayout can create an instance of it on demand.
     */
    private Class mLayoutClass;
    /**
     * Lazily created module-set instance. It stays null until a module getter or setLayout runs,
     * and it is shared by every caller of this constant.
     */
    private WindowModuleConfig mLayout;

    /**
     * Flag set fixed at construction; every attrs-backed is* query and getPlayerScale ends here.
     */
    private final PlayerAttrs mPlayerAttrs;

    /**
     * Form without attrs: it stores PlayerAttrs.DEFAULT, so every flag reads as that default holds
     * it.
     */
    PlayerType(Class<? extends AbstractPlayerFragment> vidPlayClass, Class<? extends WindowModuleConfig> layout) {
        this(vidPlayClass, layout, PlayerAttrs.DEFAULT);
    }

    /**
     * Short factory so that the constant list reads as buildAttrs().withX()...; each constant gets
     * its own builder.
     */
    private static PlayerAttrs.Builder buildAttrs() {
        return PlayerAttrs.builder();
    }

    /**
     * Builder form: it finishes the chain with build(), so the stored value is a built
     * PlayerAttrs.
     */
    PlayerType(Class<? extends AbstractPlayerFragment> vidPlayClass, Class<? extends WindowModuleConfig> layout, PlayerAttrs.Builder attrs) {
        this(vidPlayClass, layout, attrs.build());
    }

    /**
     * Every constructor ends here. It only stores references, and no module set is created until
     * inflateLayout runs.
     */
    PlayerType(Class<? extends AbstractPlayerFragment> fragmentClass,
               Class<? extends WindowModuleConfig> layout, PlayerAttrs attrs) {
        this.mPlayerFragmentClass = fragmentClass;
        this.mLayoutClass = layout;
        this.mPlayerAttrs = attrs;
    }

    /**
     * Creates the module set by reflection from the class name and overwrites mLayout
     * unconditionally, which is why its callers check for null first.
     */
    private void inflateLayout() {
        mLayout = (WindowModuleConfig) ReflectUtil.getInstance(mLayoutClass.getName());
    }

    @Override
    public PlayerAttrs getAttrs() {
        return mPlayerAttrs;
    }

    @Override
    public Class getFragmentClass() {
        return mPlayerFragmentClass;
    }

    /**
     * Returns the cached instance without inflating, so the result is null until a module getter
     * or setLayout has run.
     */
    @Override
    public WindowModuleConfig getLayout() {
        return mLayout;
    }

    /**
     * Inflates on the first call, then reads the module map from the cached set; later calls reuse
     * the same instance.
     */
    @Override
    public ModuleItemMap getModuleConfig() {
        if (mLayout == null) {
            inflateLayout();
        }
        return mLayout.getModuleConfig();

    }

    @Override
    public String getName() {
        // toString is not overridden, so this is the constant name, e.g. "detail_full".
        return toString();
    }

    @Override
    public Class[] getNonUiModules() {
        if (mLayout == null) {
            inflateLayout();
        }
        return mLayout.getNonUiModules();
    }

    // Some types keep an older name; all others use their current name
    @Override
    public String getOldName() {
        // Six constants map to an older spelling: for example, tv_player gives "tvPlayer", while
        // detail falls to the default and gives "detail".
        switch (this) {
            case tv_player:
                return "tvPlayer";
            case short_video:
                return "shortVideo";
            case mini_local:
                return "local_mini";
            case single_line:
                return "single";
            case sport:
                return "sportMatch";
            case home_short_video:
                return "homeShortVideo";
            default:
                return getName();
        }
    }

    @Override
    public Class[] getPreloadUiModules() {
        if (mLayout == null) {
            inflateLayout();
        }
        return mLayout.getPreloadUiModules();
    }

    @Override
    public Class[] getUiModules() {
        if (mLayout == null) {
            inflateLayout();
        }
        return mLayout.getUiModules();
    }

    /**
     * Uses the same lazy inflation as the other module getters, so any of them can be called
     * first.
     */
    @Override
    public Class[] getVMTXPreloadViewList() {
        if (mLayout == null) {
            inflateLayout();
        }
        return mLayout.getVMTXPreloadViewList();
    }

    /**
     * Decides from the type argument, not from this. Only short_video can be true, and only while
     * the current context is a YoungMvActivity or ShortVideoLikeActivity. Every other type,
     * home_short_video included, gives false.
     */
    public boolean isSupportTiny(PlayerType type) {
        switch (type) {
            case short_video:
                // Read at call time, so the answer for short_video changes as the current context
                // changes.
                Context context = MediaPlayerLifecycleManager.getInstance().getCurrentContext();
                if (context instanceof YoungMvActivity || context instanceof ShortVideoLikeActivity) {
                    return true;
                }
                return false;
            default:
                return false;
        }

    }

    @Override
    public boolean isSupportTinyPlayer() {
        // Passes this, so each constant answers for itself.
        return isSupportTiny(this);
    }

    @Override
    public void setLayout(Class<? extends WindowModuleConfig> layout) {
        // Skips re-creating only when the cached set is an instance of exactly that class; a
        // subclass or a different class is replaced.
        if (this.mLayout != null && this.mLayout.getClass() == layout) {
            return;
        }
        // Replaces the shared instance, so every later module query on this constant uses the new
        // set until the next setLayout.
        this.mLayout = (WindowModuleConfig) ReflectUtil.getInstance(layout);
    }

    @Override
    public int getPlayerScale() {
        // Reaches getAttrs().getPlayerScale() through PlayerTypeUtils.
        return PlayerTypeUtils.getPlayerScale2(this);
    }

    @Override
    public boolean isAutoFull() {
        return PlayerTypeUtils.isAutoFull2(this);
    }

    @Override
    public boolean isFeeds() {
        return PlayerTypeUtils.isFeeds2(this);
    }

    @Override
    public boolean isImmerse() {
        return PlayerTypeUtils.isImmerse2(this);
    }

    /**
     * An immersive player of a detail page: immersive, and a detail player (the detail types are
     * the ones whose cover refreshes).
     */
    public boolean isDetailImmerse() {
        // For example, immerse_detail_cover gives true; drama_list is immerse without cover
        // refresh and gives false; detail has cover refresh but is not immerse, so it also gives
        // false.
        return isImmerse() && isSupportCoverRefresh();
    }

    @Override
    public boolean isInterceptOpening() {
        return PlayerTypeUtils.isInterceptOpening2(this);
    }

    @Override
    public boolean isNeedVideoFunction() {
        return PlayerTypeUtils.isNeedVideoFunction2(this);
    }

    @Override
    public boolean isNoAd() {
        return PlayerTypeUtils.isNoAd2(this);
    }

    @Override
    public boolean isNoStatusBar() {
        return PlayerTypeUtils.isNoStatusBar2(this);
    }

    @Override
    public boolean isNoToast() {
        return PlayerTypeUtils.isNoToast2(this);
    }

    @Override
    public boolean isOnlyFullScreen() {
        return PlayerTypeUtils.isOnlyFullScreen2(this);
    }

    @Override
    public boolean isOnlySmallScreen() {
        return PlayerTypeUtils.isOnlySmallScreen2(this);
    }

    @Override
    public boolean isShortVideo() {
        return PlayerTypeUtils.isShortVideo2(this);
    }

    @Override
    public boolean isSinglePlayController() {
        return PlayerTypeUtils.isSinglePlayController2(this);
    }

    @Override
    public boolean isSupportCoverRefresh() {
        return PlayerTypeUtils.isSupportCoverRefresh2(this);
    }

    @Override
    public boolean isSupportNoPauseAd() {
        return PlayerTypeUtils.isSupportNoPauseAd2(this);
    }

    @Override
    public boolean isSupportSmallWindow() {
        // Not an attr of its own: PlayerTypeUtils negates isOnlyFullScreen, so tv_player gives
        // false and detail gives true.
        return PlayerTypeUtils.isSupportSmallWindow(this);
    }

    @Override
    public boolean isSupportSwitchLanguage() {
        return PlayerTypeUtils.isSupportSwitchLanguage2(this);
    }
}
