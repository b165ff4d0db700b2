/*
 * Drives the plug-in's menus end to end, with one server and one player, Alex, shared by every
 * test in the class. Each test sends console verbs and then reads the open inventory's title and
 * item names to see which menu is shown. Because the server and Alex persist from test to test,
 * each test first closes a menu or opens one itself rather than relying on where an earlier test
 * left Alex. Clicks that pass opens wait until a new inventory view carrying that title appears.
 */
package dev.ixribex.basedchallenges

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer
import org.bukkit.entity.Player
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance

/** The menus that /basedinterface opens: main menu, content menus, paging, back and toggling. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class MenuTest {
    private lateinit var test: TestServer
    private lateinit var alex: Player

    /**
     * The per-class lifecycle lets JUnit call this non-static method once, before all tests.
     */
    @BeforeAll
    fun start() {
        test = TestServer.start()
        alex = test.join("Alex")
    }

    @AfterAll
    fun stop() = test.close()

    @Test
    fun `basedinterface and its aliases open the main menu with its three tiles`() {
        for (command in listOf("basedinterface", "challenge", "challenges", "bi", "basedgui")) {
            // Closing first means each alias has to open the menu itself, so the expected line
            // cannot come from an earlier pass.
            test.verb("Alex close")
            // Without the mark, expect could match the "inventory opened" line printed by the
            // previous alias.
            test.mark()
            test.verb("Alex /$command")
            test.expect("[Alex] inventory opened: BasedChallenges")
            assertEquals(listOf("Objectives", "Challenges", "Enhancements"), listOf(11, 13, 15).map { test.slotName(alex, it) })
        }
    }

    @Test
    fun `the tiles open their content menus, pages turn and back returns to the main menu`() {
        test.verb("Alex /bi")
        test.await(what = "main menu") { test.title(alex) == "BasedChallenges" }
        test.click(alex, 11, opens = "Objectives 1/1")
        assertEquals("Death", test.slotName(alex, 10))
        // Slot 37 leads back to the main menu from each content menu shown here.
        test.click(alex, 37, opens = "BasedChallenges")
        test.click(alex, 13, opens = "Challenges 1/2")
        // Slot 41 turns to the next page; on the last page it holds a filler named by a single
        // space, and slot 39 turns back.
        test.click(alex, 41, opens = "Challenges 2/2")
        assertEquals("Previous page", test.slotName(alex, 39))
        assertEquals(" ", test.slotName(alex, 41))
        test.click(alex, 39, opens = "Challenges 1/2")
        test.click(alex, 37, opens = "BasedChallenges")
        test.click(alex, 15, opens = "Enhancements 1/1")
        assertEquals("Announce", test.slotName(alex, 10))
    }

    @Test
    fun `left-click toggles a content and its item shows the new state, but not while a game runs`() {
        test.openContentMenu(alex, 15)
        // findContent turns pages until the name appears; the slot found is reused after the menu
        // is reopened.
        val slot = test.findContent(alex, "No Fall")
        // Returns whether the item has any enchantment and its lore line ending in "ctive", which
        // matches both "Active" and "Inactive".
        fun shown() = alex.openInventory.topInventory.getItem(slot)!!.let { item ->
            item.enchantments.isNotEmpty() to item.lore()!!.map { PlainTextComponentSerializer.plainText().serialize(it) }.first { it.endsWith("ctive") }
        }
        assertEquals(false to "Inactive", shown())
        test.mark()
        // The toggle opens a new view of the menu, and click's wait needs a view that differs from
        // the one before.
        test.click(alex, slot, opens = "Enhancements")
        test.expect("sound: minecraft:block.note_block.cow_bell (volume 1.0, pitch 1.0)")
        assertEquals(true to "Active", shown())

        test.verb("Alex /game start")
        test.expect("The game has started.")
        // No opens is given, so click only sleeps; the didgeridoo sound marks the refused toggle.
        test.click(alex, slot)
        test.expect("sound: minecraft:block.note_block.didgeridoo")
        test.verb("Alex /game stop")
        test.expect("The game has stopped.")
        // The item is read again from a freshly opened menu, and it must still be active because
        // the click during the game changed nothing.
        test.openContentMenu(alex, 15)
        assertEquals(true to "Active", shown())

        test.click(alex, slot, opens = "Enhancements")
        // Switching off plays the same note at pitch 0.0, where switching on played it at pitch
        // 1.0.
        test.expect("sound: minecraft:block.note_block.cow_bell (volume 1.0, pitch 0.0)")
        assertEquals(false to "Inactive", shown())
    }
}
