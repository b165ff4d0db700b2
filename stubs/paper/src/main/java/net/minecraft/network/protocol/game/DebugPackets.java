// Stand-in for Minecraft's net.minecraft.network.protocol.game.DebugPackets (see README): a game-test marker is
// shown to each player of the level as the console line "[Name] marker: x y z #AARRGGBB <ms> ms [title]".
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class DebugPackets {
    private DebugPackets() {}

    public static void sendGameTestAddMarker(ServerLevel level, BlockPos pos, String text, int color, int lifetimeMillis) {
        String line = String.format("%s #%08X %d ms%s", pos, color, lifetimeMillis, text.isEmpty() ? "" : " " + text);
        for (Player player : level.getWorld().getPlayers()) Bukkit.getServer().show(player, "marker", line);
    }
}
