// Part of the stand-in Paper server (see README): the console verbs that act as players and admins do.
package org.bukkit.craftbukkit;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;
import net.kyori.adventure.text.Component;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.craftbukkit.block.CraftBlock;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import io.papermc.paper.event.player.AsyncChatEvent;
import io.papermc.paper.event.player.PlayerTradeEvent;
import org.bukkit.GameMode;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.AbstractVillager;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public final class ConsoleVerbs {
    private ConsoleVerbs() {}

    /** Runs one verb line; false after `stop`. */
    public static boolean run(String line) {
        Server server = Bukkit.getServer();
        String[] w = line.split("\\s+");
        try {
            switch (w[0].toLowerCase(Locale.ROOT)) {
                case "stop" -> {
                    server.stop();
                    return false;
                }
                case "wait" -> {
                    Thread.sleep((long) (Double.parseDouble(w[1]) * 1000));
                    return true;
                }
                case "join" -> {
                    server.runSync(() -> join(server, w[1]));
                    return true;
                }
                case "op", "deop" -> {
                    Player player = player(server, w[1]);
                    if (player != null) {
                        player.setOp(w[0].equalsIgnoreCase("op"));
                        server.log("[INFO] Made " + player.getName() + (player.isOp() ? " a server operator" : " no longer a server operator"));
                    }
                    return true;
                }
                case "quit" -> {
                    Player player = player(server, w[1]);
                    if (player != null) server.runSync(() -> quit(server, player));
                    return true;
                }
                default -> {
                }
            }
            Player player = player(server, w[0]);
            if (player == null || w.length < 2) return true;
            String rest = line.substring(w[0].length()).trim();
            if (rest.startsWith("/")) {
                server.log("[INFO] " + player.getName() + " issued server command: " + rest);
                server.runSync(() -> player.performCommand(rest.substring(1)));
                return true;
            }
            switch (w[1].toLowerCase(Locale.ROOT)) {
                case "click" -> server.runSync(() -> player.getOpenInventory().click(player, Integer.parseInt(w[2]), clickType(w.length > 3 ? w[3] : "left")));
                case "close" -> server.runSync(player::closeInventory);
                case "chat" -> chat(server, player, rest.substring(4).trim());
                case "move" -> server.runSync(() -> player.moveTo(location(server, player, w, 2)));
                case "break" -> server.runSync(() -> ((CraftBlock) location(server, player, w, 2).getBlock()).breakNaturallyBy(player));
                case "place" -> server.runSync(() -> {
                    Material material = Material.matchMaterial(w[5]);
                    if (material == null) server.log("[INFO] Unknown material " + w[5]);
                    else ((CraftBlock) location(server, player, w, 2).getBlock()).placeBy(player, material);
                });
                case "info" -> server.runSync(() -> server.log(player.describe()));
                case "tab" -> server.runSync(() -> {
                    String label = w[2].substring(1);
                    String[] args = java.util.Arrays.copyOfRange(w, 3, w.length + 1);
                    args[args.length - 1] = "";
                    Command command = server.getCommandMap().getCommand(label);
                    java.util.List<String> offered = command == null ? java.util.List.of() : command.tabComplete(player, label, args);
                    server.show(player, "suggestions", offered.isEmpty() ? "none" : String.join(", ", offered));
                });
                case "give" -> server.runSync(() -> player.getInventory().addItem(new ItemStack(Material.matchMaterial(w[2]), w.length > 3 ? Integer.parseInt(w[3]) : 1)));
                case "slot" -> server.runSync(() -> player.selectSlot(Integer.parseInt(w[2])));
                case "use" -> server.runSync(() -> player.useItem(w.length > 4 ? location(server, player, w, 2).getBlock() : null));
                case "attack" -> server.runSync(() -> target(server, player, w).ifPresent(player::attack));
                case "interact" -> server.runSync(() -> target(server, player, w).ifPresent(player::interactEntity));
                case "trade" -> server.runSync(() -> target(server, player, w).ifPresent(e -> trade(player, e)));
                case "sneak" -> server.runSync(() -> player.setSneaking(!player.isSneaking()));
                case "swap" -> server.runSync(player::swapHands);
                case "drop" -> server.runSync(() -> player.dropHeld(w.length > 2 && w[2].equals("all")));
                case "xp" -> server.runSync(() -> player.pickUpExperience(Integer.parseInt(w[2])));
                case "damage" -> server.runSync(() -> player.damage(Double.parseDouble(w[2])));
                case "effect" -> server.runSync(() -> player.addPotionEffect(new PotionEffect(java.util.Arrays.stream(PotionEffectType.values())
                    .filter(t -> t.getKey().equals(NamespacedKey.fromString(w[2]))).findFirst().orElseThrow(),
                    Integer.parseInt(w[3]) * 20, w.length > 4 ? Integer.parseInt(w[4]) - 1 : 0), org.bukkit.event.entity.EntityPotionEffectEvent.Cause.COMMAND));
                case "advancement" -> server.runSync(() -> player.award(w[2]));
                case "gamemode" -> server.runSync(() -> player.setGameMode(GameMode.valueOf(w[2].toUpperCase(Locale.ROOT))));
                case "explode" -> server.runSync(() -> {
                    Location at = location(server, player, w, 2);
                    Entity creeper = at.getWorld().spawnEntity(at, EntityType.CREEPER);
                    ((CraftWorld) at.getWorld()).explode(creeper, at, w.length > 5 ? Float.parseFloat(w[5]) : 3);
                    creeper.remove();
                });
                default -> server.log("[INFO] Unknown verb: " + line);
            }
        } catch (Exception e) {
            server.log("[INFO] Could not run '" + line + "': " + e);
        }
        return true;
    }

    private static Player player(Server server, String name) {
        Player player = server.getPlayerExact(name);
        if (player == null) server.log("[INFO] No player named " + name + " is online");
        return player;
    }

    /** Offline-mode ids, as a server without authentication gives them: the same name keeps its id across starts. */
    public static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private static void join(Server server, String name) {
        if (server.getPlayerExact(name) != null) {
            server.log("[INFO] " + name + " is already online");
            return;
        }
        World world = server.getWorlds().get(0);
        Player player = new Player(name, offlineId(name), world.getSpawnLocation());
        server.addPlayer(player);
        PlayerJoinEvent event = new PlayerJoinEvent(player, Component.text(name + " joined the game"));
        server.getPluginManager().callEvent(event);
        server.log("[INFO] " + Server.plain(event.joinMessage()));
        ((CraftWorld) player.getWorld()).updateLoadedChunks(player);
    }

    private static void quit(Server server, Player player) {
        player.closeInventory();
        PlayerQuitEvent event = new PlayerQuitEvent(player, Component.text(player.getName() + " left the game"), PlayerQuitEvent.QuitReason.DISCONNECTED);
        server.getPluginManager().callEvent(event);
        server.removePlayer(player);
        server.log("[INFO] " + Server.plain(event.quitMessage()));
    }

    /** Paper fires chat off the main thread; the line reaches everyone unless a listener cancels it. */
    private static void chat(Server server, Player player, String text) {
        AsyncChatEvent event = new AsyncChatEvent(true, player, Component.text(text));
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) return;
        // Every online player sees the line, whatever the event's viewers set or renderer holds,
        // which Paper would honour.
        for (Player viewer : server.getOnlinePlayers()) server.show(viewer, "message", "<" + player.getName() + "> " + Server.plain(event.message()));
    }

    /** The nearest entity within 6 blocks of that type or name (any when none is given). */
    private static java.util.Optional<Entity> target(Server server, Player player, String[] w) {
        Entity target = player.findNearby(w.length > 2 ? w[2] : null);
        if (target == null) server.log("[INFO] No such entity near " + player.getName());
        return java.util.Optional.ofNullable(target);
    }

    /** A trade with a villager: PlayerTradeEvent, then the emerald goes to the player. */
    private static void trade(Player player, Entity villager) {
        if (!(villager instanceof AbstractVillager merchant)) return;
        ItemStack result = new ItemStack(Material.EMERALD);
        // No ingredients are taken: an uncancelled event only adds one emerald, where a real trade
        // charges the recipe's ingredients.
        if (new PlayerTradeEvent(player, merchant, new MerchantRecipe(result, 1), true, true).callEvent()) player.getInventory().addItem(result);
    }

    private static ClickType clickType(String name) {
        return switch (name.toLowerCase(Locale.ROOT)) {
            case "left" -> ClickType.LEFT;
            case "right" -> ClickType.RIGHT;
            case "shift" -> ClickType.SHIFT_LEFT;
            case "middle" -> ClickType.MIDDLE;
            default -> ClickType.valueOf(name.toUpperCase(Locale.ROOT));
        };
    }

    /** x y z [world] from the words at index i; ~ is relative to the player. */
    private static Location location(Server server, Player player, String[] w, int i) {
        Location at = player.getLocation();
        World world = w.length > i + 3 && server.getWorld(w[i + 3]) != null ? server.getWorld(w[i + 3]) : at.getWorld();
        return new Location(world, coordinate(w[i], at.getX()), coordinate(w[i + 1], at.getY()), coordinate(w[i + 2], at.getZ()), at.getYaw(), at.getPitch());
    }

    private static double coordinate(String word, double relativeTo) {
        if (word.startsWith("~")) return relativeTo + (word.length() > 1 ? Double.parseDouble(word.substring(1)) : 0);
        return Double.parseDouble(word);
    }
}
