// Stand-in for Forge 47's RegisterGuiOverlaysEvent: collects HUD overlays by id, in paint order.
package net.minecraftforge.client.event;

import java.util.Map;

import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RegisterGuiOverlaysEvent extends Event {
    private final Map<String, IGuiOverlay> into;

    // Host-only: the ordered map to fill, normally Minecraft.m_91087_().overlays.
    public RegisterGuiOverlaysEvent(Map<String, IGuiOverlay> into) { this.into = into; }

    /**
     * A repeated id replaces here; Forge rejects duplicate ids.
     */
    public void registerAboveAll(String id, IGuiOverlay overlay) {
        into.remove(id);
        into.put(id, overlay);
    }
}
