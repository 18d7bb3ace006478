// Stand-in for Minecraft 1.20.1's TextureManager: dynamic textures kept by the location they are registered under.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<String, DynamicTexture> textures = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();

    public ResourceLocation m_118490_(String name, DynamicTexture texture) {
        int n = counters.merge(name, 1, Integer::sum);
        ResourceLocation location = new ResourceLocation("minecraft", "dynamic/" + name + "_" + n);
        textures.put(location.toString(), texture);
        return location;
    }

    public void m_118513_(ResourceLocation location) { textures.remove(location.toString()); }

    // Host-only: the texture at a location, or null.
    public DynamicTexture get(ResourceLocation location) { return textures.get(location.toString()); }

    public int size() { return textures.size(); }
}
