// Stand-in for Forge 47's DeferredRegister: entries recorded by name, created and registered when the host calls registerAll().
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    /** Registries filled first, in this order; any other (e.g. made by makeRegistry) comes after. */
    private static final List<String> ORDER = List.of("minecraft:block", "minecraft:item", "minecraft:block_entity_type",
        "minecraft:menu", "forge:fluid_type", "minecraft:fluid", "minecraft:creative_mode_tab");
    private static final List<DeferredRegister<?>> PENDING = new ArrayList<>();

    private final ForgeRegistry<T> registry;
    private final String modid;
    private final List<Entry<T>> entries = new ArrayList<>();
    private boolean custom;
    private boolean created = true;

    private record Entry<T>(RegistryObject<T> object, Supplier<? extends T> supplier) {}

    private DeferredRegister(ForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>((ForgeRegistry<B>) registry, modid);
    }

    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
        return new DeferredRegister<>(ForgeRegistry.of(key), modid);
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        RegistryObject<I> object = new RegistryObject<>(new ResourceLocation(modid, name));
        // Unlike Forge, there is no check for a repeated name or a call after registration; a
        // repeated name only fails in ForgeRegistry.register during registerAll.
        entries.add(new Entry<>((RegistryObject<T>) object, supplier));
        return object;
    }

    /** A new registry under this register's key; the supplier gives it once registerAll has created it, null before. */
    public Supplier<IForgeRegistry<T>> makeRegistry(Supplier<RegistryBuilder<T>> builder) {
        custom = true;
        created = false;
        return () -> {
            if (!created) return null;
            return registry;
        };
    }

    /** Records this register for the host's registerAll(). */
    public void register(IEventBus bus) {
        synchronized (PENDING) {
            // The bus is not used; entries are made by the host's registerAll instead of on the
            // bus's RegisterEvent as in Forge.
            PENDING.add(this);
        }
    }

    /** Plain (host): creates registries made by makeRegistry, then fills every recorded register in ORDER. */
    public static void registerAll() {
        List<DeferredRegister<?>> todo;
        synchronized (PENDING) {
            todo = new ArrayList<>(PENDING);
            PENDING.clear();
        }
        for (DeferredRegister<?> r : todo) if (r.custom) r.created = true;
        todo.sort(Comparator.comparingInt(DeferredRegister::rank));
        for (DeferredRegister<?> r : todo) r.fill();
    }

    private int rank() {
        int i = ORDER.indexOf(registry.key().m_135782_().toString());
        return i < 0 ? ORDER.size() : i;
    }

    private void fill() {
        for (Entry<T> e : entries) {
            T value = e.supplier().get();
            registry.register(e.object().getId(), value);
            e.object().set(value);
        }
    }
}
