/*
 * Rejects a list that holds equal elements unless allowDuplicates is set; distinct() uses equals
 * to decide which elements match.
 */
package dev.ixribex.basedchallenges.data.persistent.validator.impl

import dev.ixribex.basedchallenges.data.persistent.validator.DataValidator

class ListDuplicationValidator(private val allowDuplicates: Boolean)  : DataValidator<List<*>> {
  override fun isValid(value: List<*>): Boolean {
    return allowDuplicates || value.size == value.distinct().size
  }

}
