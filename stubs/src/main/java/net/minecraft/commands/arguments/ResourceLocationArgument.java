// Stand-in for Minecraft 1.20.1's ResourceLocationArgument: an id argument such as vec3tech:particulate.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;

public class ResourceLocationArgument implements ArgumentType<ResourceLocation> {
    private ResourceLocationArgument() {}

    public static ResourceLocationArgument m_106984_() {
        return new ResourceLocationArgument();
    }

    public static ResourceLocation m_107011_(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, ResourceLocation.class);
    }

    /** namespace:path or a bare path; lower-case letters, digits and _ - . (and / in the path). */
    @Override
    public ResourceLocation parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String text = reader.readWhile("abcdefghijklmnopqrstuvwxyz0123456789_-./:");
        // A colon with nothing before it is rejected here, while Minecraft reads such an id in the
        // minecraft namespace.
        if (!text.matches("([a-z0-9_.-]+:)?[a-z0-9_./-]+")) {
            reader.setCursor(start);
            throw reader.error(text.isEmpty() ? "Expected id" : "Invalid id '" + text + "'");
        }
        return new ResourceLocation(text);
    }
}
