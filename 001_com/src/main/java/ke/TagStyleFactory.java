/*
 * Chooses a TagStyle implementation and turns an integer tag index into a span from that style.
 * Callers first pick a style with one of three create methods: by channel id and dimension, by
 * those plus a flag, or by component class. They then pass that style and a tag index to
 * getTagByIndex. Each create method builds a new instance and uses DefaultTagStyle when no case
 * matches.
 */
package ke;

import com.tencent.qqlivetv.arch.asyncmodel.component.other.PayPlayerCardComponent;
import com.tencent.qqlivetv.arch.asyncmodel.component.other.PayPlayerCardW1600H530Component;
import com.tencent.qqlivetv.arch.asyncmodel.component.other.SearchSingleLinePosterComponent;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.FeedsPosterViewW784H396Component;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.PicLeftTextRightW512H334Component;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterW376PH210TH106TypedTagsComponent;
import com.tencent.qqlivetv.widget.TagSpan;

/**
 * 标签工厂类
 */
public class TagStyleFactory {

    /**
     * 按标签序号取对应样式的标签，未知序号返回 null
     */
    public static TagSpan getTagByIndex(TagStyle tagStyle, int tagIndex) {
        // Only indices 0 through 6 and 10 through 12 are mapped. Any other value, including 7 to 9
        // and negatives, falls through to null without touching tagStyle. For example, index 5
        // calls getCompactTag, so a PosterSmallTagStyle returns its compact span with the icon.
        switch (tagIndex) {
            case 2:
                return tagStyle.getPrimaryTag();
            case 12:
                return tagStyle.getSecondaryTag();
            case 0:
                return tagStyle.getRoundTag();
            case 5:
                return tagStyle.getCompactTag();
            case 1:
                return tagStyle.getAccentTag();
            case 3:
                return tagStyle.getWideTag();
            case 10:
                return tagStyle.getIconTag();
            case 11:
                return tagStyle.getOutlineTag();
            case 4:
                return tagStyle.getFallbackTag();
            case 6:
                return tagStyle.getMiniTag();
        }
        return null;
    }

    /**
     * 根据频道id和dimension创建标签样式
     */
    public static TagStyle createTagStyle(int channelId, int dimension) {
        // Only channel 1 gets special styles, and only for dimensions 72, 115 and 116. For
        // example, (1, 115) yields PosterMediumTagStyle, while (2, 115) or (1, 70) yields
        // DefaultTagStyle.
        if (channelId == 1 && dimension == 72) {
            return new AltTagStyle();
        } else if (channelId == 1 && dimension == 115) {
            return new PosterMediumTagStyle();
        } else if (channelId == 1 && dimension == 116) {
            return new PosterSmallTagStyle();
        }
        return new DefaultTagStyle();
    }

    /**
     * 根据频道id、dimension和标志位创建标签样式
     */
    public static TagStyle createTagStyleWithFlag(int channelId, int dimension, boolean aliasPlayerFlag) {
        // The flag chooses between light and dark only inside this channel and dimension set and
        // is ignored outside it. For example, (1, 70, true) gives LightRoundTagStyle, (1, 70,
        // false) gives DarkRoundTagStyle, and (1, 72, true) gives DefaultTagStyle.
        if (channelId == 1 && (dimension == 82 || dimension == 70 || dimension == 135)) {
            return aliasPlayerFlag ? new LightRoundTagStyle() : new DarkRoundTagStyle();
        }
        return new DefaultTagStyle();
    }

    /**
     * 根据组件类型的不同创建标签样式
     */
    public static TagStyle createTagStyleForComponent(Class componentClass) {
        // Classes are compared by identity with ==, so a subclass of a listed component does not
        // match and gets DefaultTagStyle. A null argument also gets DefaultTagStyle.
        if (componentClass == PayPlayerCardComponent.class) {
            return new PayPlayerCardTagStyle();
        } else if (componentClass == SearchSingleLinePosterComponent.class || componentClass == PayPlayerCardW1600H530Component.class) {
            return new CountdownTimer();
        } else if (componentClass == PosterW376PH210TH106TypedTagsComponent.class) {
            return new PosterTagStyle();
        } else if (componentClass == PicLeftTextRightW512H334Component.class) {
            return new PicLeftTextRightTagStyle();
        } else if (componentClass == FeedsPosterViewW784H396Component.class) {
            return new FeedsPosterTagStyle();
        }
        return new DefaultTagStyle();
    }
}
