/*
 * Accepts an IntRange whose first is at least minValue and whose last is at most maxValue,
 * skipping any null bound, and whose span reaches minDistance.
 */
package dev.ixribex.basedchallenges.data.persistent.validator.impl

import dev.ixribex.basedchallenges.data.persistent.validator.DataValidator
import kotlin.ranges.IntRange

class IntRangeValidator(private val minValue: Int? = null,
                        private val maxValue: Int? = null,
                        private val minDistance: Int = 1) : DataValidator<IntRange> {
    override fun isValid(value: IntRange): Boolean {
        // For example, 3..3 fails the default minDistance of 1, since 3 - 3 = 0.
        return (minValue == null || value.first >= minValue) &&
                (maxValue == null || value.last <= maxValue) && (value.last - value.first >= minDistance)
    }
}
