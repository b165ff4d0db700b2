// Stand-in for Bukkit's org.bukkit.advancement.Advancement (see README): a small fixed set of vanilla advancements, one
// criterion each, plus one recipe advancement without a display; values() is what Bukkit.advancementIterator() lists.
package org.bukkit.advancement;

import io.papermc.paper.advancement.AdvancementDisplay;
import java.util.Collection;
import java.util.List;
import net.kyori.adventure.text.Component;
import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

public class Advancement implements Keyed {
    /**
     * Only these nine advancements exist here, so iteration and lookups see none of the other
     * vanilla advancements a server loads.
     */
    private static final List<Advancement> VALUES = List.of(
        new Advancement("story/root", "Minecraft", "The heart and story of the game", "crafting_table"),
        new Advancement("story/mine_stone", "Stone Age", "Mine Stone with your new Pickaxe", "get_stone"),
        new Advancement("story/upgrade_tools", "Getting an Upgrade", "Construct a better Pickaxe", "stone_pickaxe"),
        new Advancement("story/smelt_iron", "Acquire Hardware", "Smelt an Iron Ingot", "iron"),
        new Advancement("story/enter_the_nether", "We Need to Go Deeper", "Build, light and enter a Nether Portal", "entered_nether"),
        new Advancement("adventure/root", "Adventure", "Adventure, exploration and combat", "killed_something"),
        new Advancement("adventure/kill_a_mob", "Monster Hunter", "Kill any hostile monster", "killed_a_mob"),
        new Advancement("husbandry/root", "Husbandry", "The world is full of friends and food", "consumed_item"),
        new Advancement("recipes/misc/crafting_table", null, null, "has_planks"));

    private final NamespacedKey key;
    private final AdvancementDisplay display;
    private final List<String> criteria;

    private Advancement(String key, String title, String description, String... criteria) {
        this.key = NamespacedKey.minecraft(key);
        this.display = title == null ? null : new AdvancementDisplay(Component.text(title), Component.text(description));
        this.criteria = List.of(criteria);
    }

    public static List<Advancement> values() { return VALUES; }

    /** Stand-in only: the advancement with this key ("story/mine_stone" or "minecraft:story/mine_stone"), or null. */
    public static Advancement get(String key) {
        NamespacedKey k = NamespacedKey.fromString(key);
        return VALUES.stream().filter(a -> a.key.equals(k)).findFirst().orElse(null);
    }

    @Override
    public NamespacedKey getKey() { return key; }

    public AdvancementDisplay getDisplay() { return display; }

    public Collection<String> getCriteria() { return criteria; }

    @Override
    public String toString() { return key.toString(); }
}
