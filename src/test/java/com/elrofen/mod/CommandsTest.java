/*
 * Tests the /elrofen chat commands in a fresh game for each test. A level-2 villager with no
 * profession stands ahead of the player. Commands go through chat, and the tests check the joined
 * reply text and the villager's state afterwards. Config changes are made by writing
 * config/elrofen.json and running /elrofen reload. The tests cover editing and undo, the
 * permission and range rules, error messages, villager-only commands and how trade locks are
 * recomputed.
 */
package com.elrofen.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elrofen.mod.data.MerchantSnapshot;
import com.elrofen.mod.net.ElroFenNetworking;
import com.elrofen.mod.trade.MerchantDataHolder;
import com.elrofen.mod.trade.TradeOfferExtension;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;

import net.minecraft.class_1299;
import net.minecraft.class_1646;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3989;
import net.minecraft.class_5321;
import net.minecraft.class_7923;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stub.Game;

class CommandsTest {
    @TempDir Path dir;
    Game g;
    class_1646 v;

    @BeforeEach
    void start() {
        g = Game.start(dir);
        // CONFIG and UNDO are static, so they are reloaded and cleared here to keep one test's
        // settings and history out of the next.
        ElroFenMod.CONFIG = ElroFenConfig.load();
        ElroFenMod.UNDO.clear();
        v = g.spawn(class_1299.field_6077.method_5883(g.world), 0.5, 64, 3.5, 180);
        // Only the level is set, which is why profession() reads minecraft:none once the armorer
        // edit is undone.
        v.method_7195(v.method_7231().method_16920(2));
    }

    /**
     * Returns every message the command produced, joined by newlines, or "" when it produced none.
     */
    private String run(String command) {
        g.chat(command);
        return g.player.takeMessages().stream().map(class_2561::getString).collect(Collectors.joining("\n"));
    }

    /**
     * Overwrites the whole config file each time, so only the keys in this call's JSON are present
     * for the reload.
     */
    private String config(String json) throws Exception {
        Files.writeString(dir.resolve("config/elrofen.json"), json);
        return run("/elrofen reload");
    }

    /**
     * Takes a trade number that starts at 1, as the commands do, and casts the offer to the mixin
     * interface.
     */
    private TradeOfferExtension trade(int n) { return (TradeOfferExtension) MerchantSnapshot.offers(v).get(n - 1); }

    private String profession() { return class_7923.field_41195.method_10221(v.method_7231().method_16924()).toString(); }

    @Test
    void commandsEditTheMerchantLookedAtAndUndoRestoresIt() throws Exception {
        // The attack lowers health first, so reaching 20 shows that heal ran.
        g.attack();
        run("/elrofen heal");
        assertEquals(20.0F, v.method_6032());
        // A required level of 4 locks trade 2 while the villager is at level 2, and raising the
        // villager to 4 unlocks it.
        run("/elrofen trade 2 level 4");
        assertTrue(trade(2).elrofen$isLocked());
        run("/elrofen level 4");
        assertFalse(trade(2).elrofen$isLocked());
        run("/elrofen profession armorer");
        assertEquals("minecraft:armorer", profession());
        assertEquals("Villager • 2 trades • protected OFF • fixed prices OFF", run("/elrofen info"));

        // Undo goes newest first: the profession edit goes back to none, then the level goes back
        // to 2, which locks trade 2 again.
        assertEquals("ElroFen edit undone.", run("/elrofen undo"));
        assertEquals("minecraft:none", profession());
        run("/elrofen undo");
        assertEquals(2, v.method_7231().method_16925());
        assertTrue(trade(2).elrofen$isLocked());

        // With enableCommands off after the reload, /elrofen is no longer a known command.
        assertTrue(config("{\"enableCommands\": false}").startsWith("ElroFen reloaded."));
        assertTrue(run("/elrofen heal").startsWith("Unknown command"));
    }

    @Test
    void canEditRefusesOutsideItsRules() throws Exception {
        // A refusal produces two messages: the mod's own text and "Permission denied".
        String denied = "You do not have permission to edit this merchant.\nPermission denied";
        g.attack();
        g.player.setCreative(false);
        assertEquals(denied, run("/elrofen heal"));
        g.player.setCreative(true);
        // The villager is 3 blocks away, so a limit of 2.9 refuses the edit; health staying at 18
        // shows heal never ran.
        config("{\"maximumEditingDistance\": 2.9}");
        assertEquals(denied, run("/elrofen heal"));
        assertEquals(18.0F, v.method_6032());
        config("{\"allowWanderingTraderEditing\": false}");
        g.turn();
        // The trader is spawned after turning, so it is the merchant the player now looks at.
        class_3989 trader = g.spawn(class_1299.field_17713.method_5883(g.world), 0.5, 64, -2.5, 0);
        assertEquals(denied, run("/elrofen protect true"));
        assertFalse(((MerchantDataHolder) trader).elrofen$isProtected());
        g.turn();

        // At required level 3, a player at level 3 may edit; at level 2 the command is reported as
        // unknown and canEdit is false.
        config("{\"requiredPermissionLevel\": 3}");
        g.player.setPermissionLevel(3);
        assertTrue(ElroFenNetworking.canEdit(g.player, v));
        assertTrue(run("/elrofen info").startsWith("Villager"));
        g.player.setPermissionLevel(2);
        assertTrue(run("/elrofen info").startsWith("Unknown command"));
        assertFalse(ElroFenNetworking.canEdit(g.player, v));
        g.player.setPermissionLevel(4);
        // A villager created in a separate the_nether world is refused, and so is the original
        // villager once method_5768 has been called on it.
        class_1646 elsewhere = class_1299.field_6077.method_5883(new class_3218(g.server, class_5321.of("the_nether")));
        assertFalse(ElroFenNetworking.canEdit(g.player, elsewhere));
        v.method_5768();
        assertFalse(ElroFenNetworking.canEdit(g.player, v));
    }

    @Test
    void errorsAreToldToThePlayer() throws Exception {
        // The range shown is 1 to the trade count, so it reads 1–2 here and 1–0 once the offers
        // are cleared.
        assertEquals("Trade number must be 1–2", run("/elrofen trade 3 infinite true"));
        // The bounds here are enforced by the argument parser: the trade number must be at least 1
        // and the level at most 5.
        assertTrue(run("/elrofen trade 0 resetuses").startsWith("Number must be at least 1, found 0"));
        assertTrue(run("/elrofen level 9").startsWith("Number must be at most 5, found 9"));
        assertEquals("Invalid profession", run("/elrofen profession foo"));
        // An upper-case path fails identifier parsing before any profession lookup, which gives a
        // different message from the unknown id foo.
        assertEquals("Invalid path in identifier minecraft:Bad", run("/elrofen profession Bad"));
        config("{\"allowEditingNoAi\": false}");
        assertEquals("NoAI editing is disabled", run("/elrofen freeze true"));
        MerchantSnapshot.offers(v).clear();
        assertEquals("No trades", run("/elrofen trade infinite true"));
        assertEquals("Trade number must be 1–0", run("/elrofen trade 1 resetuses"));
        // Turning away leaves no merchant in view; after turning back, a limit of 2.5 is shorter
        // than the 3-block distance.
        g.turn();
        assertEquals("Look at a merchant within range", run("/elrofen info"));
        g.turn();
        config("{\"maximumEditingDistance\": 2.5}");
        assertEquals("Look at a merchant within range", run("/elrofen heal"));
    }

    @Test
    void villagerCommandsClearGossipKeepingTradeDataAndRefuseAWanderingTrader() {
        v.gossip(g.player, "minor_positive", 40);
        run("/elrofen protect true");
        run("/elrofen trade 1 locked true");
        run("/elrofen trade 2 infinite true");
        for (String command : new String[] {"/elrofen gossip clear", "/elrofen brain reset", "/elrofen prices reset"}) {
            v.gossip(g.player, "minor_positive", 40);
            assertEquals("", run(command));
            assertEquals(0, v.reputation(g.player));
            assertTrue(((MerchantDataHolder) v).elrofen$isProtected());
            assertTrue(trade(1).elrofen$isLocked() && trade(2).elrofen$isInfinite());
        }
        g.turn();
        g.spawn(class_1299.field_17713.method_5883(g.world), 0.5, 64, -2.5, 0);
        // The trader is refused with a different message for each command.
        assertEquals("This command requires a villager", run("/elrofen brain reset"));
        assertEquals("Not a villager", run("/elrofen level 3"));
        assertEquals("Only villagers have reputation pricing", run("/elrofen fixedprices true"));
    }

    @Test
    void undoGoesBackInOrderWithinItsCapAndDropsAGoneMerchant() throws Exception {
        config("{\"undoHistorySize\": 2}");
        run("/elrofen level 3");
        run("/elrofen level 4");
        run("/elrofen level 5");
        run("/elrofen undo");
        assertEquals(4, v.method_7231().method_16925());
        run("/elrofen undo");
        assertEquals(3, v.method_7231().method_16925());
        assertEquals("Nothing to undo.", run("/elrofen undo"));
        assertEquals(3, v.method_7231().method_16925());
        run("/elrofen heal");
        v.method_5768();
        assertEquals("Nothing to undo.", run("/elrofen undo"));
    }

    @Test
    void refreshLocksFollowsManualLocksEnablingAndRequiredLevel() {
        run("/elrofen trade 1 locked true");
        assertTrue(trade(1).elrofen$isLocked());
        run("/elrofen trade 2 enabled false");
        assertTrue(trade(2).elrofen$isLocked());
        run("/elrofen trade 2 enabled true");
        assertFalse(trade(2).elrofen$isLocked());
        assertTrue(trade(1).elrofen$isLocked());
        run("/elrofen trade 1 locked false");
        // With no trade number, the level applies to trade 1 as well; the villager then reaching
        // level 3 unlocks it.
        run("/elrofen trade level 3");
        assertTrue(trade(1).elrofen$isLocked());
        run("/elrofen level 3");
        assertFalse(trade(1).elrofen$isLocked());

        // One purchase leaves trade 2 with 1 use. After the infinite flag is set directly on the
        // extension, the next trade command resets its uses to 0.
        g.trade();
        g.buy(2);
        g.endTrade();
        assertEquals(1, MerchantSnapshot.offers(v).get(1).method_8249());
        trade(2).elrofen$setInfinite(true);
        run("/elrofen trade 1 locked false");
        assertEquals(0, MerchantSnapshot.offers(v).get(1).method_8249());
    }
}
