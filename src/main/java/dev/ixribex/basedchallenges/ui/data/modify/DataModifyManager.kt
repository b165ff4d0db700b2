/*
 * Picks the editor inventory for a persistent value by looking at the runtime class of its current
 * value, then opens it for the player. Each branch casts persistentData and doneConsumer to that
 * editor's type. Generic erasure makes these casts unchecked, so the class match is what keeps
 * them consistent. A type without a dedicated editor falls back to ChatModifyUI.
 */
package dev.ixribex.basedchallenges.ui.data.modify

import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedchallenges.player.BasedPlayer
import dev.ixribex.basedchallenges.ui.data.modify.impl.BarColorModifyUI
import dev.ixribex.basedchallenges.ui.data.modify.impl.BooleanModifyUI
import dev.ixribex.basedchallenges.ui.data.modify.impl.ChatModifyUI
import dev.ixribex.basedchallenges.ui.data.modify.impl.DoubleModifyUI
import dev.ixribex.basedchallenges.ui.data.modify.impl.EntityTypeModifyUI
import dev.ixribex.basedchallenges.ui.data.modify.impl.IntModifyUI
import dev.ixribex.basedchallenges.ui.data.modify.impl.IntRangeModifyUI
import dev.ixribex.basedchallenges.ui.data.modify.impl.InventorySizeModifyUI
import dev.ixribex.basedchallenges.ui.data.modify.impl.ListModifyUI
import dev.ixribex.basedutils.inventory.builder.InventorySize
import net.kyori.adventure.bossbar.BossBar
import org.bukkit.entity.EntityType
import kotlin.ranges.IntRange

object DataModifyManager {

    /**
     * The suppression covers the generic casts in every branch below.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> open(
        persistentData: PersistentData<T>,
        basedPlayer: BasedPlayer,
        doneConsumer: (DataModifiedEvent<T>) -> Unit
    ) {
        // The class comes from the current value, not from T, so the choice depends on what is
        // stored at call time. An anonymous or local class has no qualifiedName; toString turns
        // that into the text null, which simply fails the check below.
        val type = persistentData.currentValue::class

        // Lists from Arrays.asList have a private class, so they are matched by name
        if (type.qualifiedName.toString() == "java.util.Arrays.ArrayList") {
            ListModifyUI.open(
                persistentData as PersistentData<List<Any>>,
                basedPlayer,
                doneConsumer as (DataModifiedEvent<List<Any>>) -> Unit
            )
            return
        }

        // Classes are compared exactly, so a subclass of a listed type is not matched here and
        // falls through to the chat-based editor in the else branch.
        when (type) {
            // ArrayList here is java.util.ArrayList, the runtime class of lists made by
            // mutableListOf and arrayListOf.
            ArrayList::class,
            MutableList::class,
            List::class -> ListModifyUI.open(
                persistentData as PersistentData<List<Any>>,
                basedPlayer,
                doneConsumer as (DataModifiedEvent<List<Any>>) -> Unit
            )

            Boolean::class -> BooleanModifyUI.open(
                persistentData as PersistentData<Boolean>,
                basedPlayer,
                doneConsumer as (DataModifiedEvent<Boolean>) -> Unit
            )

            // Long values are routed to the same editor as Int.
            Int::class,
            Long::class -> IntModifyUI.open(
                persistentData as PersistentData<Int>,
                basedPlayer,
                doneConsumer as (DataModifiedEvent<Int>) -> Unit
            )

            // Float values share the Double editor.
            Double::class,
            Float::class -> DoubleModifyUI.open(
                persistentData as PersistentData<Double>,
                basedPlayer,
                doneConsumer as (DataModifiedEvent<Double>) -> Unit
            )

            InventorySize::class -> InventorySizeModifyUI.open(
                persistentData as PersistentData<InventorySize>,
                basedPlayer,
                doneConsumer as (DataModifiedEvent<InventorySize>) -> Unit
            )

            EntityType::class -> EntityTypeModifyUI.open(
                persistentData as PersistentData<EntityType>,
                basedPlayer,
                doneConsumer as (DataModifiedEvent<EntityType>) -> Unit
            )

            BossBar.Color::class -> BarColorModifyUI.open(
                persistentData as PersistentData<BossBar.Color>,
                basedPlayer,
                doneConsumer as (DataModifiedEvent<BossBar.Color>) -> Unit
            )

            // An IntRange value gets its own editor instead of the list editor even though it is
            // iterable, because matching is by exact class.
            IntRange::class -> IntRangeModifyUI.open(
                persistentData as PersistentData<IntRange>,
                basedPlayer,
                doneConsumer as (DataModifiedEvent<IntRange>) -> Unit
            )

            else -> ChatModifyUI.open(
                persistentData as PersistentData<Any>,
                basedPlayer,
                doneConsumer as (DataModifiedEvent<Any>) -> Unit
            )
        }
    }
}
