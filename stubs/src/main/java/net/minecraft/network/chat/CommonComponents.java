// Stand-in for Minecraft 1.20.1's CommonComponents: shared text helpers.
package net.minecraft.network.chat;

public final class CommonComponents {
    private CommonComponents() {}

    /** Two texts joined as sentences for narration and tooltips. */
    public static MutableComponent m_178396_(Component first, Component second) {
        return Component.m_237119_().m_7220_(first).m_130946_(". ").m_7220_(second);
    }
}
