// Stand-in for Minecraft 1.20.1's DynamicTexture: a texture made from an image held in memory.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture {
    private final NativeImage pixels;

    /**
     * Only holds the image; Minecraft's DynamicTexture uploads it to the GPU.
     */
    public DynamicTexture(NativeImage pixels) { this.pixels = pixels; }

    // Host-only: the picture GuiGraphics draws for a blit of this texture.
    public BufferedImage image() { return pixels.image(); }
}
