/*
 * Static helpers for styled text and item layout. They build SpannableStringBuilders with colour,
 * size and bold spans from marked-up strings, ellipsize text measured with StaticLayout, parse
 * colours with a resource fallback, place corner badges on an ImageSlotProvider, and do small
 * lookups on view holders, flag maps and text colours. Three markup forms are parsed: {{...}} by
 * buildHighlightText and buildTextWithHighlight, a configurable start and end pair in
 * splitByDelimiters, and <hl>...</hl> in buildMarkedTextFull. Each call builds a fresh result, and
 * no mutable state is shared.
 */
package app.ui;

import static com.lanvenex.video.kit.AutoDesignUtils.designpx2px;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ReplacementSpan;
import android.text.style.StyleSpan;
import android.util.Pair;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.hp_waterfall.BackGroundPicControl;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.vipPannelInfo.HighLightType;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;
import com.tencent.qqlivetv.arch.yjviewutils.ColorUtils;
import com.tencent.qqlivetv.widget.RecyclerView;

import java.util.ArrayList;

import jq.ColorParser;

/**
 * 简化Span工具方法
 */
public class SpanHelper {

	/**
	 * Only hasBraceMarkers uses these; the builders match the braces with their own regular
	 * expressions.
	 */
	private static final String HIGH_LIGHT_TOKEN_BEGIN = "{{";
	private static final String HIGH_LIGHT_TOKEN_END = "}}";

	/**
	 * Splits text around one {{...}} marker and styles the inner part with hlTextColor and
	 * textSizeScale, plus bold for HighLightType.bold; the rest gets textColor. Spaces are
	 * inserted between the parts, so "Up{{30%}}off" becomes "Up 30% off" with the highlight spans
	 * over 3 to 6.
	 */
	public static SpannableStringBuilder buildHighlightText(String text, HighLightType highLightType, float textSizeScale,
			int hlTextColor, int textColor) {
		SpannableStringBuilder textSpan = new SpannableStringBuilder();
		if (TextUtils.isEmpty(text)) {
			return textSpan;
		}

		// Only exactly one {{ yields two pieces; with none, with several, or with {{ only at the
		// very end (split drops trailing empty pieces), the whole text stays as leading text.
		String[] split = text.split("\\{\\{");

		String leadTxt = text;
		String hlTxt = "";
		String trailTxt = "";
		if (split.length == 2) {
			leadTxt = split[0];
			// Splits on single } chars: "30%}}off" gives ["30%", "", "off"], while "30%}}" or an
			// unclosed "30%" gives ["30%"]; any other count leaves both highlight and trailing
			// text empty.
			String[] second = split[1].split("[}]");
			if (second.length == 1) {
				hlTxt = second[0];
			} else if (second.length == 3) {
				hlTxt = second[0];
				trailTxt = second[2];
			}
		}

		if (!TextUtils.isEmpty(leadTxt)) {
			textSpan.append(leadTxt + " ");
		}
		// When no marker matched, hlTxt is empty, so start equals end and only the default colour
		// spans take effect.
		int hlTxtStart = textSpan.length();
		textSpan.append(hlTxt);

		int hlTxtEnd = textSpan.length();
		if (!TextUtils.isEmpty(trailTxt)) {
			textSpan.append(" " + trailTxt);
		}

		// 设置默认字体颜色
		textSpan.setSpan(new ForegroundColorSpan(textColor), 0, hlTxtStart, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		textSpan.setSpan(new ForegroundColorSpan(textColor), hlTxtEnd, textSpan.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		ForegroundColorSpan hlTextColorSpan = new ForegroundColorSpan(hlTextColor);
		textSpan.setSpan(hlTextColorSpan, hlTxtStart, hlTxtEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		RelativeSizeSpan hlSpan = new RelativeSizeSpan(textSizeScale);
		textSpan.setSpan(hlSpan, hlTxtStart, hlTxtEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		if (highLightType == HighLightType.bold) {
			StyleSpan foregroundSpan = new StyleSpan(Typeface.BOLD);
			textSpan.setSpan(foregroundSpan, hlTxtStart, hlTxtEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return textSpan;
	}

	/**
	 * 获取颜色值，如果无效,获取默认颜色
	 */
	public static int parseColorOrDefault(String color) {
		int textColor = 0;
		// Empty input and any parse failure, including errors thrown by ColorParser, fall back to
		// the F1 resource colour.
		try {
			textColor = TextUtils.isEmpty(color) ? DrawableGetter.getColor(ResourceIds.F1)
					: ColorParser.parseColor(color);
		} catch (Throwable th) {
			textColor = DrawableGetter.getColor(ResourceIds.F1);
		}
		return textColor;
	}

	/**
	 * 截断文本，添加"..."
	 * 
	 * @param lastLineWidth 最后一行文本的最大宽度
	 * @param width         总宽度
	 * @return 返回处理后的文本
	 */
	public static CharSequence ellipsizeText(TextPaint paint, CharSequence text, int maxLines, int lastLineWidth,
			int width) {
		if (!TextUtils.isEmpty(text)) {
			// A cut index of 0 or -1 leaves text unchanged; otherwise the result is a plain String
			// of the kept prefix plus "...", so spans in text are not carried over.
			int end = getEllipsisLineIndex(paint, text, maxLines, lastLineWidth, width);
			if (end > 0) {
				return text.subSequence(0, end) + "...";
			}
		}
		return text;
	}

	/**
	 * 获取截断的位置
	 * 
	 * @param lastLineWidth 最后一行文本的最大宽度
	 * @param width         整行文本的宽度
	 * @return 返回-1代表不需要截断
	 */
	public static int getEllipsisLineIndex(TextPaint paint, CharSequence text, int maxLines, int lastLineWidth,
			int width) {
		int end = -1;
		// Lays the text out at the full width, with includepad on and no extra spacing, to find
		// where the last allowed line starts.
		StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
		int lineCount = layout.getLineCount();
		// Cutting is needed only when the text reaches maxLines lines and the last allowed line is
		// at least lastLineWidth wide; otherwise -1 is returned.
		if (lineCount >= maxLines) {
			int line = maxLines - 1;
			if (layout.getLineWidth(line) >= lastLineWidth) {
				end = layout.getLineStart(line);
				final int[] actualEndIndex = { 0 };
				// Everything from that line start to the end is ellipsized into lastLineWidth, so
				// text on lines past maxLines folds into the last line; the callback reports where
				// the ellipsis would begin.
				TextUtils.ellipsize(text.subSequence(end, text.length()), paint,
						lastLineWidth, TextUtils.TruncateAt.END, false, new TextUtils.EllipsizeCallback() {
							@Override
							public void ellipsized(int start, int end) {
								actualEndIndex[0] = start;
							}
						});
				end += actualEndIndex[0];
			}
		}
		return end;
	}

	/**
	 * 按"<<"和">>"分割字符串
	 */
	public static String[] splitByAngleBrackets(String text) {
		return splitByDelimiters(text, "<<", ">>");
	}

	/**
	 * 字符串分割，没有起始分隔符时整段文本作为尾部返回
	 */
	public static String[] splitByDelimiters(String text, String startDelimiter, String endDelimiter) {
		String leadingText = "";
		String highlightText = "";
		String trailingText = text;

		// String.split treats startDelimiter and endDelimiter as regular expressions; a split
		// needs exactly one start delimiter that is not at the very end.
		String[] split = text.split(startDelimiter);
		// Example: "a<<b>>c" gives ["a", "b", " c"], with the trailing part prefixed by a space,
		// and an unclosed "a<<b" gives ["a", "b", ""]; other end-delimiter counts leave highlight
		// and trailing text empty.
		if (split.length == 2) {
			leadingText = split[0];
			trailingText = "";
			String[] second = split[1].split(endDelimiter);
			if (second.length == 1) {
				highlightText = second[0];
			} else if (second.length == 2) {
				highlightText = second[0];
				trailingText = " " + second[1];
			}
		}

		return new String[] { leadingText, highlightText, trailingText };
	}

	/**
	 * 构建彩色文本
	 */
	public static SpannableStringBuilder buildColoredText(String text, int color) {
		// Passing 0 as the plain-text colour leaves text outside {{...}} unspanned; if color
		// itself is 0, the equal-colour branch spans the whole text with colour 0.
		return buildTextWithHighlight(text, color, 0);
	}

	/**
	 * Parses like buildHighlightText but adds no spaces, size or bold: "Up{{30%}}off" becomes
	 * "Up30%off" with hlTextColor over 2 to 5 and textColor on the rest.
	 */
	public static SpannableStringBuilder buildTextWithHighlight(String text, int hlTextColor, int textColor) {
		SpannableStringBuilder textSpan = new SpannableStringBuilder();
		if (TextUtils.isEmpty(text)) {
			return textSpan;
		}

		// 高亮颜色与默认颜色相同时整段使用同一颜色
		if (hlTextColor == textColor) {
			// In this branch the text is appended unparsed, so any {{ and }} stay in it.
			textSpan.append(text);
			ForegroundColorSpan span = new ForegroundColorSpan(hlTextColor);
			textSpan.setSpan(span, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			return textSpan;
		}

		String[] split = text.split("\\{\\{");

		String leadTxt = text;
		String hlTxt = "";
		String trailTxt = "";
		if (split.length == 2) {
			leadTxt = split[0];
			String[] second = split[1].split("[}]");
			if (second.length == 1) {
				hlTxt = second[0];
			} else if (second.length == 3) {
				hlTxt = second[0];
				trailTxt = second[2];
			}
		}

		textSpan.append(leadTxt);

		int hlTxtStart = textSpan.length();
		textSpan.append(hlTxt);
		ForegroundColorSpan span2 = new ForegroundColorSpan(hlTextColor);
		textSpan.setSpan(span2, hlTxtStart, textSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		int hlTxtEnd = textSpan.length();
		textSpan.append(trailTxt);

		// 设置默认字体颜色
		if (textColor != 0) {
			// A textColor of 0 adds no span at all; the guards also skip empty ranges when there
			// is no leading or trailing text.
			if (hlTxtStart > 0) {
				textSpan.setSpan(new ForegroundColorSpan(textColor), 0, hlTxtStart, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			if (textSpan.length() > hlTxtEnd) {
				textSpan.setSpan(new ForegroundColorSpan(textColor), hlTxtEnd, textSpan.length(),
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		}

		return textSpan;
	}

	/**
	 * 构建彩色文本带灰色
	 */
	public static SpannableStringBuilder buildTextWithDefaultColor(String text, int color) {
		// Plain parts get ColorUtils.getDimColor() and highlighted parts get color.
		Integer defaultColor = ColorUtils.getDimColor();
		return buildMarkedText(text, color, defaultColor);
	}

	/**
	 * 构建带有片段的文字
	 * 
	 * @param text         标记高亮片段
	 * @param defaultColor 存在则设置其他文本颜色，不存在则默认
	 */
	public static SpannableStringBuilder buildMarkedText(String text, int color, Integer defaultColor) {
		return buildMarkedTextWithSizes(text, color, defaultColor, 0, 0);
	}

	/**
	 * 构建带有片段的富文本，
	 * 
	 * @param text              标记高亮片段
	 * @param color             高亮文字颜色
	 * @param defaultColor      非高亮文字颜色，不存在则默认色
	 * @param defaultSize       非高亮文字大小，0代表不处理
	 * @param highlightTextSize 高亮文字大小，0代表不处理
	 */
	public static SpannableStringBuilder buildMarkedTextWithSizes(String text, int color, Integer defaultColor,
			int defaultSize, int highlightTextSize) {
		return buildMarkedTextFull(text, color, defaultColor, defaultSize, highlightTextSize, false);
	}

	/**
	 * 构建带有片段的富文本，
	 * 
	 * @param text              标记高亮片段
	 * @param color             高亮文字颜色
	 * @param defaultColor      非高亮文字颜色，不存在则默认色
	 * @param defaultSize       非高亮文字大小，0代表不处理
	 * @param highlightTextSize 高亮文字大小，0代表不处理
	 */
	public static SpannableStringBuilder buildMarkedTextFull(String text, int color, Integer defaultColor,
			int defaultSize, int highlightTextSize, boolean isHighlightTextCentered) {
		SpannableStringBuilder textSpan = new SpannableStringBuilder();
		if (TextUtils.isEmpty(text)) {
			return textSpan;
		}

		// <hl>标记片段为高亮文字</hl>
		final String TAG_HL_BEGIN = "<hl>";
		final String TAG_HL_END = "</hl>";
		// The first pass splits text into segments flagged highlighted or plain; the second pass
		// appends them and adds spans.
		ArrayList<Pair<String, Boolean>> partList = new ArrayList<>();
		int offset = 0;
		// Every branch moves offset forward, to the end of the text or past a closing tag, so the
		// loop ends. Example: "a<hl>b</hl>c" gives ("a", plain), ("b", highlighted), ("c", plain).
		while (offset < text.length()) {
			int beginTagStart = text.indexOf(TAG_HL_BEGIN, offset);
			if (beginTagStart == -1) {
				String str = text.substring(offset, text.length());
				partList.add(new Pair<>(str, false));
				offset = text.length();
			} else {
				if (offset != beginTagStart) {
					// 添加普通文字部分
					String str = text.substring(offset, beginTagStart);
					partList.add(new Pair<>(str, false));
				}
				// 添加高亮部分
				int hlStart = beginTagStart + TAG_HL_BEGIN.length();
				int endTagStart = text.indexOf(TAG_HL_END, hlStart);
				// An unclosed <hl> turns the rest of the text, tag excluded, into plain text.
				if (endTagStart == -1) {
					String str = text.substring(hlStart, text.length());
					partList.add(new Pair<>(str, false));
					offset = text.length();
				} else {
					// An empty <hl></hl> pair adds nothing.
					if (hlStart != endTagStart) {
						String str = text.substring(hlStart, endTagStart);
						partList.add(new Pair<>(str, true));
					}
					offset = endTagStart + TAG_HL_END.length();
				}
			}
		}

		for (Pair<String, Boolean> pair : partList) {
			if (pair.second) {
				ForegroundColorSpan hlTextColorSpan = new ForegroundColorSpan(color);
				int start = textSpan.length();
				textSpan.append(pair.first);
				int end = textSpan.length();
				textSpan.setSpan(hlTextColorSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				// Sizes are design pixels converted by designpx2px; 0 or less leaves the size
				// alone.
				if (highlightTextSize > 0) { // 设置高亮区域的字体大小
					textSpan.setSpan(new AbsoluteSizeSpan(designpx2px((float) highlightTextSize)), start, end,
							Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					// The centred option adds a TextSizeColorSpan that draws the segment itself,
					// vertically centred in the line.
					if (isHighlightTextCentered) {
						textSpan.setSpan(new TextSizeColorSpan(designpx2px((float) highlightTextSize), color), start,
								end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					}
				}
			} else {
				// A null defaultColor leaves plain segments without a colour span; only their size
				// may be set.
				if (defaultColor != null) {
					ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(defaultColor);
					int start = textSpan.length();
					textSpan.append(pair.first);
					int end = textSpan.length();
					textSpan.setSpan(foregroundSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					if (defaultSize > 0) { // 设置其他区域的字体大小
						textSpan.setSpan(new AbsoluteSizeSpan(designpx2px(defaultSize)), start, end,
								Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					}
				} else {
					int start = textSpan.length();
					textSpan.append(pair.first);
					int end = textSpan.length();
					if (defaultSize > 0) { // 设置其他区域的字体大小
						textSpan.setSpan(new AbsoluteSizeSpan(designpx2px(defaultSize)), start, end,
								Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					}
				}

			}
		}
		return textSpan;
	}

	/**
	 * Replacement span that measures and draws its text at a fixed size and colour, changing the
	 * Paint passed in to do so; getSize leaves the font metrics argument untouched.
	 */
	static class TextSizeColorSpan extends ReplacementSpan {
		private final int textSize;
		private final int color;

		public TextSizeColorSpan(int textSize, int color) {
			this.textSize = textSize;
			this.color = color;
		}

		@Override
		public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
				Paint paint) {
			paint.setTextSize(textSize);
			paint.setColor(color);
			Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
			int yCenter = (bottom + top) / 2;
			// Centres the glyphs on the line: top 0, bottom 60, ascent -40 and descent 10 give
			// centre 30 and baseline 30 - (-30 / 2) = 45.
			int baselineCenter = yCenter - ((fontMetricsInt.descent + fontMetricsInt.ascent) / 2);
			canvas.drawText(text, start, end, x, baselineCenter, paint);
		}

		@Override
		public int getSize(Paint paint, CharSequence s, int start, int end, Paint.FontMetricsInt fm) {
			CharSequence textStr = s.subSequence(start, end);
			paint.setTextSize(textSize);
			paint.setColor(color);
			// Width is the text measured at the span's own size, truncated to an int.
			return (int) paint.measureText(textStr.toString());
		}
	}

	public static int getBackgroundSize(int type) {
		if (type == BackGroundPicControl.BOTTOM.getValue()) {
			return 80;
		} else if (type == BackGroundPicControl.TOP.getValue()) {
			return 48;
		}
		return 0;
	}

	/**
	 * Moves each present badge that has a drawable and keeps its size. The icon badge goes to the
	 * bottom-left, the subtitle badge to the top-right and the progress badge to the bottom-right.
	 * Example: a 200x100 image puts a 40x20 corner badge at (160, 80).
	 */
	public static void layoutCornerBadges(ImageSlotProvider slotProvider) {
		int width = slotProvider.getWidth();
		int height = slotProvider.getHeight();

		// One Rect is reused for all three badges; offsetTo moves it without changing its width or
		// height.
		Rect tmpRect = new Rect();
		// The has check comes first so the getter is called only for a present slot; a badge with
		// no drawable keeps its bounds.
		if (slotProvider.hasIconImage() && slotProvider.getIconImage().hasDrawable()) {
			Rect rect = slotProvider.getIconImage().getVisibleRect();
			int y = height - rect.height();
			tmpRect.set(rect);
			tmpRect.offsetTo(0, y);

			slotProvider.getIconImage().setVisibleBounds(tmpRect.left, tmpRect.top, tmpRect.right, tmpRect.bottom);
		}

		if (slotProvider.hasSubtitleImage() && slotProvider.getSubtitleImage().hasDrawable()) {
			Rect rect = slotProvider.getSubtitleImage().getVisibleRect();
			int x = width - rect.width();
			tmpRect.set(rect);
			tmpRect.offsetTo(x, 0);

			slotProvider.getSubtitleImage().setVisibleBounds(tmpRect.left, tmpRect.top, tmpRect.right, tmpRect.bottom);
		}

		if (slotProvider.hasProgressImage() && slotProvider.getProgressImage().hasDrawable()) {
			Rect rect = slotProvider.getProgressImage().getVisibleRect();
			int x = width - rect.width();
			int y = height - rect.height();
			tmpRect.set(rect);
			tmpRect.offsetTo(x, y);

			slotProvider.getProgressImage().setVisibleBounds(tmpRect.left, tmpRect.top, tmpRect.right, tmpRect.bottom);
		}
	}

	public static boolean hasBraceMarkers(String text) {
		// Checks presence only, not order or pairing, so "a}}b{{" also returns true; null text
		// throws.
		return text.contains(HIGH_LIGHT_TOKEN_BEGIN) && text.contains(HIGH_LIGHT_TOKEN_END);
	}

	public static boolean isFlagSet(androidx.databinding.ObservableMap<Integer, Boolean> flags) {
		// Looks only at key 1; a missing key or a null value counts as false.
		return Boolean.TRUE.equals(flags.get(1));
	}

	public static Action getViewHolderAction(RecyclerView.ViewHolder vh) {
		// Only an ItemViewHolder carries a view model to ask; any other holder, null included, is
		// logged and yields null.
		if (vh instanceof ItemViewHolder) {
			ItemViewHolder viewHolder = (ItemViewHolder) vh;
			ItemViewModel viewModel = viewHolder.getViewModel();
			return viewModel.resolveAction();
		}
		TVCommonLog.e("TVCommonUtils", "getViewModelAction: unknown viewHolder: " + vh);
		return null;
	}

	/**
	 * 按比例设置文字颜色的alpha值
	 */
	public static void setTextAlpha(TextView textView, float ratio) {
		ColorStateList colorStateList = textView.getTextColors();
		// withAlpha sets, rather than scales, the alpha of every state's colour: ratio 0.5 gives
		// (int)(0.5 * 255) = 127.
		ColorStateList newColorState = colorStateList.withAlpha((int) (ratio * 0XFF));
		textView.setTextColor(newColorState);
	}
}
