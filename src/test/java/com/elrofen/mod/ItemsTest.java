/*
 * Tests the tool items and the clipboard commands in a fresh game. A level-2 librarian stands
 * ahead, /elrofen tools hands out the items, slot 1 is held and setup messages are discarded.
 * Sneak-use on a merchant copies it, plain use pastes, and sneak-use in the air must be done twice
 * to clear. The commands paste only onto the same kind of merchant. The tests also cover refused
 * edits, bad clipboard data, the config switches, and which uses open the editor or the preset
 * browser.
 */
package com.elrofen.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elrofen.mod.client.screen.MerchantEditorScreen;
import com.elrofen.mod.client.screen.PresetBrowserScreen;
import com.elrofen.mod.data.MerchantSnapshot;
import com.elrofen.mod.trade.TradeOfferExtension;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1269;
import net.minecraft.class_1299;
import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_5250;
import net.minecraft.class_7923;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stub.Game;

class ItemsTest {
    @TempDir Path dir;
    Game game;
    class_1646 ahead;

    @BeforeEach
    void start() {
        game = Game.start(dir);
        // Uses a default-built config instead of loading one, so static changes from earlier tests
        // do not carry over.
        ElroFenMod.CONFIG = new ElroFenConfig();
        ahead = game.spawn(class_1299.field_6077.method_5883(game.world), 0.5, 64, 3.5, 180);
        level(ahead, "librarian", 2);
        game.chat("/elrofen tools");
        game.hold(1);
        game.player.takeMessages();
    }

    @AfterEach
    void quit() { game.quit(); }

    @Test
    void clipboardCopiesOneVillagerAndPastesOntoAnother() {
        ahead.method_5665(class_2561.method_43470("Bob"));
        // The source is named Bob and raised to level 3 before the copy, so the paste must carry
        // the name, the level and the three offers.
        level(ahead, "librarian", 3);
        game.use(true);
        game.turn();
        class_1646 other = game.spawn(class_1299.field_6077.method_5883(game.world), 0.5, 64, -2.5, 0);
        // Saved before the paste so the undo can be checked against the original offers.
        List<String> before = results(other);
        game.use(false);
        assertEquals(List.of("Merchant copied to the clipboard.", "Clipboard pasted onto the merchant."), told());
        assertEquals("Bob", other.method_5797().getString());
        assertEquals(3, other.method_7231().method_16925());
        assertEquals(3, results(other).size());
        assertEquals(results(ahead), results(other));
        game.chat("/elrofen undo");
        assertEquals(1, other.method_7231().method_16925());
        assertFalse(other.method_16914());
        assertEquals(before, results(other));
    }

    @Test
    void clearingTakesTwoSneakUsesInTheAirAndACopyOrPasteDisarmsIt() {
        ((TradeOfferExtension) MerchantSnapshot.offers(ahead).get(0)).elrofen$setLocked(true);
        ((TradeOfferExtension) MerchantSnapshot.offers(ahead).get(1)).elrofen$setInfinite(true);
        // Each copy or paste cancels a pending clear, so each sneak-use in the air only arms it
        // again. A plain use in the air shows the contents without cancelling, and the next
        // sneak-use in the air then clears.
        game.use(true);
        game.useAir(true);
        game.use(true);
        game.useAir(true);
        game.use(false);
        game.useAir(true);
        game.useAir(false);
        // The lock and infinite flags set on the first two offers appear as the counts in the
        // tooltip.
        assertEquals(List.of("ElroFen Clipboard", "villager", "Profession: minecraft:librarian", "Level: 2", "Trades: 2 \u2022 Locked: 1 \u2022 Infinite: 1"), tooltip());
        game.useAir(true);
        game.useAir(false);
        String arm = "Sneak-use again to confirm clearing the clipboard.";
        assertEquals(List.of("Merchant copied to the clipboard.", arm, "Merchant copied to the clipboard.", arm, "Clipboard pasted onto the merchant.", arm,
                "Clipboard: villager", "Clipboard cleared.", "The clipboard is empty."), told());
        assertEquals(List.of("ElroFen Clipboard", "Empty: sneak-use on a merchant to copy it"), tooltip());
        game.turn();
        game.spawn(class_1299.field_17713.method_5883(game.world), 0.5, 64, -2.5, 0);
        game.use(true);
        // A copied trader's tooltip has no profession or level lines.
        assertEquals(List.of("ElroFen Clipboard", "wandering trader", "Trades: 2 \u2022 Locked: 0 \u2022 Infinite: 0"), tooltip());
    }

    @Test
    void commandsCopyAndPasteOnlyOntoTheSameKindUntilCleared() {
        // The first paste finds an empty clipboard. A pasted level-2 copy then replaces farmer 4,
        // and undo brings 4 back. The trader is refused as a different kind, and once cleared the
        // clipboard is empty again. The successful copy and paste add no messages to the list.
        game.chat("/elrofen paste");
        game.chat("/elrofen copy");
        level(ahead, "farmer", 4);
        game.chat("/elrofen paste");
        assertEquals(2, ahead.method_7231().method_16925());
        game.chat("/elrofen undo");
        assertEquals(4, ahead.method_7231().method_16925());
        game.turn();
        game.spawn(class_1299.field_17713.method_5883(game.world), 0.5, 64, -2.5, 0);
        game.chat("/elrofen paste");
        game.chat("/elrofen clipboard clear");
        game.turn();
        game.chat("/elrofen paste");
        assertEquals(List.of("Clipboard is empty", "ElroFen edit undone.", "Merchant type does not match target", "Command clipboard cleared.", "Clipboard is empty"), told());
    }

    @Test
    void aRefusedEditNeitherCopiesNorPastesAndBadClipboardDataIsReported() {
        game.player.setCreative(false);
        // A survival player's sneak-use returns field_5814 and leaves the held item without a tag,
        // so nothing was copied.
        assertEquals(class_1269.field_5814, game.use(true));
        assertNull(game.player.method_6047().method_7969());
        game.player.setCreative(true);
        game.use(true);
        level(ahead, "farmer", 4);
        game.player.setCreative(false);
        // The refused paste leaves level 4 in place, so there is nothing to undo.
        assertEquals(class_1269.field_5814, game.use(false));
        assertEquals(4, ahead.method_7231().method_16925());
        game.chat("/elrofen undo");
        game.player.setCreative(true);
        // Setting the stored Version to 1 makes the paste fail with the message checked below, in
        // colour 0xFF5555.
        game.player.method_6047().method_7969().method_10562("ElroFenClipboard").method_10569("Version", 1);
        game.use(false);
        assertEquals(4, ahead.method_7231().method_16925());
        List<class_2561> said = game.player.takeMessages();
        String denied = "You do not have permission to edit this merchant.";
        assertEquals(List.of(denied, "Merchant copied to the clipboard.", denied, "Nothing to undo.", "Unsupported snapshot version"), said.stream().map(class_2561::getString).toList());
        assertEquals(0xFF5555, ((class_5250) said.get(4)).style().color());
    }

    @Test
    void theSwitchesTurnTheItemsAndTheEmptyHandOff() {
        ElroFenMod.CONFIG.enableMerchantEditorItem = false;
        ElroFenMod.CONFIG.enableClipboard = false;
        ElroFenMod.CONFIG.enableEmptyHandInteraction = false;
        // With all three switches off, each use returns field_5811, the item gets no tag, no
        // screen opens and no message is sent.
        assertEquals(class_1269.field_5811, game.use(true));
        assertNull(game.player.method_6047().method_7969());
        game.hold(0);
        assertEquals(class_1269.field_5811, game.use(false));
        game.useAir(false);
        game.hold(5);
        assertEquals(class_1269.field_5811, game.use(true));
        assertNull(game.client.screen);
        assertEquals(List.of(), told());
    }

    @Test
    void theItemTheEmptyHandAndTheCommandOpenTheEditorAndTheBrowser() {
        // An empty-hand use opens the editor, and so does a sneak-use with slot 5 but not a plain
        // use. The command opens it too. The browser shows "open from an editor" only after an
        // empty-hand use in the air, not when the command opened it.
        game.hold(0);
        game.use(false);
        assertInstanceOf(MerchantEditorScreen.class, game.client.screen);
        game.client.screen = null;
        game.hold(5);
        game.use(false);
        assertNull(game.client.screen);
        game.use(true);
        assertInstanceOf(MerchantEditorScreen.class, game.client.screen);
        game.client.screen = null;
        game.chat("/elrofen edit");
        assertInstanceOf(MerchantEditorScreen.class, game.client.screen);
        game.chat("/elrofen presets");
        assertInstanceOf(PresetBrowserScreen.class, game.client.screen);
        assertFalse(drawn().contains("open from an editor"));
        game.hold(0);
        game.useAir(false);
        assertInstanceOf(PresetBrowserScreen.class, game.client.screen);
        assertTrue(drawn().contains("open from an editor"));
    }

    /**
     * Searches the toString of the whole draw list, so contains matches text from any drawn
     * element.
     */
    private String drawn() { class_332 context = new class_332(); game.client.screen.method_25394(context, -1, -1, 0); return context.drawn().toString(); }

    private List<String> tooltip() { return game.player.method_6047().tooltip().stream().map(class_2561::getString).toList(); }

    /**
     * Sets the profession by its registry id together with the given level.
     */
    private void level(class_1646 villager, String profession, int level) {
        villager.method_7195(villager.method_7231().method_16921(class_7923.field_41195.method_10223(new class_2960(profession))).method_16920(level));
    }

    /**
     * Lists each offer's result item as text in offer order, so equal lists mean the same results
     * in the same order.
     */
    private static List<String> results(class_1646 villager) { return villager.method_8264().stream().map(o -> o.method_8250().toString()).toList(); }

    /**
     * Takes and empties the player's pending messages, so each call sees only what came since the
     * last one.
     */
    private List<String> told() { return game.player.takeMessages().stream().map(class_2561::getString).toList(); }
}
