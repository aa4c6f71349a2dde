/*
 * Picks a SchedulePolicy from an ordered list of rules built through Builder, each rule pairing a
 * policy with matchers. selectPolicy returns the policy of the first rule whose every matcher
 * matches at least one tracker, and ASAP when no rule matches.
 */
package vmtx.sched.policy

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.sched.impl.SchedulePolicy
import policies.ModelFilter
import policies.Tracker

class SchedulePolicy2 private constructor(

    private val rules: List<Rule>


) {

    private data class Rule(

        val policy: SchedulePolicy,

        val matchers: List<ModelFilter>

    )



    class Builder {

        private val rules = mutableListOf<Rule>()



        fun add(policy: SchedulePolicy, vararg matchers: ModelFilter): Builder {

            rules.add(Rule(policy, matchers.toList()))

            return this

        }



        fun build(): SchedulePolicy2 {

            // Copies the list, so later add calls do not change an already built instance.
            return SchedulePolicy2(rules.toList())

        }

    }



    fun selectPolicy(trackers: List<Tracker<*>>): SchedulePolicy {

        // A rule with no matchers always matches, even with no trackers, because all on an empty
        // list is true.
        val rule = rules.firstOrNull { rule ->

            rule.matchers.all { matcher ->

                trackers.any { tracker -> matcher.matches(tracker) }

            }

        }

        return rule?.policy ?: SchedulePolicy.ASAP

    }

}
