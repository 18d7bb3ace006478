// Stand-in for Minecraft 1.20.1's StateHolder: an owner (block or fluid) with one value per property.
package net.minecraft.world.level.block.state;

import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.world.level.block.state.properties.Property;

/**
 * Keeps property values in a map; m_61124_ calls definition.with, so definition must be set first,
 * while Minecraft reads a prebuilt neighbour table.
 */
public abstract class StateHolder<O, S> {
    protected final O owner;
    private final Map<Property<?>, Comparable<?>> values;
    StateDefinition<O, S> definition;

    protected StateHolder(O owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = values;
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) throw new IllegalArgumentException("No property " + property + " on " + this);
        return (T) value;
    }

    public <T extends Comparable<T>, V extends T> S m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("No property " + property + " on " + this);
        return definition.with(values, property, value);
    }

    public boolean m_61138_(Property<?> property) { return values.containsKey(property); }

    protected String describe(String ownerName) {
        if (values.isEmpty()) return ownerName;
        return values.entrySet().stream().map(e -> e.getKey().getName() + "=" + e.getValue())
                .collect(Collectors.joining(",", ownerName + "[", "]"));
    }
}
