package textutil;

import java.text.Format;
import java.util.Locale;

/**
 * Builds a Format by name. The pattern and locale are optional.
 */
public interface FormatFactory {

    /**
     * 创建一个Format。
     *
     * @param formatName 格式名
     * @param pattern    可选的格式
     * @param locale     可选的语言环境
     */
    Format create(String formatName, String pattern, Locale locale);
}
