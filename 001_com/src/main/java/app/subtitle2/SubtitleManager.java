/*
 * Overlays two subtitle lines on a video view and sizes and places them from the video's picture
 * size relative to the view. The constructor registers a layout listener and a surface callback on
 * the parent, and init posts setupViews, which builds the container, wrapper and the vertical pair
 * of stroke text views. Text arrives through onTextReceived and handleText, which unwraps Dialogue
 * lines, filters them and posts setDisplayText; that splits the text into primary and secondary
 * parts and wraps them by language-based limits. setVideoSize, surface size changes and setupViews
 * call updateLayout, which runs layoutSubtitles once both view and video sizes are known. release
 * unregisters the callbacks and posts removal of the container; view work goes through
 * ThreadManager2.postToMain.
 */
package app.subtitle2;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.plugin.subtitle.ui.TVKStrokeTextView;
import com.tencent.qqlive.tvkplayer.view.TVKPlayerVideoView;
import com.tencent.qqlive.tvkplayer.view.RenderSurface;
import com.tencent.thumbplayer.api.common.TPSubtitleText;

import screen.ScreenConfig;
import screen.SubtitleStyle;
import util.ConfigUtils;
import util.CpuInfoReader;
import util.LogUtil;
import util.RegexConfig;
import threadpool.ThreadManager2;

public class SubtitleManager {
  public Context context;
  /**
   * Read through getLangCode to choose the font size in layoutSubtitles and the line limits in
   * setDisplayText; the empty default maps to code 0.
   */
  private String language = "";
  /**
   * Null until setupViews runs; updateLayout and setDisplayText check for null, while
   * layoutSubtitles relies on updateLayout's check.
   */
  public TVKStrokeTextView primaryText;
  public TVKStrokeTextView secondaryText;
  /**
   * Holds the vertical pair of text views; layoutSubtitles rewrites its margins to move the
   * subtitles.
   */
  public FrameLayout subtitleWrapper;

  /**
   * Outermost view attached to the parent; while non-null, setupViews returns at once, and
   * removeContainer clears it so a later setupViews builds new views.
   */
  public FrameLayout container;
  private TVKNetVideoInfo.SubTitle currentSubtitle;
  public ViewGroup parentView;
  /**
   * Zero until setVideoSize is called, and updateLayout skips layout while either size is zero.
   */
  public int videoWidth;
  public int videoHeight;
  /**
   * Replaced in the constructor by ScreenConfig.defaults(), with referenceWidth overridden when
   * the base width is positive.
   */
  public SubtitleStyle styleConfig = null;

  /**
   * Hides both lines when the surface size changes, then posts a relayout and shows them again, so
   * the text is not seen at its old size in between; it acts only once both views exist.
   */
  private RenderSurface.SurfaceCallback surfaceCallback = new RenderSurface.SurfaceCallback() {
    public void onSurfaceChanged(Object object, int width, int height) {
      if (SubtitleManager.this.primaryText != null && SubtitleManager.this.secondaryText != null) {
        SubtitleManager.this.primaryText.setVisibility(View.INVISIBLE);
        SubtitleManager.this.secondaryText.setVisibility(View.INVISIBLE);
        ThreadManager2.getInstance().postToMain(new Runnable() {
          public void run() {
            SubtitleManager.this.updateLayout();
            SubtitleManager.this.primaryText.setVisibility(View.VISIBLE);
            SubtitleManager.this.secondaryText.setVisibility(View.VISIBLE);
          }
        });
      }
    }

    public void onSurfaceDestroy(Object object) {
    }

    public void onSurfaceCreated(Object object) {
    }
  };
  public boolean screenFull = false;
  /**
   * Reacts only to the parent view; right minus left and bottom minus top give the new width and
   * height for the full-screen check.
   */
  private View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
    public void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
      if (view == SubtitleManager.this.parentView) {
        SubtitleManager.this.screenFull = SubtitleManager.this.isScreenFull(i3 - i, i4 - i2);
      }

    }
  };

  /**
   * The parent must be a TVKPlayerVideoView, because it is cast to register the surface callback.
   */
  public SubtitleManager(Context context, ViewGroup parent) {
    this.context = context;
    this.parentView = parent;
    int width = ConfigUtils.baseWidth(context);
    this.styleConfig = ScreenConfig.defaults();
    // A base width of zero or less keeps the reference width from the defaults.
    if (width > 0) {
      this.styleConfig.referenceWidth = width;
    }

    if (this.parentView != null) {
      this.parentView.addOnLayoutChangeListener(this.layoutListener);
      ((TVKPlayerVideoView) this.parentView).addSurfaceCallBack(this.surfaceCallback);
    }

  }

  private void layoutSubtitles(int videoW, int videoH, int viewW, int viewH) {

    // Codes 0 (empty or unknown) and 4 (ch_eng) both fall to the default font size.
    int level = this.getLangCode(this.language);
    int fontSize;
    switch(level) {
      case 1:
        fontSize = this.styleConfig.defaultFontSize;
        break;
      case 2:
        fontSize = this.styleConfig.thaiFontSize;
        break;
      case 3:
        fontSize = this.styleConfig.engFontSize;
        break;
      default:
        fontSize = this.styleConfig.defaultFontSize;
    }

    // Compares the aspect ratios by cross-multiplying instead of dividing; true when the view is
    // wider than the video, so the picture fills the height and has side bands, as with view
    // 1920x1080 and video 1440x1080, where 2073600 > 1555200.
    if (viewW * videoH > viewH * videoW) {

      float sizeRatio = (float)viewW;
      // The scale is viewW/referenceWidth, then multiplied by the ratio of the two aspects.
      // Example: reference 1920, view 1920x1080, video 1440x1080 gives 1 * (1080*1440)/(1920*1080)
      // = 0.75. In the else branch the picture fills the width, so only the width scale is used.
      float final_multiplier = sizeRatio / (float)this.styleConfig.referenceWidth
          * ((float)(viewH * videoW) / (float)(viewW * videoH));

      // Margin ratios are scaled like the fonts and converted from density-independent units to
      // pixels when applied.
      float primaryMargin = this.styleConfig.primaryMarginRatio * final_multiplier;
      float secondaryMargin = this.styleConfig.secondaryMarginRatio * final_multiplier;

      float primaryTextsize = (float)fontSize * final_multiplier;
      // The secondary line uses one font unit less than the primary before scaling.
      float secondaryTextsize = (float)(fontSize - 1) * final_multiplier;

      // toScaledPixels applies a second scale by base width over scaleDivisor, so the final size
      // carries both factors.
      int sizePrim = this.toScaledPixels(primaryTextsize);
      int sizeSec = this.toScaledPixels(secondaryTextsize);
      this.primaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)sizePrim);
      this.secondaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)sizeSec);


      FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)this.subtitleWrapper.getLayoutParams();
      // Left and right margins come from the secondary ratio, the bottom margin from the primary
      // ratio.
      params.setMargins((int)(secondaryMargin * ConfigUtils.density(this.context))
          , 0
          , (int)(secondaryMargin * ConfigUtils.density(this.context))
          , (int)(primaryMargin * ConfigUtils.density(this.context)));
      this.subtitleWrapper.setLayoutParams(params);
    } else {
      float sizeRatio = (float)viewW;
      float final_multiplier = sizeRatio / (float)this.styleConfig.referenceWidth;
      // letterboxed video: lift the subtitles by the empty band below the picture
      float primaryMargin = (viewH - sizeRatio / (float)videoW * (float)videoH) / 2.0F / ConfigUtils.density(this.context);
      // Example: view 1920x1080, video 1920x800 and density 2 give a band of (1080 - 800) / 2 =
      // 140 px, stored as 70 and multiplied back to 140 px in setMargins, plus the scaled ratio
      // margin.
      primaryMargin += this.styleConfig.primaryMarginRatio * final_multiplier;
      float primaryTextsize = (float)fontSize * final_multiplier;
      float secondaryTextsize = (float)(fontSize - 1) * final_multiplier;
      int sizePrim = this.toScaledPixels(primaryTextsize);
      int sizeSec = this.toScaledPixels(secondaryTextsize);
      this.primaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)sizePrim);
      this.secondaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)sizeSec);
      float secondaryMargin = this.styleConfig.secondaryMarginRatio * final_multiplier;
      FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)this.subtitleWrapper.getLayoutParams();
      params.setMargins((int)(secondaryMargin * ConfigUtils.density(this.context))
          , 0
          , (int)(secondaryMargin * ConfigUtils.density(this.context))
          , (int)(primaryMargin * ConfigUtils.density(this.context)));
      this.subtitleWrapper.setLayoutParams(params);
    }

  }

  /**
   * True when the pattern is found anywhere in the text; any exception from matching is logged and
   * treated as no match.
   */
  private boolean isSpecialText(String text) {
    try {
      if (RegexConfig.specialTextPattern.matcher(text).find()) {
        return true;
      }
    } catch (Exception e) {
      LogUtil.error("MediaPlayerMgr[TVKSubtitle.java]", e.toString());
    }

    return false;
  }

  /**
   * Case-insensitive; thai maps to 2 and eng to 3, and an empty or unrecognised language gives 0.
   */
  private int getLangCode(String lang) {
    if (TextUtils.isEmpty(lang)) {
      return 0;
    } else if ("ch".equalsIgnoreCase(lang)) {
      return 1;
    } else if ("eng".equalsIgnoreCase(lang)) {
      return 3;
    } else if ("thai".equalsIgnoreCase(lang)) {
      return 2;
    } else {
      return "ch_eng".equalsIgnoreCase(lang) ? 4 : 0;
    }
  }

  /**
   * Posted so the detach happens with the other view work; clearing the field lets a later
   * setupViews build the views again.
   */
  private void removeContainer() {
    ThreadManager2.getInstance().postToMain(new Runnable() {
      public void run() {
        if (SubtitleManager.this.container != null) {
          if (SubtitleManager.this.container.getParent() != null) {
            ((ViewGroup)SubtitleManager.this.container.getParent()).removeView(SubtitleManager.this.container);
          }

          SubtitleManager.this.container = null;
        }

      }
    });
  }

  private void handleText(String text) {
    if (text == null) {
      return;
    }

    String[] args;
    // Splitting into at most five parts keeps commas inside the text in the last part, so
    // "Dialogue:a,b,c,d,Hi, you" gives "Hi, you"; with fewer parts or an empty fifth part the
    // whole line is kept.
    if (text.startsWith("Dialogue:") && (args = text.split(",", 5)) != null && args.length == 5 && !TextUtils.isEmpty(args[4])) {
      text = args[4];
    }

    // Text starting with the {\an8} tag, matching the special pattern, or empty clears both lines
    // instead of being shown.
    if (!text.startsWith("{\\an8}") && !this.isSpecialText(text) && !TextUtils.isEmpty(text)) {
      final String content = text;
      ThreadManager2.getInstance().postToMain(new Runnable() {
        @Override
        public void run() {
          SubtitleManager.this.setDisplayText(content);
        }
      });
    } else {
      ThreadManager2.getInstance().postToMain(new Runnable() {
        public void run() {
          if (SubtitleManager.this.primaryText != null) {
            SubtitleManager.this.primaryText.setViewText("");
          }

          if (SubtitleManager.this.secondaryText != null) {
            SubtitleManager.this.secondaryText.setViewText("");
          }

        }
      });
    }

  }

  /**
   * Compares long side with long side and short side with short side, so the result does not
   * depend on orientation.
   */
  boolean isScreenFull(int viewW, int viewH) {

    int screenHeight = CpuInfoReader.screenHeight(this.context);
    int screenWidth = CpuInfoReader.screenWidth(this.context);
    LogUtil.debug("MediaPlayerMgr[TVKSubtitle.java]",
        "caluIsScreenFull, viewW:" + viewW + ", viewH:" + viewH + ", screenH:" + screenHeight + ", screenW:" + screenWidth);

    // Example: screen 1080x2340 and view 2340x1000 give margins 0 and 80; 80 / 1080 is about
    // 0.074, so the view counts as full screen.
    int viewH2 = viewW > viewH ? viewW : viewH;
    int viewW2 = viewW > viewH ? viewH : viewW;
    int screenH = screenWidth > screenHeight ? screenWidth : screenHeight;
    int screenW = screenWidth > screenHeight ? screenHeight : screenWidth;
    int margin_hor = screenH - viewH2;
    int margin_ver = screenW - viewW2;

    // A view larger than the screen on either side is never counted as full screen.
    if (margin_hor < 0 || margin_ver < 0) {
      LogUtil.debug("MediaPlayerMgr[TVKSubtitle.java]", "what happened");
      return false;
    } else {
      // full screen when the view is within 10% of the screen on both sides
      return (float)margin_hor / (float)screenH <= 0.1F && (float)margin_ver / (float)screenW <= 0.1F;
    }
  }

  /**
   * Multiplies by the base width, divides by scaleDivisor and truncates toward zero.
   */
  public int toScaledPixels(float pixels) {
    return (int)(pixels * (float)ConfigUtils.baseWidth(this.context) / this.styleConfig.scaleDivisor);
  }


  /**
   * Only posts setupViews; the views exist only after the posted task runs.
   */
  public void init() {
    ThreadManager2.getInstance().postToMain(new Runnable() {
      public void run() {
        SubtitleManager.this.setupViews(SubtitleManager.this.context);
      }
    });
  }

  public void setupViews(Context context) {
    if (this.container != null) {
      return;
    }

    // release unregisters these, so an init after a stop registers them again.
    if (this.parentView != null) {
      this.parentView.addOnLayoutChangeListener(this.layoutListener);
      ((TVKPlayerVideoView) this.parentView).addSurfaceCallBack(this.surfaceCallback);
    }

    this.container = new FrameLayout(context);
    this.subtitleWrapper = new FrameLayout(context);
    this.primaryText = new TVKStrokeTextView(context);
    this.primaryText.setLines(1);
    this.primaryText.setEllipsize(TextUtils.TruncateAt.END);
    this.primaryText.setGravity(Gravity.CENTER);
    this.primaryText.setTextColor(-1);
    this.primaryText.setOutlineLineSpacing(5, 1);
    this.primaryText.setTextSize(2, 14.0F);
    this.primaryText.setViewText("");
    this.secondaryText = new TVKStrokeTextView(context);
    this.secondaryText.setLines(1);
    this.secondaryText.setGravity(Gravity.CENTER);
    this.secondaryText.setTextColor(-1);
    this.secondaryText.setOutlineLineSpacing(5, 1);
    this.secondaryText.setTextSize(2, 13.0F);
    this.secondaryText.setViewText("");
    LinearLayout overlay = new LinearLayout(context);
    overlay.setOrientation(LinearLayout.VERTICAL);
    overlay.addView(this.primaryText);
    overlay.addView(this.secondaryText);
    this.subtitleWrapper.addView(overlay);
    // MATCH_PARENT width and WRAP_CONTENT height, with 100 dp side margins and a 19 dp bottom
    // margin until layoutSubtitles replaces them.
    FrameLayout.LayoutParams wrapper_params = new FrameLayout.LayoutParams(-1, -2);
    wrapper_params.setMargins((int)(100.0F * ConfigUtils.density(context)),
        0,
        (int)(100.0F * ConfigUtils.density(context)),
        (int)(19.0F * ConfigUtils.density(context)));
    wrapper_params.gravity = Gravity.BOTTOM | Gravity.CENTER;
    this.container.addView(this.subtitleWrapper, wrapper_params);
    // The container goes into the mid layout when the parent provides one, otherwise directly into
    // the parent.
    if (((ITVKVideoViewBase)this.parentView).getMidLayout() != null) {
      ((ITVKVideoViewBase)this.parentView).getMidLayout().addView(this.container);
    } else {
      this.parentView.addView(this.container);
    }
    // Does nothing yet if the parent has no size or the video size is unknown.
    this.updateLayout();
    final ViewGroup view = this.parentView;
    ThreadManager2.getInstance().postToMain(new Runnable() {
      public void run() {
        if (view == null) {
          return;
        }

        // Skipped while a layout is pending, since the layout listener then recomputes screenFull
        // when that layout completes.
        if (!view.isLayoutRequested()) {
          SubtitleManager.this.screenFull = SubtitleManager.this.isScreenFull(view.getWidth(), view.getHeight());
        }

      }
    });
  }


  /**
   * Replaces the single character at pos with inString; pos must lie in [0, length).
   */
  public String replaceCharAt(String s, String inString, int pos) {
    return s.substring(0, pos) + inString + s.substring(pos + 1, s.length());
  }

  public void setLanguage(String lang) {
    this.language = lang;
  }

  /**
   * Unregisters synchronously, while the container removal is posted and happens later.
   */
  public void release() {
    if (this.parentView != null) {
      this.parentView.removeOnLayoutChangeListener(this.layoutListener);
      ((TVKPlayerVideoView)this.parentView).removeSurfaceCallBack(this.surfaceCallback);
    }

    this.removeContainer();
  }

  /**
   * API 24 and above use the overload with FROM_HTML_MODE_LEGACY, older versions the one-argument
   * form; both return the text with tags removed.
   */
  public String stripHtml(String html) {
    return Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString() : Html.fromHtml(html).toString();
  }

  /**
   * Reads the current parent size each time, so it can be called again whenever either size
   * changes.
   */
  public void updateLayout() {

    if (this.primaryText != null && this.secondaryText != null && this.parentView != null) {
      int viewW = this.parentView.getWidth();
      int viewH = this.parentView.getHeight();
      int videoW = this.videoWidth;
      int videoH = this.videoHeight;
      if (viewW > 0 && viewH > 0 && videoW > 0 && videoH > 0) {
        this.layoutSubtitles(videoW, videoH, viewW, viewH);
      }

    }
  }


  /**
   * The new language takes effect at the next layout and the next text shown.
   */
  public void setSubtitle(TVKNetVideoInfo.SubTitle subtitle) {
    this.language = subtitle.getmLang();
    this.currentSubtitle = subtitle;
  }

  public void onTextReceived(TPSubtitleText textEvent) {
    this.handleText(textEvent.getText());
  }

  /**
   * Empty or null text returns without changing what is on screen.
   */
  public void setDisplayText(String text) {

    if (!TextUtils.isEmpty(text)) {
      // Turns the \N hard line break into a real newline before splitting.
      text = text.replace("\\N", "\n");
      String[] lines = text.split("\n");
      int level = this.getLangCode(this.language);
      int primaryLineLimit;
      int secondaryLineLimit;
      switch(level) {
        // With no known language, the primary line uses the Chinese limit and the secondary line
        // the English one; code 4 does the same through the default branch.
        case 0:
          primaryLineLimit = this.styleConfig.chLineLimit;
          secondaryLineLimit = this.styleConfig.engLineLimit;
          break;
        case 1:
          primaryLineLimit = this.styleConfig.chLineLimit;
          secondaryLineLimit = this.styleConfig.chLineLimit;
          break;
        case 2:
          primaryLineLimit = this.styleConfig.thaiLineLimit;
          secondaryLineLimit = this.styleConfig.thaiLineLimit;
          break;
        case 3:
          primaryLineLimit = this.styleConfig.engLineLimit;
          secondaryLineLimit = this.styleConfig.engLineLimit;
          break;
        default:
          primaryLineLimit = this.styleConfig.chLineLimit;
          secondaryLineLimit = this.styleConfig.engLineLimit;
      }

      String primaryTxt = "";
      String secondaryTxt = "";
      if (lines.length > 2) {
        primaryTxt = this.stripHtml(lines[0]) + "\n" + this.stripHtml(lines[1]);
        // The primary text is the first two lines, each passed through stripHtml and joined by a
        // line break; the secondary text starts after those two lines and their breaks in the
        // raw text.
        secondaryTxt = text.substring(lines[0].length() + lines[1].length() + 2);
      } else if (lines.length > 1) {
        // With exactly two lines, both are used as given, without stripHtml.
        primaryTxt = lines[0];
        secondaryTxt = lines[1];
      } else {
        // A single line goes to the secondary view, leaving the primary empty and hidden.
        secondaryTxt = lines[0];
      }

      if (this.primaryText != null) {
        // An empty primary is hidden but its text is still set to the empty string below.
        if (TextUtils.isEmpty(primaryTxt)) {
          this.primaryText.setVisibility(View.INVISIBLE);
        } else {
          if (primaryTxt.length() > primaryLineLimit) {
            // Inserts a newline after the character at limit-1, so no character is lost; with a
            // limit of 20 and 30 characters, the break follows index 19 and the view is set to two
            // lines. A limit of 0 gives index -1 and throws.
            primaryTxt = this.replaceCharAt(primaryTxt, primaryTxt.charAt(primaryLineLimit - 1) + "\n", primaryLineLimit - 1);
            this.primaryText.setLines(2);
          } else {
            this.primaryText.setLines(1);
          }

          this.primaryText.setVisibility(View.VISIBLE);
        }

        this.primaryText.setViewText(primaryTxt);
      }

      if (this.secondaryText != null) {
        // The secondary view is never hidden here; empty text is simply shown as empty.
        if (!TextUtils.isEmpty(secondaryTxt) && secondaryTxt.length() > secondaryLineLimit) {
          this.secondaryText.setLines(2);
          // Same rule as the primary line: the line break is inserted after the character at
          // secondaryLineLimit-1.
          secondaryTxt = this.replaceCharAt(secondaryTxt, secondaryTxt.charAt(secondaryLineLimit - 1) + "\n", secondaryLineLimit - 1);
        } else {
          this.secondaryText.setLines(1);
        }

        this.secondaryText.setViewText(secondaryTxt);
      }

    }
  }

  /**
   * Moves the layout listener and surface callback from the old parent to the new one before
   * reattaching the container.
   */
  public void setParentView(ViewGroup parent) {

    if (this.parentView != null) {
      this.parentView.removeOnLayoutChangeListener(this.layoutListener);
      ((TVKPlayerVideoView)this.parentView).removeSurfaceCallBack(this.surfaceCallback);
    }

    this.parentView = parent;

    if (this.parentView != null) {
      this.parentView.addOnLayoutChangeListener(this.layoutListener);
      ((TVKPlayerVideoView)this.parentView).addSurfaceCallBack(this.surfaceCallback);
    }

    // Detaches the same container from its current parent and attaches it under the new parent's
    // mid layout or the parent itself.
    ThreadManager2.getInstance().postToMain(new Runnable() {
      public void run() {
        try {
          if (SubtitleManager.this.container != null) {
            if (SubtitleManager.this.container.getParent() != null) {
              ((ViewGroup)SubtitleManager.this.container.getParent()).removeView(SubtitleManager.this.container);
            }

            // The same container is attached below to the new parent view.
          }

          if (((ITVKVideoViewBase)SubtitleManager.this.parentView).getMidLayout() != null) {
            ((ITVKVideoViewBase)SubtitleManager.this.parentView).getMidLayout().addView(SubtitleManager.this.container);
          } else {
            SubtitleManager.this.parentView.addView(SubtitleManager.this.container);
          }
        } catch (Exception e) {
          // Exceptions are only logged, leaving the container detached if the attach step failed.
          LogUtil.error("MediaPlayerMgr[TVKSubtitle.java]", e.toString());
        }

      }
    });

  }

  /**
   * The sizes are stored at once, while the relayout that uses them is posted.
   */
  public void setVideoSize(int width, int height) {
    videoWidth = width;
    videoHeight = height;
    ThreadManager2.getInstance().postToMain(new Runnable() {
      public void run() {
        SubtitleManager.this.updateLayout();
      }
    });
  }
}
