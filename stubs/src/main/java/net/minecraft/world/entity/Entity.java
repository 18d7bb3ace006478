// Stand-in for Minecraft 1.20.1's Entity: an id, a type, its level, a position, a removed flag and
// Forge's persistent data. No physics: an entity stays where it is put.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static int nextId = 1;

    private int id = nextId++;
    private final EntityType<?> type;
    private final Level level;
    private double x, y, z;
    public float yaw, pitch;
    private boolean removed;
    private CompoundTag persistentData;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public int getId() { return id; }

    /** Plain (host): a client-side or reloaded copy keeps the id of the entity it copies; its own
     *  id, when it was the last one handed out, goes back. */
    public void setId(int id) {
        if (this.id == nextId - 1) nextId--;
        this.id = id;
    }

    public boolean isRemoved() { return removed; }

    /**
     * Only the coordinates change here, while Minecraft also moves the bounding box and tracks
     * chunk section changes.
     */
    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public EntityType<?> m_6095_() { return type; }

    public Level m_9236_() { return level; }

    public double m_20185_() { return x; }

    public double m_20186_() { return y; }

    public double m_20189_() { return z; }

    public Vec3 m_20182_() { return new Vec3(x, y, z); }

    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public ChunkPos m_146902_() { return new ChunkPos(m_20183_()); }

    public double m_20275_(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    /** teleportTo */
    public void m_6021_(double x, double y, double z) { setPos(x, y, z); }

    /** moveTo with yaw and pitch */
    public void m_7678_(double x, double y, double z, float yaw, float pitch) {
        setPos(x, y, z);
        this.yaw = yaw;
        this.pitch = pitch;
    }

    /** setDeltaMovement: nothing moves in the stand-in, so there is no velocity to keep. */
    public void m_20334_(double dx, double dy, double dz) {}

    /** discard */
    public void m_146870_() { removed = true; }

    public boolean m_6084_() { return !removed; }

    /**
     * This gives only the type's name, while Minecraft's also uses a custom name, the team's
     * formatting and hover text.
     */
    public Component m_5446_() { return type.m_20676_(); }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }
}
