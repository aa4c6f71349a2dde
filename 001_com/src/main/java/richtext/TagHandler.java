package richtext;

import java.util.Map;

/**
 * Returns the span for a closing tag, or null for none; a handler may append text inside the span.
 */
interface TagHandler {
    /**
     * 解析 xml 中的标签
     *
     * @param tag         当前标签名
     * @param extraParams 外部传进来的参数
     * @param outContent  处理器要追加到标签内容末尾的文本，会被包含在该标签的 span 范围内
     */
    Object createSpan(String tag, Map<String, Object> extraParams, final StringBuilder outContent);
}
