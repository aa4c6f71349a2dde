/*
 * Chooses the DevTypeImpl for a configuration by its runtime type: TVDevConfigV1 gets
 * DevInfoProviderV1 and TVDevConfigV2 gets DevInfoProviderV2. Any other subclass, and null, end in
 * the IllegalArgumentException.
 */
package com.tencent.qqlivetv.modules.ott.devtype;

/**
 * 信息提供器的工厂类，创建合适的提供器
 */
class DevInfoProviderFactory {

    /**
     * 创建合适的提供器
     *
     * @param config 不同的配置项
     * @return 创建的结果
     */
    static DevTypeImpl create(TVAbsDevConfig config) {
        if (config instanceof TVDevConfigV1) {
            return createV1((TVDevConfigV1) config);
        }
        if (config instanceof TVDevConfigV2) {
            return createV2((TVDevConfigV2) config);
        }
        throw new IllegalArgumentException("illegal config type");
    }

    private static DevTypeImpl createV1(TVDevConfigV1 config) {
        return new DevInfoProviderV1(config);
    }

    private static DevTypeImpl createV2(TVDevConfigV2 config) {
        return new DevInfoProviderV2(config);
    }
}
