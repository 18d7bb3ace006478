// Stand-in for Minecraft 1.20.1's Minecraft: the client singleton the host drives (screen, HUD, keys, mouse).
package net.minecraft.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    private final TextureManager textures = new TextureManager();
    private final SoundManager sounds = new SoundManager();

    // Host-only: GUI-scaled window size, last mouse position, connection, registered keys and HUD overlays.
    public int guiWidth = 427, guiHeight = 240;
    public double mouseX, mouseY;
    public IntegratedServer integratedServer;
    public ServerData serverData;
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    public final Map<String, IGuiOverlay> overlays = new LinkedHashMap<>();
    public final ForgeGui gui = new ForgeGui();

    public static Minecraft m_91087_() { return INSTANCE; }

    public void m_91152_(Screen screen) {
        // Here the old screen gets no removed() call and null simply closes the screen. The real
        // client calls removed() and may replace null with another screen, such as the title
        // screen when no level is loaded.
        f_91080_ = screen;
        if (screen != null) screen.init(this, guiWidth, guiHeight);
    }

    public TextureManager m_91097_() { return textures; }
    public SoundManager m_91106_() { return sounds; }
    public IntegratedServer m_91092_() { return integratedServer; }
    public ServerData m_91089_() { return serverData; }

    // Host: paints the open screen (with the tooltip of a hovered widget) at the last mouse position.
    public GuiGraphics renderScreen() {
        GuiGraphics g = new GuiGraphics(guiWidth, guiHeight);
        if (f_91080_ != null) f_91080_.renderWithTooltip(g, (int) mouseX, (int) mouseY, 0f);
        return g;
    }

    // Host: paints every registered HUD overlay in order.
    public GuiGraphics renderHud() {
        GuiGraphics g = new GuiGraphics(guiWidth, guiHeight);
        for (IGuiOverlay overlay : overlays.values()) overlay.render(gui, g, 0f, guiWidth, guiHeight);
        return g;
    }

    // Host: a key press goes to the open screen, else to the registered key mappings bound to it.
    public void pressKey(int keyCode) {
        if (f_91080_ != null) { f_91080_.m_7933_(keyCode, 0, 0); return; }
        for (KeyMapping k : keyMappings) if (k.m_90832_(keyCode, 0)) k.press();
    }

    public void click(double x, double y, int button) {
        mouseX = x; mouseY = y;
        if (f_91080_ == null) return;
        Screen s = f_91080_;
        s.m_6375_(x, y, button);
        s.mouseReleased(x, y, button);
    }

    public void drag(double x, double y, double dx, double dy) {
        if (f_91080_ == null) return;
        Screen s = f_91080_;
        s.m_6375_(x, y, 0);
        mouseX = x + dx; mouseY = y + dy;
        s.m_7979_(mouseX, mouseY, 0, dx, dy);
        s.mouseReleased(mouseX, mouseY, 0);
    }

    public void scroll(double x, double y, double delta) {
        mouseX = x; mouseY = y;
        if (f_91080_ != null) f_91080_.m_6050_(x, y, delta);
    }

    // Host: the screen's tick (container screens run their container tick).
    public void tickScreen() { if (f_91080_ != null) f_91080_.tick(); }
}
