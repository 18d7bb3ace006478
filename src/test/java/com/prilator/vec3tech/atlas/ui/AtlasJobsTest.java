/*
 * Drives the atlas through Host's console: ticks, key presses, mouse clicks, screenshots and the
 * text each screen draws. Each test gets a fresh temp game folder and asserts on tile PNGs,
 * screenshot pixels, screen and HUD text, and the saved layers.json and minimap.json. The atlas
 * keeps clocks, view and config in static fields that outlive one test, so boot and leave reset
 * them through reflection before and after each test.
 */
package com.prilator.vec3tech.atlas.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prilator.vec3tech.atlas.map.Cartographer;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ChunkEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** Jobs A1-A5 through the stand-in game, as typed at its console. Screen 427x240, player at 0.5 64 0.5. */
class AtlasJobsTest {

    /**
     * Exact ARGB values, compared with pixels read from tiles and screenshots; GRASS is the same
     * grass colour ChunkRendererTest expects on flat ground.
     */
    private static final int GRASS = 0xFF6D9930, HOSTILE = 0xFFE04040, WHITE = 0xFFFFFFFF;

    @TempDir
    Path dir;
    private Host host;

    /**
     * Writes a static field through reflection; f.set gets null as its target, so only static
     * fields can be reset this way, private ones included.
     */
    private static void set(Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** A fresh game: the atlas's clocks, view, layers and minimap settings live as long as the program. */
    @BeforeEach
    void boot() throws Exception {
        // Each test has its own TempDir, so tiles and config files from earlier tests are not in
        // this folder.
        host = Host.boot(dir);
        set(Cartographer.class, "tickCounter", 0);
        set(AtlasTextures.class, "tickCounter", 0);
        set(AtlasScreen.class, "zoom", 1f);
        set(AtlasScreen.class, "centered", false);
        // The tick counters, zoom and centring are reset above; the layer and minimap settings are
        // reset here and again after the test, so a failing test cannot leak them.
        forget();
    }

    /** Leaving waits for the atlas's writer, so nothing is written while the folder is deleted. */
    @AfterEach
    void leave() throws Exception {
        host.leave();
        // Runs after host.leave, so the static settings are cleared only once nothing else can
        // write them.
        forget();
    }

    private void forget() throws Exception {
        LayerConfigTest.reset();
        MinimapConfigTest.forget();
    }

    /**
     * Runs the actions in order and returns only the last one's output; earlier outputs are
     * dropped, so a check on a middle step needs its own run call.
     */
    private String run(String... actions) {
        String out = "";
        for (String a : actions) out = host.run(a);
        return out;
    }

    private BufferedImage shot() throws Exception {
        Path file = dir.resolve("shot.png");
        // Every shot writes the same shot.png, so each call replaces the previous image before it
        // is read back.
        run("screenshot " + file);
        return ImageIO.read(file.toFile());
    }

    private static BufferedImage png(Path file) throws Exception {
        return ImageIO.read(file.toFile());
    }

    /**
     * Shifts bind tighter than &, so these are (argb >> 16) & 0xFF and (argb >> 8) & 0xFF.
     */
    private static int red(int argb) { return argb >> 16 & 0xFF; }
    private static int green(int argb) { return argb >> 8 & 0xFF; }

    /** Pollution in chunk -2 0, a powered suppressor at 4 64 0 (zone radius 8), a zombie at 20 64 -10. */
    private void populate(int ticks) {
        // The 3500 particulate goes in at x -20, z 8, which floors to chunk -2, 0. The burner at 3
        // 64 0 gets coal through its screen, and the zombie stands at 20 64 -10. Only then do the
        // ticks run, so chunks, pollution, zone and mob are all synced before the atlas opens.
        run("/pollution add vec3tech:particulate 3500 -20 64 8", "setblock 3 64 0 vec3tech:coal_burner",
                "setblock 4 64 0 vec3tech:spawn_suppressor", "give minecraft:coal 8", "use 3 64 0", "click 29 shift",
                "key ESCAPE", "summon minecraft:zombie 20 64 -10", "tick " + ticks);
    }

    @Test
    void a1ChunksAreDrawnIntoRegionTiles() throws Exception {
        Path tiles = dir.resolve("vec3atlas/sp/world/minecraft_overworld");
        // After 700 ticks the chunks queued around spawn have been drawn and flushed to r.0.0.png.
        run("tick 700");
        BufferedImage tile = png(tiles.resolve("r.0.0.png"));
        assertEquals(512, tile.getWidth());
        assertEquals(GRASS, tile.getRGB(0, 0));
        assertEquals(GRASS, tile.getRGB(143, 143)); // chunks 0..8 around spawn are loaded
        // Chunks 0..8 fill pixels 0..143; x 144 is chunk 9, which is never loaded, so its alpha is
        // 0.
        assertEquals(0, tile.getRGB(144, 0) >>> 24);
        // Pixel 511, 384 of region -1, -1 is cell 31, 24, which is chunk -1, -8, so the loaded
        // area reaches that far on both negative axes.
        assertEquals(GRASS, png(tiles.resolve("r.-1.-1.png")).getRGB(511, 384));

        // Redrawn by the resweep at tick 800 (after that tick's flush), saved by leaving at 850.
        run("setblock 4 64 5 minecraft:stone", "tick 150", "quit");
        // The stone at 4 64 5 shows the same high shade as in ChunkRendererTest, at pixel x 4, z
        // 5.
        assertEquals(0xFF707070, png(tiles.resolve("r.0.0.png")).getRGB(4, 5));
    }

    @Test
    void a1ChunksOfANewDimensionLoadedBeforeTheSwitchAreDrawn() throws Exception {
        // The load event below must be queued after the overworld's work is done, so the nether
        // chunk is the only one left to draw.
        run("tick 100");                                   // the overworld's queue has drained
        ClientLevel nether = new ClientLevel(
                ResourceKey.create(ResourceKey.m_135788_(new ResourceLocation("dimension")), new ResourceLocation("the_nether")));
        // The chunk is announced on the Forge bus while the overworld is still the current level;
        // it must still be filed under the nether once the level changes.
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(nether.m_7726_().load(0, 0), nether));
        Minecraft.m_91087_().f_91073_ = nether;
        // One tick after setting f_91073_ to the nether level, then quit to write the tile into
        // minecraft_the_nether.
        run("tick 1", "quit");
        assertEquals(GRASS, png(dir.resolve("vec3atlas/sp/world/minecraft_the_nether/r.0.0.png")).getRGB(0, 0));
    }

    @Test
    void a2AtlasShowsTheMapAndPansZoomsAndRecentres() throws Exception {
        populate(100);
        // key M opens the atlas, and the last line of the output names the open screen.
        assertTrue(run("key M").endsWith("screen: AtlasScreen \"Atlas\""));
        String hud = run("screen");
        assertTrue(hud.contains(": Player: 0, 64, 0") && hud.contains(": Zoom: 1.00x"), hud);
        BufferedImage map = shot();
        assertEquals(GRASS, map.getRGB(100, 195));               // tile
        // A grid line adds red over the tile colour, so at this pixel red is compared rather than
        // the exact colour.
        assertTrue(red(map.getRGB(197, 195)) > red(GRASS));      // chunk grid line
        assertTrue(red(map.getRGB(189, 127)) > green(map.getRGB(189, 127))); // polluted chunk -2 0
        assertTrue(red(map.getRGB(220, 114)) > red(map.getRGB(220, 108)) + 10); // zone around 4.5 0.5
        assertEquals(HOSTILE, map.getRGB(232, 108));             // zombie
        assertEquals(WHITE, map.getRGB(212, 119));               // player

        // The mouse moves to 0, 0, then the map is dragged by 260, 130 screen pixels at zoom 1.
        // The cursor then reads block 87, 30, which floors to chunk 5, 1 (87 >> 4, 30 >> 4).
        run("mouse 0 0", "drag 300 150 40 20");
        assertTrue(run("screen").contains(": Cursor: 87, 30 (chunk 5, 1)"));
        run("scroll 200 120 3");
        // Three scroll steps take the zoom from 1.00 to 1.73x, which matches a factor of 1.2 per
        // step (1.2³ = 1.728).
        assertTrue(run("screen").contains(": Zoom: 1.73x"));
        run("scroll 200 120 -100");
        // A hundred steps out stop at 0.13x, so zooming out is bounded.
        assertTrue(run("screen").contains(": Zoom: 0.13x"));
        run("scroll 200 120 100", "key SPACE");
        // Zooming back in and pressing SPACE recentres on the player, so the cursor at 200, 120
        // reads block -2, 0, which floors to chunk -1, 0.
        assertTrue(run("screen").contains(": Cursor: -2, 0 (chunk -1, 0)"));
        // A second key M closes the atlas.
        assertEquals("pressed M\nscreen: none", run("key M"));
    }

    @Test
    void a3LayerRailTogglesAndSavesLayers() throws Exception {
        populate(100);
        // A click at 10, 10 on the layer rail turns pollution off at once and writes layers.json
        // before the screen is closed.
        run("key M", "mouse 10 10");                       // pollution off
        BufferedImage map = shot();
        // With pollution off, the polluted chunk shows plain grass.
        assertEquals(GRASS, map.getRGB(189, 127));
        assertTrue(Files.readString(dir.resolve("vec3atlas/layers.json")).contains("\"onMap\": false"));

        // A right click on the rail opens the options screen of the layer in that row.
        assertTrue(run("mouse 10 102 right").endsWith("screen: LayerOptionsScreen \"Hostile Mobs\""));
        // The four clicks step through map, minimap, names and marker style in turn, giving the
        // four values checked below.
        run("mouse 213 73", "mouse 213 97", "mouse 213 121", "mouse 213 145");
        String options = run("screen");
        for (String line : new String[] {"Show on map: OFF", "Show on minimap: OFF", "Show names: ON", "Marker style: Icon"}) {
            assertTrue(options.contains(line), options);
        }
        assertTrue(run("mouse 213 175").endsWith("screen: AtlasScreen \"Atlas\""));
        assertEquals(GRASS, shot().getRGB(232, 108));      // no zombie
        // Map and minimap are switched back on, while names stay on and the marker stays an icon,
        // which the zombie's text then shows.
        run("mouse 10 102 right", "mouse 213 73", "mouse 213 97", "mouse 213 175");   // map and minimap on again
        assertTrue(run("screen").contains("233,113: <Zombie>"));   // its icon where the dot was

        // reset clears both the loaded flag and the shared settings, so the next key M can only
        // get them from layers.json.
        LayerConfigTest.reset();                           // a new session: the minimap reads them back
        run("key M");
        // Opening the atlas twice in a row, the second key M closes it and shows the HUD. hud
        // lists minimap text as x,y: text; the zombie's icon and name and the player's coordinates
        // prove the saved options came back.
        assertEquals("374,63: <Zombie>\n365,64: Zombie\n331,139: 0, 64, 0", run("hud"));
        assertFalse(AtlasLayer.POLLUTION.onMap());
        assertEquals(LayerSettings.MarkerStyle.ICON, AtlasLayer.HOSTILES.settings().marker);
    }

    @Test
    void a4MinimapShowsAroundThePlayer() throws Exception {
        populate(200);
        // The only text on the minimap is the player's position under it.
        assertEquals("331,139: 0, 64, 0", run("hud"));
        BufferedImage hud = shot();                        // 128 px, top right: 291..418 x 8..135
        // 200, 100 lies outside the 128 px minimap, so the HUD image is transparent there.
        assertEquals(0, hud.getRGB(200, 100) >>> 24);
        assertEquals(GRASS, hud.getRGB(300, 20));
        assertTrue(red(hud.getRGB(330, 80)) > green(hud.getRGB(330, 80)));
        assertTrue(red(hud.getRGB(362, 66)) > red(hud.getRGB(362, 58)) + 10);
        // The zombie sits north-east of the player, so its marker is up and right of the white
        // player dot.
        assertEquals(HOSTILE, hud.getRGB(373, 60));
        assertEquals(WHITE, hud.getRGB(354, 71));
        run("key M");
        // With the atlas open the minimap draws no text.
        assertEquals("(no text)", run("hud"));
    }

    @Test
    void a5MinimapSettingsAreSavedAndReadBack() throws Exception {
        run("tick 200", "key M");
        // The click at 15, 183 on the atlas opens the minimap settings.
        assertTrue(run("mouse 15 183").endsWith("screen: MinimapSettingsScreen \"Minimap Settings\""));
        // shape, corner, size slider at 0.5, zoom slider near 0.47, coordinates
        run("mouse 213 75", "mouse 213 99", "mouse 213 123", "mouse 206 147", "mouse 213 171");
        String screen = run("screen");
        assertTrue(screen.contains("Shape: Circle") && screen.contains("Corner: Bottom left")
                && screen.contains("Size: 160 px") && screen.contains("Zoom: 2.00x")
                && screen.contains("Coordinates: OFF"), screen);
        run("mouse 213 205", "key M");
        // The settings are applied on leaving: after the atlas closes, the HUD has no coordinate
        // text.
        assertEquals("(no text)", run("hud"));
        BufferedImage hud = shot();                        // 160 px circle at 8..167 x 72..231
        assertEquals(0xFF14141A, hud.getRGB(9, 73));
        assertEquals(GRASS, hud.getRGB(88, 100));
        // The top-right corner is empty now that the minimap sits bottom left.
        assertEquals(0, hud.getRGB(400, 20) >>> 24);

        // Forgetting the kept instance makes get() read minimap.json again, so these checks show
        // the clicks were saved, not just held in memory.
        MinimapConfigTest.forget();                        // the next start reads minimap.json
        MinimapConfig config = MinimapConfig.get();
        assertEquals(MinimapConfig.Shape.CIRCLE, config.shape);
        assertEquals(MinimapConfig.Corner.BOTTOM_LEFT, config.corner);
        assertEquals(160, config.size);
        assertFalse(config.showCoords);

        run("key M", "mouse 15 183", "mouse 213 171", "mouse 213 205", "key M");   // coordinates on
        // With coordinates back on, the text sits at y 60, above the circle that starts at y 72.
        assertEquals("64,60: 0, 64, 0", run("hud"));          // above the map, in a bottom corner
        // The click at 213, 51 is the one that leaves the next shot empty where the map was drawn.
        run("key M", "mouse 15 183", "mouse 213 51", "mouse 213 205", "key M");
        BufferedImage off = shot();
        // 88, 150 was inside the circle, and it is now transparent.
        assertEquals(0, off.getRGB(88, 150) >>> 24);
    }
}
