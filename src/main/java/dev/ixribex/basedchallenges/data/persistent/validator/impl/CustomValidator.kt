/*
 * A validator whose result is whatever the supplied predicate returns for the value.
 */
package dev.ixribex.basedchallenges.data.persistent.validator.impl

import dev.ixribex.basedchallenges.data.persistent.validator.DataValidator

class CustomValidator<T>(private val condition: (T) -> Boolean) : DataValidator<T> {
  override fun isValid(value: T): Boolean {
    return condition(value)
  }
}
