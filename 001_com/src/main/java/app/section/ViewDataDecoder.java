/*
 * Turns serialized payloads into typed JCE structs and stores them on the mData field of a View or
 * a StepInfo. Two static SparseArray tables are filled once in the static initializer and map an
 * integer type code to a decoder lambda. dispatchView and dispatchStep look up the code and pass
 * the holder, the code and the raw bytes to that lambda. Most handlers go through decodeView or
 * decodeStep, which parse with parseStruct and store whatever it returns. A few handlers build a
 * default struct instead, either ignoring the bytes or falling back when parsing yields null. A
 * code missing from a table leaves the holder untouched.
 */
package app.section;

import android.util.SparseArray;

import com.lanvenex.video.data.jce.tvVideoComm.CartoonStarViewInfo;
import com.lanvenex.video.data.jce.tvVideoComm.EmptyViewInfo;
import com.lanvenex.video.data.jce.tvVideoComm.HorizontalTextPicViewInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ListMenuViewInfo;
import com.lanvenex.video.data.jce.tvVideoComm.LogoContainerViewInfo;
import com.lanvenex.video.data.jce.tvVideoComm.LoopPlayerViewInfo;
import com.lanvenex.video.data.jce.tvVideoComm.MatchAgainstViewInfo;
import com.lanvenex.video.data.jce.tvVideoComm.SearchRankViewInfo;
import com.lanvenex.video.data.jce.tvVideoComm.SearchResultCommonViewInfo;
import com.lanvenex.video.data.jce.tvVideoComm.SearchResultSingleVideoViewInfo;
import com.lanvenex.video.data.jce.tvVideoComm.TitleWithLocalPicViewInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.data.jce.tvVideoGuide.AnimationDisplay;
import com.lanvenex.video.data.jce.tvVideoGuide.FullScreenDisplay;
import com.lanvenex.video.data.jce.tvVideoGuide.PopUpAgeRangeDisplay;
import com.lanvenex.video.data.jce.tvVideoGuide.PopUpPosterDisplay;
import com.lanvenex.video.data.jce.tvVideoGuide.StepInfo;
import com.lanvenex.video.data.jce.tvVideoPayPage.DynamicStateViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.AdaptPicTitleViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.BigVViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.ButtonFilmPosterViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.CircleImageViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.CommHistoryViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverHeaderViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverKnowledgeIntroViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.EmbedPosterViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.FeedsCardViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.HPicViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.HeadPosterPlayerViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.ListIndexViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LiveDetailHeaderViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextMenuViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LoopPosterViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.MatchHeaderViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.MatchRecommendViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.MatchScoreViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PayPosterPlayerViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PicMenuViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PicNoFocusViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayerCardViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterAdViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterCardViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterPlayerViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterPlayerWithLeftTopTextViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.RotatePlayerViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SingleLinePlayerViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.StarDetailProfileViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TextMenuViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.Tips;
import com.lanvenex.video.data.jce.tvVideoSuper.TitleViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TitleWithBgViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.UpgradePlaceHolderViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoDataListViewInfo;
import com.qq.taf.jce.JceStruct;

import db.convertor.SafeJceCommonConvertor;

/**
 * All members are static, and the tables are read-only after class initialization, so callers use
 * the two dispatch methods without creating an instance.
 */
public class ViewDataDecoder
{
  /**
   * Maps a view type code to its handler. Several codes share one target struct: 1, 20 and 122 all
   * yield PosterViewInfo, 13 and 113 yield TitleViewInfo, 14 and 140 yield FeedsCardViewInfo, and
   * 143, 173 and 196 yield an EmptyViewInfo.
   */
  private static final SparseArray<ViewDecoder> viewDecoders = new SparseArray<>();
  /**
   * Kept separate from viewDecoders because step codes 1 to 4 overlap numerically with view codes
   * but select entirely different structs.
   */
  private static final SparseArray<StepDecoder> stepDecoders = new SparseArray<>();

  static {
    // A second put with a key already present silently replaces the earlier handler. Each code
    // registered here appears once, so adding a new code needs a check that it is not already
    // taken.
    viewDecoders.put(1, (view, viewType, data) -> decodeDefaultPoster(view, viewType, data));
    viewDecoders.put(2, (view, viewType, data) -> decodeHorizontalTextPic(view, viewType, data));
    viewDecoders.put(3, (view, viewType, data) -> decodeMatchAgainst(view, viewType, data));
    viewDecoders.put(4, (view, viewType, data) -> decodeLoopPlayer(view, viewType, data));

    viewDecoders.put(5, (view, viewType, data) -> decodeLogoContainer(view, viewType, data));
    viewDecoders.put(6, (view, viewType, data) -> decodeListMenu(view, viewType, data));
    viewDecoders.put(7, (view, viewType, data) -> decodeTitleWithLocalPic(view, viewType, data));
    viewDecoders.put(8, (view, viewType, data) -> decodeCircleImage(view, viewType, data));
    viewDecoders.put(9, (view, viewType, data) -> decodeSearchResultCommon(view, viewType, data));
    viewDecoders.put(10, (view, viewType, data) -> decodeSearchResultSingleVideo(view, viewType, data));
    viewDecoders.put(11, (view, viewType, data) -> decodeSearchRank(view, viewType, data));
    viewDecoders.put(12, (view, viewType, data) -> decodeCartoonStar(view, viewType, data));
    viewDecoders.put(13, (view, viewType, data) -> decodeTitle(view, viewType, data));
    viewDecoders.put(19, (view, viewType, data) -> decodeSingleLinePlayer(view, viewType, data));
    viewDecoders.put(20, (view, viewType, data) -> decodePoster(view, viewType, data));
    viewDecoders.put(21, (view, viewType, data) -> decodeRotatePlayer(view, viewType, data));
    viewDecoders.put(22, (view, viewType, data) -> decodeLoopPoster(view, viewType, data));
    // Code 113 decodes the same TitleViewInfo struct as code 13 through a separate handler. The
    // two codes can therefore diverge later without touching each other.
    viewDecoders.put(113, (view, viewType, data) -> decodeTitleAlt(view, viewType, data));
    viewDecoders.put(114, (view, viewType, data) -> decodeLogoText(view, viewType, data));
    viewDecoders.put(121, (view, viewType, data) -> decodeHPic(view, viewType, data));
    viewDecoders.put(122, (view, viewType, data) -> decodePosterSecond(view, viewType, data));
    viewDecoders.put(124, (view, viewType, data) -> decodeEmbedPoster(view, viewType, data));
    viewDecoders.put(125, (view, viewType, data) -> decodeBigV(view, viewType, data));
    viewDecoders.put(127, (view, viewType, data) -> decodeLiveDetailHeader(view, viewType, data));
    viewDecoders.put(128, (view, viewType, data) -> decodeVideoDataList(view, viewType, data));
    // Codes 103 and 102 both reach decodePicMenuView, which branches on the code itself. For this
    // to work, the lambda must forward viewType unchanged.
    viewDecoders.put(103, (view, viewType, data) -> decodePicMenu(view, viewType, data));
    viewDecoders.put(102, (view, viewType, data) -> decodePicMenuText(view, viewType, data));
    viewDecoders.put(130, (view, viewType, data) -> decodeStarDetailProfile(view, viewType, data));
    viewDecoders.put(132, (view, viewType, data) -> decodeKnowledgeIntro(view, viewType, data));
    viewDecoders.put(140, (view, viewType, data) -> decodeFeedsCard(view, viewType, data));
    // Code 14 reuses the handler registered for 140, so both codes produce a FeedsCardViewInfo
    // from the same bytes.
    viewDecoders.put(14, (view, viewType, data) -> decodeFeedsCard(view, viewType, data));
    viewDecoders.put(147, (view, viewType, data) -> decodeMatchHeader(view, viewType, data));
    viewDecoders.put(145, (view, viewType, data) -> decodeMatchRecommend(view, viewType, data));
    viewDecoders.put(146, (view, viewType, data) -> decodeMatchScore(view, viewType, data));
    viewDecoders.put(153, (view, viewType, data) -> decodePlayerCard(view, viewType, data));
    viewDecoders.put(156, (view, viewType, data) -> decodePosterPlayer(view, viewType, data));
    viewDecoders.put(126, (view, viewType, data) -> decodeCoverHeader(view, viewType, data));
    viewDecoders.put(160, (view, viewType, data) -> decodeTitleWithBg(view, viewType, data));
    viewDecoders.put(169, (view, viewType, data) -> decodePicNoFocus(view, viewType, data));
    viewDecoders.put(172, (view, viewType, data) -> decodeAdaptPicTitle(view, viewType, data));
    viewDecoders.put(30, (view, viewType, data) -> decodeTips(view, viewType, data));
    viewDecoders.put(163, (view, viewType, data) -> decodePosterAd(view, viewType, data));
    viewDecoders.put(116, (view, viewType, data) -> decodeCommHistory(view, viewType, data));
    // This code sits far outside the small range used by the others, but a SparseArray handles
    // sparse keys without allocating space for the gap.
    viewDecoders.put(10010, (view, viewType, data) -> decodeDynamicState(view, viewType, data));
    viewDecoders.put(182, (view, viewType, data) -> decodePayPosterPlayer(view, viewType, data));
    viewDecoders.put(181, (view, viewType, data) -> decodeButtonFilmPoster(view, viewType, data));
    viewDecoders.put(179, (view, viewType, data) -> decodeListIndex(view, viewType, data));
    viewDecoders.put(184, (view, viewType, data) -> decodeLeftTopTextPosterPlayer(view, viewType, data));
    viewDecoders.put(185, (view, viewType, data) -> decodePosterCard(view, viewType, data));
    // The wrapper forwards to decodeLogoTextMenuView, which re-checks for 194 before parsing.
    // Registering this handler under any other code would therefore produce an empty
    // LogoTextMenuViewInfo instead.
    viewDecoders.put(194, (view, viewType, data) -> decodeLogoTextMenuOrEmpty(view, viewType, data));
    viewDecoders.put(176, (view, viewType, data) -> decodeUpgradePlaceHolder(view, viewType, data));
    // These three codes carry no payload that gets read. The handlers discard the bytes and attach
    // an EmptyViewInfo stamped with the code.
    viewDecoders.put(143, (view, viewType, data) -> decodeBlankView(view, viewType, data));
    viewDecoders.put(173, (view, viewType, data) -> decodeSpacerView(view, viewType, data));
    viewDecoders.put(196, (view, viewType, data) -> decodePlaceholderView(view, viewType, data));
    viewDecoders.put(171, (view, viewType, data) -> decodeHeadPosterPlayer(view, viewType, data));

    // The step lambdas mirror the view lambdas but write into StepInfo.mData, and they reach
    // decodeStep rather than decodeView.
    stepDecoders.put(1, (step, type, data) -> decodeFullScreenStep(step, type, data));
    stepDecoders.put(2, (step, type, data) -> decodePopUpPosterStep(step, type, data));
    stepDecoders.put(3, (step, type, data) -> decodePopUpAgeRangeStep(step, type, data));
    stepDecoders.put(4, (step, type, data) -> decodeAnimationStep(step, type, data));
  }


  /**
   * For example, dispatchView(view, 500, bytes) finds no handler, so it returns without touching
   * view.mData. dispatchView(view, 20, bytes) parses a PosterViewInfo and assigns it.
   */
  public static void dispatchView(View view, int viewType, byte[] data)
  {
    // SparseArray.get returns null for an absent key. That null is the only signal that a code is
    // unsupported; no exception is thrown.
    ViewDecoder decoder = viewDecoders.get(viewType);
    if(decoder != null)
    {
      decoder.decode(view, viewType, data);
    }
  }

  /**
   * Behaves like dispatchView but consults the step table. An unknown stepType leaves step.mData
   * as it was.
   */
  public static void dispatchStep(StepInfo step, int stepType, byte[] data)
  {
    StepDecoder decoder = stepDecoders.get(stepType);
    if(decoder != null)
    {
      decoder.decode(step, stepType, data);
    }
  }

  /**
   * Code 143. The data argument is ignored entirely.
   */
  private static void decodeBlankView(View view, int viewType, byte[] data)
  {
    setEmptyView(view, viewType);
  }

  private static void decodePlaceholderView(View view, int viewType, byte[] data)
  {
    setEmptyView(view, viewType);
  }

  private static void decodeSpacerView(View view, int viewType, byte[] data)
  {
    setEmptyView(view, viewType);
  }

  /**
   * Shared by codes 143, 173 and 196. Storing viewType on the EmptyViewInfo is the only way a
   * reader of mData can tell these three codes apart afterwards.
   */
  private static void setEmptyView(View view, int viewType)
  {
    EmptyViewInfo emptyView = new EmptyViewInfo();
    // Without this assignment, every empty view would carry the default viewType of a fresh
    // EmptyViewInfo, whatever code produced it.
    emptyView.viewType = viewType;
    view.mData = emptyView;
  }

  /**
   * Code 1. Decodes to the same PosterViewInfo as codes 20 and 122.
   */
  private static void decodeDefaultPoster(View view, int viewType, byte[] data)
  {
    decodeView(view, PosterViewInfo.class, data);
  }

  private static void decodeHorizontalTextPic(View view, int viewType, byte[] data)
  {
    decodeView(view, HorizontalTextPicViewInfo.class, data);
  }

  private static void decodeMatchAgainst(View view, int viewType, byte[] data)
  {
    decodeView(view, MatchAgainstViewInfo.class, data);
  }

  private static void decodeLoopPlayer(View view, int viewType, byte[] data)
  {
    decodeView(view, LoopPlayerViewInfo.class, data);
  }

  private static void decodeLogoContainer(View view, int viewType, byte[] data)
  {
    decodeView(view, LogoContainerViewInfo.class, data);
  }

  private static void decodeListMenu(View view, int viewType, byte[] data)
  {
    decodeView(view, ListMenuViewInfo.class, data);
  }

  private static void decodeTitleWithLocalPic(View view, int viewType, byte[] data)
  {
    decodeView(view, TitleWithLocalPicViewInfo.class, data);
  }

  private static void decodeCircleImage(View view, int viewType, byte[] data)
  {
    decodeView(view, CircleImageViewInfo.class, data);
  }

  private static void decodeSearchResultCommon(View view, int viewType, byte[] data)
  {
    decodeView(view, SearchResultCommonViewInfo.class, data);
  }

  private static void decodeSearchResultSingleVideo(View view, int viewType, byte[] data)
  {
    decodeView(view, SearchResultSingleVideoViewInfo.class, data);
  }

  private static void decodeSearchRank(View view, int viewType, byte[] data)
  {
    decodeView(view, SearchRankViewInfo.class, data);
  }

  private static void decodeCartoonStar(View view, int viewType, byte[] data)
  {
    decodeView(view, CartoonStarViewInfo.class, data);
  }

  private static void decodeTitle(View view, int viewType, byte[] data)
  {
    decodeView(view, TitleViewInfo.class, data);
  }

  private static void decodeSingleLinePlayer(View view, int viewType, byte[] data)
  {
    decodeView(view, SingleLinePlayerViewInfo.class, data);
  }

  private static void decodePoster(View view, int viewType, byte[] data)
  {
    decodeView(view, PosterViewInfo.class, data);
  }

  private static void decodeRotatePlayer(View view, int viewType, byte[] data)
  {
    decodeView(view, RotatePlayerViewInfo.class, data);
  }

  private static void decodeLoopPoster(View view, int viewType, byte[] data)
  {
    decodeView(view, LoopPosterViewInfo.class, data);
  }

  /**
   * Code 113. Parsing is identical to decodeTitle for code 13.
   */
  private static void decodeTitleAlt(View view, int viewType, byte[] data)
  {
    decodeView(view, TitleViewInfo.class, data);
  }

  private static void decodeLogoText(View view, int viewType, byte[] data)
  {
    decodeView(view, LogoTextViewInfo.class, data);
  }

  private static void decodeHPic(View view, int viewType, byte[] data)
  {
    decodeView(view, HPicViewInfo.class, data);
  }

  /**
   * Code 122. Parsing is identical to decodeDefaultPoster and decodePoster.
   */
  private static void decodePosterSecond(View view, int viewType, byte[] data)
  {
    decodeView(view, PosterViewInfo.class, data);
  }

  private static void decodeEmbedPoster(View view, int viewType, byte[] data)
  {
    decodeView(view, EmbedPosterViewInfo.class, data);
  }

  private static void decodeBigV(View view, int viewType, byte[] data)
  {
    decodeView(view, BigVViewInfo.class, data);
  }

  private static void decodeLiveDetailHeader(View view, int viewType, byte[] data)
  {
    decodeView(view, LiveDetailHeaderViewInfo.class, data);
  }

  private static void decodeVideoDataList(View view, int viewType, byte[] data)
  {
    decodeView(view, VideoDataListViewInfo.class, data);
  }

  /**
   * Code 102. Both this method and decodePicMenu forward viewType, which decodePicMenuView needs
   * to choose its parse path.
   */
  private static void decodePicMenuText(View view, int viewType, byte[] data)
  {
    decodePicMenuView(view, viewType, data);
  }

  /**
   * Code 103.
   */
  private static void decodePicMenu(View view, int viewType, byte[] data)
  {
    decodePicMenuView(view, viewType, data);
  }

  // Type 102 carries only a text menu whose text becomes the default; type 103 carries a full pic menu.
  private static void decodePicMenuView(View view, int viewType, byte[] data)
  {
    // Created up front so view.mData receives a non-null PicMenuViewInfo even when parsing fails
    // or the code matches neither branch.
    PicMenuViewInfo picMenuViewInfo = new PicMenuViewInfo();
    if (viewType == 102)
    {
      // Trace for code 102: the bytes parse as TextMenuViewInfo. Only its menuText is carried
      // over, so every other field of the result stays at its default.
      TextMenuViewInfo menuViewInfo = parseStruct(TextMenuViewInfo.class, data);
      if (menuViewInfo != null)
      {
        // If parsing returns null, this copy is skipped, and the view still gets the blank
        // PicMenuViewInfo built above.
        picMenuViewInfo.defaultMenuText = menuViewInfo.menuText;
      }
    }
    else if (viewType == 103)
    {
      // Trace for code 103: a successful parse replaces the blank instance completely. A null
      // parse keeps the blank one.
      PicMenuViewInfo viewInfo = parseStruct(PicMenuViewInfo.class, data);
      if (viewInfo != null)
      {
        picMenuViewInfo = viewInfo;
      }
    }

    // Always assigns a non-null struct, which differs from decodeView, where a null parse result
    // is stored as is.
    view.mData = picMenuViewInfo;
  }

  private static void decodeStarDetailProfile(View view, int viewType, byte[] data)
  {
    decodeView(view, StarDetailProfileViewInfo.class, data);
  }

  private static void decodeKnowledgeIntro(View view, int viewType, byte[] data)
  {
    decodeView(view, CoverKnowledgeIntroViewInfo.class, data);
  }

  private static void decodeFeedsCard(View view, int viewType, byte[] data)
  {
    decodeView(view, FeedsCardViewInfo.class, data);
  }

  private static void decodeMatchHeader(View view, int viewType, byte[] data)
  {
    decodeView(view, MatchHeaderViewInfo.class, data);
  }

  private static void decodeMatchRecommend(View view, int viewType, byte[] data)
  {
    decodeView(view, MatchRecommendViewInfo.class, data);
  }

  private static void decodeMatchScore(View view, int viewType, byte[] data)
  {
    decodeView(view, MatchScoreViewInfo.class, data);
  }

  private static void decodePlayerCard(View view, int viewType, byte[] data)
  {
    decodeView(view, PlayerCardViewInfo.class, data);
  }

  private static void decodePosterPlayer(View view, int viewType, byte[] data)
  {
    decodeView(view, PosterPlayerViewInfo.class, data);
  }

  private static void decodeCoverHeader(View view, int viewType, byte[] data)
  {
    decodeView(view, CoverHeaderViewInfo.class, data);
  }

  private static void decodeTitleWithBg(View view, int viewType, byte[] data)
  {
    decodeView(view, TitleWithBgViewInfo.class, data);
  }

  private static void decodePicNoFocus(View view, int viewType, byte[] data)
  {
    decodeView(view, PicNoFocusViewInfo.class, data);
  }

  private static void decodeAdaptPicTitle(View view, int viewType, byte[] data)
  {
    decodeView(view, AdaptPicTitleViewInfo.class, data);
  }

  private static void decodeTips(View view, int viewType, byte[] data)
  {
    decodeView(view, Tips.class, data);
  }

  private static void decodePosterAd(View view, int viewType, byte[] data)
  {
    decodeView(view, PosterAdViewInfo.class, data);
  }

  private static void decodeCommHistory(View view, int viewType, byte[] data)
  {
    decodeView(view, CommHistoryViewInfo.class, data);
  }

  private static void decodeDynamicState(View view, int viewType, byte[] data)
  {
    decodeView(view, DynamicStateViewInfo.class, data);
  }

  private static void decodePayPosterPlayer(View view, int viewType, byte[] data)
  {
    decodeView(view, PayPosterPlayerViewInfo.class, data);
  }

  private static void decodeButtonFilmPoster(View view, int viewType, byte[] data)
  {
    decodeView(view, ButtonFilmPosterViewInfo.class, data);
  }

  private static void decodeListIndex(View view, int viewType, byte[] data)
  {
    decodeView(view, ListIndexViewInfo.class, data);
  }

  private static void decodeLeftTopTextPosterPlayer(View view, int viewType, byte[] data)
  {
    decodeView(view, PosterPlayerWithLeftTopTextViewInfo.class, data);
  }

  private static void decodePosterCard(View view, int viewType, byte[] data)
  {
    decodeView(view, PosterCardViewInfo.class, data);
  }

  /**
   * Code 194. Forwards viewType so decodeLogoTextMenuView can check it.
   */
  private static void decodeLogoTextMenuOrEmpty(View view, int viewType, byte[] data)
  {
    decodeLogoTextMenuView(view, viewType, data);
  }

  private static void decodeLogoTextMenuView(View view, int viewType, byte[] data)
  {
    // The default instance guarantees a non-null LogoTextMenuViewInfo in mData even when parsing
    // fails.
    LogoTextMenuViewInfo logoTextMenuViewInfo = new LogoTextMenuViewInfo();
    // This handler is registered only under 194, so the branch is taken on every dispatch. Any
    // other code would skip parsing and keep the blank default.
    if (viewType == 194)
    {
      LogoTextMenuViewInfo viewInfo = parseStruct(LogoTextMenuViewInfo.class, data);
      // A null parse result is discarded in favour of the blank instance.
      if (viewInfo != null)
      {
        logoTextMenuViewInfo = viewInfo;
      }
    }
    // The previous content of view.mData is overwritten unconditionally.
    view.mData = logoTextMenuViewInfo;
  }

  private static void decodeUpgradePlaceHolder(View view, int viewType, byte[] data)
  {
    decodeView(view, UpgradePlaceHolderViewInfo.class, data);
  }

  /**
   * Common path for most view codes. cls fixes the struct type, so a handler only has to pick the
   * class for its code.
   */
  private static <T extends JceStruct> void decodeView(View view, Class<T> cls, byte[] serializedData)
  {
    T viewInfo = parseStruct(cls, serializedData);
    // Whatever parseStruct returns, null included, replaces any earlier view.mData, unlike the
    // fallback handlers above.
    view.mData = viewInfo;
  }

  /**
   * Shared by decodeView, decodeStep and the fallback handlers. Its null result is what those
   * fallback handlers test for.
   */
  private static <T extends JceStruct> T parseStruct(Class<T> cls, byte[] serializedData)
  {
    // A new convertor is built for each call, bound to the requested struct class. No parser state
    // is kept between payloads.
    SafeJceCommonConvertor<T> convertor = new SafeJceCommonConvertor<>(cls);
    return convertor.parse(serializedData);
  }

  /**
   * Step code 1.
   */
  private static void decodeFullScreenStep(StepInfo step, int stepType, byte[] data)
  {
    decodeStep(step, FullScreenDisplay.class, data);
  }

  private static void decodePopUpPosterStep(StepInfo step, int stepType, byte[] data)
  {
    decodeStep(step, PopUpPosterDisplay.class, data);
  }

  private static void decodePopUpAgeRangeStep(StepInfo step, int stepType, byte[] data)
  {
    decodeStep(step, PopUpAgeRangeDisplay.class, data);
  }

  private static void decodeAnimationStep(StepInfo step, int stepType, byte[] data)
  {
    decodeStep(step, AnimationDisplay.class, data);
  }

  /**
   * The step counterpart of decodeView: it parses into cls and stores the result, null included,
   * on step.mData.
   */
  private static <T extends JceStruct> void decodeStep(StepInfo step, Class<T> cls, byte[] serializedData)
  {
    T stepData = parseStruct(cls, serializedData);
    // Overwrites step.mData unconditionally once a handler for the code exists.
    step.mData = stepData;
  }

  /**
   * Code 171. It is listed last in the table but follows the same decodeView path as the other
   * single-struct codes.
   */
  private static void decodeHeadPosterPlayer(View view, int viewType, byte[] data)
  {
    decodeView(view, HeadPosterPlayerViewInfo.class, data);
  }

  /**
   * Lambda target for viewDecoders. viewType is passed in so that one handler can serve several
   * codes and branch on them.
   */
  interface ViewDecoder
  {
    void decode(View view, int viewType, byte[] data);
  }

  /**
   * Lambda target for stepDecoders, shaped like ViewDecoder but taking a StepInfo holder.
   */
  interface StepDecoder
  {
    void decode(StepInfo step, int type, byte[] data);
  }
}
