/*
 * Checks how PersistentData turns text into typed values and back, and how its validators accept
 * or refuse values. One server is started for the whole class, because a backpack value and the
 * "Unsupported type!" log need the running plug-in. The helper after applies texts one at a time
 * to a single data object and records the value after each one. A refused text therefore shows up
 * as the previous value repeated. Each converted type must accept its text, keep the sample's
 * class and write the same text back through asDiskSavable.
 */
package dev.ixribex.basedchallenges

import dev.ixribex.basedchallenges.content.enhancements.backpack.BackpackManager
import dev.ixribex.basedchallenges.data.persistent.PersistentData
import dev.ixribex.basedchallenges.data.persistent.validator.DataValidator
import dev.ixribex.basedchallenges.data.persistent.validator.impl.CustomValidator
import dev.ixribex.basedchallenges.data.persistent.validator.impl.IntRangeValidator
import dev.ixribex.basedchallenges.data.persistent.validator.impl.ListDuplicationValidator
import dev.ixribex.basedchallenges.data.persistent.validator.impl.NumberValidator
import dev.ixribex.basedutils.inventory.builder.InventorySize
import java.util.Base64
import java.util.UUID
import net.kyori.adventure.bossbar.BossBar
import org.bukkit.Material
import org.bukkit.entity.EntityType
import org.bukkit.inventory.ItemStack
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance

/** The string forms in which settings are edited and saved, and the validators that guard them. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class PersistentDataTest {
    // A backpack and the log of an unsupported type need the running plug-in.
    private lateinit var test: TestServer

    @BeforeAll
    fun start() {
        test = TestServer.start()
    }

    @AfterAll
    fun stop() = test.close()

    /** Sets each text on data holding the sample and returns what it holds afterwards. */
    private fun <T> after(sample: T, vararg texts: String, validator: DataValidator<T>? = null): List<Any?> {
        val data = if (validator == null) PersistentData(sample) else PersistentData(sample, true, validator)
        // The result of setValue is ignored; the value read after each call shows the effect, and
        // each text acts on the value the previous text left.
        return texts.map { data.setValue(it); data.currentValue }
    }

    @Test
    fun `every converted type reads its saved text back and saves it in the same form`() {
        val egg = Base64.getEncoder().encodeToString(ItemStack(Material.EGG, 3).serializeAsBytes())
        // Joins a random UUID, en, ONE_ROW, 4 and the Base64 egg with semicolons, ending in one;
        // the whole text must come back unchanged from asDiskSavable.
        val backpack = "${UUID.randomUUID()};en;ONE_ROW;4;$egg;"
        val cases = listOf(
            7 to "-12", 1.0 to "0.25", 1f to "2.5", 0L to "9000000000", false to "true", "" to "<b>Hi</b> {player}",
            Material.STONE to "DIAMOND_ORE", 1..2 to "3..7", BossBar.Color.BLUE to "RED", InventorySize.ONE_ROW to "SIX_ROWS",
            EntityType.COW to "ZOMBIE", listOf(Material.STONE, Material.DIRT) to "[SAND, IRON_ORE, SAND]",
            listOf(1, 2) to "[3, -4]", BackpackManager() to backpack
        )
        for ((sample, text) in cases) {
            val data = PersistentData(sample)
            assertTrue(data.setValue(text), "$sample <- $text")
            // Lists skip the class check, since the runtime class of a parsed list need not match
            // the one listOf created.
            if (sample !is List<*>) assertEquals(sample::class, data.currentValue!!::class)
            // The round trip also covers 9000000000, which is beyond the Int range, and a list
            // that keeps its duplicate SAND and its order.
            assertEquals(text, data.asDiskSavable)
        }
        // Materials and enums take any case.
        assertEquals(listOf(Material.DIAMOND, BossBar.Color.PURPLE), after(Material.STONE, "diamond") + after(BossBar.Color.RED, "purple"))
    }

    @Test
    fun `a text that does not convert is refused and the value stays`() {
        assertEquals(listOf<Any>(5), after(5, "five"))
        // Unlike material and enum names, the boolean text is case-sensitive, so "True" is
        // refused.
        assertEquals(listOf<Any>(false), after(false, "True"))
        // "3" lacks the two dots and "a..b" has no integers, so both leave 1..2 in place.
        assertEquals(listOf<Any>(1..2, 1..2), after(1..2, "3", "a..b"))
        assertEquals(listOf<Any>(Material.STONE), after(Material.STONE, "not_a_block"))
        assertEquals(listOf<Any>(BossBar.Color.RED), after(BossBar.Color.RED, "cyan"))
        // A single unknown element refuses the whole list.
        assertEquals(listOf<Any>(listOf(Material.STONE, Material.DIRT)), after(listOf(Material.STONE, Material.DIRT), "[SAND, NOPE]"))
        // There is no conversion for UUID, so setValue returns false and the plug-in logs the line
        // expected below.
        assertFalse(PersistentData(UUID.randomUUID()).setValue(UUID.randomUUID().toString()))
        test.expect("Unsupported type!")
    }

    @Test
    fun `validators accept values inside their bounds and refuse the rest`() {
        // The bounds are inclusive: 1 is accepted, 0 is refused and 1 stays, 10 is accepted, 11 is
        // refused and 10 stays.
        assertEquals(listOf<Any>(1, 1, 10, 10), after(5, "1", "0", "10", "11", validator = NumberValidator(1, 10)))
        // With only a lower bound, 9000 passes and 0 is refused.
        assertEquals(listOf<Any>(9000, 9000), after(5, "9000", "0", validator = NumberValidator(1)))
        // 0..5 and 1..251 each cross a bound and keep 1..250; 4..5 is accepted; 5..5 is refused
        // even though both of its ends lie inside 1..250.
        assertEquals(listOf<Any>(1..250, 1..250, 1..250, 4..5, 4..5), after(2..3, "1..250", "0..5", "1..251", "4..5", "5..5", validator = IntRangeValidator(1, 250)))
        val list = listOf(Material.STONE, Material.DIRT)
        // With false a list holding duplicates is refused and the list stays; with true the same
        // text is accepted.
        assertEquals(listOf<Any>(list, listOf(Material.SAND)), after(list, "[SAND, SAND]", "[SAND]", validator = ListDuplicationValidator(false)))
        assertEquals(listOf<Any>(listOf(Material.SAND, Material.SAND)), after(list, "[SAND, SAND]", validator = ListDuplicationValidator(true)))
        // "air" converts to a Material but fails the predicate, so DIAMOND stays.
        assertEquals(listOf<Any>(Material.DIAMOND, Material.DIAMOND), after(Material.STONE, "diamond", "air", validator = CustomValidator<Material> { it.isItem && !it.isAir }))
    }
}
