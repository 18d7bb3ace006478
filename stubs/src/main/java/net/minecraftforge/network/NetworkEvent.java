// Stand-in for Forge's NetworkEvent: holds the Context a message handler gets.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {

    /** One received message: its direction, its sender (server side) and the work it queued. */
    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;
        private final List<Runnable> work = new ArrayList<>();
        private boolean handled;

        public Context(NetworkDirection direction, ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        public NetworkDirection getDirection() { return direction; }

        /** The player who sent a client-to-server message; null on the client. */
        public ServerPlayer getSender() { return sender; }

        public CompletableFuture<Void> enqueueWork(Runnable task) {
            CompletableFuture<Void> done = new CompletableFuture<>();
            // Held until runQueued, where Forge hands the work to the game's main-thread executor.
            work.add(() -> {
                task.run();
                done.complete(null);
            });
            return done;
        }

        public void setPacketHandled(boolean packetHandled) { handled = packetHandled; }
        public boolean getPacketHandled() { return handled; }

        /** Plain: runs the queued work on the main thread, once the handler has returned. */
        public void runQueued() {
            for (int i = 0; i < work.size(); i++) work.get(i).run();
            work.clear();
        }
    }
}
