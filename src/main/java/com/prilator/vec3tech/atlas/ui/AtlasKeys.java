package com.prilator.vec3tech.atlas.ui;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * The map's one keybinding. Pressing it opens the atlas; it uses the in-game
 * conflict context, and the atlas only opens while no other screen is shown.
 */
public final class AtlasKeys {

    public static final KeyMapping OPEN_MAP = new KeyMapping(
            "key.vec3tech.open_map",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_M,
            "key.categories.vec3tech");

    private AtlasKeys() {}

    public static void register(RegisterKeyMappingsEvent event) {
        event.register(OPEN_MAP);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so the key is checked once per tick rather than twice.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // Both fields must be set before the atlas may open.
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;

        // Loops until m_90859_ returns false. Each true result opens the atlas only when no screen
        // is shown, so a true result while another screen is open does nothing.
        while (OPEN_MAP.m_90859_()) {
            if (mc.f_91080_ == null) {
                mc.m_91152_(new AtlasScreen());
            }
        }
    }
}
