/*
 * Drives the preset browser screens and the server's preset actions. start() is not a BeforeEach
 * hook, so each test calls it first: it spawns a level 2 librarian and saves it as preset P. Tests
 * then move through the editor, the browser, the name screens and the confirm screens by clicking
 * widget labels or drawn list rows, or send PRESET_ACTION packets directly. Results are read from
 * captured snapshots, the presets, exports and backups folders, the preset list and the player's
 * messages.
 */
package com.elrofen.mod.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.elrofen.mod.ElroFenMod;
import com.elrofen.mod.data.MerchantSnapshot;
import com.elrofen.mod.net.ElroFenNetworking;

import io.netty.buffer.Unpooled;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1299;
import net.minecraft.class_1646;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_3989;
import net.minecraft.class_437;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stub.Game;
import stub.Tasks;

class PresetBrowserTest {
    @TempDir Path dir;
    Game game;
    class_1646 villager;

    void start() {
        game = Game.start(dir);
        villager = game.spawn(class_1299.field_6077.method_5883(game.world), 0.5, 64, 3.5, 180);
        // Level 2 here is the level that modes taking P's settings must restore.
        villager.method_7195(villager.method_7231().method_16921(class_7923.field_41195.method_10223(new class_2960("librarian"))).method_16920(2));
        game.chat("/elrofen save P");
    }

    Path file(String folder, String name) { return dir.resolve("config/elrofen/" + folder + "/" + name + ".json"); }
    List<String> told() { return game.player.takeMessages().stream().map(class_2561::getString).toList(); }
    /**
     * Type 10 requests the Trades entry as a list of compounds.
     */
    class_2499 trades(class_2487 state) { return state.method_10554("Trades", 10); }

    /** Presses the widget whose label starts with the text, else the drawn text (a row) that equals it. */
    void click(String label) {
        class_437 s = game.client.screen;
        for (class_339 w : s.children()) if (!(w instanceof class_342) && w.method_25369().getString().startsWith(label)) { s.method_25402(w.method_46426() + 1, w.method_46427() + 1, 0); Tasks.drain(); return; }
        // When no widget matches, the screen is rendered to find a drawn row whose text equals the
        // label, and the row is clicked.
        class_332 c = new class_332(); s.method_25394(c, -1, -1, 0);
        for (class_332.Drawn d : c.drawn()) if (d.text().equals(label)) { s.method_25402(d.x() + 1, d.y() + 1, 0); Tasks.drain(); return; }
        fail("no " + label + " on " + s.getTitle().getString());
    }

    /**
     * Sets the same text in every text field on the current screen.
     */
    void type(String text) { for (class_339 w : game.client.screen.children()) if (w instanceof class_342 f) f.method_1852(text); }

    /**
     * Opens the editor, browses, picks the named row, chooses Apply and the mode, confirms, then
     * closes and drains so nothing is left pending.
     */
    void apply(String mode, String name) { game.chat("/elrofen edit"); click("Presets"); click("Browse"); click(name); click("Apply"); click(mode); click("Yes"); game.client.screen.method_25419(); Tasks.drain(); }

    void send(String action, String name, class_2487 data) {
        // Payload order: action, preset name, merchant UUID, then the compound.
        class_2540 b = new class_2540(Unpooled.buffer()); b.method_10814(action); b.method_10814(name); b.method_10797(villager.method_5667()); b.method_10794(data);
        ClientPlayNetworking.send(ElroFenNetworking.PRESET_ACTION, b); Tasks.drain();
    }

    @Test
    void aPresetAppliesInEachModeFromTheBrowser() {
        start();
        class_2499 preset = trades(MerchantSnapshot.capture(villager));
        game.chat("/elrofen level 4"); game.chat("/elrofen protect true");
        // Level 4, protection and regenerated trades make the live merchant differ from P in
        // trades, level and protection.
        game.chat("/elrofen edit"); click("Presets"); click("Regenerate"); click("Yes");
        class_2499 own = trades(MerchantSnapshot.capture(villager)), both = own.method_10612();
        both.addAll(preset);
        assertEquals(4, own.size());
        String[] modes = {"Replace Everything", "Replace Trades", "Replace Merchant Settings", "Add Trades", "Merge"};
        // Expected trades per mode: P's own trades, P's trades, the merchant's trades, the
        // merchant's trades followed by P's, and the merchant's trades. Levels of 2, with
        // protection off, mark the modes that take P's settings.
        List<class_2499> expected = List.of(preset, preset, own, both, own);
        int[] levels = {2, 4, 2, 4, 4};
        for (int i = 0; i < modes.length; i++) {
            apply(modes[i], "P");
            class_2487 state = MerchantSnapshot.capture(villager);
            assertEquals(expected.get(i).toString(), trades(state).toString(), modes[i]);
            assertEquals(levels[i], state.method_10550("Level"), modes[i]);
            assertEquals(levels[i] == 4, state.method_10577("Protected"), modes[i]);
            // Undo after each mode means every mode starts from the same state.
            game.chat("/elrofen undo");
        }
    }
    @Test
    void mergeAddsATradeAlreadyPresentOrRepeatedInThePresetOnce() {
        start();
        class_3989 trader = game.spawn(class_1299.field_17713.method_5883(game.world), 0.5, 64, -2.5, 0);
        class_2499 expected = trades(MerchantSnapshot.capture(trader)).method_10612();
        expected.addAll(trades(MerchantSnapshot.capture(villager)));
        // Adding P's trades to the villager that holds them gives 4 trades, so the preset Twice
        // contains each of P's trades twice.
        apply("Add Trades", "P");
        game.chat("/elrofen save Twice");
        assertEquals(4, trades(MerchantSnapshot.capture(villager)).size());
        game.turn();
        // After game.turn the browser applies to the trader; merging Twice and then P must add
        // each trade once, after the trader's own trades.
        apply("Merge", "Twice");
        apply("Merge", "P");
        assertEquals(expected.toString(), trades(MerchantSnapshot.capture(trader)).toString());
    }
    @Test
    void renameAndDuplicateCheckTheNameOnTheScreenAndOnTheServer() {
        start();
        String q = "Q".repeat(40);
        // The invalid name a/b keeps the name screen open on the client.
        game.chat("/elrofen presets"); click("Rename"); type("a/b"); click("Save");
        assertEquals("Preset Name", game.client.screen.getTitle().getString());
        type(q); click("Save");
        // A valid name of 40 characters renames P, so P's file is gone.
        assertFalse(Files.exists(file("presets", "P")));
        click("Rename"); click("Save");
        assertTrue(Files.exists(file("presets", q)));
        // Saving the duplicate unchanged writes a copy with " copy" appended to the name.
        click("Duplicate"); click("Save");
        assertTrue(Files.exists(file("presets", q)) && Files.exists(file("presets", q + " copy")));
        // The server checks names as well: a duplicate request naming ../x is refused.
        class_2487 to = new class_2487(); to.method_10582("NewName", "../x");
        send("duplicate", q, to);
        assertEquals(List.of("Invalid preset name"), told());
    }

    @Test
    void importRefusesInvalidDataAndDeleteKeepsABackup() throws Exception {
        start();
        game.chat("/elrofen presets"); click("Export");
        // Bad raises the SNBT level from 2 to 9; Empty lacks every field.
        Files.writeString(file("exports", "Bad"), Files.readString(file("exports", "P")).replace("Level:2", "Level:9"));
        Files.writeString(file("exports", "Empty"), "{}");
        click("Delete"); click("Yes");
        assertFalse(Files.exists(file("presets", "P")));
        assertEquals(1, Files.list(dir.resolve("config/elrofen/presets/backups")).count());
        told();
        // Cancel closes the screen left open after each refused import.
        for (String name : new String[] {"Bad", "Empty"}) { click("Import"); type(name); click("Save"); click("Cancel"); }
        assertEquals(List.of("Villager level must be 1–5", "Import is missing merchantDataSnbt"), told());
        click("Import"); type("P"); click("Save");
        // Importing the export of P restores it as the only preset.
        assertEquals(List.of("P"), ElroFenMod.PRESETS.names());
    }

    @Test
    void everyPresetActionIsRefusedWithoutCreativeOrThePermissionLevel() {
        start();
        game.chat("/elrofen edit");
        class_2487 data = MerchantSnapshot.capture(villager);
        data.method_10582("NewName", "Z");
        // Two setups are denied: permission 4 outside creative, and creative with permission 1.
        for (int level : new int[] {4, 1}) {
            game.player.setCreative(level == 1);
            game.player.setPermissionLevel(level);
            for (String action : new String[] {"save_draft", "apply_replace", "apply_merge", "delete", "edit", "duplicate", "rename", "export", "import"}) {
                send(action, "P", data);
                assertEquals(List.of("Permission denied"), told(), action);
            }
        }
        // No denied action changed the presets or wrote an export.
        assertEquals(List.of("P"), ElroFenMod.PRESETS.names());
        assertFalse(Files.exists(file("exports", "P")));
    }
    @Test
    void theListFiltersSortsAndSelectsAndEditSavesOverThePresetWithABackup() throws Exception {
        start();
        game.chat("/elrofen save b"); game.chat("/elrofen save Ab");
        // The filter text B is typed, then the name sort button is pressed, after which it reads
        // Name Z–A.
        game.chat("/elrofen presets"); type("B"); click("Name A");
        class_437 browser = game.client.screen;
        assertTrue(browser.children().stream().anyMatch(w -> w.method_25369().getString().equals("Name Z–A")));
        // Clicks the screen's horizontal centre at y 61 to select a list row; the backup name
        // below shows the edit went to b.
        browser.method_25402(browser.field_22789 / 2.0, 61, 0); click("Edit");
        // When editing a preset, the Undo button's field_22763 flag is false.
        assertFalse(game.client.screen.children().stream().filter(w -> w.method_25369().getString().equals("Undo")).findFirst().get().field_22763);
        click("Save"); click("Yes");
        assertEquals(List.of("Preset saved."), told());
        // Saving over b keeps exactly one backup, whose name starts with b-.
        assertEquals(List.of("b-"), Files.list(dir.resolve("config/elrofen/presets/backups")).map(f -> f.getFileName().toString().substring(0, 2)).toList());
    }
}
