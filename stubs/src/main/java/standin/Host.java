// The start's host: plays Forge's loader (finds the @Mod class, fills the registers, posts the setup
// events) and the game, a client with its integrated server: the flat overworld on both sides, the
// player, game ticks, and the server's blocks, block entities, entities, menus and packets mirrored to
// the client as the game's sync would.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.mojang.brigadier.CommandDispatcher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.DeferredRegister;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.JadeHost;
import snownee.jade.api.WailaPlugin;

public final class Host {
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.create(ResourceKey.m_135788_(new ResourceLocation("dimension")), new ResourceLocation("overworld"));
    public static final String WORLD_NAME = "world", PLAYER_NAME = "Player";
    /** Chunks sent around the player, as the client's view distance. */
    public static final int VIEW_DISTANCE = 8;
    private static final List<String> VANILLA = List.of("net.minecraft.world.level.block.Blocks",
            "net.minecraft.world.item.Items", "net.minecraft.world.level.material.Fluids",
            "net.minecraft.world.entity.EntityType");
    private static final List<IEventBus> MOD_BUSES = new ArrayList<>();
    private static Host current;

    final Minecraft mc = Minecraft.m_91087_();
    private final Console console = new Console(this);
    private ServerLevel server;
    private ClientLevel client;
    private ServerPlayer player;
    private LocalPlayer clientPlayer;
    private CommandDispatcher<CommandSourceStack> commands;
    private final Map<Entity, Entity> mirrored = new IdentityHashMap<>();
    private final Map<Long, BlockEntity> sent = new HashMap<>();
    private long sentCenter = Long.MIN_VALUE;
    private boolean left;

    private Host() {}

    /** Loads the mod (once per JVM), leaves the world of an earlier boot, then joins a new flat world. */
    public static synchronized Host boot(Path gameDir) {
        if (current != null && !current.left) current.leave();
        FMLPaths.setGameDir(gameDir);
        if (MOD_BUSES.isEmpty()) loadMods();
        current = new Host();
        current.join();
        return current;
    }

    /** Runs one console action and returns what the console prints. */
    public String run(String action) { return console.run(action); }

    /** Runs the actions in turn and returns what the console prints for all of them, a line apart. */
    public String run(String... actions) {
        StringBuilder out = new StringBuilder();
        for (String action : actions) out.append(console.run(action)).append('\n');
        return out.toString();
    }

    public ServerLevel serverLevel() { return server; }
    public ClientLevel clientLevel() { return client; }
    public ServerPlayer player() { return player; }
    public LocalPlayer clientPlayer() { return clientPlayer; }
    public CommandDispatcher<CommandSourceStack> commands() { return commands; }
    public boolean hasLeft() { return left; }

    // ---- loader ----

    private static void loadMods() {
        ClassLoader loader = Host.class.getClassLoader();
        try {
            for (String name : VANILLA) Class.forName(name, true, loader);
            List<Class<?>> found = scan(loader);
            for (Class<?> type : found) {
                if (!type.isAnnotationPresent(Mod.class)) continue;
                IEventBus bus = new EventBus();
                FMLJavaModLoadingContext.set(bus);
                type.getDeclaredConstructor().newInstance();
                MOD_BUSES.add(bus);
            }
            if (MOD_BUSES.isEmpty()) throw new IllegalStateException("no @Mod class on the classpath");
            DeferredRegister.registerAll();
            postMod(new RegisterCapabilitiesEvent());
            // Each setup event is posted to the mod buses in turn on this thread and its enqueued
            // work runs right after; Forge dispatches these setup events to mods in parallel.
            FMLCommonSetupEvent common = new FMLCommonSetupEvent();
            postMod(common);
            common.runQueued();
            FMLClientSetupEvent clientSetup = new FMLClientSetupEvent();
            postMod(clientSetup);
            clientSetup.runQueued();
            Minecraft mc = Minecraft.m_91087_();
            postMod(new RegisterKeyMappingsEvent(mc.keyMappings));
            postMod(new RegisterGuiOverlaysEvent(mc.overlays));
            for (Class<?> type : found) {
                if (type.isAnnotationPresent(WailaPlugin.class) && IWailaPlugin.class.isAssignableFrom(type)) {
                    JadeHost.INSTANCE.load((IWailaPlugin) type.getDeclaredConstructor().newInstance());
                }
            }
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException("loading the mod failed", e);
        }
        NetworkHooks.clientOpener = MenuScreens::open;
        AbstractContainerScreen.slotClickHook = (slot, button) -> current.clickSlot(slot, button, false);
        AbstractContainerScreen.closeHook = () -> current.closeMenu(false);
    }

    private static void postMod(Event event) {
        for (IEventBus bus : MOD_BUSES) bus.post(event);
    }

    /** Classes annotated @Mod or @WailaPlugin in the mod files (classpath folders and jars holding
     *  META-INF/mods.toml), found from their bytes and loaded without initializing. */
    private static List<Class<?>> scan(ClassLoader loader) throws IOException, ClassNotFoundException {
        Set<Path> roots = new LinkedHashSet<>();
        for (ClassLoader l = loader; l != null; l = l.getParent()) {
            if (l instanceof URLClassLoader urls) for (URL url : urls.getURLs()) addRoot(roots, url);
        }
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!entry.isEmpty()) roots.add(Path.of(entry).toAbsolutePath().normalize());
        }
        addRoot(roots, Host.class.getProtectionDomain().getCodeSource().getLocation());
        Set<String> names = new LinkedHashSet<>();
        for (Path root : roots) {
            if (Files.isDirectory(root)) {
                if (!Files.exists(root.resolve("META-INF/mods.toml"))) continue;
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                        if (annotated(Files.readAllBytes(file))) names.add(className(root.relativize(file).toString()));
                    }
                }
            } else if (Files.isRegularFile(root) && root.toString().endsWith(".jar")) {
                try (JarFile jar = new JarFile(root.toFile())) {
                    if (jar.getEntry("META-INF/mods.toml") == null) continue;
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                        JarEntry entry = e.nextElement();
                        if (!entry.getName().endsWith(".class")) continue;
                        try (InputStream in = jar.getInputStream(entry)) {
                            if (annotated(in.readAllBytes())) names.add(className(entry.getName()));
                        }
                    }
                }
            }
        }
        List<Class<?>> found = new ArrayList<>();
        for (String name : names) found.add(Class.forName(name, false, loader));
        return found;
    }

    private static void addRoot(Set<Path> roots, URL url) {
        try {
            if ("file".equals(url.getProtocol())) roots.add(Path.of(url.toURI()).toAbsolutePath().normalize());
        } catch (URISyntaxException | IllegalArgumentException ignored) {
            // not a local file
        }
    }

    private static boolean annotated(byte[] bytes) {
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        // A plain search of the class bytes for the annotation's type descriptor stands in for
        // Forge's annotation scan; ISO-8859-1 maps every byte to one char, so the search sees the
        // raw bytes.
        return text.contains("Lnet/minecraftforge/fml/common/Mod;") || text.contains("Lsnownee/jade/api/WailaPlugin;");
    }

    private static String className(String path) {
        return path.substring(0, path.length() - ".class".length()).replace('/', '.').replace('\\', '.');
    }

    // ---- the world ----

    private void join() {
        commands = new CommandDispatcher<>();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));
        server = new ServerLevel(OVERWORLD);
        server.gatherCapabilities();
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(server));
        client = new ClientLevel(OVERWORLD);
        client.gatherCapabilities();
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(client));
        player = new ServerPlayer(server, PLAYER_NAME);
        player.setPos(0.5, 64, 0.5);
        server.addEntity(player);
        clientPlayer = new LocalPlayer(client, PLAYER_NAME);
        clientPlayer.setId(player.getId());
        clientPlayer.setPos(0.5, 64, 0.5);
        client.addEntity(clientPlayer);
        mc.integratedServer = new IntegratedServer(FMLPaths.GAMEDIR.get().resolve("saves").resolve(WORLD_NAME));
        mc.serverData = null;
        mc.f_91073_ = client;
        mc.f_91074_ = clientPlayer;
        mc.m_91152_(null);
        NetworkRegistry.setConnectedPlayer(player);
        sync();
    }

    /** One game tick: the server level, then the client side. */
    public void tick() {
        // One tick here only moves game time and ticks block entities between LevelTickEvent START
        // and END; the game's level tick also ticks entities and random and scheduled block ticks,
        // which this method does not call.
        server.setGameTime(server.m_46467_() + 1);
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, server));
        server.tickBlockEntities();
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, server));
        if (player.containerMenu != null && !player.containerMenu.m_6875_(player)) closeMenu(true);
        sync();
        clientTick();
    }

    /** A client tick: the client's game time, the open screen's tick between ClientTickEvent START and END. */
    void clientTick() {
        // The client's clock is set from the server's game time on every client tick, where the
        // game's client advances its own clock and corrects it from the server's time packets.
        if (mc.f_91073_ != null) mc.f_91073_.setGameTime(server.m_46467_());
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        mc.tickScreen();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** What reaches the client: the player, new chunks, blocks and block entities, entities, the open
     *  menu's contents, then the queued packets. */
    void sync() {
        if (left) return;
        // Position, inventory, selected slot and experience are copied straight across here, where
        // the game's client learns them from packets.
        clientPlayer.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.yaw, player.pitch);
        Inventory from = player.m_150109_(), to = clientPlayer.m_150109_();
        for (int i = 0; i < from.m_6643_(); i++) {
            ItemStack a = from.m_8020_(i), b = to.m_8020_(i);
            if (a.m_41613_() != b.m_41613_() || !ItemStack.isSameItemSameTags(a, b)) to.m_6836_(i, a.m_41777_());
        }
        to.selected = from.selected;
        clientPlayer.experience = player.experience;
        sendChunks();
        mirrorBlocks();
        mirrorEntities();
        if (player.containerMenu != null && clientPlayer.containerMenu != null) {
            player.containerMenu.syncTo(clientPlayer.containerMenu);
        }
        NetworkRegistry.deliverAll();
    }

    private boolean sentToClient(BlockPos pos) {
        return client.m_7726_().isLoaded(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    private void sendChunks() {
        ChunkPos center = player.m_146902_();
        // Chunks are sent only when the player's chunk changes, and this method never unloads a
        // client chunk that falls out of range, as the game's client does.
        if (center.m_45588_() == sentCenter) return;
        sentCenter = center.m_45588_();
        List<LevelChunk> fresh = new ArrayList<>();
        Set<Long> keys = new HashSet<>();
        for (int dx = -VIEW_DISTANCE; dx <= VIEW_DISTANCE; dx++) {
            for (int dz = -VIEW_DISTANCE; dz <= VIEW_DISTANCE; dz++) {
                int x = center.f_45578_ + dx, z = center.f_45579_ + dz;
                if (client.m_7726_().isLoaded(x, z)) continue;
                fresh.add(client.m_7726_().load(x, z));
                keys.add(ChunkPos.m_45589_(x, z));
            }
        }
        if (fresh.isEmpty()) return;
        for (BlockPos pos : server.storedBlocks().keySet()) {
            if (keys.contains(ChunkPos.m_45589_(pos.m_123341_() >> 4, pos.m_123343_() >> 4))) copyBlock(pos);
        }
        for (LevelChunk chunk : fresh) MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, client));
    }

    private void copyBlock(BlockPos pos) {
        BlockState state = server.m_8055_(pos);
        // As a block update packet: no shape updates on the client.
        if (client.m_8055_(pos) != state) client.m_7731_(pos, state, 16);
    }

    private void mirrorBlocks() {
        for (BlockPos pos : server.drainChanged()) {
            if (!sentToClient(pos)) continue;
            copyBlock(pos);
            BlockEntity be = server.m_7702_(pos), mirror = client.m_7702_(pos);
            if (be != null && mirror != null && sent.get(pos.m_121878_()) == be
                    && be.m_58483_() instanceof ClientboundBlockEntityDataPacket packet) {
                // The update packet's tag is loaded straight into the client copy; Forge's client
                // calls onDataPacket, which loads the tag by default but can be overridden by a
                // block entity.
                mirror.m_142466_(packet.getTag());
            }
        }
        // A block entity the client has not had yet gets its update tag (first send).
        for (BlockEntity be : server.blockEntities()) {
            BlockPos pos = be.m_58899_();
            if (!sentToClient(pos) || sent.get(pos.m_121878_()) == be) continue;
            copyBlock(pos);
            BlockEntity mirror = client.m_7702_(pos);
            // The update tag is loaded directly, where Forge's client calls handleUpdateTag, which
            // loads it by default but can be overridden.
            if (mirror != null) mirror.m_142466_(be.m_5995_());
            sent.put(pos.m_121878_(), be);
        }
        sent.values().removeIf(BlockEntity::isRemoved);
    }

    private void mirrorEntities() {
        Set<Entity> live = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Entity e : server.allEntities()) {
            if (e instanceof Player) continue;
            live.add(e);
            Entity copy = mirrored.get(e);
            if (copy == null) {
                copy = copyOf(e, client);
                if (copy == null) continue;
                mirrored.put(e, copy);
                client.addEntity(copy);
            } else {
                copy.m_7678_(e.m_20185_(), e.m_20186_(), e.m_20189_(), e.yaw, e.pitch);
                copyData(e, copy);
                if (e instanceof ItemEntity item) ((ItemEntity) copy).m_32045_(item.m_32055_().m_41777_());
            }
        }
        mirrored.entrySet().removeIf(entry -> {
            if (live.contains(entry.getKey())) return false;
            entry.getValue().m_146870_();
            client.removeEntity(entry.getValue());
            return true;
        });
    }

    /** A copy of an entity in another level: same type, id, position and persistent data. */
    static Entity copyOf(Entity e, Level level) {
        double x = e.m_20185_(), y = e.m_20186_(), z = e.m_20189_();
        Entity copy = e instanceof ItemEntity item ? new ItemEntity(level, x, y, z, item.m_32055_().m_41777_())
                : e instanceof ExperienceOrb orb ? new ExperienceOrb(level, x, y, z, orb.m_20801_())
                : e.m_6095_().m_20615_(level);
        if (copy == null) return null;
        copy.setId(e.getId());
        copy.m_7678_(x, y, z, e.yaw, e.pitch);
        // The client copy gets the Forge persistent data here; in the game that data stays on the
        // server unless a mod sends it.
        copyData(e, copy);
        if (e instanceof Mob mob && mob.isPersistenceRequired() && copy instanceof Mob copied) copied.m_21530_();
        return copy;
    }

    private static void copyData(Entity from, Entity to) {
        CompoundTag src = from.getPersistentData(), dst = to.getPersistentData();
        if (src.equals(dst)) return;
        for (String key : List.copyOf(dst.m_128431_())) dst.m_128473_(key);
        CompoundTag copy = src.copy();
        for (String key : copy.m_128431_()) dst.m_128365_(key, copy.get(key));
    }

    // ---- menus ----

    /** A click on a slot of the player's open menu, on the server, then synced to the client. */
    public void clickSlot(int slot, int button, boolean shift) {
        AbstractContainerMenu menu = player.containerMenu;
        if (menu == null) throw new IllegalArgumentException("no menu open");
        if (slot < 0 || slot >= menu.f_38839_.size()) throw new IllegalArgumentException("no slot " + slot);
        menu.clicked(slot, button, shift, player);
        sync();
    }

    /** Closes the open menu on both sides; the carried stack goes back to the inventory (or is dropped). */
    void closeMenu(boolean closeScreen) {
        AbstractContainerMenu menu = player.containerMenu;
        if (menu != null) {
            ItemStack carried = menu.m_142621_();
            menu.setCarried(ItemStack.f_41583_);
            if (!carried.m_41619_() && !player.m_150109_().m_36054_(carried)) player.m_36176_(carried, false);
        }
        player.containerMenu = null;
        clientPlayer.containerMenu = null;
        if (closeScreen && mc.f_91080_ instanceof AbstractContainerScreen<?>) mc.m_91152_(null);
    }

    // ---- reload and leave ----

    /** Saves every block, block entity and saved data to tags and loads them into a fresh server level,
     *  with the entities and the player; the client level stays and is brought in step. */
    public void reload() {
        closeMenu(true);
        Map<BlockPos, BlockState> blocks = server.storedBlocks();
        Map<Long, CompoundTag> tags = new HashMap<>();
        for (BlockEntity be : server.blockEntities()) tags.put(be.m_58899_().m_121878_(), be.save());
        Map<String, CompoundTag> data = server.m_8895_().saveAll();
        List<Entity> entities = server.allEntities();
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(server));
        ServerLevel fresh = new ServerLevel(OVERWORLD);
        fresh.setGameTime(server.m_46467_());
        fresh.m_8895_().loadAll(data);
        fresh.gatherCapabilities();
        blocks.forEach((pos, state) -> fresh.loadBlock(pos, state, tags.get(pos.m_121878_())));
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(fresh));
        for (Entity e : entities) {
            if (e instanceof Player) continue;
            // Entities come back with only what copyOf keeps (type, id, position, persistent data,
            // persistence); the game saves and loads each entity's full tag, so health and other
            // state would survive there.
            Entity copy = copyOf(e, fresh);
            if (copy != null) fresh.addEntity(copy);
        }
        // The new player keeps only position, inventory, selected slot, experience and permission
        // level; health, effects and the rest of the player's state are not carried over, unlike
        // the game's save and load.
        ServerPlayer next = new ServerPlayer(fresh, PLAYER_NAME);
        next.setId(player.getId());
        next.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.yaw, player.pitch);
        Inventory from = player.m_150109_();
        for (int i = 0; i < from.m_6643_(); i++) next.m_150109_().m_6836_(i, from.m_8020_(i).m_41777_());
        next.m_150109_().selected = from.selected;
        next.experience = player.experience;
        next.permissionLevel = player.permissionLevel;
        fresh.addEntity(next);
        server = fresh;
        player = next;
        NetworkRegistry.setConnectedPlayer(next);
        sync();
    }

    /** Leaves the world as the game does: the client's level and player cleared, the levels unloaded,
     *  then two client ticks (the atlas writes its tiles out). */
    public void leave() {
        if (left) return;
        closeMenu(true);
        mc.m_91152_(null);
        NetworkRegistry.deliverAll();
        mc.f_91073_ = null;
        mc.f_91074_ = null;
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(client));
        NetworkRegistry.setConnectedPlayer(null);
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(server));
        mc.integratedServer = null;
        left = true;
        clientTick();
        clientTick();
    }
}
