/*
 * Carries an edit's old and new value, and whether it was canceled.
 */
package dev.ixribex.basedchallenges.ui.data.modify

data class DataModifiedEvent<T : Any>(val oldValue: T, val newValue: T, val isCanceled: Boolean)
