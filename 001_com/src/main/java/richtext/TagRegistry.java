/*
 * Ties each tag name to the handler class at the same index in a parallel list; getTagHandler uses
 * the name's position in TAG_NAMES to pick from TAG_HANDLERS. For example, ts at index 13 maps to
 * AbsoluteSizeTagHandler. A new tag must be added at the same position in both lists.
 */
package richtext;

import java.util.Arrays;
import java.util.List;

public class TagRegistry {
    // 标签名
    static final List<String> TAG_NAMES = Arrays.asList(
            "h1", "h2", "s",
            "lh1", "lh2", "lh3",
            "space1", "space2", "space3",
            "hl", "dim", "u",
            "bg", "ts");
    // 标签对应的处理器
    static final List<Class<? extends TagHandler>> TAG_HANDLERS = Arrays.asList(
            ForegroundColorTagHandler.class, ForegroundColorTagHandler.class, StrikethroughTagHandler.class,
            LineHeightTagHandler.class, LineHeightTagHandler.class, LineHeightTagHandler.class,
            BlockLineHeightTagHandler.class, BlockLineHeightTagHandler.class, BlockLineHeightTagHandler.class,
            ForegroundColorTagHandler.class, ForegroundColorTagHandler.class, UnderlineTagHandler.class,
            BackgroundColorTagHandler.class, AbsoluteSizeTagHandler.class);
}
