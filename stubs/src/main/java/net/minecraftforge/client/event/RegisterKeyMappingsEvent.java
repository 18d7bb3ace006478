// Stand-in for Forge 47's RegisterKeyMappingsEvent: collects the mod's key mappings into the client's list.
package net.minecraftforge.client.event;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping> into;

    // Host-only: the list to fill, normally Minecraft.m_91087_().keyMappings.
    public RegisterKeyMappingsEvent(List<KeyMapping> into) { this.into = into; }

    public void register(KeyMapping mapping) { into.add(mapping); }
}
