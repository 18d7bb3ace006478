// Stand-in for Forge's NetworkHooks: opens a menu on the server player and its screen on this
// game's client, passing the extra data through a FriendlyByteBuf's bytes.
package net.minecraftforge.network;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class NetworkHooks {
    /** Plain (client side, set by F / the host): shows the screen for a client menu and its title. */
    public static BiConsumer<AbstractContainerMenu, Component> clientOpener;

    private static int lastId;

    private NetworkHooks() {}

    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) {
        openScreen(player, provider, buf -> buf.m_130064_(pos));
    }

    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraData) {
        // One counter for all players; Forge uses each player's own.
        int id = lastId = lastId % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(id, player.m_150109_(), player);
        if (menu == null) return;
        FriendlyByteBuf buf = new FriendlyByteBuf();
        extraData.accept(buf);
        byte[] data = buf.toBytes();
        // Forge also closes the old menu, initialises this one and posts an open event; the stub
        // does none of these.
        player.containerMenu = menu;
        // The client builds its own menu from the type's factory, as the open-screen packet would.
        Minecraft mc = Minecraft.m_91087_();
        if (player != NetworkRegistry.connectedPlayer() || mc.f_91074_ == null) return;
        AbstractContainerMenu clientMenu = menu.menuType().create(id, mc.f_91074_.m_150109_(), new FriendlyByteBuf(data));
        mc.f_91074_.containerMenu = clientMenu;
        if (clientOpener != null) clientOpener.accept(clientMenu, provider.m_5446_());
    }
}
