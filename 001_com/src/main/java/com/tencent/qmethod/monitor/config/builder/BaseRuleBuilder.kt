package com.tencent.qmethod.monitor.config.builder

import com.tencent.qmethod.monitor.base.exception.UpdateRuleException
import com.tencent.qmethod.monitor.config.CacheTime
import com.tencent.qmethod.monitor.config.GeneralRule
import com.tencent.qmethod.monitor.config.HighFrequency
import com.tencent.qmethod.monitor.config.RuleConfig
import com.tencent.qmethod.monitor.config.Silence
import com.tencent.qmethod.monitor.config.bean.ConfigRule

/**
 * What the rule builders share: the module and APIs a rule is for, its settings keyed by module
 * (API rules) or by page (scene rules), and the config the rules go to on submit.
 */
open class BaseRuleBuilder(
    val ruleConfig: RuleConfig,
    val module: String,
    val apis: Set<String>
) {

    val rules = HashMap<String, GeneralRule>()
    val highFrequencies = HashMap<String, HighFrequency>()
    val silences = HashMap<String, Silence>()
    val cacheTimes = HashMap<String, CacheTime>()
    val pages = LinkedHashSet<String>()

    /**
     * A rule needs a module.
     */
    open fun submitRule(): RuleConfig {
        if (module.isEmpty()) {
            throw UpdateRuleException(UpdateRuleException.UpdateRuleFailType.EMPTY_MODULE)
        }
        return ruleConfig
    }

    protected fun addOrUpdateConfigRule(rule: ConfigRule) {
        ruleConfig.addOrUpdateConfigRule(rule)
    }
}
