/*
 * Registers a server data provider for the motor block entity and one client tooltip component for
 * both motor and casing blocks, all under one id. On the server, the data provider packs five
 * assembly values into the tag. On the client, the tooltip takes that server tag when looking at a
 * formed motor. Otherwise it finds a nearby controller from client-side state and rebuilds the
 * same tag locally. It then swaps the block's name line for the generator's name and adds columns,
 * fall height and output lines.
 */
package com.prilator.vec3tech.industry.compat;

import com.prilator.vec3tech.industry.block.HydraulicCasingBlock;
import com.prilator.vec3tech.industry.block.HydraulicMotorBlock;
import com.prilator.vec3tech.industry.block.entity.HydraulicMotorBlockEntity;
import com.prilator.vec3tech.industry.hydraulic.HydraulicShape;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.Identifiers;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;

/**
 * Jade integration — shows the hydraulic generator's assembly on its motor and casings. The motor
 * itself uses the controller's {@link snownee.jade.api.IServerDataProvider} payload; a casing finds
 * the controller and builds the same payload from its client-side state.
 */
@WailaPlugin
public class JadePlugin implements IWailaPlugin {
    /**
     * The server data and the tooltip component share this uid.
     */
    private static final ResourceLocation ID = new ResourceLocation("vec3tech", "hydraulic_generator");

    /**
     * Both tag builders must write these keys with the same types, or the casing tooltip and the
     * motor tooltip would read different data.
     */
    private static final String KEY_FORMED = "vec3tech:formed";
    private static final String KEY_COLUMNS = "vec3tech:columns";
    private static final String KEY_HEIGHT = "vec3tech:height";
    private static final String KEY_OUTPUT = "vec3tech:output";
    private static final String KEY_FOOTPRINT = "vec3tech:footprint";

    @Override
    public void register(IWailaCommonRegistration registration) {
        // Only motor block entities send server data; casings depend on the client-side rebuild.
        registration.registerBlockDataProvider(new DataProvider(), HydraulicMotorBlockEntity.class);
    }

    @Override
    public void registerClient(IWailaClientRegistration registration) {
        var provider = new Provider();
        // One instance serves both block types, since the route is chosen from the looked-at block
        // entity at tooltip time.
        registration.registerBlockComponent(provider, HydraulicMotorBlock.class);
        registration.registerBlockComponent(provider, HydraulicCasingBlock.class);
    }

    /** Writes the motor's assembly readout into the server data. */
    private static class DataProvider implements IServerDataProvider<BlockAccessor> {
        @Override
        public void appendServerData(CompoundTag tag, BlockAccessor accessor) {
            if (!(accessor.getBlockEntity() instanceof HydraulicMotorBlockEntity be)) {
                return;
            }
            tag.m_128379_(KEY_FORMED, be.isFormed());
            tag.m_128405_(KEY_COLUMNS, be.wetColumns());
            tag.m_128405_(KEY_HEIGHT, be.totalHeight());
            tag.m_128405_(KEY_OUTPUT, be.output());
            // Stored as an area, so a size of 5 gives 25.
            tag.m_128405_(KEY_FOOTPRINT, be.size() * be.size());
        }

        @Override
        public ResourceLocation getUid() {
            return ID;
        }
    }

    private static class Provider implements IBlockComponentProvider {
        @Override
        public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
            CompoundTag data = motorData(accessor);
            // No controller found, or an unformed one, leaves the default tooltip untouched.
            if (data == null || !data.m_128471_(KEY_FORMED)) {
                return;
            }

            // The block's own name is replaced by the generator's name at the top, so a casing
            // reads as the whole machine.
            tooltip.remove(Identifiers.CORE_OBJECT_NAME);
            tooltip.add(0, Component.m_237115_("block.vec3tech.hydraulic_generator").m_130940_(ChatFormatting.WHITE));

            // Wet columns out of the footprint area, for example 12 of 25.
            tooltip.add(Component.m_237110_("gui.vec3tech.hydraulic_columns",
                    data.m_128451_(KEY_COLUMNS), data.m_128451_(KEY_FOOTPRINT)));
            tooltip.add(Component.m_237110_("gui.vec3tech.hydraulic_fall", data.m_128451_(KEY_HEIGHT)));
            tooltip.add(Component.m_237110_("gui.vec3tech.energy_out", data.m_128451_(KEY_OUTPUT))
                    .m_130940_(ChatFormatting.GREEN));
        }

        /**
         * The controller's payload whether we're pointing at it or at a casing. The casing route
         * scans out to the controller and mirrors its fields.
         */
        private CompoundTag motorData(BlockAccessor accessor) {
            // An unformed motor falls through to the controller scan just like a casing does.
            if (accessor.getBlockEntity() instanceof HydraulicMotorBlockEntity be && be.isFormed()) {
                return accessor.getServerData();
            }
            HydraulicMotorBlockEntity controller = HydraulicShape.findController(
                    accessor.getLevel(), accessor.getPosition());
            // Null means no controller in range, and the tooltip then adds nothing.
            return controller == null ? null : clientView(controller);
        }

        /** Client build of the same payload. */
        private CompoundTag clientView(HydraulicMotorBlockEntity be) {
            CompoundTag tag = new CompoundTag();
            tag.m_128379_(KEY_FORMED, be.isFormed());
            tag.m_128405_(KEY_COLUMNS, be.wetColumns());
            tag.m_128405_(KEY_HEIGHT, be.totalHeight());
            tag.m_128405_(KEY_OUTPUT, be.output());
            tag.m_128405_(KEY_FOOTPRINT, be.size() * be.size());
            return tag;
        }

        @Override
        public ResourceLocation getUid() {
            return ID;
        }
    }
}
