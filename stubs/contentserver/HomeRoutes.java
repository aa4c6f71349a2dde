// Part of the content server stand-in (see ContentServer): the home page. Every answer carries
// the left menu (the catalog's channels, with their type, action, sub-channels and function
// entries) and one page of the asked channel's sections (a sub-channel's among them; tab lines in
// a tab list section).
package contentserver;

import com.google.gson.JsonObject;
import com.lanvenex.video.data.jce.hp_waterfall.ChannelPageContent;
import com.lanvenex.video.data.jce.hp_waterfall.ClientBackupConfig;
import com.lanvenex.video.data.jce.multi_nav_home_page.BasicChannelInfo;
import com.lanvenex.video.data.jce.multi_nav_home_page.ChannelInfo;
import com.lanvenex.video.data.jce.multi_nav_home_page.ChannelList;
import com.lanvenex.video.data.jce.multi_nav_home_page.PageContentResp;
import com.lanvenex.video.data.jce.multi_nav_home_page.PageRespData;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.ChannelIndex;
import com.lanvenex.video.data.jce.tvVideoSuper.ComponentInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.Dimension;
import com.lanvenex.video.data.jce.tvVideoSuper.DimensionOption;
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineFillInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.ListIndexViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PageCommonInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TextMenuViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TitleViewInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class HomeRoutes {
    /** The sections of one page; a channel with more has a next page. */
    static final int SECTIONS_PER_PAGE = 3;

    /** The page-context token that asks for page N (from 1) of a channel. */
    private static final String PAGE_TOKEN = "page_";

    private HomeRoutes() {
    }

    static void register(Map<String, ContentServer.Route> routes) {
        routes.put("/i-tvbin/qtv_video/home_page/multi_nav_home_page", HomeRoutes::page);
        routes.put("/i-tvbin/qtv_video/home_page/back_up_fetch", HomeRoutes::page);
    }

    /** channel_id -> that channel's page; pagecontext -> the page it names (the first without). */
    static Answer page(Request request, Catalog catalog) {
        final PageContentResp resp = new PageContentResp();
        final String channelId = request.param("channel_id");
        final JsonObject channel = channel(catalog.list("channels"), channelId);
        if (channel == null) {
            resp.result = Jce.head(1, "no channel " + channelId);
            return Answer.jce(resp);
        }
        final String context = request.param("pagecontext");
        final int page = context.startsWith(PAGE_TOKEN) ? parse(context.substring(PAGE_TOKEN.length())) : 0;
        final List<JsonObject> sections = Catalog.objects(channel, "sections");
        if (page < 0 || page * SECTIONS_PER_PAGE >= sections.size()) {
            resp.result = Jce.head(2, "no page " + context + " in channel " + channelId);
            return Answer.jce(resp);
        }
        final int end = Math.min(sections.size(), (page + 1) * SECTIONS_PER_PAGE);
        final boolean last = end >= sections.size();

        final ChannelPageContent content = new ChannelPageContent();
        content.channelId = channelId;
        content.pagecontext = last ? "" : PAGE_TOKEN + (page + 1);
        content.curPageContent = new ArrayList<>();
        SectionInfo tabs = null;
        for (JsonObject section : sections.subList(page * SECTIONS_PER_PAGE, end)) {
            final SectionInfo info = tabs(section, section(catalog, section));
            if (tabs != null && info.sectionType == 14) {
                // the next tab line: one more tab of the same tab list section
                tabs.sections.addAll(info.sections);
                continue;
            }
            tabs = info.sectionType == 14 ? info : null;
            content.curPageContent.add(info);
        }
        content.clientBackupConfig = new ClientBackupConfig(false);
        content.commonInfo = new PageCommonInfo();
        content.commonInfo.isPageEnd = last;
        content.commonInfo.pageSession = channelId;

        resp.result = Jce.head(0, "");
        resp.data = new PageRespData();
        resp.data.channelList = channelList(catalog);
        resp.data.pageContents = content;
        return Answer.jce(resp);
    }

    /**
     * A section of tab lines (line type 1021, the "me" channel's records): a tab list section (type
     * 14) holding it as its default sub-section, titled by a title item of view 113 (the type
     * MultiTabsListIndexViewModel shows in its title view; view 0 has no view model); the line's own
     * title item (the tab) names it with its title and holds the tab option whose value names the
     * records the line shows (tab_value); others as they are. The page joins adjacent ones into one
     * tab list section, a tab each.
     */
    private static SectionInfo tabs(JsonObject entry, SectionInfo section) {
        if (Catalog.number(entry, "line_type", 0) != 1021) {
            return section;
        }
        final String name = Catalog.text(entry, "title");
        final SectionInfo tabs = tabList(section.sectionId + "_tabs", 14, section, section.sectionId, name, name,
                List.of(new DimensionOption(name, Catalog.text(entry, "tab_value"))));
        final TitleViewInfo title = new TitleViewInfo();
        title.title = name;
        tabs.titleItem = Jce.item(Jce.view(113, 0, title), null);
        tabs.defaultSectionID = section.sectionId;
        return tabs;
    }

    /**
     * A tab list section of that id and section type holding the list section as its one tab: the
     * list's title item (the tab, a ListIndexViewInfo) carries the channel id and name given and one
     * dimension of that name with these options (also the history page's, AccountRoutes.historyPage).
     */
    static SectionInfo tabList(String id, int sectionType, SectionInfo list, String channelId, String channelName,
            String dimensionName, List<DimensionOption> options) {
        final Dimension dimension = new Dimension();
        dimension.name = dimensionName;
        dimension.options = new ArrayList<>(options);
        final ListIndexViewInfo index = new ListIndexViewInfo(0, channelId, channelName, new ChannelIndex());
        index.index.dimensions = new ArrayList<>(List.of(dimension));
        list.titleItem = Jce.item(Jce.view(0, 0, index), null);
        final SectionInfo tabs = new SectionInfo();
        tabs.sectionId = id;
        tabs.sectionType = sectionType;
        tabs.sections = new ArrayList<>(List.of(list));
        return tabs;
    }

    /** The channel of that id among these channels and their sub-channels, or null. */
    private static JsonObject channel(List<JsonObject> channels, String id) {
        for (JsonObject channel : channels) {
            final JsonObject found = Catalog.text(channel, "id").equals(id) ? channel
                    : channel(Catalog.objects(channel, "sub_channels"), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The left menu: each channel with its title as the menu text. */
    static ChannelList channelList(Catalog catalog) {
        final ChannelList list = new ChannelList();
        list.channels = new ArrayList<>();
        list.version = String.valueOf(catalog.list("channels").size());
        for (JsonObject channel : catalog.list("channels")) {
            list.channels.add(channelInfo(channel));
        }
        return list;
    }

    /**
     * A menu row: its id, type (channel_type), its title as the menu text with the row's action
     * (where the catalog gives one), its sub-channels and its function entries (a title and an action).
     */
    private static ChannelInfo channelInfo(JsonObject channel) {
        final BasicChannelInfo basic = new BasicChannelInfo();
        basic.channelID = Catalog.text(channel, "id");
        basic.channelType = Catalog.number(channel, "channel_type", 0);
        basic.channelEntry = menuItem(channel);
        final ChannelInfo info = new ChannelInfo();
        info.base_info = basic;
        if (channel.has("sub_channels")) {
            info.sub_channels = new ArrayList<>();
            for (JsonObject sub : Catalog.objects(channel, "sub_channels")) {
                info.sub_channels.add(channelInfo(sub));
            }
        }
        if (channel.has("function_entries")) {
            info.functionEntrys = new ArrayList<>();
            for (JsonObject entry : Catalog.objects(channel, "function_entries")) {
                info.functionEntrys.add(functionEntry(entry));
            }
        }
        return info;
    }

    private static ItemInfo menuItem(JsonObject entry) {
        final TextMenuViewInfo menu = new TextMenuViewInfo();
        menu.menuText = Catalog.text(entry, "title");
        return Jce.item(Jce.view(102, 0, menu), entry.has("action") ? Jce.action(entry.getAsJsonObject("action")) : null);
    }

    /**
     * A function entry (the third menu): its title on a logo-text button (view 114, sub type 148,
     * 220 wide as the third menu lays out each entry; this version has no view model for 102).
     */
    private static ItemInfo functionEntry(JsonObject entry) {
        final LogoTextViewInfo button = new LogoTextViewInfo();
        button.mainText = Catalog.text(entry, "title");
        button.logoTextType = 148;
        return Jce.item(Jce.view(DetailRoutes.VIEW_LOGO_TEXT, 148, button), entry.has("action") ? Jce.action(entry.getAsJsonObject("action")) : null);
    }

    /**
     * A section: one group with the section's title, and its items in rows, a row for each run of
     * items of one shape (as many as a row holds).
     */
    static SectionInfo section(Catalog catalog, JsonObject entry) {
        final String id = Catalog.text(entry, "id");
        final GroupInfo group = new GroupInfo();
        group.groupId = id;
        group.showTitle = true;
        final TitleViewInfo title = new TitleViewInfo();
        title.title = Catalog.text(entry, "title");
        group.titleItem = Jce.item(Jce.view(113, 0, title), null);
        group.lines = new ArrayList<>();
        LineInfo line = null;
        Items.Shape lineShape = null;
        // a row the app fills itself: its client list type names the row (13: the child history)
        final int listType = Catalog.number(entry, "client_list_type", 0);
        if (listType != 0) {
            line = line(id + "_0", id, Items.Shape.POSTER);
            line.lineType = Catalog.number(entry, "line_type", line.lineType);
            line.lineFillInfo.clientListType = listType;
            lineShape = Items.Shape.POSTER;
            group.lines.add(line);
        }
        for (String reference : Catalog.texts(entry, "items")) {
            final String kind = Catalog.kindOf(reference);
            final JsonObject target = catalog.resolve(reference);
            final ItemInfo item = target == null ? null : Items.item(kind, target);
            if (item == null) {
                continue;
            }
            final Items.Shape shape = Items.shapeOf(kind);
            if (line == null || shape != lineShape || line.components.size() >= shape.perLine) {
                line = line(id + "_" + group.lines.size(), id, shape);
                lineShape = shape;
                group.lines.add(line);
            }
            final GridInfo grid = new GridInfo();
            grid.items = new ArrayList<>();
            grid.items.add(item);
            final ComponentInfo component = new ComponentInfo();
            component.componentType = shape.componentType;
            component.grids = new ArrayList<>();
            component.grids.add(grid);
            line.components.add(component);
        }
        final SectionInfo section = new SectionInfo();
        section.sectionId = id;
        section.groups = new ArrayList<>();
        section.groups.add(group);
        return section;
    }

    private static LineInfo line(String lineId, String groupId, Items.Shape shape) {
        final LineInfo line = new LineInfo();
        line.lineId = lineId;
        line.groupId = groupId;
        line.lineType = shape.lineType;
        line.isList = false;
        line.lineFillInfo = new LineFillInfo();
        line.components = new ArrayList<>();
        return line;
    }

    private static int parse(String number) {
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
