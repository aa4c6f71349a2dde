/*
 * Turns a layout resource id, or a root view's layout tag, into a new ViewDataBinding for that
 * layout. INTERNAL_LAYOUT_ID_LOOKUP maps each resource id from ResourceIds2 to an internal number
 * from 1 to 258. getDataBinder divides that number into groups of 50 and passes it to one of six
 * build methods. Each build method is a switch that compares the view's tag with the exact
 * expected "layout/<name>_0" string, then constructs the binding or throws. A second static table
 * maps tag strings back to the same resource ids, both for getLayoutId and for the tag fallback in
 * getDataBinder. collectDependencies returns three further mappers, and a one-entry table names
 * binding variable ids.
 */
package com.lanvenex.video;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import common.CommonBinderMapper;
import app.core.AppDataBinderMapper;
import app.databinding.ActionButtonBinding;
import databinding.ActivityLoginAccountRoleListBinding;
import app.databinding.ErrorListBinding2;
import app.databinding.AutoLayoutTripleBinding;
import app.databinding.BannerInfoBinding;
import app.databinding.BannerItemBinding2;
import app.databinding.ButtonPairBinding2;
import app.databinding.ButtonPanelBindingImpl;
import app.databinding.CardBinding;
import app.databinding.CardDetailBinding;
import app.databinding.CardInfoBinding;
import app.databinding.ChannelFilterPageBinding;
import app.databinding.ChannelItemBinding;
import app.databinding.ChannelPanelBinding;
import app.databinding.ChildListEntryBinding;
import app.databinding.CircleAvatarBinding2;
import app.databinding.CircleImageBinding;
import app.databinding.ClippingGridBinding10;
import app.databinding.ClippingGridBinding3;
import app.databinding.ClippingGridBinding7;
import app.databinding.ClippingGridBinding8;
import app.databinding.ClippingGridBinding9;
import app.databinding.CompatImagesBinding;
import app.databinding.CompatQuadBinding;
import app.databinding.ConstraintBinding;
import app.databinding.ConstraintGroupBinding;
import app.databinding.ConstraintRowBinding;
import app.databinding.ContentGridBinding;
import app.databinding.CountVisibilityBinding;
import app.databinding.DradeLinBinding;
import app.databinding.DradeLinBinding2;
import app.databinding.CssImageTextBinding;
import app.databinding.DetailActionBinding;
import app.databinding.DetailHeaderBinding;
import app.databinding.DetailHeaderBinding2;
import app.databinding.DetailInfoBinding;
import app.databinding.DetailLoadingBinding;
import app.databinding.DetailLoadingBinding2;
import app.databinding.DetailPageBinding3;
import app.databinding.DetailPageBindingImpl;
import app.databinding.DetailRecyclerBinding;
import app.databinding.DetailStarHeaderBindingImpl;
import app.databinding.DetailStatusBarBindingImpl;
import app.databinding.DrawableBackgroundBinding;
import app.databinding.DrawableCardBinding;
import app.databinding.DrawableTextBinding;
import app.databinding.EmbedPosterBindingImpl;
import app.databinding.ErrorViewBinding2;
import app.databinding.FadingClipBinding;
import app.databinding.FeedsCardBindingImpl;
import app.databinding.FlagStateBindingImpl;
import app.databinding.FocusCardBinding;
import app.databinding.FocusGridBinding;
import app.databinding.FocusLayoutBinding;
import app.databinding.FollowButtonBinding;
import app.databinding.FrameBinding3Impl;
import app.databinding.FrameBinding4;
import app.databinding.FrameGridBinding;
import app.databinding.FrameHiveBinding;
import app.databinding.FrameLayoutBinding;
import app.databinding.FrameTextBinding2;
import app.databinding.FullScreenInfoBinding2;
import app.databinding.GridBinding2;
import app.databinding.GridBinding5;
import app.databinding.GridHiveBinding;
import app.databinding.GridListBinding;
import app.databinding.GridPageBinding;
import app.databinding.GridPanelBinding;
import app.databinding.GridViewBinding2;
import app.databinding.HalfScreenErrorBinding;
import app.databinding.HalfScreenFrameBinding;
import app.databinding.HistoryInfoBinding;
import app.databinding.HistoryItemBinding;
import app.databinding.HistoryItemBinding3;
import app.databinding.HistoryViewBinding2;
import app.databinding.HiveActionBinding;
import app.databinding.HiveBinding;
import app.databinding.HiveButtonBinding;
import app.databinding.HiveCardBinding;
import app.databinding.HiveCardBinding4;
import app.databinding.HiveCountBinding;
import app.databinding.HiveGridBinding;
import app.databinding.HiveGridBinding10;
import app.databinding.HiveGridBinding12;
import app.databinding.HiveGridBinding6;
import app.databinding.HiveGridBinding9;
import app.databinding.HiveInfoBinding;
import app.databinding.HiveItemBinding;
import app.databinding.HiveItemBinding2;
import app.databinding.HiveLayoutBinding;
import app.databinding.HiveLinearBinding;
import app.databinding.HiveLoadingBinding2;
import app.databinding.HivePairBinding2;
import app.databinding.HiveScrollBinding3;
import app.databinding.HiveTextBinding2;
import app.databinding.HiveTileBinding;
import app.databinding.HiveTripleBinding3;
import app.databinding.HiveViewsBinding2;
import app.databinding.HomeCardBinding;
import app.databinding.HorizontalGridBinding10;
import app.databinding.HorizontalGridBinding11;
import app.databinding.HorizontalGridBinding12;
import app.databinding.HorizontalGridBinding2;
import app.databinding.HorizontalGridBinding4;
import app.databinding.HorizontalGridBinding5;
import app.databinding.HorizontalGridBinding6;
import app.databinding.HorizontalGridBinding8;
import app.databinding.HorizontalListBinding;
import app.databinding.ImageAnimBinding;
import app.databinding.ImageCardBinding;
import app.databinding.ImageTextBinding;
import app.databinding.ImageTextBinding2;
import app.databinding.ImageTextBinding7;
import app.databinding.ImageTextCardBinding;
import app.databinding.InfoPanelBinding;
import app.databinding.ItemCardBinding;
import app.databinding.ItemDetailBinding;
import app.databinding.LightAnimCardBinding;
import app.databinding.LineInfoBinding2;
import app.databinding.LineInfoItemBinding;
import app.databinding.LinearCardBinding;
import app.databinding.LinearContainerBinding;
import app.databinding.LinearGridBinding;
import app.databinding.LinearLayoutBinding;
import app.databinding.LinearLayoutBinding3;
import app.databinding.LinearPanelBinding;
import app.databinding.LoadingImageBinding;
import app.databinding.LoadingScrollBinding;
import app.databinding.LogoImageBinding4;
import app.databinding.LogoSubtitleBinding;
import app.databinding.LogoTextBinding10;
import app.databinding.LogoTextBinding2;
import app.databinding.LogoTextBinding4;
import app.databinding.LogoTextBinding8;
import app.databinding.LogoTextBinding9;
import app.databinding.LogoTextCardBinding;
import app.databinding.LogoTextViewBinding2;
import app.databinding.LogoTitleBinding;
import app.databinding.LottieBinding2;
import app.databinding.LottieGridBinding2;
import app.databinding.MatchInfoBinding;
import app.databinding.MatchInfoBinding2;
import app.databinding.MatchInfoBinding3;
import app.databinding.MatchViewInfoBinding;
import app.databinding.MatchVsHeaderBinding;
import app.databinding.VsHeaderBinding;
import app.databinding.MovieRankBinding;
import app.databinding.NetworkDrawableBinding;
import app.databinding.NetworkImageBinding2;
import app.databinding.NetworkImageBinding3;
import app.databinding.NetworkPosterBinding;
import app.databinding.NinePatchButtonBinding3;
import app.databinding.NinePatchButtonBinding4;
import app.databinding.NinePatchCardBinding;
import app.databinding.NinePatchCardBinding3;
import app.databinding.NinePatchItemBinding;
import app.databinding.PanelBinding;
import app.databinding.PayPanelBinding2;
import app.databinding.PlaceholderBinding;
import app.databinding.PlayerErrorGridBinding;
import app.databinding.PlayerHolderBinding;
import app.databinding.PlayerLayerBinding;
import app.databinding.PlayerOverlayBinding;
import app.databinding.PlayerOverlayBinding2;
import app.databinding.PlayerOverlayBinding3;
import app.databinding.PlayerPanelBinding;
import app.databinding.PosterDetailBinding;
import app.databinding.ProgressBarBinding2;
import app.databinding.ProgressGridBinding;
import app.databinding.RelativeGridBinding;
import app.databinding.RelativeHiveBinding2;
import app.databinding.RelativeLayoutBinding;
import app.databinding.RelativeTextBinding2;
import app.databinding.RichMultiItemBinding;
import app.databinding.RichMultiItemBinding2;
import app.databinding.SafeInvalidateBinding;
import app.databinding.ScrollCardBinding;
import app.databinding.ScrollFrameBinding;
import app.databinding.ScrollGridBinding11;
import app.databinding.ScrollGridBinding13;
import app.databinding.ScrollGridBinding2;
import app.databinding.ScrollGridBinding4;
import app.databinding.ScrollGridBinding5;
import app.databinding.ScrollGridBinding8;
import app.databinding.ScrollGridBindingImpl;
import app.databinding.ScrollGridLayoutBinding;
import app.databinding.ScrollGridTextBinding;
import app.databinding.ScrollListUnitBinding2;
import app.databinding.ScrollRowBinding;
import app.databinding.ScrollViewBinding;
import app.databinding.SearchRankBinding3;
import app.databinding.SearchResultBinding;
import app.databinding.ShortVideoBinding;
import app.databinding.SingleHiveBinding;
import app.databinding.SingleTextBindingImpl;
import app.databinding.SingleTitleImageBinding;
import app.databinding.SixViewGridBinding;
import app.databinding.StateBinding;
import app.databinding.StatsCountBinding;
import app.databinding.StatusBarBinding2;
import app.databinding.TextGridBinding;
import app.databinding.TextGridBinding2;
import app.databinding.TextImageBinding;
import app.databinding.TextImageBinding2;
import app.databinding.TextLabelBinding;
import app.databinding.TextOnlyBinding;
import app.databinding.TextOverlayBinding;
import app.databinding.TextStateBinding;
import app.databinding.TextSwitcherBinding;
import app.databinding.ThreeLayoutBinding3;
import app.databinding.ThreeViewBinding;
import app.databinding.TitleBinding;
import app.databinding.TitleBinding2;
import app.databinding.TitleInfoBinding;
import app.databinding.ToggleBinding;
import app.databinding.ToggleButtonBinding;
import app.databinding.ToggleIconBinding;
import app.databinding.TvFocusBinding;
import app.databinding.TwoHiveBinding;
import app.databinding.VerticalGridBinding;
import app.databinding.VerticalGridBinding11;
import app.databinding.VerticalGridBinding3;
import app.databinding.VerticalGridBinding4;
import app.databinding.VerticalGridBinding7;
import app.databinding.VerticalGridBinding9;
import app.databinding.VideoPosterBinding;
import app.databinding.ViewFilmListW784H542Binding;
import app.databinding.ViewGridLoginSwitchBinding;
import app.databinding.ViewHistoryFollowCombineLineBinding;
import app.databinding.ViewHomeChildHistoryW408H230Binding;
import app.databinding.ViewHomeHistoryItemW408H120Binding;
import app.databinding.ViewHomeHistoryResizableMultitabBinding;
import app.databinding.ViewHomeHistoryW408H230MultitabBinding;
import app.databinding.ViewLogoTextCircleW56H56Binding;
import app.databinding.ViewLogoTextCurveH56Binding;
import app.databinding.ViewLogoTextCurveW360H72Binding;
import app.databinding.ViewLogoTextRectW526H180Binding;
import app.databinding.ViewLoopPosterBinding;
import app.databinding.ViewMovieRankPlayerHolderBinding;
import app.databinding.ViewMultiNewsBinding;
import app.databinding.ViewMyAccountFunctionsBinding;
import app.databinding.ViewMyAccountInfoCombineLeftRightBinding;
import app.databinding.ViewNewLoopPosterW376H442Binding;
import app.databinding.ViewPayPlayerCardLineBinding;
import app.databinding.ViewPosterFeedsPlayerW784H396ContainerBinding;
import app.databinding.ViewProfileInfoGroupBinding;
import app.databinding.ViewRectImageW350H556Binding;
import app.databinding.ViewSearchHistoryBinding;
import app.databinding.ViewSearchPlayPosterReverseButtonBinding;
import app.databinding.ViewSearchSuggestionBinding;
import app.databinding.ViewSvipNotLoginPanelBinding;
import app.databinding.ViewTitleDoubleLineBinding;
import app.databinding.VipPosterBinding2;
import app.databinding.VisibilityBinding;
import app.databinding.VisibilityBinding2;
import app.databinding.VisibilityBinding3;
import app.databinding.VmtxLayoutBinding;
import app.databinding.VmtxScrollLayoutBindingImpl;
import app.databinding.HorizontalGridBinding7Impl;
import extra.ExtraBinderMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps layout resource ids and layout tags to their generated {@link ViewDataBinding} classes.
 */
public class LayoutBinderMapper extends DataBinderMapper {
  /**
   * Internal layout numbers run from 1 to 258 with no gaps and no repeats. Zero is kept free
   * because the sparse lookup returns 0 for a missing key. The value of each constant decides
   * which build method must hold its case.
   */
  private static final int LAYOUT_ACTIVITYCHANNEL = 1;

  /**
   * The name is the tag's layout name in upper case with its underscores dropped, so
   * activity_downloadapp becomes ACTIVITYDOWNLOADAPP. Some ids in this list do not follow that
   * pattern, so when editing, find a case by its tag string rather than by rebuilding it from the
   * constant's name.
   */
  private static final int LAYOUT_ACTIVITYDOWNLOADAPP = 2;

  private static final int LAYOUT_ACTIVITYHISTORYFOLLOW = 3;

  /**
   * Id 4 leads to ActivityLoginAccountRoleListBinding. That class is imported from the databinding
   * package, while every other binding class this mapper builds comes from app.databinding. Keep
   * that in mind when moving or renaming it.
   */
  private static final int LAYOUT_ACTIVITYLOGINACCOUNTROLELIST = 4;

  /**
   * Worked trace: getDataBinder receives ResourceIds2.resIdLowerQ, and the lookup gives 5. The
   * group is (5 - 1) / 50 = 0, so buildFirstBatch runs. Its case for 5 accepts only the tag
   * "layout/activity_medal_list_0" and returns a new ErrorListBinding2. Any other tag throws
   * IllegalArgumentException.
   */
  private static final int LAYOUT_ACTIVITYMEDALLIST = 5;

  private static final int LAYOUT_ACTIVITYMENUSORT = 6;

  /**
   * Id 7 sits in group 0 because (7 - 1) / 50 = 0. buildFirstBatch turns it into MovieRankBinding
   * when the root tag is "layout/activity_movie_rank_0". Renumbering this constant above 50 would
   * send it to buildSecondBatch, which has no case for it and would return null.
   */
  private static final int LAYOUT_ACTIVITYMOVIERANK = 7;

  private static final int LAYOUT_ACTIVITYRANKIMMERSE = 8;

  private static final int LAYOUT_ACTIVITYSEARCH = 9;

  private static final int LAYOUT_ACTIVITYSOFTWAREINFO = 10;

  private static final int LAYOUT_ACTIVITYSPORTLIVENORIGHT = 11;

  private static final int LAYOUT_ACTIVITYUSERNEWSETTING = 12;

  private static final int LAYOUT_AREABOTTOMLINE = 13;

  private static final int LAYOUT_AREAHEADERLINE = 14;

  private static final int LAYOUT_DIALOGCLIENTSCENEEASTEREGG = 15;

  private static final int LAYOUT_DIALOGHOMEPAGEDOWNLOADAPP = 16;

  /**
   * Id 17 is reached from ResourceIds2.resIdLowerB0 directly, or from the tag
   * "layout/dialog_network_error_0" through the fallback in getDataBinder. Either way it builds
   * ImageTextBinding2 in buildFirstBatch.
   */
  private static final int LAYOUT_DIALOGNETWORKERROR = 17;

  private static final int LAYOUT_FRAGDAILYRECOMMENDPAGE = 18;

  private static final int LAYOUT_FRAGDETAILEPISODELAYOUT = 19;

  private static final int LAYOUT_FRAGDETAILLANGUAGESWITCHDIALOG = 20;

  private static final int LAYOUT_FRAGDETAILSTARPROFLIEDIALOG = 21;

  private static final int LAYOUT_FRAGDOUBLEROWDETAILCOVERPAGE = 22;

  private static final int LAYOUT_FRAGEPISODECALENDARDIALOG = 23;

  private static final int LAYOUT_FRAGHALFSCREENCOVERCONTENT = 24;

  private static final int LAYOUT_FRAGHALFSCREENCOVERPROFILELAYOUT = 25;

  private static final int LAYOUT_FRAGHALFSCREENPAGECONTENT = 26;

  private static final int LAYOUT_FRAGHALFSCREENPAYPANEL = 27;

  private static final int LAYOUT_FRAGHALFSCREENTICKETCHECKPANEL = 28;

  /**
   * Id 29 goes to group 0 and builds StatusBarBinding2 for the tag
   * "layout/frag_match_detail_page_0". The class name does not follow from the layout name, so
   * look up this case before assuming which binding a page gets.
   */
  private static final int LAYOUT_FRAGMATCHDETAILPAGE = 29;

  private static final int LAYOUT_FRAGONEDETAILPAGE = 30;

  private static final int LAYOUT_FRAGPROGRAMLISTDIALOG = 31;

  private static final int LAYOUT_FRAGMENTDEVICESETTING = 32;

  private static final int LAYOUT_FRAGMENTLEFTNAVHOMEPAGESEARCH = 33;

  private static final int LAYOUT_FRAGMENTLEFTNAVSEARCHHOME = 34;

  private static final int LAYOUT_FRAGMENTLEFTNAVSEARCHKEYBOARD = 35;

  private static final int LAYOUT_FRAGMENTLEFTNAVSEARCHKEYWORD = 36;

  private static final int LAYOUT_FRAGMENTLEFTNAVSEARCHRESULT = 37;

  private static final int LAYOUT_FRAGMENTPLAYSETTING = 38;

  private static final int LAYOUT_FRAGMENTPRIVACYSETTING = 39;

  private static final int LAYOUT_FRAGMENTSEARCHHOME = 40;

  private static final int LAYOUT_FRAGMENTSEARCHKEYWORD = 41;

  private static final int LAYOUT_FRAGMENTSEARCHMIXLIST = 42;

  private static final int LAYOUT_FRAGMENTSEARCHRESULT = 43;

  /**
   * Id 44 builds ButtonPanelBindingImpl in buildFirstBatch. It is one of several cases whose
   * binding class ends in Impl. The switch constructs that class directly, so callers receive the
   * Impl type typed as ViewDataBinding.
   */
  private static final int LAYOUT_ITEMHOMEASYNCLINEMENU = 44;

  private static final int LAYOUT_ITEMHOTTEAMMENU = 45;

  private static final int LAYOUT_LAYOUTACCOUNTSAVEORBLACKLIST = 46;

  /**
   * Id 47 is checked in two places. In buildFirstBatch, a single root view is wrapped in a
   * one-element array for ButtonPairBinding2. In the View[] overload of getDataBinder, the
   * caller's whole array is passed. The two tag checks and both messages must stay identical if
   * the layout is renamed.
   */
  private static final int LAYOUT_LAYOUTCOMMONERRORVIEW = 47;

  private static final int LAYOUT_LAYOUTFILMLISTEXITDIALOG = 48;

  private static final int LAYOUT_LAYOUTMENUSWTICHLANGUAGE = 49;

  /**
   * Id 50 is the last number in group 0, since (50 - 1) / 50 = 0. It must stay in buildFirstBatch.
   * Giving it 51 would move it into buildSecondBatch's range.
   */
  private static final int LAYOUT_LAYOUTSAFEHITDIALOG = 50;

  /**
   * Id 51 starts group 1: (51 - 1) / 50 = 1. Its case therefore lives in buildSecondBatch, not
   * buildFirstBatch, even though it follows id 50 directly.
   */
  private static final int LAYOUT_LOGINEXPIREDACTIVITY = 51;

  private static final int LAYOUT_MEDIAPLAYERMODULECHECKTICKETVIEW = 52;

  private static final int LAYOUT_MEDIAPLAYERMODULEFULLSCREENINFO = 53;

  private static final int LAYOUT_MEDIAPLAYERMODULELOADINGDEFINITIONLAYOUT = 54;

  /**
   * Id 55 is one of the three layouts that can be built from an array of root views.
   * buildSecondBatch wraps a single view into an array for PayPanelBinding2. The View[] overload
   * of getDataBinder passes all the caller's views to the same constructor.
   */
  private static final int LAYOUT_MEDIAPLAYERMODULEPAYPANEL = 55;

  /**
   * Id 56 follows the same two-path rule as ids 47 and 55. HivePairBinding2 receives either a
   * one-element array from buildSecondBatch or the full array from the View[] overload. Both paths
   * expect the tag "layout/mediaplayer_module_recommend_tips_bubble_0".
   */
  private static final int LAYOUT_MEDIAPLAYERMODULERECOMMENDTIPSBUBBLE = 56;

  private static final int LAYOUT_NEWRICHSTATUSBARITEM = 57;

  private static final int LAYOUT_RICHSTATUSBARMULTIITEM = 58;

  private static final int LAYOUT_STATUSBARITEMADBANNER = 59;

  private static final int LAYOUT_STATUSBARITEMTIMEANDLOGO = 60;

  private static final int LAYOUT_TVCANCELACCOUNTDIALOG = 61;

  private static final int LAYOUT_TVCOMMONGUIDEDIALOG = 62;

  private static final int LAYOUT_TVEXITUPGRADEDIALOG = 63;

  /**
   * The tag checked for id 64 is "layout/tv_evvivo_qrcode_dialog_0", and LayoutTagLookup maps that
   * same string to resIdLowerJ3. Searching the tag tables with a string built from this constant's
   * name finds nothing.
   */
  private static final int LAYOUT_TVHIPPYQRCODEDIALOG = 64;

  /**
   * Like id 64, id 65 is matched by a tv_evvivo tag, "layout/tv_evvivo_vice_card_dialog_0", rather
   * than by a name built from the constant. buildSecondBatch builds VerticalGridBinding11 for it.
   */
  private static final int LAYOUT_TVHIPPYVICECARDDIALOG = 65;

  private static final int LAYOUT_TVHISTORYNOTICEDIALOG = 66;

  private static final int LAYOUT_TVLOCKEDACCOUNTLAYOUT = 67;

  private static final int LAYOUT_TVLOGINEXITDIALOG = 68;

  private static final int LAYOUT_TVMODULARMENUVIEW = 69;

  private static final int LAYOUT_TVMODULARPROGRESSBARVIEW = 70;

  private static final int LAYOUT_TVPERSONALINFODOWNLOADDIALOG = 71;

  private static final int LAYOUT_TVPRIVACYNOTICEDIALOG = 72;

  private static final int LAYOUT_TVMPLAYLISTMENU = 73;

  /**
   * Id 74 builds RelativeTextBinding2 in buildSecondBatch, because (74 - 1) / 50 = 1. Its tag
   * begins with "layout/tvmediaplayer_module" with no underscore after tv, which differs from the
   * mediaplayer_module ids above.
   */
  private static final int LAYOUT_TVMEDIAPLAYERMODULECOMMONTOAST = 74;

  private static final int LAYOUT_VIEWAREABANNERHORIZONTALBG = 75;

  private static final int LAYOUT_VIEWAREABANNERTITLE = 76;

  private static final int LAYOUT_VIEWAREABANNERVIEWMODEL = 77;

  private static final int LAYOUT_VIEWASYNCLINEMENU = 78;

  private static final int LAYOUT_VIEWASYNCLINEPICMENU = 79;

  private static final int LAYOUT_VIEWASYNCLOCALDATA = 80;

  private static final int LAYOUT_VIEWBOTTOMLINE = 81;

  private static final int LAYOUT_VIEWBOTTOMMOVIERANK = 82;

  private static final int LAYOUT_VIEWBUTTONONPOSTER = 83;

  private static final int LAYOUT_VIEWCARBIGV = 84;

  private static final int LAYOUT_VIEWCENTERINLINE = 85;

  private static final int LAYOUT_VIEWCHANNELVIP = 86;

  private static final int LAYOUT_VIEWCHASECARDSLINE = 87;

  private static final int LAYOUT_VIEWCHILDLISTENTRY = 88;

  private static final int LAYOUT_VIEWCHILDLISTENTRYITEM = 89;

  private static final int LAYOUT_VIEWCHILDLISTENTRYITEMWITHLOGO = 90;

  private static final int LAYOUT_VIEWCIRCLEIMAGEHOTSTARS = 91;

  private static final int LAYOUT_VIEWCIRCLEIMAGEW100H100 = 92;

  private static final int LAYOUT_VIEWCOMMONADPOSTER = 93;

  private static final int LAYOUT_VIEWCOVERHEADER = 94;

  private static final int LAYOUT_VIEWCOVERHEADERFUNCTIONBUTTONLIST = 95;

  private static final int LAYOUT_VIEWCOVERHEADERINFO = 96;

  private static final int LAYOUT_VIEWCOVERHEADERPLAYER = 97;

  private static final int LAYOUT_VIEWCOVERPAGEINFO = 98;

  private static final int LAYOUT_VIEWCPBUTTONW262H56 = 99;

  /**
   * Id 100 is the last number in group 1, since (100 - 1) / 50 = 1. Its case closes
   * buildSecondBatch.
   */
  private static final int LAYOUT_VIEWCPFOLLOWBUTTONW406H56 = 100;

  /**
   * Id 101 opens group 2, since (101 - 1) / 50 = 2. It is handled at the top of buildThirdBatch.
   */
  private static final int LAYOUT_VIEWDAILYRECOMMENDVIDEOINFO = 101;

  private static final int LAYOUT_VIEWDETAILHEADERSPORT = 102;

  private static final int LAYOUT_VIEWDETAILHEADERTINYPLAY = 103;

  private static final int LAYOUT_VIEWEMPTY = 104;

  private static final int LAYOUT_VIEWERROR = 105;

  private static final int LAYOUT_VIEWFEEDSCARD = 106;

  private static final int LAYOUT_VIEWFILMLIST = 107;

  private static final int LAYOUT_VIEWFILMLISTPLAYER = 108;

  private static final int LAYOUT_VIEWFILMLISTPLAYERFULLWIDTH = 109;

  /**
   * The tag for id 110 keeps underscores between the size parts, "w1600_h668", while the constant
   * runs them together. Compare against "layout/view_film_list_player_w1600_h668_0" exactly when
   * matching by tag.
   */
  private static final int LAYOUT_VIEWFILMLISTPLAYERW1600H668 = 110;

  private static final int LAYOUT_VIEWFILMLISTPLAYERW1740H726 = 111;

  private static final int LAYOUT_VIEWFILMLISTPLAYERW852H480 = 112;

  private static final int LAYOUT_VIEWFILMLISTRANK = 113;

  private static final int LAYOUT_VIEWFILMLISTW1600H532 = 114;

  private static final int LAYOUT_VIEWFILMLISTW784H368 = 115;

  /**
   * Id 116 builds ViewFilmListW784H542Binding. Here the tag "view_film_list_w784h542" has no
   * underscore inside the size, unlike id 110, so the size part of a tag can be written either
   * way.
   */
  private static final int LAYOUT_VIEWFILMLISTW784H542 = 116;

  private static final int LAYOUT_VIEWFILMLISTW784H628 = 117;

  private static final int LAYOUT_VIEWFILMPOSTERWITHBOTTOMBUTTON = 118;

  private static final int LAYOUT_VIEWFILMPOSTERWITHRIGHTBUTTON = 119;

  private static final int LAYOUT_VIEWFILTERLAYOUT = 120;

  private static final int LAYOUT_VIEWFOLLOWPGCUPERLINE = 121;

  private static final int LAYOUT_VIEWFOLLOWVARIETYLISTPIC = 122;

  private static final int LAYOUT_VIEWFREEMOVIE = 123;

  private static final int LAYOUT_VIEWGOLDLISTCARD = 124;

  /**
   * The tag for id 125 is "layout/view_gold_list_card_w376_h452_0", with an underscore before
   * h452, while the constant has none.
   */
  private static final int LAYOUT_VIEWGOLDLISTCARDW376H452 = 125;

  private static final int LAYOUT_VIEWGRIDDAILYRECOMMEND = 126;

  private static final int LAYOUT_VIEWGRIDDOUBLEHORIZONTAL = 127;

  private static final int LAYOUT_VIEWGRIDDOUBLEVERTICAL = 128;

  /**
   * Id 129 builds ViewGridLoginSwitchBinding, whose class name does follow its layout name.
   * buildThirdBatch receives it because (129 - 1) / 50 = 2.
   */
  private static final int LAYOUT_VIEWGRIDLOGINSWITCH = 129;

  private static final int LAYOUT_VIEWGRIDORDERSELECT = 130;

  private static final int LAYOUT_VIEWGRIDTWOITEMSHORIZONTAL = 131;

  private static final int LAYOUT_VIEWGRIDVIPCOMMING = 132;

  private static final int LAYOUT_VIEWHALFSCREENCHASECOMMONFUNCGROUP = 133;

  private static final int LAYOUT_VIEWHALFSCREENMYCHASE = 134;

  private static final int LAYOUT_VIEWHISTORYEMPTYRECOMMEND = 135;

  private static final int LAYOUT_VIEWHISTORYFOLLOWCOMBINELINE = 136;

  private static final int LAYOUT_VIEWHISTORYLISTLINE = 137;

  private static final int LAYOUT_VIEWHOMEASYNCLINE = 138;

  private static final int LAYOUT_VIEWHOMECHILDHISTORYLATESTITEM = 139;

  private static final int LAYOUT_VIEWHOMECHILDHISTORYLATESTITEMW376H210 = 140;

  private static final int LAYOUT_VIEWHOMECHILDHISTORYW376H210 = 141;

  private static final int LAYOUT_VIEWHOMECHILDHISTORYW408H230 = 142;

  private static final int LAYOUT_VIEWHOMECOMMONHISTORYENTRANCERESIZABLEMULTITAB = 143;

  private static final int LAYOUT_VIEWHOMECOMMONHISTORYENTRANCEW408H230MULTITAB = 144;

  private static final int LAYOUT_VIEWHOMECOMMONHISTORYENTRANCEW408H362 = 145;

  private static final int LAYOUT_VIEWHOMECOMMONHISTORYENTRANCEW408H480 = 146;

  private static final int LAYOUT_VIEWHOMEFOLLOWVARIETYLINE = 147;

  private static final int LAYOUT_VIEWHOMEHISTORYITEMRESIZABLE = 148;

  private static final int LAYOUT_VIEWHOMEHISTORYITEMW408H120 = 149;

  /**
   * Id 150 is the last number in group 2, since (150 - 1) / 50 = 2. Its case closes
   * buildThirdBatch.
   */
  private static final int LAYOUT_VIEWHOMEHISTORYRESIZABLEMULTITAB = 150;

  /**
   * Id 151 opens group 3, since (151 - 1) / 50 = 3. It is the first case of buildFourthBatch.
   */
  private static final int LAYOUT_VIEWHOMEHISTORYW408H230 = 151;

  private static final int LAYOUT_VIEWHOMEHISTORYW408H230MULTITAB = 152;

  /**
   * The tag for id 153 is "layout/view_home_history_w408h480_362_0". The underscore before 362
   * does not appear in the constant, which joins all three numbers together.
   */
  private static final int LAYOUT_VIEWHOMEHISTORYW408H480362 = 153;

  private static final int LAYOUT_VIEWIMMERSELAYOUTSIMPLE = 154;

  private static final int LAYOUT_VIEWKNOWLEDGECOVERHEADERINFOWITHINFRO = 155;

  private static final int LAYOUT_VIEWKNOWLEDGEHEADERFUNCTIONBUTTON = 156;

  private static final int LAYOUT_VIEWLIGHTSVIPPANEL = 157;

  private static final int LAYOUT_VIEWLINETITLEBUTTONS = 158;

  private static final int LAYOUT_VIEWLOCALDATASOURCELINE = 159;

  private static final int LAYOUT_VIEWLOCALLOGOTEXTCURVEH56 = 160;

  private static final int LAYOUT_VIEWLOGOONLINETEXTCURVEH56 = 161;

  private static final int LAYOUT_VIEWLOGOTEXTCIRCLEW56H56 = 162;

  private static final int LAYOUT_VIEWLOGOTEXTCURVEH56 = 163;

  private static final int LAYOUT_VIEWLOGOTEXTCURVEW180H72 = 164;

  private static final int LAYOUT_VIEWLOGOTEXTCURVEW360H72 = 165;

  private static final int LAYOUT_VIEWLOGOTEXTOUTSIDELEFTTEXTCURVEW260H72 = 166;

  private static final int LAYOUT_VIEWLOGOTEXTRECTW130H130 = 167;

  private static final int LAYOUT_VIEWLOGOTEXTRECTW174H174 = 168;

  private static final int LAYOUT_VIEWLOGOTEXTRECTW174H74 = 169;

  private static final int LAYOUT_VIEWLOGOTEXTRECTW186H80 = 170;

  private static final int LAYOUT_VIEWLOGOTEXTRECTW1920H36 = 171;

  private static final int LAYOUT_VIEWLOGOTEXTRECTW240H180 = 172;

  private static final int LAYOUT_VIEWLOGOTEXTRECTW260H136 = 173;

  private static final int LAYOUT_VIEWLOGOTEXTRECTW408H80 = 174;

  /**
   * Id 175 builds ViewLogoTextRectW526H180Binding in buildFourthBatch. It is one of many
   * view_logo_text_rect sizes, each with its own id and a different binding class.
   */
  private static final int LAYOUT_VIEWLOGOTEXTRECTW526H180 = 175;

  private static final int LAYOUT_VIEWLOGOTEXTRECTW852H100 = 176;

  private static final int LAYOUT_VIEWLOGOTEXTRECTW852H96 = 177;

  /**
   * Id 178 builds ViewLoopPosterBinding. The fifth-batch id 209 has a similar layout name with a
   * size suffix, but it is a separate entry with its own binding class.
   */
  private static final int LAYOUT_VIEWLOOPPOSTER = 178;

  private static final int LAYOUT_VIEWMAINPANELCARD = 179;

  private static final int LAYOUT_VIEWMATCHAGAINSTW1130H200 = 180;

  private static final int LAYOUT_VIEWMATCHAGAINSTW852H200 = 181;

  private static final int LAYOUT_VIEWMATCHNOTAGAINSTW1130H200 = 182;

  private static final int LAYOUT_VIEWMATCHNOTAGAINSTW852H200 = 183;

  private static final int LAYOUT_VIEWMATCHSCORELISTDRAW = 184;

  private static final int LAYOUT_VIEWMENUMOREITEM = 185;

  private static final int LAYOUT_VIEWMENUSECONDARYITEM = 186;

  private static final int LAYOUT_VIEWMOVIERANKMAINPLAYER = 187;

  private static final int LAYOUT_VIEWMOVIERANKPLAYERHOLDER = 188;

  private static final int LAYOUT_VIEWMULTICOLUMNVERTICALSCROLL = 189;

  private static final int LAYOUT_VIEWMULTIFRAME = 190;

  private static final int LAYOUT_VIEWMULTINEWS = 191;

  private static final int LAYOUT_VIEWMULTIRANKTAB = 192;

  private static final int LAYOUT_VIEWMULTISECTIONPICNAV = 193;

  private static final int LAYOUT_VIEWMULTISECTIONSEARCHRANKLIST = 194;

  private static final int LAYOUT_VIEWMULTISECTIONTABMENU = 195;

  private static final int LAYOUT_VIEWMULTISECTIONSCOLLECTION = 196;

  private static final int LAYOUT_VIEWMULTISECTIONSSCHEDULINGANDCHASE = 197;

  private static final int LAYOUT_VIEWMULTITABSLISTINDEXCHANNELLAYOUT = 198;

  private static final int LAYOUT_VIEWMULTITABSLISTINDEXLAYOUT = 199;

  /**
   * Id 200 is the last number in group 3, since (200 - 1) / 50 = 3. It closes buildFourthBatch.
   */
  private static final int LAYOUT_VIEWMVLISTPIC = 200;

  /**
   * Id 201 opens group 4, since (201 - 1) / 50 = 4. It is handled first in buildFifthBatch.
   */
  private static final int LAYOUT_VIEWMYACCOUNTFUNCTIONS = 201;

  private static final int LAYOUT_VIEWMYACCOUNTFUNCTIONSLEFTRIGHT = 202;

  private static final int LAYOUT_VIEWMYACCOUNTINFO = 203;

  private static final int LAYOUT_VIEWMYACCOUNTINFOCOMBINELEFTRIGHT = 204;

  private static final int LAYOUT_VIEWNAVIGABLELIST = 205;

  private static final int LAYOUT_VIEWNBACHANNELH480HEADER = 206;

  private static final int LAYOUT_VIEWNBAPAYPANEL = 207;

  private static final int LAYOUT_VIEWNBAPAYPANELW376H452 = 208;

  /**
   * Id 209 builds ViewNewLoopPosterW376H442Binding. The size in its tag has no underscore, unlike
   * the w376_h452 panels at ids 125 and 246.
   */
  private static final int LAYOUT_VIEWNEWLOOPPOSTERW376H442 = 209;

  private static final int LAYOUT_VIEWNEWSPLAYER = 210;

  private static final int LAYOUT_VIEWNEWSPLAYERPOSTER = 211;

  private static final int LAYOUT_VIEWPAGEUNITLIST = 212;

  private static final int LAYOUT_VIEWPAYPACKAGELINE = 213;

  private static final int LAYOUT_VIEWPAYPLAYERCARDLINE = 214;

  private static final int LAYOUT_VIEWPAYPLAYERCARDLINEW1600H530 = 215;

  private static final int LAYOUT_VIEWPERSONALACCOUNTVIP = 216;

  private static final int LAYOUT_VIEWPOSTERFEEDSPLAYERW784H396CONTAINER = 217;

  private static final int LAYOUT_VIEWPOSTERSLIDER = 218;

  private static final int LAYOUT_VIEWPROFILEINFOGROUP = 219;

  private static final int LAYOUT_VIEWRANKLIST = 220;

  private static final int LAYOUT_VIEWRECOMMENDCARD = 221;

  private static final int LAYOUT_VIEWRECTIMAGEW350H556 = 222;

  private static final int LAYOUT_VIEWRESERVEPICLEFTTEXTRIGHT = 223;

  private static final int LAYOUT_VIEWRESERVEPLAYERCARDLINE = 224;

  private static final int LAYOUT_VIEWSCROLLUNITLIST = 225;

  private static final int LAYOUT_VIEWSEARCHEMBEDPOSTERW556H364PERSONLAYOUT = 226;

  private static final int LAYOUT_VIEWSEARCHHISTORY = 227;

  private static final int LAYOUT_VIEWSEARCHHISTORYLEFTNAV = 228;

  private static final int LAYOUT_VIEWSEARCHKEYBOARD = 229;

  private static final int LAYOUT_VIEWSEARCHMIXLISTTITLE = 230;

  private static final int LAYOUT_VIEWSEARCHMORE = 231;

  private static final int LAYOUT_VIEWSEARCHPLAYPOSTERREVERSEBUTTON = 232;

  private static final int LAYOUT_VIEWSEARCHRANKTITLE = 233;

  private static final int LAYOUT_VIEWSEARCHSINGLELINEPOSTERPLAYER = 234;

  private static final int LAYOUT_VIEWSEARCHSUGGESTION = 235;

  private static final int LAYOUT_VIEWSHORTVIDEOIMMERSELAYOUT = 236;

  private static final int LAYOUT_VIEWSINGLELINEPLAYERMODEL = 237;

  private static final int LAYOUT_VIEWSINGLEPLAYERHOLDER = 238;

  private static final int LAYOUT_VIEWSTARDETAILHEADER = 239;

  private static final int LAYOUT_VIEWSTARDETAILPROFILE = 240;

  private static final int LAYOUT_VIEWSTARDETAILTIPS = 241;

  private static final int LAYOUT_VIEWSUBPANELCARD = 242;

  private static final int LAYOUT_VIEWSVIPGREETINGS = 243;

  private static final int LAYOUT_VIEWSVIPLOGINPANEL = 244;

  private static final int LAYOUT_VIEWSVIPNOTLOGINPANEL = 245;

  /**
   * The tag for id 246 is "layout/view_svip_panel_w376_h452_0", with an underscore inside the
   * size.
   */
  private static final int LAYOUT_VIEWSVIPPANELW376H452 = 246;

  /**
   * The tag for id 247 is "layout/view_svip_panel_w784_h396_0", with an underscore inside the
   * size. The constant again joins the size parts.
   */
  private static final int LAYOUT_VIEWSVIPPANELW784H396 = 247;

  private static final int LAYOUT_VIEWTITLEDOUBLELINE = 248;

  private static final int LAYOUT_VIEWUSERTICKETLINE = 249;

  /**
   * Id 250 is the last number in group 4, since (250 - 1) / 50 = 4. It closes buildFifthBatch.
   */
  private static final int LAYOUT_VIEWVIPTABPOSTERDRAW = 250;

  /**
   * Id 251 opens group 5, since (251 - 1) / 50 = 5. It is handled in buildSixthBatch, the group
   * with the fewest cases.
   */
  private static final int LAYOUT_VIEWYOUNGMVPLAYERITEM = 251;

  private static final int LAYOUT_VMTXFUNCTIONLISTVIEW = 252;

  private static final int LAYOUT_VMTXMULTIPLAYLISTMENUVIEW = 253;

  /**
   * From here on, the resource ids are read from named ResourceIds2 fields (layoutSimpleLine and
   * so on) instead of the lettered fields used above. Lookup works the same way.
   */
  private static final int LAYOUT_LAYOUTSIMPLELINE = 254;

  private static final int LAYOUT_SINGLETEXTLAYOUT = 255;

  private static final int LAYOUT_SCROLLGRID = 256;

  private static final int LAYOUT_VMTXSCROLLLAYOUT = 257;

  /**
   * 258 is the highest number, and the lookup's initial capacity equals it. Trace of a new id 259:
   * (259 - 1) / 50 = 5, so its case goes in buildSixthBatch. An id of 301 would give group 6,
   * which the switch in getDataBinder has no case for, so it would return null silently.
   */
  private static final int LAYOUT_CLIPPINGHORIZONTALGRID = 258;

  /**
   * The initial capacity of 258 equals the number of LAYOUT_ constants, so filling the table in
   * the static block does not grow it.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(258);

  static {
    // Each key is a layout resource id from ResourceIds2 and each value is its internal number.
    // SparseIntArray keeps keys sorted and searches them, so the order of these puts does not
    // matter. A second put with the same key replaces the earlier value, so two fields holding
    // equal ids would leave only the later mapping.
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerD, LAYOUT_ACTIVITYCHANNEL);
    // The lookup is filled once, when the class initializes, and is only read afterwards. Both
    // getDataBinder overloads and the tag fallback read it through get, which yields 0 for a key
    // that was never put.
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerI, LAYOUT_ACTIVITYDOWNLOADAPP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerM, LAYOUT_ACTIVITYHISTORYFOLLOW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerP, LAYOUT_ACTIVITYLOGINACCOUNTROLELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerQ, LAYOUT_ACTIVITYMEDALLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerS, LAYOUT_ACTIVITYMENUSORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerT, LAYOUT_ACTIVITYMOVIERANK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperC, LAYOUT_ACTIVITYRANKIMMERSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperG, LAYOUT_ACTIVITYSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperJ, LAYOUT_ACTIVITYSOFTWAREINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperK, LAYOUT_ACTIVITYSPORTLIVENORIGHT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperQ, LAYOUT_ACTIVITYUSERNEWSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperS, LAYOUT_AREABOTTOMLINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperT, LAYOUT_AREAHEADERLINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperV, LAYOUT_DIALOGCLIENTSCENEEASTEREGG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperY, LAYOUT_DIALOGHOMEPAGEDOWNLOADAPP);
    // The letter fields change from single letters to letter-digit pairs here. The pairing with
    // internal numbers still follows declaration order: resIdLowerB0 gives 17.
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerB0, LAYOUT_DIALOGNETWORKERROR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerI0, LAYOUT_FRAGDAILYRECOMMENDPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerJ0, LAYOUT_FRAGDETAILEPISODELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerK0, LAYOUT_FRAGDETAILLANGUAGESWITCHDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerP0, LAYOUT_FRAGDETAILSTARPROFLIEDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerQ0, LAYOUT_FRAGDOUBLEROWDETAILCOVERPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerR0, LAYOUT_FRAGEPISODECALENDARDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerV0, LAYOUT_FRAGHALFSCREENCOVERCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerW0, LAYOUT_FRAGHALFSCREENCOVERPROFILELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerX0, LAYOUT_FRAGHALFSCREENPAGECONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerY0, LAYOUT_FRAGHALFSCREENPAYPANEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerZ0, LAYOUT_FRAGHALFSCREENTICKETCHECKPANEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperE0, LAYOUT_FRAGMATCHDETAILPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperF0, LAYOUT_FRAGONEDETAILPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperG0, LAYOUT_FRAGPROGRAMLISTDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperJ0, LAYOUT_FRAGMENTDEVICESETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperL0, LAYOUT_FRAGMENTLEFTNAVHOMEPAGESEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperM0, LAYOUT_FRAGMENTLEFTNAVSEARCHHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperN0, LAYOUT_FRAGMENTLEFTNAVSEARCHKEYBOARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperO0, LAYOUT_FRAGMENTLEFTNAVSEARCHKEYWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperP0, LAYOUT_FRAGMENTLEFTNAVSEARCHRESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperQ0, LAYOUT_FRAGMENTPLAYSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperR0, LAYOUT_FRAGMENTPRIVACYSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperS0, LAYOUT_FRAGMENTSEARCHHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperT0, LAYOUT_FRAGMENTSEARCHKEYWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperU0, LAYOUT_FRAGMENTSEARCHMIXLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperV0, LAYOUT_FRAGMENTSEARCHRESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerC1, LAYOUT_ITEMHOMEASYNCLINEMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerE1, LAYOUT_ITEMHOTTEAMMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerK1, LAYOUT_LAYOUTACCOUNTSAVEORBLACKLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerN1, LAYOUT_LAYOUTCOMMONERRORVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerQ1, LAYOUT_LAYOUTFILMLISTEXITDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerX1, LAYOUT_LAYOUTMENUSWTICHLANGUAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperG1, LAYOUT_LAYOUTSAFEHITDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperJ1, LAYOUT_LOGINEXPIREDACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperO1, LAYOUT_MEDIAPLAYERMODULECHECKTICKETVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperT1, LAYOUT_MEDIAPLAYERMODULEFULLSCREENINFO);
    // resIdLowerE2 maps to 54, so a binding for the loading-definition layout comes from
    // buildSecondBatch. It is the LottieBinding2 case there.
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerE2, LAYOUT_MEDIAPLAYERMODULELOADINGDEFINITIONLAYOUT);
    // This key and the next one (ids 55 and 56) are also the ones the View[] overload of
    // getDataBinder can build. If these keys are missing, both overloads return null for them.
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerO2, LAYOUT_MEDIAPLAYERMODULEPAYPANEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerU2, LAYOUT_MEDIAPLAYERMODULERECOMMENDTIPSBUBBLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperL2, LAYOUT_NEWRICHSTATUSBARITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperO2, LAYOUT_RICHSTATUSBARMULTIITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperU2, LAYOUT_STATUSBARITEMADBANNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperV2, LAYOUT_STATUSBARITEMTIMEANDLOGO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperY2, LAYOUT_TVCANCELACCOUNTDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerA3, LAYOUT_TVCOMMONGUIDEDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerI3, LAYOUT_TVEXITUPGRADEDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerJ3, LAYOUT_TVHIPPYQRCODEDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerK3, LAYOUT_TVHIPPYVICECARDDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerL3, LAYOUT_TVHISTORYNOTICEDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerM3, LAYOUT_TVLOCKEDACCOUNTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerN3, LAYOUT_TVLOGINEXITDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerQ3, LAYOUT_TVMODULARMENUVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerR3, LAYOUT_TVMODULARPROGRESSBARVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerS3, LAYOUT_TVPERSONALINFODOWNLOADDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerT3, LAYOUT_TVPRIVACYNOTICEDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerX3, LAYOUT_TVMPLAYLISTMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerY3, LAYOUT_TVMEDIAPLAYERMODULECOMMONTOAST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperG3, LAYOUT_VIEWAREABANNERHORIZONTALBG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperH3, LAYOUT_VIEWAREABANNERTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperI3, LAYOUT_VIEWAREABANNERVIEWMODEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperL3, LAYOUT_VIEWASYNCLINEMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperM3, LAYOUT_VIEWASYNCLINEPICMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperN3, LAYOUT_VIEWASYNCLOCALDATA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperO3, LAYOUT_VIEWBOTTOMLINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperP3, LAYOUT_VIEWBOTTOMMOVIERANK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperS3, LAYOUT_VIEWBUTTONONPOSTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperT3, LAYOUT_VIEWCARBIGV);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperU3, LAYOUT_VIEWCENTERINLINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperV3, LAYOUT_VIEWCHANNELVIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperW3, LAYOUT_VIEWCHASECARDSLINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperY3, LAYOUT_VIEWCHILDLISTENTRY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperZ3, LAYOUT_VIEWCHILDLISTENTRYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerA4, LAYOUT_VIEWCHILDLISTENTRYITEMWITHLOGO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerB4, LAYOUT_VIEWCIRCLEIMAGEHOTSTARS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerC4, LAYOUT_VIEWCIRCLEIMAGEW100H100);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerD4, LAYOUT_VIEWCOMMONADPOSTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerE4, LAYOUT_VIEWCOVERHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerF4, LAYOUT_VIEWCOVERHEADERFUNCTIONBUTTONLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerG4, LAYOUT_VIEWCOVERHEADERINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerH4, LAYOUT_VIEWCOVERHEADERPLAYER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerI4, LAYOUT_VIEWCOVERPAGEINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerJ4, LAYOUT_VIEWCPBUTTONW262H56);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerK4, LAYOUT_VIEWCPFOLLOWBUTTONW406H56);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerL4, LAYOUT_VIEWDAILYRECOMMENDVIDEOINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerN4, LAYOUT_VIEWDETAILHEADERSPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerO4, LAYOUT_VIEWDETAILHEADERTINYPLAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerP4, LAYOUT_VIEWEMPTY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerQ4, LAYOUT_VIEWERROR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerS4, LAYOUT_VIEWFEEDSCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerT4, LAYOUT_VIEWFILMLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerU4, LAYOUT_VIEWFILMLISTPLAYER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerV4, LAYOUT_VIEWFILMLISTPLAYERFULLWIDTH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerW4, LAYOUT_VIEWFILMLISTPLAYERW1600H668);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerX4, LAYOUT_VIEWFILMLISTPLAYERW1740H726);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerY4, LAYOUT_VIEWFILMLISTPLAYERW852H480);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerZ4, LAYOUT_VIEWFILMLISTRANK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperA4, LAYOUT_VIEWFILMLISTW1600H532);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperB4, LAYOUT_VIEWFILMLISTW784H368);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperC4, LAYOUT_VIEWFILMLISTW784H542);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperD4, LAYOUT_VIEWFILMLISTW784H628);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperE4, LAYOUT_VIEWFILMPOSTERWITHBOTTOMBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperF4, LAYOUT_VIEWFILMPOSTERWITHRIGHTBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperG4, LAYOUT_VIEWFILTERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperH4, LAYOUT_VIEWFOLLOWPGCUPERLINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperI4, LAYOUT_VIEWFOLLOWVARIETYLISTPIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperJ4, LAYOUT_VIEWFREEMOVIE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperK4, LAYOUT_VIEWGOLDLISTCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperL4, LAYOUT_VIEWGOLDLISTCARDW376H452);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperM4, LAYOUT_VIEWGRIDDAILYRECOMMEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperN4, LAYOUT_VIEWGRIDDOUBLEHORIZONTAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperO4, LAYOUT_VIEWGRIDDOUBLEVERTICAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperP4, LAYOUT_VIEWGRIDLOGINSWITCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperQ4, LAYOUT_VIEWGRIDORDERSELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperR4, LAYOUT_VIEWGRIDTWOITEMSHORIZONTAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperS4, LAYOUT_VIEWGRIDVIPCOMMING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperT4, LAYOUT_VIEWHALFSCREENCHASECOMMONFUNCGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperU4, LAYOUT_VIEWHALFSCREENMYCHASE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperV4, LAYOUT_VIEWHISTORYEMPTYRECOMMEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperW4, LAYOUT_VIEWHISTORYFOLLOWCOMBINELINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperX4, LAYOUT_VIEWHISTORYLISTLINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperY4, LAYOUT_VIEWHOMEASYNCLINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperZ4, LAYOUT_VIEWHOMECHILDHISTORYLATESTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerA5, LAYOUT_VIEWHOMECHILDHISTORYLATESTITEMW376H210);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerB5, LAYOUT_VIEWHOMECHILDHISTORYW376H210);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerC5, LAYOUT_VIEWHOMECHILDHISTORYW408H230);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerD5, LAYOUT_VIEWHOMECOMMONHISTORYENTRANCERESIZABLEMULTITAB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerE5, LAYOUT_VIEWHOMECOMMONHISTORYENTRANCEW408H230MULTITAB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerF5, LAYOUT_VIEWHOMECOMMONHISTORYENTRANCEW408H362);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerG5, LAYOUT_VIEWHOMECOMMONHISTORYENTRANCEW408H480);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerH5, LAYOUT_VIEWHOMEFOLLOWVARIETYLINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerI5, LAYOUT_VIEWHOMEHISTORYITEMRESIZABLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerJ5, LAYOUT_VIEWHOMEHISTORYITEMW408H120);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerK5, LAYOUT_VIEWHOMEHISTORYRESIZABLEMULTITAB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerL5, LAYOUT_VIEWHOMEHISTORYW408H230);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerM5, LAYOUT_VIEWHOMEHISTORYW408H230MULTITAB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerN5, LAYOUT_VIEWHOMEHISTORYW408H480362);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerO5, LAYOUT_VIEWIMMERSELAYOUTSIMPLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerP5, LAYOUT_VIEWKNOWLEDGECOVERHEADERINFOWITHINFRO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerQ5, LAYOUT_VIEWKNOWLEDGEHEADERFUNCTIONBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerR5, LAYOUT_VIEWLIGHTSVIPPANEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerS5, LAYOUT_VIEWLINETITLEBUTTONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerT5, LAYOUT_VIEWLOCALDATASOURCELINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerU5, LAYOUT_VIEWLOCALLOGOTEXTCURVEH56);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerV5, LAYOUT_VIEWLOGOONLINETEXTCURVEH56);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerW5, LAYOUT_VIEWLOGOTEXTCIRCLEW56H56);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerX5, LAYOUT_VIEWLOGOTEXTCURVEH56);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerY5, LAYOUT_VIEWLOGOTEXTCURVEW180H72);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerZ5, LAYOUT_VIEWLOGOTEXTCURVEW360H72);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperA5, LAYOUT_VIEWLOGOTEXTOUTSIDELEFTTEXTCURVEW260H72);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperB5, LAYOUT_VIEWLOGOTEXTRECTW130H130);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperC5, LAYOUT_VIEWLOGOTEXTRECTW174H174);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperD5, LAYOUT_VIEWLOGOTEXTRECTW174H74);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperE5, LAYOUT_VIEWLOGOTEXTRECTW186H80);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperF5, LAYOUT_VIEWLOGOTEXTRECTW1920H36);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperG5, LAYOUT_VIEWLOGOTEXTRECTW240H180);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperH5, LAYOUT_VIEWLOGOTEXTRECTW260H136);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperI5, LAYOUT_VIEWLOGOTEXTRECTW408H80);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperJ5, LAYOUT_VIEWLOGOTEXTRECTW526H180);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperK5, LAYOUT_VIEWLOGOTEXTRECTW852H100);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperL5, LAYOUT_VIEWLOGOTEXTRECTW852H96);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperM5, LAYOUT_VIEWLOOPPOSTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperN5, LAYOUT_VIEWMAINPANELCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperO5, LAYOUT_VIEWMATCHAGAINSTW1130H200);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperP5, LAYOUT_VIEWMATCHAGAINSTW852H200);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperQ5, LAYOUT_VIEWMATCHNOTAGAINSTW1130H200);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperR5, LAYOUT_VIEWMATCHNOTAGAINSTW852H200);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperS5, LAYOUT_VIEWMATCHSCORELISTDRAW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperT5, LAYOUT_VIEWMENUMOREITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperU5, LAYOUT_VIEWMENUSECONDARYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperV5, LAYOUT_VIEWMOVIERANKMAINPLAYER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperW5, LAYOUT_VIEWMOVIERANKPLAYERHOLDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperX5, LAYOUT_VIEWMULTICOLUMNVERTICALSCROLL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperY5, LAYOUT_VIEWMULTIFRAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperZ5, LAYOUT_VIEWMULTINEWS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerA6, LAYOUT_VIEWMULTIRANKTAB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerB6, LAYOUT_VIEWMULTISECTIONPICNAV);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerC6, LAYOUT_VIEWMULTISECTIONSEARCHRANKLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerD6, LAYOUT_VIEWMULTISECTIONTABMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerE6, LAYOUT_VIEWMULTISECTIONSCOLLECTION);
    // resIdLowerF6 maps to 197, the scheduling-and-chase section. Worked path: (197 - 1) / 50 = 3,
    // so buildFourthBatch builds TextOverlayBinding.
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerF6, LAYOUT_VIEWMULTISECTIONSSCHEDULINGANDCHASE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerG6, LAYOUT_VIEWMULTITABSLISTINDEXCHANNELLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerH6, LAYOUT_VIEWMULTITABSLISTINDEXLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerI6, LAYOUT_VIEWMVLISTPIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerJ6, LAYOUT_VIEWMYACCOUNTFUNCTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerK6, LAYOUT_VIEWMYACCOUNTFUNCTIONSLEFTRIGHT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerL6, LAYOUT_VIEWMYACCOUNTINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerM6, LAYOUT_VIEWMYACCOUNTINFOCOMBINELEFTRIGHT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerN6, LAYOUT_VIEWNAVIGABLELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerO6, LAYOUT_VIEWNBACHANNELH480HEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerP6, LAYOUT_VIEWNBAPAYPANEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerQ6, LAYOUT_VIEWNBAPAYPANELW376H452);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerR6, LAYOUT_VIEWNEWLOOPPOSTERW376H442);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerS6, LAYOUT_VIEWNEWSPLAYER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerT6, LAYOUT_VIEWNEWSPLAYERPOSTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerV6, LAYOUT_VIEWPAGEUNITLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerW6, LAYOUT_VIEWPAYPACKAGELINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerX6, LAYOUT_VIEWPAYPLAYERCARDLINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerY6, LAYOUT_VIEWPAYPLAYERCARDLINEW1600H530);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerZ6, LAYOUT_VIEWPERSONALACCOUNTVIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperA6, LAYOUT_VIEWPOSTERFEEDSPLAYERW784H396CONTAINER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperB6, LAYOUT_VIEWPOSTERSLIDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperC6, LAYOUT_VIEWPROFILEINFOGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperD6, LAYOUT_VIEWRANKLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperE6, LAYOUT_VIEWRECOMMENDCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperF6, LAYOUT_VIEWRECTIMAGEW350H556);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperG6, LAYOUT_VIEWRESERVEPICLEFTTEXTRIGHT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperH6, LAYOUT_VIEWRESERVEPLAYERCARDLINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperI6, LAYOUT_VIEWSCROLLUNITLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperJ6, LAYOUT_VIEWSEARCHEMBEDPOSTERW556H364PERSONLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperK6, LAYOUT_VIEWSEARCHHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperL6, LAYOUT_VIEWSEARCHHISTORYLEFTNAV);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperM6, LAYOUT_VIEWSEARCHKEYBOARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperN6, LAYOUT_VIEWSEARCHMIXLISTTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperO6, LAYOUT_VIEWSEARCHMORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperP6, LAYOUT_VIEWSEARCHPLAYPOSTERREVERSEBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperQ6, LAYOUT_VIEWSEARCHRANKTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperR6, LAYOUT_VIEWSEARCHSINGLELINEPOSTERPLAYER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperS6, LAYOUT_VIEWSEARCHSUGGESTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperT6, LAYOUT_VIEWSHORTVIDEOIMMERSELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperU6, LAYOUT_VIEWSINGLELINEPLAYERMODEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperV6, LAYOUT_VIEWSINGLEPLAYERHOLDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperW6, LAYOUT_VIEWSTARDETAILHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperX6, LAYOUT_VIEWSTARDETAILPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperY6, LAYOUT_VIEWSTARDETAILTIPS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdUpperZ6, LAYOUT_VIEWSUBPANELCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerA7, LAYOUT_VIEWSVIPGREETINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerB7, LAYOUT_VIEWSVIPLOGINPANEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerC7, LAYOUT_VIEWSVIPNOTLOGINPANEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerD7, LAYOUT_VIEWSVIPPANELW376H452);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerE7, LAYOUT_VIEWSVIPPANELW784H396);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerF7, LAYOUT_VIEWTITLEDOUBLELINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerG7, LAYOUT_VIEWUSERTICKETLINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerH7, LAYOUT_VIEWVIPTABPOSTERDRAW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerJ7, LAYOUT_VIEWYOUNGMVPLAYERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerL7, LAYOUT_VMTXFUNCTIONLISTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.resIdLowerM7, LAYOUT_VMTXMULTIPLAYLISTMENUVIEW);
    // The last five entries take their keys from named ResourceIds2 fields. Their values, 254 to
    // 258, all fall in group 5.
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.layoutSimpleLine, LAYOUT_LAYOUTSIMPLELINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.singleTextLayout, LAYOUT_SINGLETEXTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.scrollGrid, LAYOUT_SCROLLGRID);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.vmtxScrollLayout, LAYOUT_VMTXSCROLLLAYOUT);
    // The final entry holds the highest value, 258, which buildSixthBatch turns into
    // HorizontalGridBinding7Impl.
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds2.clippingHorizontalGrid, LAYOUT_CLIPPINGHORIZONTALGRID);
  }

  /**
   * Handles internal numbers 1 to 50. getDataBinder passes the number itself, not the group index.
   * Each case compares the root tag with one literal; a match constructs that layout's binding and
   * a mismatch throws. A number without a case falls through to null. The literal is on the left
   * of equals, so the comparison does not depend on the tag's type.
   */
  private final ViewDataBinding buildFirstBatch(DataBindingComponent component, View view, int internalId, Object tag) {
    switch(internalId) {
      // The cases follow the constants' order. The first case here is number 1, the smallest value
      // that reaches this method, because 0 is what the lookup returns for an unknown id.
      case  LAYOUT_ACTIVITYCHANNEL: {
        // The match is exact string equality. A tag from another layout, or any object that is not
        // an equal String, goes to the throw below.
        if ("layout/activity_channel_0".equals(tag)) {
          // Resource id and tag agree here, so the binding is built over the given root view with
          // the caller's component.
          return new ChannelFilterPageBinding(component, view);
        }
        // Reached when the id is known but the view's tag names a different layout. Example: the
        // activity_channel id with a view tagged "layout/activity_search_0" throws, and the
        // message shows the received tag.
        throw new IllegalArgumentException("The tag for activity_channel is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYDOWNLOADAPP: {
        if ("layout/activity_downloadapp_0".equals(tag)) {
          return new NetworkPosterBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_downloadapp is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYHISTORYFOLLOW: {
        if ("layout/activity_history_follow_0".equals(tag)) {
          return new PanelBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_history_follow is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYLOGINACCOUNTROLELIST: {
        if ("layout/activity_login_account_role_list_0".equals(tag)) {
          // The view reaches this constructor only after its tag matched
          // "layout/activity_login_account_role_list_0". The class comes from the databinding
          // package.
          return new ActivityLoginAccountRoleListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_login_account_role_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMEDALLIST: {
        if ("layout/activity_medal_list_0".equals(tag)) {
          // the medal page reads its list, loading and error views (ErrorListBinding)
          return new ErrorListBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_medal_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMENUSORT: {
        if ("layout/activity_menu_sort_0".equals(tag)) {
          // Id 6 gives TextSwitcherBinding. The binding classes do not follow from the layout
          // names, so changing a layout's binding class means editing this single return line.
          return new TextSwitcherBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_menu_sort is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMOVIERANK: {
        if ("layout/activity_movie_rank_0".equals(tag)) {
          return new MovieRankBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_movie_rank is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYRANKIMMERSE: {
        if ("layout/activity_rank_immerse_0".equals(tag)) {
          return new PlayerOverlayBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_rank_immerse is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSEARCH: {
        if ("layout/activity_search_0".equals(tag)) {
          return new PlayerLayerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_search is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSOFTWAREINFO: {
        if ("layout/activity_software_info_0".equals(tag)) {
          return new TextGridBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_software_info is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSPORTLIVENORIGHT: {
        if ("layout/activity_sportlivenoright_0".equals(tag)) {
          return new LoadingImageBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_sportlivenoright is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYUSERNEWSETTING: {
        if ("layout/activity_user_new_setting_0".equals(tag)) {
          return new SixViewGridBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_user_new_setting is invalid. Received: " + tag);
      }
      case  LAYOUT_AREABOTTOMLINE: {
        if ("layout/area_bottom_line_0".equals(tag)) {
          return new TitleBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for area_bottom_line is invalid. Received: " + tag);
      }
      case  LAYOUT_AREAHEADERLINE: {
        if ("layout/area_header_line_0".equals(tag)) {
          return new FrameTextBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for area_header_line is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGCLIENTSCENEEASTEREGG: {
        if ("layout/dialog_client_scene_easter_egg_0".equals(tag)) {
          return new HorizontalGridBinding4(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_client_scene_easter_egg is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGHOMEPAGEDOWNLOADAPP: {
        if ("layout/dialog_homepage_downloadapp_0".equals(tag)) {
          return new SafeInvalidateBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_homepage_downloadapp is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGNETWORKERROR: {
        if ("layout/dialog_network_error_0".equals(tag)) {
          return new ImageTextBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_network_error is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGDAILYRECOMMENDPAGE: {
        if ("layout/frag_daily_recommend_page_0".equals(tag)) {
          return new HalfScreenErrorBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for frag_daily_recommend_page is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGDETAILEPISODELAYOUT: {
        if ("layout/frag_detail_episode_layout_0".equals(tag)) {
          // Id 19 builds DetailPageBindingImpl. Construction alone is all this mapper does;
          // nothing else is run on the binding before it is returned.
          return new DetailPageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for frag_detail_episode_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGDETAILLANGUAGESWITCHDIALOG: {
        if ("layout/frag_detail_language_switch_dialog_0".equals(tag)) {
          return new ConstraintRowBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for frag_detail_language_switch_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGDETAILSTARPROFLIEDIALOG: {
        if ("layout/frag_detail_star_proflie_dialog_0".equals(tag)) {
          return new ScrollCardBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for frag_detail_star_proflie_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGDOUBLEROWDETAILCOVERPAGE: {
        if ("layout/frag_double_row_detail_cover_page_0".equals(tag)) {
          return new DetailStatusBarBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for frag_double_row_detail_cover_page is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGEPISODECALENDARDIALOG: {
        if ("layout/frag_episode_calendar_dialog_0".equals(tag)) {
          return new BannerItemBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for frag_episode_calendar_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGHALFSCREENCOVERCONTENT: {
        if ("layout/frag_half_screen_cover_content_0".equals(tag)) {
          return new DetailLoadingBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for frag_half_screen_cover_content is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGHALFSCREENCOVERPROFILELAYOUT: {
        if ("layout/frag_half_screen_cover_profile_layout_0".equals(tag)) {
          return new PlayerOverlayBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for frag_half_screen_cover_profile_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGHALFSCREENPAGECONTENT: {
        if ("layout/frag_half_screen_page_content_0".equals(tag)) {
          return new DetailRecyclerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for frag_half_screen_page_content is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGHALFSCREENPAYPANEL: {
        if ("layout/frag_half_screen_pay_panel_0".equals(tag)) {
          return new PlayerOverlayBinding3(component, view);
        }
        throw new IllegalArgumentException("The tag for frag_half_screen_pay_panel is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGHALFSCREENTICKETCHECKPANEL: {
        if ("layout/frag_half_screen_ticket_check_panel_0".equals(tag)) {
          return new FocusLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for frag_half_screen_ticket_check_panel is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMATCHDETAILPAGE: {
        if ("layout/frag_match_detail_page_0".equals(tag)) {
          return new StatusBarBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for frag_match_detail_page is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGONEDETAILPAGE: {
        if ("layout/frag_one_detail_page_0".equals(tag)) {
          return new HalfScreenFrameBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for frag_one_detail_page is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGPROGRAMLISTDIALOG: {
        if ("layout/frag_program_list_dialog_0".equals(tag)) {
          return new TitleInfoBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for frag_program_list_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTDEVICESETTING: {
        if ("layout/fragment_device_setting_0".equals(tag)) {
          return new VerticalGridBinding3(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_device_setting is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTLEFTNAVHOMEPAGESEARCH: {
        if ("layout/fragment_left_nav_homepage_search_0".equals(tag)) {
          return new FlagStateBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_left_nav_homepage_search is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTLEFTNAVSEARCHHOME: {
        if ("layout/fragment_left_nav_search_home_0".equals(tag)) {
          return new DetailLoadingBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_left_nav_search_home is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTLEFTNAVSEARCHKEYBOARD: {
        if ("layout/fragment_left_nav_search_keyboard_0".equals(tag)) {
          return new FocusCardBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_left_nav_search_keyboard is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTLEFTNAVSEARCHKEYWORD: {
        if ("layout/fragment_left_nav_search_keyword_0".equals(tag)) {
          return new VerticalGridBinding7(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_left_nav_search_keyword is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTLEFTNAVSEARCHRESULT: {
        if ("layout/fragment_left_nav_search_result_0".equals(tag)) {
          return new SearchResultBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_left_nav_search_result is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPLAYSETTING: {
        if ("layout/fragment_play_setting_0".equals(tag)) {
          return new VerticalGridBinding9(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_play_setting is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPRIVACYSETTING: {
        if ("layout/fragment_privacy_setting_0".equals(tag)) {
          return new GridViewBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_privacy_setting is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSEARCHHOME: {
        if ("layout/fragment_search_home_0".equals(tag)) {
          return new DetailPageBinding3(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_search_home is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSEARCHKEYWORD: {
        if ("layout/fragment_search_keyword_0".equals(tag)) {
          return new VerticalGridBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_search_keyword is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSEARCHMIXLIST: {
        if ("layout/fragment_search_mix_list_0".equals(tag)) {
          return new SearchRankBinding3(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_search_mix_list is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSEARCHRESULT: {
        if ("layout/fragment_search_result_0".equals(tag)) {
          return new ChannelPanelBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_search_result is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMHOMEASYNCLINEMENU: {
        if ("layout/item_home_async_line_menu_0".equals(tag)) {
          return new ButtonPanelBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_home_async_line_menu is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMHOTTEAMMENU: {
        if ("layout/item_hot_team_menu_0".equals(tag)) {
          return new NinePatchButtonBinding3(component, view);
        }
        throw new IllegalArgumentException("The tag for item_hot_team_menu is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTACCOUNTSAVEORBLACKLIST: {
        if ("layout/layout_account_save_or_blacklist_0".equals(tag)) {
          return new LinearCardBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_account_save_or_blacklist is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTCOMMONERRORVIEW: {
        if ("layout/layout_common_error_view_0".equals(tag)) {
          // ButtonPairBinding2 is built from an array of views, so the single root is wrapped in a
          // one-element array. The View[] overload passes the caller's array to the same
          // constructor.
          return new ButtonPairBinding2(component, new View[]{view});
        }
        throw new IllegalArgumentException("The tag for layout_common_error_view is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTFILMLISTEXITDIALOG: {
        if ("layout/layout_film_list_exit_dialog_0".equals(tag)) {
          return new ClippingGridBinding8(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_film_list_exit_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTMENUSWTICHLANGUAGE: {
        if ("layout/layout_menu_swtich_language_0".equals(tag)) {
          return new HorizontalGridBinding12(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_menu_swtich_language is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSAFEHITDIALOG: {
        if ("layout/layout_safe_hit_dialog_0".equals(tag)) {
          // Id 50, the last case this method holds. Its tag check works like every other case
          // here.
          return new ImageTextBinding7(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_safe_hit_dialog is invalid. Received: " + tag);
      }
    }
    // Reached only for a number this switch has no case for. getDataBinder then returns that null
    // unchanged.
    return null;
  }

  /**
   * Handles internal numbers 51 to 100, with the same tag check and throw as buildFirstBatch. Two
   * cases here wrap the single view in an array for bindings built from several roots.
   */
  private final ViewDataBinding buildSecondBatch(DataBindingComponent component, View view, int internalId, Object tag) {
    switch(internalId) {
      // First case of this group: (51 - 1) / 50 = 1 is what routes number 51 here.
      case  LAYOUT_LOGINEXPIREDACTIVITY: {
        if ("layout/login_expired_activity_0".equals(tag)) {
          return new ToggleButtonBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for login_expired_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_MEDIAPLAYERMODULECHECKTICKETVIEW: {
        if ("layout/mediaplayer_module_check_ticket_view_0".equals(tag)) {
          return new TvFocusBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for mediaplayer_module_check_ticket_view is invalid. Received: " + tag);
      }
      case  LAYOUT_MEDIAPLAYERMODULEFULLSCREENINFO: {
        if ("layout/mediaplayer_module_fullscreen_info_0".equals(tag)) {
          return new FullScreenInfoBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for mediaplayer_module_fullscreen_info is invalid. Received: " + tag);
      }
      case  LAYOUT_MEDIAPLAYERMODULELOADINGDEFINITIONLAYOUT: {
        if ("layout/mediaplayer_module_loading_definition_layout_0".equals(tag)) {
          return new LottieBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for mediaplayer_module_loading_definition_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_MEDIAPLAYERMODULEPAYPANEL: {
        if ("layout/mediaplayer_module_pay_panel_0".equals(tag)) {
          // PayPanelBinding2 takes an array of roots, so the single view is wrapped. The View[]
          // overload of getDataBinder builds the same class from all the caller's views.
          return new PayPanelBinding2(component, new View[]{view});
        }
        throw new IllegalArgumentException("The tag for mediaplayer_module_pay_panel is invalid. Received: " + tag);
      }
      case  LAYOUT_MEDIAPLAYERMODULERECOMMENDTIPSBUBBLE: {
        if ("layout/mediaplayer_module_recommend_tips_bubble_0".equals(tag)) {
          // HivePairBinding2 also takes an array of roots. This is the last of the three wrapped
          // cases in the mapper.
          return new HivePairBinding2(component, new View[]{view});
        }
        throw new IllegalArgumentException("The tag for mediaplayer_module_recommend_tips_bubble is invalid. Received: " + tag);
      }
      case  LAYOUT_NEWRICHSTATUSBARITEM: {
        if ("layout/new_rich_status_bar_item_0".equals(tag)) {
          return new RichMultiItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for new_rich_status_bar_item is invalid. Received: " + tag);
      }
      case  LAYOUT_RICHSTATUSBARMULTIITEM: {
        if ("layout/rich_status_bar_multi_item_0".equals(tag)) {
          return new RichMultiItemBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for rich_status_bar_multi_item is invalid. Received: " + tag);
      }
      case  LAYOUT_STATUSBARITEMADBANNER: {
        if ("layout/statusbar_item_adbanner_0".equals(tag)) {
          return new CompatImagesBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for statusbar_item_adbanner is invalid. Received: " + tag);
      }
      case  LAYOUT_STATUSBARITEMTIMEANDLOGO: {
        if ("layout/statusbar_item_timeandlogo_0".equals(tag)) {
          return new ImageTextCardBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for statusbar_item_timeandlogo is invalid. Received: " + tag);
      }
      case  LAYOUT_TVCANCELACCOUNTDIALOG: {
        if ("layout/tv_cancel_account_dialog_0".equals(tag)) {
          return new CardInfoBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_cancel_account_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_TVCOMMONGUIDEDIALOG: {
        if ("layout/tv_common_guide_dialog_0".equals(tag)) {
          return new HiveLoadingBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_common_guide_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_TVEXITUPGRADEDIALOG: {
        if ("layout/tv_exit_upgrade_dialog_0".equals(tag)) {
          return new DetailActionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_exit_upgrade_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_TVHIPPYQRCODEDIALOG: {
        // The tag compared here is a tv_evvivo name, which LayoutTagLookup maps to resIdLowerJ3.
        // That resource id leads back to number 64.
        if ("layout/tv_evvivo_qrcode_dialog_0".equals(tag)) {
          return new HiveTextBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_evvivo_qrcode_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_TVHIPPYVICECARDDIALOG: {
        if ("layout/tv_evvivo_vice_card_dialog_0".equals(tag)) {
          return new VerticalGridBinding11(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_evvivo_vice_card_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_TVHISTORYNOTICEDIALOG: {
        if ("layout/tv_history_notice_dialog_0".equals(tag)) {
          return new TextImageBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_history_notice_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_TVLOCKEDACCOUNTLAYOUT: {
        if ("layout/tv_locked_account_layout_0".equals(tag)) {
          return new CardDetailBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_locked_account_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_TVLOGINEXITDIALOG: {
        if ("layout/tv_login_exit_dialog_0".equals(tag)) {
          return new DrawableCardBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_login_exit_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_TVMODULARMENUVIEW: {
        if ("layout/tv_modular_menu_view_0".equals(tag)) {
          return new VmtxLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_modular_menu_view is invalid. Received: " + tag);
      }
      case  LAYOUT_TVMODULARPROGRESSBARVIEW: {
        if ("layout/tv_modular_progressbar_view_0".equals(tag)) {
          return new ProgressBarBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_modular_progressbar_view is invalid. Received: " + tag);
      }
      case  LAYOUT_TVPERSONALINFODOWNLOADDIALOG: {
        if ("layout/tv_personal_info_download_dialog_0".equals(tag)) {
          return new TextImageBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_personal_info_download_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_TVPRIVACYNOTICEDIALOG: {
        if ("layout/tv_privacy_notice_dialog_0".equals(tag)) {
          return new ScrollViewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_privacy_notice_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_TVMPLAYLISTMENU: {
        if ("layout/tvm_playlist_menu_0".equals(tag)) {
          return new FrameGridBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tvm_playlist_menu is invalid. Received: " + tag);
      }
      case  LAYOUT_TVMEDIAPLAYERMODULECOMMONTOAST: {
        if ("layout/tvmediaplayer_module_common_toast_0".equals(tag)) {
          return new RelativeTextBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for tvmediaplayer_module_common_toast is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWAREABANNERHORIZONTALBG: {
        if ("layout/view_area_banner_horizontal_bg_0".equals(tag)) {
          return new BannerInfoBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_area_banner_horizontal_bg is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWAREABANNERTITLE: {
        if ("layout/view_area_banner_title_0".equals(tag)) {
          return new LogoImageBinding4(component, view);
        }
        throw new IllegalArgumentException("The tag for view_area_banner_title is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWAREABANNERVIEWMODEL: {
        if ("layout/view_area_banner_view_model_0".equals(tag)) {
          return new LinearLayoutBinding3(component, view);
        }
        throw new IllegalArgumentException("The tag for view_area_banner_view_model is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWASYNCLINEMENU: {
        if ("layout/view_async_line_menu_0".equals(tag)) {
          return new LinearGridBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_async_line_menu is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWASYNCLINEPICMENU: {
        if ("layout/view_async_line_pic_menu_0".equals(tag)) {
          return new HorizontalGridBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for view_async_line_pic_menu is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWASYNCLOCALDATA: {
        if ("layout/view_async_local_data_0".equals(tag)) {
          return new LinearContainerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_async_local_data is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWBOTTOMLINE: {
        if ("layout/view_bottom_line_0".equals(tag)) {
          return new LineInfoItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_bottom_line is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWBOTTOMMOVIERANK: {
        if ("layout/view_bottom_movie_rank_0".equals(tag)) {
          return new HiveItemBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for view_bottom_movie_rank is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWBUTTONONPOSTER: {
        if ("layout/view_button_on_poster_0".equals(tag)) {
          return new ThreeViewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_button_on_poster is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWCARBIGV: {
        if ("layout/view_car_big_v_0".equals(tag)) {
          return new ImageCardBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_car_big_v is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWCENTERINLINE: {
        if ("layout/view_center_in_line_0".equals(tag)) {
          return new LinearLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_center_in_line is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWCHANNELVIP: {
        if ("layout/view_channel_vip_0".equals(tag)) {
          return new CircleAvatarBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for view_channel_vip is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWCHASECARDSLINE: {
        if ("layout/view_chase_cards_line_0".equals(tag)) {
          return new HorizontalGridBinding11(component, view);
        }
        throw new IllegalArgumentException("The tag for view_chase_cards_line is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWCHILDLISTENTRY: {
        if ("layout/view_child_list_entry_0".equals(tag)) {
          return new ChildListEntryBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_child_list_entry is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWCHILDLISTENTRYITEM: {
        if ("layout/view_child_list_entry_item_0".equals(tag)) {
          return new NinePatchCardBinding3(component, view);
        }
        throw new IllegalArgumentException("The tag for view_child_list_entry_item is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWCHILDLISTENTRYITEMWITHLOGO: {
        if ("layout/view_child_list_entry_item_with_logo_0".equals(tag)) {
          return new NetworkImageBinding3(component, view);
        }
        throw new IllegalArgumentException("The tag for view_child_list_entry_item_with_logo is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWCIRCLEIMAGEHOTSTARS: {
        if ("layout/view_circle_image_hot_stars_0".equals(tag)) {
          return new LogoTextBinding10(component, view);
        }
        throw new IllegalArgumentException("The tag for view_circle_image_hot_stars is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWCIRCLEIMAGEW100H100: {
        if ("layout/view_circle_image_w100h100_0".equals(tag)) {
          return new CircleImageBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_circle_image_w100h100 is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWCOMMONADPOSTER: {
        if ("layout/view_common_ad_poster_0".equals(tag)) {
          return new FrameHiveBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_common_ad_poster is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWCOVERHEADER: {
        if ("layout/view_cover_header_0".equals(tag)) {
          return new DetailHeaderBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_cover_header is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWCOVERHEADERFUNCTIONBUTTONLIST: {
        if ("layout/view_cover_header_function_button_list_0".equals(tag)) {
          return new HorizontalGridBinding6(component, view);
        }
        throw new IllegalArgumentException("The tag for view_cover_header_function_button_list is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWCOVERHEADERINFO: {
        if ("layout/view_cover_header_info_0".equals(tag)) {
          return new ShortVideoBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_cover_header_info is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWCOVERHEADERPLAYER: {
        if ("layout/view_cover_header_player_0".equals(tag)) {
          return new HiveButtonBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_cover_header_player is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWCOVERPAGEINFO: {
        if ("layout/view_cover_page_info_0".equals(tag)) {
          return new HorizontalGridBinding10(component, view);
        }
        throw new IllegalArgumentException("The tag for view_cover_page_info is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWCPBUTTONW262H56: {
        if ("layout/view_cp_button_w262h56_0".equals(tag)) {
          return new HiveCountBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_cp_button_w262h56 is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWCPFOLLOWBUTTONW406H56: {
        if ("layout/view_cp_follow_button_w406h56_0".equals(tag)) {
          return new HiveCardBinding4(component, view);
        }
        throw new IllegalArgumentException("The tag for view_cp_follow_button_w406h56 is invalid. Received: " + tag);
      }
    }
    // Reached only for a number without a case in this switch. It is passed back as null.
    return null;
  }

  /**
   * Handles internal numbers 101 to 150, each with an exact tag check and a throw on mismatch.
   */
  private final ViewDataBinding buildThirdBatch(DataBindingComponent component, View view, int internalId, Object tag) {
    switch(internalId) {
      // Number 101 opens this group, since (101 - 1) / 50 = 2.
      case  LAYOUT_VIEWDAILYRECOMMENDVIDEOINFO: {
        if ("layout/view_daily_recommend_video_info_0".equals(tag)) {
          return new HiveGridBinding9(component, view);
        }
        throw new IllegalArgumentException("The tag for view_daily_recommend_video_info is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWDETAILHEADERSPORT: {
        if ("layout/view_detail_header_sport_0".equals(tag)) {
          return new VsHeaderBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_detail_header_sport is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWDETAILHEADERTINYPLAY: {
        if ("layout/view_detail_header_tinyplay_0".equals(tag)) {
          return new DetailHeaderBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for view_detail_header_tinyplay is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWEMPTY: {
        if ("layout/view_empty_0".equals(tag)) {
          return new FrameBinding4(component, view);
        }
        throw new IllegalArgumentException("The tag for view_empty is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWERROR: {
        if ("layout/view_error_0".equals(tag)) {
          return new ErrorViewBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for view_error is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWFEEDSCARD: {
        if ("layout/view_feeds_card_0".equals(tag)) {
          return new GridPageBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_feeds_card is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWFILMLIST: {
        if ("layout/view_film_list_0".equals(tag)) {
          return new GridPanelBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_film_list is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWFILMLISTPLAYER: {
        if ("layout/view_film_list_player_0".equals(tag)) {
          return new FocusGridBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_film_list_player is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWFILMLISTPLAYERFULLWIDTH: {
        if ("layout/view_film_list_player_full_width_0".equals(tag)) {
          return new ScrollGridBinding4(component, view);
        }
        throw new IllegalArgumentException("The tag for view_film_list_player_full_width is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWFILMLISTPLAYERW1600H668: {
        // The literal includes the underscore form "w1600_h668". A tag spelled without that
        // underscore is a different string and throws here.
        if ("layout/view_film_list_player_w1600_h668_0".equals(tag)) {
          return new HorizontalGridBinding8(component, view);
        }
        throw new IllegalArgumentException("The tag for view_film_list_player_w1600_h668 is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWFILMLISTPLAYERW1740H726: {
        if ("layout/view_film_list_player_w1740_h726_0".equals(tag)) {
          return new GridHiveBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_film_list_player_w1740_h726 is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWFILMLISTPLAYERW852H480: {
        if ("layout/view_film_list_player_w852h480_0".equals(tag)) {
          return new HiveGridBinding6(component, view);
        }
        throw new IllegalArgumentException("The tag for view_film_list_player_w852h480 is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWFILMLISTRANK: {
        if ("layout/view_film_list_rank_0".equals(tag)) {
          return new ClippingGridBinding7(component, view);
        }
        throw new IllegalArgumentException("The tag for view_film_list_rank is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWFILMLISTW1600H532: {
        if ("layout/view_film_list_w1600h532_0".equals(tag)) {
          return new ClippingGridBinding9(component, view);
        }
        throw new IllegalArgumentException("The tag for view_film_list_w1600h532 is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWFILMLISTW784H368: {
        if ("layout/view_film_list_w784h368_0".equals(tag)) {
          return new HiveGridBinding12(component, view);
        }
        throw new IllegalArgumentException("The tag for view_film_list_w784h368 is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWFILMLISTW784H542: {
        if ("layout/view_film_list_w784h542_0".equals(tag)) {
          return new ViewFilmListW784H542Binding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_film_list_w784h542 is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWFILMLISTW784H628: {
        if ("layout/view_film_list_w784h628_0".equals(tag)) {
          return new HiveScrollBinding3(component, view);
        }
        throw new IllegalArgumentException("The tag for view_film_list_w784h628 is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWFILMPOSTERWITHBOTTOMBUTTON: {
        if ("layout/view_film_poster_with_bottom_button_0".equals(tag)) {
          return new HiveBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_film_poster_with_bottom_button is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWFILMPOSTERWITHRIGHTBUTTON: {
        if ("layout/view_film_poster_with_right_button_0".equals(tag)) {
          return new HiveInfoBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_film_poster_with_right_button is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWFILTERLAYOUT: {
        if ("layout/view_filter_layout_0".equals(tag)) {
          return new LinearPanelBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_filter_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWFOLLOWPGCUPERLINE: {
        if ("layout/view_follow_pgc_uper_line_0".equals(tag)) {
          return new LoadingScrollBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_follow_pgc_uper_line is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWFOLLOWVARIETYLISTPIC: {
        if ("layout/view_follow_variety_list_pic_0".equals(tag)) {
          return new PlayerPanelBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_follow_variety_list_pic is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWFREEMOVIE: {
        if ("layout/view_free_movie_0".equals(tag)) {
          return new PosterDetailBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_free_movie is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWGOLDLISTCARD: {
        if ("layout/view_gold_list_card_0".equals(tag)) {
          return new RelativeLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_gold_list_card is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWGOLDLISTCARDW376H452: {
        if ("layout/view_gold_list_card_w376_h452_0".equals(tag)) {
          return new HiveTileBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_gold_list_card_w376_h452 is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWGRIDDAILYRECOMMEND: {
        if ("layout/view_grid_daily_recommend_0".equals(tag)) {
          return new TextLabelBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_grid_daily_recommend is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWGRIDDOUBLEHORIZONTAL: {
        if ("layout/view_grid_double_horizontal_0".equals(tag)) {
          return new AutoLayoutTripleBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_grid_double_horizontal is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWGRIDDOUBLEVERTICAL: {
        if ("layout/view_grid_double_vertical_0".equals(tag)) {
          return new ThreeLayoutBinding3(component, view);
        }
        throw new IllegalArgumentException("The tag for view_grid_double_vertical is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWGRIDLOGINSWITCH: {
        if ("layout/view_grid_login_switch_0".equals(tag)) {
          return new ViewGridLoginSwitchBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_grid_login_switch is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWGRIDORDERSELECT: {
        if ("layout/view_grid_order_select_0".equals(tag)) {
          return new ConstraintBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_grid_order_select is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWGRIDTWOITEMSHORIZONTAL: {
        if ("layout/view_grid_two_items_horizontal_0".equals(tag)) {
          return new ChannelItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_grid_two_items_horizontal is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWGRIDVIPCOMMING: {
        if ("layout/view_grid_vip_comming_0".equals(tag)) {
          return new ToggleBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_grid_vip_comming is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWHALFSCREENCHASECOMMONFUNCGROUP: {
        if ("layout/view_half_screen_chase_common_func_group_0".equals(tag)) {
          return new HiveLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_half_screen_chase_common_func_group is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWHALFSCREENMYCHASE: {
        if ("layout/view_half_screen_my_chase_0".equals(tag)) {
          return new ClippingGridBinding3(component, view);
        }
        throw new IllegalArgumentException("The tag for view_half_screen_my_chase is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWHISTORYEMPTYRECOMMEND: {
        if ("layout/view_history_empty_recommend_0".equals(tag)) {
          return new TextGridBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_history_empty_recommend is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWHISTORYFOLLOWCOMBINELINE: {
        if ("layout/view_history_follow_combine_line_0".equals(tag)) {
          return new ViewHistoryFollowCombineLineBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_history_follow_combine_line is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWHISTORYLISTLINE: {
        if ("layout/view_history_list_line_0".equals(tag)) {
          return new LineInfoBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for view_history_list_line is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWHOMEASYNCLINE: {
        if ("layout/view_home_async_line_0".equals(tag)) {
          return new ProgressGridBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_home_async_line is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWHOMECHILDHISTORYLATESTITEM: {
        if ("layout/view_home_child_history_latest_item_0".equals(tag)) {
          return new NetworkImageBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for view_home_child_history_latest_item is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWHOMECHILDHISTORYLATESTITEMW376H210: {
        if ("layout/view_home_child_history_latest_item_w376h210_0".equals(tag)) {
          return new DradeLinBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for view_home_child_history_latest_item_w376h210 is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWHOMECHILDHISTORYW376H210: {
        if ("layout/view_home_child_history_w376h210_0".equals(tag)) {
          return new ImageAnimBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_home_child_history_w376h210 is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWHOMECHILDHISTORYW408H230: {
        if ("layout/view_home_child_history_w408h230_0".equals(tag)) {
          return new ViewHomeChildHistoryW408H230Binding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_home_child_history_w408h230 is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWHOMECOMMONHISTORYENTRANCERESIZABLEMULTITAB: {
        if ("layout/view_home_common_history_entrance_resizable_multitab_0".equals(tag)) {
          return new HistoryItemBinding3(component, view);
        }
        throw new IllegalArgumentException("The tag for view_home_common_history_entrance_resizable_multitab is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWHOMECOMMONHISTORYENTRANCEW408H230MULTITAB: {
        if ("layout/view_home_common_history_entrance_w408h230_multitab_0".equals(tag)) {
          return new HistoryViewBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for view_home_common_history_entrance_w408h230_multitab is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWHOMECOMMONHISTORYENTRANCEW408H362: {
        if ("layout/view_home_common_history_entrance_w408h362_0".equals(tag)) {
          return new HistoryItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_home_common_history_entrance_w408h362 is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWHOMECOMMONHISTORYENTRANCEW408H480: {
        if ("layout/view_home_common_history_entrance_w408h480_0".equals(tag)) {
          return new HistoryInfoBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_home_common_history_entrance_w408h480 is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWHOMEFOLLOWVARIETYLINE: {
        if ("layout/view_home_follow_variety_line_0".equals(tag)) {
          return new PlayerErrorGridBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_home_follow_variety_line is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWHOMEHISTORYITEMRESIZABLE: {
        if ("layout/view_home_history_item_resizable_0".equals(tag)) {
          return new LogoTextBinding4(component, view);
        }
        throw new IllegalArgumentException("The tag for view_home_history_item_resizable is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWHOMEHISTORYITEMW408H120: {
        if ("layout/view_home_history_item_w408h120_0".equals(tag)) {
          return new ViewHomeHistoryItemW408H120Binding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_home_history_item_w408h120 is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWHOMEHISTORYRESIZABLEMULTITAB: {
        if ("layout/view_home_history_resizable_multitab_0".equals(tag)) {
          return new ViewHomeHistoryResizableMultitabBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_home_history_resizable_multitab is invalid. Received: " + tag);
      }
    }
    // Reached only for a number this switch has no case for.
    return null;
  }

  /**
   * Handles internal numbers 151 to 200, with the same exact-tag rule as the other build methods.
   */
  private final ViewDataBinding buildFourthBatch(DataBindingComponent component, View view, int internalId, Object tag) {
    switch(internalId) {
      // Number 151 opens this group, since (151 - 1) / 50 = 3.
      case  LAYOUT_VIEWHOMEHISTORYW408H230: {
        if ("layout/view_home_history_w408h230_0".equals(tag)) {
          return new NetworkDrawableBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_home_history_w408h230 is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWHOMEHISTORYW408H230MULTITAB: {
        if ("layout/view_home_history_w408h230_multitab_0".equals(tag)) {
          return new ViewHomeHistoryW408H230MultitabBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_home_history_w408h230_multitab is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWHOMEHISTORYW408H480362: {
        // The tag must be "layout/view_home_history_w408h480_362_0" exactly, including the
        // underscore before 362.
        if ("layout/view_home_history_w408h480_362_0".equals(tag)) {
          return new VisibilityBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for view_home_history_w408h480_362 is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWIMMERSELAYOUTSIMPLE: {
        if ("layout/view_immerse_layout_simple_0".equals(tag)) {
          return new RelativeHiveBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for view_immerse_layout_simple is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWKNOWLEDGECOVERHEADERINFOWITHINFRO: {
        if ("layout/view_knowledge_cover_header_info_with_infro_0".equals(tag)) {
          return new PlaceholderBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_knowledge_cover_header_info_with_infro is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWKNOWLEDGEHEADERFUNCTIONBUTTON: {
        if ("layout/view_knowledge_header_function_button_0".equals(tag)) {
          return new GridBinding5(component, view);
        }
        throw new IllegalArgumentException("The tag for view_knowledge_header_function_button is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWLIGHTSVIPPANEL: {
        if ("layout/view_light_svip_panel_0".equals(tag)) {
          return new HiveGridBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_light_svip_panel is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWLINETITLEBUTTONS: {
        if ("layout/view_line_title_buttons_0".equals(tag)) {
          return new ScrollGridBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for view_line_title_buttons is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWLOCALDATASOURCELINE: {
        if ("layout/view_local_data_source_line_0".equals(tag)) {
          return new HorizontalGridBinding5(component, view);
        }
        throw new IllegalArgumentException("The tag for view_local_data_source_line is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWLOCALLOGOTEXTCURVEH56: {
        if ("layout/view_local_logo_text_curve_h56_0".equals(tag)) {
          return new CssImageTextBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_local_logo_text_curve_h56 is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWLOGOONLINETEXTCURVEH56: {
        if ("layout/view_logo_online_text_curve_h56_0".equals(tag)) {
          return new SingleTitleImageBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_logo_online_text_curve_h56 is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWLOGOTEXTCIRCLEW56H56: {
        if ("layout/view_logo_text_circle_w56h56_0".equals(tag)) {
          return new ViewLogoTextCircleW56H56Binding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_logo_text_circle_w56h56 is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWLOGOTEXTCURVEH56: {
        if ("layout/view_logo_text_curve_h56_0".equals(tag)) {
          return new ViewLogoTextCurveH56Binding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_logo_text_curve_h56 is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWLOGOTEXTCURVEW180H72: {
        if ("layout/view_logo_text_curve_w180h72_0".equals(tag)) {
          return new LogoTitleBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_logo_text_curve_w180h72 is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWLOGOTEXTCURVEW360H72: {
        if ("layout/view_logo_text_curve_w360h72_0".equals(tag)) {
          return new ViewLogoTextCurveW360H72Binding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_logo_text_curve_w360h72 is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWLOGOTEXTOUTSIDELEFTTEXTCURVEW260H72: {
        if ("layout/view_logo_text_outside_left_text_curve_w260h72_0".equals(tag)) {
          return new LogoTextBinding8(component, view);
        }
        throw new IllegalArgumentException("The tag for view_logo_text_outside_left_text_curve_w260h72 is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWLOGOTEXTRECTW130H130: {
        if ("layout/view_logo_text_rect_w130h130_0".equals(tag)) {
          return new LogoTextBinding9(component, view);
        }
        throw new IllegalArgumentException("The tag for view_logo_text_rect_w130h130 is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWLOGOTEXTRECTW174H174: {
        if ("layout/view_logo_text_rect_w174h174_0".equals(tag)) {
          return new DrawableTextBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_logo_text_rect_w174h174 is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWLOGOTEXTRECTW174H74: {
        if ("layout/view_logo_text_rect_w174h74_0".equals(tag)) {
          return new StateBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_logo_text_rect_w174h74 is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWLOGOTEXTRECTW186H80: {
        if ("layout/view_logo_text_rect_w186h80_0".equals(tag)) {
          return new LogoTextBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for view_logo_text_rect_w186h80 is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWLOGOTEXTRECTW1920H36: {
        if ("layout/view_logo_text_rect_w1920h36_0".equals(tag)) {
          return new TextOnlyBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_logo_text_rect_w1920h36 is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWLOGOTEXTRECTW240H180: {
        if ("layout/view_logo_text_rect_w240h180_0".equals(tag)) {
          return new ItemDetailBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_logo_text_rect_w240h180 is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWLOGOTEXTRECTW260H136: {
        if ("layout/view_logo_text_rect_w260h136_0".equals(tag)) {
          return new LightAnimCardBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_logo_text_rect_w260h136 is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWLOGOTEXTRECTW408H80: {
        if ("layout/view_logo_text_rect_w408h80_0".equals(tag)) {
          return new LogoTextCardBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_logo_text_rect_w408h80 is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWLOGOTEXTRECTW526H180: {
        if ("layout/view_logo_text_rect_w526h180_0".equals(tag)) {
          return new ViewLogoTextRectW526H180Binding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_logo_text_rect_w526h180 is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWLOGOTEXTRECTW852H100: {
        if ("layout/view_logo_text_rect_w852h100_0".equals(tag)) {
          return new LogoTextViewBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for view_logo_text_rect_w852h100 is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWLOGOTEXTRECTW852H96: {
        if ("layout/view_logo_text_rect_w852h96_0".equals(tag)) {
          return new LogoSubtitleBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_logo_text_rect_w852h96 is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWLOOPPOSTER: {
        if ("layout/view_loop_poster_0".equals(tag)) {
          return new ViewLoopPosterBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_loop_poster is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWMAINPANELCARD: {
        if ("layout/view_main_panel_card_0".equals(tag)) {
          return new CountVisibilityBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_main_panel_card is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWMATCHAGAINSTW1130H200: {
        if ("layout/view_match_against_w1130h200_0".equals(tag)) {
          return new MatchInfoBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for view_match_against_w1130h200 is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWMATCHAGAINSTW852H200: {
        if ("layout/view_match_against_w852h200_0".equals(tag)) {
          return new MatchInfoBinding3(component, view);
        }
        throw new IllegalArgumentException("The tag for view_match_against_w852h200 is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWMATCHNOTAGAINSTW1130H200: {
        if ("layout/view_match_not_against_w1130h200_0".equals(tag)) {
          return new MatchViewInfoBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_match_not_against_w1130h200 is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWMATCHNOTAGAINSTW852H200: {
        if ("layout/view_match_not_against_w852h200_0".equals(tag)) {
          return new MatchInfoBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_match_not_against_w852h200 is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWMATCHSCORELISTDRAW: {
        if ("layout/view_match_score_list_draw_0".equals(tag)) {
          return new HomeCardBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_match_score_list_draw is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWMENUMOREITEM: {
        if ("layout/view_menu_more_item_0".equals(tag)) {
          return new NinePatchItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_menu_more_item is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWMENUSECONDARYITEM: {
        if ("layout/view_menu_secondary_item_0".equals(tag)) {
          return new NinePatchCardBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_menu_secondary_item is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWMOVIERANKMAINPLAYER: {
        if ("layout/view_movie_rank_main_player_0".equals(tag)) {
          return new ScrollGridBinding5(component, view);
        }
        throw new IllegalArgumentException("The tag for view_movie_rank_main_player is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWMOVIERANKPLAYERHOLDER: {
        if ("layout/view_movie_rank_player_holder_0".equals(tag)) {
          return new ViewMovieRankPlayerHolderBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_movie_rank_player_holder is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWMULTICOLUMNVERTICALSCROLL: {
        if ("layout/view_multi_column_vertical_scroll_0".equals(tag)) {
          return new StatsCountBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_multi_column_vertical_scroll is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWMULTIFRAME: {
        if ("layout/view_multi_frame_0".equals(tag)) {
          return new GridBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for view_multi_frame is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWMULTINEWS: {
        if ("layout/view_multi_news_0".equals(tag)) {
          return new ViewMultiNewsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_multi_news is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWMULTIRANKTAB: {
        if ("layout/view_multi_rank_tab_0".equals(tag)) {
          return new ScrollGridLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_multi_rank_tab is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWMULTISECTIONPICNAV: {
        if ("layout/view_multi_section_pic_nav_0".equals(tag)) {
          return new ScrollGridBinding11(component, view);
        }
        throw new IllegalArgumentException("The tag for view_multi_section_pic_nav is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWMULTISECTIONSEARCHRANKLIST: {
        if ("layout/view_multi_section_search_rank_list_0".equals(tag)) {
          return new ClippingGridBinding10(component, view);
        }
        throw new IllegalArgumentException("The tag for view_multi_section_search_rank_list is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWMULTISECTIONTABMENU: {
        if ("layout/view_multi_section_tab_menu_0".equals(tag)) {
          return new ScrollGridBinding13(component, view);
        }
        throw new IllegalArgumentException("The tag for view_multi_section_tab_menu is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWMULTISECTIONSCOLLECTION: {
        if ("layout/view_multi_sections_collection_0".equals(tag)) {
          return new SingleHiveBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_multi_sections_collection is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWMULTISECTIONSSCHEDULINGANDCHASE: {
        if ("layout/view_multi_sections_scheduling_and_chase_0".equals(tag)) {
          return new TextOverlayBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_multi_sections_scheduling_and_chase is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWMULTITABSLISTINDEXCHANNELLAYOUT: {
        if ("layout/view_multi_tabs_list_index_channel_layout_0".equals(tag)) {
          return new HorizontalListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_multi_tabs_list_index_channel_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWMULTITABSLISTINDEXLAYOUT: {
        if ("layout/view_multi_tabs_list_index_layout_0".equals(tag)) {
          return new HiveLinearBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_multi_tabs_list_index_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWMVLISTPIC: {
        if ("layout/view_mv_list_pic_0".equals(tag)) {
          return new DrawableBackgroundBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_mv_list_pic is invalid. Received: " + tag);
      }
    }
    // Reached only for a number this switch has no case for.
    return null;
  }

  /**
   * Handles internal numbers 201 to 250, with the same exact-tag rule.
   */
  private final ViewDataBinding buildFifthBatch(DataBindingComponent component, View view, int internalId, Object tag) {
    switch(internalId) {
      // Number 201 opens this group, since (201 - 1) / 50 = 4.
      case  LAYOUT_VIEWMYACCOUNTFUNCTIONS: {
        if ("layout/view_my_account_functions_0".equals(tag)) {
          return new ViewMyAccountFunctionsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_my_account_functions is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWMYACCOUNTFUNCTIONSLEFTRIGHT: {
        if ("layout/view_my_account_functions_left_right_0".equals(tag)) {
          return new ScrollGridBinding8(component, view);
        }
        throw new IllegalArgumentException("The tag for view_my_account_functions_left_right is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWMYACCOUNTINFO: {
        if ("layout/view_my_account_info_0".equals(tag)) {
          return new VisibilityBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_my_account_info is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWMYACCOUNTINFOCOMBINELEFTRIGHT: {
        if ("layout/view_my_account_info_combine_left_right_0".equals(tag)) {
          return new ViewMyAccountInfoCombineLeftRightBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_my_account_info_combine_left_right is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWNAVIGABLELIST: {
        if ("layout/view_navigable_list_0".equals(tag)) {
          return new ContentGridBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_navigable_list is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWNBACHANNELH480HEADER: {
        if ("layout/view_nba_channel_h480_header_0".equals(tag)) {
          return new ScrollFrameBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_nba_channel_h480_header is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWNBAPAYPANEL: {
        if ("layout/view_nba_pay_panel_0".equals(tag)) {
          return new ItemCardBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_nba_pay_panel is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWNBAPAYPANELW376H452: {
        if ("layout/view_nba_pay_panel_w376h452_0".equals(tag)) {
          return new ConstraintGroupBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_nba_pay_panel_w376h452 is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWNEWLOOPPOSTERW376H442: {
        if ("layout/view_new_loop_poster_w376h442_0".equals(tag)) {
          return new ViewNewLoopPosterW376H442Binding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_new_loop_poster_w376h442 is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWNEWSPLAYER: {
        if ("layout/view_news_player_0".equals(tag)) {
          return new VideoPosterBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_news_player is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWNEWSPLAYERPOSTER: {
        if ("layout/view_news_player_poster_0".equals(tag)) {
          return new ImageTextBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_news_player_poster is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWPAGEUNITLIST: {
        if ("layout/view_page_unit_list_0".equals(tag)) {
          return new FadingClipBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_page_unit_list is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWPAYPACKAGELINE: {
        if ("layout/view_pay_package_line_0".equals(tag)) {
          return new VerticalGridBinding4(component, view);
        }
        throw new IllegalArgumentException("The tag for view_pay_package_line is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWPAYPLAYERCARDLINE: {
        if ("layout/view_pay_player_card_line_0".equals(tag)) {
          return new ViewPayPlayerCardLineBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_pay_player_card_line is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWPAYPLAYERCARDLINEW1600H530: {
        if ("layout/view_pay_player_card_line_w1600h530_0".equals(tag)) {
          return new HiveTripleBinding3(component, view);
        }
        throw new IllegalArgumentException("The tag for view_pay_player_card_line_w1600h530 is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWPERSONALACCOUNTVIP: {
        if ("layout/view_personal_account_vip_0".equals(tag)) {
          return new LottieGridBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for view_personal_account_vip is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWPOSTERFEEDSPLAYERW784H396CONTAINER: {
        if ("layout/view_poster_feeds_player_w784h396_container_0".equals(tag)) {
          return new ViewPosterFeedsPlayerW784H396ContainerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_poster_feeds_player_w784h396_container is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWPOSTERSLIDER: {
        if ("layout/view_poster_slider_0".equals(tag)) {
          return new ToggleIconBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_poster_slider is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWPROFILEINFOGROUP: {
        if ("layout/view_profile_info_group_0".equals(tag)) {
          return new ViewProfileInfoGroupBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_profile_info_group is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWRANKLIST: {
        if ("layout/view_rank_list_0".equals(tag)) {
          return new DetailInfoBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_rank_list is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWRECOMMENDCARD: {
        if ("layout/view_recommend_card_0".equals(tag)) {
          return new RelativeGridBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_recommend_card is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWRECTIMAGEW350H556: {
        if ("layout/view_rect_image_w350h556_0".equals(tag)) {
          return new ViewRectImageW350H556Binding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_rect_image_w350h556 is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWRESERVEPICLEFTTEXTRIGHT: {
        if ("layout/view_reserve_pic_left_text_right_0".equals(tag)) {
          return new HiveCardBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_reserve_pic_left_text_right is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWRESERVEPLAYERCARDLINE: {
        if ("layout/view_reserve_player_card_line_0".equals(tag)) {
          return new HiveItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_reserve_player_card_line is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWSCROLLUNITLIST: {
        if ("layout/view_scroll_unit_list_0".equals(tag)) {
          return new ScrollListUnitBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for view_scroll_unit_list is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWSEARCHEMBEDPOSTERW556H364PERSONLAYOUT: {
        if ("layout/view_search_embed_poster_w556h364_person_layout_0".equals(tag)) {
          return new EmbedPosterBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_search_embed_poster_w556h364_person_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWSEARCHHISTORY: {
        if ("layout/view_search_history_0".equals(tag)) {
          return new ViewSearchHistoryBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_search_history is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWSEARCHHISTORYLEFTNAV: {
        if ("layout/view_search_history_left_nav_0".equals(tag)) {
          return new ScrollGridTextBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_search_history_left_nav is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWSEARCHKEYBOARD: {
        if ("layout/view_search_keyboard_0".equals(tag)) {
          return new CardBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_search_keyboard is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWSEARCHMIXLISTTITLE: {
        if ("layout/view_search_mix_list_title_0".equals(tag)) {
          return new ActionButtonBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_search_mix_list_title is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWSEARCHMORE: {
        if ("layout/view_search_more_0".equals(tag)) {
          return new NinePatchButtonBinding4(component, view);
        }
        throw new IllegalArgumentException("The tag for view_search_more is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWSEARCHPLAYPOSTERREVERSEBUTTON: {
        if ("layout/view_search_play_poster_reverse_button_0".equals(tag)) {
          return new ViewSearchPlayPosterReverseButtonBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_search_play_poster_reverse_button is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWSEARCHRANKTITLE: {
        if ("layout/view_search_rank_title_0".equals(tag)) {
          return new TitleBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_search_rank_title is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWSEARCHSINGLELINEPOSTERPLAYER: {
        if ("layout/view_search_single_line_poster_player_0".equals(tag)) {
          return new VisibilityBinding3(component, view);
        }
        throw new IllegalArgumentException("The tag for view_search_single_line_poster_player is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWSEARCHSUGGESTION: {
        if ("layout/view_search_suggestion_0".equals(tag)) {
          return new ViewSearchSuggestionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_search_suggestion is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWSHORTVIDEOIMMERSELAYOUT: {
        if ("layout/view_short_video_immerse_layout_0".equals(tag)) {
          return new ScrollRowBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_short_video_immerse_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWSINGLELINEPLAYERMODEL: {
        if ("layout/view_single_line_player_model_0".equals(tag)) {
          return new PlayerHolderBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_single_line_player_model is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWSINGLEPLAYERHOLDER: {
        if ("layout/view_single_player_holder_0".equals(tag)) {
          return new DradeLinBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_single_player_holder is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWSTARDETAILHEADER: {
        if ("layout/view_star_detail_header_0".equals(tag)) {
          return new DetailStarHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_star_detail_header is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWSTARDETAILPROFILE: {
        if ("layout/view_star_detail_profile_0".equals(tag)) {
          return new TextStateBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_star_detail_profile is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWSTARDETAILTIPS: {
        if ("layout/view_star_detail_tips_0".equals(tag)) {
          return new CompatQuadBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_star_detail_tips is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWSUBPANELCARD: {
        if ("layout/view_sub_panel_card_0".equals(tag)) {
          return new TwoHiveBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_sub_panel_card is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWSVIPGREETINGS: {
        if ("layout/view_svip_greetings_0".equals(tag)) {
          return new HiveActionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_svip_greetings is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWSVIPLOGINPANEL: {
        if ("layout/view_svip_login_panel_0".equals(tag)) {
          return new HiveGridBinding10(component, view);
        }
        throw new IllegalArgumentException("The tag for view_svip_login_panel is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWSVIPNOTLOGINPANEL: {
        if ("layout/view_svip_not_login_panel_0".equals(tag)) {
          return new ViewSvipNotLoginPanelBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_svip_not_login_panel is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWSVIPPANELW376H452: {
        // This literal carries the underscore form "w376_h452", so a tag without it throws.
        if ("layout/view_svip_panel_w376_h452_0".equals(tag)) {
          return new HiveViewsBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for view_svip_panel_w376_h452 is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWSVIPPANELW784H396: {
        if ("layout/view_svip_panel_w784_h396_0".equals(tag)) {
          return new FrameLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_svip_panel_w784_h396 is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWTITLEDOUBLELINE: {
        if ("layout/view_title_double_line_0".equals(tag)) {
          return new ViewTitleDoubleLineBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_title_double_line is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWUSERTICKETLINE: {
        if ("layout/view_user_ticket_line_0".equals(tag)) {
          return new InfoPanelBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_user_ticket_line is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWVIPTABPOSTERDRAW: {
        if ("layout/view_viptab_poster_draw_0".equals(tag)) {
          return new VipPosterBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for view_viptab_poster_draw is invalid. Received: " + tag);
      }
    }
    // Reached only for a number this switch has no case for.
    return null;
  }

  /**
   * Handles internal ids 251 to 258. Any new constant above 258 must be added here, or in a new
   * batch once 300 is passed.
   */
  private final ViewDataBinding buildSixthBatch(DataBindingComponent component, View view, int internalId, Object tag) {
    // Holds the last eight numbers. The switch has no default, so any number without a case here
    // returns null, not an exception.
    switch(internalId) {
      // Number 251 opens this group, since (251 - 1) / 50 = 5.
      case  LAYOUT_VIEWYOUNGMVPLAYERITEM: {
        if ("layout/view_young_mv_player_item_0".equals(tag)) {
          return new FollowButtonBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_young_mv_player_item is invalid. Received: " + tag);
      }
      case  LAYOUT_VMTXFUNCTIONLISTVIEW: {
        if ("layout/vmtx_function_list_view_0".equals(tag)) {
          return new ScrollGridBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for vmtx_function_list_view is invalid. Received: " + tag);
      }
      case  LAYOUT_VMTXMULTIPLAYLISTMENUVIEW: {
        if ("layout/vmtx_multi_playlist_menu_view_0".equals(tag)) {
          return new GridListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for vmtx_multi_playlist_menu_view is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSIMPLELINE: {
        if ("layout/layout_simple_line_0".equals(tag)) {
          return new FrameBinding3Impl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_simple_line is invalid. Received: " + tag);
      }
      case  LAYOUT_SINGLETEXTLAYOUT: {
        if ("layout/single_text_layout_0".equals(tag)) {
          return new SingleTextBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for single_text_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_SCROLLGRID: {
        if ("layout/scroll_grid_0".equals(tag)) {
          return new FeedsCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for scroll_grid is invalid. Received: " + tag);
      }
      case  LAYOUT_VMTXSCROLLLAYOUT: {
        if ("layout/vmtx_scroll_layout_0".equals(tag)) {
          return new VmtxScrollLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for vmtx_scroll_layout is invalid. Received: " + tag);
      }
      // Number 258, the highest, builds HorizontalGridBinding7Impl when the tag is
      // "layout/clipping_horizontal_grid_0".
      case  LAYOUT_CLIPPINGHORIZONTALGRID: {
        if ("layout/clipping_horizontal_grid_0".equals(tag)) {
          return new HorizontalGridBinding7Impl(component, view);
        }
        throw new IllegalArgumentException("The tag for clipping_horizontal_grid is invalid. Received: " + tag);
      }
    }
    // Reached only for a number this switch has no case for.
    return null;
  }

  /**
   * Returns three mappers for other modules: the common one, the app core one and the extra one,
   * in that order. Each call builds a new list with new instances, and the initial capacity of 3
   * matches the three adds.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The list is created here and handed to the caller without being kept, so repeated calls do
    // not share state.
    List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new CommonBinderMapper());
    result.add(new AppDataBinderMapper());
    result.add(new ExtraBinderMapper());
    return result;
  }

  /**
   * Resolves the internal number from the resource id, or from the root view's tag when the id is
   * unknown, and then picks one build method by number group. It returns null when neither
   * resolves. It throws when the number is known but the view has no tag, or when the tag names
   * another layout.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown resource id yields 0 here, because SparseIntArray.get returns 0 when the key is
    // absent. That is why internal numbers start at 1.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A layout inflated under another resource name than this mapper's id for it is known by its
    // root's layout tag.
    if (localizedLayoutId <= 0 && view.getTag() instanceof String) {
      // getLayoutId turns the tag string into a resource id, or 0 if the string is not in
      // LayoutTagLookup. That result is looked up again, so a known tag gives the same number its
      // resource id would have given.
      localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(getLayoutId((String) view.getTag()));
    }
    // If neither the id nor the tag resolved, the method skips to the final null. This includes a
    // view with no tag, since null is not a String.
    if(localizedLayoutId > 0) {
      // The tag is read again here because the fallback above only runs when the id is unknown. A
      // view whose id matched directly has not had its tag checked yet.
      final Object tag = view.getTag();
      // Only reachable when the resource id matched directly. A view with no tag cannot reach this
      // point through the tag fallback.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each build method handles a group of 50 internal ids.
      int internalId = (localizedLayoutId - 1) / 50;
      // The value switched on is the group index, from 0 to 5, while each build method receives
      // localizedLayoutId itself. Example: 258 gives (258 - 1) / 50 = 5, and 250 gives 4.
      switch(internalId) {
        case 0: {
          // Numbers 1 to 50 give group 0.
          return buildFirstBatch(component, view, localizedLayoutId, tag);
        }
        case 1: {
          return buildSecondBatch(component, view, localizedLayoutId, tag);
        }
        case 2: {
          return buildThirdBatch(component, view, localizedLayoutId, tag);
        }
        case 3: {
          return buildFourthBatch(component, view, localizedLayoutId, tag);
        }
        case 4: {
          return buildFifthBatch(component, view, localizedLayoutId, tag);
        }
        case 5: {
          // Numbers 251 to 258 give group 5, the last group with a case.
          return buildSixthBatch(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Returned for an unresolved id and tag, or for a group index without a case.
    return null;
  }

  /**
   * Builds a binding for a layout inflated as several root views. Only three numbers (47, 55 and
   * 56) have a case. Any other known number falls to the final null, and there is no tag fallback
   * as in the single-view overload.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    // Only the resource id is consulted here. An unknown id returns null even if the first view
    // carries a known tag.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. The remaining views are passed to the constructor as
      // they are.
      final Object tag = views[0].getTag();
      // A known id with an untagged first view throws, matching the single-view overload.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Same tag literal and message as the case for 47 in buildFirstBatch. Both must change
      // together.
      if(localizedLayoutId == LAYOUT_LAYOUTCOMMONERRORVIEW) {
        if ("layout/layout_common_error_view_0".equals(tag)) {
          return new ButtonPairBinding2(component, views);
        }
        throw new IllegalArgumentException("The tag for layout_common_error_view is invalid. Received: " + tag);
      }
      // Same tag literal and message as the case for 55 in buildSecondBatch.
      if(localizedLayoutId == LAYOUT_MEDIAPLAYERMODULEPAYPANEL) {
        if ("layout/mediaplayer_module_pay_panel_0".equals(tag)) {
          return new PayPanelBinding2(component, views);
        }
        throw new IllegalArgumentException("The tag for mediaplayer_module_pay_panel is invalid. Received: " + tag);
      }
      // Same tag literal and message as the case for 56 in buildSecondBatch.
      if(localizedLayoutId == LAYOUT_MEDIAPLAYERMODULERECOMMENDTIPSBUBBLE) {
        if ("layout/mediaplayer_module_recommend_tips_bubble_0".equals(tag)) {
          return new HivePairBinding2(component, views);
        }
        throw new IllegalArgumentException("The tag for mediaplayer_module_recommend_tips_bubble is invalid. Received: " + tag);
      }
    }
    // Returned for an unknown id, and for a known id that is not one of the three multi-root
    // layouts.
    return null;
  }

  /**
   * Maps a tag string to its layout resource id through LayoutTagLookup, with 0 meaning no match.
   * getDataBinder uses it for the tag fallback.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 without touching the map.
    if (tag == null) {
      return 0;
    }
    // The map holds Integer values, so a missing tag yields null here rather than 0.
    Integer tmpVal = LayoutTagLookup.idByTag.get(tag);
    // The null is turned into 0 and any found Integer is unboxed, so callers always get a
    // primitive result.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Names a binding variable id, as the app's other mapper (shell.DataBinderMapperImpl) does, from
   * this mapper's own id table. The app's bindings compare literal variable ids and the project
   * holds no name table for them, so the table holds only the id every module's BR starts with.
   * Any other id gives null, which the merged mapper reads as "ask the next mapper".
   */
  @Override
  public String convertBrIdToString(int brId) {
    // Looks up the id in BrIdLookup with a single get. No range check is done, so any int,
    // including a negative one, is accepted.
    return BrIdLookup.brIdToName.get(brId);
  }

  /**
   * Holds the variable-id names in a nested class, so the table is filled when convertBrIdToString
   * first reads it rather than when the outer mapper loads.
   */
  private static class BrIdLookup {
    /**
     * Initial capacity 1 matches the single put below.
     */
    static final SparseArray<String> brIdToName = new SparseArray<String>(1);

    static {
      // Id 0 is named "_all". It is the only name the table holds.
      brIdToName.put(0, "_all");
    }
  }

  /**
   * Holds the tag-to-resource-id map in a nested class, so the map is built when getLayoutId first
   * reads it. A mapper whose lookups always match by resource id never fills it.
   */
  private static class LayoutTagLookup {
    /**
     * The capacity of 255 matches the entry count. With the default load factor the table may
     * still resize once while it fills.
     */
    static final HashMap<String, Integer> idByTag = new HashMap<String, Integer>(255);

    static {
      // Each tag here maps to the same ResourceIds2 field that INTERNAL_LAYOUT_ID_LOOKUP uses for
      // that layout. Round trip: "layout/activity_channel_0" gives resIdLowerD, which gives number
      // 1, which gives ChannelFilterPageBinding. A layout added in one table but not the other
      // resolves by id only or by tag only.
      idByTag.put("layout/activity_channel_0", ResourceIds2.resIdLowerD);
      idByTag.put("layout/activity_downloadapp_0", ResourceIds2.resIdLowerI);
      idByTag.put("layout/activity_history_follow_0", ResourceIds2.resIdLowerM);
      idByTag.put("layout/activity_login_account_role_list_0", ResourceIds2.resIdLowerP);
      idByTag.put("layout/activity_medal_list_0", ResourceIds2.resIdLowerQ);
      idByTag.put("layout/activity_menu_sort_0", ResourceIds2.resIdLowerS);
      idByTag.put("layout/activity_movie_rank_0", ResourceIds2.resIdLowerT);
      idByTag.put("layout/activity_rank_immerse_0", ResourceIds2.resIdUpperC);
      idByTag.put("layout/activity_search_0", ResourceIds2.resIdUpperG);
      idByTag.put("layout/activity_software_info_0", ResourceIds2.resIdUpperJ);
      idByTag.put("layout/activity_sportlivenoright_0", ResourceIds2.resIdUpperK);
      idByTag.put("layout/activity_user_new_setting_0", ResourceIds2.resIdUpperQ);
      idByTag.put("layout/area_bottom_line_0", ResourceIds2.resIdUpperS);
      idByTag.put("layout/area_header_line_0", ResourceIds2.resIdUpperT);
      idByTag.put("layout/dialog_client_scene_easter_egg_0", ResourceIds2.resIdUpperV);
      idByTag.put("layout/dialog_homepage_downloadapp_0", ResourceIds2.resIdUpperY);
      idByTag.put("layout/dialog_network_error_0", ResourceIds2.resIdLowerB0);
      idByTag.put("layout/frag_daily_recommend_page_0", ResourceIds2.resIdLowerI0);
      idByTag.put("layout/frag_detail_episode_layout_0", ResourceIds2.resIdLowerJ0);
      idByTag.put("layout/frag_detail_language_switch_dialog_0", ResourceIds2.resIdLowerK0);
      idByTag.put("layout/frag_detail_star_proflie_dialog_0", ResourceIds2.resIdLowerP0);
      idByTag.put("layout/frag_double_row_detail_cover_page_0", ResourceIds2.resIdLowerQ0);
      idByTag.put("layout/frag_episode_calendar_dialog_0", ResourceIds2.resIdLowerR0);
      idByTag.put("layout/frag_half_screen_cover_content_0", ResourceIds2.resIdLowerV0);
      idByTag.put("layout/frag_half_screen_cover_profile_layout_0", ResourceIds2.resIdLowerW0);
      idByTag.put("layout/frag_half_screen_page_content_0", ResourceIds2.resIdLowerX0);
      idByTag.put("layout/frag_half_screen_pay_panel_0", ResourceIds2.resIdLowerY0);
      idByTag.put("layout/frag_half_screen_ticket_check_panel_0", ResourceIds2.resIdLowerZ0);
      idByTag.put("layout/frag_match_detail_page_0", ResourceIds2.resIdUpperE0);
      idByTag.put("layout/frag_one_detail_page_0", ResourceIds2.resIdUpperF0);
      idByTag.put("layout/frag_program_list_dialog_0", ResourceIds2.resIdUpperG0);
      idByTag.put("layout/fragment_device_setting_0", ResourceIds2.resIdUpperJ0);
      idByTag.put("layout/fragment_left_nav_homepage_search_0", ResourceIds2.resIdUpperL0);
      idByTag.put("layout/fragment_left_nav_search_home_0", ResourceIds2.resIdUpperM0);
      idByTag.put("layout/fragment_left_nav_search_keyboard_0", ResourceIds2.resIdUpperN0);
      idByTag.put("layout/fragment_left_nav_search_keyword_0", ResourceIds2.resIdUpperO0);
      idByTag.put("layout/fragment_left_nav_search_result_0", ResourceIds2.resIdUpperP0);
      idByTag.put("layout/fragment_play_setting_0", ResourceIds2.resIdUpperQ0);
      idByTag.put("layout/fragment_privacy_setting_0", ResourceIds2.resIdUpperR0);
      idByTag.put("layout/fragment_search_home_0", ResourceIds2.resIdUpperS0);
      idByTag.put("layout/fragment_search_keyword_0", ResourceIds2.resIdUpperT0);
      idByTag.put("layout/fragment_search_mix_list_0", ResourceIds2.resIdUpperU0);
      idByTag.put("layout/fragment_search_result_0", ResourceIds2.resIdUpperV0);
      idByTag.put("layout/item_home_async_line_menu_0", ResourceIds2.resIdLowerC1);
      idByTag.put("layout/item_hot_team_menu_0", ResourceIds2.resIdLowerE1);
      idByTag.put("layout/layout_account_save_or_blacklist_0", ResourceIds2.resIdLowerK1);
      // This tag leads to number 47, the only number in group 0 that the View[] overload also
      // handles.
      idByTag.put("layout/layout_common_error_view_0", ResourceIds2.resIdLowerN1);
      idByTag.put("layout/layout_film_list_exit_dialog_0", ResourceIds2.resIdLowerQ1);
      idByTag.put("layout/layout_menu_swtich_language_0", ResourceIds2.resIdLowerX1);
      idByTag.put("layout/layout_safe_hit_dialog_0", ResourceIds2.resIdUpperG1);
      idByTag.put("layout/login_expired_activity_0", ResourceIds2.resIdUpperJ1);
      idByTag.put("layout/mediaplayer_module_check_ticket_view_0", ResourceIds2.resIdUpperO1);
      idByTag.put("layout/mediaplayer_module_fullscreen_info_0", ResourceIds2.resIdUpperT1);
      idByTag.put("layout/mediaplayer_module_loading_definition_layout_0", ResourceIds2.resIdLowerE2);
      // This tag leads to number 55. Through the tag fallback, a single tagged view gets
      // PayPanelBinding2 with its root wrapped in an array.
      idByTag.put("layout/mediaplayer_module_pay_panel_0", ResourceIds2.resIdLowerO2);
      // This tag leads to number 56, the third multi-root layout.
      idByTag.put("layout/mediaplayer_module_recommend_tips_bubble_0", ResourceIds2.resIdLowerU2);
      idByTag.put("layout/new_rich_status_bar_item_0", ResourceIds2.resIdUpperL2);
      idByTag.put("layout/rich_status_bar_multi_item_0", ResourceIds2.resIdUpperO2);
      idByTag.put("layout/statusbar_item_adbanner_0", ResourceIds2.resIdUpperU2);
      idByTag.put("layout/statusbar_item_timeandlogo_0", ResourceIds2.resIdUpperV2);
      idByTag.put("layout/tv_cancel_account_dialog_0", ResourceIds2.resIdUpperY2);
      idByTag.put("layout/tv_common_guide_dialog_0", ResourceIds2.resIdLowerA3);
      idByTag.put("layout/tv_exit_upgrade_dialog_0", ResourceIds2.resIdLowerI3);
      // The tv_evvivo tag maps to resIdLowerJ3, which leads to the constant
      // LAYOUT_TVHIPPYQRCODEDIALOG even though the two names differ.
      idByTag.put("layout/tv_evvivo_qrcode_dialog_0", ResourceIds2.resIdLowerJ3);
      // The tv_evvivo tag maps to resIdLowerK3, which leads to LAYOUT_TVHIPPYVICECARDDIALOG.
      idByTag.put("layout/tv_evvivo_vice_card_dialog_0", ResourceIds2.resIdLowerK3);
      idByTag.put("layout/tv_history_notice_dialog_0", ResourceIds2.resIdLowerL3);
      idByTag.put("layout/tv_locked_account_layout_0", ResourceIds2.resIdLowerM3);
      idByTag.put("layout/tv_login_exit_dialog_0", ResourceIds2.resIdLowerN3);
      idByTag.put("layout/tv_modular_menu_view_0", ResourceIds2.resIdLowerQ3);
      idByTag.put("layout/tv_modular_progressbar_view_0", ResourceIds2.resIdLowerR3);
      idByTag.put("layout/tv_personal_info_download_dialog_0", ResourceIds2.resIdLowerS3);
      idByTag.put("layout/tv_privacy_notice_dialog_0", ResourceIds2.resIdLowerT3);
      idByTag.put("layout/tvm_playlist_menu_0", ResourceIds2.resIdLowerX3);
      idByTag.put("layout/tvmediaplayer_module_common_toast_0", ResourceIds2.resIdLowerY3);
      idByTag.put("layout/view_area_banner_horizontal_bg_0", ResourceIds2.resIdUpperG3);
      idByTag.put("layout/view_area_banner_title_0", ResourceIds2.resIdUpperH3);
      idByTag.put("layout/view_area_banner_view_model_0", ResourceIds2.resIdUpperI3);
      idByTag.put("layout/view_async_line_menu_0", ResourceIds2.resIdUpperL3);
      idByTag.put("layout/view_async_line_pic_menu_0", ResourceIds2.resIdUpperM3);
      idByTag.put("layout/view_async_local_data_0", ResourceIds2.resIdUpperN3);
      idByTag.put("layout/view_bottom_line_0", ResourceIds2.resIdUpperO3);
      idByTag.put("layout/view_bottom_movie_rank_0", ResourceIds2.resIdUpperP3);
      idByTag.put("layout/view_button_on_poster_0", ResourceIds2.resIdUpperS3);
      idByTag.put("layout/view_car_big_v_0", ResourceIds2.resIdUpperT3);
      idByTag.put("layout/view_center_in_line_0", ResourceIds2.resIdUpperU3);
      idByTag.put("layout/view_channel_vip_0", ResourceIds2.resIdUpperV3);
      idByTag.put("layout/view_chase_cards_line_0", ResourceIds2.resIdUpperW3);
      idByTag.put("layout/view_child_list_entry_0", ResourceIds2.resIdUpperY3);
      idByTag.put("layout/view_child_list_entry_item_0", ResourceIds2.resIdUpperZ3);
      idByTag.put("layout/view_child_list_entry_item_with_logo_0", ResourceIds2.resIdLowerA4);
      idByTag.put("layout/view_circle_image_hot_stars_0", ResourceIds2.resIdLowerB4);
      idByTag.put("layout/view_circle_image_w100h100_0", ResourceIds2.resIdLowerC4);
      idByTag.put("layout/view_common_ad_poster_0", ResourceIds2.resIdLowerD4);
      idByTag.put("layout/view_cover_header_0", ResourceIds2.resIdLowerE4);
      idByTag.put("layout/view_cover_header_function_button_list_0", ResourceIds2.resIdLowerF4);
      idByTag.put("layout/view_cover_header_info_0", ResourceIds2.resIdLowerG4);
      idByTag.put("layout/view_cover_header_player_0", ResourceIds2.resIdLowerH4);
      idByTag.put("layout/view_cover_page_info_0", ResourceIds2.resIdLowerI4);
      idByTag.put("layout/view_cp_button_w262h56_0", ResourceIds2.resIdLowerJ4);
      idByTag.put("layout/view_cp_follow_button_w406h56_0", ResourceIds2.resIdLowerK4);
      idByTag.put("layout/view_daily_recommend_video_info_0", ResourceIds2.resIdLowerL4);
      idByTag.put("layout/view_detail_header_sport_0", ResourceIds2.resIdLowerN4);
      idByTag.put("layout/view_detail_header_tinyplay_0", ResourceIds2.resIdLowerO4);
      idByTag.put("layout/view_empty_0", ResourceIds2.resIdLowerP4);
      idByTag.put("layout/view_error_0", ResourceIds2.resIdLowerQ4);
      idByTag.put("layout/view_feeds_card_0", ResourceIds2.resIdLowerS4);
      idByTag.put("layout/view_film_list_0", ResourceIds2.resIdLowerT4);
      idByTag.put("layout/view_film_list_player_0", ResourceIds2.resIdLowerU4);
      idByTag.put("layout/view_film_list_player_full_width_0", ResourceIds2.resIdLowerV4);
      // The key keeps the underscore form "w1600_h668", matching the literal that buildThirdBatch
      // compares.
      idByTag.put("layout/view_film_list_player_w1600_h668_0", ResourceIds2.resIdLowerW4);
      idByTag.put("layout/view_film_list_player_w1740_h726_0", ResourceIds2.resIdLowerX4);
      idByTag.put("layout/view_film_list_player_w852h480_0", ResourceIds2.resIdLowerY4);
      idByTag.put("layout/view_film_list_rank_0", ResourceIds2.resIdLowerZ4);
      idByTag.put("layout/view_film_list_w1600h532_0", ResourceIds2.resIdUpperA4);
      idByTag.put("layout/view_film_list_w784h368_0", ResourceIds2.resIdUpperB4);
      idByTag.put("layout/view_film_list_w784h542_0", ResourceIds2.resIdUpperC4);
      idByTag.put("layout/view_film_list_w784h628_0", ResourceIds2.resIdUpperD4);
      idByTag.put("layout/view_film_poster_with_bottom_button_0", ResourceIds2.resIdUpperE4);
      idByTag.put("layout/view_film_poster_with_right_button_0", ResourceIds2.resIdUpperF4);
      idByTag.put("layout/view_filter_layout_0", ResourceIds2.resIdUpperG4);
      idByTag.put("layout/view_follow_pgc_uper_line_0", ResourceIds2.resIdUpperH4);
      idByTag.put("layout/view_follow_variety_list_pic_0", ResourceIds2.resIdUpperI4);
      idByTag.put("layout/view_free_movie_0", ResourceIds2.resIdUpperJ4);
      idByTag.put("layout/view_gold_list_card_0", ResourceIds2.resIdUpperK4);
      idByTag.put("layout/view_gold_list_card_w376_h452_0", ResourceIds2.resIdUpperL4);
      idByTag.put("layout/view_grid_daily_recommend_0", ResourceIds2.resIdUpperM4);
      idByTag.put("layout/view_grid_double_horizontal_0", ResourceIds2.resIdUpperN4);
      idByTag.put("layout/view_grid_double_vertical_0", ResourceIds2.resIdUpperO4);
      idByTag.put("layout/view_grid_login_switch_0", ResourceIds2.resIdUpperP4);
      idByTag.put("layout/view_grid_order_select_0", ResourceIds2.resIdUpperQ4);
      idByTag.put("layout/view_grid_two_items_horizontal_0", ResourceIds2.resIdUpperR4);
      idByTag.put("layout/view_grid_vip_comming_0", ResourceIds2.resIdUpperS4);
      idByTag.put("layout/view_half_screen_chase_common_func_group_0", ResourceIds2.resIdUpperT4);
      idByTag.put("layout/view_half_screen_my_chase_0", ResourceIds2.resIdUpperU4);
      idByTag.put("layout/view_history_empty_recommend_0", ResourceIds2.resIdUpperV4);
      idByTag.put("layout/view_history_follow_combine_line_0", ResourceIds2.resIdUpperW4);
      idByTag.put("layout/view_history_list_line_0", ResourceIds2.resIdUpperX4);
      idByTag.put("layout/view_home_async_line_0", ResourceIds2.resIdUpperY4);
      idByTag.put("layout/view_home_child_history_latest_item_0", ResourceIds2.resIdUpperZ4);
      idByTag.put("layout/view_home_child_history_latest_item_w376h210_0", ResourceIds2.resIdLowerA5);
      idByTag.put("layout/view_home_child_history_w376h210_0", ResourceIds2.resIdLowerB5);
      idByTag.put("layout/view_home_child_history_w408h230_0", ResourceIds2.resIdLowerC5);
      idByTag.put("layout/view_home_common_history_entrance_resizable_multitab_0", ResourceIds2.resIdLowerD5);
      idByTag.put("layout/view_home_common_history_entrance_w408h230_multitab_0", ResourceIds2.resIdLowerE5);
      idByTag.put("layout/view_home_common_history_entrance_w408h362_0", ResourceIds2.resIdLowerF5);
      idByTag.put("layout/view_home_common_history_entrance_w408h480_0", ResourceIds2.resIdLowerG5);
      idByTag.put("layout/view_home_follow_variety_line_0", ResourceIds2.resIdLowerH5);
      idByTag.put("layout/view_home_history_item_resizable_0", ResourceIds2.resIdLowerI5);
      idByTag.put("layout/view_home_history_item_w408h120_0", ResourceIds2.resIdLowerJ5);
      idByTag.put("layout/view_home_history_resizable_multitab_0", ResourceIds2.resIdLowerK5);
      idByTag.put("layout/view_home_history_w408h230_0", ResourceIds2.resIdLowerL5);
      idByTag.put("layout/view_home_history_w408h230_multitab_0", ResourceIds2.resIdLowerM5);
      // The key carries "w408h480_362", with the underscore, to match the case for number 153.
      idByTag.put("layout/view_home_history_w408h480_362_0", ResourceIds2.resIdLowerN5);
      idByTag.put("layout/view_immerse_layout_simple_0", ResourceIds2.resIdLowerO5);
      idByTag.put("layout/view_knowledge_cover_header_info_with_infro_0", ResourceIds2.resIdLowerP5);
      idByTag.put("layout/view_knowledge_header_function_button_0", ResourceIds2.resIdLowerQ5);
      idByTag.put("layout/view_light_svip_panel_0", ResourceIds2.resIdLowerR5);
      idByTag.put("layout/view_line_title_buttons_0", ResourceIds2.resIdLowerS5);
      idByTag.put("layout/view_local_data_source_line_0", ResourceIds2.resIdLowerT5);
      idByTag.put("layout/view_local_logo_text_curve_h56_0", ResourceIds2.resIdLowerU5);
      idByTag.put("layout/view_logo_online_text_curve_h56_0", ResourceIds2.resIdLowerV5);
      idByTag.put("layout/view_logo_text_circle_w56h56_0", ResourceIds2.resIdLowerW5);
      idByTag.put("layout/view_logo_text_curve_h56_0", ResourceIds2.resIdLowerX5);
      idByTag.put("layout/view_logo_text_curve_w180h72_0", ResourceIds2.resIdLowerY5);
      idByTag.put("layout/view_logo_text_curve_w360h72_0", ResourceIds2.resIdLowerZ5);
      idByTag.put("layout/view_logo_text_outside_left_text_curve_w260h72_0", ResourceIds2.resIdUpperA5);
      idByTag.put("layout/view_logo_text_rect_w130h130_0", ResourceIds2.resIdUpperB5);
      idByTag.put("layout/view_logo_text_rect_w174h174_0", ResourceIds2.resIdUpperC5);
      idByTag.put("layout/view_logo_text_rect_w174h74_0", ResourceIds2.resIdUpperD5);
      idByTag.put("layout/view_logo_text_rect_w186h80_0", ResourceIds2.resIdUpperE5);
      idByTag.put("layout/view_logo_text_rect_w1920h36_0", ResourceIds2.resIdUpperF5);
      idByTag.put("layout/view_logo_text_rect_w240h180_0", ResourceIds2.resIdUpperG5);
      idByTag.put("layout/view_logo_text_rect_w260h136_0", ResourceIds2.resIdUpperH5);
      idByTag.put("layout/view_logo_text_rect_w408h80_0", ResourceIds2.resIdUpperI5);
      idByTag.put("layout/view_logo_text_rect_w526h180_0", ResourceIds2.resIdUpperJ5);
      idByTag.put("layout/view_logo_text_rect_w852h100_0", ResourceIds2.resIdUpperK5);
      idByTag.put("layout/view_logo_text_rect_w852h96_0", ResourceIds2.resIdUpperL5);
      idByTag.put("layout/view_loop_poster_0", ResourceIds2.resIdUpperM5);
      idByTag.put("layout/view_main_panel_card_0", ResourceIds2.resIdUpperN5);
      idByTag.put("layout/view_match_against_w1130h200_0", ResourceIds2.resIdUpperO5);
      idByTag.put("layout/view_match_against_w852h200_0", ResourceIds2.resIdUpperP5);
      idByTag.put("layout/view_match_not_against_w1130h200_0", ResourceIds2.resIdUpperQ5);
      idByTag.put("layout/view_match_not_against_w852h200_0", ResourceIds2.resIdUpperR5);
      idByTag.put("layout/view_match_score_list_draw_0", ResourceIds2.resIdUpperS5);
      idByTag.put("layout/view_menu_more_item_0", ResourceIds2.resIdUpperT5);
      idByTag.put("layout/view_menu_secondary_item_0", ResourceIds2.resIdUpperU5);
      idByTag.put("layout/view_movie_rank_main_player_0", ResourceIds2.resIdUpperV5);
      idByTag.put("layout/view_movie_rank_player_holder_0", ResourceIds2.resIdUpperW5);
      idByTag.put("layout/view_multi_column_vertical_scroll_0", ResourceIds2.resIdUpperX5);
      idByTag.put("layout/view_multi_frame_0", ResourceIds2.resIdUpperY5);
      idByTag.put("layout/view_multi_news_0", ResourceIds2.resIdUpperZ5);
      idByTag.put("layout/view_multi_rank_tab_0", ResourceIds2.resIdLowerA6);
      idByTag.put("layout/view_multi_section_pic_nav_0", ResourceIds2.resIdLowerB6);
      idByTag.put("layout/view_multi_section_search_rank_list_0", ResourceIds2.resIdLowerC6);
      idByTag.put("layout/view_multi_section_tab_menu_0", ResourceIds2.resIdLowerD6);
      idByTag.put("layout/view_multi_sections_collection_0", ResourceIds2.resIdLowerE6);
      idByTag.put("layout/view_multi_sections_scheduling_and_chase_0", ResourceIds2.resIdLowerF6);
      idByTag.put("layout/view_multi_tabs_list_index_channel_layout_0", ResourceIds2.resIdLowerG6);
      idByTag.put("layout/view_multi_tabs_list_index_layout_0", ResourceIds2.resIdLowerH6);
      idByTag.put("layout/view_mv_list_pic_0", ResourceIds2.resIdLowerI6);
      idByTag.put("layout/view_my_account_functions_0", ResourceIds2.resIdLowerJ6);
      idByTag.put("layout/view_my_account_functions_left_right_0", ResourceIds2.resIdLowerK6);
      idByTag.put("layout/view_my_account_info_0", ResourceIds2.resIdLowerL6);
      idByTag.put("layout/view_my_account_info_combine_left_right_0", ResourceIds2.resIdLowerM6);
      idByTag.put("layout/view_navigable_list_0", ResourceIds2.resIdLowerN6);
      idByTag.put("layout/view_nba_channel_h480_header_0", ResourceIds2.resIdLowerO6);
      idByTag.put("layout/view_nba_pay_panel_0", ResourceIds2.resIdLowerP6);
      idByTag.put("layout/view_nba_pay_panel_w376h452_0", ResourceIds2.resIdLowerQ6);
      idByTag.put("layout/view_new_loop_poster_w376h442_0", ResourceIds2.resIdLowerR6);
      idByTag.put("layout/view_news_player_0", ResourceIds2.resIdLowerS6);
      idByTag.put("layout/view_news_player_poster_0", ResourceIds2.resIdLowerT6);
      idByTag.put("layout/view_page_unit_list_0", ResourceIds2.resIdLowerV6);
      idByTag.put("layout/view_pay_package_line_0", ResourceIds2.resIdLowerW6);
      idByTag.put("layout/view_pay_player_card_line_0", ResourceIds2.resIdLowerX6);
      idByTag.put("layout/view_pay_player_card_line_w1600h530_0", ResourceIds2.resIdLowerY6);
      idByTag.put("layout/view_personal_account_vip_0", ResourceIds2.resIdLowerZ6);
      idByTag.put("layout/view_poster_feeds_player_w784h396_container_0", ResourceIds2.resIdUpperA6);
      idByTag.put("layout/view_poster_slider_0", ResourceIds2.resIdUpperB6);
      idByTag.put("layout/view_profile_info_group_0", ResourceIds2.resIdUpperC6);
      idByTag.put("layout/view_rank_list_0", ResourceIds2.resIdUpperD6);
      idByTag.put("layout/view_recommend_card_0", ResourceIds2.resIdUpperE6);
      idByTag.put("layout/view_rect_image_w350h556_0", ResourceIds2.resIdUpperF6);
      idByTag.put("layout/view_reserve_pic_left_text_right_0", ResourceIds2.resIdUpperG6);
      idByTag.put("layout/view_reserve_player_card_line_0", ResourceIds2.resIdUpperH6);
      idByTag.put("layout/view_scroll_unit_list_0", ResourceIds2.resIdUpperI6);
      idByTag.put("layout/view_search_embed_poster_w556h364_person_layout_0", ResourceIds2.resIdUpperJ6);
      idByTag.put("layout/view_search_history_0", ResourceIds2.resIdUpperK6);
      idByTag.put("layout/view_search_history_left_nav_0", ResourceIds2.resIdUpperL6);
      idByTag.put("layout/view_search_keyboard_0", ResourceIds2.resIdUpperM6);
      idByTag.put("layout/view_search_mix_list_title_0", ResourceIds2.resIdUpperN6);
      idByTag.put("layout/view_search_more_0", ResourceIds2.resIdUpperO6);
      idByTag.put("layout/view_search_play_poster_reverse_button_0", ResourceIds2.resIdUpperP6);
      idByTag.put("layout/view_search_rank_title_0", ResourceIds2.resIdUpperQ6);
      idByTag.put("layout/view_search_single_line_poster_player_0", ResourceIds2.resIdUpperR6);
      idByTag.put("layout/view_search_suggestion_0", ResourceIds2.resIdUpperS6);
      idByTag.put("layout/view_short_video_immerse_layout_0", ResourceIds2.resIdUpperT6);
      idByTag.put("layout/view_single_line_player_model_0", ResourceIds2.resIdUpperU6);
      idByTag.put("layout/view_single_player_holder_0", ResourceIds2.resIdUpperV6);
      idByTag.put("layout/view_star_detail_header_0", ResourceIds2.resIdUpperW6);
      idByTag.put("layout/view_star_detail_profile_0", ResourceIds2.resIdUpperX6);
      idByTag.put("layout/view_star_detail_tips_0", ResourceIds2.resIdUpperY6);
      idByTag.put("layout/view_sub_panel_card_0", ResourceIds2.resIdUpperZ6);
      idByTag.put("layout/view_svip_greetings_0", ResourceIds2.resIdLowerA7);
      idByTag.put("layout/view_svip_login_panel_0", ResourceIds2.resIdLowerB7);
      idByTag.put("layout/view_svip_not_login_panel_0", ResourceIds2.resIdLowerC7);
      idByTag.put("layout/view_svip_panel_w376_h452_0", ResourceIds2.resIdLowerD7);
      idByTag.put("layout/view_svip_panel_w784_h396_0", ResourceIds2.resIdLowerE7);
      idByTag.put("layout/view_title_double_line_0", ResourceIds2.resIdLowerF7);
      idByTag.put("layout/view_user_ticket_line_0", ResourceIds2.resIdLowerG7);
      idByTag.put("layout/view_viptab_poster_draw_0", ResourceIds2.resIdLowerH7);
      idByTag.put("layout/view_young_mv_player_item_0", ResourceIds2.resIdLowerJ7);
      idByTag.put("layout/vmtx_function_list_view_0", ResourceIds2.resIdLowerL7);
      idByTag.put("layout/vmtx_multi_playlist_menu_view_0", ResourceIds2.resIdLowerM7);
      // As in INTERNAL_LAYOUT_ID_LOOKUP, the last five tags map to named ResourceIds2 fields.
      idByTag.put("layout/layout_simple_line_0", ResourceIds2.layoutSimpleLine);
      idByTag.put("layout/single_text_layout_0", ResourceIds2.singleTextLayout);
      idByTag.put("layout/scroll_grid_0", ResourceIds2.scrollGrid);
      idByTag.put("layout/vmtx_scroll_layout_0", ResourceIds2.vmtxScrollLayout);
      // The last tag maps to clippingHorizontalGrid, which leads to number 258 and the final case
      // of buildSixthBatch.
      idByTag.put("layout/clipping_horizontal_grid_0", ResourceIds2.clippingHorizontalGrid);
    }
  }
}
