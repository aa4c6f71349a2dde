package tracking

import policies.ModelFilter

/**
 * Builds the filter that matches a PlayerRunningState holding the given flag.
 */
object PlayerRunningFilter {
    fun of(flag: PlayerRunningFlag): ModelFilter {
        return TrackerFilter.create(flag.unbox())
    }
}
