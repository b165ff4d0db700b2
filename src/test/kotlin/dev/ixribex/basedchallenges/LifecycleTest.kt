/*
 * Starts whole servers from the plug-in roots to check the plug-in's life cycle: a BasedUtils
 * whose plugin.yml states another version must make the plug-in log a severe line and disable
 * itself, and a content switched on plus a changed setting must survive a restart. The first test
 * builds its own server with a patched copy of BasedUtils and collects output through a listener;
 * the second uses TestServer and restarts it in place.
 */
package dev.ixribex.basedchallenges

import java.io.File
import java.net.URL
import java.net.URLClassLoader
import java.nio.file.FileSystems
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.nio.file.StandardCopyOption.REPLACE_EXISTING
import java.util.concurrent.CopyOnWriteArrayList
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer
import org.bukkit.Bukkit
import org.bukkit.Server
import org.bukkit.entity.Player
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class LifecycleTest {

    @Test
    fun `a BasedUtils of another version makes the plug-in log a severe line and disable itself`() {
        // Only the BasedUtils root is swapped for a copy claiming version 2.2.0; the other roots
        // stay as they are.
        val roots = TestServer.pluginRoots().map { if (pluginYml(it).contains("name: BasedUtils")) basedUtilsCopy(it, "2.2.0") else it }
        // Everything under the working folder is deleted so the server starts without earlier
        // worlds or configs.
        File(".").listFiles()?.forEach { it.deleteRecursively() }
        val lines = CopyOnWriteArrayList<String>()
        Server.setQuiet(true)
        Server.addOutputListener { lines.add(it) }
        val server = Server.start(File("."), roots)
        try {
            // The joined log is the failure message, so a failing run shows what was printed.
            assertTrue(lines.any { it.startsWith("[SEVERE]") && it.contains("BasedUtils is not the expected version. Please use the version v2.1.3") }, lines.joinToString("\n"))
            assertFalse(TestServer.plugin.isEnabled)
            Thread.sleep(500)
            // After disabling, the game command is not registered.
            assertNull(Bukkit.getCommandMap().getCommand("game"))
        } finally {
            server.stop()
        }
    }

    @Test
    fun `a content switched on and a setting changed before stop are still so after the next start, and the update check stays quiet`() {
        TestServer.start().use { test ->
            var alex = test.join("Alex")
            test.toggle(alex, 13, "No Crafting")
            // Switched on and off again: saved as off.
            test.toggle(alex, 13, "No Trading")
            test.toggle(alex, 13, "No Trading")
            // Its boolean setting, through the settings menu (right-click) and the editor (toggle, confirm).
            test.openContentMenu(alex, 13)
            test.click(alex, test.findContent(alex, "No Crafting"), opens = "No Crafting 1/1", type = "right")
            // 10 opens the setting's editor, 31 toggles it and 25 confirms.
            test.click(alex, 10, opens = "Change value")
            test.click(alex, 31, opens = "Change value")
            test.click(alex, 25, opens = "No Crafting 1/1")
            test.verb("Alex close")

            test.restart()
            alex = test.join("Alex")
            // Only the Active line and the setting's line are kept, so other lore lines don't
            // matter.
            assertEquals(listOf("Active", "No Inventory Crafting: true"), lore(test, alex, "No Crafting").filter { it == "Active" || it.startsWith("No Inventory") })
            assertTrue("Inactive" in lore(test, alex, "No Trading"))
            // Neither an update notice nor any severe line may appear across both runs.
            assertEquals(emptyList<String>(), test.lines.filter { it.contains("new version") || it.startsWith("[SEVERE]") })
        }
    }

    /** The plain lore lines of the named challenge's item in the challenge menu. */
    private fun lore(test: TestServer, player: Player, name: String): List<String> {
        test.openContentMenu(player, 13)
        val item = player.openInventory.topInventory.getItem(test.findContent(player, name))!!
        return item.itemMeta!!.lore()!!.map { PlainTextComponentSerializer.plainText().serialize(it) }
    }

    /**
     * A null parent makes the loader search only this root, not the test's classpath, and use
     * closes it.
     */
    private fun pluginYml(root: URL): String = URLClassLoader(arrayOf(root), null).use { it.getResource("plugin.yml")!!.readText() }

    /** A copy of a plug-in root (class folder or jar) outside the server folder, with another version in its plugin.yml. */
    private fun basedUtilsCopy(root: URL, version: String): URL {
        val source = Paths.get(root.toURI())
        // A jar is opened as a zip file system and walked from its root.
        val from: Path = if (Files.isDirectory(source)) source else FileSystems.newFileSystem(source).getPath("/")
        val copy = Files.createTempDirectory("basedutils")
        // The walk visits a folder before its entries, so folders exist before their files are
        // copied; REPLACE_EXISTING lets the root itself land on the temp folder that already
        // exists.
        Files.walk(from).use { paths -> paths.forEach { Files.copy(it, copy.resolve(from.relativize(it).toString()), REPLACE_EXISTING) } }
        val yml = copy.resolve("plugin.yml")
        // The multiline regex rewrites only the line that starts with "version: ".
        Files.writeString(yml, Files.readString(yml).replace(Regex("(?m)^version: .*$"), "version: $version"))
        return copy.toUri().toURL()
    }
}
