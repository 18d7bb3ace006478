// Stand-in for Minecraft 1.20.1's BlockStateProperties: shared block state properties.
package net.minecraft.world.level.block.state.properties;

public final class BlockStateProperties {
    /** waterlogged */
    public static final BooleanProperty f_61362_ = BooleanProperty.m_61465_("waterlogged");
    /** A liquid block's level: 0 source, 1..7 flowing, 8..15 falling. */
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 0, 15);

    private BlockStateProperties() {}
}
