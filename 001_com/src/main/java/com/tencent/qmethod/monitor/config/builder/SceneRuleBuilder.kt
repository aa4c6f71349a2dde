/*
 * Collects per-page scene settings (a general rule, a high-frequency level, a silence and a cache
 * time) and, on submit, turns them into one ConfigRule for every pair of api and page. Every
 * with...Pages method goes through withPage, which adds each page to the inherited pages set and
 * records only the settings that are non-null in the per-page maps. submitRule must come last: it
 * runs the base submission, rejects an empty page set, then expands the recorded pages against
 * apis and passes each ConfigRule to addOrUpdateConfigRule before returning ruleConfig. The
 * builder methods return this, so calls can be chained.
 */
package com.tencent.qmethod.monitor.config.builder

import com.tencent.qmethod.monitor.base.exception.UpdateRuleException
import com.tencent.qmethod.monitor.base.exception.UpdateRuleException.UpdateRuleFailType
import com.tencent.qmethod.monitor.config.CacheTime
import com.tencent.qmethod.monitor.config.GeneralRule
import com.tencent.qmethod.monitor.config.HighFrequency
import com.tencent.qmethod.monitor.config.RuleConfig
import com.tencent.qmethod.monitor.config.Silence
import com.tencent.qmethod.monitor.config.bean.ConfigRule

/**
 * The constructor arguments go straight to the base builder; apis later decides how many
 * ConfigRule entries each registered page produces.
 */
class SceneRuleBuilder(
        ruleConfig: RuleConfig, module: String, apis: Set<String>
) : BaseRuleBuilder(ruleConfig, module, apis) {

    /**
     * Order matters: the base submission runs first, then the empty-page check throws before
     * generalSceneRule, so no ConfigRule is built here when no page was registered.
     */
    override fun submitRule(): RuleConfig {
        super.submitRule()
        checkPageParams()
        generalSceneRule()
        return ruleConfig
    }

    /**
     * withPage cannot add zero pages, but a builder on which no page method was called still
     * reaches this point with an empty set, and that case fails with EMPTY_PAGE.
     */
    private fun checkPageParams() {
        if (pages.isEmpty()) {
            throw UpdateRuleException(UpdateRuleFailType.EMPTY_PAGE)
        }
    }

    /**
     * An empty apis set is treated as the single api "" rather than producing nothing, so pages
     * still get rules. For example, apis {a, b} with pages {p1, p2, p3} gives six ConfigRule
     * calls, while empty apis with the same pages gives three, each with api "".
     */
    private fun generalSceneRule() {
        if (apis.isEmpty()) {
            generalSceneRule("")
        } else {
            for (api in apis) {
                generalSceneRule(api)
            }
        }
    }

    /**
     * The settings are looked up by page at this point, so every api shares the same per-page
     * values. A page registered with a null setting has no entry in that map, so its lookup here
     * finds nothing for that field.
     */
    private fun generalSceneRule(api: String) {
        for (page in pages) {
            addOrUpdateConfigRule(
                    ConfigRule(module,
                            api,
                            page,
                            rules[page],
                            highFrequencies[page],
                            silences[page],
                            cacheTimes[page]
                    )
            )
        }
    }

    /**
     * The single-argument presets all fix HighFrequency.HIGH and Silence.FIVE_SECOND and set no
     * cache time. They differ only in the GeneralRule stored for the pages.
     */
    fun withBackBanAndFrontBanPages(vararg page: String): SceneRuleBuilder {
        return withPage(
                GeneralRule.BACK_BAN_AND_FRONT_BAN,
                HighFrequency.HIGH,
                Silence.FIVE_SECOND,
                page,
                null
        )
    }

    fun withBackBanAndFrontCachePages(vararg page: String): SceneRuleBuilder {
        return withPage(
                GeneralRule.BACK_BAN_AND_FRONT_CACHE,
                HighFrequency.HIGH,
                Silence.FIVE_SECOND,
                page,
                null
        )
    }

    fun withBackBanAndFrontNormalPages(vararg page: String): SceneRuleBuilder {
        return withPage(
                GeneralRule.BACK_BAN_AND_FRONT_NORMAL,
                HighFrequency.HIGH,
                Silence.FIVE_SECOND,
                page,
                null
        )
    }

    fun withBackBanAndFrontStoragePages(vararg page: String): SceneRuleBuilder {
        return withPage(
                GeneralRule.BACK_BAN_AND_FRONT_STORAGE,
                HighFrequency.HIGH,
                Silence.FIVE_SECOND,
                page,
                null
        )
    }

    fun withBackCacheAndFrontCachePages(vararg page: String): SceneRuleBuilder {
        return withPage(
                GeneralRule.BACK_CACHE_AND_FRONT_CACHE,
                HighFrequency.HIGH,
                Silence.FIVE_SECOND,
                page,
                null
        )
    }

    fun withBackCacheAndFrontNormalPages(vararg page: String): SceneRuleBuilder {
        return withPage(
                GeneralRule.BACK_CACHE_AND_FRONT_NORMAL,
                HighFrequency.HIGH,
                Silence.FIVE_SECOND,
                page,
                null
        )
    }

    fun withBackCacheOnlyAndFrontCacheOnlyPages(vararg page: String): SceneRuleBuilder {
        return withPage(
                GeneralRule.BACK_CACHE_ONLY_AND_FRONT_CACHE_ONLY,
                HighFrequency.HIGH,
                Silence.FIVE_SECOND,
                page,
                null
        )
    }

    fun withBackCacheOnlyAndFrontCachePages(vararg page: String): SceneRuleBuilder {
        return withPage(
                GeneralRule.BACK_CACHE_ONLY_AND_FRONT_CACHE,
                HighFrequency.HIGH,
                Silence.FIVE_SECOND,
                page,
                null
        )
    }

    fun withBackCacheOnlyAndFrontNormalPages(vararg page: String): SceneRuleBuilder {
        return withPage(
                GeneralRule.BACK_CACHE_ONLY_AND_FRONT_NORMAL,
                HighFrequency.HIGH,
                Silence.FIVE_SECOND,
                page,
                null
        )
    }

    fun withBackCacheOnlyAndFrontStoragePages(vararg page: String): SceneRuleBuilder {
        return withPage(
                GeneralRule.BACK_CACHE_ONLY_AND_FRONT_STORAGE,
                HighFrequency.HIGH,
                Silence.FIVE_SECOND,
                page,
                null
        )
    }

    fun withBackNormalAndFrontNormalPages(vararg page: String): SceneRuleBuilder {
        return withPage(
                GeneralRule.BACK_NORMAL_AND_FRONT_NORMAL,
                HighFrequency.HIGH,
                Silence.FIVE_SECOND,
                page,
                null
        )
    }

    fun withBackStorageAndFrontStoragePages(vararg page: String): SceneRuleBuilder {
        return withPage(
                GeneralRule.BACK_STORAGE_AND_FRONT_STORAGE,
                HighFrequency.HIGH,
                Silence.FIVE_SECOND,
                page,
                null
        )
    }

    /**
     * Pairs the chosen high-frequency level with BACK_NORMAL_AND_FRONT_NORMAL and leaves silence
     * null, so these pages get no silences entry.
     */
    fun withHighFrequencyPage(
        highFrequency: HighFrequency, vararg page: String
    ): SceneRuleBuilder {
        return withPage(
            GeneralRule.BACK_NORMAL_AND_FRONT_NORMAL, highFrequency, null, page, null
        )
    }

    /**
     * All the other page methods end here. pages has no default and comes after the defaulted
     * settings, so a caller who passes only some settings must name the arguments. A null setting
     * skips its map for that page. Because a page can never be registered twice, each map entry is
     * written exactly once.
     */
    fun withPage(
            generalRule: GeneralRule? = null,
            highFrequency: HighFrequency? = null,
            silence: Silence? = null,
            pages: Array<out String>,
            cacheTime: CacheTime? = null
    ): SceneRuleBuilder {
        // An empty page list fails with EMPTY_PAGE, the same failure that submitRule raises for a
        // builder with no pages.
        if (pages.isEmpty()) {
            throw UpdateRuleException(UpdateRuleFailType.EMPTY_PAGE)
        }
        // Pages are checked and recorded one at a time, so a duplicate stops the call partway
        // through. For example, calling with ("p1", "p2") when p2 is already registered first
        // stores p1 with its settings and then throws REPEAT_PAGE for p2, leaving p1 in place.
        // ("p1", "p1") also throws, on the second occurrence.
        for (page in pages) {
            if (this.pages.contains(page)) {
                throw UpdateRuleException(UpdateRuleFailType.REPEAT_PAGE, page)
            }
            // The page is added before its settings are written, so every map entry belongs to a
            // page in pages.
            this.pages.add(page)
            // Inside apply, this is the setting itself, not the builder. The same holds for the
            // next three lines.
            generalRule?.apply { rules[page] = this }
            highFrequency?.apply { highFrequencies[page] = this }
            silence?.apply { silences[page] = this }
            cacheTime?.apply { cacheTimes[page] = this }
        }
        return this
    }

    /**
     * Mirrors withHighFrequencyPage: it uses the normal rule with the given silence and writes no
     * highFrequencies entry.
     */
    fun withSilencePage(silence: Silence, vararg page: String): SceneRuleBuilder {
        return withPage(
                GeneralRule.BACK_NORMAL_AND_FRONT_NORMAL,
                null,
                silence,
                page,
                null
        )
    }

    /**
     * These explicit overloads keep the same rule as the matching presets, but the caller chooses
     * high frequency and silence. Passing null for either leaves that map without an entry for
     * these pages instead of falling back to the preset values.
     */
    fun withBackBanAndFrontBanPages(highFrequency: HighFrequency?,
                                    silence: Silence?,
                                    vararg page: String): SceneRuleBuilder {
        return withPage(
                GeneralRule.BACK_BAN_AND_FRONT_BAN,
                highFrequency,
                silence,
                page,
                null
        )
    }

    /**
     * Unlike most of its siblings, this overload takes a non-null HighFrequency, so every page it
     * registers gets a highFrequencies entry. The next two overloads, for front normal and front
     * storage, do the same.
     */
    fun withBackBanAndFrontCachePages(highFrequency: HighFrequency,
                                      silence: Silence?,
                                      vararg page: String): SceneRuleBuilder {
        return withPage(
                GeneralRule.BACK_BAN_AND_FRONT_CACHE,
                highFrequency,
                silence,
                page,
                null
        )
    }

    fun withBackBanAndFrontNormalPages(highFrequency: HighFrequency,
                                       silence: Silence?,
                                       vararg page: String): SceneRuleBuilder {
        return withPage(
                GeneralRule.BACK_BAN_AND_FRONT_NORMAL,
                highFrequency,
                silence,
                page,
                null
        )
    }

    fun withBackBanAndFrontStoragePages(highFrequency: HighFrequency,
                                        silence: Silence?,
                                        vararg page: String): SceneRuleBuilder {
        return withPage(
                GeneralRule.BACK_BAN_AND_FRONT_STORAGE,
                highFrequency,
                silence,
                page,
                null
        )
    }

    fun withBackCacheAndFrontCachePages(highFrequency: HighFrequency?,
                                        silence: Silence?,
                                        vararg page: String): SceneRuleBuilder {
        return withPage(
                GeneralRule.BACK_CACHE_AND_FRONT_CACHE,
                highFrequency,
                silence,
                page,
                null
        )
    }

    fun withBackCacheAndFrontNormalPages(highFrequency: HighFrequency?,
                                         silence: Silence?,
                                         vararg page: String): SceneRuleBuilder {
        return withPage(
                GeneralRule.BACK_CACHE_AND_FRONT_NORMAL,
                highFrequency,
                silence,
                page,
                null
        )
    }

    fun withBackCacheOnlyAndFrontCacheOnlyPages(highFrequency: HighFrequency?,
                                                silence: Silence?,
                                                vararg page: String): SceneRuleBuilder {
        return withPage(
                GeneralRule.BACK_CACHE_ONLY_AND_FRONT_CACHE_ONLY,
                highFrequency,
                silence,
                page,
                null
        )
    }

    fun withBackCacheOnlyAndFrontCachePages(highFrequency: HighFrequency?,
                                            silence: Silence?,
                                            vararg page: String): SceneRuleBuilder {
        return withPage(
                GeneralRule.BACK_CACHE_ONLY_AND_FRONT_CACHE,
                highFrequency,
                silence,
                page,
                null
        )
    }

    fun withBackCacheOnlyAndFrontNormalPages(highFrequency: HighFrequency?,
                                             silence: Silence?,
                                             vararg page: String): SceneRuleBuilder {
        return withPage(
                GeneralRule.BACK_CACHE_ONLY_AND_FRONT_NORMAL,
                highFrequency,
                silence,
                page,
                null
        )
    }

    fun withBackCacheOnlyAndFrontStoragePages(highFrequency: HighFrequency?,
                                              silence: Silence?,
                                              vararg page: String): SceneRuleBuilder {
        return withPage(
                GeneralRule.BACK_CACHE_ONLY_AND_FRONT_STORAGE,
                highFrequency,
                silence,
                page,
                null
        )
    }

    fun withBackNormalAndFrontNormalPages(highFrequency: HighFrequency?,
                                          silence: Silence?,
                                          vararg page: String): SceneRuleBuilder {
        return withPage(
                GeneralRule.BACK_NORMAL_AND_FRONT_NORMAL,
                highFrequency,
                silence,
                page,
                null
        )
    }

    fun withBackStorageAndFrontStoragePages(highFrequency: HighFrequency?,
                                            silence: Silence?,
                                            vararg page: String): SceneRuleBuilder {
        return withPage(
                GeneralRule.BACK_STORAGE_AND_FRONT_STORAGE,
                highFrequency,
                silence,
                page,
                null
        )
    }

    /**
     * The cache-time overloads exist only for these rule variants. Apart from calling withPage
     * directly, they are the only way in this class to fill cacheTimes.
     */
    fun withBackBanAndFrontCachePages(highFrequency: HighFrequency?,
                                      silence: Silence?,
                                      cacheTime: CacheTime,
                                      vararg page: String): SceneRuleBuilder {
        return withPage(
                GeneralRule.BACK_BAN_AND_FRONT_CACHE,
                highFrequency,
                silence,
                page,
                cacheTime
        )
    }

    /**
     * The default HIGH can take effect only when the later arguments are passed by name, because
     * positional arguments fill highFrequency first. The parameter is also non-null, so each page
     * still gets a highFrequencies entry.
     */
    fun withBackBanAndFrontStoragePages(highFrequency: HighFrequency = HighFrequency.HIGH,
                                        silence: Silence?,
                                        cacheTime: CacheTime,
                                        vararg page: String): SceneRuleBuilder {
        return withPage(
                GeneralRule.BACK_BAN_AND_FRONT_STORAGE,
                highFrequency,
                silence,
                page,
                cacheTime
        )
    }

    fun withBackCacheAndFrontCachePages(highFrequency: HighFrequency?,
                                        silence: Silence?,
                                        cacheTime: CacheTime,
                                        vararg page: String): SceneRuleBuilder {
        return withPage(
                GeneralRule.BACK_CACHE_AND_FRONT_CACHE,
                highFrequency,
                silence,
                page,
                cacheTime
        )
    }

    fun withBackCacheAndFrontNormalPages(highFrequency: HighFrequency?,
                                         silence: Silence?,
                                         cacheTime: CacheTime,
                                         vararg page: String): SceneRuleBuilder {
        return withPage(
                GeneralRule.BACK_CACHE_AND_FRONT_NORMAL,
                highFrequency,
                silence,
                page,
                cacheTime
        )
    }

    fun withBackCacheOnlyAndFrontCachePages(highFrequency: HighFrequency?,
                                            silence: Silence?,
                                            cacheTime: CacheTime,
                                            vararg page: String): SceneRuleBuilder {
        return withPage(
                GeneralRule.BACK_CACHE_ONLY_AND_FRONT_CACHE,
                highFrequency,
                silence,
                page,
                cacheTime
        )
    }

    fun withBackCacheOnlyAndFrontStoragePages(
            highFrequency: HighFrequency?,
            silence: Silence?,
            cacheTime: CacheTime,
            vararg page: String
    ): SceneRuleBuilder {
        return withPage(
                GeneralRule.BACK_CACHE_ONLY_AND_FRONT_STORAGE,
                highFrequency,
                silence,
                page,
                cacheTime
        )
    }

    /**
     * cacheTime is non-null here, so each page this overload registers gets a cacheTimes entry,
     * while a null highFrequency or silence leaves those maps without one.
     */
    fun withBackStorageAndFrontStoragePages(highFrequency: HighFrequency?,
                                            silence: Silence?,
                                            cacheTime: CacheTime,
                                            vararg page: String): SceneRuleBuilder {
        return withPage(
                GeneralRule.BACK_STORAGE_AND_FRONT_STORAGE,
                highFrequency,
                silence,
                page,
                cacheTime
        )
    }
}
