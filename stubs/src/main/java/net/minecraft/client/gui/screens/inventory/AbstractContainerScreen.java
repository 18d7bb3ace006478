// Stand-in for Minecraft 1.20.1's AbstractContainerScreen: a centred image of the menu with its labels, its slots
// drawn as plain wells with their items, the hovered slot's tooltip, and slot clicks handed to the host.
package net.minecraft.client.gui.screens.inventory;

import java.util.function.BiConsumer;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    // Host-only hooks: a mouse click on a slot (slot index, button), and the screen closing its menu.
    public static BiConsumer<Integer, Integer> slotClickHook = (slot, button) -> {};
    public static Runnable closeHook = () -> {};

    protected int f_97726_ = 176;
    protected int f_97727_ = 166;
    protected int f_97728_ = 8;
    protected int f_97729_ = 6;
    protected int f_97730_ = 8;
    protected int f_97731_;
    protected final T f_97732_;
    protected final Component f_169604_;
    protected int f_97735_;
    protected int f_97736_;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.f_97732_ = menu;
        // A fixed English label, whereas Minecraft takes the player inventory's display name.
        this.f_169604_ = Component.m_237113_("Inventory");
        this.f_97731_ = f_97727_ - 94;
    }

    // Host-only.
    public T menu() { return f_97732_; }

    @Override
    protected void m_7856_() {
        f_97735_ = (f_96543_ - f_97726_) / 2;
        f_97736_ = (f_96544_ - f_97727_) / 2;
    }

    protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280614_(f_96547_, f_96539_, f_97728_, f_97729_, 0x404040, false);
        graphics.m_280614_(f_96547_, f_169604_, f_97730_, f_97731_, 0x404040, false);
    }

    protected void m_181908_() {}

    @Override
    public void tick() { m_181908_(); }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_7286_(graphics, partialTick, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_85837_(f_97735_, f_97736_, 0);
        for (Slot slot : f_97732_.f_38839_) {
            if (!slot.m_6659_()) continue;
            int x = slot.x, y = slot.y;
            // Wells are painted here, whereas in Minecraft they come from the background texture
            // and only the item and the hover highlight are drawn per slot.
            graphics.m_280509_(x - 1, y - 1, x + 17, y + 17, 0xFF373737);
            graphics.m_280509_(x, y, x + 16, y + 16, 0xFF8B8B8B);
            graphics.m_280480_(slot.m_7993_(), x, y);
            if (slot == hoveredSlot(mouseX, mouseY)) graphics.m_280509_(x, y, x + 16, y + 16, 0x80FFFFFF);
        }
        m_280003_(graphics, mouseX, mouseY);
        graphics.m_280168_().m_85849_();
        graphics.m_280480_(f_97732_.m_142621_(), mouseX - 8, mouseY - 8);
    }

    // The hovered slot's item tooltip.
    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
        Slot slot = hoveredSlot(mouseX, mouseY);
        if (slot != null && f_97732_.m_142621_().m_41619_() && !slot.m_7993_().m_41619_()) {
            graphics.m_280666_(f_96547_, m_280152_(f_96541_, slot.m_7993_()), mouseX, mouseY);
        }
    }

    private Slot hoveredSlot(double mouseX, double mouseY) {
        for (Slot slot : f_97732_.f_38839_) {
            double x = mouseX - f_97735_ - slot.x, y = mouseY - f_97736_ - slot.y;
            if (slot.m_6659_() && x >= -1 && x < 17 && y >= -1 && y < 17) return slot;
        }
        return null;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (super.m_6375_(mouseX, mouseY, button)) return true;
        Slot slot = hoveredSlot(mouseX, mouseY);
        // A click outside every slot does nothing, whereas Minecraft drops the carried item when
        // the click lands outside the window.
        if (slot == null) return false;
        slotClickHook.accept(slot.index, button);
        return true;
    }

    // Dragging items across slots is not rebuilt.
    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) { return false; }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // E is fixed here, whereas Minecraft checks the player's inventory key binding and also
        // handles the hotbar number keys and the drop key.
        if (keyCode == InputConstants.KEY_ESCAPE || keyCode == InputConstants.KEY_E) {
            m_7379_();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_7379_() {
        closeHook.run();
        super.m_7379_();
    }
}
