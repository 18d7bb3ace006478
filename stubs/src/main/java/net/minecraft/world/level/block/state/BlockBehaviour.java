// Stand-in for Minecraft 1.20.1's BlockBehaviour: a block's properties and the hooks the game calls on it.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    public Properties properties() { return properties; }

    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** Called on the server when the state at pos changes away from state; drops the block entity when the block changes. */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        if (this instanceof EntityBlock && !state.m_60713_(newState.m_60734_())) level.removeBlockEntity(pos);
    }

    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moved) {}

    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) { return false; }

    public boolean m_6104_(BlockState state, BlockState neighbor, Direction side) { return false; }

    public FluidState m_5888_(BlockState state) { return Fluids.EMPTY.defaultFluidState(); }

    public BlockState m_7417_(BlockState state, Direction dir, BlockState neighbor, LevelAccessor level,
                              BlockPos pos, BlockPos neighborPos) {
        return state;
    }

    /**
     * Always a full cube here, even for blocks without collision; vanilla gives an empty shape
     * when the block has no collision and otherwise its outline shape.
     */
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return Shapes.m_83144_();
    }

    public static class Properties {
        MapColor mapColor = MapColor.f_283808_;
        float strength;
        boolean requiresTool, hasCollision = true, canOcclude = true, replaceable, air, noLoot;
        SoundType sound;

        public static Properties m_284310_() { return new Properties(); }

        public Properties m_284180_(MapColor color) { mapColor = color; return this; }
        /**
         * Vanilla strength(float) sets both destroy time and explosion resistance; this stub keeps
         * the one value as strength.
         */
        public Properties m_60978_(float value) { strength = value; return this; }
        public Properties m_60999_() { requiresTool = true; return this; }
        public Properties m_60918_(SoundType type) { sound = type; return this; }
        public Properties m_60955_() { canOcclude = false; return this; }
        public Properties m_280170_() { replaceable = true; return this; }
        public Properties m_60910_() { hasCollision = false; canOcclude = false; return this; }
        public Properties m_222994_() { noLoot = true; return this; }
        /** Plain: marks air (replaceable, no collision). */
        public Properties air() { air = true; replaceable = true; return m_60910_(); }

        public boolean hasCollision() { return hasCollision; }
    }
}
