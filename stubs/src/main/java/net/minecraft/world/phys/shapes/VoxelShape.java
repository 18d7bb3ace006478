// Stand-in for Minecraft 1.20.1's VoxelShape: a box, or two shapes combined by a BooleanOp (in block units).
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

public class VoxelShape {
    private final AABB box;
    private final VoxelShape first, second;
    private final BooleanOp op;

    VoxelShape(AABB box) {
        this.box = box;
        this.first = this.second = null;
        this.op = null;
    }

    VoxelShape(VoxelShape first, VoxelShape second, BooleanOp op) {
        this.box = null;
        this.first = first;
        this.second = second;
        this.op = op;
    }

    /** Plain: whether a point lies in the shape. */
    public boolean contains(double x, double y, double z) {
        return box != null ? box.m_82393_(x, y, z) : op.apply(first.contains(x, y, z), second.contains(x, y, z));
    }
}
