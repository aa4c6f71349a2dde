/*
 * Stateless Config whose private constructor leaves INSTANCE as its only object.
 */
package app.config;

import sdkcore.ConfigProvider;

public final class DefaultConfig implements ConfigProvider.Config {
    public static final DefaultConfig INSTANCE = new DefaultConfig();

    private DefaultConfig() {

    }
}
