/*
 * Walks the trade editing screens. A single game is started for the whole class; before each test
 * the previous merchant is removed, a new one is spawned and the config is reset to defaults.
 * Tests add a trade from the editor, choose an item by identifier, refine it in the advanced item
 * editor, then save the trade and the kept editor. The checks cover refusals drawn on the screens
 * and messages from the server.
 */
package com.elrofen.mod.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.elrofen.mod.ElroFenConfig;
import com.elrofen.mod.ElroFenMod;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1299;
import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_410;
import net.minecraft.class_437;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stub.Game;
import stub.Tasks;

class TradeScreensTest {
    /**
     * The folder is static because the BeforeAll method that starts the game is static.
     */
    @TempDir static Path dir;
    static Game game;
    static class_1646 villager;
    /**
     * Holds the last editor opened by open(), so its Save can be clicked from any screen.
     */
    static MerchantEditorScreen editor;

    @BeforeAll static void start() { game = Game.start(dir); }

    @BeforeEach void freshVillager() {
        // Removing the previous merchant leaves only the new merchant from this class's tests in
        // the world.
        if (villager != null) villager.method_5768();
        villager = game.spawn(class_1299.field_6077.method_5883(game.world), 0.5, 64, 3.5, 180);
        // New defaults undo the config flags changed by earlier tests.
        ElroFenMod.CONFIG = new ElroFenConfig();
    }

    @Test
    void tradeEditedThroughSelectorAndAdvancedEditorReachesTheMerchant() {
        String name = "A blade whose custom name runs past 32 characters";
        add("Result", "minecraft:diamond_sword", "1");
        // skip 2 clicks the third button whose label starts with Advanced.
        click("Advanced", 2);
        type("Custom item name", name); type("Lore", "one|two"); click("Next enchantment", 0); type("Level", "5");
        click("Apply safe", 0);
        save();
        // The added trade is at index 1, after the merchant's existing trade.
        class_1799 sold = villager.method_8264().get(1).method_8250();
        // The tooltip lists the long name, the enchantment at level 5, and then the lore split at
        // |.
        assertEquals(List.of(name, "minecraft:sharpness 5", "one", "two"), sold.tooltip().stream().map(class_2561::getString).toList());
    }

    @Test
    void safeFieldsAddNoTagsTheItemLackedAndKeepTheTopHideFlag() {
        add("Result", "minecraft:paper", "1");
        click("Advanced", 2); click("Apply safe", 0);
        // Applying the safe fields twice adds no tags beyond HideFlags 255.
        click("Advanced", 2); type("Hide flags", "255"); click("Apply safe", 0);
        save();
        assertEquals("{HideFlags:255}", villager.method_8264().get(1).method_8250().method_7969().toString());
    }

    @Test
    void tradeEditorRefusesBadNumbersAndMissingPayment() {
        add("Result", "minecraft:paper", "2");
        for (String[] bad : new String[][] {{"Uses", "13", "Uses cannot exceed"}, {"Uses", "x", "For input string"}, {"Level", "6", "RequiredLevel must be 1–5"}}) {
            // Each case sets a bad value, expects its message, then resets the field to 1 before
            // the next case.
            type(bad[0], bad[1]); click("Save trade", 0); assertTrue(shows(bad[2]), bad[2]); type(bad[0], "1");
        }
        click("First payment", 0); click("Clear optional", 0); click("Save trade", 0);
        assertTrue(shows("First payment and result are required"));
    }

    @Test
    void countsAreCappedByTheItemUnlessOversizedStacksAreAllowed() {
        open(); click("Result", 0);
        type("Identifier", "minecraft:nope"); click("Use ID", 0); assertTrue(shows("Unknown item identifier"));
        // A count of 65 is above the item's limit of 64.
        type("Identifier", "minecraft:bread"); type("Count", "65"); click("Use ID", 0); assertTrue(shows("Count must be 1–64"));
        ElroFenMod.CONFIG.allowOversizedItemStacks = true;
        add("Result", "minecraft:bread", "100");
        // The screen accepted 100 while oversized stacks were allowed; turning them off before the
        // save makes the server refuse trade 2.
        ElroFenMod.CONFIG.allowOversizedItemStacks = false;
        save();
        assertTrue(told("trade 2 result count must be 1–64"));
        ElroFenMod.CONFIG.allowOversizedItemStacks = true;
        // With oversized stacks allowed again, saving the kept editor stores the count of 100.
        click(editor, "Save", 0);
        assertEquals(100, villager.method_8264().get(1).method_8250().method_7947());
    }

    @Test
    void enchantmentsAreCappedAtTheirMaximumUnlessUnsafeLevelsAreAllowed() {
        add("Result", "minecraft:book", "1");
        click("Advanced", 2);
        type("Enchantment", "minecraft:nope"); click("Apply safe", 0); assertTrue(shows("Unknown enchantment"));
        type("Enchantment", "minecraft:unbreaking"); type("Level", "4"); click("Apply safe", 0); assertTrue(shows("Level must be 1–3"));
        // The raw editor skips the screen's checks; once level 4 is allowed, the server next
        // refuses the unknown enchantment.
        type("Raw", "{Enchantments:[{id:\"minecraft:unbreaking\",lvl:4s},{id:\"minecraft:nope\",lvl:1s}]}"); click("Apply raw", 0); click("Yes", 0);
        save();
        assertTrue(told("trade 2 result enchantment level must be 1–3"));
        ElroFenMod.CONFIG.allowUnsafeEnchantmentLevels = true;
        click(editor, "Save", 0);
        assertTrue(told("trade 2 result has unknown enchantment minecraft:nope"));
    }

    @Test
    void damageIsBoundedAndRawSnbtNeedsTheRawEditor() {
        add("Result", "minecraft:diamond_sword", "1");
        click("Advanced", 2);
        type("Damage", "1562"); click("Apply safe", 0); assertTrue(shows("Damage must be 0–1561"));
        type("Damage", "1561"); type("Custom item name", "Worn out blade, nearly broken now"); click("Apply safe", 0);
        // Applying raw with the same text keeps the damage set through the safe fields.
        click("Advanced", 2); click("Apply raw", 0); click("Yes", 0);
        save();
        assertEquals(1561, villager.method_8264().get(1).method_8250().method_7969().method_10550("Damage"));
        ElroFenMod.CONFIG.allowRawNbtEditor = false;
        add("Result", "minecraft:paper", "1");
        // With the raw editor disabled, Apply raw leaves the advanced item editor open.
        click("Advanced", 2); type("Raw", "{Damage:1}"); click("Apply raw", 0);
        assertInstanceOf(AdvancedItemEditorScreen.class, game.client.screen);
    }

    static void open() {
        game.chat("/elrofen edit");
        editor = (MerchantEditorScreen) game.client.screen;
        click("Trades", 0); click("+ Add", 0);
    }

    static void add(String row, String id, String count) {
        open(); click(row, 0); type("Identifier", id); type("Count", count); click("Use ID", 0); click("Choose", 0);
    }

    /** Saves the trade, then the editor it came from (kept, so this does not rest on which screen Save trade returns to). */
    static void save() { click("Save trade", 0); click(editor, "Save", 0); }

    static void click(String label, int skip) { click(game.client.screen, label, skip); }

    static void click(class_437 screen, String label, int skip) {
        // skip counts down over matching buttons, so 0 clicks the first match and 2 the third.
        for (class_339 w : screen.children()) if (!(w instanceof class_342) && w.method_25369().getString().startsWith(label) && skip-- == 0) {
            screen.method_25402(w.method_46426() + 1, w.method_46427() + 1, 0); Tasks.drain(); return;
        }
        fail("no " + label + " on " + screen.getTitle().getString());
    }

    static void type(String label, String text) {
        for (class_339 w : game.client.screen.children()) if (w instanceof class_342 f && f.method_25369().getString().startsWith(label)) { f.method_1852(text); return; }
        fail("no field " + label);
    }

    /**
     * True if any drawn text contains the given text.
     */
    static boolean shows(String text) {
        class_332 context = new class_332(); game.client.screen.method_25394(context, -1, -1, 0);
        return context.drawn().stream().anyMatch(d -> d.text().contains(text));
    }

    /**
     * Takes the pending messages and reports whether any contains the text.
     */
    static boolean told(String text) { return game.player.takeMessages().stream().anyMatch(m -> m.getString().contains(text)); }
}
