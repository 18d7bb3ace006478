// Host side of the Jade stand-in (plain, not an API class): keeps the plugins' registrations and builds the
// tooltip of a looked-at block as Jade would: the block's name line, server data from the data providers run
// on the server level, then the component providers registered for the block's class on the client level.
package snownee.jade.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import snownee.jade.api.config.IPluginConfig;

public final class JadeHost implements IWailaCommonRegistration, IWailaClientRegistration {
    public static final JadeHost INSTANCE = new JadeHost();

    private final List<Map.Entry<Class<? extends BlockEntity>, IServerDataProvider<BlockAccessor>>> data = new ArrayList<>();
    private final List<Map.Entry<Class<? extends Block>, IBlockComponentProvider>> components = new ArrayList<>();
    private final IPluginConfig config = new IPluginConfig() {};

    private JadeHost() {}

    public void load(IWailaPlugin plugin) {
        plugin.register(this);
        plugin.registerClient(this);
    }

    @Override
    public void registerBlockDataProvider(IServerDataProvider<BlockAccessor> provider, Class<? extends BlockEntity> type) {
        data.add(Map.entry(type, provider));
    }

    @Override
    public void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> type) {
        components.add(Map.entry(type, provider));
    }

    public List<String> tooltip(Level server, Level client, BlockPos pos) {
        CompoundTag serverData = new CompoundTag();
        BlockAccessor onServer = new BlockAccessor(server, pos, serverData);
        for (var entry : data) {
            if (entry.getKey().isInstance(onServer.getBlockEntity())) entry.getValue().appendServerData(serverData, onServer);
        }
        BlockAccessor onClient = new BlockAccessor(client, pos, serverData);
        Lines lines = new Lines();
        lines.tags.add(Identifiers.CORE_OBJECT_NAME);
        lines.lines.add(Component.m_237115_(onClient.getBlock().m_7705_()));
        // Providers run in registration order; Jade orders them by priority.
        for (var entry : components) {
            if (entry.getKey().isInstance(onClient.getBlock())) entry.getValue().appendTooltip(lines, onClient, config);
        }
        List<String> out = new ArrayList<>();
        for (Component line : lines.lines) out.add(line.getString());
        return out;
    }

    private static final class Lines implements ITooltip {
        final List<Component> lines = new ArrayList<>();
        final List<ResourceLocation> tags = new ArrayList<>();

        @Override
        public void add(Component line) { add(lines.size(), line); }

        @Override
        public void add(int index, Component line) {
            lines.add(index, line);
            tags.add(index, null);
        }

        @Override
        public void remove(ResourceLocation tag) {
            for (int i = lines.size() - 1; i >= 0; i--) {
                if (tag.equals(tags.get(i))) {
                    lines.remove(i);
                    tags.remove(i);
                }
            }
        }
    }
}
