/*
 * Binds a hydraulic casing block to the block entity type held by
 * IndustryRegistry.HYDRAULIC_CASING_BE, and looks that type up each time a casing is created; the
 * class adds nothing beyond the BlockEntity constructor.
 */
package com.prilator.vec3tech.industry.block.entity;

import com.prilator.vec3tech.industry.IndustryRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Carries no state of its own: the motor that claims this casing finds it by position and keeps
 * the whole generator's state.
 */
public class HydraulicCasingBlockEntity extends BlockEntity {

    public HydraulicCasingBlockEntity(BlockPos pos, BlockState state) {
        super(IndustryRegistry.HYDRAULIC_CASING_BE.get(), pos, state);
    }
}
