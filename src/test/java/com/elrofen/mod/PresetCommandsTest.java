/*
 * Drives the preset chat commands end to end through a stubbed game started in a temporary folder.
 * Each test starts the game, spawns merchants and sends chat commands. It then checks the preset
 * JSON files, the backups folder, the entities in the world and the messages the player received.
 * The helpers all read the shared game field, so a test must call Game.start before using any of
 * them.
 */
package com.elrofen.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elrofen.mod.data.MerchantSnapshot;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1646;
import net.minecraft.class_2522;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_339;
import net.minecraft.class_3988;
import net.minecraft.class_3989;
import net.minecraft.class_410;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stub.Game;
import stub.Tasks;

class PresetCommandsTest {
    /**
     * JUnit creates a fresh folder for each test, and the preset paths below resolve inside it, so
     * no test sees another test's files.
     */
    @TempDir Path dir;
    Game game;

    /**
     * A preset is stored as its name plus .json under config/elrofen/presets, with spaces kept, as
     * the "My Shop" checks show.
     */
    Path preset(String name) { return dir.resolve("config/elrofen/presets/" + name + ".json"); }
    JsonObject json(Path file) throws Exception { return JsonParser.parseString(Files.readString(file)).getAsJsonObject(); }
    /**
     * Takes the player's pending messages as plain strings, so each call sees only what was sent
     * since the previous call, which the per-command checks in the loops rely on.
     */
    List<String> told() { return game.player.takeMessages().stream().map(class_2561::getString).toList(); }

    /**
     * Spawns a merchant at x 0.5, y 64 and the given z. It then replaces the merchant's data with
     * a copy carrying the registry entry looked up by profession and the given level.
     */
    class_1646 villager(String profession, int level, double z) {
        class_1646 v = game.spawn(class_1299.field_6077.method_5883(game.world), 0.5, 64, z, 0);
        v.method_7195(v.method_7231().method_16921(class_7923.field_41195.method_10223(new class_2960(profession))).method_16920(level));
        return v;
    }

    /**
     * Returns the single entity added since the count was taken, found at index before. If the
     * count did not grow by exactly one it returns null, so a failed spawn cannot return some
     * unrelated entity.
     */
    class_3988 spawned(int before) { return game.world.entities().size() == before + 1 ? (class_3988) game.world.entities().get(before) : null; }

    @Test
    void savedPresetAppliesToAnotherVillagerAndSpawnsAThird() throws Exception {
        game = Game.start(dir);
        class_1646 first = villager("librarian", 3, 3.5), second = villager("farmer", 1, -2.5);
        // The text holds quotes, a backslash and a non-ASCII letter, so the stored SNBT must
        // escape all three correctly.
        first.method_5665(class_2561.method_43470("Old \"Bob\" \\ ü"));
        game.chat("/elrofen save My Shop");
        String snbt = json(preset("My Shop")).get("merchantDataSnbt").getAsString();
        // Parsing the stored SNBT and printing it again must give the identical string, which
        // proves the escaping above round-trips.
        assertEquals(snbt, class_2522.method_10718(snbt).toString());
        // Completion offers the saved name with its space intact.
        assertEquals(List.of("/elrofen apply My Shop"), game.complete("/elrofen apply "));
        assertTrue(game.complete("/elrofen profession ").contains("/elrofen profession minecraft:farmer"));

        game.turn();
        game.chat("/elrofen preset load My Shop");
        // The equal snapshots show that, after game.turn, the load went onto the second merchant.
        assertEquals(MerchantSnapshot.capture(first), MerchantSnapshot.capture(second));
        int before = game.world.entities().size();
        game.chat("/elrofen preset spawn My Shop");
        class_3988 third = spawned(before);
        assertEquals(MerchantSnapshot.capture(first), MerchantSnapshot.capture(third));
        // The new merchant stands at y 64 with z between -4.5 and -1.5, which places it around the
        // second merchant at -2.5 rather than the first at 3.5.
        assertEquals(64, third.method_19538().field_1351);
        assertTrue(third.method_19538().field_1350 <= -1.5 && third.method_19538().field_1350 >= -4.5);
        // No step produced a message, so every command succeeded.
        assertEquals(List.of(), told());
    }

    @Test
    void overwritingKeepsCreatedAndBacksUpTheOldFile() throws Exception {
        game = Game.start(dir);
        class_1646 v = villager("librarian", 2, 3.5);
        game.chat("/elrofen preset save Shop");
        String old = Files.readString(preset("Shop"));
        // The pause means a freshly written created value would differ from the old one; the
        // assertion on created then proves the value was carried over.
        Thread.sleep(5);
        v.method_7195(v.method_7231().method_16920(4));
        game.chat("/elrofen preset save Shop");
        JsonObject now = json(preset("Shop"));
        assertEquals(4, now.get("level").getAsInt());
        assertEquals(JsonParser.parseString(old).getAsJsonObject().get("created"), now.get("created"));
        // Exactly one backup, named Shop-… and holding the old text byte for byte.
        try (var backups = Files.list(dir.resolve("config/elrofen/presets/backups"))) {
            List<Path> files = backups.toList();
            assertEquals(1, files.size());
            assertTrue(files.get(0).getFileName().toString().startsWith("Shop-"));
            assertEquals(old, Files.readString(files.get(0)));
        }
    }

    @Test
    void loadRefusesWrongVersionMissingSnbtAndUnknownNames() throws Exception {
        game = Game.start(dir);
        class_1646 v = villager("librarian", 2, 3.5);
        game.chat("/elrofen save Good");
        String text = Files.readString(preset("Good"));
        // The replace calls depend on the pretty-printed layout: "version": 1 with that exact
        // spacing, and a merchantDataSnbt entry whose replaceAll swallows the rest of its line.
        Files.writeString(preset("Old"), text.replace("\"version\": 1", "\"version\": 2"));
        Files.writeString(preset("Bare"), text.replaceAll("\"merchantDataSnbt\".*", "\"x\": 0"));
        var before = MerchantSnapshot.capture(v);
        // Each pair is a preset name and the ending of the expected message. Nope has no file, so
        // its message ends with the missing file name.
        for (String[] c : new String[][] {{"Old", "Unsupported preset version"}, {"Bare", "Missing merchantDataSnbt"}, {"Nope", "Nope.json"}}) {
            for (String command : new String[] {"/elrofen apply ", "/elrofen spawn "}) {
                game.chat(command + c[0]);
                List<String> t = told();
                assertTrue(t.size() == 1 && t.get(0).endsWith(c[1]), t.toString());
            }
        }
        // None of the refused apply or spawn attempts changed the merchant or added an entity.
        assertEquals(before, MerchantSnapshot.capture(v));
        assertEquals(2, game.world.entities().size());
    }

    @Test
    void presetNamesStayInsideTheFolder() throws Exception {
        game = Game.start(dir);
        villager("librarian", 2, 3.5);
        // Refused names: a parent step, a leading dot, a slash, a double dot inside the name, and
        // 65 characters. The names saved below show 64 characters are still accepted.
        for (String bad : new String[] {"../x", ".hidden", "a/b", "a..b", "x".repeat(65)}) {
            game.chat("/elrofen save " + bad);
            assertEquals(List.of("Invalid preset name"), told());
        }
        game.chat("/elrofen save " + "x".repeat(64));
        // Dots, a hyphen, an underscore, a space and digits all stay in the name; the trailing 9
        // is part of the name, as the file check confirms.
        game.chat("/elrofen save a.b-c_d 9");
        assertEquals(List.of(), told());
        assertTrue(Files.exists(preset("x".repeat(64))) && Files.exists(preset("a.b-c_d 9")));
        // Walking config/elrofen finds only the two accepted presets, so no refused name wrote a
        // file anywhere under it.
        try (var files = Files.walk(dir.resolve("config/elrofen"))) { assertEquals(2, files.filter(f -> f.toString().endsWith(".json")).count()); }
    }

    @Test
    void spawnNeedsGroundRoomAndCreative() throws Exception {
        game = Game.start(dir);
        game.spawn(class_1299.field_17713.method_5883(game.world), 0.5, 64, 3.5, 0);
        game.chat("/elrofen save Trader");
        int before = game.world.entities().size();
        game.chat("/elrofen spawn Trader");
        assertInstanceOf(class_3989.class, spawned(before));
        // At both heights no spawn spot is found; only y 64 succeeds in this world.
        for (double y : new double[] {100, 20}) {
            game.player.method_5808(0.5, y, 0.5, 0, 0);
            game.chat("/elrofen spawn Trader");
            assertEquals(List.of("No safe spawn position nearby"), told());
        }
        game.player.method_5808(0.5, 64, 0.5, 0, 0);
        // Outside creative the spawn adds nothing and prints nothing: the count still includes
        // only the first spawn.
        game.player.setCreative(false);
        game.chat("/elrofen spawn Trader");
        assertEquals(List.of(), told());
        assertEquals(before + 1, game.world.entities().size());
    }

    @Test
    void deleteWaitsForTheClientToSayYes() throws Exception {
        game = Game.start(dir);
        villager("librarian", 2, 3.5);
        game.chat("/elrofen save Shop Two");
        String saved = Files.readString(preset("Shop Two"));
        // The answer No comes first, so the file must survive that round; each round reopens the
        // confirmation screen.
        for (String answer : new String[] {"No", "Yes"}) {
            game.chat("/elrofen preset delete Shop Two");
            assertInstanceOf(class_410.class, game.client.screen);
            assertTrue(Files.exists(preset("Shop Two")));
            for (class_339 w : game.client.screen.children()) {
                // Presses one pixel inside the widget whose label equals the answer.
                if (w.method_25369().getString().equals(answer)) { game.client.screen.method_25402(w.method_46426() + 1, w.method_46427() + 1, 0); break; }
            }
            Tasks.drain();
        }
        // Only the Yes round removed the file; the backup keeps its exact text under a name
        // starting with "Shop Two-deleted-".
        assertFalse(Files.exists(preset("Shop Two")));
        try (var backups = Files.list(dir.resolve("config/elrofen/presets/backups"))) {
            Path backup = backups.findFirst().orElseThrow();
            assertTrue(backup.getFileName().toString().startsWith("Shop Two-deleted-"));
            assertEquals(saved, Files.readString(backup));
        }
        assertEquals(List.of(), told());
    }
}
