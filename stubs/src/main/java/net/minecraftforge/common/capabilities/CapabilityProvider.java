// Stand-in for Forge's CapabilityProvider: base of objects (levels, block entities) that take
// capabilities attached through AttachCapabilitiesEvent.
package net.minecraftforge.common.capabilities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CapabilityProvider<B extends ICapabilityProvider> implements ICapabilityProvider {
    private final Class<B> baseClass;
    private final List<ICapabilityProvider> attached = new ArrayList<>();
    private boolean valid = true;

    protected CapabilityProvider(Class<B> baseClass) {
        this.baseClass = baseClass;
    }

    /** Plain (host, once the mod is loaded): posts AttachCapabilitiesEvent<B> and keeps what listeners add. */
    @SuppressWarnings("unchecked")
    public void gatherCapabilities() {
        AttachCapabilitiesEvent<B> event = new AttachCapabilitiesEvent<>(baseClass, (B) this);
        MinecraftForge.EVENT_BUS.post(event);
        attached.clear();
        attached.addAll(event.getCapabilities().values());
    }

    /** The first attached provider exposing a registered capability, while not invalidated. */
    @Override
    public @NotNull <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // Unregistered capabilities give empty here whatever providers say; Forge asks the
        // attached providers regardless.
        if (!valid || !cap.isRegistered()) return LazyOptional.empty();
        for (ICapabilityProvider provider : attached) {
            LazyOptional<T> found = provider.getCapability(cap, side);
            if (found.isPresent()) return found;
        }
        return LazyOptional.empty();
    }

    public void invalidateCaps() {
        // Only the flag flips here; Forge also runs the invalidation listeners
        // AttachCapabilitiesEvent collected.
        valid = false;
    }

    public void reviveCaps() {
        valid = true;
    }
}
