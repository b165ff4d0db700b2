/*
 * Clicks through the content menus as Alex on a test server to check the settings list and each
 * kind of value editor: boolean, int, double, int range, enum pickers that mark the chosen entry
 * with a glint, the paged entity type picker, the list editor, chat input with its countdown, and
 * the reset screen. The server starts once for the class with Vein Miner's Max Blocks saved as 20,
 * and Alex joins once. Helpers open a content's settings list with a right-click, an editor with a
 * left-click, and read what a slot shows through its plain lore; a refused click is recognised
 * only by the didgeridoo sound.
 */
package dev.ixribex.basedchallenges

import io.papermc.paper.event.player.AsyncChatEvent
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer
import org.bukkit.Bukkit
import org.bukkit.entity.Player
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance

/** The settings list that a right-click on a content opens, its editors and the reset screen. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class EditorTest {
    private lateinit var test: TestServer
    private lateinit var alex: Player

    @BeforeAll
    fun start() {
        // Vein Miner's Max Blocks as a previous run saved it, for the reset screen.
        test = TestServer.start("dev.ixribex.basedchallenges.content.enhancements.veinminer.VeinMinerEnhancement" to mapOf("maxBlocks\$delegate" to "20"))
        alex = test.join("Alex")
    }

    @AfterAll
    fun stop() = test.close()

    /**
     * Each lore line as plain text; the !! make the test fail if the slot is empty or the item has
     * no lore.
     */
    private fun lore(slot: Int) = alex.openInventory.topInventory.getItem(slot)!!.lore()!!.map { PlainTextComponentSerializer.plainText().serialize(it) }

    /**
     * An item counts as marked when it has any enchantment, which is how the picked entry is
     * shown.
     */
    private fun glint(slot: Int) = alex.openInventory.topInventory.getItem(slot)!!.enchantments.isNotEmpty()

    /** The value that the settings list shows for the setting in [slot]. */
    private fun value(slot: Int) = lore(slot).first { it.startsWith("Value: ") }.removePrefix("Value: ")

    /**
     * First slot whose shown name matches; throws if none does, which fails the test.
     */
    private fun slot(name: String) = (0 until alex.openInventory.topInventory.size).first { test.slotName(alex, it) == name }

    /** Opens the settings list of a content with a right-click in its menu and returns the slot of [setting]. */
    private fun settings(tile: Int, content: String, setting: String): Int {
        test.openContentMenu(alex, tile)
        test.click(alex, test.findContent(alex, content), opens = "$content 1/", type = "right")
        // Marked after the list opened, so later expectations only see output from the next
        // clicks.
        test.mark()
        return slot(setting)
    }

    /** Opens the editor of a setting with a left-click in the settings list. */
    private fun edit(tile: Int, content: String, setting: String, opens: String? = "Change value") =
        settings(tile, content, setting).also { test.click(alex, it, opens) }

    /** A click in an editor that reopens it with the pending value that [current] then shows. */
    private fun step(slot: Int, type: String, current: Int, shows: String) {
        test.click(alex, slot, opens = "Change value", type = type)
        // The pending value slot must show exactly one lore line with the expected value.
        assertEquals(listOf(shows), lore(current))
    }

    private fun refused(slot: Int, type: String = "left") {
        test.mark()
        test.verb("Alex click $slot $type")
        // A refused click reopens nothing, so only the sound is awaited.
        test.expect("sound: minecraft:block.note_block.didgeridoo")
    }

    @Test
    fun `the settings list pages, the boolean editor toggles, back keeps and confirm stores the value`() {
        // In the editor 31 toggles, 19 goes back and 25 confirms; in the list 23 and 21 page
        // forward and back, 19 leaves to the enhancements menu.
        edit(15, "Pregame", "No Block Break")
        step(31, "left", 13, "false")
        test.click(alex, 19, opens = "Pregame 1/2")
        // Back from the editor kept true even though the toggle showed false.
        assertEquals("true", value(10))
        test.click(alex, 23, opens = "Pregame 2/2")
        assertEquals("No Interact", test.slotName(alex, 10))
        test.click(alex, 10, opens = "Change value")
        step(31, "left", 13, "false")
        // Confirm returns to page 1, so the stored false is checked after paging to 2 again.
        test.click(alex, 25, opens = "Pregame 1/2")
        test.click(alex, 23, opens = "Pregame 2/2")
        assertEquals("false", value(10))
        test.click(alex, 21, opens = "Pregame 1/2")
        test.click(alex, 19, opens = "Enhancements 1/1")
    }

    @Test
    fun `the int editor steps by 1, by 10 with shift, and refuses what its validator rejects`() {
        // Starting at 4, shift-minus would give -6 and is refused; plus gives 5, shift-plus 15,
        // minus 14, and confirm stores 14.
        val slot = edit(15, "Souping", "Amount To Heal")
        refused(31, "shift")
        step(13, "left", 22, "5")
        step(13, "shift", 22, "15")
        step(31, "left", 22, "14")
        test.click(alex, 25, opens = "Souping 1/1")
        assertEquals("14", value(slot))
    }

    @Test
    fun `the double editor steps by 0,01, 0,1 with shift and 1 with a middle click within its bounds`() {
        // Starting at 0.01, minus would give 0.00 and is refused; plus gives 0.02, shift-plus
        // 0.12, and a middle click's 1.12 is past the upper bound.
        val slot = edit(15, "Timer", "Animation Speed")
        refused(31)
        step(13, "left", 22, "0.02")
        step(13, "shift", 22, "0.12")
        refused(13, "middle")
        test.click(alex, 25, opens = "Timer 1/1")
        assertEquals("0.12", value(slot))
    }

    @Test
    fun `the int range editor moves each bound and refuses a range outside its validator`() {
        // 12 and 30 move the lower bound, 14 and 32 the upper: from 1..10, lowering gives 0..10
        // and is refused, then 2..10, 2..20 and 2..19.
        val slot = edit(13, "Chunk Random Effect", "Effect Level")
        refused(30)
        step(12, "left", 22, "2..10")
        step(14, "shift", 22, "2..20")
        step(32, "left", 22, "2..19")
        test.click(alex, 25, opens = "Chunk Random Effect 1/1")
        assertEquals("2..19", value(slot))
    }

    @Test
    fun `the boss bar colour and inventory size editors mark the picked entry and store it`() {
        var slot = edit(11, "Every Advancement", "Boss Bar Color")
        // Exactly one of the 45 slots glints, and the glint follows the pick from 12 to 14.
        assertEquals(listOf(12), (0 until 45).filter(::glint))
        step(14, "left", 22, "Red")
        assertEquals(listOf(14), (0 until 45).filter(::glint))
        test.click(alex, 25, opens = "Every Advancement 1/1")
        assertEquals("Red", value(slot))

        slot = edit(15, "Backpack", "Size")
        // The current size glints at 32; picking 12 makes it One Row.
        assertEquals(listOf(32), (0 until 45).filter(::glint))
        step(12, "left", 22, "One Row")
        test.click(alex, 25, opens = "Backpack 1/1")
        assertEquals("One Row", value(slot))
    }

    @Test
    fun `the entity type editor pages through the living entities and stores the picked one`() {
        val slot = edit(11, "Kill Entity", "Target Type")
        assertEquals("Allay", test.slotName(alex, 10))
        // 41 turns the page; the stored Ender Dragon glints there, and this editor confirms with
        // 43, not 25.
        test.click(alex, 41, opens = "Change value")
        assertTrue(glint(slot("Ender Dragon")))
        test.click(alex, slot("Fox"), opens = "Change value")
        assertEquals(listOf("Fox"), lore(40))
        test.click(alex, 43, opens = "Kill Entity 1/1")
        assertEquals("Fox", value(slot))
    }

    @Test
    fun `the list editor removes an entry by click, adds a valid one typed in chat and saves`() {
        val slot = edit(15, "Vein Miner", "Allowed Blocks")
        assertEquals("Coal Ore", test.slotName(alex, 10))
        // Clicking an entry removes it, so Iron Ore moves up into the first slot.
        test.click(alex, 10, opens = "Change value")
        assertEquals("Iron Ore", test.slotName(alex, 10))
        // Each round reopens the editor: the first typed value is refused, the second added.
        for ((typed, answer) in listOf("iron ore" to "Invalid value.", "stone" to "Value changed.")) {
            test.mark()
            test.click(alex, slot("Add entry"))
            test.expect("Type the new value in chat.")
            test.expect("subtitle: 60 seconds left")
            test.verb("Alex chat $typed")
            test.expect(answer)
            test.expect("inventory opened: Change value")
        }
        // Stone takes slot 29 and pushes Add entry on to 30.
        assertEquals(listOf("Stone", "Add entry"), listOf(29, 30).map { test.slotName(alex, it) })
        test.click(alex, 43, opens = "Vein Miner 1/1")
        assertTrue(value(slot).startsWith("Iron Ore, Gold Ore"), value(slot))
    }

    @Test
    fun `the chat editor takes a typed value, refuses an unknown material and gives up when its countdown ends`() {
        // A text setting opens no inventory; the click closes the menu and waits for chat.
        var slot = edit(15, "Announce", "Damage Message", opens = null)
        test.expect("Type the new value in chat.")
        test.expect("subtitle: 60 seconds left")
        test.verb("Alex chat {player} got hurt")
        test.expect("Value changed.")
        test.expect("inventory opened: Announce 1/1")
        assertEquals("{player} got hurt", value(slot))

        slot = edit(11, "Obtain Item", "Item To Obtain", opens = null)
        test.expect("subtitle: 60 seconds left")
        test.verb("Alex chat unknown_stuff")
        test.expect("Invalid value.")
        test.expect("inventory opened: Obtain Item 1/1")
        // The unknown material leaves the stored Netherite Ingot in place.
        assertEquals("Netherite Ingot", value(slot))

        test.click(alex, slot)
        test.expect("subtitle: 60 seconds left")
        // Waiting for the 59 tick, up to two seconds, shows the countdown runs before the timeout
        // is forced.
        test.expect("subtitle: 59 seconds left", 2_000)
        timeOutChatInput()
        test.expect("No value entered in time.")
        test.expect("inventory opened: Obtain Item 1/1")
        assertEquals("Netherite Ingot", value(slot))
        Thread.sleep(1_200)
        // No subtitle is printed in the next 1.2 seconds, so the countdown ended with the timeout.
        assertEquals(emptyList<String>(), test.printed("subtitle"))
    }

    @Test
    fun `the reset screen shows the stored and the default value, back keeps and confirm restores the default`() {
        val slot = settings(15, "Vein Miner", "Max Blocks")
        assertEquals("20", value(slot))
        // Right-click on a setting opens the reset screen; 11 goes back and keeps 20, 15 confirms
        // and restores the default 10.
        test.click(alex, slot, opens = "Reset value", type = "right")
        assertEquals(listOf("Now: 20", "Default: 10"), lore(13))
        test.click(alex, 11, opens = "Vein Miner 1/1")
        assertEquals("20", value(slot))
        test.click(alex, slot, opens = "Reset value", type = "right")
        test.click(alex, 15, opens = "Vein Miner 1/1")
        assertEquals("10", value(slot))
    }

    /** Does what BasedUtils' chat input does when its time runs out: hands the waiting callback null. */
    @Suppress("UNCHECKED_CAST")
    private fun timeOutChatInput() {
        // Loaded through the BasedUtils plug-in's own class loader, the one its running code uses,
        // so the static map read below is the live one.
        val input = Bukkit.getPluginManager().getPlugin("BasedUtils")!!.javaClass.classLoader.loadClass("dev.ixribex.basedutils.input.PlayerInput")
        // The field is private and static, hence setAccessible and get(null); the cast is
        // unchecked.
        val waiting = input.getDeclaredField("waiting").apply { isAccessible = true }.get(null) as MutableMap<Any, (AsyncChatEvent?) -> Unit>
        // Removes Alex's entry and calls its callback with null on the server thread; !! fails the
        // test if no input is pending.
        test.sync { waiting.remove(alex.uniqueId)!!(null) }
    }
}
