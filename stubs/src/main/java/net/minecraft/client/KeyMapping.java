// Stand-in for Minecraft 1.20.1's KeyMapping: a key bound to a code that counts presses until consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraftforge.client.settings.KeyConflictContext;

public class KeyMapping {
    private final String name;
    private final String category;
    private final int key;
    private int clicks;

    /**
     * Context and type are dropped here, so keys match on code alone.
     */
    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.category = category;
        this.key = keyCode;
    }

    public boolean m_90859_() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    public boolean m_90832_(int keyCode, int scanCode) { return keyCode == key; }

    // Host-only.
    public void press() { clicks++; }
    public String name() { return name; }
    public String category() { return category; }
}
