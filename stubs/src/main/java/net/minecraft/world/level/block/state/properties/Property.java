// Stand-in for Minecraft 1.20.1's Property: a named block/fluid state property with a fixed set of values.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

/**
 * Equality is identity here; Minecraft's Property equals compares type, name and, in its
 * subclasses, values.
 */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    protected Property(String name, List<T> values) {
        this.name = name;
        this.values = List.copyOf(values);
    }

    public String getName() { return name; }
    public Collection<T> getPossibleValues() { return values; }
    public String getName(T value) { return String.valueOf(value); }

    /** Parses a value as the console writes it ("true", "8"), empty when it is not one of the values. */
    public Optional<T> getValue(String text) {
        return values.stream().filter(v -> getName(v).equals(text)).findFirst();
    }

    @Override public String toString() { return name; }
}
