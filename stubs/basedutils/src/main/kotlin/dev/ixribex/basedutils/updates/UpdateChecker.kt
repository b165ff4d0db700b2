// Part of the BasedUtils replacement (see README), written from the plug-in's calls: the update check.
package dev.ixribex.basedutils.updates

import org.bukkit.plugin.java.JavaPlugin
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.time.Duration

object UpdateChecker {
    private val tagName = Regex("\"tag_name\"\\s*:\\s*\"([^\"]*)\"")
    private val timeout = Duration.ofSeconds(5)

    /**
     * Asks the forge at [gitUri] (https://host/owner/repo) for its latest release, through the Gitea/Forgejo
     * endpoint /api/v1/repos/owner/repo/releases/latest, and compares its tag_name with the plug-in's
     * version. Blocks; false when the forge can't be reached or answers anything unexpected.
     */
    fun isNewerVersionAvailable(gitUri: String, plugin: JavaPlugin): Boolean = try {
        val repo = URI.create(gitUri.removeSuffix("/").removeSuffix(".git"))
        val request = HttpRequest.newBuilder(repo.resolve("/api/v1/repos/${repo.path.trim('/')}/releases/latest"))
            .timeout(timeout).header("Accept", "application/json").GET().build()
        val response = HttpClient.newBuilder().connectTimeout(timeout).build().send(request, HttpResponse.BodyHandlers.ofString())
        val latest = tagName.find(response.body())?.groupValues?.get(1)
        response.statusCode() == 200 && latest != null && compare(latest, plugin.pluginMeta.version) > 0
    } catch (e: Exception) {
        false
    }

    /** Compares the numbers in two versions (v2.1.10 > 2.1.9); missing parts count as 0. */
    private fun compare(a: String, b: String): Int {
        val (x, y) = listOf(a, b).map { v -> Regex("\\d+").findAll(v).map { it.value.toInt() }.toList() }
        return (0 until maxOf(x.size, y.size)).map { x.getOrElse(it) { 0 }.compareTo(y.getOrElse(it) { 0 }) }
            .firstOrNull { it != 0 } ?: 0
    }
}
