/*
 * Contract for turning a PicInfo into a TagSpan picture tag.
 */
package tag.factory;

import com.lanvenex.video.data.jce.base_struct.PicInfo;
import com.tencent.qqlivetv.widget.TagSpan;

public interface PicViewFactory {
    TagSpan createPicView(PicInfo picInfo);
}
