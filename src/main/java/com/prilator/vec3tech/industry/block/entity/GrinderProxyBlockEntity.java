/*
 * Each energy, item or fluid capability query looks up the controller afresh from this position,
 * so the proxy always reflects the structure as it stands at call time. When no level is set or no
 * controller is found, the query falls through to the plain BlockEntity handling.
 */
package com.prilator.vec3tech.industry.block.entity;

import com.prilator.vec3tech.industry.IndustryRegistry;
import com.prilator.vec3tech.industry.factory.FactoryStructure;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Carries no state of its own. Energy, item and fluid capabilities are
 * forwarded to the controller of the factory structure this block belongs to.
 */
public class GrinderProxyBlockEntity extends BlockEntity {

    public GrinderProxyBlockEntity(BlockPos pos, BlockState state) {
        super(IndustryRegistry.GRINDER_PROXY_BE.get(), pos, state);
    }

    @Override
    public @NotNull <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // Every other capability is answered by this block itself and is never forwarded.
        boolean shared = cap == ForgeCapabilities.ENERGY
            || cap == ForgeCapabilities.ITEM_HANDLER
            || cap == ForgeCapabilities.FLUID_HANDLER;
        if (shared && f_58857_ != null) {
            MobFactoryBlockEntity controller = FactoryStructure.findController(f_58857_, m_58899_());
            if (controller != null) {
                // The side is passed on unchanged, so the controller sees the face of the proxy
                // that was queried.
                return controller.getCapability(cap, side);
            }
        }
        return super.getCapability(cap, side);
    }
}
