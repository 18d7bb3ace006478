// Stand-in for Minecraft 1.20.1's BlockHitResult: where a click hit a block (the host builds one for `use`).
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult {
    private final Vec3 location;
    private final Direction direction;
    private final BlockPos pos;

    /** Plain. */
    public BlockHitResult(Vec3 location, Direction direction, BlockPos pos) {
        this.location = location;
        this.direction = direction;
        this.pos = pos;
    }

    /** Plain. */
    public Vec3 getLocation() { return location; }

    /** Plain. */
    public Direction getDirection() { return direction; }

    /** Plain. */
    public BlockPos getBlockPos() { return pos; }
}
