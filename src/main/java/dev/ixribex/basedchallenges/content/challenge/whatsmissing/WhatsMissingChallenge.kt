/*
 * A challenge that, at random intervals, takes one random stack out of each non-spectator player's
 * inventory and makes them pick it from a menu of decoys before a countdown ends. startContent
 * loops while the challenge runs, sleeping a random number of seconds, then hops to the main
 * thread to call askWhatsMissing for each player. askWhatsMissing marks the player in isLocked,
 * removes the stack and hands it to MissingInventory, which builds the menu, starts a per-second
 * countdown and wires click handlers to a success or failure callback. Both callbacks close the
 * menu and clear the lock; only success gives the stack back.
 */
package dev.ixribex.basedchallenges.content.challenge.whatsmissing

import dev.ixribex.basedchallenges.content.challenge.Challenge
import dev.ixribex.basedchallenges.data.config.ConfigAccessor
import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedchallenges.data.persistent.validator.impl.IntRangeValidator
import dev.ixribex.basedchallenges.data.persistent.validator.impl.NumberValidator
import dev.ixribex.basedchallenges.main.BasedChallenges
import dev.ixribex.basedchallenges.util.SoundManager
import dev.ixribex.basedchallenges.util.extensions.HumanEntityExtensions.Companion.isSpectator
import dev.ixribex.basedchallenges.util.extensions.PlayerExtensions.Companion.getBasedPlayer
import dev.ixribex.basedutils.inventory.builder.InventoryBuilder
import dev.ixribex.basedutils.inventory.builder.InventorySize
import dev.ixribex.basedutils.inventory.builder.modification.impl.CloseModification
import dev.ixribex.basedutils.inventory.item.InventoryItem
import dev.ixribex.basedutils.inventory.item.impl.IdentifiableItem
import dev.ixribex.basedutils.inventory.item.modification.impl.ClickModification
import dev.ixribex.basedutils.itembuilder.ItemBuilder
import dev.ixribex.basedutils.textparser.TextParser.toComponentWithColors
import kotlinx.coroutines.delay
import net.kyori.adventure.key.Key
import net.kyori.adventure.sound.Sound
import org.bukkit.Bukkit
import org.bukkit.Material
import org.bukkit.entity.Player
import org.bukkit.inventory.ItemStack
import org.bukkit.plugin.java.JavaPlugin
import org.bukkit.scheduler.BukkitTask
import java.util.UUID

class WhatsMissingChallenge : Challenge() {

    /**
     * Seconds between rounds; the default 300..600 means five to ten minutes.
     */
    private val delayBetween: IntRange by PersistentData((5*60)..(10*60), true, IntRangeValidator(minValue = 1))
    private val timeToChoose by PersistentData(60, true, NumberValidator(minValue = 1))
    private val timeLeftMessage: String by PersistentData("<color:#a6e3a1>You have <b>{timeLeft}</b> seconds left to choose the missing item.", true)
    /**
     * At most 53 so the decoys plus the missing item still fit the 54 slots of six rows.
     */
    private val decoyItemAmount: Int by PersistentData(8, true, NumberValidator(minValue = 1, maxValue = 53))
    private val inventoryTitle: String by PersistentData("<b><color:#397c8b>Which item is missing?", true)

    /**
     * True while a player has an open question, so a new round skips them; emptied on cleanup.
     */
    private val isLocked: MutableMap<UUID, Boolean> = mutableMapOf()

    override suspend fun startContent() {
        while (isRunning()) {
            // For example, a pick of 420 waits 420000 ms, seven minutes.
            delay(delayBetween.random() * 1000L)

            // The loop does not wait for this task; it only queues it on the server thread and
            // starts the next delay.
            Bukkit.getScheduler().runTask(plugin, Runnable {
                Bukkit.getOnlinePlayers().filterNot { it.isSpectator }.forEach(this::askWhatsMissing)
            })
        }
    }

    override fun cleanupContent() {
        isLocked.clear()
    }

    private fun askWhatsMissing(player: Player) {
        if (isLocked[player.uniqueId] == true) return
        val missingInventory = MissingInventory(player, decoyItemAmount, inventoryTitle, timeToChoose, timeLeftMessage)
        // An empty inventory returns here, before locking, so that player is simply not asked this
        // round.
        val randomItem = player.inventory.contents.filterNotNull().randomOrNull() ?: return
        // indexOf uses equality, so with several equal stacks the first such slot is cleared; the
        // stack handed back is equal either way.
        val slot = player.inventory.contents.indexOf(randomItem)
        isLocked[player.uniqueId] = true

        player.inventory.setItem(slot, null)
        SoundManager.INVENTORY_OPEN.play(player)
        missingInventory.createAndOpen(randomItem, {
            player.closeInventory()
            // addItem returns the stacks that did not fit; those are dropped at the player's feet
            // rather than lost.
            player.inventory.addItem(randomItem).let {
                it.forEach { itemStack ->
                    player.world.dropItem(player.location, itemStack.value)
                }
            }
            SoundManager.SUCCESS.play(player)
            isLocked[player.uniqueId] = false
        }, {
            // On a wrong click or timeout the removed stack is not given back.
            player.closeInventory()
            fail(player)
            isLocked[player.uniqueId] = false
        })
    }

    private class MissingInventory(private val target: Player, private val decoyItemAmount: Int, private val inventoryTitle: String, private val timeout: Int, private val timeLeftMessage: String) {

        /**
         * Decoys plus the missing item decide the rows; the default 8 decoys gives 9 items, one
         * row.
         */
        private val inventorySize: InventorySize = getInventorySize(decoyItemAmount + 1)

        fun createAndOpen(missingItem: ItemStack, onCorrect: () -> Unit, onFail: () -> Unit) {
            val inventory = getBaseInventory()
            // Started before the click handlers are built so every handler can cancel it.
            val timeoutTask = startTimeout(inventory, onFail)
            val decoyItems = getDecoyItems(inventory, timeoutTask, missingItem, onFail).toMutableList()

            // Keep the missing item within the slots that get filled: any of the decoy amount plus
            // one, each as likely.
            val missingItemSlot = (0..decoyItemAmount).random()
            // A clone is shown, so the menu entry is separate from the stack that onCorrect
            // returns.
            val missingItemInv = IdentifiableItem(missingItem.clone()).apply {
                getModification(ClickModification::class.java).addClickHandler {
                    timeoutTask.cancel()
                    // Closing is re-allowed before the callback, which closes the menu itself.
                    inventory.getModification(CloseModification::class.java).isAllowClosing = true
                    onCorrect()
                }
            }

            repeat(inventorySize.slotSize) {
                // Slots after the last decoy stay empty. With 8 decoys and slot 3 chosen, slots 0
                // to 2 and 4 to 8 hold decoys.
                val item = if (it == missingItemSlot) missingItemInv else decoyItems.removeFirstOrNull() ?: return@repeat
                inventory.item(it, item)
            }

            // The player cannot escape by closing the menu; only a click or the timeout re-allows
            // it.
            inventory.getModification(CloseModification::class.java).isAllowClosing = false
            inventory.openInventory(target.uniqueId)
        }

        private fun startTimeout(inventory: InventoryBuilder, onTimeout: () -> Unit): BukkitTask {
            var timeLeft = timeout
            val sound = Sound.sound().type(Key.key("minecraft:block.note_block.cow_bell"))
            val prefix = ConfigAccessor.getTranslated("default.message_format", target.getBasedPlayer(), ConfigAccessor.TranslatedConfigLocation.INTERFACE)
            var task: BukkitTask? = null

            // Runs every 20 ticks after a 20-tick delay, once per second at normal tick rate; task
            // is a var so the runnable can cancel itself.
            task = Bukkit.getScheduler().runTaskTimer(JavaPlugin.getProvidingPlugin(BasedChallenges::class.java), Runnable {
                // With a timeout of 60 the first message says 59; on reaching 0 the task stops and
                // onTimeout runs without a message.
                timeLeft--

                if (timeLeft <= 0) return@Runnable run {
                    task?.cancel()
                    inventory.getModification(CloseModification::class.java).isAllowClosing = true
                    onTimeout()
                }

                target.sendMessage(prefix.replace("{message}", timeLeftMessage.replace("{timeLeft}", timeLeft.toString())).toComponentWithColors())
                // Pitch climbs toward 2 as time runs out: 59 of 60 left gives about 0.03, 30 left
                // gives 1.0.
                target.playSound(sound.pitch(2 * (1 - (timeLeft.toFloat() / timeout))).build())
            }, 20, 20)
            return task
        }

        private fun getDecoyItems(inventory: InventoryBuilder, timeoutTask: BukkitTask, missingItem: ItemStack, onFail: () -> Unit): List<InventoryItem> = buildList {
            repeat(decoyItemAmount) {
                // The inner map reads the list being built, so each decoy material is distinct
                // from earlier ones and from the missing item's type.
                val material = Material.entries
                    .filterNot { it.isAir || it == missingItem.type || it in map(InventoryItem::getItemStack).map { i -> i.type } }
                    .filter(Material::isItem)
                    .random()
                // Decoys copy the missing stack's amount so the count does not give the answer
                // away.
                add(IdentifiableItem(
                    ItemBuilder(material).amount(missingItem.amount).build()
                ).apply {
                    getModification(ClickModification::class.java).addClickHandler {
                        timeoutTask.cancel()
                        inventory.getModification(CloseModification::class.java).isAllowClosing = true
                        onFail()
                    }
                })
            }
        }

        private fun getBaseInventory(): InventoryBuilder {
            return InventoryBuilder(inventorySize, inventoryTitle.toComponentWithColors())
        }

        private fun getInventorySize(totalItemAmount: Int): InventorySize {
            // Nine slots per row; a total outside 1..54 is logged and falls back to six rows.
            return when(totalItemAmount) {
                in (1..9) -> InventorySize.ONE_ROW
                in (10..18) -> InventorySize.TWO_ROWS
                in (19..27) -> InventorySize.THREE_ROWS
                in (28..36) -> InventorySize.FOUR_ROWS
                in (37..45) -> InventorySize.FIVE_ROWS
                in (46..54) -> InventorySize.SIX_ROWS
                else -> {
                    JavaPlugin.getProvidingPlugin(BasedChallenges::class.java).logger.severe("Invalid decoy item amount: $totalItemAmount")
                    InventorySize.SIX_ROWS
                }
            }
        }
    }
}
