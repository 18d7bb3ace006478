// Stand-in for Forge 47's IForgeRegistry: ids to values and back, in registration order.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * Lacks Forge's getRegistryKey and getEntries.
 */
public interface IForgeRegistry<V> extends Iterable<V> {
    /** The id of a registered value, or null. */
    ResourceLocation getKey(V value);

    /** The value under an id, or null. */
    V getValue(ResourceLocation id);

    boolean containsKey(ResourceLocation id);

    Set<ResourceLocation> getKeys();

    Collection<V> getValues();

    /** Plain: adds an entry; an id may be used once. */
    void register(ResourceLocation id, V value);
}
