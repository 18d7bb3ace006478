// Stand-in for Minecraft 1.20.1's NarrationElementOutput: narration is not rebuilt, the type is only passed along.
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}
