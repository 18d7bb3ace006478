package com.prilator.vec3tech.atlas.ui;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.AbstractGolem;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;

/**
 * Entity layers on the two maps. Living entities can draw as a small model of
 * themselves — the count is capped per frame so a dense crowd can't turn one
 * paint into hundreds of model renders — everything else falls back to a
 * coloured dot.
 */
public final class EntityMarkers {

    /** Largest height difference to the viewer at which an entity is shown. */
    public static final double VERTICAL_RANGE = 15.0;

    /**
     * At most 64 model renders per pass. Living entities beyond that fall back to dots.
     */
    private static final int MAX_ICONS = 64;
    private static int iconsThisFrame;

    private EntityMarkers() {}

    /** Call once before each painting pass over a map. */
    public static void beginFrame() {
        // Without this call the cap carries over, and after 64 icons every later pass draws dots
        // only.
        iconsThisFrame = 0;
    }

    public static boolean withinVerticalRange(Entity entity, Entity viewer) {
        // Compares m_20186_ of both entities; a difference of exactly 15 still counts.
        return Math.abs(entity.m_20186_() - viewer.m_20186_()) <= VERTICAL_RANGE;
    }

    /** The overlay an entity belongs to, or null if no layer tracks it. */
    public static AtlasLayer layerOf(Entity entity) {
        // The first match wins, so an entity that is both an Enemy and an Animal lands in
        // HOSTILES.
        if (entity instanceof Player) return AtlasLayer.PLAYERS;
        if (entity instanceof Enemy) return AtlasLayer.HOSTILES;
        if (entity instanceof AbstractVillager || entity instanceof AbstractGolem) {
            return AtlasLayer.VILLAGERS;
        }
        if (entity instanceof Animal || entity instanceof WaterAnimal) {
            return AtlasLayer.ANIMALS;
        }
        return null;
    }

    public static int colorOf(AtlasLayer layer) {
        // The default covers the non-entity layers.
        return switch (layer) {
            case PLAYERS -> 0xFFFFFFFF;
            case HOSTILES -> 0xFFE04040;
            case ANIMALS -> 0xFF7FD060;
            case VILLAGERS -> 0xFFE0C040;
            default -> 0xFFAAAAAA;
        };
    }

    public static void draw(GuiGraphics g, Font font, Entity entity, AtlasLayer layer,
            int x, int y, float scale) {
        LayerSettings settings = layer.settings();
        if (settings.marker == LayerSettings.MarkerStyle.ICON
                && entity instanceof LivingEntity living && iconsThisFrame < MAX_ICONS) {
            iconsThisFrame++;
            // Never below 4 px; at scale 1 the model is 9 px.
            int size = Math.max(4, Math.round(9 * scale));
            InventoryScreen.renderEntityInInventoryFollowsAngle(
                    g, x, y + size / 2, size, 0f, 0f, living);
        } else {
            // A dark 4×4 square under a 2×2 colour square.
            g.m_280509_(x - 2, y - 2, x + 2, y + 2, 0xC0000000);
            g.m_280509_(x - 1, y - 1, x + 1, y + 1, colorOf(layer));
        }
        if (settings.showNames) {
            String name = entity.m_5446_().getString();
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(x, y + 5f * scale, 0f);
            g.m_280168_().m_85841_(scale, scale, 1f);
            // A negative half-width centres the name on x.
            g.m_280056_(font, name, -font.m_92895_(name) / 2, 0, colorOf(layer), true);
            g.m_280168_().m_85849_();
        }
    }
}
