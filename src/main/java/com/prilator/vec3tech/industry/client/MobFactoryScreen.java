/*
 * Draws the Mob Factory container screen and turns its buttons and filter clicks into requests
 * sent to the server, each tagged with the machine's block position. The three task switches get
 * their coloured labels and on/off tooltips from the machine's enabled flags, and these are
 * re-applied on every m_181908_ call so they follow state changes synced from the server. Whether
 * the filter panel is open is held in the menu, not here. While it is open, the panel covers the
 * lower area, clicks on its 18 cells become add, toggle or remove filter requests, and the gauge
 * tooltips are not shown.
 */
package com.prilator.vec3tech.industry.client;

import com.prilator.vec3tech.industry.block.entity.MobFactoryBlockEntity;
import com.prilator.vec3tech.industry.factory.FactoryStructure;
import com.prilator.vec3tech.industry.factory.OutputFilter;
import com.prilator.vec3tech.industry.menu.MobFactoryMenu;
import com.prilator.vec3tech.industry.net.C2SDrainXp;
import com.prilator.vec3tech.industry.net.C2SFilterAction;
import com.prilator.vec3tech.industry.net.C2SToggleFactory;
import com.prilator.vec3tech.industry.net.IndustryNetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * The Mob Factory window: task switches, the XP drain button, the energy and XP gauges, and an
 * overlay panel for editing the output filter.
 */
public class MobFactoryScreen extends AbstractContainerScreen<MobFactoryMenu> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("vec3tech", "textures/gui/mob_factory.png");

    private static final int ENERGY_COLOUR = 0xFF75FF89;
    private static final int XP_COLOUR = 0xFF7FE04C;

    // Filter panel area, in GUI-local coordinates; the gauges span the same height.
    private static final int PANEL_X = 19;
    /**
     * The panel's backdrop is drawn 2 px outside this box on every side, so it covers local x 17
     * to 183 and y 67 to 125.
     */
    private static final int PANEL_Y = 69;
    private static final int PANEL_WIDTH = 162;
    private static final int PANEL_HEIGHT = 54;

    // Filter grid layout.
    private static final int CELL_Y = 81;
    private static final int CELL_COLUMNS = 9;

    private static final int PANEL_BG = 0xFFC6C6C6;
    private static final int CELL_DARK = 0xFF373737;
    private static final int CELL_WELL = 0xFF8B8B8B;
    private static final int CELL_LIGHT = 0xFFFFFFFF;

    // Corner marker colour for data-exact filter entries.
    private static final int MARKER = 0xFFFFD24A;

    private static final String NEW_LINE = "\n";

    private Button spawnButton;
    private Button grindButton;
    private Button collectButton;

    /**
     * The size fields set here bound the background blit in m_7286_ and the positions used when
     * buttons are laid out.
     */
    public MobFactoryScreen(MobFactoryMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.f_97726_ = MobFactoryMenu.WIDTH;
        this.f_97727_ = MobFactoryMenu.HEIGHT;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Each run of this method resets the menu's filter flag, so the screen always opens with
        // the panel hidden.
        f_97732_.setFilterOpen(false);
        m_142416_(Button.m_253074_(Component.m_237115_("gui.vec3tech.collect_xp"), b ->
                        IndustryNetwork.sendToServer(new C2SDrainXp(f_97732_.machine().m_58899_())))
                .m_252987_(f_97735_ + 150, f_97736_ + 4, 44, 14)
                .m_253136_());

        // Task switches.
        spawnButton = addSwitch(MobFactoryBlockEntity.Task.SPAWN, 10, 42);
        grindButton = addSwitch(MobFactoryBlockEntity.Task.GRIND, 54, 42);
        collectButton = addSwitch(MobFactoryBlockEntity.Task.COLLECT, 98, 42);

        // Toggles the filter panel.
        m_142416_(Button.m_253074_(Component.m_237115_("gui.vec3tech.factory_filter"),
                b -> f_97732_.setFilterOpen(!f_97732_.isFilterOpen()))
                .m_252987_(f_97735_ + 142, f_97736_ + MobFactoryMenu.SWITCH_Y, 48, MobFactoryMenu.SWITCH_HEIGHT)
                .m_257505_(Tooltip.m_257550_(Component.m_237115_("tooltip.vec3tech.factory_filter")
                        .m_130946_(NEW_LINE).m_7220_(Component.m_237115_("gui.vec3tech.filter_hint_add"))
                        .m_130946_(NEW_LINE).m_7220_(Component.m_237115_("gui.vec3tech.filter_hint_edit"))))
                .m_253136_());
        // addSwitch sets only a label, so this call adds the tooltips and makes the first frame
        // match the machine's current state.
        updateSwitches();
    }

    /**
     * The button sends only a toggle request for the captured task. Its label does not change
     * until the machine reports the new state and updateSwitches runs again.
     */
    private Button addSwitch(MobFactoryBlockEntity.Task task, int x, int width) {
        return m_142416_(Button.m_253074_(labelOf(task), b ->
                        IndustryNetwork.sendToServer(
                                new C2SToggleFactory(f_97732_.machine().m_58899_(), task)))
                .m_252987_(f_97735_ + x, f_97736_ + MobFactoryMenu.SWITCH_Y, width, MobFactoryMenu.SWITCH_HEIGHT)
                .m_253136_());
    }

    /**
     * The translation key comes from the enum name in lower case, so SPAWN becomes
     * "gui.vec3tech.factory_spawn". The label is dark green when the task is enabled and dark red
     * when it is not.
     */
    private Component labelOf(MobFactoryBlockEntity.Task task) {
        boolean on = f_97732_.machine().isEnabled(task);
        return Component.m_237115_("gui.vec3tech.factory_" + task.name().toLowerCase(Locale.ROOT))
                .m_130940_(on ? ChatFormatting.DARK_GREEN : ChatFormatting.DARK_RED);
    }

    private void updateSwitches() {
        applySwitch(spawnButton, MobFactoryBlockEntity.Task.SPAWN);
        applySwitch(grindButton, MobFactoryBlockEntity.Task.GRIND);
        applySwitch(collectButton, MobFactoryBlockEntity.Task.COLLECT);
    }

    /**
     * The tooltip key uses the same lower-case suffix under the tooltip prefix and receives a
     * translated on or off word as its argument.
     */
    private void applySwitch(Button button, MobFactoryBlockEntity.Task task) {
        button.m_93666_(labelOf(task));
        boolean on = f_97732_.machine().isEnabled(task);
        button.m_257544_(Tooltip.m_257550_(Component.m_237110_(
                "tooltip.vec3tech.factory_" + task.name().toLowerCase(Locale.ROOT),
                Component.m_237115_(on ? "gui.vec3tech.on" : "gui.vec3tech.off"))));
    }

    /**
     * The switches are refreshed on each call, so their labels track the synced machine state
     * without the screen being reopened.
     */
    @Override
    protected void m_181908_() {
        super.m_181908_();
        updateSwitches();
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTicks, int mouseX, int mouseY) {
        graphics.m_280163_(TEXTURE, f_97735_, f_97736_, 0.0F, 0.0F, f_97726_, f_97727_,
                MobFactoryMenu.TEXTURE_WIDTH, MobFactoryMenu.TEXTURE_HEIGHT);

        MobFactoryBlockEntity machine = f_97732_.machine();
        // The division is done in float because of the cast. A zero capacity gives NaN or
        // infinity, and fillGauge turns these into an empty or a full bar.
        fillGauge(graphics, MobFactoryMenu.ENERGY_X, (float) f_97732_.energy() / f_97732_.energyCapacity(), ENERGY_COLOUR);
        // The XP gauge is scaled against the tank capacity, the same figure shown in the XP tooltip.
        fillGauge(graphics, MobFactoryMenu.XP_X, machine.storedFluid() / (float) MobFactoryBlockEntity.TANK_CAPACITY,
                XP_COLOUR);

        // Grey out the input slots beyond the active count.
        int active = f_97732_.activeInputs();
        // Slots from index active up to MAX_INPUTS - 1 get a translucent dark square, 18 px apart.
        // If active is 2, every slot from index 2 onward is dimmed; if active reaches MAX_INPUTS,
        // nothing is drawn.
        for (int i = active; i < FactoryStructure.MAX_INPUTS; i++) {
            int x = f_97735_ + MobFactoryMenu.INPUT_X + i * 18;
            int y = f_97736_ + MobFactoryMenu.INPUT_Y;
            graphics.m_280509_(x, y, x + 16, y + 16, 0xA0202028);
        }
    }

    /**
     * The fraction is clamped to 0..1 before scaling and the result is rounded. A NaN fraction
     * rounds to 0 and draws nothing, and so does any fraction too small to reach half a pixel.
     */
    private void fillGauge(GuiGraphics graphics, int x, float fraction, int colour) {
        int height = Math.round(MobFactoryMenu.GAUGE_HEIGHT * Math.min(1f, Math.max(0f, fraction)));
        if (height <= 0) {
            return;
        }
        // Gauges grow upward from their bottom edge, local y 123.
        int bottom = f_97736_ + MobFactoryMenu.GAUGE_Y + MobFactoryMenu.GAUGE_HEIGHT;
        graphics.m_280509_(f_97735_ + x, bottom - height, f_97735_ + x + MobFactoryMenu.GAUGE_WIDTH, bottom, colour);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        MobFactoryBlockEntity machine = f_97732_.machine();
        // Coordinates in this method carry no f_97735_/f_97736_ offset, unlike m_7286_. This
        // matches the GUI-local panel and cell constants.
        graphics.m_280614_(f_96547_, f_96539_, 8, 5, 0x404040, false);

        // An unformed structure shows a fixed message in red instead of the size, population and
        // input count.
        Component status = machine.isFormed()
                ? Component.m_237110_("gui.vec3tech.factory_status", machine.interiorWidth(),
                        machine.interiorDepth(), machine.population(), machine.activeInputs())
                : Component.m_237115_("gui.vec3tech.factory_incomplete");
        graphics.m_280614_(f_96547_, status, 8, 17, machine.isFormed() ? 0x404040 : 0xB03028, false);

        // The text is right-aligned so that it ends at local x 192. Its x is 192 minus the
        // rendered width.
        Component draw = Component.m_237110_("gui.vec3tech.factory_draw",
                Math.abs(f_97732_.energyRate()));
        graphics.m_280614_(f_96547_, draw, 192 - f_96547_.m_92852_(draw), 17, 0x707070, false);

        // When the panel is closed, f_169604_ is drawn at local y 127, just below the area the
        // panel would cover.
        if (f_97732_.isFilterOpen()) {
            renderFilterPanel(graphics);
        } else {
            graphics.m_280614_(f_96547_, f_169604_, 19, 127, 0x404040, false);
        }
    }

    /** The filter panel: header plus one slot-style cell per filter entry. */
    private void renderFilterPanel(GuiGraphics graphics) {
        graphics.m_280509_(PANEL_X - 2, PANEL_Y - 2, PANEL_X + PANEL_WIDTH + 2,
                PANEL_Y + PANEL_HEIGHT + 2, PANEL_BG);
        graphics.m_280614_(f_96547_, Component.m_237115_("gui.vec3tech.factory_excluded"),
                PANEL_X + 1, PANEL_Y + 2, 0x404040, false);
        List<OutputFilter.Entry> entries = f_97732_.machine().filter().entries();
        // All 18 cells are drawn whether or not they hold an entry. Entries past index 17 have no
        // cell and are not shown.
        for (int i = 0; i < 18; i++) {
            int x = cellX(i);
            int y = cellY(i);
            cellWell(graphics, x, y);
            if (i < entries.size()) {
                OutputFilter.Entry entry = entries.get(i);
                graphics.m_280480_(entry.stack(), x, y);
                if (!entry.ignoreData()) {
                    // Data-exact rule: marked at the corner so it reads apart from an
                    // ignore-data rule.
                    graphics.m_280509_(x, y, x + 3, y + 3, MARKER);
                }
            }
        }
    }

    // Draws a vanilla-style slot well.
    private void cellWell(GuiGraphics graphics, int x, int y) {
        // A dark top and left edge and a light bottom and right edge around a 16 by 16 grey fill
        // make the cell look sunken.
        graphics.m_280509_(x - 1, y - 1, x + 16, y, CELL_DARK);
        graphics.m_280509_(x - 1, y - 1, x, y + 16, CELL_DARK);
        graphics.m_280509_(x, y + 16, x + 17, y + 17, CELL_LIGHT);
        graphics.m_280509_(x + 16, y, x + 17, y + 17, CELL_LIGHT);
        graphics.m_280509_(x, y, x + 16, y + 16, CELL_WELL);
    }

    /**
     * For index 10, x = 19 + (10 % 9) * 18 + 1 = 38 and cellY gives 81 + (10 / 9) * 18 + 1 = 100.
     */
    private static int cellX(int index) {
        return PANEL_X + (index % CELL_COLUMNS) * 18 + 1;
    }

    private static int cellY(int index) {
        return CELL_Y + (index / CELL_COLUMNS) * 18 + 1;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The background is drawn first, then super renders the slots and widgets, and m_280072_
        // runs after them so its output sits above the rest.
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);

        // The early return stops gauge tooltips while the panel is open, because the panel covers
        // the gauges' height band.
        if (f_97732_.isFilterOpen()) {
            renderFilterTooltip(graphics, mouseX, mouseY);
            return;
        }
        if (isOver(mouseX, mouseY, MobFactoryMenu.ENERGY_X, MobFactoryMenu.GAUGE_Y, MobFactoryMenu.GAUGE_WIDTH,
                MobFactoryMenu.GAUGE_HEIGHT)) {
            graphics.m_280666_(f_96547_, List.of(Component.m_237110_("tooltip.vec3tech.energy",
                    f_97732_.energy(), f_97732_.energyCapacity())), mouseX, mouseY);
        }
        if (isOver(mouseX, mouseY, MobFactoryMenu.XP_X, MobFactoryMenu.GAUGE_Y, MobFactoryMenu.GAUGE_WIDTH,
                MobFactoryMenu.GAUGE_HEIGHT)) {
            // The XP tooltip receives the tank's fluid amount, the tank capacity and the stored XP
            // as three arguments.
            graphics.m_280666_(f_96547_, List.of(Component.m_237110_("tooltip.vec3tech.xp",
                    f_97732_.machine().storedFluid(), MobFactoryBlockEntity.TANK_CAPACITY,
                    f_97732_.machine().storedXp())), mouseX, mouseY);
        }
    }

    /** Tooltips over the filter cells, with the entry's rule and the edit hint. */
    private void renderFilterTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        // cellAt returns -1 outside every cell, and empty cells have no entry, so both cases show
        // no tooltip.
        int index = cellAt(mouseX, mouseY);
        List<OutputFilter.Entry> entries = f_97732_.machine().filter().entries();
        if (index < 0 || index >= entries.size()) {
            return;
        }
        OutputFilter.Entry entry = entries.get(index);
        // The item's own tooltip lines come first, followed by the gold rule line and the grey
        // edit hint.
        List<Component> lines = new ArrayList<>(m_280152_(f_96541_, entry.stack()));
        lines.add(Component.m_237115_(entry.ignoreData()
                ? "tooltip.vec3tech.filter_any" : "tooltip.vec3tech.filter_exact")
                .m_130940_(ChatFormatting.GOLD));
        lines.add(Component.m_237115_("tooltip.vec3tech.filter_edit")
                .m_130940_(ChatFormatting.DARK_GRAY));
        graphics.m_280666_(f_96547_, lines, mouseX, mouseY);
    }

    /**
     * The mouse position is made GUI-local, then the 18 cells are scanned in order. Each hit area
     * is 16 px wide on an 18 px pitch, so the 2 px gaps between cells return -1.
     */
    private int cellAt(int mouseX, int mouseY) {
        int localX = mouseX - f_97735_;
        int localY = mouseY - f_97736_;
        for (int i = 0; i < 18; i++) {
            int x = cellX(i);
            int y = cellY(i);
            if (localX >= x && localX < x + 16 && localY >= y && localY < y + 16) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (f_97732_.isFilterOpen()) {
            // Casting to int truncates the fractional mouse position before the hit test.
            int index = cellAt((int) mouseX, (int) mouseY);
            if (index >= 0) {
                clickCell(index, button);
                // Clicks that miss every cell, or any click while the panel is closed, go on to
                // super.
                return true;   // the panel swallows clicks on its cells
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * A carried item takes priority over everything else: it is toggled even on an empty cell and
     * with any button. With nothing carried, button 1 on an entry toggles its data rule and any
     * other button removes it. The index sent is the position in the entry list as this screen
     * sees it.
     */
    private void clickCell(int index, int button) {
        ItemStack carried = f_97732_.m_142621_();
        List<OutputFilter.Entry> entries = f_97732_.machine().filter().entries();
        if (!carried.m_41619_()) {
            // Carrying an item: toggle it in the filter.
            IndustryNetwork.sendToServer(C2SFilterAction.toggleItem(
                    f_97732_.machine().m_58899_(), carried.m_41777_()));
        } else if (index >= entries.size()) {
            // Nothing carried and an empty cell: nothing to do.
        } else if (button == 1) {
            IndustryNetwork.sendToServer(C2SFilterAction.toggleData(
                    f_97732_.machine().m_58899_(), index));
        } else {
            IndustryNetwork.sendToServer(C2SFilterAction.remove(f_97732_.machine().m_58899_(), index));
        }
    }

    /**
     * The drag goes to the widget returned by m_7222_() only for button 0, only while m_7282_()
     * holds, and only if that widget is non-null. If the widget reports the drag as handled, the
     * search stops there.
     */
    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Let the focused widget handle left-button drags first.
        if (button == 0 && m_7282_() && m_7222_() != null
                && m_7222_().m_7979_(mouseX, mouseY, button, dragX, dragY)) {
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    /**
     * The test uses a half-open box: x is inclusive and x + w is exclusive, so a 6 px gauge at x
     * 10 covers local x 10 to 15.
     */
    private boolean isOver(int mouseX, int mouseY, int x, int y, int w, int h) {
        int localX = mouseX - f_97735_;
        int localY = mouseY - f_97736_;
        return localX >= x && localX < x + w && localY >= y && localY < y + h;
    }
}
