/*
 * Plays whole scenarios in a started game: a level-2 villager with gossip stands ahead and a
 * wandering trader behind. Edits are made through chat commands, direct mixin setters or an editor
 * packet. The tests check protection against damage and death, how offer NBT is read, hiding of
 * locked offers, demand on infinite offers, fixed prices, and what survives a save. The last test
 * checks that disconnecting or stopping the server ends editor sessions.
 */
package com.elrofen.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elrofen.mod.data.MerchantSnapshot;
import com.elrofen.mod.net.ElroFenNetworking;
import com.elrofen.mod.trade.MerchantDataHolder;
import com.elrofen.mod.trade.TradeOfferExtension;

import io.netty.buffer.Unpooled;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1646;
import net.minecraft.class_1914;
import net.minecraft.class_2487;
import net.minecraft.class_2522;
import net.minecraft.class_2540;
import net.minecraft.class_3244;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stub.Game;
import stub.Tasks;

class InGameTest {
    @TempDir Path dir;

    private Game start() {
        Game g = Game.start(dir);
        class_1646 v = g.spawn(class_1299.field_6077.method_5883(g.world), 0.5, 64, 3.5, 180);
        // Unlike Example.main, no profession is set, only level 2.
        v.method_7195(v.method_7231().method_16920(2));
        v.gossip(g.player, "minor_positive", 40);
        g.spawn(class_1299.field_17713.method_5883(g.world), 0.5, 64, -2.5, 0);
        return g;
    }

    /**
     * Assumes the player faces the villager; after a turn the hit is the trader or null, and the
     * cast or call would fail.
     */
    private static class_1646 villager(Game g) { return (class_1646) g.lookedAt().method_17782(); }

    /**
     * Writes the villager's UUID, the boolean true and the draft compound in that order, sends it
     * on SUBMIT_EDITOR and drains tasks so the handler has run before the test asserts.
     */
    private static void submit(Game g, class_2487 draft) {
        class_2540 buf = new class_2540(Unpooled.buffer());
        buf.method_10797(villager(g).method_5667()).writeBoolean(true).method_10794(draft);
        ClientPlayNetworking.send(ElroFenNetworking.SUBMIT_EDITOR, buf);
        Tasks.drain();
    }

    @Test
    void protectedVillagerWithAnInfiniteTradeSurvivesAttackKillAndBuysAfterASave() {
        Game g = start();
        g.chat("/elrofen protect true");
        g.chat("/elrofen trade 1 infinite true");
        // Saving first shows that the protected and infinite flags outlast a save: the attack does
        // no damage and kill leaves health at 20.
        g.save();
        assertFalse(g.attack());
        g.kill();
        assertEquals(20, villager(g).method_6032());
        g.trade();
        // Thirty purchases all succeed, and the first offer's uses stay at 0.
        for (int i = 0; i < 30; i++) assertTrue(g.buy(1));
        assertEquals(0, villager(g).method_8264().get(0).method_8249());
    }

    @Test
    void protectionKeepsOneHealthWhileUnprotectedMerchantsDie() {
        Game g = start();
        g.chat("/elrofen protect true");
        // Setting a protected villager's health to 0 leaves it at 1.
        villager(g).method_6033(0);
        assertEquals(1, villager(g).method_6032());
        g.turn();
        class_1309 trader = (class_1309) g.lookedAt().method_17782();
        // An attack costs the unprotected trader 2 health, 20 to 18. Its health can reach 0, and
        // at 2 a single attack removes it, so nothing is looked at afterwards.
        assertTrue(g.attack());
        assertEquals(18, trader.method_6032());
        trader.method_6033(0);
        assertEquals(0, trader.method_6032());
        trader.method_6033(2);
        g.attack();
        assertNull(g.lookedAt());
        g.turn();
        g.chat("/elrofen protect false");
        g.kill();
        assertNull(g.lookedAt());
    }

    @Test
    void tradeOfferReadRules() throws Exception {
        // A tag with no ElroFen compound takes its normal max uses from maxUses, 7, with required
        // level 1 and enabled.
        TradeOfferExtension old = read("{maxUses:7}");
        assertEquals(7, old.elrofen$getNormalMaxUses());
        assertEquals(1, old.elrofen$getRequiredLevel());
        assertTrue(old.elrofen$isEnabled());
        // RequiredLevel 9 is clamped to 5. Locked without ManualLocked counts as a manual lock,
        // the offer reads as disabled through method_8255, and NormalMaxUses becomes 1.
        TradeOfferExtension high = read("{maxUses:7,ElroFen:{RequiredLevel:9,Locked:1b}}");
        assertEquals(5, high.elrofen$getRequiredLevel());
        assertTrue(high.elrofen$isEnabled());
        assertTrue(high.elrofen$isManuallyLocked());
        assertTrue(((class_1914) high).method_8255());
        assertEquals(1, high.elrofen$getNormalMaxUses());
        // RequiredLevel 0 is raised to 1. ManualLocked 0b clears the manual flag while the offer
        // stays locked, and an explicit NormalMaxUses of 3 is kept.
        TradeOfferExtension low = read("{maxUses:7,ElroFen:{RequiredLevel:0,Locked:1b,ManualLocked:0b,NormalMaxUses:3}}");
        assertEquals(1, low.elrofen$getRequiredLevel());
        assertFalse(low.elrofen$isManuallyLocked());
        assertTrue(low.elrofen$isLocked());
        assertEquals(3, low.elrofen$getNormalMaxUses());
        // Enabled 0b alone makes the offer disabled, while an empty ElroFen compound does not.
        assertTrue(((class_1914) read("{maxUses:7,ElroFen:{Enabled:0b}}")).method_8255());
        assertFalse(((class_1914) read("{maxUses:7,ElroFen:{}}")).method_8255());
    }

    /**
     * Parses SNBT into a compound and builds the offer from it; the cast works because the offer
     * class carries the mixin interface.
     */
    private static TradeOfferExtension read(String snbt) throws Exception { return (TradeOfferExtension) new class_1914(class_2522.method_10718(snbt)); }

    @Test
    void lockedOffersAreHiddenOnlyFromATradingCustomer() {
        Game g = start();
        // The locked trade 2 is missing from the list a trading customer sees and cannot be
        // bought. info still counts 2 trades, and the villager's own list keeps both.
        g.chat("/elrofen trade 2 locked true");
        assertEquals(1, g.trade().size());
        assertFalse(g.buy(2));
        g.player.takeMessages();
        g.chat("/elrofen info");
        assertTrue(g.player.takeMessages().get(0).getString().contains("2 trades"));
        g.endTrade();
        assertEquals(2, villager(g).method_8264().size());
        ((MerchantDataHolder) villager(g)).elrofen$setHideLockedTrades(false);
        // With hiding off, the locked offer is listed but disabled, and buying it still fails.
        List<class_1914> shown = g.trade();
        assertTrue(shown.get(1).method_8255());
        assertFalse(g.buy(2));
    }

    @Test
    void infiniteOffersKeepTheirDemandUnlessAllowedAndNormalOnesUseUp() {
        Game g = start();
        g.trade();
        // Trade 1 allows 12 purchases and the 13th fails. Eight purchases of trade 2 followed by a
        // restock leave a demand bonus of 4.
        for (int i = 0; i < 12; i++) assertTrue(g.buy(1));
        assertFalse(g.buy(1));
        for (int i = 0; i < 8; i++) g.buy(2);
        g.restock();
        class_1914 offer = villager(g).method_8264().get(1);
        assertEquals(4, offer.demandBonus());
        g.chat("/elrofen trade 2 infinite true");
        g.restock();
        assertEquals(4, offer.demandBonus());
        // Only this config flag lets a restock reset an infinite offer's demand, here to 0. It is
        // set back to false because CONFIG is static.
        ElroFenMod.CONFIG.allowDemandChangesOnInfiniteTrades = true;
        g.restock();
        ElroFenMod.CONFIG.allowDemandChangesOnInfiniteTrades = false;
        assertEquals(0, offer.demandBonus());
    }

    @Test
    void fixedPricesUndoTheDiscountRestockTradeAndLoadedChanges() {
        // The same steps run in a fresh game for each setting. Without fixed prices the gossip
        // gives a special price of -2, the manually set 7 holds through purchases, and demand
        // reaches 4 and then loads as 3. With fixed prices every one of these reads 0.
        for (boolean fixed : new boolean[] {false, true}) {
            Game g = start();
            g.chat("/elrofen fixedprices " + fixed);
            class_1914 offer = g.trade().get(1);
            assertEquals(fixed ? 0 : -2, offer.specialPrice());
            offer.method_19273(7);
            for (int i = 0; i < 8; i++) g.buy(2);
            assertEquals(fixed ? 0 : 7, offer.specialPrice());
            g.restock();
            assertEquals(fixed ? 0 : 4, offer.demandBonus());
            ((TradeOfferExtension) offer).elrofen$setDemandBonus(3);
            g.save();
            assertEquals(fixed ? 0 : 3, villager(g).method_8264().get(1).demandBonus());
        }
    }

    @Test
    void merchantAndTradeFlagsAndEditorPersistenceSurviveASave() {
        Game g = start();
        // The command edits and the submitted draft's Persistent and Protected flags are all
        // checked after a save.
        g.chat("/elrofen fixedprices true");
        g.chat("/elrofen trade 1 level 2");
        g.chat("/elrofen trade 2 enabled false");
        g.chat("/elrofen edit");
        class_2487 draft = MerchantSnapshot.capture(villager(g));
        draft.method_10556("Persistent", true);
        draft.method_10556("Protected", true);
        submit(g, draft);
        g.save();
        class_1646 v = villager(g);
        MerchantDataHolder data = (MerchantDataHolder) v;
        assertTrue(v.method_5947());
        assertTrue(data.elrofen$isProtected() && data.elrofen$hasFixedPrices() && data.elrofen$getHideLockedTrades());
        TradeOfferExtension first = (TradeOfferExtension) v.method_8264().get(0), second = (TradeOfferExtension) v.method_8264().get(1);
        assertEquals(2, first.elrofen$getRequiredLevel());
        assertFalse(first.elrofen$isLocked());
        // The disabled trade 2 counts as locked but not manually locked, and keeps a normal max
        // uses of 12.
        assertTrue(!second.elrofen$isEnabled() && second.elrofen$isLocked() && !second.elrofen$isManuallyLocked());
        assertEquals(12, second.elrofen$getNormalMaxUses());
    }

    @Test
    void leavingClosesTheEditorSessionAndStoppingClearsUndoAndSessions() {
        Game g = start();
        class_2487 draft = MerchantSnapshot.capture(villager(g));
        draft.method_10582("CustomName", "Bob");
        g.chat("/elrofen edit");
        // After the disconnect event the session is gone, so the submitted name Bob is not
        // applied.
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_3244(g.player), g.server);
        submit(g, draft);
        assertFalse(villager(g).method_16914());
        g.chat("/elrofen protect true");
        g.chat("/elrofen edit");
        // Stopping the server also ends the new session and empties the undo history, so the
        // protect edit can no longer be undone.
        g.server.stop();
        submit(g, draft);
        assertFalse(villager(g).method_16914());
        g.player.takeMessages();
        g.chat("/elrofen undo");
        assertEquals("Nothing to undo.", g.player.takeMessages().get(0).getString());
    }
}
