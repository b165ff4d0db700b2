// Stand-in for Bukkit's org.bukkit.advancement.AdvancementProgress (see README): one player's criteria of one advancement;
// awarding the last one fires PlayerAdvancementDoneEvent and shows the advancement.
package org.bukkit.advancement;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.kyori.adventure.text.Component;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerAdvancementDoneEvent;

public class AdvancementProgress {
    private final Player player;
    private final Advancement advancement;
    private final Set<String> awarded = ConcurrentHashMap.newKeySet();

    public AdvancementProgress(Player player, Advancement advancement) {
        this.player = player;
        this.advancement = advancement;
    }

    public Advancement getAdvancement() { return advancement; }

    public boolean isDone() { return awarded.containsAll(advancement.getCriteria()); }

    public synchronized boolean awardCriteria(String criterion) {
        if (!advancement.getCriteria().contains(criterion) || isDone() || !awarded.add(criterion)) return false;
        if (!isDone()) return true;
        Component title = advancement.getDisplay() == null ? null : advancement.getDisplay().title();
        Component message = title == null ? null : Component.text(player.getName() + " has made the advancement [").append(title).append(Component.text("]"));
        Bukkit.getPluginManager().callEvent(new PlayerAdvancementDoneEvent(player, advancement, message));
        // Only this player is shown the title, and the event's message is not sent to anyone;
        // Paper broadcasts that message to all players when the display announces to chat.
        if (title != null) Bukkit.getServer().show(player, "advancement", Server.plain(title));
        return true;
    }

}
