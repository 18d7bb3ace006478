// Stand-in for Minecraft 1.20.1's MapColor: a block's colour on maps, with brightness shades.
package net.minecraft.world.level.material;

public class MapColor {
    /** No map colour: the map shows what lies below. */
    public static final MapColor f_283808_ = new MapColor(0x000000);
    /** Metal grey (the mod's machines). */
    public static final MapColor f_283906_ = new MapColor(0xA7A7A7);
    /** Lime green (the experience liquid). */
    public static final MapColor f_283784_ = new MapColor(0x7FCC19);
    public static final MapColor GRASS = new MapColor(0x7FB238);
    public static final MapColor WATER = new MapColor(0x4040FF);
    public static final MapColor STONE = new MapColor(0x707070);
    public static final MapColor DIRT = new MapColor(0x976D4D);

    public final int col;

    private MapColor(int rgb) {
        this.col = rgb;
    }

    /** The shaded colour packed as ABGR with full alpha. */
    public int m_284280_(Brightness brightness) {
        if (this == f_283808_) return 0;
        int r = (col >> 16 & 0xFF) * brightness.modifier / 255;
        int g = (col >> 8 & 0xFF) * brightness.modifier / 255;
        int b = (col & 0xFF) * brightness.modifier / 255;
        return 0xFF000000 | b << 16 | g << 8 | r;
    }

    public enum Brightness {
        LOW(180), NORMAL(220), HIGH(255);

        public final int modifier;

        Brightness(int modifier) { this.modifier = modifier; }
    }
}
