// Stand-in for Forge 47's RegistryBuilder: the settings of a new registry (none are needed here).
package net.minecraftforge.registries;

public class RegistryBuilder<T> {
}
