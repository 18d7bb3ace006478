/*
 * Lists the map's overlays. Each constant carries a translation key, an item icon, a flag that
 * marks it as an entity layer, and its own settings object. Renderers call onMap and onMinimap
 * every frame to decide whether to draw the layer.
 */
package com.prilator.vec3tech.atlas.ui;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Closed catalogue of the map's overlays. Each layer carries its own
 * {@link LayerSettings}.
 */
public enum AtlasLayer {
    POLLUTION("pollution", Items.f_42403_, false),
    GRID     ("grid",      Items.f_42025_, false),
    ZONES    ("zones",     Items.f_41978_, false),
    PLAYERS  ("players",   Items.f_42680_, true),
    HOSTILES ("hostiles",  Items.f_42681_, true),
    ANIMALS  ("animals",   Items.f_42405_, true),
    VILLAGERS("villagers", Items.f_42616_, true);

    private final String key;
    private final ItemStack icon;
    private final boolean entityLayer;
    /**
     * Each constant gets exactly one settings object, created with the enum. Every caller that
     * looks up a layer therefore reads and changes the same instance.
     */
    private final LayerSettings settings = new LayerSettings();

    AtlasLayer(String key, Item icon, boolean entityLayer) {
        this.key = key;
        // The icon stack is built once per constant, and icon() hands back that same stack on
        // every call.
        this.icon = new ItemStack(icon);
        this.entityLayer = entityLayer;
    }

    public String key() { return key; }

    public Component title() {
        return Component.m_237115_("gui.vec3tech.layer." + key);
    }

    public ItemStack icon() { return icon; }

    public boolean isEntityLayer() { return entityLayer; }

    public LayerSettings settings() { return settings; }

    /** Master toggles, read by the renderers every frame. */
    public boolean onMap() { return settings.onMap; }
    public boolean onMinimap() { return settings.onMinimap; }
}
