/*
 * Builds a tree of menu SectionInfo objects, one per add call, each given a title item whose view
 * carries a TitleViewInfo and whose extraData records the menu id. Top-level sections collect in
 * the sections list in call order. Sub-sections hang under the most recent MORE section, and
 * nested sections hang under the most recent OTHER sub-section. Because those parents are held as
 * builder fields, the order of add calls decides where each section lands, and out-of-order calls
 * are dropped. The top-level EPISODE section is remembered and exposed through getDefaultSection.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.menudata;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.data.jce.tvVideoSuper.ComponentInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayMenuID;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TitleViewInfo;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MenuDefaultBuilder {

    public static String menuShowFilter = "menu_show_filter";
    /**
     * Key and value written into a title item's extraData when needsAdFlag accepts the menu id.
     */
    public static String adMenuShowKey = "ad_menu_show";
    public static String adMenuShowValue = "1";

    @Retention(RetentionPolicy.SOURCE)
    public @interface MenuFilterType {

    }

    /**
     * Parent for addSubSectionById; set only by a top-level MORE section and null until one is
     * added.
     */
    private SectionInfo rootSection;
    /**
     * Parent for addNestedSectionById; set only by an OTHER sub-section.
     */
    private SectionInfo subSection;
    /**
     * Top-level EPISODE section, or null if none was added.
     */
    private SectionInfo defaultSection;
    /**
     * Only top-level sections are listed here; sub-sections and nested sections are reachable
     * solely through their parent's sections list. Read directly by MenuPageProvider.
     */
    final List<SectionInfo> sections = new ArrayList<>();


    /**
     * Builds one menu section whose title item carries the menu id in extraData under
     * "play_menu_id"; only the FUNCTION_LIST menu gets pre-filled groups, and only MORE and OTHER are marked
     * sectionType 18.
     */
    private static SectionInfo createSection(String sectionId, String menuId, String title) {

        SectionInfo section = new SectionInfo();
        section.sectionId = sectionId;

        // title section item
        ItemInfo titleBar = new ItemInfo();
        titleBar.extraData = new HashMap<>();
        Value playMenu = new Value();
        playMenu.setStrVal(menuId);
        // The stored id is the menu text id, not sectionId, so two sections sharing a menu id
        // carry the same value here.
        titleBar.extraData.put("play_menu_id", playMenu);

        boolean needAdMenuSign = needsAdFlag(menuId);
        if (needAdMenuSign) {
            Value adMenu = new Value();
            adMenu.setStrVal(adMenuShowValue);
            titleBar.extraData.put(adMenuShowKey, adMenu);
        }

        View view = new View();
        // Every title item uses subViewType 13 with a TitleViewInfo holding the given title as its
        // data.
        view.subViewType = 13;
        titleBar.view = view;
        TitleViewInfo viewInfo = new TitleViewInfo();
        viewInfo.title = title;
        view.mData = viewInfo;
        section.titleItem = titleBar;

        // 星殿简介特殊处理
        if (TextUtils.equals(menuId, PlayMenuID.FUNCTION_LIST.getText())) {
            fillStarDescGroups(section);
        } else if (TextUtils.equals(menuId, PlayMenuID.MORE.getText()) || TextUtils.equals(menuId, PlayMenuID.OTHER.getText())) {
            section.sectionType = 18;
        }

        return section;
    }

    /**
     * Replaces any existing groups with a single chain of one group, one line, one component, one
     * grid and one item, so the section always ends up with exactly one item.
     */
    private static void fillStarDescGroups(SectionInfo section) {
        section.groups = new ArrayList<>();

        GroupInfo group = new GroupInfo();
        section.groups.add(group);
        group.lines = new ArrayList<>();

        LineInfo line = new LineInfo();
        group.lines.add(line);
        line.components = new ArrayList<>();

        ComponentInfo component = new ComponentInfo();
        line.components.add(component);
        component.grids = new ArrayList<>();

        GridInfo grid = new GridInfo();
        component.grids.add(grid);
        grid.items = new ArrayList<>();

        ItemInfo item = new ItemInfo();
        grid.items.add(item);

        View itemView = new View();
        item.view = itemView;
        itemView.viewType = 114;
        itemView.subViewType = 146;

        LogoTextViewInfo logoTextViewInfo = new LogoTextViewInfo();
        logoTextViewInfo.focusLogoPic = "https://static.example/material/desc_focus.png";
        logoTextViewInfo.logoPic = "https://static.example/material/202405242253527432.png";
        logoTextViewInfo.logoTextType = 146;
        logoTextViewInfo.mainText = "查看简介";
        itemView.mData = logoTextViewInfo;

        // The item's action has id 246 with two string args, extend_type "4" and str_page_type
        // "star_desc".
        Action action = new Action();
        action.actionId = 246;
        action.actionArgs = new HashMap<>();
        TvVideoUtils.setStringArg(action, "extend_type", String.valueOf(4));
        TvVideoUtils.setStringArg(action, "str_page_type", "star_desc");
        item.action = action;

        // Tags the item with btn_type "description" in its own extraData, separate from the title
        // item's map.
        item.extraData = new HashMap<>();
        Value value = new Value();
        value.setStrVal("description");
        item.extraData.put("btn_type", value);
    }

    /**
     * Each call returns an independent builder; no state is shared between builders.
     */
    public static MenuDefaultBuilder create() {
        return new MenuDefaultBuilder();
    }

    /**
     * Only FUNCTION_LIST, EPISODE, HIGHLIGHT and POSTER_LIST get the ad flag; POSTER_LIST is not
     * added by any caller shown here.
     */
    private static boolean needsAdFlag(String menuId) {
        return TextUtils.equals(menuId, PlayMenuID.FUNCTION_LIST.getText())
                || TextUtils.equals(menuId, PlayMenuID.EPISODE.getText())
                || TextUtils.equals(menuId, PlayMenuID.HIGHLIGHT.getText())
                || TextUtils.equals(menuId, PlayMenuID.POSTER_LIST.getText());
    }

    /**
     * Uses the enum's numeric value, as a string, as sectionId and its text as menuId.
     */
    public MenuDefaultBuilder addSection(PlayMenuID menu, String menuText) {
        return addSectionById(String.valueOf(menu.getValue()), menu.getText(), menuText);
    }

    /**
     * Every section is appended to sections in call order; menu MORE also becomes the parent for
     * addSubSection and menu EPISODE becomes the default section. A later MORE or EPISODE replaces the earlier
     * reference.
     */
    public MenuDefaultBuilder addSectionById(String sectionId, String menuId, String menuText) {
        SectionInfo section = createSection(sectionId, menuId, menuText);
        sections.add(section);
        // The MORE and EPISODE checks compare menuId text, so sectionId plays no part in choosing
        // a parent or default.
        if (TextUtils.equals(menuId, PlayMenuID.MORE.getText())) {
            rootSection = section;
        } else if (TextUtils.equals(menuId, PlayMenuID.EPISODE.getText())) {
            defaultSection = section;
        }
        return this;
    }

    public MenuDefaultBuilder addSubSection(PlayMenuID menu, String menuText) {
        return addSubSectionById(String.valueOf(menu.getValue()), menu.getText(), menuText);
    }


    /**
     * Silently does nothing until a MORE section was added, so call order matters. An OTHER sub-section
     * becomes the parent for addNestedSection.
     */
    public MenuDefaultBuilder addSubSectionById(String sectionId, String menuId, String menuText) {
        if (rootSection != null) {
            // The list is created lazily on the first sub-section and kept afterwards, so later
            // sub-sections append in call order.
            if (rootSection.sections == null) {
                rootSection.sections = new ArrayList<>();
            }
            SectionInfo section = createSection(sectionId, menuId, menuText);
            // Sub-sections go only into the MORE section's list, never into the top-level sections
            // list.
            rootSection.sections.add(section);
            if (TextUtils.equals(menuId, PlayMenuID.OTHER.getText())) {
                subSection = section;
            }
        }
        return this;
    }

    public MenuDefaultBuilder addNestedSection(PlayMenuID menu, String menuText) {
        return addNestedSectionById(String.valueOf(menu.getValue()), menu.getText(), menuText);
    }

    /**
     * Silently does nothing until an OTHER sub-section exists; nested sections attach to the most
     * recent OTHER.
     */
    public MenuDefaultBuilder addNestedSectionById(String sectionId, String menuId, String menuText) {
        if (subSection != null) {
            if (subSection.sections == null) {
                subSection.sections = new ArrayList<>();
            }
            // Nested sections get the same title item and flags from createSection as top-level
            // ones.
            SectionInfo section = createSection(sectionId, menuId, menuText);
            subSection.sections.add(section);
        }
        return this;
    }

    /**
     * Null when no EPISODE section was added through addSection or addSectionById.
     */
    public SectionInfo getDefaultSection() {
        return defaultSection;
    }
}
