/*
 * Supplies player menu pages from per-instance caches. getCachedVideoPage builds one VideoPlayPage
 * per scene key: a single wrapper section of sectionType 18 whose children are the builder's
 * top-level sections. It also records that scene's EPISODE section in detailSectionCache.
 * getVideoPage reuses the cached page, parses cover JSON and fills the control info and the
 * EPISODE section's video group only when they are still absent, so the first usable cover data
 * wins. getLivePage builds one live page on first use and returns that same object for every
 * scene.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.menudata;

import android.text.TextUtils;

import app.search.snapshot.CoverDetailAssembler;

import app.search.snapshot.CoverPageData;

import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LivePlayPage;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayMenuID;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoPlayPage;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.JsonParser;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import app.detail2.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MenuPageProvider {

    /**
     * Keyed by scene string; later calls mutate the cached page in place, so every caller of one
     * scene shares one object.
     */
    private final HashMap<String, VideoPlayPage> videoPageCache = new HashMap<>();
    /**
     * Scene to that layout's EPISODE section; the stored object is the same one inside the cached
     * page's tree.
     */
    private final HashMap<String, SectionInfo> detailSectionCache = new HashMap<>();
    /**
     * Built on the first getLivePage call and reused afterwards.
     */
    private LivePlayPage livePage;

    /**
     * An existing control_info is kept, so a second cover parsed for the same scene does not
     * replace it.
     */
    private void attachControlInfo(VideoPlayPage page, CoverPageData pageData) {
        if (page.control_info != null) {
            return;
        }

        page.control_info = CoverDetailAssembler.buildVideoPlayControl(pageData);
    }

    private void addGroupInfo(SectionInfo section, CoverPageData pageData) {
        // Leaves a section that already has groups untouched, so only the first cover fills the
        // video list.
        if (!ListUtils.isEmpty(section.groups)) {
            return;
        }
        if (section.groups == null) {
            section.groups = new ArrayList<>();
        }

        GroupInfo group = CoverDetailAssembler.buildVideoListGroup(pageData);
        section.groups.add(group);
    }

    /**
     * Only EPISODE and DEFINITION, with no MORE, so the live menu has no sub-sections.
     */
    private List<SectionInfo> buildLiveSections() {
        MenuDefaultBuilder builder = MenuDefaultBuilder.create();
        builder
                .addSection(PlayMenuID.EPISODE,
                        ApplicationConfig.getResources().getString(R.string.D5))
                .addSection(PlayMenuID.DEFINITION,
                        ApplicationConfig.getResources().getString(R.string.B5))
                ;
        return builder.sections;
    }

    /**
     * Scene "2" selects the alternate layout, which lacks the FUNCTION_LIST menu; "4" and any other value fall
     * back to the default layout. The builder is returned so its default (EPISODE) section can be
     * kept per scene.
     */
    private MenuDefaultBuilder buildSectionsFor(String scene) {
        // scene must be non-null because equals is called on it; resolvePlayerScene never returns
        // null.
        if (scene.equals("2")) {
            return buildAltSections();
        }
        if (scene.equals("4")) {
            return buildDefaultSections();
        }
        return buildDefaultSections();
    }

    /**
     * Top-level order: FUNCTION_LIST, EPISODE, HIGHLIGHT, LANGUAGE, DEFINITION, CIRCLE_MODE,
     * PLAY_SPEED, MORE. MORE must come before the addSubSection calls and OTHER before FEEDBACK,
     * or the builder drops them. DEVIATION_REPORT is added after the nested call, so it sits under
     * MORE beside OTHER, not under OTHER.
     */
    private MenuDefaultBuilder buildDefaultSections() {
        MenuDefaultBuilder builder = MenuDefaultBuilder.create();
        builder
                .addSection(PlayMenuID.FUNCTION_LIST,
                        ApplicationConfig.getResources().getString(R.string.H5))
                .addSection(PlayMenuID.EPISODE,
                        ApplicationConfig.getResources().getString(R.string.D5))
                .addSection(PlayMenuID.HIGHLIGHT,
                        ApplicationConfig.getResources().getString(R.string.I5))
                .addSection(PlayMenuID.LANGUAGE,
                        ApplicationConfig.getResources().getString(R.string.K5))
                .addSection(PlayMenuID.DEFINITION,
                        ApplicationConfig.getResources().getString(R.string.B5))
                .addSection(PlayMenuID.CIRCLE_MODE,
                        ApplicationConfig.getResources().getString(R.string.L5))
                .addSection(PlayMenuID.PLAY_SPEED,
                        ApplicationConfig.getResources().getString(R.string.Q5))
                .addSection(PlayMenuID.MORE,
                        ApplicationConfig.getResources().getString(R.string.M5))
                .addSubSection(PlayMenuID.FOLLOW,
                        ApplicationConfig.getResources().getString(R.string.G5))
                .addSubSection(PlayMenuID.PROPORTION,
                        ApplicationConfig.getResources().getString(R.string.R5))
                .addSubSection(PlayMenuID.SKIP,
                        ApplicationConfig.getResources().getString(R.string.S5))
                .addSubSection(PlayMenuID.OTHER,
                        ApplicationConfig.getResources().getString(R.string.P5))
                .addNestedSection(PlayMenuID.FEEDBACK,
                        ApplicationConfig.getResources().getString(R.string.F5))
                .addSubSection(PlayMenuID.DEVIATION_REPORT,
                        ApplicationConfig.getResources().getString(R.string.C5))
        ;
        return builder;
    }


    /**
     * Same tree as the default layout minus FUNCTION_LIST, so this menu has no star-description
     * group.
     */
    private MenuDefaultBuilder buildAltSections() {
        MenuDefaultBuilder builder = MenuDefaultBuilder.create();
        builder
                .addSection(PlayMenuID.EPISODE,
                        ApplicationConfig.getResources().getString(R.string.D5))
                .addSection(PlayMenuID.HIGHLIGHT,
                        ApplicationConfig.getResources().getString(R.string.I5))
                .addSection(PlayMenuID.LANGUAGE,
                        ApplicationConfig.getResources().getString(R.string.K5))
                .addSection(PlayMenuID.DEFINITION,
                        ApplicationConfig.getResources().getString(R.string.B5))
                .addSection(PlayMenuID.CIRCLE_MODE,
                        ApplicationConfig.getResources().getString(R.string.L5))
                .addSection(PlayMenuID.PLAY_SPEED,
                        ApplicationConfig.getResources().getString(R.string.Q5))
                .addSection(PlayMenuID.MORE,
                        ApplicationConfig.getResources().getString(R.string.M5))
                .addSubSection(PlayMenuID.FOLLOW,
                        ApplicationConfig.getResources().getString(R.string.G5))
                .addSubSection(PlayMenuID.PROPORTION,
                        ApplicationConfig.getResources().getString(R.string.R5))
                .addSubSection(PlayMenuID.SKIP,
                        ApplicationConfig.getResources().getString(R.string.S5))
                .addSubSection(PlayMenuID.OTHER,
                        ApplicationConfig.getResources().getString(R.string.P5))
                .addNestedSection(PlayMenuID.FEEDBACK,
                        ApplicationConfig.getResources().getString(R.string.F5))
                .addSubSection(PlayMenuID.DEVIATION_REPORT,
                        ApplicationConfig.getResources().getString(R.string.C5))
        ;
        return builder;
    }

    /**
     * When extraData is present only its player_scene value counts, and an empty or missing value
     * gives "0" without consulting the player type. Example: null extraData while the detail
     * player is current gives "2", which buildSectionsFor maps to the alternate layout.
     */
    public static String resolvePlayerScene(ActionValueMap extraData) {
        if (extraData != null) {
            String scene = extraData.getString("player_scene");
            return !TextUtils.isEmpty(scene) ? scene : "0";
        }
        PlayerType currentPlayerType = MediaPlayerLifecycleManager.getInstance().getCurrentPlayerType();
        if (currentPlayerType == PlayerType.detail) {
            return "2";
        }
        return "0";
    }

    public VideoPlayPage getVideoPage(String jsonData, String scene) {
        VideoPlayPage page = getCachedVideoPage(scene);
        // Set after getCachedVideoPage writes 1, so this page reports 3 even when the JSON is
        // empty or fails to parse.
        page.dataSourceType = 3;
        if (TextUtils.isEmpty(jsonData)) {
            return page;
        }
        CoverPageData cover = (CoverPageData) JsonParser.parseData(jsonData, CoverPageData.class);
        if (cover == null ) {
            return page;
        }
        attachControlInfo(page, cover);
        // Groups added here land in the same section object held inside the returned page.
        SectionInfo sceneSection = detailSectionCache.get(scene);
        if (sceneSection != null) {
            addGroupInfo(sceneSection, cover);
        }
        return page;
    }

    /**
     * The scene argument is ignored; every scene gets the one cached live page.
     */
    public LivePlayPage getLivePage(String scene) {
        if (livePage != null) {
            return livePage;
        }

        LivePlayPage page = new LivePlayPage();
        page.sections = new ArrayList<>();
        SectionInfo section = new SectionInfo();
        section.sectionType = 18;
        section.sections = new ArrayList<>();
        section.sections.addAll(buildLiveSections());
        page.sections.add(section);
        livePage = page;
        return page;
    }

    /**
     * Each call resets dataSourceType to 1, overwriting a 3 left by an earlier getVideoPage on the
     * same cached page.
     */
    public VideoPlayPage getCachedVideoPage(String scene) {
        if (videoPageCache.containsKey(scene)) {
            VideoPlayPage page = videoPageCache.get(scene);
            if (page != null) {
                page.dataSourceType = 1;
                return page;
            }
        }

        VideoPlayPage page = new VideoPlayPage();
        page.dataSourceType = 1;
        page.sections = new ArrayList<>();

        SectionInfo section = new SectionInfo();
        section.sectionType = 18;
        section.sections = new ArrayList<>();
        MenuDefaultBuilder builder = buildSectionsFor(scene);
        // Only top-level sections are copied in; sub-sections stay reachable through the MORE
        // section.
        section.sections.addAll(builder.sections);
        // Keeps the EPISODE section so later cover data can fill its video list.
        detailSectionCache.put(scene, builder.getDefaultSection());
        page.sections.add(section);
        // Cached after the EPISODE section is recorded, so both maps hold an entry for the scene
        // from then on.
        videoPageCache.put(scene, page);
        return page;
    }
}
