/*
 * Supplies three string-keyed maps of configuration descriptors: value resolve configs, switch
 * function configs and option class configs.
 */
package app.config7;

import app.config6.ClassConfig;
import app.config6.FunctionConfig;

import java.util.Map;

public interface ConfigProvider {

    Map<String, ResolveConfig> getValueConfigs();

    Map<String, FunctionConfig> getSwitchConfigs();

    Map<String, ClassConfig> getOptionConfigs();
}
