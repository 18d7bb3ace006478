// The start: boots the stand-in game with the mod (game folder from -Dvec3tech.gamedir, default run/) and
// reads console actions from standard input, one a line (`#` starts a comment), printing what each gives back.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

public final class Start {
    private Start() {}

    public static void main(String[] args) throws IOException {
        // The mod's info lines (its start line) are shown even when a quiet build tool's logger runs the start.
        if (System.getProperty("org.slf4j.simpleLogger.log.com.prilator") == null) {
            System.setProperty("org.slf4j.simpleLogger.log.com.prilator", "info");
        }
        Host host = Host.boot(Path.of(System.getProperty("vec3tech.gamedir", "run/")));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; !host.hasLeft() && (line = in.readLine()) != null; ) {
            String action = Console.strip(line);
            if (action.isEmpty()) continue;
            System.out.println("> " + action);
            String printed = host.run(action);
            if (!printed.isEmpty()) System.out.println(printed);
        }
        // End of input leaves the world too, so the atlas saves its tiles.
        host.leave();
    }
}
