/*
 * Resolves a component class to an integer type id and returns one LordaTo object per id, building
 * it on the first request. The static block fills classIds from class to id when the class is
 * initialized, before any lookup can run. findLordaTo first looks up the exact class, then climbs
 * the superclass chain while nothing matches. With an id in hand, it checks presenterCache and, on
 * a miss, runs a switch that constructs the object for that id and stores it. Both maps are
 * static, so every registry instance shares one id table and one cache, and a null result means no
 * id or no case was found.
 */
package com.lanvenex.video;

import app.lordato.LordaTo;
import app.lordato.LordaToFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps component classes to integer type ids and hands out one LordaTo per type id. Ids are
 * registered once in the static block. findLordaTo resolves a class to an id and builds the
 * matching LordaTo the first time that id is asked for. The id table and the switch in findLordaTo
 * are two halves of one mapping and must be edited together.
 */
public class ComponentTypeRegistry implements LordaToFactory {

    /**
     * Filled only by registerClass from the static block and only read afterwards by findLordaTo;
     * final fixes the reference, not the contents. Keys are Class objects, which compare by
     * identity, so a lookup matches one exact runtime class. A capacity of 1024 with the default
     * load factor of 0.75 gives a resize threshold of 768, well above the 291 rows (ids 0 to 290),
     * so the table is never rehashed. The declaration must stay above the static block: static
     * initializers run in textual order, and a later declaration would still be null when
     * registerClass first runs.
     */
    private final static Map<Class<?>, Integer> classIds = new HashMap<>(1024);

    /**
     * Uses HashMap.put, so registering a class twice keeps only the last id. The id must equal a
     * case label in findLordaTo's switch, or the class resolves to the wrong LordaTo, or to null
     * through the default branch.
     */
    private static void registerClass(Class<?> clazz, Integer typeId) {
        // Nothing checks for an id already in use, so two classes can share one id. Both then
        // reach the same case and, through presenterCache, the same LordaTo instance. An id with
        // no matching case is stored here without complaint and only shows up later as a null
        // result from findLordaTo. registerClass is private and nothing removes entries, so the
        // table is fixed once class initialization ends.
        classIds.put(clazz, typeId);
    }
    
    static {
    // Ids run contiguously from 0 to 289, in the same order as the cases in findLordaTo. Give a new
    // component the next free id and add a matching case. Renumbering an entry here without
    // changing its case silently pairs it with another type's LordaTo.
    registerClass(com.lanvenex.video.ui.callelor.vm.CalleLorCoverInfoBottomComponent.class, 0);
    // Each row names one exact class. Only the Integer argument links a row to its case, so rows
    // may be moved within the block as long as each keeps its number.
    registerClass(com.lanvenex.video.ui.callelor.vm.CalleLorNewUserComponent.class, 1);
    registerClass(com.lanvenex.video.ui.callelor.vm.CalleLorCoverInfoTopComponent.class, 2);
    // Evaluating a class literal such as SettingButtonComponent.class loads that class but does
    // not run its static initializer, so filling this table does not initialize any component
    // class.
    registerClass(com.lanvenex.video.activity.self.SettingButtonComponent.class, 3);
    registerClass(com.lanvenex.video.activity.self.ProtocolButtonComponent.class, 4);
    // Fully qualified names are written inline, and several simple names occur in more than one
    // package, for example PayHeaderComponent at ids 190 and 244. Two single-type imports with the
    // same simple name would not compile.
    registerClass(com.tencent.qqlivetv.chase.ChaseHeaderComponent.class, 5);
    // Ids 6 to 15 are the statusbar.view classes. Their cases end in Initializer rather than
    // Binder, so a search for a Binder with the component's stem finds nothing in this range.
    registerClass(com.tencent.qqlivetv.statusbar.view.TimeAndLogoComponent.class, 6);
    registerClass(com.tencent.qqlivetv.statusbar.view.LogoTextW120H138Component.class, 7);
    registerClass(com.tencent.qqlivetv.statusbar.view.StatusBarH56W180Component.class, 8);
    registerClass(com.tencent.qqlivetv.statusbar.view.StatusBarW260H192EntranceComponent.class, 9);
    registerClass(com.tencent.qqlivetv.statusbar.view.StatusBarW260H64EntranceComponent.class, 10);
    registerClass(com.tencent.qqlivetv.statusbar.view.StatusBarW260H128EntranceComponent.class, 11);
    // The case for id 12 is StatusBarIncentiveAdInitializer, whose name leaves out the W260H192
    // size that the component name carries, so match this row to its case by number, not by text.
    registerClass(com.tencent.qqlivetv.statusbar.view.StatusBarIncentiveAdW260H192Component.class, 12);
    registerClass(com.tencent.qqlivetv.statusbar.view.StatusBarVipEntranceComponent.class, 13);
    registerClass(com.tencent.qqlivetv.statusbar.view.StatusBarAdBannerComponent.class, 14);
    registerClass(com.tencent.qqlivetv.statusbar.view.RichVipAdaptiveComponent.class, 15);
    // From id 16 to id 81 the rows are yjview and its blacklist and cynezo subpackages. Id 290
    // also belongs to yjview but is registered at the end of the table.
    registerClass(com.tencent.qqlivetv.arch.yjview.QRCodeFollowComponent.class, 16);
    registerClass(com.tencent.qqlivetv.arch.yjview.HorizontalMenuItemComponent.class, 17);
    registerClass(com.tencent.qqlivetv.arch.yjview.FilmListPosterCardW512H334Component.class, 18);
    registerClass(com.tencent.qqlivetv.arch.yjview.VerticalMenuItemComponent.class, 19);
    registerClass(com.tencent.qqlivetv.arch.yjview.PosterNBAHeaderComponent.class, 20);
    registerClass(com.tencent.qqlivetv.arch.yjview.LogoTextViewRectW112H156Component.class, 21);
    registerClass(com.tencent.qqlivetv.arch.yjview.NbaAccountInfoComponent.class, 22);
    registerClass(com.tencent.qqlivetv.arch.yjview.MovieRankMenuItemComponent.class, 23);
    registerClass(com.tencent.qqlivetv.arch.yjview.SVIPLoginPanelUserInfoComponent.class, 24);
    registerClass(com.tencent.qqlivetv.arch.yjview.HorizontalFilterItemWithIconComponent.class, 25);
    registerClass(com.tencent.qqlivetv.arch.yjview.LogoTextCurveCenterH56LogoW48H48Component.class, 26);
    registerClass(com.tencent.qqlivetv.arch.yjview.LogoTextW797H96Component.class, 27);
    // Id 28 is registered on a base class. An unregistered subclass reaches this id through the
    // superclass walk in findLordaTo and shares the same cached LordaTo.
    registerClass(com.tencent.qqlivetv.arch.yjview.BaseLogoTextAnimationRectComponent.class, 28);
    registerClass(com.tencent.qqlivetv.arch.yjview.RoleInfoComponent.class, 29);
    registerClass(com.tencent.qqlivetv.arch.yjview.ShortVideoPositiveGuideComponent.class, 30);
    registerClass(com.tencent.qqlivetv.arch.yjview.HorizontalFilterItemComponent.class, 31);
    registerClass(com.tencent.qqlivetv.arch.yjview.LogoTextWithBubbleComponent.class, 32);
    registerClass(com.tencent.qqlivetv.arch.yjview.FunctionTipsLogoW40H40RectH72Component.class, 33);
    registerClass(com.tencent.qqlivetv.arch.yjview.LogoTextViewW164H132Component.class, 34);
    // Id 35 sits in the blacklist subpackage. Its case builds AccountInfoComponentLifecycle, the
    // only Lifecycle-suffixed class in the switch, so the suffix is no guide when pairing rows
    // with cases.
    registerClass(com.tencent.qqlivetv.arch.yjview.blacklist.AccountInfoComponent.class, 35);
    registerClass(com.tencent.qqlivetv.arch.yjview.SVipPanelUserInfoComponent.class, 36);
    registerClass(com.tencent.qqlivetv.arch.yjview.TipsComponent.class, 37);
    // Ids 38 to 42 are the cynezo subpackage, and their cases also live in yjview.cynezo. The
    // package written on each case matters wherever the same simple name also exists in plain
    // yjview.
    registerClass(com.tencent.qqlivetv.arch.yjview.cynezo.MainPanelCardInfoComponent.class, 38);
    registerClass(com.tencent.qqlivetv.arch.yjview.cynezo.VipPanelButtonRectW376H150Component.class, 39);
    registerClass(com.tencent.qqlivetv.arch.yjview.cynezo.VipPanelButtonRectAdaptiveComponent.class, 40);
    // Ids 41 and 77 both pair with a class whose simple name is PersonalAccountInfoBinder, in
    // yjview.cynezo and yjview respectively, although their component names differ. Swapping the
    // two packages in the cases would still compile and bind each component to the other's
    // LordaTo.
    registerClass(com.tencent.qqlivetv.arch.yjview.cynezo.PersonalAccountInfoW410H416Component.class, 41);
    registerClass(com.tencent.qqlivetv.arch.yjview.cynezo.SubPanelCardInfoComponent.class, 42);
    registerClass(com.tencent.qqlivetv.arch.yjview.MatchRecommendH224Component.class, 43);
    registerClass(com.tencent.qqlivetv.arch.yjview.NewsItemVideoComponent.class, 44);
    // EmptyTips-named classes appear at ids 45, 59 and 63. Each is a separate key with its own
    // Binder case, and a shared word in the name does not share an id.
    registerClass(com.tencent.qqlivetv.arch.yjview.ChannelIndexEmptyTipsComponent.class, 45);
    registerClass(com.tencent.qqlivetv.arch.yjview.LogoTextCurveH140Component.class, 46);
    registerClass(com.tencent.qqlivetv.arch.yjview.VipPanelButtonComponent.class, 47);
    registerClass(com.tencent.qqlivetv.arch.yjview.LogoDoubleTextViewW556H146Component.class, 48);
    registerClass(com.tencent.qqlivetv.arch.yjview.PosterVipHeaderComponent.class, 49);
    registerClass(com.tencent.qqlivetv.arch.yjview.SVIPPanelPayLogoTextRectComponent.class, 50);
    registerClass(com.tencent.qqlivetv.arch.yjview.NextVideoRecommendTipsComponent.class, 51);
    registerClass(com.tencent.qqlivetv.arch.yjview.MatchRankListRowComponent.class, 52);
    registerClass(com.tencent.qqlivetv.arch.yjview.AccountOperateComponent.class, 53);
    registerClass(com.tencent.qqlivetv.arch.yjview.LightLogoTextRectW260H136Component.class, 54);
    registerClass(com.tencent.qqlivetv.arch.yjview.PayButtonLogoTextCurve72Component.class, 55);
    registerClass(com.tencent.qqlivetv.arch.yjview.TipsBackTopComponent.class, 56);
    registerClass(com.tencent.qqlivetv.arch.yjview.PreviewVipButtonComponent.class, 57);
    registerClass(com.tencent.qqlivetv.arch.yjview.LogoH32TextCurveH56Component.class, 58);
    registerClass(com.tencent.qqlivetv.arch.yjview.EmptyTipsComponent.class, 59);
    registerClass(com.tencent.qqlivetv.arch.yjview.FirstMenuItemComponent.class, 60);
    registerClass(com.tencent.qqlivetv.arch.yjview.SVIPNotLoginPanelUserInfoComponent.class, 61);
    registerClass(com.tencent.qqlivetv.arch.yjview.SVIPBubbleComponent.class, 62);
    registerClass(com.tencent.qqlivetv.arch.yjview.EmptyTipsTopIconComponent.class, 63);
    registerClass(com.tencent.qqlivetv.arch.yjview.UnitSubTitleComponent.class, 64);
    registerClass(com.tencent.qqlivetv.arch.yjview.HorizontalMenuMarqueeItemComponent.class, 65);
    registerClass(com.tencent.qqlivetv.arch.yjview.CPInformationPanelComponent.class, 66);
    // MatchRecommendComponent at 67 and MatchRecommendH224Component at 43 are separate rows, with
    // MatchRecommendBinder and MatchRecommendH224Binder. The size part of a name never merges two
    // rows.
    registerClass(com.tencent.qqlivetv.arch.yjview.MatchRecommendComponent.class, 67);
    registerClass(com.tencent.qqlivetv.arch.yjview.VideoFeedsPlayerPosterComponent.class, 68);
    registerClass(com.tencent.qqlivetv.arch.yjview.SmallWindowNextVideoTipsComponent.class, 69);
    registerClass(com.tencent.qqlivetv.arch.yjview.LogoTextLogoW40H40RectH72Component.class, 70);
    registerClass(com.tencent.qqlivetv.arch.yjview.LightLogoTextCurveH56Component.class, 71);
    registerClass(com.tencent.qqlivetv.arch.yjview.LogoTextMenuSortComponent.class, 72);
    registerClass(com.tencent.qqlivetv.arch.yjview.MultiListFilterRectItemComponent.class, 73);
    registerClass(com.tencent.qqlivetv.arch.yjview.FocusAdPlayerComponent.class, 74);
    registerClass(com.tencent.qqlivetv.arch.yjview.LogoTextViewRectW109H109Component.class, 75);
    registerClass(com.tencent.qqlivetv.arch.yjview.HomeChildHistoryMaskPosterComponent.class, 76);
    registerClass(com.tencent.qqlivetv.arch.yjview.PersonalAccountInfoComponent.class, 77);
    registerClass(com.tencent.qqlivetv.arch.yjview.LogoTextCurveH72Component.class, 78);
    registerClass(com.tencent.qqlivetv.arch.yjview.LogoRectangleW160H64Component.class, 79);
    registerClass(com.tencent.qqlivetv.arch.yjview.ExpandedHistoryItemComponent.class, 80);
    registerClass(com.tencent.qqlivetv.arch.yjview.RoleUserInfoComponent.class, 81);
    // Ids 82 to 112 are arch.asyncmodel.component and its circleimage and other subpackages.
    // CP-prefixed component names here do not always keep the prefix in their case: 87, 111 and
    // 112 drop it, while 83, 88 and 93 keep it. Search this range by id rather than by name.
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.CPPosterComponent.class, 82);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.circleimage.CPCircleImageW260H260Component.class, 83);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.circleimage.CircleImageW240H240Component.class, 84);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.circleimage.CPChildStarComponent.class, 85);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.circleimage.CPCircleImageW186H186Component.class, 86);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.CPLoginAccountInfoComponent.class, 87);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.other.CPQRCodeComponent.class, 88);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.other.CPRankHPicComponent.class, 89);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.other.ReservePlayerCardComponent.class, 90);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.other.FlashOnViewComponent.class, 91);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.other.AdaptPicTitleComponent.class, 92);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.other.CPCoverKnowledgeProfileComponent.class, 93);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.other.CPMedalListTitleComponent.class, 94);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.other.CPMatchRankListTitleComponent.class, 95);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.other.SearchSingleLinePosterComponent.class, 96);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.other.CPDetailRecommendPicComponent.class, 97);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.other.CPMedalListRowComponent.class, 98);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.other.PicNoFocusComponent.class, 99);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.other.CPNewTextMenuComponent.class, 100);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.other.CPSearchEmbedPosterW556H364Component.class, 101);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.other.CPTextW316H140SinglePayComponent.class, 102);
    // TitleWithBgComponent here and CPTitleWithBgComponent at id 107 each have their own row, so
    // each reaches its own case, TitleWithBgResourceHolder or CPTitleWithBgComponentBinder. The
    // walk stops at the first registered class, so neither would fall back to the other's id even
    // if one extended the other.
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.other.TitleWithBgComponent.class, 103);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.other.BasePayPlayerCardComponent.class, 104);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.other.CPPosterLoopOnlyPicComponent.class, 105);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.other.CPMatchScoreListRowComponent.class, 106);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.other.CPTitleWithBgComponent.class, 107);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.other.HeadPosterPlayerComponent.class, 108);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.other.CPPosterLoopTextBellowPicComponent.class, 109);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.other.CPTextMenuComponent.class, 110);
    // This CPBase row at id 111 is separate from the yjview BaseLogoTextAnimationRectComponent at
    // id 28. Its case builds LogoTextRectComponentState, so the two never share a cached LordaTo.
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.CPBaseLogoTextAnimationRectComponent.class, 111);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.CPLottieComponent.class, 112);
    // Ids 113 to 160 are the poster subpackage. Several cases shorten the component stem: 120
    // PosterBannerBinder, 124 ReservePosterBinder, 130 FilmListPosterBinder, 132
    // PosterHighLightBinder, 146 PlayEntryShortDramaBinder, 147 PicLeftTextRightBinder, 156
    // SearchPlayPosterBinder, 157 SearchPosterViewBinder and 158 CPVipH580HeaderBinder.
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterW260H186Component.class, 113);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterPicOnLeftW768H180V2Component.class, 114);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterW260PH364TH72WithMaskComponent.class, 115);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPPosterW1004H496Component.class, 116);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterW376H626Component.class, 117);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.poster.UpgradeBannerW1600H120Component.class, 118);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterW172H272StarComponent.class, 119);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterBannerW828H80Component.class, 120);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPPosterW340H140Component.class, 121);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterW376PH210TH106TypedTagsComponent.class, 122);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.poster.BasePlayerPosterW556H376Component.class, 123);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.poster.ReservePosterW260H468Component.class, 124);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.poster.BaseCPFeedsPosterViewW852H432Component.class, 125);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPPosterTextBellowPicComponent.class, 126);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPHistoryCardComponent.class, 127);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPNBAHeaderItemComponent.class, 128);
    // Ids 129 and 131 are registered on Abs-prefixed classes whose cases drop the prefix:
    // PosterAnchorBinder and PosterTextOnPicBgColorBinder. An unregistered subclass of either
    // reaches that id through the superclass walk. Giving such a subclass its own row later moves
    // that subclass off the shared instance and onto its own case.
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.poster.AbsPosterAnchorComponent.class, 129);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.poster.FilmListPosterTextOnPicComponent.class, 130);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.poster.AbsPosterTextOnPicBgColorBaseComponent.class, 131);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterHighLightTextBellowPicLeftNavComponent.class, 132);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterTextBellowPicWithHistoryPlatformLogoComponent.class, 133);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.poster.UpgradeBannerW1740H160Component.class, 134);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterPicOnLeftComponent.class, 135);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.poster.ProfileIntroComponent.class, 136);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPPosterTextOnPicComponent.class, 137);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPTextW335H200Component.class, 138);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterPicOnLeftW672H155Component.class, 139);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterW376PH210TH106Component.class, 140);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPPosterTextOnPicPlayerComponent.class, 141);
    // CPPosterTextOnPicComponentV2 at id 142 is a different class from CPPosterTextOnPicComponent
    // at id 137. Its case moves V2 ahead of Binder, giving CPPosterTextOnPicV2Binder.
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPPosterTextOnPicComponentV2.class, 142);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterW260H468RecommendReasonComponent.class, 143);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPPosterCalleLorComponent.class, 144);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPPosterPicLeftTextRightComponent.class, 145);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.poster.PlayEntryW606H180ShortDramaComponent.class, 146);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.poster.PicLeftTextRightW512H334Component.class, 147);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterW260H436Component.class, 148);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPPosterW260H230Component.class, 149);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterW784H330CalleLorComponent.class, 150);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterW260H376Component.class, 151);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPPosterHighLightTextBellowPicComponent.class, 152);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterW236H236TH100SVIPPointComponent.class, 153);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPPosterTextBellowPicTypedTagComponent.class, 154);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPPosterScalePicComponent.class, 155);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.poster.SearchPlayPosterW784H396Component.class, 156);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.poster.SearchPosterViewW784H396Component.class, 157);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPVipH580HeaderPosterPicLeftTextRightComponent.class, 158);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPPosterW392H56Component.class, 159);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterW240H230Component.class, 160);
    // Ids 161 to 189 are the logotext subpackage. Each case there drops Component from the stem;
    // for example, CPLogoTextLogoBgH56Component pairs with CPLogoTextLogoBgH56Allocator.
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextLogoBgH56Component.class, 161);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.logotext.LogoTextW360H140RectComponent.class, 162);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextViewW556H180Component.class, 163);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextLogoW56H56RectH96Component.class, 164);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.logotext.LogoTextRightLogoCurveH56Component.class, 165);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.logotext.LogoTextRectW1600H120Component.class, 166);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.logotext.LogoTextViewRectH80Component.class, 167);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextViewW260H146Component.class, 168);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextRectW1444H146Component.class, 169);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextRectLogoComponent.class, 170);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextRectPosterStyleComponent.class, 171);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.logotext.LogoTextCurveH56WithIconComponent.class, 172);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextCurveCenterH56Component.class, 173);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.logotext.LogoTextRectW80H80Component.class, 174);
    // CPLogoTextCurveH56Component at 175 and CPLogoTextCurveH56AdaptiveComponent at 188 are two
    // separate keys even though one name contains the other. Each lookup matches one exact Class
    // object, and each id builds its own Pool class.
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextCurveH56Component.class, 175);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.logotext.LogoTextViewRectH108Component.class, 176);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextCurveH72Component.class, 177);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextRectW408H97Component.class, 178);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextViewW556H146Component.class, 179);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextRectW260H96Component.class, 180);
    // Three similar names reach three cases: CPLogoTextW147H140RectComponent here at 181 in
    // logotext, and LogoTextW147H140ExpandRectComponent at 271 and LogoTextW147H140RectComponent
    // at 272 in detail.view.
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextW147H140RectComponent.class, 181);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextCircleW260H260Component.class, 182);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.logotext.LogoTextW154H155RectComponent.class, 183);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.logotext.LogoTextW319H118RectComponent.class, 184);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.logotext.LogoTextRightArrowH56Component.class, 185);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.logotext.LogoTextViewCurveH48Component.class, 186);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.logotext.LogoTextCurveH118Component.class, 187);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextCurveH56AdaptiveComponent.class, 188);
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextViewRectH40Component.class, 189);
    // Ids 190 and 191 are the pay subpackage. This PayHeaderComponent pairs with
    // PayHeaderComponentBinder, while the windowplayer PayHeaderComponent at id 244 pairs with
    // PayHeaderStateHelper.
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.pay.PayHeaderComponent.class, 190);
    // The case for BasePayPanelItemComponent drops Base and builds PayPanelItemComponentBinder.
    registerClass(com.tencent.qqlivetv.arch.asyncmodel.component.pay.BasePayPanelItemComponent.class, 191);
    // Ids 192 to 235 are arch.component. Every case there keeps the full component name, Component
    // included, before its suffix, so this range can be checked by text.
    registerClass(com.tencent.qqlivetv.arch.component.NewHomeHistoryEntranceComponent.class, 192);
    registerClass(com.tencent.qqlivetv.arch.component.TitleBgCollectionComponent.class, 193);
    registerClass(com.tencent.qqlivetv.arch.component.PosterTextBellowCenterComponent.class, 194);
    registerClass(com.tencent.qqlivetv.arch.component.DownloadAppCardComponent.class, 195);
    registerClass(com.tencent.qqlivetv.arch.component.statusbar.DetailHeaderInteractiveTagComponent.class, 196);
    // HomeHistoryEntranceComponent at 197 and NewHomeHistoryEntranceComponent at 192 are separate
    // rows with cases of different kinds: a ComponentBinder here and a ComponentPool for 192.
    registerClass(com.tencent.qqlivetv.arch.component.HomeHistoryEntranceComponent.class, 197);
    registerClass(com.tencent.qqlivetv.arch.component.AdBackgroundComponent.class, 198);
    registerClass(com.tencent.qqlivetv.arch.component.TitleBgMultiTabsIndexComponent.class, 199);
    registerClass(com.tencent.qqlivetv.arch.component.TipsViewW680H340AlriTroComponent.class, 200);
    registerClass(com.tencent.qqlivetv.arch.component.FilmBackgroundInfoComponent.class, 201);
    registerClass(com.tencent.qqlivetv.arch.component.TitleComponent.class, 202);
    registerClass(com.tencent.qqlivetv.arch.component.ImmerseHomeTextComponent.class, 203);
    registerClass(com.tencent.qqlivetv.arch.component.ToastText32NoIconComponent.class, 204);
    registerClass(com.tencent.qqlivetv.arch.component.TipsViewW943H160Component.class, 205);
    registerClass(com.tencent.qqlivetv.arch.component.TipsViewH238Component.class, 206);
    registerClass(com.tencent.qqlivetv.arch.component.FilmListRankBgComponent.class, 207);
    registerClass(com.tencent.qqlivetv.arch.component.DramaImmerseTextComponent.class, 208);
    // Ids 209 and 219 are spelled FilmPLayerBg with a capital L, while ids 229 and 230 use
    // FilmPlayerBg. Class names are case sensitive, so a text search for one spelling misses the
    // other rows of this family.
    registerClass(com.tencent.qqlivetv.arch.component.FilmPLayerBgComponent.class, 209);
    registerClass(com.tencent.qqlivetv.arch.component.CoverPageTitleComponent.class, 210);
    registerClass(com.tencent.qqlivetv.arch.component.TipsViewReserveW656H340Component.class, 211);
    registerClass(com.tencent.qqlivetv.arch.component.TipsViewW534H160Component.class, 212);
    registerClass(com.tencent.qqlivetv.arch.component.BaseFilmPlayerBgW1740H726Component.class, 213);
    registerClass(com.tencent.qqlivetv.arch.component.TextMenuComponent.class, 214);
    registerClass(com.tencent.qqlivetv.arch.component.HalfScreenCirclePosterComponent.class, 215);
    registerClass(com.tencent.qqlivetv.arch.component.TitleUpBgComponent.class, 216);
    registerClass(com.tencent.qqlivetv.arch.component.RecommendCardComponent.class, 217);
    registerClass(com.tencent.qqlivetv.arch.component.HomeSubMenuItemComponent.class, 218);
    registerClass(com.tencent.qqlivetv.arch.component.FilmPLayerBgW852H480Component.class, 219);
    registerClass(com.tencent.qqlivetv.arch.component.GoldListCardItemComponent.class, 220);
    registerClass(com.tencent.qqlivetv.arch.component.HeaderTagBtnGroupComponent.class, 221);
    registerClass(com.tencent.qqlivetv.arch.component.HomeMenuItemComponent.class, 222);
    registerClass(com.tencent.qqlivetv.arch.component.ListFooterTipsComponent.class, 223);
    registerClass(com.tencent.qqlivetv.arch.component.ImmerseTextComponent.class, 224);
    registerClass(com.tencent.qqlivetv.arch.component.HomeLeftLogoMenuComponent.class, 225);
    registerClass(com.tencent.qqlivetv.arch.component.ImmersePosterComponent.class, 226);
    registerClass(com.tencent.qqlivetv.arch.component.BaseFeedsPlayerTipsW852H432Component.class, 227);
    registerClass(com.tencent.qqlivetv.arch.component.PosterW220H72Component.class, 228);
    registerClass(com.tencent.qqlivetv.arch.component.FilmPlayerBgFullWidthComponent.class, 229);
    registerClass(com.tencent.qqlivetv.arch.component.FilmPlayerBgBaseComponent.class, 230);
    registerClass(com.tencent.qqlivetv.arch.component.GoldListCardComponent.class, 231);
    registerClass(com.tencent.qqlivetv.arch.component.EmbedPosterW816H96Component.class, 232);
    registerClass(com.tencent.qqlivetv.arch.component.TitleBgSearchSeriesComponent.class, 233);
    registerClass(com.tencent.qqlivetv.arch.component.TipsViewW978H444Component.class, 234);
    registerClass(com.tencent.qqlivetv.arch.component.CoverPageIntroComponent.class, 235);
    // Id 236 is the only row from arch.list. Its case is one of the three Initializer classes
    // outside the statusbar range; the other two are at 83 and 84.
    registerClass(com.tencent.qqlivetv.arch.list.compositive.title.RankListTitleInfoComponent.class, 236);
    // The rank rows at 237 and 238 drop Component from their case names, giving SpecifyImageBinder
    // and RankCoverDetailBinder.
    registerClass(com.tencent.qqlivetv.rank.SpecifyImageComponent.class, 237);
    registerClass(com.tencent.qqlivetv.rank.RankCoverDetailComponent.class, 238);
    // Ids 239 to 241 keep the full component name plus Binder. Id 242 drops Component, giving
    // MultiSectionSearchRankListMenuItemBinder.
    registerClass(com.tencent.qqlivetv.search.searchhistory.SearchHistoryItemComponent.class, 239);
    registerClass(com.tencent.qqlivetv.search.searchhistory.SearchHistoryClearComponent.class, 240);
    registerClass(com.tencent.qqlivetv.search.searchhistory.SearchHistoryLeftNavClearComponent.class, 241);
    registerClass(com.tencent.qqlivetv.search.ranklist.MultiSectionSearchRankListMenuItemComponent.class, 242);
    // Ids 243 to 255 are windowplayer.module.ui classes, all in ui.component except 255. Both the
    // stem and the suffix of their cases vary, so pair them by id.
    registerClass(com.tencent.qqlivetv.windowplayer.module.ui.component.TitleBarComponent.class, 243);
    registerClass(com.tencent.qqlivetv.windowplayer.module.ui.component.PayHeaderComponent.class, 244);
    registerClass(com.tencent.qqlivetv.windowplayer.module.ui.component.FunctionTabComponent.class, 245);
    registerClass(com.tencent.qqlivetv.windowplayer.module.ui.component.PayQrCodeComponent.class, 246);
    registerClass(com.tencent.qqlivetv.windowplayer.module.ui.component.IncentiveAdCountDownComponent.class, 247);
    registerClass(com.tencent.qqlivetv.windowplayer.module.ui.component.PayItemComponent.class, 248);
    registerClass(com.tencent.qqlivetv.windowplayer.module.ui.component.FullScreenInfoTitleComponent.class, 249);
    registerClass(com.tencent.qqlivetv.windowplayer.module.ui.component.PayPanelEntryComponent.class, 250);
    registerClass(com.tencent.qqlivetv.windowplayer.module.ui.component.FullScreenPosterComponent.class, 251);
    registerClass(com.tencent.qqlivetv.windowplayer.module.ui.component.MenuPayTipsComponent.class, 252);
    registerClass(com.tencent.qqlivetv.windowplayer.module.ui.component.PreviewTipsComponent.class, 253);
    registerClass(com.tencent.qqlivetv.windowplayer.module.ui.component.CommonCountdownComponent.class, 254);
    // SimpleTimerProgressComponent sits in ui.view, not ui.component. Its case,
    // ProgressComponentStateBinder, keeps only part of the stem.
    registerClass(com.tencent.qqlivetv.windowplayer.module.ui.view.SimpleTimerProgressComponent.class, 255);
    // Ids 256 to 263 are the singlepay.ui and menu.util rows. Each case lives in the same package
    // as its component.
    registerClass(com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay.ui.DetailCheckTicketTitleComponent.class, 256);
    registerClass(com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay.ui.PlayerCheckTicketTitleComponent.class, 257);
    registerClass(com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay.ui.PlayerTicketComponent.class, 258);
    registerClass(com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay.ui.DetailTicketComponent.class, 259);
    registerClass(com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay.ui.SinglePayCheckButtonComponent.class, 260);
    registerClass(com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.SimpleTextItemComponent.class, 261);
    registerClass(com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.SimpleNumberItemComponent.class, 262);
    registerClass(com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.NewPicTextEpisodeComponent.class, 263);
    // Ids 264 and 265 come from windowplayer.module.vmtx. This LogoTextComponent is a different
    // class from every LogoText row in asyncmodel.component.logotext, because each key is one
    // exact Class.
    registerClass(com.tencent.qqlivetv.windowplayer.module.vmtx.menu.nodemodel.component.LogoTextComponent.class, 264);
    registerClass(com.tencent.qqlivetv.windowplayer.module.vmtx.menu.tab.MenuTabComponent.class, 265);
    // TextLogoTextCurveH72Component at 266 is distinct from the yjview LogoTextCurveH72Component
    // at 78. Both are exact-class keys with their own cases, TextLogoTextCurveH72Binder and
    // LogoTextCurveH72Binder.
    registerClass(com.tencent.qqlivetv.detail.view.TextLogoTextCurveH72Component.class, 266);
    // CoverKnowledgeProfileComponent here at 267 is a different class from
    // CPCoverKnowledgeProfileComponent at 93. Their cases differ too: CoverKnowledgeProfileBinder
    // against CPCoverKnowledgeProfileComponentBinder.
    registerClass(com.tencent.qqlivetv.detail.view.CoverKnowledgeProfileComponent.class, 267);
    registerClass(com.tencent.qqlivetv.detail.view.PageListUnitBgComponent.class, 268);
    registerClass(com.tencent.qqlivetv.detail.view.NewTextPaymentEpisodeItemComponent.class, 269);
    registerClass(com.tencent.qqlivetv.detail.view.KnowledgeHeaderIntroWithReportersComponent.class, 270);
    registerClass(com.tencent.qqlivetv.detail.view.LogoTextW147H140ExpandRectComponent.class, 271);
    registerClass(com.tencent.qqlivetv.detail.view.LogoTextW147H140RectComponent.class, 272);
    registerClass(com.tencent.qqlivetv.detail.view.LogoTextW360H140ExpandRectComponent.class, 273);
    registerClass(com.tencent.qqlivetv.detail.view.NumEpisodeItemComponent.class, 274);
    registerClass(com.tencent.qqlivetv.detail.view.LogoTextH556W96RectComponent.class, 275);
    registerClass(com.tencent.qqlivetv.detail.view.TextPicEpisodeItemComponent.class, 276);
    registerClass(com.tencent.qqlivetv.detail.view.TextMenuItemComponent.class, 277);
    registerClass(com.tencent.qqlivetv.detail.view.RecommendEpisodeItemComponent.class, 278);
    // Ids 279 to 288 are detail.solrania and its chase subpackages, nested as deep as
    // chase.chaseinfo.cid.poster. Each case sits in the same package as its component.
    registerClass(com.tencent.qqlivetv.detail.solrania.chase.commonfunc.HalfScreenChaseCommonFuncButtonComponent.class, 279);
    registerClass(com.tencent.qqlivetv.detail.solrania.chase.chaseinfo.noncid.HalfScreenChaseInfoNoCidComponent.class, 280);
    registerClass(com.tencent.qqlivetv.detail.solrania.chase.chaseinfo.cid.button.HalfScreenChaseCidButtonComponent.class, 281);
    registerClass(com.tencent.qqlivetv.detail.solrania.chase.chaseinfo.cid.reason.HalfScreenChaseDislikeReasonComponent.class, 282);
    registerClass(com.tencent.qqlivetv.detail.solrania.chase.chaseinfo.cid.poster.HalfScreenChaseCidPosterComponent.class, 283);
    registerClass(com.tencent.qqlivetv.detail.solrania.chase.melsanex.HalfScreenMelsaNexNoDataComponent.class, 284);
    registerClass(com.tencent.qqlivetv.detail.solrania.HalfScreenCoverProfileStarInfoComponent.class, 285);
    registerClass(com.tencent.qqlivetv.detail.solrania.HalfScreenCoverContentTitleComponent.class, 286);
    registerClass(com.tencent.qqlivetv.detail.solrania.HalfScreenCoverProfileStarIntroComponent.class, 287);
    registerClass(com.tencent.qqlivetv.detail.solrania.HalfScreenCoverDetailIntroComponent.class, 288);
    registerClass(com.tencent.qqlivetv.widget.MultiMaskComponent.class, 289);
    // Id 290 is the last row, and its case is the last before default. It belongs with the yjview
    // rows by package, but only the number links it to its case, so its place at the end changes
    // nothing. The next free id is 291.
    registerClass(com.tencent.qqlivetv.arch.yjview.CPAuthInfoComponent.class, 290);

    }

    /**
     * Keyed by type id, not by class. Every class that resolves to the same id, including
     * unregistered subclasses found through the superclass walk, gets the same LordaTo instance.
     * Entries are never removed, so each instance lives as long as the class.
     */
    private final static HashMap<Integer, LordaTo> presenterCache = new HashMap<>(1024);

    /**
     * Returns the LordaTo for the nearest registered class in the superclass chain of clazz, or
     * null. The parameter is a raw Class, so callers can pass any class without a generic type.
     * The work is one classIds lookup per level climbed plus one cache lookup, and a cache miss
     * also runs one constructor. All state is static, so two registry instances return the same
     * object for the same id, and two classes that resolve to one id also get one object.
     */
    @Override
    public LordaTo findLordaTo(Class clazz) {
        // A direct hit skips the climb. Interfaces that the class implements are never consulted;
        // only the superclass chain is searched, so a row for an interface would match only when
        // that interface itself is passed in.
        Integer typeId = classIds.get(clazz);
        // Walk up the class hierarchy until a registered type is found
        while (typeId == null && clazz != Object.class) {
            // Precondition: clazz is a non-null class or array type. For an interface or a
            // primitive type, getSuperclass returns null, the lookup of null misses, and the next
            // pass calls getSuperclass on null and throws NullPointerException. A null argument
            // throws the same way on the first pass. An array type climbs straight to Object and
            // returns null.
            clazz = clazz.getSuperclass();
            // Object itself is looked up once before the loop test stops the climb. For example,
            // if C extends B extends A and only A is registered, the loop runs twice: get(B)
            // misses and get(A) hits. The id found is not written back into classIds, so C repeats
            // this climb on every call, even after its LordaTo is cached.
            typeId = classIds.get(clazz);
        }
        // The climb reached Object without a match. Nothing is cached for a miss, so an
        // unregistered class is walked again on each call and always yields null, and callers must
        // handle that null.
        if (typeId == null) {
            return null;
        }
        // Both locals start without a value. The default branch of the switch assigns presenter,
        // so every path leaves it definitely assigned, as Java requires before the null check
        // after the switch.
        LordaTo presenter,cache;
        // A hit returns the instance built on an earlier call, so each LordaTo constructor runs at
        // most once per id.
        cache = presenterCache.get(typeId);
        // get uses Integer.equals, so any Integer with the same value hits. A null value always
        // means a miss, because the put below is skipped whenever the switch yields null.
        if (cache != null) {
            // Returned before the switch, so no constructor runs on a hit. The caller gets the
            // very object an earlier call returned for any class with this id.
            return cache;
        }
        // Each case constructs the LordaTo paired with the id assigned in the static block. The
        // LordaTo class names do not always follow the component names. For example, id 82 builds
        // PosterComponentState for CPPosterComponent, and ids 90 and 104 build classes from the
        // playercard package.
        switch (typeId) {
    // typeId is unboxed for the switch, and the null return above guarantees it is non-null, so
    // unboxing cannot throw. Case labels must be unique constants, so two cases cannot share a
    // number, although two rows can share an id. Each body is braced and ends in break; without a
    // break, control falls through and overwrites presenter with the next case's object, and the
    // code still compiles.
    case 0: {
        presenter = new com.lanvenex.video.ui.callelor.vm.CalleLorCoverInfoBottomBinder();
    } break;
    case 1: {
        presenter = new com.lanvenex.video.ui.callelor.vm.CalleLorNewUserBinder();
    } break;
    case 2: {
        presenter = new com.lanvenex.video.ui.callelor.vm.CalleLorCoverInfoTopBinder();
    } break;
    case 3: {
        presenter = new com.lanvenex.video.activity.self.SettingButtonBinder();
    } break;
    case 4: {
        presenter = new com.lanvenex.video.activity.self.ProtocolButtonBinder();
    } break;
    case 5: {
        presenter = new com.tencent.qqlivetv.chase.ChaseHeaderBinder();
    } break;
    case 6: {
        // Construction is lazy. A case's constructor first runs on the first findLordaTo call for
        // any class that resolves to its id, not when the registry loads, so an id never asked for
        // never builds its object.
        presenter = new com.tencent.qqlivetv.statusbar.view.TimeAndLogoInitializer();
    } break;
    case 7: {
        presenter = new com.tencent.qqlivetv.statusbar.view.LogoTextW120H138Initializer();
    } break;
    case 8: {
        presenter = new com.tencent.qqlivetv.statusbar.view.StatusBarH56W180Initializer();
    } break;
    case 9: {
        presenter = new com.tencent.qqlivetv.statusbar.view.StatusBarW260H192EntranceInitializer();
    } break;
    case 10: {
        presenter = new com.tencent.qqlivetv.statusbar.view.StatusBarW260H64EntranceInitializer();
    } break;
    case 11: {
        presenter = new com.tencent.qqlivetv.statusbar.view.StatusBarW260H128EntranceInitializer();
    } break;
    case 12: {
        presenter = new com.tencent.qqlivetv.statusbar.view.StatusBarIncentiveAdInitializer();
    } break;
    case 13: {
        presenter = new com.tencent.qqlivetv.statusbar.view.StatusBarVipEntranceInitializer();
    } break;
    case 14: {
        presenter = new com.tencent.qqlivetv.statusbar.view.StatusBarAdBannerInitializer();
    } break;
    case 15: {
        presenter = new com.tencent.qqlivetv.statusbar.view.RichVipAdaptiveInitializer();
    } break;
    case 16: {
        presenter = new com.tencent.qqlivetv.arch.yjview.QRCodeFollowBinder();
    } break;
    case 17: {
        presenter = new com.tencent.qqlivetv.arch.yjview.HorizontalMenuItemBinder();
    } break;
    case 18: {
        presenter = new com.tencent.qqlivetv.arch.yjview.FilmListPosterCardW512H334Binder();
    } break;
    case 19: {
        presenter = new com.tencent.qqlivetv.arch.yjview.VerticalMenuItemBinder();
    } break;
    case 20: {
        presenter = new com.tencent.qqlivetv.arch.yjview.PosterNBAHeaderBinder();
    } break;
    case 21: {
        presenter = new com.tencent.qqlivetv.arch.yjview.LogoTextViewRectW112H156Binder();
    } break;
    case 22: {
        presenter = new com.tencent.qqlivetv.arch.yjview.NbaAccountInfoBinder();
    } break;
    case 23: {
        presenter = new com.tencent.qqlivetv.arch.yjview.MovieRankMenuItemBinder();
    } break;
    case 24: {
        presenter = new com.tencent.qqlivetv.arch.yjview.SVIPLoginPanelUserInfoBinder();
    } break;
    case 25: {
        presenter = new com.tencent.qqlivetv.arch.yjview.HorizontalFilterItemWithIconBinder();
    } break;
    case 26: {
        presenter = new com.tencent.qqlivetv.arch.yjview.LogoTextCurveCenterH56LogoW48H48Binder();
    } break;
    case 27: {
        presenter = new com.tencent.qqlivetv.arch.yjview.LogoTextW797H96Binder();
    } break;
    case 28: {
        presenter = new com.tencent.qqlivetv.arch.yjview.BaseLogoTextAnimationRectBinder();
    } break;
    case 29: {
        presenter = new com.tencent.qqlivetv.arch.yjview.RoleInfoBinder();
    } break;
    case 30: {
        presenter = new com.tencent.qqlivetv.arch.yjview.ShortVideoPositiveGuideBinder();
    } break;
    case 31: {
        presenter = new com.tencent.qqlivetv.arch.yjview.HorizontalFilterItemBinder();
    } break;
    case 32: {
        presenter = new com.tencent.qqlivetv.arch.yjview.LogoTextWithBubbleBinder();
    } break;
    case 33: {
        presenter = new com.tencent.qqlivetv.arch.yjview.FunctionTipsLogoW40H40RectH72Binder();
    } break;
    case 34: {
        presenter = new com.tencent.qqlivetv.arch.yjview.LogoTextViewW164H132Binder();
    } break;
    case 35: {
        presenter = new com.tencent.qqlivetv.arch.yjview.blacklist.AccountInfoComponentLifecycle();
    } break;
    case 36: {
        presenter = new com.tencent.qqlivetv.arch.yjview.SVipPanelUserInfoBinder();
    } break;
    case 37: {
        presenter = new com.tencent.qqlivetv.arch.yjview.TipsBinder();
    } break;
    case 38: {
        presenter = new com.tencent.qqlivetv.arch.yjview.cynezo.MainPanelCardInfoBinder();
    } break;
    case 39: {
        presenter = new com.tencent.qqlivetv.arch.yjview.cynezo.VipPanelButtonRectW376H150Binder();
    } break;
    case 40: {
        presenter = new com.tencent.qqlivetv.arch.yjview.cynezo.VipPanelButtonRectAdaptiveBinder();
    } break;
    case 41: {
        presenter = new com.tencent.qqlivetv.arch.yjview.cynezo.PersonalAccountInfoBinder();
    } break;
    case 42: {
        presenter = new com.tencent.qqlivetv.arch.yjview.cynezo.SubPanelCardInfoBinder();
    } break;
    case 43: {
        presenter = new com.tencent.qqlivetv.arch.yjview.MatchRecommendH224Binder();
    } break;
    case 44: {
        presenter = new com.tencent.qqlivetv.arch.yjview.NewsItemVideoBinder();
    } break;
    case 45: {
        presenter = new com.tencent.qqlivetv.arch.yjview.ChannelIndexEmptyTipsBinder();
    } break;
    case 46: {
        presenter = new com.tencent.qqlivetv.arch.yjview.LogoTextCurveH140Binder();
    } break;
    case 47: {
        presenter = new com.tencent.qqlivetv.arch.yjview.VipPanelButtonBinder();
    } break;
    case 48: {
        presenter = new com.tencent.qqlivetv.arch.yjview.LogoDoubleTextViewW556H146Binder();
    } break;
    case 49: {
        presenter = new com.tencent.qqlivetv.arch.yjview.PosterVipHeaderBinder();
    } break;
    case 50: {
        presenter = new com.tencent.qqlivetv.arch.yjview.SVIPPanelPayLogoTextRectBinder();
    } break;
    case 51: {
        presenter = new com.tencent.qqlivetv.arch.yjview.NextVideoRecommendTipsBinder();
    } break;
    case 52: {
        presenter = new com.tencent.qqlivetv.arch.yjview.MatchRankListRowBinder();
    } break;
    case 53: {
        presenter = new com.tencent.qqlivetv.arch.yjview.AccountOperateBinder();
    } break;
    case 54: {
        presenter = new com.tencent.qqlivetv.arch.yjview.LightLogoTextRectW260H136Binder();
    } break;
    case 55: {
        presenter = new com.tencent.qqlivetv.arch.yjview.PayButtonLogoTextCurve72Binder();
    } break;
    case 56: {
        presenter = new com.tencent.qqlivetv.arch.yjview.TipsBackTopBinder();
    } break;
    case 57: {
        presenter = new com.tencent.qqlivetv.arch.yjview.PreviewVipButtonBinder();
    } break;
    case 58: {
        presenter = new com.tencent.qqlivetv.arch.yjview.LogoH32TextCurveH56Binder();
    } break;
    case 59: {
        presenter = new com.tencent.qqlivetv.arch.yjview.EmptyTipsBinder();
    } break;
    case 60: {
        presenter = new com.tencent.qqlivetv.arch.yjview.FirstMenuItemBinder();
    } break;
    case 61: {
        presenter = new com.tencent.qqlivetv.arch.yjview.SVIPNotLoginPanelUserInfoBinder();
    } break;
    case 62: {
        presenter = new com.tencent.qqlivetv.arch.yjview.SVIPBubbleBinder();
    } break;
    case 63: {
        presenter = new com.tencent.qqlivetv.arch.yjview.EmptyTipsTopIconBinder();
    } break;
    case 64: {
        presenter = new com.tencent.qqlivetv.arch.yjview.UnitSubTitleBinder();
    } break;
    case 65: {
        presenter = new com.tencent.qqlivetv.arch.yjview.HorizontalMenuMarqueeItemBinder();
    } break;
    case 66: {
        presenter = new com.tencent.qqlivetv.arch.yjview.CPInformationPanelBinder();
    } break;
    case 67: {
        presenter = new com.tencent.qqlivetv.arch.yjview.MatchRecommendBinder();
    } break;
    case 68: {
        presenter = new com.tencent.qqlivetv.arch.yjview.VideoFeedsPlayerPosterBinder();
    } break;
    case 69: {
        presenter = new com.tencent.qqlivetv.arch.yjview.SmallWindowNextVideoTipsBinder();
    } break;
    case 70: {
        presenter = new com.tencent.qqlivetv.arch.yjview.LogoTextLogoW40H40RectH72Binder();
    } break;
    case 71: {
        presenter = new com.tencent.qqlivetv.arch.yjview.LightLogoTextCurveH56Binder();
    } break;
    case 72: {
        presenter = new com.tencent.qqlivetv.arch.yjview.LogoTextMenuSortBinder();
    } break;
    case 73: {
        presenter = new com.tencent.qqlivetv.arch.yjview.MultiListFilterRectItemBinder();
    } break;
    case 74: {
        presenter = new com.tencent.qqlivetv.arch.yjview.FocusAdPlayerBinder();
    } break;
    case 75: {
        presenter = new com.tencent.qqlivetv.arch.yjview.LogoTextViewRectW109H109Binder();
    } break;
    case 76: {
        presenter = new com.tencent.qqlivetv.arch.yjview.HomeChildHistoryMaskPosterBinder();
    } break;
    case 77: {
        presenter = new com.tencent.qqlivetv.arch.yjview.PersonalAccountInfoBinder();
    } break;
    case 78: {
        presenter = new com.tencent.qqlivetv.arch.yjview.LogoTextCurveH72Binder();
    } break;
    case 79: {
        presenter = new com.tencent.qqlivetv.arch.yjview.LogoRectangleW160H64Binder();
    } break;
    case 80: {
        presenter = new com.tencent.qqlivetv.arch.yjview.ExpandedHistoryItemBinder();
    } break;
    case 81: {
        presenter = new com.tencent.qqlivetv.arch.yjview.RoleUserInfoBinder();
    } break;
    case 82: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.PosterComponentState();
    } break;
    case 83: {
        // Cases 83 and 84 build Initializer classes, while 85 and 86, in the same circleimage
        // package, build ComponentPool classes. Suffixes change even within one subpackage.
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.circleimage.CPCircleImageW260H260Initializer();
    } break;
    case 84: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.circleimage.CircleImageW240H240Initializer();
    } break;
    case 85: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.circleimage.CPChildStarComponentPool();
    } break;
    case 86: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.circleimage.CPCircleImageW186H186ComponentPool();
    } break;
    case 87: {
        // Cases 82, 87, 111 and 112 are the State-suffixed classes. Each lives in
        // arch.asyncmodel.component, the same package as its component.
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.LoginAccountInfoComponentState();
    } break;
    case 88: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.other.CPQRCodeComponentBinder();
    } break;
    case 89: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.other.CPRankHPicComponentBinder();
    } break;
    case 90: {
        presenter = new playercard.ReservePlayerCardBinder();
    } break;
    case 91: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.other.FlashOnViewComponentBinder();
    } break;
    case 92: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.other.AdaptPicTitleComponentBinder();
    } break;
    case 93: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.other.CPCoverKnowledgeProfileComponentBinder();
    } break;
    case 94: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.other.CPMedalListTitleComponentBinder();
    } break;
    case 95: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.other.CPMatchRankListTitleComponentBinder();
    } break;
    case 96: {
        // Cases 96, 99, 103 and 108 are the ResourceHolder classes. Each drops Component from the
        // stem, while most of their neighbours in the other package keep Component and add Binder.
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.other.SearchSingleLinePosterResourceHolder();
    } break;
    case 97: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.other.CPDetailRecommendPicComponentBinder();
    } break;
    case 98: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.other.CPMedalListRowComponentBinder();
    } break;
    case 99: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.other.PicNoFocusResourceHolder();
    } break;
    case 100: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.other.CPNewTextMenuComponentBinder();
    } break;
    case 101: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.other.CPSearchEmbedPosterW556H364ComponentBinder();
    } break;
    case 102: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.other.CPTextW316H140SinglePayComponentBinder();
    } break;
    case 103: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.other.TitleWithBgResourceHolder();
    } break;
    case 104: {
        presenter = new playercard.PayPlayerCardBinder();
    } break;
    case 105: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.other.CPPosterLoopOnlyPicComponentBinder();
    } break;
    case 106: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.other.CPMatchScoreListRowComponentBinder();
    } break;
    case 107: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.other.CPTitleWithBgComponentBinder();
    } break;
    case 108: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.other.HeadPosterPlayerResourceHolder();
    } break;
    case 109: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.other.CPPosterLoopTextBellowPicComponentBinder();
    } break;
    case 110: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.other.CPTextMenuComponentBinder();
    } break;
    case 111: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.LogoTextRectComponentState();
    } break;
    case 112: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.LottieComponentState();
    } break;
    case 113: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterW260H186Binder();
    } break;
    case 114: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterPicOnLeftW768H180V2Binder();
    } break;
    case 115: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterW260PH364TH72WithMaskBinder();
    } break;
    case 116: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPPosterW1004H496Binder();
    } break;
    case 117: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterW376H626Binder();
    } break;
    case 118: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.poster.UpgradeBannerW1600H120Binder();
    } break;
    case 119: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterW172H272StarBinder();
    } break;
    case 120: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterBannerBinder();
    } break;
    case 121: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPPosterW340H140Binder();
    } break;
    case 122: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterW376PH210TH106TypedTagsBinder();
    } break;
    case 123: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.poster.BasePlayerPosterW556H376Binder();
    } break;
    case 124: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.poster.ReservePosterBinder();
    } break;
    case 125: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.poster.BaseCPFeedsPosterViewW852H432Binder();
    } break;
    case 126: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPPosterTextBellowPicBinder();
    } break;
    case 127: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPHistoryCardBinder();
    } break;
    case 128: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPNBAHeaderItemBinder();
    } break;
    case 129: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterAnchorBinder();
    } break;
    case 130: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.poster.FilmListPosterBinder();
    } break;
    case 131: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterTextOnPicBgColorBinder();
    } break;
    case 132: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterHighLightBinder();
    } break;
    case 133: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterTextBellowPicWithHistoryPlatformLogoBinder();
    } break;
    case 134: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.poster.UpgradeBannerW1740H160Binder();
    } break;
    case 135: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterPicOnLeftBinder();
    } break;
    case 136: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.poster.ProfileIntroBinder();
    } break;
    case 137: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPPosterTextOnPicBinder();
    } break;
    case 138: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPTextW335H200Binder();
    } break;
    case 139: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterPicOnLeftW672H155Binder();
    } break;
    case 140: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterW376PH210TH106Binder();
    } break;
    case 141: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPPosterTextOnPicPlayerBinder();
    } break;
    case 142: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPPosterTextOnPicV2Binder();
    } break;
    case 143: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterW260H468RecommendReasonBinder();
    } break;
    case 144: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPPosterCalleLorBinder();
    } break;
    case 145: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPPosterPicLeftTextRightBinder();
    } break;
    case 146: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.poster.PlayEntryShortDramaBinder();
    } break;
    case 147: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.poster.PicLeftTextRightBinder();
    } break;
    case 148: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterW260H436Binder();
    } break;
    case 149: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPPosterW260H230Binder();
    } break;
    case 150: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterW784H330CalleLorBinder();
    } break;
    case 151: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterW260H376Binder();
    } break;
    case 152: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPPosterHighLightTextBellowPicBinder();
    } break;
    case 153: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterW236H236TH100SVIPPointBinder();
    } break;
    case 154: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPPosterTextBellowPicTypedTagBinder();
    } break;
    case 155: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPPosterScalePicBinder();
    } break;
    case 156: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.poster.SearchPlayPosterBinder();
    } break;
    case 157: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.poster.SearchPosterViewBinder();
    } break;
    case 158: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPVipH580HeaderBinder();
    } break;
    case 159: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPPosterW392H56Binder();
    } break;
    case 160: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterW240H230Binder();
    } break;
    case 161: {
        // From here to case 189 the logotext cases are Allocator or Pool classes. Pool appears at
        // 162, 173, 175, 182, 183, 184 and 188.
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextLogoBgH56Allocator();
    } break;
    case 162: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.logotext.LogoTextW360H140RectPool();
    } break;
    case 163: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextViewW556H180Allocator();
    } break;
    case 164: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextLogoW56H56RectH96Allocator();
    } break;
    case 165: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.logotext.LogoTextRightLogoCurveH56Allocator();
    } break;
    case 166: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.logotext.LogoTextRectW1600H120Allocator();
    } break;
    case 167: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.logotext.LogoTextViewRectH80Allocator();
    } break;
    case 168: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextViewW260H146Allocator();
    } break;
    case 169: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextRectW1444H146Allocator();
    } break;
    case 170: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextRectLogoAllocator();
    } break;
    case 171: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextRectPosterStyleAllocator();
    } break;
    case 172: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.logotext.LogoTextCurveH56WithIconAllocator();
    } break;
    case 173: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextCurveCenterH56Pool();
    } break;
    case 174: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.logotext.LogoTextRectW80H80Allocator();
    } break;
    case 175: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextCurveH56Pool();
    } break;
    case 176: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.logotext.LogoTextViewRectH108Allocator();
    } break;
    case 177: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextCurveH72Allocator();
    } break;
    case 178: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextRectW408H97Allocator();
    } break;
    case 179: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextViewW556H146Allocator();
    } break;
    case 180: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextRectW260H96Allocator();
    } break;
    case 181: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextW147H140RectAllocator();
    } break;
    case 182: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextCircleW260H260Pool();
    } break;
    case 183: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.logotext.LogoTextW154H155RectPool();
    } break;
    case 184: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.logotext.LogoTextW319H118RectPool();
    } break;
    case 185: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.logotext.LogoTextRightArrowH56Allocator();
    } break;
    case 186: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.logotext.LogoTextViewCurveH48Allocator();
    } break;
    case 187: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.logotext.LogoTextCurveH118Allocator();
    } break;
    case 188: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextCurveH56AdaptivePool();
    } break;
    case 189: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextViewRectH40Allocator();
    } break;
    case 190: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.pay.PayHeaderComponentBinder();
    } break;
    case 191: {
        presenter = new com.tencent.qqlivetv.arch.asyncmodel.component.pay.PayPanelItemComponentBinder();
    } break;
    case 192: {
        // Cases 192, 194, 198, 227 and 228 are the ComponentPool classes of arch.component. Every
        // other case from 193 to 235 builds a ComponentBinder.
        presenter = new com.tencent.qqlivetv.arch.component.NewHomeHistoryEntranceComponentPool();
    } break;
    case 193: {
        presenter = new com.tencent.qqlivetv.arch.component.TitleBgCollectionComponentBinder();
    } break;
    case 194: {
        presenter = new com.tencent.qqlivetv.arch.component.PosterTextBellowCenterComponentPool();
    } break;
    case 195: {
        presenter = new com.tencent.qqlivetv.arch.component.DownloadAppCardComponentBinder();
    } break;
    case 196: {
        presenter = new com.tencent.qqlivetv.arch.component.statusbar.DetailHeaderInteractiveTagComponentBinder();
    } break;
    case 197: {
        presenter = new com.tencent.qqlivetv.arch.component.HomeHistoryEntranceComponentBinder();
    } break;
    case 198: {
        presenter = new com.tencent.qqlivetv.arch.component.AdBackgroundComponentPool();
    } break;
    case 199: {
        presenter = new com.tencent.qqlivetv.arch.component.TitleBgMultiTabsIndexComponentBinder();
    } break;
    case 200: {
        presenter = new com.tencent.qqlivetv.arch.component.TipsViewW680H340AlriTroComponentBinder();
    } break;
    case 201: {
        presenter = new com.tencent.qqlivetv.arch.component.FilmBackgroundInfoComponentBinder();
    } break;
    case 202: {
        presenter = new com.tencent.qqlivetv.arch.component.TitleComponentBinder();
    } break;
    case 203: {
        presenter = new com.tencent.qqlivetv.arch.component.ImmerseHomeTextComponentBinder();
    } break;
    case 204: {
        presenter = new com.tencent.qqlivetv.arch.component.ToastText32NoIconComponentBinder();
    } break;
    case 205: {
        presenter = new com.tencent.qqlivetv.arch.component.TipsViewW943H160ComponentBinder();
    } break;
    case 206: {
        presenter = new com.tencent.qqlivetv.arch.component.TipsViewH238ComponentBinder();
    } break;
    case 207: {
        presenter = new com.tencent.qqlivetv.arch.component.FilmListRankBgComponentBinder();
    } break;
    case 208: {
        presenter = new com.tencent.qqlivetv.arch.component.DramaImmerseTextComponentBinder();
    } break;
    case 209: {
        presenter = new com.tencent.qqlivetv.arch.component.FilmPLayerBgComponentBinder();
    } break;
    case 210: {
        presenter = new com.tencent.qqlivetv.arch.component.CoverPageTitleComponentBinder();
    } break;
    case 211: {
        presenter = new com.tencent.qqlivetv.arch.component.TipsViewReserveW656H340ComponentBinder();
    } break;
    case 212: {
        presenter = new com.tencent.qqlivetv.arch.component.TipsViewW534H160ComponentBinder();
    } break;
    case 213: {
        presenter = new com.tencent.qqlivetv.arch.component.BaseFilmPlayerBgW1740H726ComponentBinder();
    } break;
    case 214: {
        // TextMenuComponent at 214, CPTextMenuComponent at 110, CPNewTextMenuComponent at 100 and
        // the detail.view TextMenuItemComponent at 277 each reach a different case. Similar names
        // never share a LordaTo here.
        presenter = new com.tencent.qqlivetv.arch.component.TextMenuComponentBinder();
    } break;
    case 215: {
        presenter = new com.tencent.qqlivetv.arch.component.HalfScreenCirclePosterComponentBinder();
    } break;
    case 216: {
        presenter = new com.tencent.qqlivetv.arch.component.TitleUpBgComponentBinder();
    } break;
    case 217: {
        presenter = new com.tencent.qqlivetv.arch.component.RecommendCardComponentBinder();
    } break;
    case 218: {
        presenter = new com.tencent.qqlivetv.arch.component.HomeSubMenuItemComponentBinder();
    } break;
    case 219: {
        presenter = new com.tencent.qqlivetv.arch.component.FilmPLayerBgW852H480ComponentBinder();
    } break;
    case 220: {
        presenter = new com.tencent.qqlivetv.arch.component.GoldListCardItemComponentBinder();
    } break;
    case 221: {
        presenter = new com.tencent.qqlivetv.arch.component.HeaderTagBtnGroupComponentBinder();
    } break;
    case 222: {
        presenter = new com.tencent.qqlivetv.arch.component.HomeMenuItemComponentBinder();
    } break;
    case 223: {
        presenter = new com.tencent.qqlivetv.arch.component.ListFooterTipsComponentBinder();
    } break;
    case 224: {
        presenter = new com.tencent.qqlivetv.arch.component.ImmerseTextComponentBinder();
    } break;
    case 225: {
        presenter = new com.tencent.qqlivetv.arch.component.HomeLeftLogoMenuComponentBinder();
    } break;
    case 226: {
        presenter = new com.tencent.qqlivetv.arch.component.ImmersePosterComponentBinder();
    } break;
    case 227: {
        presenter = new com.tencent.qqlivetv.arch.component.BaseFeedsPlayerTipsW852H432ComponentPool();
    } break;
    case 228: {
        presenter = new com.tencent.qqlivetv.arch.component.PosterW220H72ComponentPool();
    } break;
    case 229: {
        presenter = new com.tencent.qqlivetv.arch.component.FilmPlayerBgFullWidthComponentBinder();
    } break;
    case 230: {
        presenter = new com.tencent.qqlivetv.arch.component.FilmPlayerBgBaseComponentBinder();
    } break;
    case 231: {
        presenter = new com.tencent.qqlivetv.arch.component.GoldListCardComponentBinder();
    } break;
    case 232: {
        presenter = new com.tencent.qqlivetv.arch.component.EmbedPosterW816H96ComponentBinder();
    } break;
    case 233: {
        presenter = new com.tencent.qqlivetv.arch.component.TitleBgSearchSeriesComponentBinder();
    } break;
    case 234: {
        presenter = new com.tencent.qqlivetv.arch.component.TipsViewW978H444ComponentBinder();
    } break;
    case 235: {
        presenter = new com.tencent.qqlivetv.arch.component.CoverPageIntroComponentBinder();
    } break;
    case 236: {
        presenter = new com.tencent.qqlivetv.arch.list.compositive.title.RankListTitleInfoComponentInitializer();
    } break;
    case 237: {
        presenter = new com.tencent.qqlivetv.rank.SpecifyImageBinder();
    } break;
    case 238: {
        presenter = new com.tencent.qqlivetv.rank.RankCoverDetailBinder();
    } break;
    case 239: {
        presenter = new com.tencent.qqlivetv.search.searchhistory.SearchHistoryItemComponentBinder();
    } break;
    case 240: {
        presenter = new com.tencent.qqlivetv.search.searchhistory.SearchHistoryClearComponentBinder();
    } break;
    case 241: {
        presenter = new com.tencent.qqlivetv.search.searchhistory.SearchHistoryLeftNavClearComponentBinder();
    } break;
    case 242: {
        presenter = new com.tencent.qqlivetv.search.ranklist.MultiSectionSearchRankListMenuItemBinder();
    } break;
    case 243: {
        // TitleBarLordaTo here and PreviewTipsLordaTo at 253 end in LordaTo without an underscore,
        // unlike the _LordaTo cases from 256 to 263.
        presenter = new com.tencent.qqlivetv.windowplayer.module.ui.component.TitleBarLordaTo();
    } break;
    case 244: {
        // Cases 244 to 252 and case 254 build StateHelper classes that drop Component from the
        // stem; for example, PayHeaderComponent pairs with PayHeaderStateHelper.
        presenter = new com.tencent.qqlivetv.windowplayer.module.ui.component.PayHeaderStateHelper();
    } break;
    case 245: {
        presenter = new com.tencent.qqlivetv.windowplayer.module.ui.component.FunctionTabStateHelper();
    } break;
    case 246: {
        presenter = new com.tencent.qqlivetv.windowplayer.module.ui.component.PayQrCodeStateHelper();
    } break;
    case 247: {
        presenter = new com.tencent.qqlivetv.windowplayer.module.ui.component.IncentiveAdCountDownStateHelper();
    } break;
    case 248: {
        presenter = new com.tencent.qqlivetv.windowplayer.module.ui.component.PayItemStateHelper();
    } break;
    case 249: {
        presenter = new com.tencent.qqlivetv.windowplayer.module.ui.component.FullScreenInfoTitleStateHelper();
    } break;
    case 250: {
        presenter = new com.tencent.qqlivetv.windowplayer.module.ui.component.PayPanelEntryStateHelper();
    } break;
    case 251: {
        presenter = new com.tencent.qqlivetv.windowplayer.module.ui.component.FullScreenPosterStateHelper();
    } break;
    case 252: {
        presenter = new com.tencent.qqlivetv.windowplayer.module.ui.component.MenuPayTipsStateHelper();
    } break;
    case 253: {
        presenter = new com.tencent.qqlivetv.windowplayer.module.ui.component.PreviewTipsLordaTo();
    } break;
    case 254: {
        presenter = new com.tencent.qqlivetv.windowplayer.module.ui.component.CommonCountdownStateHelper();
    } break;
    case 255: {
        presenter = new com.tencent.qqlivetv.windowplayer.module.ui.view.ProgressComponentStateBinder();
    } break;
    case 256: {
        // The cases from 256 to 263 keep Component in the name before the underscore, so each case
        // name equals its component name plus _LordaTo.
        presenter = new com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay.ui.DetailCheckTicketTitleComponent_LordaTo();
    } break;
    case 257: {
        presenter = new com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay.ui.PlayerCheckTicketTitleComponent_LordaTo();
    } break;
    case 258: {
        presenter = new com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay.ui.PlayerTicketComponent_LordaTo();
    } break;
    case 259: {
        presenter = new com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay.ui.DetailTicketComponent_LordaTo();
    } break;
    case 260: {
        presenter = new com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay.ui.SinglePayCheckButtonComponent_LordaTo();
    } break;
    case 261: {
        presenter = new com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.SimpleTextItemComponent_LordaTo();
    } break;
    case 262: {
        presenter = new com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.SimpleNumberItemComponent_LordaTo();
    } break;
    case 263: {
        presenter = new com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.NewPicTextEpisodeComponent_LordaTo();
    } break;
    case 264: {
        presenter = new com.tencent.qqlivetv.windowplayer.module.vmtx.menu.nodemodel.component.LogoTextComponentBinder();
    } break;
    case 265: {
        presenter = new com.tencent.qqlivetv.windowplayer.module.vmtx.menu.tab.MenuTabComponentBinder();
    } break;
    case 266: {
        presenter = new com.tencent.qqlivetv.detail.view.TextLogoTextCurveH72Binder();
    } break;
    case 267: {
        presenter = new com.tencent.qqlivetv.detail.view.CoverKnowledgeProfileBinder();
    } break;
    case 268: {
        presenter = new com.tencent.qqlivetv.detail.view.PageListUnitBgBinder();
    } break;
    case 269: {
        presenter = new com.tencent.qqlivetv.detail.view.NewTextPaymentEpisodeItemBinder();
    } break;
    case 270: {
        // KnowledgeHeaderIntroWithReportersComponent pairs with KnowledgeHeaderIntroBinder, which
        // drops WithReporters. Every other detail.view case swaps Component for Binder and keeps
        // the rest of the name.
        presenter = new com.tencent.qqlivetv.detail.view.KnowledgeHeaderIntroBinder();
    } break;
    case 271: {
        presenter = new com.tencent.qqlivetv.detail.view.LogoTextW147H140ExpandRectBinder();
    } break;
    case 272: {
        presenter = new com.tencent.qqlivetv.detail.view.LogoTextW147H140RectBinder();
    } break;
    case 273: {
        presenter = new com.tencent.qqlivetv.detail.view.LogoTextW360H140ExpandRectBinder();
    } break;
    case 274: {
        presenter = new com.tencent.qqlivetv.detail.view.NumEpisodeItemBinder();
    } break;
    case 275: {
        presenter = new com.tencent.qqlivetv.detail.view.LogoTextH556W96RectBinder();
    } break;
    case 276: {
        presenter = new com.tencent.qqlivetv.detail.view.TextPicEpisodeItemBinder();
    } break;
    case 277: {
        presenter = new com.tencent.qqlivetv.detail.view.TextMenuItemBinder();
    } break;
    case 278: {
        presenter = new com.tencent.qqlivetv.detail.view.RecommendEpisodeItemBinder();
    } break;
    case 279: {
        presenter = new com.tencent.qqlivetv.detail.solrania.chase.commonfunc.HalfScreenChaseCommonFuncButtonBinder();
    } break;
    case 280: {
        presenter = new com.tencent.qqlivetv.detail.solrania.chase.chaseinfo.noncid.HalfScreenChaseInfoNoCidBinder();
    } break;
    case 281: {
        presenter = new com.tencent.qqlivetv.detail.solrania.chase.chaseinfo.cid.button.HalfScreenChaseCidButtonBinder();
    } break;
    case 282: {
        presenter = new com.tencent.qqlivetv.detail.solrania.chase.chaseinfo.cid.reason.HalfScreenChaseDislikeReasonBinder();
    } break;
    case 283: {
        presenter = new com.tencent.qqlivetv.detail.solrania.chase.chaseinfo.cid.poster.HalfScreenChaseCidPosterBinder();
    } break;
    case 284: {
        presenter = new com.tencent.qqlivetv.detail.solrania.chase.melsanex.HalfScreenMelsaNexNoDataBinder();
    } break;
    case 285: {
        presenter = new com.tencent.qqlivetv.detail.solrania.HalfScreenCoverProfileStarInfoBinder();
    } break;
    case 286: {
        // Cases 286 and 288 break the Binder pattern of the solrania range with
        // HalfScreenCoverContentTitleHelper and HalfScreenCoverDetailIntroStateSaver.
        presenter = new com.tencent.qqlivetv.detail.solrania.HalfScreenCoverContentTitleHelper();
    } break;
    case 287: {
        presenter = new com.tencent.qqlivetv.detail.solrania.HalfScreenCoverProfileStarIntroBinder();
    } break;
    case 288: {
        presenter = new com.tencent.qqlivetv.detail.solrania.HalfScreenCoverDetailIntroStateSaver();
    } break;
    case 289: {
        presenter = new com.tencent.qqlivetv.widget.MultiMaskBinder();
    } break;
    case 290: {
        presenter = new com.tencent.qqlivetv.arch.yjview.CPAuthInfoBinder();
    } break;
    default: {
        // Reached by any id that has no case, such as an id registered without a matching case.
        // Leaving presenter null means nothing is cached below, so such an id returns null on
        // every call.
        presenter = null;
    }
}
    // Only non-null results are stored. The cache therefore holds at most one entry per id that
    // has a case, which is at most 291 entries here.
    if (presenter != null) {
        // The put runs only after the constructor has finished. If the constructor throws, the
        // exception leaves findLordaTo before this line, the id stays uncached, and the next call
        // for that id constructs again.
        presenterCache.put(typeId,presenter);
    }
		// Returns the object just built and cached, or null from the default branch. Later calls
		// for the same id return this same object from the cache check above.
		return presenter;
    }
}
