/*
 * Draws a pannable, zoomable full-screen map of the current world. Region tile textures go down
 * first, then the grid, pollution, zone, entity and player overlays, then a coordinate HUD, with
 * the layer buttons on top. Every overlay is placed through one world-to-screen mapping,
 * screenX/screenY, built on the static centre and zoom; dragging, scrolling and the space key
 * change those. On setup the screen flushes pending tiles and reads the world folder, and without
 * a folder it only shows a notice. Centre, zoom and the centred flag are static, so the view
 * survives closing and reopening the screen.
 */
package com.prilator.vec3tech.atlas.ui;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.systems.RenderSystem;
import com.prilator.vec3tech.atlas.PollutionPalette;
import com.prilator.vec3tech.atlas.map.Cartographer;
import com.prilator.vec3tech.atlas.map.RegionTile;
import com.prilator.vec3tech.core.api.IPollutionLevel;
import com.prilator.vec3tech.core.api.PollutionCapabilities;
import com.prilator.vec3tech.core.api.PollutionType;
import com.prilator.vec3tech.core.api.PollutionTypes;
import com.prilator.vec3tech.core.client.ClientPollutionCache;
import com.prilator.vec3tech.core.storage.ChunkPollution;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;

import java.nio.file.Path;
import java.util.Iterator;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.common.util.LazyOptional;

/**
 * Fullscreen draggable/zoomable map.
 */
public class AtlasScreen extends Screen {

    /**
     * Zoom is in screen pixels per block. At 0.125 one pixel covers 8 blocks; at 8 one block is 8
     * pixels wide.
     */
    private static final float MIN_ZOOM = 0.125f;
    private static final float MAX_ZOOM = 8.0f;

    /** World coordinate at the screen centre. Static: the position outlives the screen. */
    private static double centerX;
    private static double centerZ;
    /** Screen pixels per world block. Static by the same rule. */
    private static float zoom = 1.0f;
    /**
     * Set by the first setup that finds a player. Later openings keep the previous view instead of
     * jumping back to the player.
     */
    private static boolean centered;

    /**
     * Folder of the world whose tiles are shown, read during setup. When it is null, rendering
     * draws only the no-world notice.
     */
    private Path dir;

    public AtlasScreen() {
        super(Component.m_237115_("screen.vec3tech.atlas"));
    }

    /**
     * Setup flushes tiles, picks the world folder, centres on the player once, loads the layer
     * configuration, and lays out the layer rail and the gear button.
     */
    @Override
    protected void m_7856_() {
        // Push pending tiles to disk before reading them.
        Cartographer.flushNow();
        this.dir = Cartographer.currentDir();

        // Runs only while centred is false. After the first success the last pan is kept.
        if (!centered && this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            centerX = this.f_96541_.f_91074_.m_20185_();
            centerZ = this.f_96541_.f_91074_.m_20189_();
            centered = true;
        }

        LayerConfig.loadIfNeeded();

        // Layer rail down the left edge, then a settings shortcut below it.
        int x = 6;
        int y = 6;
        // Layer buttons are spaced 23 pixels apart. With seven layers they sit at y = 6 to 144,
        // the loop leaves y at 167, and the 6-pixel gap puts the gear button at 173.
        for (AtlasLayer layer : AtlasLayer.values()) {
            this.m_142416_(new LayerButton(x, y, layer, this));
            y += 23;
        }
        y += 6;
        // The gear button switches to the minimap settings screen and passes this screen to it.
        Button minimap = Button.m_253074_(Component.m_237113_("\u2699"),
                        b -> this.f_96541_.m_91152_(new MinimapSettingsScreen(this)))
                .m_252987_(x, y, 20, 20)
                .m_257505_(Tooltip.m_257550_(Component.m_237115_("gui.vec3tech.minimap_settings")))
                .m_253136_();
        this.m_142416_(minimap);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The opaque backdrop is drawn first. Regions without a tile keep this colour, because
        // only existing textures are drawn.
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xFF14141A);

        if (this.dir == null) {
            g.m_280653_(this.f_96547_, Component.m_237115_("gui.vec3tech.atlas.no_world"),
                    this.f_96543_ / 2, this.f_96544_ / 2, 0xFFAAAAAA);
            return;
        }

        // This order sets the stacking: tiles at the bottom, then grid, pollution and zones, then
        // entities and the player marker, then the HUD. The super call afterwards draws the
        // buttons over everything.
        renderTiles(g);
        if (AtlasLayer.GRID.onMap()) renderGrid(g);
        if (AtlasLayer.POLLUTION.onMap()) renderPollution(g);
        if (AtlasLayer.ZONES.onMap()) {
            // ZoneMarkers gets this screen's projection through the adapter, truncated to whole
            // pixels, so zones line up with the other layers.
            ZoneMarkers.draw(g, new ZoneMarkers.Projector() {
                @Override public int screenX(double wx) { return (int) AtlasScreen.this.screenX(wx); }
                @Override public int screenY(double wz) { return (int) AtlasScreen.this.screenY(wz); }
            }, zoom);
        }
        renderEntities(g);
        renderPlayer(g);
        renderHud(g, mouseX, mouseY);

        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    // --- tiles -----------------------------------------------------------

    private void renderTiles(GuiGraphics g) {
        RenderSystem.enableBlend();
        // The visible span is half the screen size divided by zoom on each side of the centre. For
        // example, a width of 960 at zoom 0.5 reaches 960 blocks left and right of centerX.
        int minRegionX = regionAt(centerX - (this.f_96543_ / 2.0) / zoom);
        int maxRegionX = regionAt(centerX + (this.f_96543_ / 2.0) / zoom);
        int minRegionZ = regionAt(centerZ - (this.f_96544_ / 2.0) / zoom);
        int maxRegionZ = regionAt(centerZ + (this.f_96544_ / 2.0) / zoom);

        for (int rx = minRegionX; rx <= maxRegionX; rx++) {
            for (int rz = minRegionZ; rz <= maxRegionZ; rz++) {
                ResourceLocation texture = AtlasTextures.get(rx, rz);
                // Regions without a texture are skipped, so the backdrop shows through.
                if (texture == null) continue;

                // The tile is placed at its region's world origin, then scaled by zoom around its
                // top-left corner, so one texture pixel covers one block. Push and pop keep this
                // transform from leaking into the next tile.
                g.m_280168_().m_85836_();
                g.m_280168_().m_85837_(screenX(rx * (double) RegionTile.SIZE_PX), screenY(rz * (double) RegionTile.SIZE_PX), 0);
                g.m_280168_().m_85841_(zoom, zoom, 1.0f);
                g.m_280163_(texture, 0, 0, 0, 0, RegionTile.SIZE_PX, RegionTile.SIZE_PX, RegionTile.SIZE_PX, RegionTile.SIZE_PX);
                g.m_280168_().m_85849_();
            }
        }
    }

    // --- grid ------------------------------------------------------------

    private void renderGrid(GuiGraphics g) {
        // Lines fade in with zoom. Chunk lines appear from zoom 0.3125 (5 pixels per chunk),
        // region lines once a region spans 24 pixels, and the player's chunk outline from 3 pixels
        // per chunk (zoom 0.1875).
        double chunkPx = 16 * zoom;
        double regionPx = RegionTile.SIZE_PX * zoom;
        if (chunkPx >= 5) drawLines(g, 16, 0x28FFFFFF);   // chunk lines
        if (regionPx >= 24) drawLines(g, RegionTile.SIZE_PX, 0x60FFCC44); // region lines
        // The chunk the player stands on, outlined only once it is legible.
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null || chunkPx < 3) return;
        ChunkPos here = this.f_96541_.f_91074_.m_146902_();
        int x = (int) screenX(here.m_45604_());
        int y = (int) screenY(here.m_45605_());
        // The outline side is the chunk size in pixels, rounded and at least 1.
        int side = Math.max(1, (int) Math.round(chunkPx));
        g.m_280637_(x, y, side, side, 0xFF44E0FF);
    }

    /**
     * Draws one-pixel lines at every multiple of stepBlocks across the view. floorDiv keeps
     * negative coordinates in the right slot: with left = -5 and a step of 16, the first line is
     * at -16, not 0.
     */
    private void drawLines(GuiGraphics g, int stepBlocks, int color) {
        double left = centerX - (this.f_96543_ / 2.0) / zoom;
        double right = centerX + (this.f_96543_ / 2.0) / zoom;
        double top = centerZ - (this.f_96544_ / 2.0) / zoom;
        double bottom = centerZ + (this.f_96544_ / 2.0) / zoom;
        long firstX = Math.floorDiv((long) Math.floor(left), stepBlocks);
        // +1: also the line closing the last, partially visible slot.
        long lastX = Math.floorDiv((long) Math.floor(right), stepBlocks) + 1;
        for (long cx = firstX; cx <= lastX; cx++) {
            int x = (int) Math.round(screenX(cx * (double) stepBlocks));
            // Lines that land off screen after rounding are dropped, including the extra closing
            // line.
            if (x >= 0 && x <= this.f_96543_) g.m_280509_(x, 0, x + 1, this.f_96544_, color);
        }
        long firstZ = Math.floorDiv((long) Math.floor(top), stepBlocks);
        long lastZ = Math.floorDiv((long) Math.floor(bottom), stepBlocks) + 1;
        for (long cz = firstZ; cz <= lastZ; cz++) {
            int y = (int) Math.round(screenY(cz * (double) stepBlocks));
            if (y >= 0 && y <= this.f_96544_) g.m_280509_(0, y, this.f_96543_, y + 1, color);
        }
    }

    // --- pollution --------------------------------------------------------

    private void renderPollution(GuiGraphics g) {
        if (this.f_96541_ == null || this.f_96541_.f_91073_ == null) return;
        LazyOptional<IPollutionLevel> cap = this.f_96541_.f_91073_
                .getCapability(PollutionCapabilities.POLLUTION_LEVEL);
        // Only a client-side pollution cache can be painted. Any other capability, or none at all,
        // skips the layer.
        if (!(cap.orElse(null) instanceof ClientPollutionCache cache)) return;

        // Only the particulate type is shown.
        PollutionType type = PollutionTypes.PARTICULATE.get();
        // Each chunk becomes a square 16 × zoom pixels wide, at least 1. At zoom 2 that is 32
        // pixels.
        int side = Math.max(1, Math.round(16 * zoom));
        for (Iterator<Long2ObjectMap.Entry<ChunkPollution>> it = cache.raw()
                .long2ObjectEntrySet().iterator(); it.hasNext();) {
            Long2ObjectMap.Entry<ChunkPollution> entry = it.next();
            int band = PollutionPalette.bandOf(entry.getValue().get(type));
            // A negative band means nothing is drawn for this chunk.
            if (band < 0) continue;
            ChunkPos cp = new ChunkPos(entry.getLongKey());
            int x = (int) screenX(cp.m_45604_());
            int y = (int) screenY(cp.m_45605_());
            // Squares wholly off screen are culled. Partly visible squares are still drawn and
            // clipped by the screen.
            if (x + side < 0 || y + side < 0 || x > this.f_96543_ || y > this.f_96544_) continue;
            // The band's opacity is scaled to 0 to 255 and shifted into the alpha byte, then
            // combined with the band colour. An opacity of 0.5 gives an alpha of 127.
            int alpha = (int) (PollutionPalette.OPACITY[band] * 255) << 24;
            g.m_280509_(x, y, x + side, y + side, alpha | PollutionPalette.COLORS[band]);
        }
    }

    // --- entities ----------------------------------------------------------

    private void renderEntities(GuiGraphics g) {
        if (this.f_96541_ == null || this.f_96541_.f_91073_ == null || this.f_96541_.f_91074_ == null) return;
        // Resets the per-frame icon budget before this pass draws any entity.
        EntityMarkers.beginFrame();
        for (Entity entity : this.f_96541_.f_91073_.m_104735_()) {
            // The local player is skipped here because renderPlayer draws it separately.
            if (entity == this.f_96541_.f_91074_) continue;
            if (!EntityMarkers.withinVerticalRange(entity, this.f_96541_.f_91074_)) continue;
            AtlasLayer layer = EntityMarkers.layerOf(entity);
            // Entities are skipped if they are too far above or below the player, no layer tracks
            // them, or their layer is switched off for the big map.
            if (layer == null || !layer.onMap()) continue;
            int x = (int) screenX(entity.m_20185_());
            int y = (int) screenY(entity.m_20189_());
            // Culling uses only the anchor point, and markers are drawn at full scale 1.
            if (x < 0 || y < 0 || x > this.f_96543_ || y > this.f_96544_) continue;
            EntityMarkers.draw(g, this.f_96547_, entity, layer, x, y, 1f);
        }
    }

    /**
     * Draws a white 4×4 square inside a 6×6 black border, centred on the player's projected
     * position.
     */
    private void renderPlayer(GuiGraphics g) {
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) return;
        int x = (int) screenX(this.f_96541_.f_91074_.m_20185_());
        int y = (int) screenY(this.f_96541_.f_91074_.m_20189_());
        g.m_280509_(x - 3, y - 3, x + 3, y + 3, 0xFF000000);
        g.m_280509_(x - 2, y - 2, x + 2, y + 2, 0xFFFFFFFF);
    }

    // --- HUD ------------------------------------------------------------

    private void renderHud(GuiGraphics g, int mouseX, int mouseY) {
        // Inverts the screen mapping. At zoom 2 with centerX 100, a cursor 40 pixels right of the
        // middle reads block 120, which is chunk 7.
        int cursorX = (int) Math.floor(centerX + (mouseX - this.f_96543_ / 2.0) / zoom);
        int cursorZ = (int) Math.floor(centerZ + (mouseY - this.f_96544_ / 2.0) / zoom);
        String cursor = Component.m_237110_("gui.vec3tech.atlas.hud_cursor",
                cursorX, cursorZ, Math.floorDiv(cursorX, 16), Math.floorDiv(cursorZ, 16)).getString();
        // The player line stays empty when there is no player, so measuring and drawing still
        // work.
        String player = "";
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            player = Component.m_237110_("gui.vec3tech.atlas.hud_player",
                    (int) this.f_96541_.f_91074_.m_20185_(),
                    (int) this.f_96541_.f_91074_.m_20186_(),
                    (int) this.f_96541_.f_91074_.m_20189_()).getString();
        }
        String zoomLine = Component.m_237110_("gui.vec3tech.atlas.hud_zoom",
                String.format("%.2f", zoom)).getString();

        int width = Math.max(this.f_96547_.m_92895_(cursor),
                Math.max(this.f_96547_.m_92895_(player), this.f_96547_.m_92895_(zoomLine)));
        int left = this.f_96543_ - width - 8;
        g.m_280509_(left - 4, 4, this.f_96543_ - 4, 4 + 38, 0xB0000000);
        g.m_280056_(this.f_96547_, cursor, left, 8, 0xFFE0E0E0, false);
        g.m_280056_(this.f_96547_, player, left, 20, 0xFF9CD8FF, false);
        g.m_280056_(this.f_96547_, zoomLine, left, 32, 0xFF909090, false);

        // The help text sits at the bottom left on its own dark strip.
        String help = Component.m_237115_("gui.vec3tech.atlas.help").getString();
        g.m_280509_(4, this.f_96544_ - 18, 8 + this.f_96547_.m_92895_(help) + 4, this.f_96544_ - 4, 0xB0000000);
        g.m_280056_(this.f_96547_, help, 8, this.f_96544_ - 14, 0xFFA0A0A0, false);
    }

    // --- coordinate conversion --------------------------------------------

    private static int regionAt(double worldCoord) {
        // Returns a world coordinate's region index. Flooring before floorDiv puts -0.5 in region
        // -1 rather than 0.
        return Math.floorDiv((int) Math.floor(worldCoord), RegionTile.SIZE_PX);
    }

    /**
     * Maps world to screen for all overlays: the offset from the centre times zoom, plus half the
     * screen size. centerX itself lands in the middle.
     */
    private double screenX(double worldX) {
        return (worldX - centerX) * zoom + this.f_96543_ / 2.0;
    }

    private double screenY(double worldZ) {
        return (worldZ - centerZ) * zoom + this.f_96544_ / 2.0;
    }

    // --- input -------------------------------------------------------------

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Dragging moves the view against the mouse, converted to blocks. A 10-pixel drag right at
        // zoom 2 moves the centre 5 blocks toward negative X.
        centerX -= dragX / zoom;
        centerZ -= dragY / zoom;
        return true;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Keep the world point under the cursor fixed while zooming.
        double worldX = centerX + (mouseX - this.f_96543_ / 2.0) / zoom;
        double worldZ = centerZ + (mouseY - this.f_96544_ / 2.0) / zoom;
        float previous = zoom;
        // Each scroll step multiplies zoom by 1.2, and negative deltas divide by it; the result is
        // clamped to the bounds. Zoom 1.0 scrolled up twice becomes 1.44.
        zoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom * Math.pow(1.2, delta)));
        // When zoom is already at a bound nothing changed, so the centre is left as it is.
        if (zoom == previous) return true;
        // Solves for the centre again so that the world point computed above stays under the
        // cursor at the new zoom.
        centerX = worldX - (mouseX - this.f_96543_ / 2.0) / zoom;
        centerZ = worldZ - (mouseY - this.f_96544_ / 2.0) / zoom;
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // The open-map key also closes this screen, so the same key works as a toggle.
        if (AtlasKeys.OPEN_MAP.m_90832_(keyCode, scanCode)) {
            this.m_7379_();
            return true;
        }
        // Space re-centres on the player and leaves zoom unchanged.
        if (keyCode == InputConstants.KEY_SPACE && this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            centerX = this.f_96541_.f_91074_.m_20185_();
            centerZ = this.f_96541_.f_91074_.m_20189_();
            return true;
        }
        // All other keys go to the default screen handling.
        return super.m_7933_(keyCode, scanCode, modifiers);
    }
}
