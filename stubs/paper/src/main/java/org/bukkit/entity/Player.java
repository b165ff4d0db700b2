// Stand-in for Paper's org.bukkit.entity.Player (see README): a player joined through the console; everything it is shown
// prints as one console line through Server.show; food, experience, moves, advancements and the console verbs' actions.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.identity.Identity;
import net.kyori.adventure.audience.MessageType;
import net.kyori.adventure.sound.Sound;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.WorldBorder;
import org.bukkit.advancement.Advancement;
import org.bukkit.advancement.AdvancementProgress;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityRegainHealthEvent.RegainReason;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerLevelChangeEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.event.vehicle.VehicleEnterEvent;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;

public class Player extends HumanEntity implements CommandSender {
    private final String name;
    private final Set<BossBar> bossBars = ConcurrentHashMap.newKeySet();
    private final Map<BossBar, String> barsShown = new ConcurrentHashMap<>();
    private final Set<BossBar> barsChanged = ConcurrentHashMap.newKeySet();
    private final Set<UUID> hidden = ConcurrentHashMap.newKeySet();
    private final Map<Advancement, AdvancementProgress> advancements = new ConcurrentHashMap<>();
    private volatile Component displayName;
    private volatile WorldBorder worldBorder;
    private volatile String lastActionBar;
    private volatile int foodLevel = 20, level, shownLevel, foodTicks;
    private volatile float saturation = 5, exhaustion, exp;
    /**
     * Every player starts as an operator in this stub, unlike Paper, where a player is an operator
     * only when the server's operator list names them.
     */
    private volatile boolean sneaking, allowFlight, flying, op = true;
    private final BossBar.Listener barListener = new BossBar.Listener() {
        @Override
        public void bossBarNameChanged(BossBar bar, Component oldName, Component newName) { barsChanged.add(bar); }

        @Override
        public void bossBarProgressChanged(BossBar bar, float oldProgress, float newProgress) { barsChanged.add(bar); }

        @Override
        public void bossBarColorChanged(BossBar bar, BossBar.Color oldColor, BossBar.Color newColor) { barsChanged.add(bar); }
    };

    /** A survival player at the spawn location, added to that world (the join verb then adds it to the server). */
    public Player(String name, UUID uniqueId, Location spawn) {
        super(EntityType.PLAYER, uniqueId, spawn);
        this.name = name;
        this.displayName = Component.text(name);
        ((CraftWorld) spawn.getWorld()).addEntity(this);
    }

    // ---- CommandSender: an operator (as on joining) has every permission, as plugin.yml gives them to operators; en_US ----

    @Override
    public String getName() { return name; }

    /**
     * Any permission node is granted exactly when the player is an operator, unlike Paper. Paper
     * checks permission attachments and each permission's default, so a non-operator there still
     * holds nodes that default to true, and an operator can lack nodes that default to false.
     */
    @Override
    public boolean hasPermission(String permission) { return op; }

    @Override
    public boolean isOp() { return op; }

    /** The `op` and `deop` verbs. */
    public void setOp(boolean value) { op = value; }

    @Override
    public Server getServer() { return Bukkit.getServer(); }

    public boolean isOnline() { return getServer().getPlayer(getUniqueId()) == this; }

    /**
     * Always en_US in this stub, unlike Paper, which returns the locale the player's client
     * reports.
     */
    public Locale locale() { return Locale.US; }

    public Component displayName() { return displayName; }

    public void displayName(Component name) { displayName = name == null ? Component.text(this.name) : name; }

    /** Runs a command line (without the slash) as this player. */
    public boolean performCommand(String command) { return getServer().getCommandMap().dispatch(this, command); }

    public void kick() { kick(Component.text("Kicked by an operator")); }

    /** Shows the reason, then the player leaves as on quit (PlayerQuitEvent, reason KICKED). */
    public void kick(Component reason) {
        show("kicked", Server.plain(reason));
        closeInventory();
        PlayerQuitEvent event = new PlayerQuitEvent(this, Component.text(name + " left the game"), PlayerQuitEvent.QuitReason.KICKED);
        event.callEvent();
        getServer().removePlayer(this);
        getServer().log("[INFO] " + Server.plain(event.quitMessage()));
    }

    // ---- what the player is shown ----

    private void show(String kind, String text) { getServer().show(this, kind, text); }

    @Override
    public void sendMessage(String message) { show("message", message.replaceAll("§.", "")); }

    @Override
    public void sendMessage(Component message) { show("message", Server.plain(message)); }

    @SuppressWarnings("deprecation")
    @Override
    public void sendMessage(Identity source, Component message, MessageType type) { sendMessage(message); }

    /** Repeats of the same text are not printed again (the timer refreshes it many times a second). */
    @Override
    public void sendActionBar(Component message) {
        String text = Server.plain(message);
        if (!text.equals(lastActionBar)) show("actionbar", text);
        lastActionBar = text;
    }

    @Override
    public void showTitle(Title title) {
        show("title", Server.plain(title.title()));
        String subtitle = Server.plain(title.subtitle());
        if (!subtitle.isEmpty()) show("subtitle", subtitle);
    }

    @Override
    public void playSound(Sound sound) { show("sound", sound.name().asString() + " (volume " + sound.volume() + ", pitch " + sound.pitch() + ")"); }

    /**
     * The coordinates are ignored here, so the sound is shown as if it were played at the player.
     * Paper plays it at the given position, so it can be quieter or unheard at a distance.
     */
    @Override
    public void playSound(Sound sound, double x, double y, double z) { playSound(sound); }

    /**
     * The emitter is ignored here, and the sound is shown as if played at the player. Paper plays
     * the sound at the emitter and follows it as it moves.
     */
    @Override
    public void playSound(Sound sound, Sound.Emitter emitter) { playSound(sound); }

    /** Shows the bar and prints its name, progress and colour; changes while shown print once a tick (see tick). */
    @Override
    public void showBossBar(BossBar bar) {
        if (!bossBars.add(bar)) return;
        bar.addListener(barListener);
        showBar(bar);
    }

    @Override
    public void hideBossBar(BossBar bar) {
        if (!bossBars.remove(bar)) return;
        bar.removeListener(barListener);
        barsShown.remove(bar);
        show("bossbar", "hidden: " + Server.plain(bar.name()));
    }

    public Iterable<? extends BossBar> activeBossBars() { return List.copyOf(bossBars); }

    private void showBar(BossBar bar) {
        if (!bossBars.contains(bar)) return;
        String text = Server.plain(bar.name()) + " (" + Math.round(bar.progress() * 100) + "%, " + bar.color() + ")";
        if (!text.equals(barsShown.put(bar, text))) show("bossbar", text);
    }

    public boolean canSee(Entity entity) { return !hidden.contains(entity.getUniqueId()); }

    /**
     * The plugin argument is ignored in this stub, and one set of hidden entities is kept for the
     * player. Paper records which plugins asked to hide an entity, so the entity stays hidden
     * until every one of those plugins shows it again.
     */
    public void hideEntity(Plugin plugin, Entity entity) { hidden.add(entity.getUniqueId()); }

    @Override
    protected void opened(InventoryView view) { show("inventory opened", view.getTitle()); }

    @Override
    protected void closed(InventoryView view) { show("inventory closed", view.getTitle()); }

    @Override
    protected void effectShown(String change) { show("effect", change); }

    @Override
    protected void hurt(double amount, DamageCause cause, Entity damager) {
        exhaustion += 0.1f;
        show("damage", String.format(Locale.ROOT, "%.1f (%s%s), health %.1f", amount, cause, damager == null ? "" : " by " + damager.getName(), getHealth()));
    }

    // ---- state ----

    @Override
    protected boolean canTakeDamage() { return super.canTakeDamage() && (getGameMode() == GameMode.SURVIVAL || getGameMode() == GameMode.ADVENTURE); }

    @Override
    protected boolean isSneakingOnMagma() { return sneaking; }

    @Override
    protected double defaultValue(Attribute attribute) { return attribute == Attribute.ATTACK_DAMAGE ? 1 : super.defaultValue(attribute); }

    @Override
    protected double gravityAcceleration() { return flying ? 0 : super.gravityAcceleration(); }

    public int getFoodLevel() { return foodLevel; }

    public void setFoodLevel(int value) { foodLevel = Math.max(0, Math.min(20, value)); }

    public boolean isSneaking() { return sneaking; }

    public void setSneaking(boolean sneak) { sneaking = sneak; }

    public boolean getAllowFlight() { return allowFlight; }

    public void setAllowFlight(boolean flight) {
        allowFlight = flight;
        if (!flight) flying = false;
    }

    public boolean isFlying() { return flying; }

    public void setFlying(boolean value) {
        if (value && !allowFlight) throw new IllegalArgumentException("Player is not allowed to fly (check #getAllowFlight())");
        flying = value;
    }

    public WorldBorder getWorldBorder() { return worldBorder; }

    /** Per player, as Paper; the stand-in does not hold the player inside it (neither does the server in Paper). */
    public void setWorldBorder(WorldBorder border) { worldBorder = border; }

    // ---- experience (vanilla formulas); level changes fire PlayerLevelChangeEvent on the next tick, as in vanilla ----

    public int getLevel() { return level; }

    public void setLevel(int value) { level = Math.max(0, value); }

    public float getExp() { return exp; }

    public void setExp(float value) { exp = value; }

    private static int toNext(int level) { return level >= 30 ? 112 + (level - 30) * 9 : level >= 15 ? 37 + (level - 15) * 5 : 7 + level * 2; }

    private static int pointsForLevel(int level) {
        return level <= 16 ? level * level + 6 * level : level <= 31 ? (int) (2.5 * level * level - 40.5 * level + 360) : (int) (4.5 * level * level - 162.5 * level + 2220);
    }

    public synchronized void giveExp(int amount) {
        exp += (float) amount / toNext(level);
        while (exp < 0 && level > 0) {
            level--;
            exp += 1;
        }
        exp = Math.max(0, exp);
        while (exp >= 1) {
            exp = (exp - 1) * toNext(level);
            level++;
            exp /= toNext(level);
        }
    }

    public int calculateTotalExperiencePoints() { return pointsForLevel(level) + Math.round(exp * toNext(level)); }

    public synchronized void setExperienceLevelAndProgress(int totalExperience) {
        level = 0;
        exp = 0;
        giveExp(Math.max(0, totalExperience));
    }

    // ---- advancements ----

    public AdvancementProgress getAdvancementProgress(Advancement advancement) {
        return advancements.computeIfAbsent(advancement, a -> new AdvancementProgress(this, a));
    }

    /** Stand-in only: awards every criterion of the advancement with this key (the `advancement` verb); false if unknown. */
    public boolean award(String key) {
        Advancement advancement = Advancement.get(key);
        if (advancement == null) return false;
        for (String criterion : advancement.getCriteria()) getAdvancementProgress(advancement).awardCriteria(criterion);
        return true;
    }

    // ---- moves ----

    /**
     * The `move` verb: walks in steps of at most one block, each a PlayerMoveEvent (another world: one step and
     * PlayerChangedWorldEvent); a cancelled step stops the walk. True when the player got there.
     */
    public boolean moveTo(Location to) {
        Location from = getLocation();
        if (to.getWorld() != from.getWorld()) return step(from, to);
        int steps = Math.max(1, (int) Math.ceil(from.distance(to)));
        for (int i = 1; i <= steps; i++) {
            double f = (double) i / steps;
            Location next = new Location(to.getWorld(), from.getX() + (to.getX() - from.getX()) * f, from.getY() + (to.getY() - from.getY()) * f,
                from.getZ() + (to.getZ() - from.getZ()) * f, to.getYaw(), to.getPitch());
            if (!step(getLocation(), next)) return false;
        }
        return true;
    }

    private boolean step(Location from, Location to) {
        PlayerMoveEvent event = new PlayerMoveEvent(this, from.clone(), to.clone());
        if (!event.callEvent() || isDead()) return false;
        Location dest = event.getTo();
        if (dest.getWorld() == from.getWorld()) exhaustion += 0.1f * (float) Math.hypot(dest.getX() - from.getX(), dest.getZ() - from.getZ());
        place(dest);
        teleported(from.getWorld());
        return true;
    }

    @Override
    protected boolean physicsMove(Location from, Location to) { return new PlayerMoveEvent(this, from.clone(), to.clone()).callEvent(); }

    @Override
    protected void teleported(World from) {
        if (getWorld() != from) {
            new PlayerChangedWorldEvent(this, from).callEvent();
            if (getWorld().getEnvironment() == World.Environment.NETHER) award("story/enter_the_nether");
        }
        ((CraftWorld) getWorld()).updateLoadedChunks(this);
    }

    // ---- death and respawn ----

    /** PlayerDeathEvent with the inventory as drops; unless cancelled they drop, and the player respawns at once at the main spawn. */
    @Override
    protected void die(DamageCause cause, Entity damager) {
        PlayerInventory inventory = getInventory();
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack item : inventory.getContents()) if (item != null) drops.add(item);
        int experience = Math.min(level * 7, 100);
        String message = name + (cause == DamageCause.FALL ? " fell from a high place" : cause == DamageCause.LAVA ? " tried to swim in lava"
            : cause == DamageCause.FIRE || cause == DamageCause.FIRE_TICK ? " burned to death"
            : damager != null ? " was slain by " + damager.getName() : " died");
        if (!new PlayerDeathEvent(this, drops, experience, Component.text(message)).callEvent()) {
            setHealth(Math.max(1, getHealth()));
            return;
        }
        show("death", message);
        inventory.clear();
        dropAll(drops, experience);
        setItemOnCursor(null);
        resetEffects();
        level = 0;
        exp = 0;
        setFireTicks(0);
        setFallDistance(0);
        foodLevel = 20;
        saturation = 5;
        exhaustion = 0;
        setHealth(getMaxHealth());
        teleport(getServer().getWorlds().get(0).getSpawnLocation());
    }

    // ---- ticking: food, natural regeneration, level changes ----

    @Override
    public void tick() {
        super.tick();
        if (isDead()) return;
        if (exhaustion > 4) {
            exhaustion -= 4;
            if (saturation > 0) saturation = Math.max(0, saturation - 1);
            else if (foodLevel > 0) changeFood(foodLevel - 1);
        }
        // Only the slow regeneration of 1 health every 80 ticks at food 18 or more is modelled.
        // Vanilla also heals faster when the food level is 20 and saturation remains. It also
        // deals starvation damage at food 0, and this stub does neither.
        if (++foodTicks >= 80) {
            foodTicks = 0;
            if (foodLevel >= 18 && getHealth() < getMaxHealth() && regain(1, RegainReason.SATIATED)) exhaustion += 6;
        }
        for (BossBar bar : barsChanged) {
            barsChanged.remove(bar);
            showBar(bar);
        }
        if (level != shownLevel) {
            int old = shownLevel;
            shownLevel = level;
            new PlayerLevelChangeEvent(this, old, level).callEvent();
            show("level", String.valueOf(level));
        }
    }

    /** FoodLevelChangeEvent; unless cancelled the food level becomes its value. */
    private void changeFood(int value) {
        FoodLevelChangeEvent event = new FoodLevelChangeEvent(this, Math.max(0, Math.min(20, value)));
        if (event.callEvent()) foodLevel = event.getFoodLevel();
    }

    // ---- the console verbs' actions ----

    /** Left click on an entity: the attack value plus the held weapon's; a sword sweeps the target's neighbours for 1. */
    @Override
    public void attack(Entity target) {
        exhaustion += 0.1f;
        if (target instanceof Vehicle vehicle) {
            vehicle.hit(this);
            return;
        }
        if (!(target instanceof LivingEntity living)) return;
        String weapon = getInventory().getItemInMainHand().getType().name();
        // A sword adds a fixed 5 and an axe a fixed 6, whatever they are made of. For example, a
        // wooden sword and a diamond sword both deal 1 + 5 = 6. In vanilla, the damage comes from
        // each item's own attack damage modifier and differs by material.
        double bonus = weapon.endsWith("_SWORD") ? 5 : weapon.endsWith("_AXE") ? 6 : 0;
        living.damage(attribute(Attribute.ATTACK_DAMAGE) + bonus, DamageCause.ENTITY_ATTACK, this);
        if (weapon.endsWith("_SWORD")) {
            for (Entity near : target.getNearbyEntities(1, 0.25, 1))
                if (near != this && near instanceof LivingEntity other && !(near instanceof ArmorStand)) other.damage(1, DamageCause.ENTITY_SWEEP_ATTACK, this);
        }
    }

    /** Stand-in only: the nearest entity within 6 blocks whose type key or name is {@code what} (any when null), or null. */
    public Entity findNearby(String what) {
        Entity best = null;
        for (Entity e : getNearbyEntities(6, 6, 6)) {
            boolean matches = what == null || e.getType().name().equalsIgnoreCase(what) || e.getName().equalsIgnoreCase(what) || e.getUniqueId().toString().equals(what);
            if (matches && !(e instanceof Item) && !(e instanceof ExperienceOrb)
                && (best == null || e.getLocation().distanceSquared(getLocation()) < best.getLocation().distanceSquared(getLocation()))) best = e;
        }
        return best;
    }

    /**
     * Right click with the held item, on the given block or (null) in the air: PlayerInteractEvent; then a filled bucket
     * empties onto the block (or the first solid block below the player), food and potions are consumed; a crafting table opens.
     */
    public void useItem(Block clicked) {
        PlayerInventory inventory = getInventory();
        ItemStack item = inventory.getItemInMainHand();
        PlayerInteractEvent event = new PlayerInteractEvent(this, clicked == null ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK,
            item.isEmpty() ? null : item, clicked, BlockFace.UP, EquipmentSlot.HAND);
        event.callEvent();
        if (clicked != null && !event.isCancelled() && clicked.getType() == Material.CRAFTING_TABLE) {
            openInventory(new Inventory(null, org.bukkit.event.inventory.InventoryType.WORKBENCH, Component.text("Crafting")));
            return;
        }
        if (clicked != null && event.isCancelled() || item.isEmpty() || inventory.getItemInMainHand() != item) return;
        Material type = item.getType();
        if (type == Material.WATER_BUCKET || type == Material.LAVA_BUCKET) {
            Block target = clicked != null ? clicked.getRelative(BlockFace.UP) : below();
            if (target == null || !new PlayerBucketEmptyEvent(this, target, target.getRelative(BlockFace.DOWN), BlockFace.UP, type, item, EquipmentSlot.HAND).callEvent()) return;
            target.setType(type == Material.WATER_BUCKET ? Material.WATER : Material.LAVA);
            inventory.setItemInMainHand(new ItemStack(Material.BUCKET));
        } else if (type.isEdible() || type == Material.POTION || type == Material.MILK_BUCKET) {
            if (type.isEdible() && foodLevel >= 20 && type != Material.GOLDEN_APPLE) return;
            if (!new PlayerItemConsumeEvent(this, item.clone(), EquipmentSlot.HAND).callEvent()) return;
            if (type.isEdible()) {
                // Every food adds 4 food and 2.4 saturation here, capped at the new food level. In
                // vanilla, each food has its own nutrition and saturation values, and some foods
                // also apply effects.
                changeFood(foodLevel + 4);
                saturation = Math.min(foodLevel, saturation + 2.4f);
            }
            if (type == Material.MILK_BUCKET) clearActivePotionEffects();
            award("husbandry/root");
            Material left = type == Material.POTION ? Material.GLASS_BOTTLE : type == Material.MUSHROOM_STEW ? Material.BOWL : type == Material.MILK_BUCKET ? Material.BUCKET : null;
            item.setAmount(item.getAmount() - 1);
            if (item.getAmount() <= 0) inventory.setItemInMainHand(left == null ? null : new ItemStack(left));
            else if (left != null) inventory.addItem(new ItemStack(left));
        }
    }

    private Block below() {
        Location at = getLocation();
        for (int y = at.getBlockY() - 1; y >= Math.max(getWorld().getMinHeight(), at.getBlockY() - 64); y--) {
            Block block = getWorld().getBlockAt(at.getBlockX(), y, at.getBlockZ());
            if (block.getType().isSolid()) return block.getRelative(BlockFace.UP);
        }
        return null;
    }

    /** Right click on an entity: PlayerInteractEntityEvent; then an empty vehicle takes the player in unless VehicleEnterEvent is cancelled. */
    public void interactEntity(Entity entity) {
        if (new PlayerInteractEntityEvent(this, entity).callEvent() && entity instanceof Vehicle vehicle && vehicle.getPassengers().isEmpty()
            && new VehicleEnterEvent(vehicle, this).callEvent()) vehicle.addPassenger(this);
    }

    /** The swap-hands key: PlayerSwapHandItemsEvent, then the main and off hand swap. */
    public void swapHands() {
        PlayerInventory inventory = getInventory();
        ItemStack main = inventory.getItemInMainHand(), off = inventory.getItemInOffHand();
        if (!new PlayerSwapHandItemsEvent(this, off, main).callEvent()) return;
        inventory.setItemInMainHand(off);
        inventory.setItemInOffHand(main);
    }

    /** The drop key: one item of the held stack (all of it when {@code all}) as an item entity; PlayerDropItemEvent. */
    public void dropHeld(boolean all) {
        PlayerInventory inventory = getInventory();
        ItemStack held = inventory.getItemInMainHand();
        if (held.isEmpty()) return;
        ItemStack dropped = held.clone();
        dropped.setAmount(all ? held.getAmount() : 1);
        held.setAmount(held.getAmount() - dropped.getAmount());
        if (held.getAmount() <= 0) inventory.setItemInMainHand(null);
        Item item = getWorld().dropItem(getLocation().add(0, 1.3, 0), dropped);
        item.setPickupDelay(40);
        if (new PlayerDropItemEvent(this, item).callEvent()) return;
        item.remove();
        inventory.addItem(dropped);
    }

    /** A hotbar key: PlayerItemHeldEvent, then the held slot changes. */
    public void selectSlot(int slot) {
        PlayerInventory inventory = getInventory();
        if (slot == inventory.getHeldItemSlot() || !new PlayerItemHeldEvent(this, inventory.getHeldItemSlot(), slot).callEvent()) return;
        inventory.setHeldItemSlot(slot);
    }

    /** Stand-in only: picking up experience as from an orb (PlayerExpChangeEvent, then the points are given). */
    public void pickUpExperience(int amount) {
        PlayerExpChangeEvent event = new PlayerExpChangeEvent(this, amount);
        event.callEvent();
        giveExp(event.getAmount());
    }

    // ---- the info verb ----

    /**
     * The `info` verb's text: world, position, glowing, the vehicle ridden, health, food, level, effects, attributes,
     * inventory, the open menu and the entities within 6 blocks.
     */
    public String describe() {
        Location l = getLocation();
        Entity vehicle = getWorld().getEntities().stream().filter(e -> e.getPassengers().contains(this)).findFirst().orElse(null);
        StringBuilder s = new StringBuilder(String.format(Locale.ROOT, "%s in %s at %.2f %.2f %.2f (yaw %.0f, pitch %.0f), %s%s%s%s%n", name,
            l.getWorld().getName(), l.getX(), l.getY(), l.getZ(), l.getYaw(), l.getPitch(), getGameMode(), sneaking ? ", sneaking" : "",
            isGlowing() ? ", glowing" : "", vehicle == null ? "" : ", riding " + vehicle.getName()));
        s.append(String.format(Locale.ROOT, "  health %.1f/%.1f, food %d (saturation %.1f), level %d (%d%% to the next, %d points), fire %d%n",
            getHealth(), getMaxHealth(), foodLevel, saturation, level, Math.round(exp * 100), calculateTotalExperiencePoints(), getFireTicks()));
        s.append("  effects: ").append(getActivePotionEffects().isEmpty() ? "none" : getActivePotionEffects().stream().map(PotionEffect::toString).toList()).append('\n');
        s.append("  attributes:");
        for (Attribute a : Attribute.values()) s.append(String.format(Locale.ROOT, " %s %s", a.getKey().getKey(), num(attribute(a))));
        WorldBorder border = worldBorder;
        // As the client shows a border: its centre is in Overworld units, so in the Nether it lies at 1/8.
        double scale = l.getWorld().getEnvironment() == World.Environment.NETHER ? 8 : 1;
        if (border != null) s.append(String.format(Locale.ROOT, "%n  border: size %s around %s %s", num(border.getSize()), num(border.getCenter().getX() / scale), num(border.getCenter().getZ() / scale)));
        s.append("\n  inventory (held slot ").append(getInventory().getHeldItemSlot()).append("):").append(slots(getInventory()));
        if (!getItemOnCursor().isEmpty()) s.append("\n  cursor: ").append(getItemOnCursor());
        InventoryView view = getOpenInventory();
        if (view.getTopInventory() != getInventory().getCraftingGrid())
            s.append("\n  open menu \"").append(view.getTitle()).append("\" (").append(view.getTopInventory().getSize()).append(" slots):").append(slots(view.getTopInventory()));
        List<Entity> near = getNearbyEntities(6, 6, 6);
        s.append("\n  nearby:").append(near.isEmpty() ? " none" : "");
        for (Entity e : near) s.append(String.format(Locale.ROOT, "%n    %s at %.2f %.2f %.2f%s", e.getName(), e.getLocation().getX(),
            e.getLocation().getY(), e.getLocation().getZ(), e.isGlowing() ? ", glowing" : ""));
        return s.toString();
    }

    private static String num(double value) { return value == Math.rint(value) ? String.valueOf((long) value) : String.format(Locale.ROOT, "%.3f", value); }

    /** One line a slot; a run of equal items (menu fillers) shares a line as "first-last". */
    private static String slots(Inventory inventory) {
        StringBuilder s = new StringBuilder();
        ItemStack[] contents = inventory.getContents();
        for (int i = 0, j; i < contents.length; i = j) {
            for (j = i + 1; j < contents.length && contents[i] != null && contents[j] != null && contents[j].toString().equals(contents[i].toString()); j++) { }
            if (contents[i] != null) s.append("\n    ").append(j - i > 1 ? i + "-" + (j - 1) : String.valueOf(i)).append(": ").append(contents[i]);
        }
        return s.length() == 0 ? " empty" : s.toString();
    }
}
