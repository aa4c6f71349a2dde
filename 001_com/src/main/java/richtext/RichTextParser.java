/*
 * Converts a small XML markup string into a SpannableStringBuilder using SAX. Text is appended as
 * it arrives, each opening tag pushes the current length, and each closing tag pops that length
 * and asks the tag's handler for a span covering everything since. Handlers are found through
 * TagRegistry by tag name, created at most once per parse, and reused by tags that share a class.
 * Each handler reads its value from the params map, using the tag name as the key. One instance
 * holds the state of one parse, so parse builds a new parser on every call.
 */
package richtext;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.lanvenex.utils.log.TVCommonLog;

import java.io.StringReader;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import collection.ParamMap;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 富文本解析器
 */
public class RichTextParser extends DefaultHandler {
    private static final String TAG = "RichTextParser";

    /**
     * 参数字典
     */
    private final Map<String, Object> params;
    /**
     * 标签处理器追加到标签末尾的内容
     */
    private final StringBuilder tagContent;
    /**
     * @see TagHandler，一对一的关系
     */
    private final ParamMap<Class<? extends TagHandler>, TagHandler> handlerCache;
    /**
     * 记录标签开始的位置
     */
    private final SparseIntArray tagStartOffsets = new SparseIntArray();
    /**
     * spannable，样式的最终作用目标，也是接口的返回值
     */
    private final SpannableStringBuilder spannable = new SpannableStringBuilder();

    private RichTextParser(Map<String, Object> params) {
        // Null becomes an empty map, so handlers can call get without a null check. The caller's
        // map is wrapped read-only.
        this.params = params == null ? Collections.emptyMap() : Collections.unmodifiableMap(params);
        this.tagContent = new StringBuilder();
        // 预估 TAG_NAMES.size 种handler，这个数值可以调整
        this.handlerCache = new ParamMap<>(TagRegistry.TAG_NAMES.size());
    }

    private SpannableStringBuilder getSpannable() {
        return spannable;
    }

    /**
     * Maps a tag name to its index in TAG_NAMES and takes the handler class at the same index in
     * TAG_HANDLERS, creating it with its no-arg constructor on first use. An unknown tag, a
     * missing entry or a failed instantiation gives null.
     */
    private TagHandler getTagHandler(String tag) {
        final List<String> tags = TagRegistry.TAG_NAMES;
        final int position = tags.indexOf(tag);
        if (position < 0 || position >= tags.size()) {
            return null;
        }
        final List<Class<? extends TagHandler>> handlers = TagRegistry.TAG_HANDLERS;
        if (position >= handlers.size()) {
            return null;
        }
        final Class<? extends TagHandler> handlerClazz = handlers.get(position);
        if (handlerClazz == null) {
            return null;
        }
        TagHandler handler = handlerCache.get(handlerClazz);
        if (handler != null) {
            return handler;
        } else {
            try {
                handler = handlerClazz.newInstance();
                handlerCache.put(handlerClazz, handler);
                return handler;
            } catch (Exception e) {
                // never happen
                TVCommonLog.e(TAG, "getTagHandler: " + e.getMessage(), e);
                return null;
            }
        }
    }

    public static SpannableStringBuilder parse(CharSequence xmlText, Map<String, Object> params) {
        // Null or empty input returns an empty builder without running the parser.
        if (TextUtils.isEmpty(xmlText)) {
            return new SpannableStringBuilder("");
        }
        try {
            SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
            XMLReader xmlReader = saxParserFactory.newSAXParser().getXMLReader();
            // 不加载外部实体
            xmlReader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            RichTextParser parser = new RichTextParser(params);
            xmlReader.setContentHandler(parser);
            // The content root makes plain text, or text with several top-level tags, a single XML
            // document. For example, a<s>b</s> yields "ab" with a StrikethroughSpan over [1, 2).
            String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><content>" + xmlText + "</content>";
            xmlReader.parse(new InputSource(new StringReader(xml)));
            return parser.getSpannable();
        } catch (Exception e) {
            TVCommonLog.e(TAG, "parse: " + e.getMessage(), e);
            // Malformed markup falls back to the raw input, tags included, with no spans.
            return new SpannableStringBuilder(xmlText);
        }
    }

    public static CharSequence parseText(String xmlText) {
        // With no params, only tags whose handlers ignore params, such as s and u, produce spans.
        return parse(xmlText, null);
    }

    public static CharSequence parseWithParam(String xmlText, String key, Object value) {
        // The key must be the tag name, for example h1 mapped to a color Integer, because handlers
        // look their value up by tag.
        return parse(xmlText, Collections.singletonMap(key, value));
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // SAX may split one text run across several calls; appending each piece keeps the offsets
        // continuous.
        spannable.append(String.valueOf(ch, start, length));
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Tags close in reverse order of opening, so the last stored offset belongs to this tag.
        final int lastIndex = tagStartOffsets.size() - 1;
        final int start = tagStartOffsets.valueAt(lastIndex);
        tagStartOffsets.removeAt(lastIndex);

        TagHandler handler = getTagHandler(qName);
        if (handler != null) {
            Object span = handler.createSpan(qName, params, tagContent);
            // Text the handler appended is added before setSpan, so the span covers it too; the
            // buffer is then emptied for the next tag.
            if (tagContent.length() > 0) {
                spannable.append(tagContent);
                tagContent.delete(0, tagContent.length());
            }
            // A null span from a handler leaves the text unstyled.
            if (span != null) {
                spannable.setSpan(span, start, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else if (!TextUtils.equals("content", qName)) {
            TVCommonLog.e(TAG, "endElement: Unrecognized Tag[" + qName + "]");
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attr) {
        // Each key equals the current count, so the offsets behave as a stack that endElement
        // reads back with valueAt.
        tagStartOffsets.append(tagStartOffsets.size(), spannable.length());
    }
}
