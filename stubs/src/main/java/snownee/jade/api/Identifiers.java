// Stand-in for Jade's Identifiers: the tag of the block-name line.
package snownee.jade.api;

import net.minecraft.resources.ResourceLocation;

public final class Identifiers {
    public static final ResourceLocation CORE_OBJECT_NAME = new ResourceLocation("jade", "object_name");

    private Identifiers() {}
}
