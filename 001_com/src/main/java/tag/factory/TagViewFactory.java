/*
 * Contract for rendering one TypedTag as a TagSpan text tag.
 */
package tag.factory;

import com.lanvenex.video.data.jce.tvVideoSuper.TypedTag;
import com.tencent.qqlivetv.widget.TagSpan;

public interface TagViewFactory {
    TagSpan createTagView(TypedTag tagInfo);
}
