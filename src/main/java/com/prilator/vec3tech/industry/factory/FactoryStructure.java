package com.prilator.vec3tech.industry.factory;

import com.prilator.vec3tech.industry.IndustryRegistry;
import com.prilator.vec3tech.industry.block.entity.MobFactoryBlockEntity;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * The factory's geometry: an interior of air or replaceable blocks, three high and up to 7×7,
 * inside a one-layer shell. The shell is grinder casing (or the controller) on the walls and the
 * edges of floor and ceiling, grinder floor under the interior and grinder spawners over it.
 * {@link #detect} enforces that.
 */
public final class FactoryStructure {
    /** The chamber is the interior plus a one-layer shell on every side. */
    public static final int HEIGHT = 5;
    /** Headroom inside the shell. */
    public static final int INTERIOR_HEIGHT = 3;
    /** The smallest walled rectangle a factory will form around, shell included. */
    public static final int MIN_FOOTPRINT = 3;
    /** The largest walled rectangle a controller will accept, shell included. */
    public static final int MAX_FOOTPRINT = 9;

    /** Most input belts a chamber can have. */
    public static final int MAX_INPUTS = 10;

    /** Far more than a real chamber interior needs. */
    private static final int FLOOD_LIMIT = 512;

    private FactoryStructure() {}

    /** The detected chamber: its minimum and maximum corners, shell included, and its input count. */
    public record Chamber(BlockPos min, BlockPos max, int inputs) {
        /** The interior, shell excluded. */
        public AABB interior() {
            // The AABB's upper bound is exclusive, so the shell's max corner closes it: min x 0
            // and max x 4 cover interior blocks 1 to 3.
            return new AABB(min.m_123341_() + 1, min.m_123342_() + 1, min.m_123343_() + 1, max.m_123341_(), max.m_123342_(), max.m_123343_());
        }

        public int interiorWidth() {
            // Both shell layers are removed: min 0 and max 4 give a width of 3.
            return max.m_123341_() - min.m_123341_() - 1;
        }

        public int interiorDepth() {
            return max.m_123343_() - min.m_123343_() - 1;
        }
    }

    /**
     * Find a valid chamber next to {@code controller}, or {@code null}. Every horizontal neighbour is
     * a candidate seed because the flood does the real work.
     */
    public static Chamber detect(Level level, BlockPos controller) {
        // Direction order decides which chamber wins when the controller touches more than one.
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            BlockPos start = controller.m_121945_(dir);
            // Solid neighbours are skipped so a flood never starts inside the shell.
            if (!isInterior(level, start)) {
                continue;
            }
            Chamber found = detectFrom(level, start);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Flood-fill the air, then reject anything that isn't an exact box. Any opening, any column,
     * any frame cell inside the bounds fails the form.
     */
    private static Chamber detectFrom(Level level, BlockPos start) {
        Set<BlockPos> interior = flood(level, start);
        if (interior == null || interior.isEmpty()) {
            return null;
        }
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        int maxZ = Integer.MIN_VALUE;
        for (BlockPos p : interior) {
            minX = Math.min(minX, p.m_123341_());
            minY = Math.min(minY, p.m_123342_());
            minZ = Math.min(minZ, p.m_123343_());
            maxX = Math.max(maxX, p.m_123341_());
            maxY = Math.max(maxY, p.m_123342_());
            maxZ = Math.max(maxZ, p.m_123343_());
        }
        int w = maxX - minX + 1;
        int d = maxZ - minZ + 1;
        int h = maxY - minY + 1;
        // Interior height must be exactly 3; a taller or shorter space fails.
        if (h != INTERIOR_HEIGHT) {
            return null;
        }
        // Interior sizes: the footprint limits minus the shell on both sides.
        if (w < MIN_FOOTPRINT - 2 || w > MAX_FOOTPRINT - 2 || d < MIN_FOOTPRINT - 2 || d > MAX_FOOTPRINT - 2) {
            return null;
        }
        // An exact fill is the "sealed cube" check: anything poking into the interior lowers the
        // count below the box volume.
        if (interior.size() != w * d * h) {
            // For example, a 5 × 4 × 3 box needs exactly 60 flooded cells.
            return null;
        }

        // The shell sits one block past the interior on every side.
        BlockPos min = new BlockPos(minX - 1, minY - 1, minZ - 1);
        BlockPos max = new BlockPos(maxX + 1, maxY + 1, maxZ + 1);
        if (!hasShell(level, min, max)) {
            return null;
        }
        return new Chamber(min, max, inputsFor(w * d));
    }

    /** Input belts a base of this interior area gets: one per 3 blocks, at least one, never more than 10. */
    public static int inputsFor(int interiorArea) {
        // 5 × 5 = 25 gives 8; 7 × 7 = 49 gives 16, capped to 10; 1 × 1 gives 0, raised to 1.
        return Math.min(MAX_INPUTS, Math.max(1, interiorArea / 3));
    }

    private static boolean isInterior(Level level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        // The same test picks seeds and flood cells, so a seed is always a cell the flood accepts.
        return state.m_60795_() || state.m_247087_();
    }

    /**
     * Every air cell connected to {@code start}. Bounded, so a cave network returns {@code null}
     * rather than building an unbounded set.
     */
    private static Set<BlockPos> flood(Level level, BlockPos start) {
        // The largest valid interior is 7 × 7 × 3 = 147 cells, far below the limit; the start
        // counts toward it.
        Set<BlockPos> seen = new HashSet<>();
        Deque<BlockPos> queue = new ArrayDeque<>();
        queue.add(start);
        seen.add(start);
        while (!queue.isEmpty()) {
            BlockPos pos = queue.poll();
            // All six directions are walked, so a gap in floor or ceiling lets the set grow past
            // the box.
            for (Direction d : Direction.values()) {
                BlockPos next = pos.m_121945_(d);
                if (seen.contains(next) || !isInterior(level, next)) {
                    continue;
                }
                // Checked before adding, so the set never exceeds 512 and the flood stops as soon
                // as it would.
                if (seen.size() >= FLOOD_LIMIT) {
                    return null;
                }
                seen.add(next);
                queue.add(next);
            }
        }
        return seen;
    }

    /**
     * The shell: casing on every wall and on the edges of floor and ceiling; grinder floor under the
     * interior and grinder spawners over it.
     */
    private static boolean hasShell(Level level, BlockPos min, BlockPos max) {
        for (int x = min.m_123341_(); x <= max.m_123341_(); x++) {
            for (int z = min.m_123343_(); z <= max.m_123343_(); z++) {
                // Interior columns are strictly inside both x and z bounds; edge columns, corners
                // included, must be casing.
                boolean interiorColumn = x > min.m_123341_() && x < max.m_123341_()
                        && z > min.m_123343_() && z < max.m_123343_();
                BlockState bottom = level.m_8055_(new BlockPos(x, min.m_123342_(), z));
                BlockState top = level.m_8055_(new BlockPos(x, max.m_123342_(), z));
                if (interiorColumn) {
                    if (!bottom.m_60713_(IndustryRegistry.GRINDER_FLOOR.get())
                            || !top.m_60713_(IndustryRegistry.GRINDER_SPAWNER.get())) {
                        return false;
                    }
                } else {
                    if (!isCasing(bottom) || !isCasing(top)) {
                        return false;
                    }
                }
            }
        }
        // Walls cover only the middle layers; their corner columns count as wall too.
        for (int y = min.m_123342_() + 1; y < max.m_123342_(); y++) {
            for (int x = min.m_123341_(); x <= max.m_123341_(); x++) {
                for (int z = min.m_123343_(); z <= max.m_123343_(); z++) {
                    boolean onWall = x == min.m_123341_() || x == max.m_123341_()
                            || z == min.m_123343_() || z == max.m_123343_();
                    if (!onWall) {
                        continue;
                    }
                    if (!isWall(level.m_8055_(new BlockPos(x, y, z)))) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private static boolean isCasing(BlockState state) {
        return state.m_60713_(IndustryRegistry.GRINDER_CASING.get())
                || state.m_60713_(IndustryRegistry.GRINDER_CONTROLLER.get());
    }

    private static boolean isWall(BlockState state) {
        // Walls take the same blocks as the floor and ceiling edges.
        return isCasing(state);
    }

    /**
     * Ask every controller within reach of {@code pos} to re-check its structure. Server side only.
     */
    public static void notifyControllers(Level level, BlockPos pos) {
        if (level.f_46443_) {
            return;
        }
        // Within a 9-wide, 5-high shell, any block is at most 8 blocks across and 4 up or down
        // from the controller. This 17 × 11 × 17 box therefore reaches every controller whose
        // shell could hold pos.
        int reach = 8;
        for (int dx = -reach; dx <= reach; dx++) {
            for (int dy = -HEIGHT; dy <= HEIGHT; dy++) {
                for (int dz = -reach; dz <= reach; dz++) {
                    if (level.m_7702_(pos.m_7918_(dx, dy, dz)) instanceof MobFactoryBlockEntity controller) {
                        // Every controller in reach revalidates, not just the one whose shell
                        // holds pos.
                        controller.revalidate();
                    }
                }
            }
        }
    }

    /** The first formed controller within reach of {@code pos}, or {@code null}. */
    public static MobFactoryBlockEntity findController(BlockGetter level, BlockPos pos) {
        int reach = 8;
        for (int dx = -reach; dx <= reach; dx++) {
            for (int dy = -HEIGHT; dy <= HEIGHT; dy++) {
                for (int dz = -reach; dz <= reach; dz++) {
                    // The first formed controller in dx, dy, dz scan order is returned, not the
                    // nearest.
                    if (!(level.m_7702_(pos.m_7918_(dx, dy, dz)) instanceof MobFactoryBlockEntity be) || !be.isFormed()) {
                        continue;
                    }
                    return be;
                }
            }
        }
        return null;
    }
}
