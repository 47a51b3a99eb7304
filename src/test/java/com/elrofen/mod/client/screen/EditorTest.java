/*
 * Drives the merchant editor screen against the server handlers. Before each test, one merchant of
 * each of two kinds is spawned, and gossip is seeded on the first. Tests open the editor by chat
 * command and work it by label, or write packets on the mod's channels to skip the screen's own
 * checks. Screen-side errors are drawn on the screen, while server refusals come back as player
 * messages and a newly opened editor. Every click and send is followed by Tasks.drain, so queued
 * work has run before the assertions.
 */
package com.elrofen.mod.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.elrofen.mod.ElroFenConfig;
import com.elrofen.mod.ElroFenMod;
import com.elrofen.mod.data.MerchantSnapshot;
import com.elrofen.mod.net.ElroFenNetworking;

import io.netty.buffer.Unpooled;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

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
import net.minecraft.class_3988;
import net.minecraft.class_3989;
import net.minecraft.class_437;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stub.Game;
import stub.Tasks;

class EditorTest {
    @TempDir Path dir;
    Game game;
    class_1646 villager;
    class_3989 trader;

    @BeforeEach
    void start() {
        game = Game.start(dir);
        // The config is reloaded for each test because ElroFenMod.CONFIG is shared, and tests
        // change its fields or reload it.
        ElroFenMod.CONFIG = ElroFenConfig.load();
        // The editor opened by /elrofen edit targets this merchant, as the name and health checks
        // in the tests show.
        villager = game.spawn(class_1299.field_6077.method_5883(game.world), 0.5, 64, 3.5, 180);
        // The gossip is seeded so that Clear gossip has something to remove, and the reputation
        // check can see it fall to 0.
        villager.gossip(game.player, "minor_positive", 40);
        trader = game.spawn(class_1299.field_17713.method_5883(game.world), 0.5, 64, -2.5, 0);
        // Setup messages are discarded so each test's message checks start empty.
        game.player.takeMessages();
    }

    @Test
    void editorSavesNameAndToggleThenUndoes() {
        game.chat("/elrofen edit");
        // The name is longer than 32 characters, so the field must accept more than that.
        String name = "A librarian whose name runs past thirty-two";
        type("Custom name", name);
        click("Appearance");
        click("Glowing");
        click("Save");
        assertNull(game.client.screen);
        assertEquals(name, villager.method_5797().getString());
        assertTrue(villager.method_5851());
        game.chat("/elrofen edit");
        // Undo restores the state from before the save, so both flags checked below return to
        // false, while the editor stays open.
        click("Undo");
        assertFalse(villager.method_16914());
        assertFalse(villager.method_5851());
        assertInstanceOf(MerchantEditorScreen.class, game.client.screen);
    }

    @Test
    void syncRefusalsKeepTheDraftOnTheScreen() {
        game.chat("/elrofen edit");
        class_437 screen = game.client.screen;
        // A health of 25 exceeds the starting maximum of 20, so the screen refuses before anything
        // is sent.
        type("Health", "25");
        click("Save");
        assertTrue(shown().contains("Health cannot exceed maximum health"));
        // The parse error is drawn on the screen, the typed text is kept, the same screen instance
        // stays open and the merchant is unchanged.
        type("Max health", "lots");
        click("Apply");
        assertTrue(shown().contains("For input string: \"lots\""));
        assertEquals("lots", field("Max health").method_1882());
        assertEquals(screen, game.client.screen);
        assertEquals(20.0F, villager.method_6032());
        assertTrue(game.player.takeMessages().isEmpty());
    }

    @Test
    void serverRefusesBadDraftsAndResendsTheEditor() {
        game.chat("/elrofen edit");
        // Each draft is a captured snapshot with one field broken, sent straight to the server
        // with the screen bypassed.
        refuse("Unsupported snapshot version", d -> d.method_10569("Version", 1));
        refuse("Invalid merchant type", d -> d.method_10582("MerchantType", "cat"));
        refuse("Maximum health must be 1–2048", d -> d.method_10549("MaxHealth", 4096));
        refuse("Health is outside its valid range", d -> d.method_10548("Health", 25));
        refuse("Protected merchants must have at least 1 health", d -> { d.method_10556("Protected", true); d.method_10548("Health", 0.5F); });
        // The first trade is copied until the list is one longer than the configured maximum.
        refuse("Too many trades", d -> { class_2499 t = d.method_10554("Trades", 10); while (t.size() <= ElroFenMod.CONFIG.maximumTradesPerMerchant) t.add(t.method_10602(0).method_10553()); });
        refuse("Trade 1 is malformed", d -> d.method_10554("Trades", 10).method_10602(0).method_10562("buy").method_10582("id", "Bad Id"));
        int limit = ElroFenMod.CONFIG.maximumPacketSize;
        // The limit of 64 bytes makes even an unchanged snapshot too large; the finally block
        // restores the limit even if submit throws.
        ElroFenMod.CONFIG.maximumPacketSize = 64;
        try { submit(villager, MerchantSnapshot.capture(villager)); } finally { ElroFenMod.CONFIG.maximumPacketSize = limit; }
        assertEquals(List.of("Packet is too large"), messages());
        assertEquals(20.0F, villager.method_6032());
        assertFalse(villager.method_16914());
    }

    @Test
    void applySetsMaxHealthBeforeHealthAndStaysOpen() {
        game.chat("/elrofen edit");
        class_437 screen = game.client.screen;
        // A health of 30 is valid only once the maximum of 40 is in place, so the server must set
        // the maximum first.
        type("Max health", "40");
        type("Health", "30");
        click("Apply");
        assertEquals(40.0F, villager.method_6063());
        assertEquals(30.0F, villager.method_6032());
        // Apply replaces the screen with a new editor showing the server's values; the health
        // comes back formatted as 30.0.
        assertNotSame(screen, game.client.screen);
        assertEquals("30.0", field("Health").method_1882());
    }

    @Test
    void behaviourButtonsReachTheServerAndDeleteEndsTheSession() {
        // The merchant is hurt first, so the Heal button has health to restore.
        game.attack();
        game.chat("/elrofen edit");
        click("Behavior");
        click("Heal");
        assertEquals(20.0F, villager.method_6032());
        // Even Clear gossip is blocked while Age fails to parse, so the whole form is checked
        // before any action is sent.
        type("Age", "x");
        click("Clear gossip");
        assertTrue(shown().contains("For input string: \"x\""));
        type("Age", "0");
        click("Clear gossip");
        click("Yes");
        assertEquals(0, villager.reputation(game.player));
        click("Behavior");
        click("Delete");
        click("Yes");
        assertTrue(villager.method_31481());
        assertNull(game.client.screen);
        // A submit for the removed merchant is refused with the deletion message.
        submit(villager, MerchantSnapshot.capture(villager));
        assertEquals(List.of("Merchant deleted."), messages());
    }

    @Test
    void tradeEditorSaveReturnsTheOfferToTheList() {
        game.chat("/elrofen edit");
        click("Trades");
        // The new trade joins the merchant's existing one, so the header counts 2.
        click("+ Add");
        click("Save trade");
        assertInstanceOf(MerchantEditorScreen.class, game.client.screen);
        assertTrue(shown().contains("TRADE OFFERS  •  2"));
        click("Save");
        assertEquals(2, MerchantSnapshot.offers(villager).size());
    }

    @Test
    void regeneratedOffersStartAtTheConfiguredLevelAndInfiniteState() throws Exception {
        // The config is written and then reloaded, so regenerated offers use required level 3 and
        // the infinite state; the merchant is raised to level 3 so the buy can succeed.
        Files.writeString(dir.resolve("config/elrofen.json"), "{\"defaultRequiredTradeLevel\": 3, \"defaultInfiniteTradeState\": true}");
        game.chat("/elrofen reload");
        game.chat("/elrofen level 3");
        game.chat("/elrofen edit");
        click("Presets");
        click("Regenerate");
        click("Yes");
        click("Trades");
        // In the trade list, ∞ marks the infinite state and L3 the required level.
        assertTrue(shown().contains("emerald → bread ∞ L3"));
        game.client.screen.method_25419();
        game.trade();
        assertTrue(game.buy(3));
        assertEquals(0, MerchantSnapshot.offers(villager).get(2).method_8249());
    }

    @Test
    void sessionsForOtherOrClosedMerchantsAreIgnoredAndGossipIsVillagerOnly() {
        game.chat("/elrofen edit");
        // The open session belongs to the first merchant, so this submit for the other merchant
        // must be ignored.
        class_2487 draft = MerchantSnapshot.capture(trader);
        draft.method_10582("CustomName", "Other");
        submit(trader, draft);
        // The editor is closed and the queue drained before the next submit, so that submit
        // arrives for a closed session.
        game.client.screen.method_25419();
        Tasks.drain();
        draft = MerchantSnapshot.capture(villager);
        draft.method_10582("CustomName", "Closed");
        submit(villager, draft);
        assertFalse(trader.method_16914() || villager.method_16914());
        game.turn();
        game.chat("/elrofen edit");
        click("Behavior");
        // With the editor now on the trader, the Clear gossip button's field_22763 flag is false.
        assertFalse(button("Clear gossip").field_22763);
        for (String action : new String[] {"clear_gossip", "reset_brain", "regenerate"}) {
            // The server refuses each action for the trader as well; the payload is the UUID, the
            // action name and an int, and one message comes back per action, in order.
            send(ElroFenNetworking.EDIT_ACTION, b -> { b.method_10797(trader.method_5667()); b.method_10814(action); b.writeInt(0); });
        }
        assertEquals(List.of("Only villagers have gossip", "Only villagers have brains", "Only villagers have vanilla profession trades"), messages());
    }

    /**
     * Expects exactly the given message, plus a new editor instance showing that the server resent
     * the editor.
     */
    private void refuse(String message, Consumer<class_2487> change) {
        class_437 before = game.client.screen;
        class_2487 draft = MerchantSnapshot.capture(villager);
        change.accept(draft);
        submit(villager, draft);
        assertEquals(List.of(message), messages());
        assertInstanceOf(MerchantEditorScreen.class, game.client.screen);
        assertNotSame(before, game.client.screen);
    }

    private void submit(class_3988 merchant, class_2487 draft) {
        // Packet layout: the merchant's UUID, a false boolean, then the draft compound.
        send(ElroFenNetworking.SUBMIT_EDITOR, b -> { b.method_10797(merchant.method_5667()); b.writeBoolean(false); b.method_10794(draft); });
    }

    private void send(class_2960 channel, Consumer<class_2540> write) {
        // The buffer is filled by the caller's writer and sent, then the queue is drained so the
        // server handler has run before this returns.
        class_2540 buf = new class_2540(Unpooled.buffer());
        write.accept(buf);
        ClientPlayNetworking.send(channel, buf);
        Tasks.drain();
    }

    private List<String> messages() { return game.player.takeMessages().stream().map(class_2561::getString).toList(); }

    private class_339 button(String label) {
        // Text fields are skipped and labels match by prefix. fail throws, so its return is never
        // reached.
        for (class_339 w : game.client.screen.children()) if (!(w instanceof class_342) && w.method_25369().getString().startsWith(label)) return w;
        return fail("no button " + label);
    }

    private void click(String label) {
        class_339 w = button(label);
        // Presses one pixel inside the widget's reported position.
        game.client.screen.method_25402(w.method_46426() + 1, w.method_46427() + 1, 0);
        Tasks.drain();
    }

    private class_342 field(String label) {
        // Unlike buttons, a field's label must match exactly.
        for (class_339 w : game.client.screen.children()) if (w instanceof class_342 f && f.method_25369().getString().equals(label)) return f;
        return fail("no field " + label);
    }

    private void type(String label, String text) { field(label).method_1852(text); }

    private String shown() {
        class_332 context = new class_332();
        // Renders into a recording context with the mouse at -1,-1, so nothing is hovered, and
        // joins all drawn text with |.
        game.client.screen.method_25394(context, -1, -1, 0);
        return String.join("|", context.drawn().stream().map(class_332.Drawn::text).toList());
    }
}
