/*
 * Holds a typed setting value as a Kotlin property delegate, starting from an initial value that
 * can be restored at any time. Text input is converted by asValidType through TypeUtils, using the
 * current value's type as the target. Every validator must then accept the converted value before
 * setValue(String) stores it. The value can also be rendered as a string for saving to disk or as
 * a shortened string for display.
 */
package dev.ixribex.basedchallenges.data.persistent

import dev.ixribex.basedchallenges.data.persistent.validator.DataValidator
import dev.ixribex.basedchallenges.util.TypeUtils
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import org.bukkit.Material

class PersistentData<T>(
    private val initialValue: T,
    val allowUserConfiguration: Boolean = false,
    private vararg val dataValidators: DataValidator<T>
) : ReadWriteProperty<Any, T> {

    var currentValue: T = initialValue
        private set

    operator override fun getValue(thisRef: Any, property: KProperty<*>): T {
        return currentValue
    }

    operator override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        currentValue = value
    }

    /**
     * Lists become "[a, b]" from each element's toString, a Material saves as its enum name, and
     * anything else uses toString; for example listOf(1, 2) gives "[1, 2]".
     */
    val asDiskSavable: String
        get() {
            val value = currentValue
            val type = value!!::class
            return when {
                // Arrays.asList results are private, so they are matched by name
                type.qualifiedName.toString() == "java.util.Arrays.ArrayList" || type == List::class
                        || type == MutableList::class || type == ArrayList::class -> { "[${(value as List<*>).joinToString(separator = ", ") { it.toString() }}]"
                }
                type == Material::class -> (value as Material).name
                else -> {
                    value.toString()
                }
            }
        }

    fun getCurrentValueLimited(maxLength: Int = 30): String {
        val valueDisplayed = TypeUtils.getValueUserDisplayable(currentValue!!::class, currentValue)
        // Cuts only when the text is longer than maxLength plus three, so with the default 30 a
        // 33-character string stays whole while a 34-character one becomes 30 characters plus
        // "...".
        if (valueDisplayed.length > (maxLength + 3))
            return valueDisplayed.substring(0, maxLength) + "..."
        return valueDisplayed
    }

    fun getInitialValueLimited(maxLength: Int = 30): String {
        val valueDisplayed = TypeUtils.getValueUserDisplayable(initialValue!!::class, initialValue)
        if (valueDisplayed.length > (maxLength + 3))
            return valueDisplayed.substring(0, maxLength) + "..."
        return valueDisplayed
    }

    fun setValue(newValue: String): Boolean {
        if (!isValidValue(newValue))
            return false

        // isValidValue has already returned false for any string whose conversion gives null.
        currentValue = asValidType(newValue)!!
        return true
    }

    fun isValidValue(valueToCheck: String): Boolean {
        // Use asValidType to do class checking for you
        val converted = asValidType(valueToCheck) ?: return false

        // With no validators all() is true, so any string that converts is accepted.
        return dataValidators.all {
            it.isValid(converted)
        }
    }

    fun resetToInitialValue() {
        this.currentValue = initialValue
    }

    fun asValidType(value: String): T? {
        // The current value, not the initial one, supplies the type to convert into.
        return TypeUtils.getConverted(value, currentValue!!)
    }
}
