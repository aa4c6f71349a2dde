/*
 * Collects one module's rule settings through chained setters into module-keyed maps, then on
 * submitRule checks them and adds ConfigRule entries to the RuleConfig. The base submit runs
 * first, then the check, then one entry for the whole module or one per api. Setters take effect
 * only if called before submitRule.
 */
package com.tencent.qmethod.monitor.config.builder

import com.tencent.qmethod.monitor.base.exception.UpdateRuleException
import com.tencent.qmethod.monitor.config.CacheTime
import com.tencent.qmethod.monitor.config.GeneralRule
import com.tencent.qmethod.monitor.config.HighFrequency
import com.tencent.qmethod.monitor.config.RuleConfig
import com.tencent.qmethod.monitor.config.Silence
import com.tencent.qmethod.monitor.config.bean.ConfigRule

/**
 * 用于给敏感API等方法配置
 */
class APIRuleBuilder(
    ruleConfig: RuleConfig,
    module: String,
    apis: MutableSet<String>
) : BaseRuleBuilder(ruleConfig, module, apis) {

    /**
     * Fails when no rule was set for the module, so a module is never submitted without a
     * GeneralRule.
     */
    private fun checkAPIParams() {
        if (!rules.containsKey(module)) {
            throw UpdateRuleException(UpdateRuleException.UpdateRuleFailType.EMPTY_API_RULE)
        }
        // A cache time is refused with any of the five listed rules: for example,
        // BACK_BAN_AND_FRONT_BAN plus cacheTime throws, while other rules accept it.
        if (cacheTimes.containsKey(module) && rules[module] != null) {
            when (rules[module]) {
                GeneralRule.BACK_BAN_AND_FRONT_BAN, GeneralRule.BACK_BAN_AND_FRONT_NORMAL,
                GeneralRule.BACK_CACHE_ONLY_AND_FRONT_NORMAL, GeneralRule.BACK_CACHE_ONLY_AND_FRONT_CACHE_ONLY,
                GeneralRule.BACK_NORMAL_AND_FRONT_NORMAL -> {
                    throw UpdateRuleException(
                        UpdateRuleException.UpdateRuleFailType.CACHE_TIME_ONLY_USE_IN_CACHE_OR_STORAGE_RULE,
                        rules[module]!!.name + module + "" + apis
                    )
                }
                else -> {
                    // 其余的不需要处理
                }
            }
        }
    }

    /**
     * 通用配置
     */
    private fun generalAPIRule() {
        checkAPIParams()
        // An empty apis set yields a single module-wide entry with an empty api name; unset
        // high-frequency, silence or cache values go in as null.
        if (apis.isEmpty()) {
            addOrUpdateConfigRule(
                ConfigRule(
                    module, "", "",
                    rules[module], highFrequencies[module],
                    silences[module], cacheTimes[module]
                )
            )
        } else {
            // Each api gets its own entry, and all of them share the module's settings.
            for (api in apis) {
                addOrUpdateConfigRule(
                    ConfigRule(
                        module, api, "",
                        rules[module], highFrequencies[module],
                        silences[module], cacheTimes[module]
                    )
                )
            }
        }
    }

    /**
     * Calling a setter again replaces this module's earlier value.
     */
    fun cacheTime(value: CacheTime): APIRuleBuilder {
        cacheTimes[module] = value
        return this
    }

    fun highFrequency(value: HighFrequency): APIRuleBuilder {
        highFrequencies[module] = value
        return this
    }

    fun rule(value: GeneralRule): APIRuleBuilder {
        rules[module] = value
        return this
    }

    fun silence(value: Silence): APIRuleBuilder {
        silences[module] = value
        return this
    }

    override fun submitRule(): RuleConfig {
        // The base submit runs before the check, and a failed check throws UpdateRuleException
        // instead of returning ruleConfig.
        super.submitRule()
        generalAPIRule()
        return ruleConfig
    }
}
