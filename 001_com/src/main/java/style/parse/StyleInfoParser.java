/*
 * Turns style data into TextStyle and BackgroundStyle values. The lookup helpers replace a null
 * style, state container or map with an empty map, so a missing id looks up null. The parse
 * methods then map null to the EMPTY constants, so getText and getBackground return an EMPTY value
 * instead of null when data is missing.
 */
package style.parse;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoStyle.Background;
import com.lanvenex.video.data.jce.tvVideoStyle.Color;
import com.lanvenex.video.data.jce.tvVideoStyle.Pic;
import com.lanvenex.video.data.jce.tvVideoStyle.StateInfo;
import com.lanvenex.video.data.jce.tvVideoStyle.StyleInfo;
import com.lanvenex.video.data.jce.tvVideoStyle.Text;

import java.util.Collections;
import java.util.Map;

import jq.ColorParser;

public class StyleInfoParser {
    public static Pic getPic(StyleInfo style, int state, String id) {
        return getStatePics(style, state).get(id);
    }

    /**
     * Reads only state 0's picture, so the result carries an image url and size but never a color.
     */
    public static BackgroundStyle getBackground(StyleInfo style, String id) {
        return parsePicBackground(getPic(style, 0, id));
    }

    public static Map<String, Pic> getPics(StateInfo state) {
        return (state != null && state.pics != null) ? state.pics : Collections.emptyMap();
    }

    public static Map<String, Pic> getStatePics(StyleInfo style, int state) {
        return (style != null && style.states != null) ? getPics(style.states.get(state)) : Collections.emptyMap();
    }

    public static TextStyle getText(StyleInfo style, String id) {
        return parseText(getStateTexts(style).get(id));
    }

    public static Map<String, Text> getTexts(StateInfo state) {
        return (state != null && state.texts != null) ? state.texts : Collections.emptyMap();
    }

    /**
     * Texts are always read from state 0.
     */
    public static Map<String, Text> getStateTexts(StyleInfo style) {
        return (style != null && style.states != null) ? getTexts(style.states.get(0)) : Collections.emptyMap();
    }

    public static BackgroundStyle parseBackground(Background jce) {
        if (jce == null) {
            return BackgroundStyle.EMPTY;
        }
        Pic pic = jce.pic;
        // Color and picture are independent: either may be absent, which gives hasColor false or a
        // null url with zero size.
        Integer color = parseColor(jce.color);
        return new BackgroundStyle(color != null, color != null ? color : 0, (pic != null) ? pic.url : null, (pic != null) ? pic.height : 0, (pic != null) ? pic.width : 0);
    }

    public static Integer parseColor(Color jce) {
        // An empty or unparseable base16 string gives null rather than a default color, and a
        // parse failure is logged with the input.
        if (jce != null && !TextUtils.isEmpty(jce.base16)) {
            try {
                return ColorParser.parse(jce.base16);
            } catch (IllegalArgumentException e) {
                TVCommonLog.w("StyleInfoParseHelper", "parseJceColor failed : " + jce.base16);
            }
        }
        return null;
    }

    public static BackgroundStyle parsePicBackground(Pic pic) {
        if (pic == null) {
            return BackgroundStyle.EMPTY;
        }
        return new BackgroundStyle(false, 0, pic.url, pic.height, pic.width);
    }

    public static TextStyle parseText(Text text) {
        if (text == null) {
            return TextStyle.EMPTY;
        }
        Integer color = parseColor(text.color);
        // A text with no parseable color still keeps its parsed background.
        return new TextStyle(color != null, color != null ? color : 0, parseBackground(text.background));
    }
}
