/*
 * A single check that a PersistentData runs on a converted value before storing it.
 */
package dev.ixribex.basedchallenges.data.persistent.validator

interface DataValidator<T>{

  fun isValid(value: T) : Boolean
}
