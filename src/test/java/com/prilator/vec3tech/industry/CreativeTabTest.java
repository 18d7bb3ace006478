/*
 * Builds the expected creative tab listing by hand, a title line followed by numbered entries of
 * one item each, and compares it line by line with the tab command's output on a freshly booted
 * host.
 */
package com.prilator.vec3tech.industry;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** I13: the tab lists the items in the code's order, with one DNA per non-MISC mob, sorted by id. */
class CreativeTabTest {

    @Test
    void listsItemsThenDnaThenFilters(@TempDir Path dir) {
        List<String> expected = new ArrayList<>(List.of("Vec3Tech"));
        List<String> ids = new ArrayList<>(List.of("coal_burner", "scrubber", "filter_processor", "spawn_suppressor",
                "hydraulic_casing", "hydraulic_motor", "grinder_controller", "grinder_casing", "grinder_floor",
                "grinder_spawner", "dna_sampler", "experience_bucket"));
        // The nine mob names are alphabetical, which matches the sorted-by-id rule; each becomes a
        // DNA entry carrying its entity tag.
        for (String mob : List.of("bat", "chicken", "cow", "creeper", "pig", "sheep", "skeleton", "squid", "zombie")) {
            ids.add("mob_dna {Entity:\"minecraft:" + mob + "\"}");
        }
        ids.add("pollution_filter");
        ids.add("saturated_pollution_filter");
        for (int i = 0; i < ids.size(); i++) expected.add(i + ": 1 vec3tech:" + ids.get(i));

        List<String> shown = new ArrayList<>();
        // Each shown line loses its trailing parenthesised text, so only index, count, id and tag
        // are compared.
        for (String line : Host.boot(dir).run("tab").split("\n")) shown.add(line.replaceAll(" \\(.*\\)$", ""));
        assertEquals(expected, shown);
    }
}
