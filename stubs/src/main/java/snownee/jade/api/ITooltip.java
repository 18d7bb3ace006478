// Stand-in for Jade's ITooltip: the tooltip's lines, some tagged with an id.
package snownee.jade.api;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public interface ITooltip {
    void add(Component line);

    void add(int index, Component line);

    void remove(ResourceLocation tag);
}
