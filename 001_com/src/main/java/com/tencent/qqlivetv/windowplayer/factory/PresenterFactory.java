/*
 * Builds the window player's presenters and keeps them for reuse. Fragment presenters, one per
 * player type string, are made by reflection through a (Context) constructor fed the wrapper from
 * MediaPlayerContextManager, and are stored in mFragmentCache. Module presenters are picked from a
 * view stub name, made through ReflectUtil and stored in mModuleCache. A later request for the
 * same name rebinds the stored instance to the new stub rather than building another, and
 * removeModuleCache drops them all. createPresenter builds a module presenter from a class name
 * and caches nothing, and the WindowPlayerPresenter is built once from the first Activity given.
 */
package com.tencent.qqlivetv.windowplayer.factory;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.ReflectUtil;
import com.tencent.qqlivetv.windowplayer.base.BaseFragmentPresenter;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerContextManager;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.module.presenter.AccountStrikeViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.presenter.AdPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.module.presenter.DanmakuReportPresenter;
import com.tencent.qqlivetv.windowplayer.module.presenter.DanmakuSettingPresenter;
import com.tencent.qqlivetv.windowplayer.module.presenter.DanmakuViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.presenter.DolbyAudioExitViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.presenter.DolbyGuidePresenter;
import com.tencent.qqlivetv.windowplayer.module.presenter.DolbyLoadingPresenter;
import com.tencent.qqlivetv.windowplayer.module.presenter.DolbyPromptPresenter;
import com.tencent.qqlivetv.windowplayer.module.presenter.ErrorViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.presenter.LoadingViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.presenter.MenuTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.presenter.MenuViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.presenter.NextVideoTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.presenter.OperatorIntervenePresenter;
import com.tencent.qqlivetv.windowplayer.module.presenter.PauseViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.presenter.PrePlayInfoPresenter;
import com.tencent.qqlivetv.windowplayer.module.presenter.PreviewViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.presenter.RecommendViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.presenter.RotateNextVideoTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.presenter.RotateSmallWindowProgressPresenter;
import com.tencent.qqlivetv.windowplayer.module.presenter.SVipTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.presenter.SeamlessSwitchPresenter;
import com.tencent.qqlivetv.windowplayer.module.presenter.SmallWindowBufferingPresenter;
import com.tencent.qqlivetv.windowplayer.module.presenter.SmallWindowProgressPresenter;
import com.tencent.qqlivetv.windowplayer.module.presenter.SmallWindowTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.presenter.SmallWindowTitlePresenter;
import com.tencent.qqlivetv.windowplayer.module.presenter.StatusRollPresenter;
import com.tencent.qqlivetv.windowplayer.module.presenter.TimeTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.presenter.TipsViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.presenter.VideoEastEggPresenter;
import com.tencent.qqlivetv.windowplayer.module.presenter.VideoViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.presenter.WaterMaskPresenter;
import com.tencent.qqlivetv.windowplayer.presenter.CarouselPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.presenter.DetailPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.presenter.NewsPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.presenter.RotatePlayerPresenter;
import com.tencent.qqlivetv.windowplayer.presenter.ShortVideoPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.presenter.TvPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.presenter.WindowPlayerPresenter;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class PresenterFactory {
    private static final String TAG = "PresenterFactory";
    private static PresenterFactory sInstance;
    /**
     * Built from the Activity of the first getWindowPlayerPresenter call; later Activities are not
     * used, and nothing in this class clears it.
     */
    private WindowPlayerPresenter mWindowPlayerPresenter;
    /**
     * Keyed by the exact type string the caller used and created on first insert; a repeated key
     * replaces its entry, but entries are never removed.
     */
    private Map<String, BaseFragmentPresenter> mFragmentCache;
    /**
     * Keyed by view stub name alone, so every player type asking for the same view gets the same
     * presenter; only removeModuleCache empties it.
     */
    private Map<String, Presenter> mModuleCache;

    private PresenterFactory() {
    }

    /**
     * Created on the first call and kept for the life of the process.
     */
    public static PresenterFactory getInstance() {
        if (sInstance == null) {
            sInstance = new PresenterFactory();
        }
        return sInstance;
    }

    public WindowPlayerPresenter getWindowPlayerPresenter(Activity activity) {
        if (mWindowPlayerPresenter == null) {
            mWindowPlayerPresenter = new WindowPlayerPresenter(activity);
        }
        return mWindowPlayerPresenter;
    }

    /**
     * These getters key the cache with their own strings such as "detailPlayer", which differ from
     * the WindowFragmentFactory constants used by getFragmentPresenter(String). So
     * getDetailPlayerPresenter() and getFragmentPresenter("detail") each build and keep a separate
     * DetailPlayerPresenter.
     */
    public BaseFragmentPresenter getDetailPlayerPresenter() {
        return getFragmentPresenter("detailPlayer", DetailPlayerPresenter.class);
    }

    /**
     * getFragmentPresenter(String) has no branch for the tv or rotate types, so within this class
     * TvPlayerPresenter and RotatePlayerPresenter come only from these getters.
     */
    public BaseFragmentPresenter getTvPlayerPresenter() {
        return getFragmentPresenter("tvPlayer", TvPlayerPresenter.class);
    }

    public BaseFragmentPresenter getNewsPlayerPresenter() {
        return getFragmentPresenter("newsPlayer", NewsPlayerPresenter.class);
    }

    public BaseFragmentPresenter getRotatePlayerPresenter() {
        return getFragmentPresenter("rotatePlayer", RotatePlayerPresenter.class);
    }

    public BaseFragmentPresenter getCarouselPlayerPresenter() {
        return getFragmentPresenter("carouselPlayer", CarouselPlayerPresenter.class);
    }

    /**
     * Creates the presenter of a player module for its place in the player's root view. The module
     * name is the presenter's class, by its full name or by its simple name among the module
     * presenters; null when there is no such presenter.
     */
    public Presenter createPresenter(String playerType, WindowHost host, String moduleName) {
        // Null or empty names stop here without logging.
        if (TextUtils.isEmpty(moduleName)) {
            return null;
        }
        // A name with no dot is taken as a simple name. The package of Presenter,
        // com.tencent.qqlivetv.windowplayer.base, has ".base" replaced, so "PauseViewPresenter"
        // resolves to com.tencent.qqlivetv.windowplayer.module.presenter.PauseViewPresenter. A
        // name with a dot is used unchanged.
        String className = moduleName.indexOf('.') < 0
                ? Presenter.class.getPackage().getName().replace(".base", ".module.presenter.") + moduleName
                : moduleName;
        try {
            Class<?> cls = Class.forName(className);
            // The class must declare a (String, WindowHost) constructor, and the module name is
            // passed exactly as given, simple or full, not the resolved class name.
            Constructor<?> c = cls.getDeclaredConstructor(String.class, WindowHost.class);
            // Lets a non-public constructor be called.
            c.setAccessible(true);
            return (Presenter) c.newInstance(moduleName, host);
        } catch (ReflectiveOperationException | ClassCastException e) {
            TVCommonLog.e(TAG, "createPresenter " + moduleName + " of " + playerType + " failed: " + e);
            return null;
        }
    }

    /**
     * viewName must be non-null, since isEmpty is called on it before any other check. The match
     * below is exact and case-sensitive, and a name with no branch leaves cls null.
     */
    public Presenter getModulePresenter(String windowPlayerType, ModuleStub stub, String viewName) {
        Class cls = null;

        if (!viewName.isEmpty()) {

            if (TextUtils.equals(viewName, "vs_video_view")) {
                cls = VideoViewPresenter.class;
            } else if (TextUtils.equals(viewName, "vs_ad_container_view")) {
                cls = AdPlayerPresenter.class;
            } else if (TextUtils.equals(viewName, "vs_loading_view")) {
                cls = LoadingViewPresenter.class;
            } else if (TextUtils.equals(viewName, "vs_watermask_view")) {
                cls = WaterMaskPresenter.class;
            } else if (TextUtils.equals(viewName, "vs_small_window_progress_view")) {
                cls = SmallWindowProgressPresenter.class;
            } else if (TextUtils.equals(viewName, "vs_small_window_tips_view")) {
                cls = SmallWindowTipsPresenter.class;
            } else if (TextUtils.equals(viewName, "vs_dolby_audio_exit_view")) {
                cls = DolbyAudioExitViewPresenter.class;
            } else if (TextUtils.equals(viewName, "vs_status_roll")) {
                cls = StatusRollPresenter.class;
            } else if (TextUtils.equals(viewName, "vs_pause_view")) {
                cls = PauseViewPresenter.class;
            } else if (TextUtils.equals(viewName, "vs_menu_view")) {
                cls = MenuViewPresenter.class;
            } else if (TextUtils.equals(viewName, "vs_danmaku_setting_view")) {
                cls = DanmakuSettingPresenter.class;
            } else if (TextUtils.equals(viewName, "vs_danmaku_view")) {
                cls = DanmakuViewPresenter.class;
            } else if (TextUtils.equals(viewName, "vs_tips_view")) {
                cls = TipsViewPresenter.class;
            } else if (TextUtils.equals(viewName, "vs_error_view")) {
                cls = ErrorViewPresenter.class;
            } else if (TextUtils.equals(viewName, "vs_preview_view")) {
                cls = PreviewViewPresenter.class;
            } else if (TextUtils.equals(viewName, "vs_preplay_view")) {
                cls = PrePlayInfoPresenter.class;
            } else if (TextUtils.equals(viewName, "vs_menu_tips_view")) {
                cls = MenuTipsPresenter.class;
            } else if (TextUtils.equals(viewName, "vs_svip_tips_view")) {
                cls = SVipTipsPresenter.class;
            } else if (TextUtils.equals(viewName, "vs_time_tips_view")) {
                cls = TimeTipsPresenter.class;
            } else if (TextUtils.equals(viewName, "vs_next_video_tips_view")) {
                cls = NextVideoTipsPresenter.class;
            } else if (TextUtils.equals(viewName, "vs_operator_intervene_view")) {
                cls = OperatorIntervenePresenter.class;
            } else if (TextUtils.equals(viewName, "vs_seamless_switch_view")) {
                cls = SeamlessSwitchPresenter.class;
            } else if (TextUtils.equals(viewName, "vs_small_window_buffering_view")) {
                cls = SmallWindowBufferingPresenter.class;
            } else if (TextUtils.equals(viewName, "vs_dolby_prompt_view")) {
                cls = DolbyPromptPresenter.class;
            } else if (TextUtils.equals(viewName, "vs_dolby_guide_view")) {
                cls = DolbyGuidePresenter.class;
            } else if (TextUtils.equals(viewName, "vs_dolby_loading_view")) {
                cls = DolbyLoadingPresenter.class;
            } else if (TextUtils.equals(viewName, "vs_recommend_view")) {
                cls = RecommendViewPresenter.class;
            } else if (TextUtils.equals(viewName, "vs_accountstrike_view")) {
                cls = AccountStrikeViewPresenter.class;
            } else if (TextUtils.equals(viewName, "vs_danmaku_report_view")) {
                cls = DanmakuReportPresenter.class;
            } else if (TextUtils.equals(viewName, "vs_video_eastegg_view")) {
                cls = VideoEastEggPresenter.class;
            } else if (TextUtils.equals(viewName, "vs_rotate_small_window_progress_view")) {
                cls = RotateSmallWindowProgressPresenter.class;
            } else if (TextUtils.equals(viewName, "vs_roate_next_video_tips_view")) {
                cls = RotateNextVideoTipsPresenter.class;
            } else if (TextUtils.equals(viewName, "vs_small_window_title_view")) {
                cls = SmallWindowTitlePresenter.class;
            }

            // Reached for every non-empty name, known or not; the overload turns a null class into
            // a null result.
            return getModulePresenter(windowPlayerType, viewName, cls, stub);
        }

        return null;
    }

    /**
     * Looks the presenter up by view name. On a miss it asks ReflectUtil.getInstance for an
     * instance of cls with the player type and stub, then caches it. On a hit it passes the new
     * type and stub to updateViewStub, so the same object serves the new view.
     */
    private Presenter getModulePresenter(String windowPlayerType, String viewName, Class cls, ModuleStub stub) {
        Presenter basePresenter = null;
        if (!TextUtils.isEmpty(viewName) && cls != null) {
            // 缓存
            basePresenter = getModuleCache(windowPlayerType, viewName);
            if (basePresenter == null) {
                // A null stub is only logged; creation still goes ahead with it.
                if (stub == null) {
                    TVCommonLog.e(TAG, "getModulePresenter viewStub is null");
                }
                basePresenter = (Presenter) ReflectUtil.getInstance(cls.getName(), windowPlayerType, stub);
                // If creation gave null, addModuleCache skips it, so nothing is remembered and the
                // next call tries again.
                addModuleCache(basePresenter, viewName);
            } else {
                // cls is not checked on a hit; because the public overload derives cls from
                // viewName, the cached presenter's class matches it.
                basePresenter.updateViewStub(windowPlayerType, stub);
            }
        }
        return basePresenter;
    }

    /**
     * windowPlayerType must be non-null. Only the detail, carousel, news and short video constants
     * map to a class, and any other value returns null. The type string itself becomes the cache
     * key.
     */
    public BaseFragmentPresenter getFragmentPresenter(String windowPlayerType) {
        Class cls = null;

        if (!windowPlayerType.isEmpty()) {

            if (TextUtils.equals(windowPlayerType, WindowFragmentFactory.WINDOW_TYPE_DETAIL)) {
                cls = DetailPlayerPresenter.class;
            } else if (TextUtils.equals(windowPlayerType, WindowFragmentFactory.WINDOW_TYPE_CAROUSEL)) {
                cls = CarouselPlayerPresenter.class;
            } else if (TextUtils.equals(windowPlayerType, WindowFragmentFactory.WINDOW_TYPE_NEWS)) {
                cls = NewsPlayerPresenter.class;
            } else if (TextUtils.equals(windowPlayerType, WindowFragmentFactory.WINDOW_TYPE_SHORT_VIDEO)) {
                cls = ShortVideoPlayerPresenter.class;
            }

            return getFragmentPresenter(windowPlayerType, cls);
        }

        return null;
    }

    /**
     * Returns the cached presenter for the type, or builds one through its (Context) constructor
     * and caches it.
     */
    private BaseFragmentPresenter getFragmentPresenter(String windowPlayerType, Class cls) {
        BaseFragmentPresenter basePresenter = null;
        if (!TextUtils.isEmpty(windowPlayerType) && cls != null) {
            // 缓存
            basePresenter = getFragmentCache(windowPlayerType);
            if (basePresenter == null) {
                try {
                    Constructor<? extends BaseFragmentPresenter> c = cls.getDeclaredConstructor(Context.class);
                    c.setAccessible(true);
                    // A presenter is built once per key, so it receives the context wrapper that
                    // is current at that first call.
                    basePresenter = c.newInstance(MediaPlayerContextManager.getInstance().getContextWrapper());
                    addFragmentCache(basePresenter, windowPlayerType);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
        return basePresenter;
    }

    /**
     * Null both when nothing was ever stored, because the map is not yet created, and when this
     * type has no entry.
     */
    private BaseFragmentPresenter getFragmentCache(String windowPlayerType) {
        if (mFragmentCache != null) {
            BaseFragmentPresenter basePresenter = mFragmentCache.get(windowPlayerType);
            if (basePresenter != null) {
                return basePresenter;
            }
        }
        return null;
    }

    private void addFragmentCache(BaseFragmentPresenter basePresenter, String windowPlayerType) {
        // Callers have already rejected empty keys; a null presenter from a failed build is
        // dropped here. put replaces any earlier presenter for the same type.
        if (basePresenter == null || windowPlayerType.isEmpty()) {
            return;
        }
        if (mFragmentCache == null) {
            mFragmentCache = new HashMap<>();
        }
        mFragmentCache.put(windowPlayerType, basePresenter);
    }

    /**
     * Same null-for-absent result as getFragmentCache; the lookup uses viewName only.
     */
    private Presenter getModuleCache(String windowPlayerType, String viewName) {
        if (mModuleCache != null) {
            Presenter basePresenter = mModuleCache.get(viewName);
            if (basePresenter != null) {
                return basePresenter;
            }
        }
        return null;
    }

    private void addModuleCache(Presenter basePresenter, String viewName) {
        if (basePresenter == null || viewName.isEmpty()) {
            return;
        }
        if (mModuleCache == null) {
            mModuleCache = new HashMap<>();
        }
        mModuleCache.put(viewName, basePresenter);
    }

    /**
     * Clears module presenters only; the fragment presenters and the WindowPlayerPresenter stay.
     * The next getModulePresenter for any name builds a fresh instance.
     */
    public void removeModuleCache() {
        if (mModuleCache != null) {
            mModuleCache.clear();
        }
    }

}
