// The start's console: parses one action a line (a typed command, a player's or the game's doing) and
// carries it out on the host, returning what it gives back.
package standin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import snownee.jade.api.JadeHost;

final class Console {
    private final Host host;
    private final List<String> out = new ArrayList<>();

    Console(Host host) { this.host = host; }

    /** The action without its `#` comment, trimmed. */
    static String strip(String line) {
        int hash = line.indexOf('#');
        return (hash < 0 ? line : line.substring(0, hash)).trim();
    }

    String run(String line) {
        String action = strip(line);
        if (action.isEmpty()) return "";
        if (host.hasLeft()) return "error: the world was left";
        out.clear();
        List<Component> messages = host.player().messages(), clientMessages = host.clientPlayer().messages();
        int seen = messages.size(), clientSeen = clientMessages.size();
        Screen before = host.mc.f_91080_;
        try {
            act(action);
        } catch (IllegalArgumentException e) {
            out.add("error: " + e.getMessage());
        } catch (RuntimeException e) {
            out.add("error: " + e);
            e.printStackTrace();
        }
        if (!host.hasLeft()) {
            host.sync();
            if (host.player().messages() == messages) {
                for (Component m : List.copyOf(messages.subList(seen, messages.size()))) out.add(m.getString());
            }
            for (Component m : List.copyOf(clientMessages.subList(clientSeen, clientMessages.size()))) out.add(m.getString());
            Screen now = host.mc.f_91080_;
            if (now != before) out.add("screen: " + (now == null ? "none" : describe(now)));
        }
        return String.join("\n", out);
    }

    private void act(String action) {
        if (action.startsWith("/")) {
            command(action.substring(1));
            return;
        }
        String[] a = action.split("\\s+");
        ServerLevel level = host.serverLevel();
        ServerPlayer player = host.player();
        switch (a[0]) {
            case "op" -> {
                args(a, 2, 2);
                // The level is stored on the player and handed to each command source from here;
                // the game reads a player's permission level from the server's op list instead.
                player.permissionLevel = integer(a[1]);
                out.add("permission level " + player.permissionLevel);
            }
            case "tick" -> {
                args(a, 1, 2);
                int n = a.length > 1 ? integer(a[1]) : 1;
                if (n < 1) throw new IllegalArgumentException("tick count must be 1 or more");
                for (int i = 0; i < n; i++) host.tick();
                out.add("game time " + level.m_46467_());
            }
            case "tp" -> {
                args(a, 4, 5);
                Entity e = a.length == 5 ? entity(a[1]) : player;
                int i = a.length - 3;
                e.m_6021_(number(a[i]), number(a[i + 1]), number(a[i + 2]));
                out.add("teleported " + name(e) + " to " + position(e));
            }
            case "setblock" -> {
                args(a, 5, 5);
                BlockPos pos = pos(a, 1);
                place(a[4], pos);
                out.add("set " + text(pos) + " to " + level.m_8055_(pos));
            }
            case "fill" -> {
                args(a, 8, 8);
                BlockPos from = pos(a, 1), to = pos(a, 4);
                int count = 0;
                for (int x = Math.min(from.m_123341_(), to.m_123341_()); x <= Math.max(from.m_123341_(), to.m_123341_()); x++)
                    for (int y = Math.min(from.m_123342_(), to.m_123342_()); y <= Math.max(from.m_123342_(), to.m_123342_()); y++)
                        for (int z = Math.min(from.m_123343_(), to.m_123343_()); z <= Math.max(from.m_123343_(), to.m_123343_()); z++) {
                            BlockPos pos = new BlockPos(x, y, z);
                            BlockState state = place(a[7], pos);
                            if (level.m_8055_(pos) == state) count++;
                        }
                out.add("filled " + count + " blocks with " + a[7]);
            }
            case "break" -> {
                args(a, 4, 4);
                BlockPos pos = pos(a, 1);
                BlockState old = level.m_8055_(pos);
                if (old.m_60795_()) throw new IllegalArgumentException("no block at " + text(pos));
                // The block is set to air directly with flags 3, so this action drops nothing and
                // posts no break event of its own, unlike a player breaking the block in the game.
                level.m_7731_(pos, Blocks.AIR.m_49966_(), 3);
                out.add("broke " + old + " at " + text(pos));
            }
            case "use" -> {
                args(a, 4, 4);
                BlockPos pos = pos(a, 1);
                // The hit is always the top face, its point centred one block above the position;
                // in the game the hit comes from where the player actually aims.
                BlockHitResult hit = new BlockHitResult(
                        new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5), Direction.UP, pos);
                BlockState seen = host.clientLevel().m_8055_(pos);
                seen.m_60734_().m_6227_(seen, host.clientLevel(), pos, host.clientPlayer(), InteractionHand.MAIN_HAND, hit);
                BlockState state = level.m_8055_(pos);
                InteractionResult result = state.m_60734_().m_6227_(state, level, pos, player, InteractionHand.MAIN_HAND, hit);
                String line = "use " + state + ": " + result;
                ItemStack held = player.m_21120_(InteractionHand.MAIN_HAND);
                if (result == InteractionResult.PASS && !held.m_41619_()) {
                    // Here Item.useOn takes level, player, hand and hit and returns a holder whose
                    // stack replaces the held one; the game's Item.useOn takes a UseOnContext and
                    // returns an InteractionResult.
                    InteractionResultHolder<ItemStack> turn = held.m_41720_().useOn(level, player, InteractionHand.MAIN_HAND, hit);
                    if (turn.getObject() != held) player.m_150109_().m_6836_(player.m_150109_().selected, turn.getObject());
                    line += ", " + held.getHoverName().getString() + ": " + turn.getResult();
                }
                out.add(line);
            }
            case "give" -> {
                args(a, 2, 3);
                Item item = ForgeRegistries.ITEMS.getValue(id(a[1]));
                if (item == null || item == Items.AIR) {
                    throw new IllegalArgumentException("unknown item " + a[1]);
                }
                int count = a.length > 2 ? integer(a[2]) : 1;
                if (count < 1) throw new IllegalArgumentException("count must be 1 or more");
                ItemStack stack = new ItemStack(item, count);
                // Only Inventory.add is used, and whatever does not fit stays in the stack and is
                // reported; the game's give command drops the rest at the player as an item
                // entity.
                player.m_150109_().m_36054_(stack);
                out.add("gave " + (count - stack.m_41613_()) + " " + a[1]
                        + (stack.m_41619_() ? "" : " (inventory full, " + stack.m_41613_() + " left)"));
            }
            case "hold" -> {
                args(a, 2, 2);
                int slot = integer(a[1]);
                if (slot < 0 || slot > 8) throw new IllegalArgumentException("hotbar slot must be 0..8");
                player.m_150109_().selected = slot;
                out.add("holding slot " + slot + ": " + describe(player.m_150109_().getSelected()));
            }
            case "useitem" -> {
                args(a, 1, 1);
                host.sync();
                ItemStack held = player.m_21120_(InteractionHand.MAIN_HAND);
                if (held.m_41619_()) throw new IllegalArgumentException("nothing held");
                Player local = host.clientPlayer();
                local.m_21120_(InteractionHand.MAIN_HAND).m_41720_().m_7203_(host.clientLevel(), local, InteractionHand.MAIN_HAND);
                InteractionResultHolder<ItemStack> result = held.m_41720_().m_7203_(level, player, InteractionHand.MAIN_HAND);
                if (result.getObject() != held) {
                    player.m_150109_().m_6836_(player.m_150109_().selected, result.getObject());
                }
                out.add("useitem " + held.getHoverName().getString() + ": " + result.getResult());
            }
            case "summon" -> {
                args(a, 5, 6);
                EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(id(a[1]));
                if (type == null) throw new IllegalArgumentException("unknown entity " + a[1]);
                if (a.length == 6 && !a[5].equals("natural")) throw new IllegalArgumentException("expected natural, got " + a[5]);
                Entity e = type.m_20615_(level);
                if (e == null) throw new IllegalArgumentException(a[1] + " can't be summoned");
                double x = number(a[2]), y = number(a[3]), z = number(a[4]);
                e.m_7678_(x, y, z, 0f, 0f);
                if (e instanceof Mob mob) {
                    MobSpawnType reason = a.length == 6 ? MobSpawnType.NATURAL : MobSpawnType.COMMAND;
                    // The FinalizeSpawn event is built and posted here directly, with NATURAL as
                    // the reason when natural is typed though no spawner is involved; a cancelled
                    // spawn is never added to the level.
                    MobSpawnEvent.FinalizeSpawn event = new MobSpawnEvent.FinalizeSpawn(mob, level, x, y, z, reason);
                    MinecraftForge.EVENT_BUS.post(event);
                    if (event.isSpawnCancelled()) {
                        out.add("spawn of " + a[1] + " at " + position(e) + " cancelled");
                        return;
                    }
                    mob.m_6518_(level, level.m_6436_(e.m_20183_()), reason, null, null);
                }
                level.m_7967_(e);
                out.add("summoned " + name(e) + " #" + e.getId() + " at " + position(e));
            }
            case "kill", "hurt" -> {
                boolean kill = a[0].equals("kill");
                args(a, kill ? 2 : 3, kill ? 2 : 3);
                Entity target = entity(a[1]);
                if (target instanceof Player) throw new IllegalArgumentException("the player can't hit a player here");
                if (!(target instanceof LivingEntity living)) throw new IllegalArgumentException("#" + a[1] + " is not alive");
                // Kill is a player attack of Float.MAX_VALUE damage, so it can be resisted (hit
                // false) or cancelled like any hurt; the game's kill command calls kill() on the
                // entity instead.
                float amount = kill ? Float.MAX_VALUE : (float) number(a[2]);
                boolean hit = living.m_6469_(level.m_269111_().m_269075_(player), amount);
                out.add(!hit ? name(living) + " #" + a[1] + " was not hurt"
                        : living.isRemoved() ? "killed " + name(living) + " #" + a[1]
                        : name(living) + " #" + a[1] + " health " + living.getHealth() + "/" + living.getMaxHealth());
            }
            case "enderteleport" -> {
                args(a, 5, 5);
                if (!(entity(a[1]) instanceof LivingEntity living)) throw new IllegalArgumentException("#" + a[1] + " is not alive");
                boolean moved = living.enderTeleport(number(a[2]), number(a[3]), number(a[4]));
                out.add(moved ? name(living) + " #" + a[1] + " teleported to " + position(living)
                        : name(living) + " #" + a[1] + " teleport cancelled");
            }
            case "entities" -> {
                args(a, 1, 1);
                for (Entity e : level.allEntities()) {
                    String line = "#" + e.getId() + " " + ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_()) + " " + name(e)
                            + " at " + position(e);
                    if (e instanceof LivingEntity l) line += " health " + l.getHealth() + "/" + l.getMaxHealth();
                    if (!e.getPersistentData().isEmpty()) line += " " + e.getPersistentData();
                    out.add(line);
                }
            }
            case "data" -> {
                args(a, 4, 4);
                BlockPos pos = pos(a, 1);
                out.add(String.valueOf(level.m_8055_(pos)));
                BlockEntity be = level.m_7702_(pos);
                out.add(be == null ? "no block entity" : String.valueOf(be.save()));
            }
            case "inventory" -> {
                args(a, 1, 1);
                Inventory inv = player.m_150109_();
                for (int i = 0; i < inv.m_6643_(); i++) {
                    if (!inv.m_8020_(i).m_41619_()) out.add("slot " + i + ": " + describe(inv.m_8020_(i)));
                }
                out.add("selected: " + inv.selected);
                AbstractContainerMenu menu = player.containerMenu;
                out.add("carried: " + (menu == null ? "empty" : describe(menu.m_142621_())));
                out.add("experience: " + player.experience);
            }
            case "click" -> {
                args(a, 2, 3);
                String mode = a.length > 2 ? a[2] : "";
                if (!mode.isEmpty() && !mode.equals("shift") && !mode.equals("right")) {
                    throw new IllegalArgumentException("expected shift or right, got " + mode);
                }
                int slot = integer(a[1]);
                host.clickSlot(slot, mode.equals("right") ? 1 : 0, mode.equals("shift"));
                AbstractContainerMenu menu = player.containerMenu;
                out.add("slot " + slot + ": " + describe(menu.f_38839_.get(slot).m_7993_())
                        + "; carried: " + describe(menu.m_142621_()));
            }
            case "mouse" -> {
                args(a, 3, 4);
                int button = a.length > 3 ? button(a[3]) : 0;
                screen();
                host.mc.click(number(a[1]), number(a[2]), button);
                out.add("clicked " + a[1] + "," + a[2]);
            }
            case "drag" -> {
                args(a, 5, 5);
                screen();
                host.mc.drag(number(a[1]), number(a[2]), number(a[3]), number(a[4]));
                out.add("dragged from " + a[1] + "," + a[2] + " by " + a[3] + "," + a[4]);
            }
            case "scroll" -> {
                args(a, 4, 4);
                screen();
                host.mc.scroll(number(a[1]), number(a[2]), number(a[3]));
                out.add("scrolled " + a[3] + " at " + a[1] + "," + a[2]);
            }
            case "key" -> {
                args(a, 2, 2);
                int code = InputConstants.keyCode(a[1]);
                if (code < 0) throw new IllegalArgumentException("unknown key " + a[1]);
                boolean toScreen = host.mc.f_91080_ != null;
                host.mc.pressKey(code);
                // A key mapping is read on the next client tick.
                if (!toScreen) host.clientTick();
                out.add("pressed " + a[1].toUpperCase(Locale.ROOT));
            }
            case "screen" -> {
                args(a, 1, 1);
                Screen screen = screen();
                out.add(describe(screen));
                out.addAll(host.mc.renderScreen().texts());
            }
            case "hud" -> {
                args(a, 1, 1);
                if (host.mc.overlays.isEmpty()) throw new IllegalArgumentException("no HUD overlays");
                out.addAll(host.mc.renderHud().texts());
                if (out.isEmpty()) out.add("(no text)");
            }
            case "screenshot" -> {
                args(a, 2, 2);
                GuiGraphics g = host.mc.f_91080_ != null ? host.mc.renderScreen() : host.mc.renderHud();
                Path file = Path.of(a[1]).toAbsolutePath();
                try {
                    if (file.getParent() != null) Files.createDirectories(file.getParent());
                    ImageIO.write(g.image(), "png", file.toFile());
                } catch (IOException e) {
                    throw new IllegalArgumentException("can't write " + file + ": " + e.getMessage());
                }
                out.add("saved " + (host.mc.f_91080_ != null ? "screen" : "HUD") + " to " + file
                        + " (" + g.image().getWidth() + "x" + g.image().getHeight() + ")");
            }
            case "look" -> {
                args(a, 4, 4);
                out.addAll(JadeHost.INSTANCE.tooltip(level, host.clientLevel(), pos(a, 1)));
            }
            case "tab" -> {
                args(a, 1, 1);
                for (CreativeModeTab tab : ForgeRegistry.of(Registries.f_279569_).getValues()) {
                    List<ItemStack> items = tab.displayItems();
                    out.add(tab.getDisplayName().getString() + " (" + items.size() + " items)");
                    for (int i = 0; i < items.size(); i++) out.add(i + ": " + describe(items.get(i)));
                }
            }
            case "tooltip" -> {
                args(a, 1, 1);
                ItemStack held = host.clientPlayer().m_21120_(InteractionHand.MAIN_HAND);
                if (held.m_41619_()) throw new IllegalArgumentException("nothing held");
                for (Component line : held.tooltipLines(host.clientLevel())) out.add(line.getString());
            }
            case "reload" -> {
                args(a, 1, 1);
                host.reload();
                out.add("reloaded " + host.serverLevel().storedBlocks().size() + " blocks, "
                        + host.serverLevel().blockEntities().size() + " block entities, "
                        + host.serverLevel().allEntities().size() + " entities");
            }
            case "quit" -> {
                args(a, 1, 1);
                host.leave();
                out.add("left the world");
            }
            default -> throw new IllegalArgumentException("unknown action " + a[0]);
        }
    }

    private void command(String line) {
        ServerPlayer player = host.player();
        int before = player.messages().size();
        int result = Commands.perform(host.commands(), line,
                new CommandSourceStack(player, host.serverLevel(), player.m_20182_(), player.permissionLevel));
        host.sync();
        if (player.messages().size() == before) out.add("result " + result);
    }

    /** Places a block as a player would: the block's placement state, then the typed properties; flags 3. */
    private BlockState place(String spec, BlockPos pos) {
        int open = spec.indexOf('[');
        String name = open < 0 ? spec : spec.substring(0, open);
        Block block = ForgeRegistries.BLOCKS.getValue(id(name));
        if (block == null) throw new IllegalArgumentException("unknown block " + name);
        ServerLevel level = host.serverLevel();
        // The placement context here has no player, item or hit face, unlike the game's
        // BlockPlaceContext, which is built from a player using an item, so no item is used up.
        BlockState state = block.m_5573_(new BlockPlaceContext(level, pos));
        if (state == null) throw new IllegalArgumentException(name + " can't be placed at " + text(pos));
        if (open >= 0) {
            if (!spec.endsWith("]")) throw new IllegalArgumentException("missing ] in " + spec);
            String inner = spec.substring(open + 1, spec.length() - 1);
            for (String pair : inner.isEmpty() ? new String[0] : inner.split(",")) {
                String[] kv = pair.split("=", 2);
                Property<?> property = block.getStateDefinition().getProperty(kv[0].trim());
                if (property == null || kv.length < 2) throw new IllegalArgumentException("bad property " + pair + " for " + name);
                state = with(state, property, kv[1].trim());
            }
        }
        level.m_7731_(pos, state, 3);
        return state;
    }

    private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> property, String value) {
        T parsed = property.getValue(value)
                .orElseThrow(() -> new IllegalArgumentException(value + " is not a value of " + property.getName()));
        return state.m_61124_(property, parsed);
    }

    private Screen screen() {
        Screen screen = host.mc.f_91080_;
        if (screen == null) throw new IllegalArgumentException("no screen open");
        return screen;
    }

    private Entity entity(String id) {
        int wanted = integer(id.startsWith("#") ? id.substring(1) : id);
        for (Entity e : host.serverLevel().allEntities()) if (e.getId() == wanted) return e;
        throw new IllegalArgumentException("no entity #" + wanted);
    }

    private static void args(String[] a, int min, int max) {
        if (a.length < min || a.length > max) {
            throw new IllegalArgumentException(a[0] + " takes " + (min == max ? min - 1 : (min - 1) + " to " + (max - 1))
                    + (max == 2 ? " argument" : " arguments"));
        }
    }

    private static BlockPos pos(String[] a, int i) {
        return new BlockPos(integer(a[i]), integer(a[i + 1]), integer(a[i + 2]));
    }

    private static int integer(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("not a whole number: " + text);
        }
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("not a number: " + text);
        }
    }

    private static int button(String text) {
        return switch (text) {
            case "left", "0" -> 0;
            case "right", "1" -> 1;
            case "middle", "2" -> 2;
            default -> throw new IllegalArgumentException("unknown mouse button " + text);
        };
    }

    private static ResourceLocation id(String text) {
        ResourceLocation id = ResourceLocation.m_135820_(text);
        if (id == null) throw new IllegalArgumentException("bad id " + text);
        return id;
    }

    private static String text(BlockPos pos) {
        return pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_();
    }

    private static String position(Entity e) {
        return String.format(Locale.ROOT, "%.2f %.2f %.2f", e.m_20185_(), e.m_20186_(), e.m_20189_());
    }

    private static String name(Entity e) { return e.m_5446_().getString(); }

    static String describe(ItemStack stack) {
        return stack.m_41619_() ? "empty" : stack + " (" + stack.getHoverName().getString() + ")";
    }

    static String describe(Screen screen) {
        String name = screen.getClass().getSimpleName();
        return (name.isEmpty() ? screen.getClass().getName() : name) + " \"" + screen.title().getString() + "\"";
    }
}
