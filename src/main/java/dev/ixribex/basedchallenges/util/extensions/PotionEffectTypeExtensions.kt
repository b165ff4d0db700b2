/*
 * Returns a random potion effect type. On the first call, a shared companion list is filled from
 * Paper's potion registry, and later calls draw from that cached list.
 */
package dev.ixribex.basedchallenges.util.extensions

import io.papermc.paper.registry.RegistryAccess
import io.papermc.paper.registry.RegistryKey
import org.bukkit.potion.PotionEffectType

class PotionEffectTypeExtensions {
    companion object {
        private val potionEffectTypes = mutableListOf<PotionEffectType>()

        fun PotionEffectType.getRandom(): PotionEffectType {
                if (potionEffectTypes.isNotEmpty()) return potionEffectTypes.random()

                RegistryAccess.registryAccess()
                    .getRegistry(RegistryKey.POTION)
                    .forEach { potionType ->
                        potionType.potionEffects.forEach {
                            // Several potions can carry the same effect type, so the contains
                            // check keeps each type listed once and every type has an equal
                            // chance.
                            if (!potionEffectTypes.contains(it.type)) potionEffectTypes.add(it.type)
                        }
                    }

                return potionEffectTypes.random()
            }
    }
}
