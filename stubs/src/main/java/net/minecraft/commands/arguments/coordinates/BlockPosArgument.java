// Stand-in for Minecraft 1.20.1's BlockPosArgument: three block coordinates, each absolute or `~` relative to the source.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public class BlockPosArgument implements ArgumentType<BlockPosArgument.Coordinates> {
    private BlockPosArgument() {}

    public static BlockPosArgument m_118239_() {
        return new BlockPosArgument();
    }

    /** The position resolved against the source; the stand-in's flat world is loaded everywhere, so only the height is checked. */
    public static BlockPos m_174395_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        BlockPos pos = context.getArgument(name, Coordinates.class).resolve(source.m_81371_());
        ServerLevel level = source.m_81372_();
        // Only the height is checked; Minecraft's also fails when x or z lies outside -30000000 to
        // 29999999.
        if (pos.m_123342_() < level.m_141937_() || pos.m_123342_() >= level.m_151558_()) {
            throw new CommandSyntaxException(() -> "That position is out of this world!");
        }
        return pos;
    }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        Coordinate x = coordinate(reader);
        separator(reader);
        Coordinate y = coordinate(reader);
        separator(reader);
        return new Coordinates(x, y, coordinate(reader));
    }

    private static void separator(StringReader reader) throws CommandSyntaxException {
        if (!reader.canRead() || reader.peek() != ' ') throw reader.error("Incomplete (expected 3 coordinates)");
        reader.skip();
    }

    // "~", "~<offset>" (may be fractional) or a whole block number.
    private static Coordinate coordinate(StringReader reader) throws CommandSyntaxException {
        // No ^ local coordinates here; Minecraft's BlockPosArgument also accepts ^ for all three.
        if (reader.canRead() && reader.peek() == '~') {
            reader.skip();
            return new Coordinate(true, reader.canRead() && reader.peek() != ' ' ? reader.readDouble() : 0);
        }
        return new Coordinate(false, reader.readInt());
    }

    public record Coordinate(boolean relative, double value) {
        int resolve(double base) {
            return relative ? (int) Math.floor(base + value) : (int) value;
        }
    }

    /** A parsed block position, resolved when the command runs. */
    public record Coordinates(Coordinate x, Coordinate y, Coordinate z) {
        public BlockPos resolve(Vec3 origin) {
            return new BlockPos(x.resolve(origin.x()), y.resolve(origin.y()), z.resolve(origin.z()));
        }
    }
}
