/*
 * Accepts a number within optional inclusive bounds, skipping a null bound. Values and bounds are
 * compared as Double, so mixed Number types compare by value.
 */
package dev.ixribex.basedchallenges.data.persistent.validator.impl

import dev.ixribex.basedchallenges.data.persistent.validator.DataValidator

class NumberValidator<T : Number>(private val minValue: T? = null,
                                  private val maxValue: T? = null) : DataValidator<T> {

    override fun isValid(value: T) : Boolean {
        return (minValue == null || value.toDouble() >= minValue.toDouble()) &&
                (maxValue == null || value.toDouble() <= maxValue.toDouble())
    }
}
