// Stand-in for Forge 47's KeyConflictContext: when a key mapping is live (the host only presses keys in game
// when no screen is open).
package net.minecraftforge.client.settings;

public enum KeyConflictContext {
    IN_GAME
}
