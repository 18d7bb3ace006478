// Stand-in for Forge's FluidType: a fluid's shared physical properties.
package net.minecraftforge.fluids;

import java.util.function.Consumer;

import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;

public class FluidType {
    /**
     * Stored but never read: this stub has no getDensity, getViscosity or getLightLevel, unlike
     * Forge's FluidType.
     */
    private final Properties properties;

    public FluidType(Properties properties) { this.properties = properties; }

    /** Client textures and tint; nothing is drawn by the stand-in. */
    public void initializeClient(Consumer<IClientFluidTypeExtensions> consumer) {}

    public static final class Properties {
        String descriptionId = "fluid";
        int density = 1000, viscosity = 1000, lightLevel;
        boolean canConvertToSource;

        private Properties() {}

        public static Properties create() { return new Properties(); }

        public Properties descriptionId(String id) { descriptionId = id; return this; }
        public Properties density(int value) { density = value; return this; }
        public Properties viscosity(int value) { viscosity = value; return this; }
        public Properties lightLevel(int value) { lightLevel = value; return this; }
        public Properties canConvertToSource(boolean value) { canConvertToSource = value; return this; }
    }
}
