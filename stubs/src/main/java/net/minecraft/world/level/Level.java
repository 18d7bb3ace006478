// Stand-in for Minecraft 1.20.1's Level: one dimension of the flat stand-in world (blocks by position over
// stone/grass ground, block entities and their tickers, entities, game time, capabilities).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.CapabilityProvider;

import org.jetbrains.annotations.Nullable;

public class Level extends CapabilityProvider<Level> implements LevelAccessor {
    /**
     * The random is created with a fixed seed here; vanilla seeds a level's random without a fixed
     * value.
     */
    public static final int MIN_Y = -64, MAX_Y = 319, GROUND_Y = 63;
    private static final int LOG_LIMIT = 256;

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.create(20L);
    private final ResourceKey<Level> dimension;
    private long gameTime;
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<Long, Integer> columnTops = new HashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Set<BlockPos> changed = new LinkedHashSet<>();
    private final List<Entity> entities = new ArrayList<>();
    private final List<String> log = new ArrayList<>();
    private final ChunkSource chunkSource = new ChunkSource(this);

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        super(Level.class);
        this.dimension = dimension;
        this.f_46443_ = clientSide;
    }

    public ResourceKey<Level> m_46472_() { return dimension; }
    public long m_46467_() { return gameTime; }
    public void setGameTime(long time) { gameTime = time; }
    public int m_141937_() { return MIN_Y; }
    /** One above the highest block y. */
    public int m_151558_() { return MAX_Y + 1; }
    public ChunkSource m_7726_() { return chunkSource; }

    // ---- blocks ----

    private static BlockState ground(int y) {
        return (y < GROUND_Y ? Blocks.STONE : y == GROUND_Y ? Blocks.GRASS_BLOCK : Blocks.AIR).m_49966_();
    }

    private static long column(int x, int z) { return ChunkPos.m_45589_(x, z); }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        int y = pos.m_123342_();
        // Outside the build height this stub gives plain air, where vanilla Level gives void air.
        if (y < MIN_Y || y > MAX_Y) return Blocks.AIR.m_49966_();
        BlockState state = blocks.get(pos.m_121878_());
        return state != null ? state : ground(y);
    }

    @Override
    @Nullable
    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos.m_121878_()); }

    /** Plain: the y above the highest block that blocks motion or holds fluid (the MOTION_BLOCKING heightmap). */
    public int height(int x, int z) {
        int top = Math.max(GROUND_Y, columnTops.getOrDefault(column(x, z), MIN_Y));
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int y = top; y >= MIN_Y; y--) {
            if (m_8055_(cursor.m_122178_(x, y, z)).blocksMotion()) return y + 1;
        }
        return MIN_Y;
    }

    private void store(BlockPos pos, BlockState state) {
        if (state == ground(pos.m_123342_())) blocks.remove(pos.m_121878_());
        else blocks.put(pos.m_121878_(), state);
        if (!state.m_60795_()) columnTops.merge(column(pos.m_123341_(), pos.m_123343_()), pos.m_123342_(), Math::max);
    }

    /**
     * Sets a block as the game would. Flags: 2 sends it to clients (recorded for the host's mirror), 16 skips
     * neighbours' shape updates, 64 marks a move. On the server the old block's onRemove and the new one's
     * onPlace run; a block entity is made for an EntityBlock.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) { return setBlock(pos, state, flags, 0); }

    private boolean setBlock(BlockPos at, BlockState state, int flags, int depth) {
        BlockPos pos = BlockPos.m_122022_(at.m_121878_());
        if (pos.m_123342_() < MIN_Y || pos.m_123342_() > MAX_Y) return false;
        BlockState old = m_8055_(pos);
        if (old == state) return false;
        Block oldBlock = old.m_60734_(), block = state.m_60734_();
        boolean moved = (flags & 64) != 0;
        store(pos, state);
        if (!f_46443_) oldBlock.m_6810_(old, this, pos, state, moved);
        if (oldBlock != block) removeBlockEntity(pos);
        if (block instanceof EntityBlock entityBlock) {
            BlockEntity be = m_7702_(pos);
            if (be == null) addBlockEntity(entityBlock.m_142194_(pos, state));
            else be.setBlockState(state);
        }
        if (!f_46443_) block.m_6807_(state, this, pos, old, moved);
        if ((flags & 2) != 0) changed.add(pos);
        // This stub runs only the shape updates of the six neighbours; flag 1 triggers no
        // neighbour block updates here, unlike vanilla.
        if ((flags & 16) == 0 && depth < 512) {
            for (Direction dir : Direction.values()) {
                BlockPos next = pos.m_121945_(dir);
                BlockState there = m_8055_(next);
                BlockState shaped = there.m_60734_().m_7417_(there, dir.m_122424_(), state, this, next, pos);
                if (shaped != there) setBlock(next, shaped, flags & ~1, depth + 1);
            }
        }
        return true;
    }

    /** Plain: puts a saved block back without any hooks (world load), with its block entity's saved tag. */
    public void loadBlock(BlockPos pos, BlockState state, @Nullable CompoundTag blockEntityTag) {
        store(pos, state);
        removeBlockEntity(pos);
        if (state.m_60734_() instanceof EntityBlock entityBlock) {
            BlockEntity be = entityBlock.m_142194_(pos, state);
            addBlockEntity(be);
            if (be != null && blockEntityTag != null) be.m_142466_(blockEntityTag);
        }
    }

    private void addBlockEntity(@Nullable BlockEntity be) {
        if (be == null) return;
        be.setLevel(this);
        blockEntities.put(be.m_58899_().m_121878_(), be);
    }

    /** Plain: removes and marks removed the block entity at pos, if any. */
    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos.m_121878_());
        if (be != null) be.m_7651_();
    }

    /** Plain: every non-ground block, by position. */
    public Map<BlockPos, BlockState> storedBlocks() {
        Map<BlockPos, BlockState> out = new LinkedHashMap<>();
        blocks.forEach((key, state) -> out.put(BlockPos.m_122022_(key), state));
        return out;
    }

    public Collection<BlockEntity> blockEntities() { return List.copyOf(blockEntities.values()); }

    /**
     * Only records the position for the host's mirror; vanilla sends the change on to clients.
     */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        changed.add(BlockPos.m_122022_(pos.m_121878_()));
    }

    /** Plain: positions set with flag 2 or passed to m_7260_ since the last call (the host mirrors them). */
    public List<BlockPos> drainChanged() {
        List<BlockPos> out = new ArrayList<>(changed);
        changed.clear();
        return out;
    }

    /** Plain: runs each loaded block entity's ticker from its block's m_142354_. */
    @SuppressWarnings("unchecked")
    public void tickBlockEntities() {
        for (BlockEntity be : List.copyOf(blockEntities.values())) {
            if (be.isRemoved()) continue;
            BlockState state = be.m_58900_();
            if (!(state.m_60734_() instanceof EntityBlock block)) continue;
            BlockEntityTicker<BlockEntity> ticker = block.m_142354_(this, state, (BlockEntityType<BlockEntity>) be.getType());
            if (ticker != null) ticker.tick(this, be.m_58899_(), state, be);
        }
    }

    @Override
    public void m_186469_(BlockPos pos, Fluid fluid, int delay) {
        record("fluid tick " + fluid.defaultFluidState() + " at " + pos + " in " + delay);
    }

    public void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        record("sound " + sound + " at " + pos);
    }

    protected void record(String line) {
        if (log.size() >= LOG_LIMIT) log.remove(0);
        log.add(gameTime + ": " + line);
    }

    /** Plain: the recorded sounds, particles and scheduled fluid ticks. */
    public List<String> events() { return log; }

    // ---- entities ----

    public boolean m_7967_(Entity entity) { return addEntity(entity); }

    public boolean addEntity(Entity entity) {
        if (!entities.contains(entity)) entities.add(entity);
        return true;
    }

    public void removeEntity(Entity entity) { entities.remove(entity); }

    /** Plain: the entities not removed. */
    public List<Entity> allEntities() {
        entities.removeIf(Entity::isRemoved);
        return List.copyOf(entities);
    }

    /**
     * Vanilla filters this overload with a no-spectators selector; this stub accepts every entity.
     */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { return m_6443_(type, box, e -> true); }

    /** Entities of the class whose position lies in the box. */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : allEntities()) {
            if (type.isInstance(e) && box.m_82393_(e.m_20185_(), e.m_20186_(), e.m_20189_()) && filter.test(type.cast(e))) {
                out.add(type.cast(e));
            }
        }
        return out;
    }

    @Override public String toString() { return getClass().getSimpleName() + "[" + dimension + "]"; }
}
