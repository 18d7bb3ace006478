// Stand-in for Minecraft 1.20.1's RenderSystem: GL state calls that do nothing here.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private RenderSystem() {}

    public static void enableBlend() {}
}
