/*
 * Maps an integer poster view type to four things: the view-model class that renders it, a
 * three-int size, a shared base type and a support code. Four static switches keyed on the same
 * numbers do the work, and getPosterSize only delegates to fillPosterSize. No state passes between
 * calls, so they can be made in any order. The switches are kept separately and cover different
 * sets of types: type 32 has a class but an all-zero size, while type 2 has a size but a null
 * class. Sizes need the raw type, because normalizing first merges types whose sizes differ.
 */
package app.viewconvert;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.viewmodels.ChildHistoryMaskPosterViewModel;
import com.tencent.qqlivetv.arch.viewmodels.HomeChildHistoryMaskPosterViewModel;
import com.tencent.qqlivetv.arch.viewmodels.PosterFollowViewModel;
import com.tencent.qqlivetv.arch.viewmodels.PosterW220H72ViewModel;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

import java.util.Arrays;

import app.feeds.PayPlayerCardScaledViewModel;
import app.solrania.HalfScreenChasePosterFragment;
import detail.chase.HalfScreenChaseInfoNoCidViewModel;
import poster2.PosterBannerW828H80ViewModel;
import poster3.CPNBAHeaderPresenter;
import poster3.CPPosterCalleLorViewModel;
import poster3.CPPosterHighLightTextBellowPicPresenter;
import poster3.CPPosterTextOnPicV2ViewModel;
import poster3.CPPosterW1004H496Presenter;
import poster3.CountdownPosterViewModel;
import poster3.FilmListPosterTextOnPicPresenter;
import poster3.HistoryCardViewModel;
import poster3.PicLeftTextRightViewModel;
import poster3.PosterCalleLorViewModel;
import poster3.PosterCircleViewModel;
import poster3.PosterHighLightTextViewModel;
import poster3.PosterOverlayViewModel;
import poster3.PosterPicOnLeftViewModel2;
import poster3.PosterPicOnLeftW768H180Presenter;
import poster3.PosterPicOnLeftW828H155Presenter;
import poster3.PosterPicOnlyViewModel;
import poster3.PosterProgressTypedTagsViewModel;
import poster3.PosterTextBellowPicTypedTagModel;
import poster3.PosterTextBellowPicViewModel;
import poster3.PosterTextBellowPicViewModel2;
import poster3.PosterTextOnPicPresenter;
import poster3.PosterTypedTagsViewModel;
import poster3.PosterW216H302ViewModel;
import poster3.PosterW240H230Presenter;
import poster3.PosterW240H408Presenter;
import poster3.PosterW240H416WithPlatformLogoPresenter;
import poster3.PosterW260H186Model;
import poster3.PosterW260H230Model;
import poster3.PosterW260PH364TH72WithMaskModel;
import poster3.PosterW320H180ViewModel;
import poster3.PosterW340H140ViewModel;
import poster3.PosterW376H210ViewModel;
import poster3.PosterW376H626ViewModel;
import poster3.PosterW392H56ViewModel;
import poster3.PosterW408H278Presenter;
import poster3.ScalePicViewModel;
import poster3.SchedulingSeeMorePosterViewModel;
import poster3.SvipPointPosterViewModel;
import poster3.TextBellowPicViewModel;
import poster3.TextOnPicW852H160Presenter;
import poster3.TextW335H200Presenter;
import poster3.VipPosterPicLeftTextRightViewModel;

/**
 * Holds no fields and every method is static. Each result depends only on the arguments; the only
 * other effects are that fillPosterSize writes into the array it is given and getViewModelClass
 * writes log lines.
 */
public class PosterViewTypeConvert {
    /**
     * Resolves a view type to the class that displays it by a single switch lookup. A type yields
     * a non-null class only when its case returns one. A type whose case only logs and a type with
     * no case at all both end at the final return null, so callers must handle null and can tell
     * the two apart only through the log output. Many types return the same class; for example 1,
     * 6, 7, 11 and 17 all give PosterTextOnPicPresenter.
     */
    public static Class<? extends TvViewModel<?>> getViewModelClass(int viewType) {
        switch (viewType) {
            // Types that share a class are mostly written as separate labels, each with its own
            // return rather than stacked. Adding a type means adding one more label and return,
            // with no effect on its neighbours.
            case 1:
                return PosterTextOnPicPresenter.class;
            // An unsupported type logs the name of the class it would have needed, under the tag
            // PosterViewTypeConvert, and breaks out of the switch so the method returns null. The
            // braces only scope the block.
            case 2: {
                TVCommonLog.w("PosterViewTypeConvert", "not support CPPosterTextCenterOnPicViewModel");
                break;
            }
            // Stacked labels fall through to one return, so 3 and 4 both give
            // CPPosterCalleLorViewModel. In fillPosterSize they are listed as separate cases with
            // equal values.
            case 3:
            case 4:
                return CPPosterCalleLorViewModel.class;
            case 5:
                return ScalePicViewModel.class;
            case 6:
            case 7:
                return PosterTextOnPicPresenter.class;
            case 8:
                return PosterTextBellowPicViewModel.class;
            // 9 and 10 share PosterTextBellowPicViewModel here, but fillPosterSize gives them
            // different sizes: {260, 460, 364} for 9 and {260, 412, 364} for 10.
            case 9:
            case 10:
                return PosterTextBellowPicViewModel.class;
            case 11:
                return PosterTextOnPicPresenter.class;
            case 12:
                return PosterTextBellowPicViewModel.class;
            case 13:
                return PosterTextBellowPicViewModel.class;
            case 14:
                return PosterTextBellowPicViewModel.class;
            case 17:
                return PosterTextOnPicPresenter.class;
            case 18:
                return PosterTextOnPicPresenter.class;
            case 20:
                return ScalePicViewModel.class;
            case 21:
                return PosterTextOnPicPresenter.class;
            case 22:
                return PosterTextOnPicPresenter.class;
            case 23:
                return PosterTextBellowPicViewModel.class;
            case 24:
                return PosterTextOnPicPresenter.class;
            case 25:
                return CPPosterCalleLorViewModel.class;
            case 26:
                return PosterTextOnPicPresenter.class;
            case 28:
                return PosterTextOnPicPresenter.class;
            case 29: {
                TVCommonLog.w("PosterViewTypeConvert", "not support SongListPosterViewModel");
                break;
            }
            // Unlike the other unsupported types, 30 is logged through TVCommonLog.e instead of
            // TVCommonLog.w; the result is still null.
            case 30: {
                TVCommonLog.e("PosterViewTypeConvert", "not support PosterTopNewsViewModel.class");
                break;
            }
            // The numbers in some class names agree with fillPosterSize: type 31 returns
            // PosterW340H140ViewModel and fills {340, 140, 0}. Type 54 returns the same class but
            // fills {260, 96, 0}, so a class does not fix one size.
            case 31:
                return PosterW340H140ViewModel.class;
            case 32:
                return PosterW408H278Presenter.class;
            case 33:
                return PosterOverlayViewModel.class;
            case 34:
                return PosterTextOnPicPresenter.class;
            case 35:
                return PosterTextOnPicPresenter.class;
            case 39:
                return PosterTextOnPicPresenter.class;
            case 40:
                return PosterTextOnPicPresenter.class;
            case 41:
                return PosterTextOnPicPresenter.class;
            case 42:
                return PosterTextOnPicPresenter.class;
            case 43:
                return PosterTextBellowPicViewModel.class;
            case 44:
                return PosterTextOnPicPresenter.class;
            case 45:
                return PicLeftTextRightViewModel.class;
            case 46:
                return VipPosterPicLeftTextRightViewModel.class;
            // 47 resolves to null here, while fillPosterSize still gives it {297, 72, 0} and
            // checkSupport returns 0 for it. Each of the four switches has to be read on its own
            // for a given type.
            case 47: {
                TVCommonLog.w("PosterViewTypeConvert", "not support CPVipH424HeaderTextCenterViewModel");
                break;
            }
            case 48:
                return PosterTextOnPicPresenter.class;
            case 49:
                return CPNBAHeaderPresenter.class;
            case 50:
                return PosterW260H230Model.class;
            case 51:
                return PosterTextOnPicPresenter.class;
            case 52:
                return PosterTextOnPicPresenter.class;
            case 53: {
                TVCommonLog.w("PosterViewTypeConvert", "not support CPChaseCardW438H192ViewModel");
                break;
            }
            case 54:
                return PosterW340H140ViewModel.class;
            case 55:
                return TextW335H200Presenter.class;
            case 56: {
                TVCommonLog.w("PosterViewTypeConvert", "not support CPPosterShortVideoListW628H156ViewModel");
                break;
            }
            case 57:
                return HistoryCardViewModel.class;
            // 58 and 92 share one warning and both return null. fillPosterSize gives 58 {260, 146,
            // 146} and 92 {240, 134, 134}.
            case 58:
            case 92: {
                TVCommonLog.w("PosterViewTypeConvert", "not support CPPosterW260H146ViewModel");
                break;
            }
            case 59:
                return CPPosterW1004H496Presenter.class;
            case 60:
                return PosterTextBellowPicTypedTagModel.class;
            case 61:
                return CPPosterHighLightTextBellowPicPresenter.class;
            case 62:
                return PosterTextOnPicPresenter.class;
            case 63:
                return PosterTextBellowPicViewModel.class;
            case 64:
                return PosterTextOnPicPresenter.class;
            case 65:
                return PosterW220H72ViewModel.class;
            case 66:
                return TextOnPicW852H160Presenter.class;
            case 67:
                return FilmListPosterTextOnPicPresenter.class;
            case 68:
                return PayPlayerCardScaledViewModel.class;
            case 69:
                return CountdownPosterViewModel.class;
            // The labels 71 and 70 appear out of numeric order. A switch matches by value, so
            // label order has no effect on the result.
            case 71:
                return PosterTextOnPicPresenter.class;
            case 70:
                return PosterPicOnLeftW828H155Presenter.class;
            case 72:
                return CPPosterTextOnPicV2ViewModel.class;
            case 73: {
                TVCommonLog.w("PosterViewTypeConvert", "not support PosterWithOverheadPicViewModel");
                break;
            }
            // 74 and 75 log the same message, and normalizeViewType maps 75 onto 74 as well.
            case 74:
            case 75: {
                TVCommonLog.w("PosterViewTypeConvert", "not support PosterTopLeftPicTitleViewModel");
                break;
            }
            case 77: {
                TVCommonLog.w("PosterViewTypeConvert", "not support PosterW556H364ViewModel");
                break;
            }
            case 78: {
                TVCommonLog.w("PosterViewTypeConvert", "not support PosterW852H364TwoLineTextViewModel");
                break;
            }
            case 79: {
                TVCommonLog.w("PosterViewTypeConvert", "not support PosterW1740H630ThreeLineTextViewModel");
                break;
            }
            case 80:
                return PosterTextOnPicPresenter.class;
            // 81 and 132 share one warning and a null result. Their sizes in fillPosterSize
            // differ: {160, 312, 224} against {148, 288, 206}.
            case 81:
            case 132: {
                TVCommonLog.w("PosterViewTypeConvert", "not support PosterRankTextBellowPicViewModel");
                break;
            }
            case 82:
                return PosterPicOnLeftW768H180Presenter.class;
            case 83: {
                TVCommonLog.w("PosterViewTypeConvert", "not support PosterW160H312ViewModel");
                break;
            }
            case 84:
                return PosterTextOnPicPresenter.class;
            case 85:
                return PosterTextOnPicPresenter.class;
            case 86:
                return PosterTextOnPicPresenter.class;
            case 87:
                return PosterTextOnPicPresenter.class;
            case 88:
                return PosterTextBellowPicViewModel.class;
            case 89:
                return PosterW216H302ViewModel.class;
            case 90:
                return PosterTextBellowPicViewModel.class;
            case 91: {
                TVCommonLog.w("PosterViewTypeConvert", "not support FamilyHeaderW784H330PosterViewModel");
                break;
            }
            case 93:
                return PosterTypedTagsViewModel.class;
            case 94:
                return PosterHighLightTextViewModel.class;
            case 95:
                return PosterW240H230Presenter.class;
            case 97:
                return PosterTextOnPicPresenter.class;
            case 98:
                return PosterTextOnPicPresenter.class;
            case 99:
                return PosterTextBellowPicViewModel.class;
            case 100:
                return PosterTextOnPicPresenter.class;
            case 101:
                return PosterFollowViewModel.class;
            case 103:
                return TextBellowPicViewModel.class;
            case 104:
                return PosterTextOnPicPresenter.class;
            case 105: {
                TVCommonLog.w("PosterViewTypeConvert", "not support PosterW852H364ChannelBaseInfoViewModel");
                break;
            }
            // The labels jump from 105 to 110, so types 106 to 109 reach the default and return
            // null without any log line.
            case 110:
                return PosterW260H186Model.class;
            case 111:
                return HalfScreenChasePosterFragment.class;
            case 112:
                return HalfScreenChaseInfoNoCidViewModel.class;
            case 113: {
                TVCommonLog.w("PosterViewTypeConvert", "not support PosterW408PH230TH116TypedTagsViewModel");
                break;
            }
            case 114:
                return PosterBannerW828H80ViewModel.class;
            case 115: {
                TVCommonLog.w("PosterViewTypeConvert", "not support PosterW260H468RecommendReasonViewModel");
                break;
            }
            case 116: {
                TVCommonLog.w("PosterViewTypeConvert", "not support PosterW260H436ViewModel");
                break;
            }
            case 117:
                return HomeChildHistoryMaskPosterViewModel.class;
            // The labels skip 118 to 120 as well, so those types also fall to the silent default.
            case 121:
                return SchedulingSeeMorePosterViewModel.class;
            case 122: {
                TVCommonLog.w("PosterViewTypeConvert", "not support FamilyHeaderW852H364PosterViewModel");
                break;
            }
            case 123:
                return PosterTextOnPicPresenter.class;
            case 124:
                return PosterCircleViewModel.class;
            case 125: {
                TVCommonLog.w("PosterViewTypeConvert", "not support PosterW260H428ViewModel");
                break;
            }
            case 126:
                return PosterTextBellowPicViewModel.class;
            case 127:
                return PosterTextOnPicPresenter.class;
            case 128:
                return PosterTextOnPicPresenter.class;
            case 129:
                return PosterTextBellowPicViewModel.class;
            case 130:
                return PosterTextOnPicPresenter.class;
            case 131:
                return PosterTextOnPicPresenter.class;
            case 135:
                return PosterPicOnLeftViewModel2.class;
            case 136:
                return PosterW376H626ViewModel.class;
            case 137:
                return PosterTextOnPicPresenter.class;
            case 138:
                return PosterTextBellowPicViewModel.class;
            case 139:
                return PosterTextOnPicPresenter.class;
            // 140 and 155 share PosterTextBellowPicViewModel2 but fill different sizes: {376, 298,
            // 210} for 140 and {332, 270, 187} for 155.
            case 140:
            case 155:
                return PosterTextBellowPicViewModel2.class;
            case 141:
                return PosterW240H416WithPlatformLogoPresenter.class;
            case 142:
                return PosterTextOnPicPresenter.class;
            case 143:
                return PosterTextBellowPicViewModel.class;
            case 144:
                return SvipPointPosterViewModel.class;
            case 145:
                return PosterTextBellowPicViewModel.class;
            case 146:
                return PosterTextBellowPicViewModel.class;
            case 147:
                return PosterTextOnPicPresenter.class;
            case 148:
                return PosterTextOnPicPresenter.class;
            // 149 and 150 both give PosterPicOnlyViewModel; their sizes are {740, 256, 256} and
            // {362, 178, 178}.
            case 149:
            case 150:
                return PosterPicOnlyViewModel.class;
            case 151:
                return PosterTextOnPicPresenter.class;
            case 152:
                return PosterW240H408Presenter.class;
            case 157:
                return PosterTextOnPicPresenter.class;
            case 158:
                return ChildHistoryMaskPosterViewModel.class;
            case 159: {
                TVCommonLog.w("PosterViewTypeConvert", "not support PosterW376H210PlayerCardViewModel");
                break;
            }
            case 160:
                return PosterProgressTypedTagsViewModel.class;
            // Type 162 returns PosterW260PH364TH72WithMaskModel and fills {260, 436, 364}. The gap
            // between the second and third values, 436 - 364 = 72, matches the two heights in the
            // class name.
            case 162:
                return PosterW260PH364TH72WithMaskModel.class;
            case 164: {
                TVCommonLog.w("PosterViewTypeConvert", "not support PosterBookW132H232ViewModel");
                break;
            }
            case 165: {
                TVCommonLog.w("PosterViewTypeConvert", "not support PosterW144H232RankTextBellowPicViewModel");
                break;
            }
            case 166:
                return PosterCalleLorViewModel.class;
            case 167:
                return PosterW376H210ViewModel.class;
            case 168:
                return PosterW320H180ViewModel.class;
            case 201:
                return PosterW392H56ViewModel.class;
            // 203 and 204 resolve to null with a shared warning. checkSupport returns 1 for both,
            // and fillPosterSize gives each its own size.
            case 203:
            case 204: {
                TVCommonLog.w("PosterViewTypeConvert", "not support PosterWithHistoryProgressViewModel");
                break;
            }
            // Any type without a case ends here silently, without a log line. This covers 0,
            // negative numbers and gaps such as 15, 16 and 19.
            default:
                break;
        }
        // Shared exit for every path that did not return a class, covering logged unsupported
        // types and unlisted types alike.
        return null;
    }

    /**
     * Passes null to fillPosterSize, so every call allocates a new three-element array that the
     * caller owns. An unknown type comes back as {0, 0, 0}.
     */
    public static int[] getPosterSize(int type) {
        return fillPosterSize(type, null);
    }

    /**
     * Writes three ints for the given type into size and returns it, so callers can reuse one
     * buffer across calls. A passed array needs at least three elements, or the first write for a
     * listed type throws ArrayIndexOutOfBoundsException. For a listed type only indices 0 to 2
     * change, so any extra elements keep their old values. Callers that share one buffer see it
     * overwritten on each call.
     */
    public static int[] fillPosterSize(int type, int[] size) {
        // Null means the caller wants a fresh array; getPosterSize always takes this path.
        if (size == null) {
            size = new int[3];
        }
        // Each listed case sets all three slots, so nothing from an earlier call survives for a
        // listed type. In every listed case the third value ranges from 0 up to the second and
        // never above it. For type 8 the result is {408, 326, 230}, a difference of 96 between the
        // second and third values.
        switch (type) {
            // Types 1, 2 and 42 fill the same {556, 312, 312}, each in its own case.
            case 1:
                size[0] = 556;
                size[1] = 312;
                size[2] = 312;
                break;
            case 2:
                size[0] = 556;
                size[1] = 312;
                size[2] = 312;
                break;
            // 3 and 4 are separate cases with identical values, {556, 535, 312}.
            case 3:
                size[0] = 556;
                size[1] = 535;
                size[2] = 312;
                break;
            case 4:
                size[0] = 556;
                size[1] = 535;
                size[2] = 312;
                break;
            case 5:
                size[0] = 556;
                size[1] = 260;
                size[2] = 260;
                break;
            case 6:
                size[0] = 408;
                size[1] = 364;
                size[2] = 364;
                break;
            case 7:
                size[0] = 408;
                size[1] = 230;
                size[2] = 230;
                break;
            // Type 8 has the same values as 19, 99 and 101, which are stacked further down and all
            // fill {408, 326, 230}.
            case 8:
                size[0] = 408;
                size[1] = 326;
                size[2] = 230;
                break;
            case 10:
                size[0] = 260;
                size[1] = 412;
                size[2] = 364;
                break;
            case 11:
                size[0] = 854;
                size[1] = 480;
                size[2] = 480;
                break;
            case 12:
                size[0] = 332;
                size[1] = 283;
                size[2] = 187;
                break;
            case 13:
                size[0] = 460;
                size[1] = 308;
                size[2] = 260;
                break;
            case 14:
                size[0] = 408;
                size[1] = 318;
                size[2] = 230;
                break;
            case 17:
                size[0] = 400;
                size[1] = 60;
                size[2] = 60;
                break;
            case 18:
                size[0] = 1740;
                size[1] = 102;
                size[2] = 102;
                break;
            case 20:
                size[0] = 852;
                size[1] = 260;
                size[2] = 260;
                break;
            case 21:
                size[0] = 852;
                size[1] = 230;
                size[2] = 230;
                break;
            case 22:
                size[0] = 852;
                size[1] = 364;
                size[2] = 364;
                break;
            case 24:
                size[0] = 1740;
                size[1] = 160;
                size[2] = 160;
                break;
            case 25:
                size[0] = 408;
                size[1] = 436;
                size[2] = 230;
                break;
            case 26:
                size[0] = 260;
                size[1] = 164;
                size[2] = 164;
                break;
            case 28:
                size[0] = 225;
                size[1] = 315;
                size[2] = 315;
                break;
            // A third value of 0 appears only for types 31, 44, 46, 47, 50, 54, 95 and 201. The
            // first two values are still set for them.
            case 31:
                size[0] = 340;
                size[1] = 140;
                size[2] = 0;
                break;
            case 34:
                size[0] = 852;
                size[1] = 187;
                size[2] = 187;
                break;
            case 35:
                size[0] = 408;
                size[1] = 408;
                size[2] = 408;
                break;
            case 39:
                size[0] = 1740;
                size[1] = 120;
                size[2] = 120;
                break;
            case 41:
                size[0] = 408;
                size[1] = 230;
                size[2] = 230;
                break;
            case 42:
                size[0] = 556;
                size[1] = 312;
                size[2] = 312;
                break;
            case 43:
                size[0] = 225;
                size[1] = 363;
                size[2] = 315;
                break;
            // Stacked labels share one assignment, so 19, 99 and 101 all fill {408, 326, 230}.
            case 19:
            case 99:
            case 101:
                size[0] = 408;
                size[1] = 326;
                size[2] = 230;
                break;
            // 9 sits out of numeric order here. It fills {260, 460, 364}, with a larger second
            // value than the {260, 412, 364} of type 10.
            case 9:
                size[0] = 260;
                size[1] = 460;
                size[2] = 364;
                break;
            case 23:
                size[0] = 332;
                size[1] = 283;
                size[2] = 187;
                break;
            case 40:
                size[0] = 852;
                size[1] = 364;
                size[2] = 364;
                break;
            case 44:
                size[0] = 260;
                size[1] = 120;
                size[2] = 0;
                break;
            case 45:
                size[0] = 408;
                size[1] = 230;
                size[2] = 230;
                break;
            case 46:
                size[0] = 408;
                size[1] = 120;
                size[2] = 0;
                break;
            case 47:
                size[0] = 297;
                size[1] = 72;
                size[2] = 0;
                break;
            case 48:
                size[0] = 1296;
                size[1] = 364;
                size[2] = 364;
                break;
            case 50:
                size[0] = 260;
                size[1] = 230;
                size[2] = 0;
                break;
            case 51:
                size[0] = 854;
                size[1] = 480;
                size[2] = 480;
                break;
            case 52:
                size[0] = 1740;
                size[1] = 364;
                size[2] = 364;
                break;
            case 53:
                size[0] = 438;
                size[1] = 192;
                size[2] = 192;
                break;
            case 54:
                size[0] = 260;
                size[1] = 96;
                size[2] = 0;
                break;
            case 55:
                size[0] = 334;
                size[1] = 101;
                size[2] = 101;
                break;
            case 56:
                size[0] = 628;
                size[1] = 156;
                size[2] = 108;
                break;
            case 57:
                size[0] = 556;
                size[1] = 146;
                size[2] = 146;
                break;
            // 58 and 92 are separate cases here with different values, {260, 146, 146} and {240,
            // 134, 134}, while getViewModelClass handles them under one label pair.
            case 58:
                size[0] = 260;
                size[1] = 146;
                size[2] = 146;
                break;
            case 92:
                size[0] = 240;
                size[1] = 134;
                size[2] = 134;
                break;
            case 59:
                size[0] = 1004;
                size[1] = 496;
                size[2] = 496;
                break;
            case 60:
                size[0] = 260;
                size[1] = 492;
                size[2] = 364;
                break;
            case 61:
                size[0] = 408;
                size[1] = 396;
                size[2] = 260;
                break;
            case 62:
                size[0] = 1740;
                size[1] = 400;
                size[2] = 400;
                break;
            case 72:
                size[0] = 408;
                size[1] = 230;
                size[2] = 230;
                break;
            case 63:
                size[0] = 236;
                size[1] = 426;
                size[2] = 330;
                break;
            case 64:
                size[0] = 1200;
                size[1] = 640;
                size[2] = 640;
                break;
            case 65:
                size[0] = 220;
                size[1] = 72;
                size[2] = 72;
                break;
            case 66:
                size[0] = 852;
                size[1] = 160;
                size[2] = 160;
                break;
            case 67:
                size[0] = 320;
                size[1] = 180;
                size[2] = 180;
                break;
            case 68:
                size[0] = 1740;
                size[1] = 240;
                size[2] = 240;
                break;
            case 69:
                size[0] = 852;
                size[1] = 76;
                size[2] = 76;
                break;
            case 70:
                size[0] = 828;
                size[1] = 155;
                size[2] = 155;
                break;
            case 71:
                size[0] = 194;
                size[1] = 160;
                size[2] = 160;
                break;
            case 73:
                size[0] = 852;
                size[1] = 478;
                size[2] = 386;
                break;
            case 74:
                size[0] = 408;
                size[1] = 386;
                size[2] = 386;
                break;
            case 75:
                size[0] = 408;
                size[1] = 200;
                size[2] = 200;
                break;
            case 77:
                size[0] = 556;
                size[1] = 364;
                size[2] = 364;
                break;
            case 78:
                size[0] = 852;
                size[1] = 364;
                size[2] = 364;
                break;
            case 79:
                size[0] = 1740;
                size[1] = 630;
                size[2] = 630;
                break;
            case 80:
                size[0] = 408;
                size[1] = 290;
                size[2] = 290;
                break;
            case 81:
                size[0] = 160;
                size[1] = 312;
                size[2] = 224;
                break;
            case 82:
                size[0] = 768;
                size[1] = 180;
                size[2] = 180;
                break;
            case 83:
                size[0] = 160;
                size[1] = 312;
                size[2] = 312;
                break;
            case 84:
                size[0] = 784;
                size[1] = 330;
                size[2] = 330;
                break;
            case 85:
                size[0] = 784;
                size[1] = 452;
                size[2] = 452;
                break;
            case 86:
                size[0] = 240;
                size[1] = 134;
                size[2] = 134;
                break;
            case 87:
                size[0] = 512;
                size[1] = 288;
                size[2] = 288;
                break;
            case 88:
                size[0] = 240;
                size[1] = 424;
                size[2] = 336;
                break;
            case 89:
                size[0] = 216;
                size[1] = 302;
                size[2] = 302;
                break;
            // 90 and 146 are stacked. 140 and 145 are written as their own cases further down with
            // the same {376, 298, 210}.
            case 90:
            case 146:
                size[0] = 376;
                size[1] = 298;
                size[2] = 210;
                break;
            case 91:
                size[0] = 784;
                size[1] = 330;
                size[2] = 330;
                break;
            // 93 and 160 share {376, 250, 210}. getViewModelClass returns different classes for
            // them, PosterTypedTagsViewModel and PosterProgressTypedTagsViewModel.
            case 93:
            case 160:
                size[0] = 376;
                size[1] = 250;
                size[2] = 210;
                break;
            case 94:
                size[0] = 376;
                size[1] = 364;
                size[2] = 236;
                break;
            case 95:
                size[0] = 240;
                size[1] = 230;
                size[2] = 0;
                break;
            case 97:
                size[0] = 852;
                size[1] = 230;
                size[2] = 230;
                break;
            case 98:
                size[0] = 556;
                size[1] = 314;
                size[2] = 314;
                break;
            case 100:
                size[0] = 854;
                size[1] = 480;
                size[2] = 480;
                break;
            case 103:
                size[0] = 332;
                size[1] = 274;
                size[2] = 187;
                break;
            case 104:
                size[0] = 852;
                size[1] = 364;
                size[2] = 364;
                break;
            case 105:
                size[0] = 852;
                size[1] = 364;
                size[2] = 364;
                break;
            case 110:
                size[0] = 260;
                size[1] = 186;
                size[2] = 146;
                break;
            case 111:
                size[0] = 828;
                size[1] = 146;
                size[2] = 146;
                break;
            case 112:
                size[0] = 828;
                size[1] = 370;
                size[2] = 370;
                break;
            // 113 and 117 share {408, 274, 230}. getViewModelClass returns null for 113 and
            // HomeChildHistoryMaskPosterViewModel for 117.
            case 113:
            case 117:
                size[0] = 408;
                size[1] = 274;
                size[2] = 230;
                break;
            case 114:
                size[0] = 828;
                size[1] = 80;
                size[2] = 80;
                break;
            case 115:
                size[0] = 260;
                size[1] = 468;
                size[2] = 364;
                break;
            case 116:
                size[0] = 260;
                size[1] = 436;
                size[2] = 364;
                break;
            case 121:
                size[0] = 260;
                size[1] = 376;
                size[2] = 376;
                break;
            case 122:
                size[0] = 852;
                size[1] = 364;
                size[2] = 364;
                break;
            case 123:
                size[0] = 168;
                size[1] = 312;
                size[2] = 312;
                break;
            case 124:
                size[0] = 172;
                size[1] = 272;
                size[2] = 236;
                break;
            case 125:
                size[0] = 260;
                size[1] = 434;
                size[2] = 364;
                break;
            case 129:
                size[0] = 240;
                size[1] = 348;
                size[2] = 348;
                break;
            case 127:
                size[0] = 1600;
                size[1] = 134;
                size[2] = 134;
                break;
            case 128:
                size[0] = 376;
                size[1] = 210;
                size[2] = 210;
                break;
            case 126:
                size[0] = 312;
                size[1] = 493;
                size[2] = 437;
                break;
            case 130:
                size[0] = 148;
                size[1] = 288;
                size[2] = 288;
                break;
            case 131:
                size[0] = 786;
                size[1] = 442;
                size[2] = 442;
                break;
            case 132:
                size[0] = 148;
                size[1] = 288;
                size[2] = 206;
                break;
            case 135:
                size[0] = 672;
                size[1] = 155;
                size[2] = 155;
                break;
            case 136:
                size[0] = 376;
                size[1] = 626;
                size[2] = 526;
                break;
            case 137:
                size[0] = 784;
                size[1] = 80;
                size[2] = 80;
                break;
            case 138:
                size[0] = 240;
                size[1] = 416;
                size[2] = 336;
                break;
            case 139:
                size[0] = 1600;
                size[1] = 94;
                size[2] = 94;
                break;
            case 140:
                size[0] = 376;
                size[1] = 298;
                size[2] = 210;
                break;
            case 155:
                size[0] = 332;
                size[1] = 270;
                size[2] = 187;
                break;
            case 143:
                size[0] = 216;
                size[1] = 366;
                size[2] = 302;
                break;
            case 141:
                size[0] = 240;
                size[1] = 416;
                size[2] = 336;
                break;
            case 147:
                size[0] = 784;
                size[1] = 210;
                size[2] = 210;
                break;
            case 148:
                size[0] = 376;
                size[1] = 250;
                size[2] = 250;
                break;
            case 149:
                size[0] = 740;
                size[1] = 256;
                size[2] = 256;
                break;
            case 150:
                size[0] = 362;
                size[1] = 178;
                size[2] = 178;
                break;
            case 151:
                size[0] = 784;
                size[1] = 396;
                size[2] = 396;
                break;
            case 152:
                size[0] = 240;
                size[1] = 408;
                size[2] = 336;
                break;
            case 142:
                size[0] = 720;
                size[1] = 448;
                size[2] = 448;
                break;
            case 157:
                size[0] = 240;
                size[1] = 150;
                size[2] = 150;
                break;
            // 159 and 158 fill the same {376, 210, 210}, as do 128 and 167 in their own cases.
            case 159:
                size[0] = 376;
                size[1] = 210;
                size[2] = 210;
                break;
            case 158:
                size[0] = 376;
                size[1] = 210;
                size[2] = 210;
                break;
            case 145:
                size[0] = 376;
                size[1] = 298;
                size[2] = 210;
                break;
            case 144:
                size[0] = 236;
                size[1] = 336;
                size[2] = 236;
                break;
            // Type 162 fills {260, 436, 364}, the same values as type 116.
            case 162:
                size[0] = 260;
                size[1] = 436;
                size[2] = 364;
                break;
            case 164:
                size[0] = 132;
                size[1] = 232;
                size[2] = 176;
                break;
            case 165:
                size[0] = 144;
                size[1] = 232;
                size[2] = 192;
                break;
            case 166:
                size[0] = 784;
                size[1] = 330;
                size[2] = 330;
                break;
            case 167:
                size[0] = 376;
                size[1] = 210;
                size[2] = 210;
                break;
            case 168:
                size[0] = 320;
                size[1] = 180;
                size[2] = 180;
                break;
            // The labels jump from 168 to 201, so types 169 to 200 fall to the default and come
            // back all zeros.
            case 201:
                size[0] = 392;
                size[1] = 56;
                size[2] = 0;
                break;
            case 204:
                size[0] = 240;
                size[1] = 378;
                size[2] = 336;
                break;
            case 203:
                size[0] = 260;
                size[1] = 406;
                size[2] = 364;
                break;
            // Types without a case get all zeros. This includes 32, 33 and 49, which do have a
            // class in getViewModelClass.
            default:
                // Arrays.fill zeroes every element of the array, not just the first three. A
                // longer caller buffer therefore comes back fully cleared here, whereas listed
                // cases touch only indices 0 to 2.
                Arrays.fill(size, 0);
                break;
        }
        // Returns the same reference it filled, which is the caller's own array when one was
        // passed.
        return size;
    }

    // Collapses related view types onto a shared base type; unlisted types map to themselves.
    public static int normalizeViewType(int viewType) {
        // Results are 8, 7, 5, 74 or the type itself. Each type collapsed onto 8 that
        // getViewModelClass maps resolves to PosterTextBellowPicViewModel, and each type collapsed
        // onto 7 resolves to PosterTextOnPicPresenter. 20 and 5 both resolve to ScalePicViewModel.
        // In these groups the normalized value therefore picks the same class as the raw one.
        // Sizes are not shared, though: normalizing 11 gives 7, whose size {408, 230, 230} differs
        // from the {854, 480, 480} of type 11.
        switch (viewType) {
            // Example: normalizeViewType(146) returns 8. Yet 146 fills {376, 298, 210} while 8
            // fills {408, 326, 230}.
            case 8:
            case 9:
            case 10:
            case 12:
            case 13:
            case 14:
            case 90:
            case 126:
            case 129:
            case 138:
            case 145:
            case 146:
                return 8;

            // 20 maps to 5. Both return ScalePicViewModel, with sizes {852, 260, 260} and {556,
            // 260, 260}.
            case 20:
                return 5;
            // 75 maps to 74, and getViewModelClass returns null for both under one shared warning.
            case 75:
                return 74;
            // This second block also returns 8, so its types join the same group as the first
            // block. Of these, 19 has no case in getViewModelClass and resolves to null there.
            case 19:
            case 23:
            case 43:
            case 63:
            case 88:
                return 8;

            // Every type in this block resolves to PosterTextOnPicPresenter in getViewModelClass.
            // Some other types with that class, such as 44, 51 and 97, are not listed and keep
            // their own value.
            case 1:
            case 6:
            case 7:
            case 11:
            case 17:
            case 18:
            case 21:
            case 22:
            case 24:
            case 26:
            case 28:
            case 34:
            case 35:
            case 39:
            case 40:
            case 41:
            case 42:
            case 48:
            case 52:
            case 62:
            case 64:
            case 71:
            case 80:
            case 84:
            case 85:
            case 86:
            case 87:
            case 100:
            case 127:
            case 128:
            case 131:
            case 137:
            case 139:
            case 142:
            case 147:
            case 148:
            case 151:
            case 157: {
                return 7;
            }
        }
        // Reached for any type not listed, including unknown ones. normalizeViewType(59) returns
        // 59 and normalizeViewType(999) returns 999.
        return viewType;
    }

    // Returns 1 for supported types, 0 for the few listed exceptions and -1 for unknown types.
    public static int checkSupport(int viewType) {
        // The value comes from these labels alone, with no call to getViewModelClass or
        // fillPosterSize. A new type must be added here separately, or it gets -1.
        switch (viewType) {
            // A 1 here does not depend on the class lookup. Types 2, 29 and 30 return 1 here,
            // while getViewModelClass returns null for them.
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 17:
            case 18:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 28:
            case 29:
            case 30:
            case 34:
            case 35:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 48:
            case 52:
            case 54:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
            case 65:
            case 66:
            case 67:
            case 68:
            case 70:
            case 71:
            case 72:
            case 73:
            case 74:
            case 75:
            case 77:
            case 78:
            case 79:
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
            case 86:
            case 87:
            case 89:
            case 90:
            case 91:
            case 93:
            case 94:
            case 97:
            case 98:
            case 99:
            case 100:
            case 103:
            case 105:
            case 110:
            case 111:
            case 112:
            case 113:
            case 114:
            case 115:
            case 116:
            case 117:
            case 121:
            case 122:
            case 123:
            case 124:
            case 125:
            case 126:
            case 127:
            case 128:
            case 130:
            case 131:
            case 132:
            case 135:
            case 136:
            case 137:
            case 139:
            case 140:
            case 141:
            case 142:
            case 143:
            case 144:
            case 145:
            case 146:
            case 147:
            case 148:
            case 149:
            case 150:
            case 151:
            case 152:
            case 155:
            case 157:
            case 158:
            case 159:
            case 160:
            case 162:
            case 164:
            case 165:
            case 166:
            case 168:
            case 203:
            case 204:
                return 1;
            // These nine types share the middle result 0. Most of them, such as 31, 45 and 101, do
            // resolve to a class in getViewModelClass.
            case 31:
            case 32:
            case 33:
            case 45:
            case 46:
            case 47:
            case 69:
            case 101:
            case 201:
                // Break, not return, sends these labels on to the return 0 after the switch.
                break;
            // Every type without a label returns -1, for example 9, 15 or 999.
            default:
                return -1;
        }
        // Only the nine break labels reach this line; every other path returns inside the switch.
        return 0;
    }
}
