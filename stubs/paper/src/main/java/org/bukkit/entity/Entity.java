// Stand-in for Paper's org.bukkit.entity.Entity (see README): kept in memory in its world's entity list and ticked by
// the world (velocity, gravity, landing, fire); only the members callers use.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataHolder;
import org.bukkit.util.BoundingBox;
import org.bukkit.util.Vector;

public class Entity implements Audience, PersistentDataHolder {
    private final UUID uniqueId;
    private final EntityType type;
    private final PersistentDataContainer data = new PersistentDataContainer();
    private final CopyOnWriteArrayList<Entity> passengers = new CopyOnWriteArrayList<>();
    private volatile Location location;
    private volatile Vector velocity = new Vector();
    private volatile Component customName;
    private volatile int fireTicks, ticksLived;
    private volatile float fallDistance;
    private volatile boolean removed, onGround, glowing, invisible, invulnerable, silent, persistent, visualFire, customNameVisible;
    private volatile boolean gravity = true;

    /** Makes the entity; CraftEntityFactory (or the Player constructor) then adds it to its world. */
    public Entity(EntityType type, UUID uniqueId, Location location) {
        this.type = type;
        this.uniqueId = uniqueId;
        this.location = location.clone();
    }

    public UUID getUniqueId() { return uniqueId; }

    public EntityType getType() { return type; }

    public Location getLocation() { return location.clone(); }

    public World getWorld() { return location.getWorld(); }

    public Chunk getChunk() { return location.getChunk(); }

    public Server getServer() { return Bukkit.getServer(); }

    public Vector getVelocity() { return velocity.clone(); }

    public void setVelocity(Vector velocity) { this.velocity = velocity.clone(); }

    public boolean isOnGround() { return onGround; }

    /**
     * Fixed defaults that subclasses override; Paper instead reports each entity type's own size.
     */
    public double getWidth() { return 0.6; }

    public double getHeight() { return 1.8; }

    public BoundingBox getBoundingBox() {
        Location l = location;
        double w = getWidth() / 2;
        return new BoundingBox(l.getX() - w, l.getY(), l.getZ() - w, l.getX() + w, l.getY() + getHeight(), l.getZ() + w);
    }

    /**
     * Compares positions, not bounding boxes: an entity counts when its location lies within x, y
     * and z of this one's, whereas Bukkit grows this entity's bounding box by those amounts and
     * takes the entities whose boxes it touches.
     */
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        Location l = location;
        List<Entity> near = new ArrayList<>();
        for (Entity e : getWorld().getEntities()) {
            Location o = e.location;
            if (e != this && Math.abs(o.getX() - l.getX()) <= x && Math.abs(o.getY() - l.getY()) <= y && Math.abs(o.getZ() - l.getZ()) <= z) near.add(e);
        }
        return near;
    }

    public int getFireTicks() { return fireTicks; }

    public void setFireTicks(int ticks) { fireTicks = ticks; }

    public boolean isVisualFire() { return visualFire; }

    public void setVisualFire(boolean fire) { visualFire = fire; }

    public float getFallDistance() { return fallDistance; }

    public void setFallDistance(float distance) { fallDistance = distance; }

    public int getTicksLived() { return ticksLived; }

    public boolean isGlowing() { return glowing; }

    public void setGlowing(boolean flag) { glowing = flag; }

    public boolean isInvisible() { return invisible; }

    public void setInvisible(boolean flag) { invisible = flag; }

    public boolean isInvulnerable() { return invulnerable; }

    public void setInvulnerable(boolean flag) { invulnerable = flag; }

    public boolean isSilent() { return silent; }

    public void setSilent(boolean flag) { silent = flag; }

    public boolean isPersistent() { return persistent; }

    public void setPersistent(boolean flag) { persistent = flag; }

    public boolean hasGravity() { return gravity; }

    public void setGravity(boolean flag) { gravity = flag; }

    public Component customName() { return customName; }

    public void customName(Component name) { customName = name; }

    public boolean isCustomNameVisible() { return customNameVisible; }

    public void setCustomNameVisible(boolean flag) { customNameVisible = flag; }

    /** The custom name, else the type in title case ("Zombie", "Text Display"). */
    public String getName() {
        if (customName != null) return Server.plain(customName);
        StringBuilder name = new StringBuilder();
        for (String word : type.name().toLowerCase(Locale.ROOT).split("_"))
            name.append(name.length() > 0 ? " " : "").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        return name.toString();
    }

    public List<Entity> getPassengers() { return List.copyOf(passengers); }

    public boolean removePassenger(Entity passenger) { return passengers.remove(passenger); }

    /**
     * Only records the passenger, which is neither moved nor mounted, unlike Bukkit, where the
     * passenger rides along with this entity.
     */
    public boolean addPassenger(Entity passenger) { return passengers.addIfAbsent(passenger); }

    @Override
    public PersistentDataContainer getPersistentDataContainer() { return data; }

    public boolean isDead() { return removed; }

    public boolean isValid() { return !isDead(); }

    /** Every chunk of the stand-in ticks, so a valid entity ticks. */
    public boolean isTicking() { return isValid(); }

    public void remove() {
        if (removed) return;
        removed = true;
        passengers.clear();
        ((CraftWorld) getWorld()).removeEntity(this);
    }

    /**
     * Teleports even an entity that carries passengers, which Paper refuses unless told to keep
     * them.
     */
    public boolean teleport(Location to) {
        if (removed || to == null || to.getWorld() == null) return false;
        World from = getWorld();
        place(to);
        fallDistance = 0;
        velocity = new Vector();
        teleported(from);
        return true;
    }

    public boolean teleport(Entity destination) { return teleport(destination.getLocation()); }

    /** Done at once on the caller's thread. */
    public CompletableFuture<Boolean> teleportAsync(Location to) { return CompletableFuture.completedFuture(teleport(to)); }

    /** After a teleport (Player: world change, chunks). */
    protected void teleported(World from) {}

    /** Sets the position, moving the entity between the worlds' entity lists when the world changes. */
    protected void place(Location to) {
        World from = getWorld();
        location = to.clone();
        if (to.getWorld() != from) {
            ((CraftWorld) from).removeEntity(this);
            ((CraftWorld) to.getWorld()).addEntity(this);
        }
    }

    /** One tick, called by the world: fire burns down, then velocity and gravity move the entity. */
    public void tick() {
        if (removed) {
            ((CraftWorld) getWorld()).removeEntity(this);
            return;
        }
        ticksLived++;
        if (fireTicks > 0) fireTicks--;
        if (gravity || velocity.lengthSquared() > 0) physics();
    }

    protected double gravityAcceleration() { return 0.04; }

    /** A move by physics: false keeps the entity where it is (a cancelled move event). */
    protected boolean physicsMove(Location from, Location to) { return true; }

    /** Landing after a fall of the given distance. */
    protected void land(float fallDistance) {}

    /** Below the world's floor. */
    protected void outOfWorld() { remove(); }

    // Vanilla-like: gravity, then drag (0.98 vertical, 0.91 in the air and 0.546 on the ground horizontally); no walls.
    private void physics() {
        Location at = location;
        World world = at.getWorld();
        double x = at.getX(), y = at.getY(), z = at.getZ();
        for (int i = 0; i < 3 && solid(world, x, y, z); i++) y = Math.floor(y) + 1;
        double vx = velocity.getX(), vy = velocity.getY(), vz = velocity.getZ();
        Material in = type(world, x, y, z);
        if (in == Material.WATER || in == Material.LAVA) fallDistance = 0;
        if (in == Material.WATER) fireTicks = 0;
        boolean standing = y == Math.floor(y) && solid(world, x, y - 1, z) && vy <= 0, landed = standing && fallDistance > 0;
        if (standing) vy = 0;
        else vy = (vy - (gravity ? gravityAcceleration() : 0)) * 0.98;
        if (in == Material.WATER || in == Material.LAVA) vy = Math.max(vy, -0.1);
        double ny = y + vy;
        boolean splash = false;
        if (vy < 0) {
            for (int k = (int) Math.floor(y) - 1; k >= (int) Math.ceil(ny) - 1; k--) {
                Material block = type(world, x, k, z);
                splash |= block == Material.WATER || block == Material.LAVA;
                if (block.isSolid()) {
                    ny = k + 1;
                    vy = 0;
                    landed = true;
                    break;
                }
            }
        }
        onGround = standing || landed;
        double drag = onGround ? 0.546 : 0.91;
        velocity = new Vector(Math.abs(vx * drag) < 0.003 ? 0 : vx * drag, vy, Math.abs(vz * drag) < 0.003 ? 0 : vz * drag);
        if (ny < world.getMinHeight() - 64) {
            outOfWorld();
            return;
        }
        if (ny < y) fallDistance = splash ? 0 : fallDistance + (float) (y - ny);
        if (x + vx != at.getX() || ny != at.getY() || z + vz != at.getZ()) {
            Location to = new Location(world, x + vx, ny, z + vz, at.getYaw(), at.getPitch());
            if (!physicsMove(at, to)) {
                velocity = new Vector();
                return;
            }
            place(to);
        }
        if (landed) {
            float distance = fallDistance;
            fallDistance = 0;
            land(distance);
        }
    }

    protected static Material type(World world, double x, double y, double z) {
        int by = (int) Math.floor(y);
        if (by < world.getMinHeight() || by >= world.getMaxHeight()) return Material.AIR;
        return world.getBlockAt((int) Math.floor(x), by, (int) Math.floor(z)).getType();
    }

    protected static boolean solid(World world, double x, double y, double z) { return type(world, x, y, z).isSolid(); }

    @Override
    public String toString() { return getName() + " (" + type.getKey().getKey() + ", " + uniqueId + ")"; }
}
