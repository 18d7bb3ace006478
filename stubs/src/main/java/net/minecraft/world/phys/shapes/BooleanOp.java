// Stand-in for Minecraft 1.20.1's BooleanOp: how two shapes combine, point by point.
package net.minecraft.world.phys.shapes;

@FunctionalInterface
public interface BooleanOp {
    /** In the first shape and not in the second. */
    BooleanOp f_82685_ = (first, second) -> first && !second;

    /** Plain: whether a point is in the result, given whether it is in each shape. */
    boolean apply(boolean first, boolean second);
}
