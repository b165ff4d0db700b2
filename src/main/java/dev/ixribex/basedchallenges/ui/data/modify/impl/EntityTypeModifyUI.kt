/*
 * Lets a player pick an entity type from a paged chest menu of spawn eggs. open hands off to
 * openInventory, which filters and sorts the entity registry and builds one page per 21 entries
 * through createPages and addEntityItems. It then adds back, current-value and confirm buttons to
 * every page through addNavigation. Clicking an egg rebuilds and reopens the whole menu with that
 * type as cachedValue, so the pending choice travels only as that parameter from one rebuild to
 * the next.
 */
package dev.ixribex.basedchallenges.ui.data.modify.impl

import dev.ixribex.basedchallenges.data.config.ConfigAccessor
import dev.ixribex.basedchallenges.data.config.ConfigItemCreator
import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedchallenges.main.BasedChallenges
import dev.ixribex.basedchallenges.player.BasedPlayer
import dev.ixribex.basedchallenges.ui.UIMethods
import dev.ixribex.basedchallenges.ui.data.modify.DataModifiedEvent
import dev.ixribex.basedchallenges.ui.data.modify.DataModifyInterface
import dev.ixribex.basedchallenges.util.SoundManager
import dev.ixribex.basedchallenges.util.extensions.StringExtensions.Companion.toTitleCase
import dev.ixribex.basedutils.inventory.builder.InventoryBuilder
import dev.ixribex.basedutils.inventory.builder.InventorySize
import dev.ixribex.basedutils.inventory.item.impl.IdentifiableItem
import dev.ixribex.basedutils.inventory.item.modification.impl.ClickModification
import dev.ixribex.basedutils.inventory.item.modification.impl.SoundModification
import dev.ixribex.basedutils.inventory.multipage.MultiPageBuilder
import dev.ixribex.basedutils.inventory.multipage.button.impl.CustomPageButton
import dev.ixribex.basedutils.textparser.TextParser.toComponentWithColors

import net.kyori.adventure.text.Component

import org.bukkit.Material
import org.bukkit.Registry
import org.bukkit.enchantments.Enchantment
import org.bukkit.entity.EntityType
import org.bukkit.inventory.ItemFlag
import org.bukkit.inventory.ItemStack
import org.bukkit.plugin.java.JavaPlugin

import kotlin.math.ceil

object EntityTypeModifyUI : DataModifyInterface<EntityType>, UIMethods {
    /**
     * Three rows of seven inner slots in a six-row inventory, giving 21 entries per page; an
     * entity's index within its page chunk picks its slot here.
     */
    private val slotsWithEntityTypes = (10..16).toList() + (19..25).toList() + (28..34).toList()
    /**
     * These types are dropped even when they are spawnable and alive.
     */
    private val invalidEntities = listOf(EntityType.ARMOR_STAND, EntityType.PLAYER, EntityType.ILLUSIONER, EntityType.GIANT)

    override fun open(
        persistentData: PersistentData<EntityType>,
        basedPlayer: BasedPlayer,
        doneConsumer: (DataModifiedEvent<EntityType>) -> Unit
    ) = openInventory(persistentData, basedPlayer, doneConsumer)

    /**
     * cachedValue starts as the stored value on the first open; each later open passes the clicked
     * type, so the highlight and the current-value button follow the selection.
     */
    private fun openInventory(
        persistentData: PersistentData<EntityType>,
        basedPlayer: BasedPlayer,
        doneConsumer: (DataModifiedEvent<EntityType>) -> Unit,
        cachedValue: EntityType = persistentData.currentValue
    ) {
        val multiPageInventory = MultiPageBuilder()

        // Sorting by enum name keeps the order, and so each entity's page and slot, the same
        // across rebuilds.
        val entities = Registry.ENTITY_TYPE.filter { it.isSpawnable && it.isAlive && it !in invalidEntities }.sortedBy { it.name }
        val entityAmount = entities.size
        // With 50 entities, for example, 50 / 21 = 2.38 rounds up to 3 pages, and the last page
        // holds 8 eggs. An empty list gives 0 pages.
        val pageAmount = ceil(entityAmount.toDouble() / slotsWithEntityTypes.size).toInt()
        val builders = createPages(
            basedPlayer,
            persistentData,
            doneConsumer,
            cachedValue,
            entities,
            pageAmount,
            multiPageInventory
        )

        multiPageInventory.addPages(*builders.toTypedArray())
        addNavigation(multiPageInventory, basedPlayer, persistentData, doneConsumer, cachedValue)

        multiPageInventory.openInventory(basedPlayer.uuid)
    }

    private fun createPages(
        basedPlayer: BasedPlayer,
        persistentData: PersistentData<EntityType>,
        doneConsumer: (DataModifiedEvent<EntityType>) -> Unit,
        cachedValue: EntityType,
        entities: List<EntityType>,
        pageAmount: Int,
        multiPageBuilder: MultiPageBuilder,
    ): List<InventoryBuilder> {
        val inventoryList = mutableListOf<InventoryBuilder>()
        val entitiesChunked = entities.chunked(slotsWithEntityTypes.size)
        val inventorySize = InventorySize.SIX_ROWS

        repeat(pageAmount) { index ->
            val inventoryBuilder = createBaseInventory(basedPlayer, inventorySize, 37, 39, 40, 41, 43)
            addEntityItems(inventoryBuilder, basedPlayer, persistentData, entitiesChunked[index], cachedValue, doneConsumer)

            // The first page has nothing before it, so slot 39 gets filler instead of a
            // previous-page button.
            if (index > 0) {
                multiPageBuilder.addButton(39, index, getPreviousPageButton(basedPlayer))
            } else {
                addFillerItems(inventoryBuilder, inventorySize, basedPlayer, 39)
            }

            // On the last page, at index pageAmount - 1, slot 41 gets filler. With a single page,
            // both arrows become filler.
            if (index < pageAmount - 1) {
                multiPageBuilder.addButton(41, index, getNextPageButton(basedPlayer))
            } else {
                addFillerItems(inventoryBuilder, inventorySize, basedPlayer, 41)
            }

            inventoryList.add(inventoryBuilder)
        }

        return inventoryList
    }

    private fun addEntityItems(
        inventoryBuilder: InventoryBuilder,
        basedPlayer: BasedPlayer,
        persistentData: PersistentData<EntityType>,
        entitiesToAdd: List<EntityType>,
        cachedValue: EntityType,
        doneConsumer: (DataModifiedEvent<EntityType>) -> Unit,
    ) {
        entitiesToAdd.forEachIndexed { index, entityType ->
            val item = IdentifiableItem(createEntityItem(entityType, basedPlayer, cachedValue))

            // A click stores nothing itself. It rebuilds every page with this entity as the cached
            // selection and reopens the menu.
            item.getModification(ClickModification::class.java).addClickHandler {
                openInventory(persistentData, basedPlayer, doneConsumer, entityType)
            }

            item.getModification(SoundModification::class.java).addSound(
                SoundModification.ItemSound(
                    SoundManager.SUCCESS.sound,
                    emptyArray()
                )
            )

            inventoryBuilder.item(slotsWithEntityTypes[index], item)
        }
    }

    private fun createEntityItem(entityType: EntityType, basedPlayer: BasedPlayer, cachedValue: EntityType): ItemStack {
        val configPath = "modify.entity_type.entity"
        val translatedConfig = ConfigAccessor.getTranslatedConfig("data", basedPlayer, ConfigAccessor.TranslatedConfigLocation.INTERFACE)
        val globalConfig = ConfigAccessor.getGlobalConfig("data", ConfigAccessor.GlobalConfigLocation.INTERFACE)
        val item = ConfigItemCreator.getItem(globalConfig, configPath).build()
        // The {entity} placeholder takes the title-cased enum name. If the translated name key is
        // missing, a severe log entry is written and fallback text is shown, so the menu still
        // opens.
        val entityName = translatedConfig.yamlConfiguration.getString("$configPath.name")?.replace("{entity}", entityType.name.toTitleCase())?.toComponentWithColors() ?: let {
            JavaPlugin.getProvidingPlugin(BasedChallenges::class.java).logger.severe("The name at $configPath.name does not exist in the config ${translatedConfig.file.path} (for the entity $entityType).")
            Component.text("MISSING TRANSLATION")
        }

        // The egg material is derived from the enum name: ZOMBIE becomes ZOMBIE_SPAWN_EGG.
        val materialName = "${entityType.name}_spawn_egg".uppercase()

        item.editMeta {
            // The current selection gets a hidden enchantment, so only its glint marks it among
            // the eggs.
            if (entityType == cachedValue) {
                it.addEnchant(Enchantment.INFINITY, 1, true)
                it.addItemFlags(ItemFlag.HIDE_ENCHANTS)
            }
            it.displayName(entityName)
        }

        // error throws IllegalStateException, so any listed entity without a matching spawn egg
        // material stops the whole menu from being built.
        val material = Material.getMaterial(materialName) ?: error("The material $materialName does not exist.")

        // The returned item takes the egg material in place of the configured one.
        return item.withType(material)
    }

    private fun addNavigation(
        multiPageBuilder: MultiPageBuilder,
        basedPlayer: BasedPlayer,
        persistentData: PersistentData<EntityType>,
        doneConsumer: (DataModifiedEvent<EntityType>) -> Unit,
        cachedValue: EntityType,
    ) {
        val backItem = getBackItem(basedPlayer, persistentData, doneConsumer)
        // Both the confirm and current-value items are built from cachedValue, so they reflect the
        // pending choice rather than the stored one.
        val confirmItem = getConfirmItem(basedPlayer, persistentData, doneConsumer, cachedValue)
        val currentValueItem = getCurrentValueItem(basedPlayer, cachedValue)

        // The same three buttons sit at slots 37, 40 and 43 on every page, the slots left free of
        // entity eggs.
        multiPageBuilder.addButtonEveryPage(37, CustomPageButton(backItem, -1))
        multiPageBuilder.addButtonEveryPage(40, CustomPageButton(currentValueItem, -1))
        multiPageBuilder.addButtonEveryPage(43, CustomPageButton(confirmItem, -1))
    }
}
