// Stand-in for Minecraft 1.20.1's MutableComponent: a literal or translatable text with siblings and a style.
// Translation keys are looked up in assets/<namespace>/lang/en_us.json on the classpath, loaded on first use.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private static final Map<String, String> LANG = new ConcurrentHashMap<>();
    private static final Set<String> LOADED = new HashSet<>();

    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent m_130940_(ChatFormatting format) {
        style = style.applyFormat(format);
        return this;
    }

    public MutableComponent m_130946_(String text) { return m_7220_(Component.m_237113_(text)); }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public Style getStyle() { return style; }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(key == null ? text : translate());
        for (Component c : siblings) out.append(c.getString());
        return out.toString();
    }

    /** The pattern formatted with the arguments (components as their text); a missing key reads as the key. */
    private String translate() {
        String pattern = lookup(key);
        if (pattern == null) return key;
        if (args.length == 0) return pattern;
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) values[i] = args[i] instanceof Component c ? c.getString() : args[i];
        try {
            // Any Java format specifier works here; Minecraft's translatable text parses only %s,
            // %n$s and %%, so other patterns read differently there.
            return String.format(Locale.ROOT, pattern, values);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }

    /** Loads the lang file of every namespace the key's dot-separated parts could name, once each. */
    private static String lookup(String key) {
        synchronized (LOADED) {
            for (String ns : key.split("\\.")) {
                if (!ns.matches("[a-z0-9_.-]+") || !LOADED.add(ns)) continue;
                try (InputStream in = MutableComponent.class.getResourceAsStream("/assets/" + ns + "/lang/en_us.json")) {
                    if (in == null) continue;
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(
                            new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                        // The first file to define a key keeps it here, while Minecraft's client
                        // language lets later resource packs override earlier ones.
                        LANG.putIfAbsent(e.getKey(), e.getValue().getAsString());
                    }
                } catch (Exception e) {
                    throw new IllegalStateException("Bad lang file for " + ns, e);
                }
            }
        }
        return LANG.get(key);
    }

    @Override
    public String toString() { return getString(); }
}
