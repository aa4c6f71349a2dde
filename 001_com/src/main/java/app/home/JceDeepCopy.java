/*
 * Builds independent copies of the client's JCE page data: channel pages, sections, groups, lines,
 * components, grids, items, live detail pages, and their style, report and paging parts. Each copy
 * method returns null for null input. Otherwise it creates a new instance, assigns scalar and
 * unhandled fields directly, and hands every nested struct it knows to the matching copy method,
 * so a call on ChannelPageInfo or LiveDetailPageContent walks the whole known tree beneath it.
 * Lists and maps go through copyArrayList, copyMap and copyStringMap, which inspect one sample
 * entry to decide between converting every entry and sharing the entries inside a new container.
 * All methods are static and nothing is kept between calls.
 */
package app.home;

import com.lanvenex.video.data.jce.baseCommObj.LockInfo;
import com.lanvenex.video.data.jce.baseCommObj.OttTagImage;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.homePageLocal.ChannelPageInfo;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.AdReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ExperimentInfo;
import com.lanvenex.video.data.jce.tvVideoComm.FreqLimitInfo;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.GridLayout;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshAction;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshViewInfo;
import com.lanvenex.video.data.jce.tvVideoComm.PageSnapshot;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.SpecificLicenseInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.data.jce.tvVideoStyle.Background;
import com.lanvenex.video.data.jce.tvVideoStyle.Color;
import com.lanvenex.video.data.jce.tvVideoStyle.Outline;
import com.lanvenex.video.data.jce.tvVideoStyle.Pic;
import com.lanvenex.video.data.jce.tvVideoStyle.StateInfo;
import com.lanvenex.video.data.jce.tvVideoStyle.StyleInfo;
import com.lanvenex.video.data.jce.tvVideoStyle.Text;
import com.lanvenex.video.data.jce.tvVideoSuper.BatchData;
import com.lanvenex.video.data.jce.tvVideoSuper.ComponentInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.DetailGroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.DetailSectionInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineFillInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LiveControlInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LiveDetailPageContent;
import com.lanvenex.video.data.jce.tvVideoSuper.LiveStyleControl;
import com.lanvenex.video.data.jce.tvVideoSuper.PageByGroup;
import com.lanvenex.video.data.jce.tvVideoSuper.PageByPages;
import com.lanvenex.video.data.jce.tvVideoSuper.PageByPosAndNum;
import com.lanvenex.video.data.jce.tvVideoSuper.PageCommonInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PageControl;
import com.lanvenex.video.data.jce.tvVideoSuper.PagingInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterAdViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.QRCodeInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionClientFillDisplayInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionClientFillInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionLayout;
import com.lanvenex.video.data.jce.tvVideoSuper.StreamData;
import com.lanvenex.video.data.jce.tvVideoSuper.VirtualControlInfo;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java.util.function.Function;
import app.action.ActionWithExtra;

/**
 * Holds no fields, so the copy methods can be called in any order. Any field a method assigns
 * instead of copying stays shared between the source and the copy, so changing it through either
 * one shows in both.
 */
public class JceDeepCopy {

	/**
	 * Both nested parts get fresh instances from copyColor and copyPic, so editing the copy's
	 * colour or picture leaves the source untouched; a null part stays null.
	 */
	public static Background copyBackground(Background background) {
		if (background == null) {
			return null;
		}
		Background newBackground = new Background();
		newBackground.color = copyColor(background.color);
		newBackground.pic = copyPic(background.pic);
		return newBackground;
	}

	/**
	 * actionId is assigned as is. actionArgs goes through copyStringMap with copyValue, so its
	 * Value entries become new objects only when the entry under the smallest key is null or a
	 * JceStruct. pageSnapshot is rebuilt from its url and version only.
	 */
	public static Action copyAction(Action action) {
		if (action == null) {
			return null;
		}
		Action newAction = new Action();
		newAction.actionId = action.actionId;
		newAction.actionArgs = copyStringMap(action.actionArgs, (Function<Value, Value>) JceDeepCopy::copyValue);
		newAction.pageSnapshot = copyPageSnapshot(action.pageSnapshot);
		return newAction;
	}

	/**
	 * Always returns a new ActionWithExtra for non-null input, even when first.action is null, in
	 * which case the new pair holds a null action. extraData keeps its keys and sends values
	 * through copyValue. That happens only when the first entry the map yields has a null key or
	 * value, or a JceStruct key or value; otherwise every entry is put into the new map unchanged.
	 */
	public static ActionWithExtra copyActionAndMap(ActionWithExtra first) {
		if (first == null) {
			return null;
		}
		Action action = copyAction(first.action);
		Map<String, Value> extraData = copyMap(first.extraData, null, (Function<Value, Value>) JceDeepCopy::copyValue);
		return new ActionWithExtra(action, extraData);
	}

	/**
	 * adReportData is passed with no converter, so copyStringMap always takes its sharing branch:
	 * a new HashMap holding the same value objects. report is assigned by reference.
	 */
	public static AdReportInfo copyAdReportInfo(AdReportInfo adReportInfo) {
		if (adReportInfo == null) {
			return null;
		}
		AdReportInfo newAdReportInfo = new AdReportInfo();
		newAdReportInfo.report = adReportInfo.report;
		newAdReportInfo.height = adReportInfo.height;
		newAdReportInfo.width = adReportInfo.width;
		newAdReportInfo.adReportData = copyStringMap(adReportInfo.adReportData, null);
		return newAdReportInfo;
	}

	/**
	 * Each section in channelContent is copied with copySectionInfo, which recurses into groups,
	 * lines and sub-sections, so one call here can copy a large subtree. backGroundPic is shared
	 * with the source.
	 */
	public static ChannelPageInfo copyChannelPageInfo(ChannelPageInfo channelPageInfo) {
		if (channelPageInfo == null) {
			return null;
		}
		ChannelPageInfo newChannelPageInfo = new ChannelPageInfo();
		newChannelPageInfo.channel_id = channelPageInfo.channel_id;
		newChannelPageInfo.channelContent = copyArrayList(channelPageInfo.channelContent, JceDeepCopy::copySectionInfo);
		newChannelPageInfo.backGroundPic = channelPageInfo.backGroundPic;
		newChannelPageInfo.channelType = channelPageInfo.channelType;
		newChannelPageInfo.preloadSectionNum = channelPageInfo.preloadSectionNum;
		newChannelPageInfo.isPageEnd = channelPageInfo.isPageEnd;
		return newChannelPageInfo;
	}

	public static Color copyColor(Color color) {
		if (color == null) {
			return null;
		}
		Color newColor = new Color();
		newColor.base16 = color.base16;
		newColor.endBase16 = color.endBase16;
		return newColor;
	}

	/**
	 * grids go through copyGridInfo, which also pulls in items, sub-grids and one-refresh items;
	 * componentType and isDefaultFocus are plain assignments.
	 */
	public static ComponentInfo copyComponentInfo(ComponentInfo componentInfo) {
		if (componentInfo == null) {
			return null;
		}
		ComponentInfo newComponentInfo = new ComponentInfo();
		newComponentInfo.componentType = componentInfo.componentType;
		newComponentInfo.isDefaultFocus = componentInfo.isDefaultFocus;
		newComponentInfo.grids = copyArrayList(componentInfo.grids, JceDeepCopy::copyGridInfo);
		return newComponentInfo;
	}

	/**
	 * titleItem, button and every entry of buttonList are deep-copied through copyItemInfo, and
	 * lines through copyLineInfo. groupExtraData is passed with both converters null, so copyMap
	 * always puts every entry as is into a new HashMap.
	 */
	public static DetailGroupInfo copyDetailGroupInfo(DetailGroupInfo detailGroupInfo) {
		if (detailGroupInfo == null) {
			return null;
		}
		DetailGroupInfo newDetailGroupInfo = new DetailGroupInfo();
		newDetailGroupInfo.groupId = detailGroupInfo.groupId;
		newDetailGroupInfo.showTitle = detailGroupInfo.showTitle;
		newDetailGroupInfo.titleItem = copyItemInfo(detailGroupInfo.titleItem);
		newDetailGroupInfo.backgroundPic = detailGroupInfo.backgroundPic;
		newDetailGroupInfo.version = detailGroupInfo.version;
		newDetailGroupInfo.updateTime = detailGroupInfo.updateTime;
		newDetailGroupInfo.isIndividual = detailGroupInfo.isIndividual;
		newDetailGroupInfo.havePlayableLine = detailGroupInfo.havePlayableLine;
		newDetailGroupInfo.groupAdkey = detailGroupInfo.groupAdkey;
		newDetailGroupInfo.button = copyItemInfo(detailGroupInfo.button);
		newDetailGroupInfo.subtitle = detailGroupInfo.subtitle;
		newDetailGroupInfo.hideGroup = detailGroupInfo.hideGroup;
		newDetailGroupInfo.buttonList = copyArrayList(detailGroupInfo.buttonList, JceDeepCopy::copyItemInfo);
		newDetailGroupInfo.groupExtraData = copyMap(detailGroupInfo.groupExtraData, null, null);
		newDetailGroupInfo.defaultSelected = detailGroupInfo.defaultSelected;
		newDetailGroupInfo.buttonAlignment = detailGroupInfo.buttonAlignment;
		newDetailGroupInfo.lines = copyArrayList(detailGroupInfo.lines, JceDeepCopy::copyLineInfo);
		return newDetailGroupInfo;
	}

	/**
	 * realGroups are copied group by group through copyDetailGroupInfo. copyLiveDetailPageContent
	 * uses this for each entry of curPageContent.
	 */
	public static DetailSectionInfo copyDetailSectionInfo(DetailSectionInfo detailSectionInfo) {
		if (detailSectionInfo == null) {
			return null;
		}
		DetailSectionInfo newDetailSectionInfo = new DetailSectionInfo();
		newDetailSectionInfo.sectionId = detailSectionInfo.sectionId;
		newDetailSectionInfo.sectionType = detailSectionInfo.sectionType;
		newDetailSectionInfo.realGroups = copyArrayList(detailSectionInfo.realGroups, JceDeepCopy::copyDetailGroupInfo);
		newDetailSectionInfo.virtualControlInfo = copyVirtualControlInfo(detailSectionInfo.virtualControlInfo);
		return newDetailSectionInfo;
	}

	/**
	 * experiments are converted one by one only when the first element is null or a JceStruct.
	 * Both report maps get no converter, so each becomes a new HashMap sharing its values.
	 */
	public static DTReportInfo copyDTReportInfo(DTReportInfo dtReportInfo) {
		if (dtReportInfo == null) {
			return null;
		}
		DTReportInfo newDTReportInfo = new DTReportInfo();
		newDTReportInfo.experiments = copyArrayList(dtReportInfo.experiments, JceDeepCopy::copyExperimentInfo);
		newDTReportInfo.reportData = copyStringMap(dtReportInfo.reportData, null);
		newDTReportInfo.extraReportData = copyStringMap(dtReportInfo.extraReportData, null);
		return newDTReportInfo;
	}

	/**
	 * Copies only id; a new instance is returned even when id is null.
	 */
	public static ExperimentInfo copyExperimentInfo(ExperimentInfo experimentInfo) {
		if (experimentInfo == null) {
			return null;
		}
		ExperimentInfo newExperimentInfo = new ExperimentInfo();
		newExperimentInfo.id = experimentInfo.id;
		return newExperimentInfo;
	}

	public static FreqLimitInfo copyFreqLimitInfo(FreqLimitInfo freqLimitInfo) {
		if (freqLimitInfo == null) {
			return null;
		}
		FreqLimitInfo newFreqLimitInfo = new FreqLimitInfo();
		newFreqLimitInfo.uniqueKey = freqLimitInfo.uniqueKey;
		newFreqLimitInfo.report = freqLimitInfo.report;
		return newFreqLimitInfo;
	}

	/**
	 * subGrids recurse back into this method. Nothing records visited grids, so a grid listed
	 * twice in subGrids becomes two distinct copies. extraData keeps its keys and runs values
	 * through copyValue under copyMap's first-entry rule, and gridLayout, specGridView and
	 * specOneRefreshGridView each get their own copier.
	 */
	public static GridInfo copyGridInfo(GridInfo grid) {
		if (grid == null) {
			return null;
		}
		GridInfo newGrid = new GridInfo();
		newGrid.gridMode = grid.gridMode;
		newGrid.items = copyArrayList(grid.items, JceDeepCopy::copyItemInfo);
		newGrid.extraData = copyMap(grid.extraData, null, (Function<Value, Value>) JceDeepCopy::copyValue);
		newGrid.version = grid.version;
		newGrid.gridLayout = copyGridLayout(grid.gridLayout);
		newGrid.focusItemIdx = grid.focusItemIdx;
		newGrid.oneRefreshItems = copyArrayList(grid.oneRefreshItems, JceDeepCopy::copyOneRefreshItemInfo);
		newGrid.specGridView = copyItemInfo(grid.specGridView);
		newGrid.subGrids = copyArrayList(grid.subGrids, JceDeepCopy::copyGridInfo);
		newGrid.specOneRefreshGridView = copyOneRefreshItemInfo(grid.specOneRefreshGridView);
		newGrid.oneRefreshVersion = grid.oneRefreshVersion;
		return newGrid;
	}

	public static GridLayout copyGridLayout(GridLayout gridLayout) {
		if (gridLayout == null) {
			return null;
		}
		GridLayout newGridLayout = new GridLayout();
		newGridLayout.navigationItemHeight = gridLayout.navigationItemHeight;
		newGridLayout.navigationItemWidth = gridLayout.navigationItemWidth;
		newGridLayout.navigationItemLeftPadding = gridLayout.navigationItemLeftPadding;
		newGridLayout.navigationItemRightPadding = gridLayout.navigationItemRightPadding;
		return newGridLayout;
	}

	/**
	 * titleItem, bottomItem, lines, group_report_info, freqLimitInfo and both one-refresh items
	 * are deep-copied. info, bytesInfo, emptyTips, subTitleTips and nextPagingInfo are assigned by
	 * reference; copyLineInfo, by contrast, sends its own nextPagingInfo through copyPagingInfo.
	 */
	public static GroupInfo copyGroupInfo(GroupInfo groupInfo) {
		if (groupInfo == null) {
			return null;
		}
		GroupInfo newGroupInfo = new GroupInfo();
		newGroupInfo.groupId = groupInfo.groupId;
		newGroupInfo.showTitle = groupInfo.showTitle;
		newGroupInfo.titleItem = copyItemInfo(groupInfo.titleItem);
		newGroupInfo.bottomItem = copyItemInfo(groupInfo.bottomItem);
		newGroupInfo.backgroundPic = groupInfo.backgroundPic;
		newGroupInfo.version = groupInfo.version;
		newGroupInfo.updateTime = groupInfo.updateTime;
		newGroupInfo.isIndividual = groupInfo.isIndividual;
		newGroupInfo.cacheIsDirty = groupInfo.cacheIsDirty;
		newGroupInfo.info = groupInfo.info;
		newGroupInfo.lines = copyArrayList(groupInfo.lines, JceDeepCopy::copyLineInfo);
		newGroupInfo.style_id = groupInfo.style_id;
		newGroupInfo.group_report_info = copyReportInfo(groupInfo.group_report_info);
		newGroupInfo.bytesInfo = groupInfo.bytesInfo;
		newGroupInfo.emptyTips = groupInfo.emptyTips;
		newGroupInfo.nextPagingInfo = groupInfo.nextPagingInfo;
		newGroupInfo.subTitleTips = groupInfo.subTitleTips;
		newGroupInfo.freqLimitInfo = copyArrayList(groupInfo.freqLimitInfo, JceDeepCopy::copyFreqLimitInfo);
		newGroupInfo.titleOneRefreshItem = copyOneRefreshItemInfo(groupInfo.titleOneRefreshItem);
		newGroupInfo.bottomOneRefreshItem = copyOneRefreshItemInfo(groupInfo.bottomOneRefreshItem);
		return newGroupInfo;
	}

	/**
	 * Most copy paths meet here: groups, sections, grids, detail groups and poster ads all reach
	 * their items through this method. view goes through copyView, which rebuilds only
	 * PosterAdViewInfo payloads. extraData runs each Value through copyValue when the value under
	 * the smallest key is null or a JceStruct.
	 */
	public static ItemInfo copyItemInfo(ItemInfo itemInfo) {
		if (itemInfo == null) {
			return null;
		}
		ItemInfo newItemInfo = new ItemInfo();
		newItemInfo.view = copyView(itemInfo.view);
		newItemInfo.action = copyAction(itemInfo.action);
		newItemInfo.reportInfo = copyReportInfo(itemInfo.reportInfo);
		newItemInfo.dtReportInfo = copyDTReportInfo(itemInfo.dtReportInfo);
		newItemInfo.adReportInfo = copyAdReportInfo(itemInfo.adReportInfo);
		newItemInfo.extraData = copyStringMap(itemInfo.extraData, (Function<Value, Value>) JceDeepCopy::copyValue);
		newItemInfo.version = itemInfo.version;
		newItemInfo.guide_place = itemInfo.guide_place;
		newItemInfo.freqLimitInfo = copyArrayList(itemInfo.freqLimitInfo, JceDeepCopy::copyFreqLimitInfo);
		return newItemInfo;
	}

	/**
	 * The four layout fields are plain assignments. fillArgs is the only member that needs real
	 * duplication here, because it is a mutable byte array.
	 */
	public static LineFillInfo copyLineFillInfo(LineFillInfo lineFillInfo) {
		if (lineFillInfo == null) {
			return null;
		}
		LineFillInfo newLineFillInfo = new LineFillInfo();
		newLineFillInfo.lineFillType = lineFillInfo.lineFillType;
		newLineFillInfo.clientListType = lineFillInfo.clientListType;
		newLineFillInfo.insertPos = lineFillInfo.insertPos;
		newLineFillInfo.maxClientListSize = lineFillInfo.maxClientListSize;
		// When fillArgs is null the copy keeps whatever value new LineFillInfo() gave that field.
		byte[] fillArgs = lineFillInfo.fillArgs;
		if (fillArgs != null) {
			// Passing the full length gives an independent array of the same size, e.g. a 3-byte
			// source yields a new 3-byte array, so writes to the copy's bytes never reach the
			// source.
			newLineFillInfo.fillArgs = Arrays.copyOf(fillArgs, fillArgs.length);
		}
		return newLineFillInfo;
	}

	/**
	 * components, lineFillInfo, batchData (through copyBatchData and copyPageControl),
	 * nextPagingInfo and freqLimitInfo are deep-copied. client_fetch_list_args is passed with both
	 * converters null, so it becomes a new HashMap sharing its values. pagingWrapComponents is
	 * assigned by reference.
	 */
	public static LineInfo copyLineInfo(LineInfo lineInfo) {
		if (lineInfo == null) {
			return null;
		}
		LineInfo newLineInfo = new LineInfo();
		newLineInfo.lineId = lineInfo.lineId;
		newLineInfo.groupId = lineInfo.groupId;
		newLineInfo.lineType = lineInfo.lineType;
		newLineInfo.isList = lineInfo.isList;
		newLineInfo.lineFillInfo = copyLineFillInfo(lineInfo.lineFillInfo);
		newLineInfo.lineHeightShrinkLevel = lineInfo.lineHeightShrinkLevel;
		newLineInfo.reportMode = lineInfo.reportMode;
		newLineInfo.focusable = lineInfo.focusable;
		newLineInfo.client_fetch_list_args = copyMap(lineInfo.client_fetch_list_args, null, null);
		newLineInfo.components = copyArrayList(lineInfo.components, JceDeepCopy::copyComponentInfo);
		newLineInfo.defaultFocusIdx = lineInfo.defaultFocusIdx;
		newLineInfo.version = lineInfo.version;
		newLineInfo.batchData = copyBatchData(lineInfo.batchData);
		newLineInfo.nextPagingInfo = copyPagingInfo(lineInfo.nextPagingInfo);
		newLineInfo.leftPadding = lineInfo.leftPadding;
		newLineInfo.freqLimitInfo = copyArrayList(lineInfo.freqLimitInfo, JceDeepCopy::copyFreqLimitInfo);
		newLineInfo.animType = lineInfo.animType;
		newLineInfo.pagingWrapComponents = lineInfo.pagingWrapComponents;
		return newLineInfo;
	}

	/**
	 * streams_info, live_style, qr_weixin_remind, virtual_control_infos, specific_license_info and
	 * dtReportInfo each go through their own copier. live_intervene and the remaining fields are
	 * plain assignments, so live_intervene stays shared.
	 */
	public static LiveControlInfo copyLiveControlInfo(LiveControlInfo liveControlInfo) {
		if (liveControlInfo == null) {
			return null;
		}
		LiveControlInfo newLiveControlInfo = new LiveControlInfo();
		newLiveControlInfo.pid = liveControlInfo.pid;
		newLiveControlInfo.backgroundUrl = liveControlInfo.backgroundUrl;
		newLiveControlInfo.start_time = liveControlInfo.start_time;
		newLiveControlInfo.end_time = liveControlInfo.end_time;
		newLiveControlInfo.live_status = liveControlInfo.live_status;
		newLiveControlInfo.live_tips = liveControlInfo.live_tips;
		newLiveControlInfo.highlight_tips = liveControlInfo.highlight_tips;
		newLiveControlInfo.stream_id = liveControlInfo.stream_id;
		newLiveControlInfo.pay_flag = liveControlInfo.pay_flag;
		newLiveControlInfo.pay_type = liveControlInfo.pay_type;
		newLiveControlInfo.is_active = liveControlInfo.is_active;
		newLiveControlInfo.paid = liveControlInfo.paid;
		newLiveControlInfo.pic_tag = liveControlInfo.pic_tag;
		newLiveControlInfo.streams_info = copyArrayList(liveControlInfo.streams_info, JceDeepCopy::copyStreamData);
		newLiveControlInfo.live_style = copyLiveStyleControl(liveControlInfo.live_style);
		newLiveControlInfo.remainder_time = liveControlInfo.remainder_time;
		newLiveControlInfo.live_type = liveControlInfo.live_type;
		newLiveControlInfo.qr_weixin_remind = copyQRCodeInfo(liveControlInfo.qr_weixin_remind);
		newLiveControlInfo.title = liveControlInfo.title;
		newLiveControlInfo.virtual_control_infos = copyArrayList(liveControlInfo.virtual_control_infos, JceDeepCopy::copyVirtualControlInfo);
		newLiveControlInfo.specific_license_info = copySpecificLicenseInfo(liveControlInfo.specific_license_info);
		newLiveControlInfo.dtReportInfo = copyDTReportInfo(liveControlInfo.dtReportInfo);
		newLiveControlInfo.live_intervene = liveControlInfo.live_intervene;
		newLiveControlInfo.version = liveControlInfo.version;
		return newLiveControlInfo;
	}

	/**
	 * Entry point for a live detail page: the control info, every detail section and commInfo
	 * (including its style tree down to colours and pictures) are copied, while pageContext is
	 * shared with the source.
	 */
	public static LiveDetailPageContent copyLiveDetailPageContent(LiveDetailPageContent liveDetailPageContent) {
		if (liveDetailPageContent == null) {
			return null;
		}
		LiveDetailPageContent newLiveDetailPageContent = new LiveDetailPageContent();
		newLiveDetailPageContent.liveControlInfo = copyLiveControlInfo(liveDetailPageContent.liveControlInfo);
		newLiveDetailPageContent.curPageContent = copyArrayList(liveDetailPageContent.curPageContent, JceDeepCopy::copyDetailSectionInfo);
		newLiveDetailPageContent.pageContext = liveDetailPageContent.pageContext;
		newLiveDetailPageContent.statusBarAdKey = liveDetailPageContent.statusBarAdKey;
		newLiveDetailPageContent.commInfo = copyPageCommonInfo(liveDetailPageContent.commInfo);
		return newLiveDetailPageContent;
	}

	public static LiveStyleControl copyLiveStyleControl(LiveStyleControl liveStyleControl) {
		if (liveStyleControl == null) {
			return null;
		}
		LiveStyleControl newLiveStyleControl = new LiveStyleControl();
		newLiveStyleControl.is_multi_angle = liveStyleControl.is_multi_angle;
		newLiveStyleControl.is_show_tip = liveStyleControl.is_show_tip;
		newLiveStyleControl.tip_text = liveStyleControl.tip_text;
		newLiveStyleControl.open_toast = liveStyleControl.open_toast;
		return newLiveStyleControl;
	}

	public static LockInfo copyLockInfo(LockInfo lockInfo) {
		if (lockInfo == null) {
			return null;
		}
		LockInfo newLockInfo = new LockInfo();
		newLockInfo.unLockTime = lockInfo.unLockTime;
		newLockInfo.lockTips = lockInfo.lockTips;
		newLockInfo.lockToast = lockInfo.lockToast;
		newLockInfo.icon = lockInfo.icon;
		return newLockInfo;
	}

	/**
	 * action is deep-copied through copyAction; viewId is assigned.
	 */
	public static OneRefreshAction copyOneRefreshAction(OneRefreshAction oneRefreshAction) {
		if (oneRefreshAction == null) {
			return null;
		}
		OneRefreshAction newOneRefreshAction = new OneRefreshAction();
		newOneRefreshAction.action = copyAction(oneRefreshAction.action);
		newOneRefreshAction.viewId = oneRefreshAction.viewId;
		return newOneRefreshAction;
	}

	/**
	 * viewInfo, report and action are each rebuilt by their own copier. Grids, groups and sections
	 * use this for their one-refresh items.
	 */
	public static OneRefreshItemInfo copyOneRefreshItemInfo(OneRefreshItemInfo oneRefreshItemInfo) {
		if (oneRefreshItemInfo == null) {
			return null;
		}
		OneRefreshItemInfo newOneRefreshItemInfo = new OneRefreshItemInfo();
		newOneRefreshItemInfo.viewInfo = copyOneRefreshViewInfo(oneRefreshItemInfo.viewInfo);
		newOneRefreshItemInfo.report = copyOneRefreshReportInfo(oneRefreshItemInfo.report);
		newOneRefreshItemInfo.action = copyOneRefreshAction(oneRefreshItemInfo.action);
		newOneRefreshItemInfo.version = oneRefreshItemInfo.version;
		return newOneRefreshItemInfo;
	}

	/**
	 * The three report structs and freqLimitInfo are deep-copied the same way copyItemInfo copies
	 * them, keeping viewId and version as is.
	 */
	public static OneRefreshReportInfo copyOneRefreshReportInfo(OneRefreshReportInfo oneRefreshReportInfo) {
		if (oneRefreshReportInfo == null) {
			return null;
		}
		OneRefreshReportInfo newOneRefreshReportInfo = new OneRefreshReportInfo();
		newOneRefreshReportInfo.viewId = oneRefreshReportInfo.viewId;
		newOneRefreshReportInfo.reportInfo = copyReportInfo(oneRefreshReportInfo.reportInfo);
		newOneRefreshReportInfo.dtReportInfo = copyDTReportInfo(oneRefreshReportInfo.dtReportInfo);
		newOneRefreshReportInfo.adReportInfo = copyAdReportInfo(oneRefreshReportInfo.adReportInfo);
		newOneRefreshReportInfo.version = oneRefreshReportInfo.version;
		newOneRefreshReportInfo.freqLimitInfo = copyArrayList(oneRefreshReportInfo.freqLimitInfo, JceDeepCopy::copyFreqLimitInfo);
		return newOneRefreshReportInfo;
	}

	/**
	 * view goes through copyView, so only a PosterAdViewInfo payload is rebuilt. extraData follows
	 * the same copyValue rule as copyItemInfo.
	 */
	public static OneRefreshViewInfo copyOneRefreshViewInfo(OneRefreshViewInfo oneRefreshViewInfo) {
		if (oneRefreshViewInfo == null) {
			return null;
		}
		OneRefreshViewInfo newOneRefreshViewInfo = new OneRefreshViewInfo();
		newOneRefreshViewInfo.scene = oneRefreshViewInfo.scene;
		newOneRefreshViewInfo.sceneId = oneRefreshViewInfo.sceneId;
		newOneRefreshViewInfo.viewid = oneRefreshViewInfo.viewid;
		newOneRefreshViewInfo.view = copyView(oneRefreshViewInfo.view);
		newOneRefreshViewInfo.extraData = copyStringMap(oneRefreshViewInfo.extraData, (Function<Value, Value>) JceDeepCopy::copyValue);
		newOneRefreshViewInfo.guide_place = oneRefreshViewInfo.guide_place;
		newOneRefreshViewInfo.version = oneRefreshViewInfo.version;
		return newOneRefreshViewInfo;
	}

	/**
	 * Reached only through copyPageControl; each parameter key is copied together with its value.
	 */
	private static PageByGroup copyPageByGroup(PageByGroup pageByGroup) {
		if (pageByGroup == null) {
			return null;
		}
		PageByGroup newPageByGroup = new PageByGroup();
		newPageByGroup.pageIndexKey = pageByGroup.pageIndexKey;
		newPageByGroup.pageIndex = pageByGroup.pageIndex;
		newPageByGroup.groupSizeKey = pageByGroup.groupSizeKey;
		newPageByGroup.groupSize = pageByGroup.groupSize;
		newPageByGroup.groupNumKey = pageByGroup.groupNumKey;
		newPageByGroup.groupNum = pageByGroup.groupNum;
		return newPageByGroup;
	}

	/**
	 * Reached only through copyPageControl; copies the page index and page size with their key
	 * names.
	 */
	private static PageByPages copyPageByPages(PageByPages pageByPages) {
		if (pageByPages == null) {
			return null;
		}
		PageByPages newPageByPages = new PageByPages();
		newPageByPages.pageIndexKey = pageByPages.pageIndexKey;
		newPageByPages.pageIndex = pageByPages.pageIndex;
		newPageByPages.pageSizeKey = pageByPages.pageSizeKey;
		newPageByPages.pageSize = pageByPages.pageSize;
		return newPageByPages;
	}

	/**
	 * Reached only through copyPageControl; copies direction, start position and size with their
	 * key names.
	 */
	private static PageByPosAndNum copyPageByPosAndNum(PageByPosAndNum pageByPosAndNum) {
		if (pageByPosAndNum == null) {
			return null;
		}
		PageByPosAndNum newPageByPosAndNum = new PageByPosAndNum();
		newPageByPosAndNum.pageDirectionKey = pageByPosAndNum.pageDirectionKey;
		newPageByPosAndNum.pageDirection = pageByPosAndNum.pageDirection;
		newPageByPosAndNum.pageStartPosKey = pageByPosAndNum.pageStartPosKey;
		newPageByPosAndNum.pageStartPos = pageByPosAndNum.pageStartPos;
		newPageByPosAndNum.pageSizeKey = pageByPosAndNum.pageSizeKey;
		newPageByPosAndNum.pageSize = pageByPosAndNum.pageSize;
		return newPageByPosAndNum;
	}

	/**
	 * styleInfo is rebuilt through copyStyleInfo, which reaches StateInfo, Text, Background, Color
	 * and Pic.
	 */
	public static PageCommonInfo copyPageCommonInfo(PageCommonInfo pageCommonInfo) {
		if (pageCommonInfo == null) {
			return null;
		}
		PageCommonInfo newPageCommonInfo = new PageCommonInfo();
		newPageCommonInfo.dtReportInfo = copyDTReportInfo(pageCommonInfo.dtReportInfo);
		newPageCommonInfo.styleInfo = copyStyleInfo(pageCommonInfo.styleInfo);
		newPageCommonInfo.isPageEnd = pageCommonInfo.isPageEnd;
		newPageCommonInfo.version = pageCommonInfo.version;
		return newPageCommonInfo;
	}

	/**
	 * Each of the three pagination sub-controls is copied on its own and stays null when it is
	 * null in the source; count is assigned.
	 */
	private static PageControl copyPageControl(PageControl pageControl) {
		if (pageControl == null) {
			return null;
		}
		PageControl newPageControl = new PageControl();
		newPageControl.pagesControl = copyPageByPages(pageControl.pagesControl);
		newPageControl.posNumControl = copyPageByPosAndNum(pageControl.posNumControl);
		newPageControl.groupControl = copyPageByGroup(pageControl.groupControl);
		newPageControl.count = pageControl.count;
		return newPageControl;
	}

	/**
	 * Rebuilt through the two-argument constructor, so only url and version carry over; any other
	 * field takes the constructor's defaults.
	 */
	public static PageSnapshot copyPageSnapshot(PageSnapshot pageSnapshot) {
        return pageSnapshot == null ? null : new PageSnapshot(pageSnapshot.url, pageSnapshot.version);
	}

	/**
	 * args is passed with both converters null, so it becomes a new HashMap sharing its values.
	 * params is assigned by reference.
	 */
	public static PagingInfo copyPagingInfo(PagingInfo pagingInfo) {
		if (pagingInfo == null) {
			return null;
		}
		PagingInfo newPagingInfo = new PagingInfo();
		newPagingInfo.args = copyMap(pagingInfo.args, null, null);
		newPagingInfo.pagingDirection = pagingInfo.pagingDirection;
		newPagingInfo.isEnd = pagingInfo.isEnd;
		newPagingInfo.params = pagingInfo.params;
		newPagingInfo.preLoadThresholdNum = pagingInfo.preLoadThresholdNum;
		return newPagingInfo;
	}

	/**
	 * posterInfo goes through copyItemInfo, whose copyView comes back here when that item's view
	 * holds another PosterAdViewInfo, so nested posters are copied to any depth. adInfo is shared,
	 * and extend_params becomes a new HashMap sharing its values.
	 */
	public static PosterAdViewInfo copyPosterAdViewInfo(PosterAdViewInfo posterAdViewInfo) {
		if (posterAdViewInfo == null) {
			return null;
		}
		PosterAdViewInfo newPosterAdViewInfo = new PosterAdViewInfo();
		newPosterAdViewInfo.adInfo = posterAdViewInfo.adInfo;
		newPosterAdViewInfo.relativeIndex = posterAdViewInfo.relativeIndex;
		newPosterAdViewInfo.absoluteIndex = posterAdViewInfo.absoluteIndex;
		newPosterAdViewInfo.ad_pos = posterAdViewInfo.ad_pos;
		newPosterAdViewInfo.extend_params = copyMap(posterAdViewInfo.extend_params, null, null);
		newPosterAdViewInfo.posterAdViewType = posterAdViewInfo.posterAdViewType;
		newPosterAdViewInfo.posterInfo = copyItemInfo(posterAdViewInfo.posterInfo);
		newPosterAdViewInfo.poster_pos = posterAdViewInfo.poster_pos;
		return newPosterAdViewInfo;
	}

	public static QRCodeInfo copyQRCodeInfo(QRCodeInfo qRCodeInfo) {
		if (qRCodeInfo == null) {
			return null;
		}
		QRCodeInfo newQRCodeInfo = new QRCodeInfo();
		newQRCodeInfo.qr_code_type = qRCodeInfo.qr_code_type;
		newQRCodeInfo.qr_code_url = qRCodeInfo.qr_code_url;
		newQRCodeInfo.qr_code_tips = qRCodeInfo.qr_code_tips;
		return newQRCodeInfo;
	}

	/**
	 * reportData gets no converter, so it is a new HashMap holding the same values.
	 */
	public static ReportInfo copyReportInfo(ReportInfo reportInfo) {
		if (reportInfo == null) {
			return null;
		}
		ReportInfo newReportInfo = new ReportInfo();
		newReportInfo.reportData = copyStringMap(reportInfo.reportData, null);
		newReportInfo.mustReport = reportInfo.mustReport;
		return newReportInfo;
	}

	public static SectionClientFillDisplayInfo copySectionClientFillDisplayInfo(SectionClientFillDisplayInfo sectionClientFillDisplayInfo) {
		if (sectionClientFillDisplayInfo == null) {
			return null;
		}
		SectionClientFillDisplayInfo newSectionClientFillDisplayInfo = new SectionClientFillDisplayInfo();
		newSectionClientFillDisplayInfo.viewType = sectionClientFillDisplayInfo.viewType;
		newSectionClientFillDisplayInfo.subViewType = sectionClientFillDisplayInfo.subViewType;
		return newSectionClientFillDisplayInfo;
	}

	/**
	 * fillArgs and mData are assigned by reference and stay shared, unlike LineFillInfo.fillArgs,
	 * which is cloned. displayInfo and dtReportInfo get fresh instances.
	 */
	public static SectionClientFillInfo copySectionClientFillInfo(SectionClientFillInfo sectionClientFillInfo) {
		if (sectionClientFillInfo == null) {
			return null;
		}
		SectionClientFillInfo newSectionClientFillInfo = new SectionClientFillInfo();
		newSectionClientFillInfo.clientDataType = sectionClientFillInfo.clientDataType;
		newSectionClientFillInfo.fillArgs = sectionClientFillInfo.fillArgs;
		newSectionClientFillInfo.mData = sectionClientFillInfo.mData;
		newSectionClientFillInfo.displayInfo = copySectionClientFillDisplayInfo(sectionClientFillInfo.displayInfo);
		newSectionClientFillInfo.dtReportInfo = copyDTReportInfo(sectionClientFillInfo.dtReportInfo);
		return newSectionClientFillInfo;
	}

	/**
	 * sections recurse into this method, and groups, titleItem, functionButtons, layout,
	 * titleGrid, titleOneRefreshItem, freqLimitInfo and clientFillInfo each go through their
	 * copier. backgroundColor, tips and scene are plain assignments.
	 */
	public static SectionInfo copySectionInfo(SectionInfo sectionInfo) {
		if (sectionInfo == null) {
			return null;
		}
		SectionInfo newSectionInfo = new SectionInfo();
		newSectionInfo.sectionId = sectionInfo.sectionId;
		newSectionInfo.defaultGroupID = sectionInfo.defaultGroupID;
		newSectionInfo.groups = copyArrayList(sectionInfo.groups, JceDeepCopy::copyGroupInfo);
		newSectionInfo.sectionType = sectionInfo.sectionType;
		// sectionInfoCache and nextPagingInfo, set below, are assigned by reference. The copy sees
		// any later change made to them through the source.
		newSectionInfo.virtualControlInfo = copyVirtualControlInfo(sectionInfo.virtualControlInfo);
		newSectionInfo.sectionFlag = sectionInfo.sectionFlag;
		newSectionInfo.dtReportInfo = copyDTReportInfo(sectionInfo.dtReportInfo);
		newSectionInfo.showTitle = sectionInfo.showTitle;
		newSectionInfo.titleItem = copyItemInfo(sectionInfo.titleItem);
		newSectionInfo.functionButtons = copyArrayList(sectionInfo.functionButtons, JceDeepCopy::copyItemInfo);
		newSectionInfo.navigationContentDistance = sectionInfo.navigationContentDistance;
		newSectionInfo.sections = copyArrayList(sectionInfo.sections, JceDeepCopy::copySectionInfo);
		newSectionInfo.defaultSectionID = sectionInfo.defaultSectionID;
		newSectionInfo.sectionInfoCache = sectionInfo.sectionInfoCache;
		newSectionInfo.backgroundColor = sectionInfo.backgroundColor;
		newSectionInfo.nextPagingInfo = sectionInfo.nextPagingInfo;
		newSectionInfo.version = sectionInfo.version;
		newSectionInfo.tips = sectionInfo.tips;
		newSectionInfo.isCeiling = sectionInfo.isCeiling;
		newSectionInfo.layout = copySectionLayout(sectionInfo.layout);
		newSectionInfo.titleGrid = copyGridInfo(sectionInfo.titleGrid);
		newSectionInfo.scene = sectionInfo.scene;
		newSectionInfo.sceneId = sectionInfo.sceneId;
		newSectionInfo.titleOneRefreshItem = copyOneRefreshItemInfo(sectionInfo.titleOneRefreshItem);
		newSectionInfo.freqLimitInfo = copyArrayList(sectionInfo.freqLimitInfo, JceDeepCopy::copyFreqLimitInfo);
		newSectionInfo.clientFillInfo = copySectionClientFillInfo(sectionInfo.clientFillInfo);
		return newSectionInfo;
	}

	public static SectionLayout copySectionLayout(SectionLayout sectionLayout) {
		if (sectionLayout == null) {
			return null;
		}
		SectionLayout newSectionLayout = new SectionLayout();
		newSectionLayout.sub_section_title_gap = sectionLayout.sub_section_title_gap;
		newSectionLayout.sub_section_title_width = sectionLayout.sub_section_title_width;
		newSectionLayout.sub_section_title_height = sectionLayout.sub_section_title_height;
		newSectionLayout.title_line_left_padding = sectionLayout.title_line_left_padding;
		newSectionLayout.content_background_right_padding = sectionLayout.content_background_right_padding;
		newSectionLayout.content_background_left_padding = sectionLayout.content_background_left_padding;
		newSectionLayout.title_content_gap = sectionLayout.title_content_gap;
		newSectionLayout.width = sectionLayout.width;
		newSectionLayout.height = sectionLayout.height;
		newSectionLayout.sub_section_left_padding = sectionLayout.sub_section_left_padding;
		newSectionLayout.sub_section_right_padding = sectionLayout.sub_section_right_padding;
		newSectionLayout.section_line_gap = sectionLayout.section_line_gap;
		newSectionLayout.section_component_gap = sectionLayout.section_component_gap;
		newSectionLayout.section_top_padding = sectionLayout.section_top_padding;
		newSectionLayout.section_bottom_padding = sectionLayout.section_bottom_padding;
		newSectionLayout.section_title_group_tabs_layout_type = sectionLayout.section_title_group_tabs_layout_type;
		return newSectionLayout;
	}

	public static SpecificLicenseInfo copySpecificLicenseInfo(SpecificLicenseInfo specificLicenseInfo) {
		if (specificLicenseInfo == null) {
			return null;
		}
		SpecificLicenseInfo newSpecificLicenseInfo = new SpecificLicenseInfo();
		newSpecificLicenseInfo.LicenseID = specificLicenseInfo.LicenseID;
		return newSpecificLicenseInfo;
	}

	/**
	 * texts and pics keep their keys, and each value goes through copyText or copyPic. That
	 * happens only when the first entry the map yields has a null key or value, or a JceStruct key
	 * or value; otherwise every entry is shared.
	 */
	public static StateInfo copyStateInfo(StateInfo stateInfo) {
		if (stateInfo == null) {
			return null;
		}
		StateInfo newStateInfo = new StateInfo();
		newStateInfo.outline = copyOutline(stateInfo.outline);
		newStateInfo.background = copyBackground(stateInfo.background);
		newStateInfo.texts = copyMap(stateInfo.texts, null, (Function<Text, Text>) JceDeepCopy::copyText);
		newStateInfo.pics = copyMap(stateInfo.pics, null, (Function<Pic, Pic>) JceDeepCopy::copyPic);
		newStateInfo.secondBackground = copyBackground(stateInfo.secondBackground);
		newStateInfo.foreground = copyPic(stateInfo.foreground);
		return newStateInfo;
	}

	/**
	 * tags go element by element through copyOttTagImage when the first tag is null or a
	 * JceStruct. pay_action and lockInfo are deep-copied, and cover_pic is assigned.
	 */
	public static StreamData copyStreamData(StreamData streamData) {
		if (streamData == null) {
			return null;
		}
		StreamData newStreamData = new StreamData();
		newStreamData.stream_id = streamData.stream_id;
		newStreamData.pay_type = streamData.pay_type;
		newStreamData.paid = streamData.paid;
		newStreamData.start_time = streamData.start_time;
		newStreamData.end_time = streamData.end_time;
		newStreamData.live_status = streamData.live_status;
		newStreamData.title = streamData.title;
		newStreamData.cover_pic = streamData.cover_pic;
		newStreamData.tags = copyArrayList(streamData.tags, JceDeepCopy::copyOttTagImage);
		newStreamData.view_id = streamData.view_id;
		newStreamData.pay_action = copyAction(streamData.pay_action);
		newStreamData.lockInfo = copyLockInfo(streamData.lockInfo);
		return newStreamData;
	}

	/**
	 * Each state in states goes through copyStateInfo under copyMap's first-entry rule; the keys
	 * are reused.
	 */
	public static StyleInfo copyStyleInfo(StyleInfo styleInfo) {
		if (styleInfo == null) {
			return null;
		}
		StyleInfo newStyleInfo = new StyleInfo();
		newStyleInfo.states = copyMap(styleInfo.states, null, (Function<StateInfo, StateInfo>) JceDeepCopy::copyStateInfo);
		return newStyleInfo;
	}

	/**
	 * Only color and background are carried over, each into a fresh instance.
	 */
	public static Text copyText(Text text) {
		if (text == null) {
			return null;
		}
		Text newText = new Text();
		newText.color = copyColor(text.color);
		newText.background = copyBackground(text.background);
		return newText;
	}

	/**
	 * The payload is the only part that may need type-specific handling, so it is checked before
	 * the plain fields are assigned.
	 */
	public static View copyView(View view) {
		if (view == null) {
			return null;
		}
		View newView = new View();
		JceStruct jceStruct = view.mData;
		// Only a PosterAdViewInfo payload gets a new instance. Any other JceStruct payload, or a
		// null one, is assigned as is, so the copy and the source share it.
		if (jceStruct instanceof PosterAdViewInfo) {
			newView.mData = copyPosterAdViewInfo((PosterAdViewInfo) jceStruct);
		} else {
			newView.mData = jceStruct;
		}
		newView.viewType = view.viewType;
		// viewData is assigned by reference, like the scalar fields that follow.
		newView.viewData = view.viewData;
		newView.style_id = view.style_id;
		newView.subViewType = view.subViewType;
		return newView;
	}

	/**
	 * uriArgs is passed with both converters null, so it becomes a new HashMap with the same
	 * values.
	 */
	public static VirtualControlInfo copyVirtualControlInfo(VirtualControlInfo virtualControlInfo) {
		if (virtualControlInfo == null) {
			return null;
		}
		VirtualControlInfo newVirtualControlInfo = new VirtualControlInfo();
		newVirtualControlInfo.interfaceID = virtualControlInfo.interfaceID;
		newVirtualControlInfo.uri = virtualControlInfo.uri;
		newVirtualControlInfo.uriArgs = copyMap(virtualControlInfo.uriArgs, null, null);
		newVirtualControlInfo.resp_type = virtualControlInfo.resp_type;
		return newVirtualControlInfo;
	}

	/**
	 * Returns null for null and a new empty list for an empty input without calling the converter.
	 * Otherwise one element decides for the whole list. For example, [g1, g2] with g1 a JceStruct
	 * gives [convert(g1), convert(g2)], while ["x", "y"] gives a new list holding the same two
	 * strings.
	 */
	public static <V> ArrayList<V> copyArrayList(ArrayList<V> list, Function<V, V> valueConvertMethod) {
		if (list == null) {
			return null;
		}
		ArrayList<V> result = new ArrayList<>();
		if (!list.isEmpty()) {
			// Only index 0 is inspected. A null first element sends every element through the
			// converter, while a non-JceStruct first element shares every element, including any
			// JceStruct that comes later in a mixed list.
			if (list.get(0) != null && (isSimpleValueClass(list.get(0).getClass()) || isPlainObject(list.get(0)))) {
				result.addAll(list);
			} else {
				for (V v : list) {
					result.add(valueConvertMethod.apply(v));
				}
			}
		}
		return result;
	}

	/**
	 * True for primitive classes, String and byte[]: "abc" and new byte[2] pass, while int[] does
	 * not. Boxed values such as Integer report their wrapper class, which is not primitive, so
	 * they pass only through isPlainObject.
	 */
	public static boolean isSimpleValueClass(Class cls) {
		return cls.isPrimitive() || cls.equals(String.class) || (cls.isArray() && cls.getComponentType().equals(Byte.TYPE));
	}
    /**
     * Anything that is not a JceStruct counts as plain, including String, boxed numbers and nested
     * collections, so the collection helpers share such entries rather than converting them.
     */
    public static boolean isPlainObject(Object object) {
        return !(object instanceof JceStruct);
    }

	/**
	 * Same sampling rule as copyArrayList, but it accepts any List and always returns a new
	 * ArrayList, whatever the source list's class.
	 */
	public static <V> List<V> copyList(List<V> list, Function<V, V> valueConvertMethod) {
		if (list == null) {
			return null;
		}
		ArrayList<V> result = new ArrayList<>();
		if (!list.isEmpty()) {
			if (list.get(0) != null && (isSimpleValueClass(list.get(0).getClass()) || isPlainObject(list.get(0)))) {
				result.addAll(list);
			} else {
				for (V v : list) {
					result.add(valueConvertMethod.apply(v));
				}
			}
		}
		return result;
	}

	/**
	 * Null gives null, and an empty map gives a new empty HashMap. Whatever the source type, the
	 * result is a HashMap, so a sorted or insertion-ordered source loses its order. The sample is
	 * the first entry of the source's own iteration order, which for a HashMap depends on hashing.
	 */
	public static <K, V> Map<K, V> copyMap(Map<K, V> map, Function<K, K> keyConvertMethod, Function<V, V> valueConvertMethod) {
		if (map == null) {
			return null;
		}
		HashMap<K, V> result = new HashMap<>();
		if (!map.isEmpty()) {
			Map.Entry<K, V> first = map.entrySet().iterator().next();
			// Shares every entry when both converters are null, or when the sample entry's key and
			// value are both non-null and each is a String, byte[] or non-JceStruct. For example,
			// copyMap(m, null, null) always lands here, whatever m holds.
			if ((valueConvertMethod == null && keyConvertMethod == null) || (first.getValue() != null && first.getKey() != null && (isSimpleValueClass(first.getValue().getClass()) || isPlainObject(first.getValue())) && (isSimpleValueClass(first.getKey().getClass()) || isPlainObject(first.getKey())))) {
				result.putAll(map);
			} else if (keyConvertMethod != null && valueConvertMethod != null) {
				for (Map.Entry entry : map.entrySet()) {
					K key = keyConvertMethod.apply((K) entry.getKey());
					V value = valueConvertMethod.apply((V) entry.getValue());
					result.put(key, value);
				}
			} else if (keyConvertMethod == null) {
				for (Map.Entry entry : map.entrySet()) {
					K key = (K) entry.getKey();
					V value = valueConvertMethod.apply((V) entry.getValue());
					result.put(key, value);
				}
			} else {
				for (Map.Entry entry : map.entrySet()) {
					K key = keyConvertMethod.apply((K) entry.getKey());
					V value = (V) entry.getValue();
					result.put(key, value);
				}
			}
		}
		return result;
	}

	/**
	 * The sort needs natural String ordering over every key. Null gives null, and an empty map
	 * gives a new empty HashMap. Because the result is a HashMap, the sorted order decides only
	 * which entry is sampled, not the result's iteration order.
	 */
	public static <V> Map<String, V> copyStringMap(Map<String, V> map, Function<V, V> valueConvertMethod) {
		if (map == null) {
			return null;
		}
		HashMap<String, V> result = new HashMap<>();
		if (!map.isEmpty()) {
			// map 按照key 升序排列
			ArrayList<String> keyList = new ArrayList<>(map.keySet());
			Collections.sort(keyList);
			String keyZero = keyList.get(0);
			V firstValue = map.get(keyList.get(0));
			// Converts every entry only when a converter is given and the value under the smallest
			// key is null or a JceStruct. Example: {"b": v, "a": null} with copyValue samples "a",
			// sees null, and yields {"a": null, "b": copyValue(v)}. With no converter, every value
			// is shared.
			if (valueConvertMethod != null && (firstValue == null || keyZero == null || (!isSimpleValueClass(firstValue.getClass()) && !isPlainObject(firstValue)))) {
				for (String key : keyList) {
					V value = valueConvertMethod.apply(map.get(key));
					result.put(key, value);
				}
			} else {
				for (String key : keyList) {
					V value = map.get(key);
					result.put(key, value);
				}
			}
		}
		return result;
	}

	/**
	 * Scalars and strVal are assigned. objVal and arrVal recurse through copyValue only when their
	 * sample entry is null or a JceStruct; otherwise the nested Values are shared inside new
	 * containers. clientReserved is assigned by reference.
	 */
	public static Value copyValue(Value value) {
		if (value == null) {
			return null;
		}
		Value newValue = new Value();
		newValue.valueType = value.valueType;
		newValue.intVal = value.intVal;
		newValue.floatVal = value.floatVal;
		newValue.strVal = value.strVal;
		newValue.boolVal = value.boolVal;
		newValue.objVal = copyStringMap(value.objVal, (Function<Value, Value>) JceDeepCopy::copyValue);
		newValue.arrVal = copyArrayList(value.arrVal, JceDeepCopy::copyValue);
		newValue.clientReserved = value.clientReserved;
		return newValue;
	}

	/**
	 * Only pic is carried over, into a fresh Pic from copyPic.
	 */
	public static Outline copyOutline(Outline outline) {
		if (outline == null) {
			return null;
		}
		Outline newOutline = new Outline();
		newOutline.pic = copyPic(outline.pic);
		return newOutline;
	}

	/**
	 * All four fields are plain assignments; a null source gives null.
	 */
	public static OttTagImage copyOttTagImage(OttTagImage source) {
		if (source == null) return null;
		OttTagImage copy = new OttTagImage();
		copy.strPicUrl = source.strPicUrl;
		copy.tagImageTyp = source.tagImageTyp;
		copy.height = source.height;
		copy.width = source.width;
		return copy;
	}

	/**
	 * Copies url, size and alignment into a new Pic. copyBackground, copyOutline and copyStateInfo
	 * all rely on it.
	 */
	public static Pic copyPic(Pic pic) {
		if (pic == null) {
			return null;
		}
		Pic newPic = new Pic();
		newPic.url = pic.url;
		newPic.width = pic.width;
		newPic.height = pic.height;
		newPic.picAlign = pic.picAlign;
		return newPic;
	}

	/**
	 * Reached only from copyLineInfo. pageControl is rebuilt through copyPageControl, while
	 * uriArgs is passed with both converters null, so it becomes a new HashMap sharing its values.
	 */
	private static BatchData copyBatchData(BatchData orig) {
		if (orig == null) return null;
		BatchData copy = new BatchData();
		copy.isPageEnded = orig.isPageEnded;
		copy.pageType = orig.pageType;
		copy.pageControl = copyPageControl(orig.pageControl);
		copy.uri = orig.uri;
		copy.uriArgs = copyMap(orig.uriArgs, null, null);
		return copy;
	}


}
