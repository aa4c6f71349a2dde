/*
 * Decodes client fill bytes into a JCE struct chosen by a numeric type code. Only type 1 is
 * handled, decoding into ClientDataHistoryArgs; any other type is logged as a warning and yields
 * null.
 */
package app.section;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.ClientDataHistoryArgs;
import com.qq.taf.jce.JceStruct;

import db.convertor.SafeJceCommonConvertor;

public class SectionFillInfoParser {

    /**
     * 解析填充数据
     *
     * @param clientFillType 数据类型
     * @param clientFillData 数据对应的字节流
     * @return 对应解析的填充数据
     */
    public static JceStruct parseFillInfo(int clientFillType, byte[] clientFillData) {
        // Null or empty bytes return null before the type is checked, so no warning is logged for
        // them.
        if (clientFillData == null || clientFillData.length == 0) {
            return null;
        }

        switch (clientFillType) {
            case 1: {
                return new SafeJceCommonConvertor<>(ClientDataHistoryArgs.class).decode(clientFillData);
            }
            default: {
                TVCommonLog.w("SectionClientFillInfoArgsParserUtils", "unknown clientFillType: " + clientFillType);
                return null;
            }
        }
    }
}
