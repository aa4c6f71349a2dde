/*
 * Fluent builder for one split permission, keyed by name: each call forwards that name to the
 * SplitModuleGranter singleton at once and returns the builder, so settings take effect in call
 * order rather than at submit.
 */
package com.tencent.qmethod.monitor.config.builder

import com.tencent.qmethod.monitor.PMonitor
import com.tencent.qmethod.monitor.config.RuleConfig
import com.tencent.qmethod.pandoraex.splitmodules.SplitModuleGranter

class SplitPermissionBuilder(val name: String) {

    fun bindSystem(systemPermission: String): SplitPermissionBuilder {
        SplitModuleGranter.getInstance().innerBindSystemPermission(name, systemPermission)
        return this
    }

    fun restrictApi(apiModule: String, apiName: String): SplitPermissionBuilder {
        SplitModuleGranter.getInstance().innerBindApiToPermission(apiModule, apiName, name)
        return this
    }

    fun setControlScope(mode: Int): SplitPermissionBuilder {
        SplitModuleGranter.getInstance().setPermissionSplitMode(name, mode)
        return this
    }

    /**
     * Applies nothing itself; it only returns PMonitor's current config, since the earlier calls
     * have already reached SplitModuleGranter.
     */
    fun submitRule(): RuleConfig {
        return PMonitor.getConfig()
    }

}
