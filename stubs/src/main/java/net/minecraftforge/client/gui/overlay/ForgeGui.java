// Stand-in for Forge 47's ForgeGui: the in-game HUD handed to overlays; the mod reads nothing from it.
package net.minecraftforge.client.gui.overlay;

public class ForgeGui {
}
