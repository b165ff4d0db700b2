// Stand-in for Paper's io.papermc.paper.event.packet.PlayerChunkLoadEvent (see README): a chunk came into a
// player's view (CraftWorld.updateLoadedChunks fires it).
package io.papermc.paper.event.packet;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Unlike Paper's event, which extends ChunkEvent, this one is no ChunkEvent or WorldEvent.
 */
public class PlayerChunkLoadEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Chunk chunk;
    private final Player player;

    public PlayerChunkLoadEvent(Chunk chunk, Player player) {
        this.chunk = chunk;
        this.player = player;
    }

    public Chunk getChunk() { return chunk; }
    public World getWorld() { return chunk.getWorld(); }
    public Player getPlayer() { return player; }
    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
