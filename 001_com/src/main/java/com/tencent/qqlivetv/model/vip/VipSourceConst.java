package com.tencent.qqlivetv.model.vip;

/**
 * Function : VM 各页面First source 及 Second Source 常量定义.
 */
public class VipSourceConst {
    /**
     * 一级来源
     */
    public interface FirstSrc {

        /**
         * 【弃用】杜比音效试听完后会员购买提示
         */
        @Deprecated
        int FIRST_SRC_DOLBY_AUDIO_PAY_TRYING_FINISH = 748;

    }

    /**
     * 二级来源.
     */
    public interface SecondSrc {

    }
}
