/*
 * Registers the mod's server-side behaviour: it loads the config, items and networking, hooks
 * right-clicks on merchants, and builds the /elrofen command tree. Most commands resolve the
 * merchant the player is looking at through target(). Read-only commands run through withTarget,
 * while edits run through mutate, which checks permission and pushes an undo snapshot into the
 * shared UNDO manager before acting. Any exception thrown inside an action becomes error feedback
 * and a command result of 0. Shared state lives in static fields; undo history and editor sessions
 * are cleared when the server stops, and a player's session is closed when they disconnect.
 */
package com.elrofen.mod;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.elrofen.mod.data.EditorSessionManager;
import com.elrofen.mod.data.MerchantSnapshot;
import com.elrofen.mod.data.PresetManager;
import com.elrofen.mod.data.UndoManager;
import com.elrofen.mod.net.ElroFenNetworking;
import com.elrofen.mod.trade.MerchantDataHolder;
import com.elrofen.mod.trade.TradeOfferExtension;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1269;
import net.minecraft.class_1299;
import net.minecraft.class_1646;
import net.minecraft.class_1675;
import net.minecraft.class_1799;
import net.minecraft.class_1914;
import net.minecraft.class_1916;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3966;
import net.minecraft.class_3988;
import net.minecraft.class_7923;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ElroFenMod implements ModInitializer {
    public static final String MOD_ID = "elrofen";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Reassigned by load() at startup and by /elrofen reload. Handlers read it at the moment they
     * run, so a reload changes command access, limits and logging without re-registering anything.
     */
    public static ElroFenConfig CONFIG;
    public static final UndoManager UNDO = new UndoManager();
    public static final PresetManager PRESETS = new PresetManager();
    public static final EditorSessionManager SESSIONS = new EditorSessionManager();
    /**
     * Per-player clipboard for the copy and paste commands, keyed by UUID. Being private, it is
     * touched only by this class. An entry is replaced by the next copy and removed only by
     * clipboard clear; server stop does not clear it.
     */
    private static final Map<UUID, class_2487> COMMAND_CLIPBOARDS = new HashMap<>();

    /**
     * Pairs MOD_ID with the given path to build a class_2960 in this mod's namespace.
     */
    public static class_2960 id(String path) { return new class_2960(MOD_ID, path); }

    @Override public void onInitialize() {
        CONFIG = ElroFenConfig.load();
        ElroFenItems.register();
        ElroFenNetworking.registerServer();

        // Non-merchant entities pass straight through with field_5811, leaving the interaction to
        // other handlers.
        UseEntityCallback.EVENT.register((player, world, hand, entity, hit) -> {
            if (!(entity instanceof class_3988 merchant)) return class_1269.field_5811;
            // Tool items get the first chance. Any result other than field_5811 means the tool
            // handled the click, and the empty-hand path is skipped.
            class_1269 toolResult = ElroFenItems.useToolOnMerchant(player, world, hand, merchant);
            if (toolResult != class_1269.field_5811) return toolResult;

            // Opening needs the config flag, method_5715 on the player, and an empty stack in the
            // hand used.
            if (CONFIG.enableEmptyHandInteraction && player.method_5715() && player.method_5998(hand).method_7960()) {
                // The editor is opened only on the side where field_9236 is false. Both sides
                // return method_29236 of that same flag, so they agree the click was consumed.
                if (!world.field_9236) ElroFenNetworking.tryOpenEditor((class_3222) player, merchant);
                return class_1269.method_29236(world.field_9236);
            }
            return class_1269.field_5811;
        });

        CommandRegistrationCallback.EVENT.register((dispatcher, registry, env) -> registerCommands(dispatcher));
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> { UNDO.clear(); SESSIONS.clear(); });
        // Closes the editor session of the disconnecting handler's player, so no session outlives
        // its player.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> SESSIONS.close(handler.field_14140));
        LOGGER.info("ElroFen initialized");
    }

    private static void registerCommands(CommandDispatcher<class_2168> d) {
        // The requirement reads CONFIG each time it is checked, so after a reload, access follows
        // the new enableCommands and permission level.
        var root = class_2170.method_9247("elrofen").requires(s -> CONFIG.enableCommands && s.method_9259(CONFIG.requiredPermissionLevel));
        root.then(class_2170.method_9247("edit").executes(c -> withTarget(c.getSource(), m -> ElroFenNetworking.tryOpenEditor(c.getSource().method_9207(), m))));
        root.then(class_2170.method_9247("presets").executes(c -> { ElroFenNetworking.openPresets(c.getSource().method_9207()); return 1; }));
        // Undo works on the command sender's own history. It returns 0 with "Nothing to undo."
        // when UNDO.undo reports false.
        root.then(class_2170.method_9247("undo").executes(c -> { boolean ok = UNDO.undo(c.getSource().method_9207()); c.getSource().method_9226(() -> class_2561.method_43470(ok ? "ElroFen edit undone." : "Nothing to undo."), false); return ok?1:0;}));

        root.then(class_2170.method_9247("help").executes(c -> commandHelp(c.getSource())));
        root.then(class_2170.method_9247("tools").executes(c -> {
            class_3222 p = c.getSource().method_9207();
            p.method_7270(new class_1799(ElroFenItems.MERCHANT_EDITOR));
            p.method_7270(new class_1799(ElroFenItems.CLIPBOARD));
            c.getSource().method_9226(() -> class_2561.method_43470("Added the Merchant Editor and ElroFen Clipboard."), false);
            return 1;
        }));
        root.then(class_2170.method_9247("info").executes(c -> withTarget(c.getSource(), m -> {
            MerchantDataHolder data = (MerchantDataHolder) m;
            // Any merchant that is not a class_1646 is labelled as a wandering trader.
            String kind = m instanceof class_1646 ? "Villager" : "Wandering Trader";
            c.getSource().method_9226(() -> class_2561.method_43470(kind + " • " + MerchantSnapshot.offers(m).size() + " trades • protected " + onOff(data.elrofen$isProtected()) + " • fixed prices " + onOff(data.elrofen$hasFixedPrices())), false);
        })));
        root.then(class_2170.method_9247("heal").executes(c -> mutate(c.getSource(), m -> m.method_6033(m.method_6063()))));
        // The config check sits inside the action, so it fails after mutate has pushed its undo
        // entry. That entry is then dropped through mutate's rollback.
        root.then(class_2170.method_9247("freeze").then(class_2170.method_9244("value", BoolArgumentType.bool()).executes(c -> mutate(c.getSource(), m -> { if (!CONFIG.allowEditingNoAi) throw new IllegalArgumentException("NoAI editing is disabled"); m.method_5977(BoolArgumentType.getBool(c,"value")); }))));
        root.then(class_2170.method_9247("protect").then(class_2170.method_9244("value", BoolArgumentType.bool()).executes(c -> mutate(c.getSource(), m -> { if (!CONFIG.allowEditingProtection) throw new IllegalArgumentException("Protection editing is disabled"); ((MerchantDataHolder)m).elrofen$setProtected(BoolArgumentType.getBool(c,"value")); }))));
        root.then(class_2170.method_9247("fixedprices").then(class_2170.method_9244("value", BoolArgumentType.bool()).executes(c -> mutate(c.getSource(), m -> {
            // Only class_1646 merchants qualify. Turning fixed prices on also clears existing
            // price adjustments; turning it off leaves them as they are.
            if (!(m instanceof class_1646)) throw new IllegalArgumentException("Only villagers have reputation pricing");
            boolean value = BoolArgumentType.getBool(c,"value"); ((MerchantDataHolder)m).elrofen$setFixedPrices(value); if (value) MerchantSnapshot.resetPriceAdjustments(m);
        }))));
        // This does exactly the same work as gossip clear below: it clears gossip and then resets
        // price adjustments.
        root.then(class_2170.method_9247("prices").then(class_2170.method_9247("reset").executes(c -> mutate(c.getSource(), m -> { class_1646 v=requireVillager(m); clearGossip(v); MerchantSnapshot.resetPriceAdjustments(v);}))));
        root.then(class_2170.method_9247("gossip").then(class_2170.method_9247("clear").executes(c -> mutate(c.getSource(), m -> { class_1646 v=requireVillager(m); clearGossip(v); MerchantSnapshot.resetPriceAdjustments(v);}))));
        // Same as prices reset, but first calls method_19179 with the source's world on the
        // villager.
        root.then(class_2170.method_9247("brain").then(class_2170.method_9247("reset").executes(c -> mutate(c.getSource(), m -> { class_1646 v=requireVillager(m); v.method_19179(c.getSource().method_9225()); clearGossip(v); MerchantSnapshot.resetPriceAdjustments(v);}))));
        root.then(class_2170.method_9247("clipboard").then(class_2170.method_9247("clear").executes(c -> { COMMAND_CLIPBOARDS.remove(c.getSource().method_9207().method_5667()); c.getSource().method_9226(()->class_2561.method_43470("Command clipboard cleared."), false); return 1;})));
        root.then(class_2170.method_9247("restock").executes(c -> mutate(c.getSource(), m -> MerchantSnapshot.offers(m).forEach(class_1914::method_19275))));
        // Copy only reads the merchant, so it skips mutate's permission check and undo entry. It
        // overwrites any earlier copy by the same player.
        root.then(class_2170.method_9247("copy").executes(c -> withTarget(c.getSource(), m -> COMMAND_CLIPBOARDS.put(c.getSource().method_9207().method_5667(), MerchantSnapshot.capture(m)))));
        // An empty clipboard throws after the undo push, so mutate's rollback takes the unused
        // entry back.
        root.then(class_2170.method_9247("paste").executes(c -> mutate(c.getSource(), m -> { class_2487 data=COMMAND_CLIPBOARDS.get(c.getSource().method_9207().method_5667()); if(data==null) throw new IllegalArgumentException("Clipboard is empty"); MerchantSnapshot.apply(m,data);})));
        // Level is limited to 1–5 by the argument type. Locks are refreshed after the level
        // changes because trade availability is recomputed from it.
        root.then(class_2170.method_9247("level").then(class_2170.method_9244("level", IntegerArgumentType.integer(1,5)).executes(c -> mutate(c.getSource(), m -> { if(m instanceof class_1646 v){ v.method_7195(v.method_7231().method_16920(IntegerArgumentType.getInteger(c,"level"))); MerchantSnapshot.refreshLocks(v);} else throw new IllegalArgumentException("Not a villager"); }))));
        // The greedy string is parsed as a class_2960 and checked with method_10250 before lookup,
        // so unknown professions fail instead of resolving. Suggestions list every key in the same
        // registry.
        root.then(class_2170.method_9247("profession").then(class_2170.method_9244("profession", StringArgumentType.greedyString()).suggests((c,b)->class_2172.method_9270(class_7923.field_41195.method_10235(), b)).executes(c -> mutate(c.getSource(), m -> { if(m instanceof class_1646 v){ class_2960 id=new class_2960(StringArgumentType.getString(c,"profession")); if(!class_7923.field_41195.method_10250(id)) throw new IllegalArgumentException("Invalid profession"); v.method_7195(v.method_7231().method_16921(class_7923.field_41195.method_10223(id))); } else throw new IllegalArgumentException("Not a villager"); }))));

        // The root save, apply and spawn commands behave the same as preset save, load and spawn
        // further down.
        root.then(class_2170.method_9247("save").then(presetArgument("preset", c -> withTarget(c.getSource(), m -> PRESETS.save(StringArgumentType.getString(c,"preset"), m)))));
        root.then(class_2170.method_9247("apply").then(presetArgument("preset", c -> mutate(c.getSource(), m -> MerchantSnapshot.apply(m, PRESETS.load(StringArgumentType.getString(c,"preset")))))));
        root.then(class_2170.method_9247("spawn").then(presetArgument("preset", c -> spawnSafe(c.getSource(), StringArgumentType.getString(c,"preset")))));

        var trade = class_2170.method_9247("trade");
        // Without a trade number, infinite acts only on the first offer. Enabling it also resets
        // that offer's uses with method_19275, the same call resetuses makes.
        trade.then(class_2170.method_9247("infinite").then(class_2170.method_9244("value", BoolArgumentType.bool()).executes(c -> mutate(c.getSource(), m -> { class_1916 offers = MerchantSnapshot.offers(m); if(offers.isEmpty()) throw new IllegalArgumentException("No trades"); class_1914 offer = offers.get(0); boolean value=BoolArgumentType.getBool(c,"value"); ((TradeOfferExtension)offer).elrofen$setInfinite(value); if(value) offer.method_19275(); }))));
        trade.then(class_2170.method_9247("level").then(class_2170.method_9244("level", IntegerArgumentType.integer(1,5)).executes(c -> mutate(c.getSource(), m -> { class_1916 offers=MerchantSnapshot.offers(m); if(offers.isEmpty()) throw new IllegalArgumentException("No trades"); ((TradeOfferExtension)offers.get(0)).elrofen$setRequiredLevel(IntegerArgumentType.getInteger(c,"level")); MerchantSnapshot.refreshLocks(m);}))));
        // Trade numbers are 1-based. offerAt rejects numbers above the merchant's offer count,
        // since the argument type only sets the minimum of 1.
        var numberedTrade = class_2170.method_9244("number", IntegerArgumentType.integer(1));
        numberedTrade.then(class_2170.method_9247("infinite").then(class_2170.method_9244("value", BoolArgumentType.bool()).executes(c -> mutate(c.getSource(), m -> { class_1914 offer=offerAt(m, IntegerArgumentType.getInteger(c,"number")); boolean value=BoolArgumentType.getBool(c,"value"); ((TradeOfferExtension)offer).elrofen$setInfinite(value); if(value) offer.method_19275(); }))));
        numberedTrade.then(class_2170.method_9247("level").then(class_2170.method_9244("level", IntegerArgumentType.integer(1,5)).executes(c -> mutate(c.getSource(), m -> { ((TradeOfferExtension)offerAt(m, IntegerArgumentType.getInteger(c,"number"))).elrofen$setRequiredLevel(IntegerArgumentType.getInteger(c,"level")); MerchantSnapshot.refreshLocks(m); }))));
        // After enabled or locked changes, refreshLocks runs so the merchant's lock state matches
        // the new flag.
        numberedTrade.then(class_2170.method_9247("enabled").then(class_2170.method_9244("value", BoolArgumentType.bool()).executes(c -> mutate(c.getSource(), m -> { ((TradeOfferExtension)offerAt(m, IntegerArgumentType.getInteger(c,"number"))).elrofen$setEnabled(BoolArgumentType.getBool(c,"value")); MerchantSnapshot.refreshLocks(m); }))));
        numberedTrade.then(class_2170.method_9247("locked").then(class_2170.method_9244("value", BoolArgumentType.bool()).executes(c -> mutate(c.getSource(), m -> { ((TradeOfferExtension)offerAt(m, IntegerArgumentType.getInteger(c,"number"))).elrofen$setLocked(BoolArgumentType.getBool(c,"value")); MerchantSnapshot.refreshLocks(m); }))));
        numberedTrade.then(class_2170.method_9247("resetuses").executes(c -> mutate(c.getSource(), m -> offerAt(m, IntegerArgumentType.getInteger(c,"number")).method_19275())));
        trade.then(numberedTrade);
        root.then(trade);

        var allTrades = class_2170.method_9247("trades");
        // The flag is applied to every offer. A merchant with no offers still succeeds and keeps
        // an undo entry, because nothing throws.
        allTrades.then(class_2170.method_9247("infiniteall").then(class_2170.method_9244("value", BoolArgumentType.bool()).executes(c -> mutate(c.getSource(), m -> MerchantSnapshot.offers(m).forEach(o -> { boolean value=BoolArgumentType.getBool(c,"value"); ((TradeOfferExtension)o).elrofen$setInfinite(value); if(value) o.method_19275(); })))));
        allTrades.then(class_2170.method_9247("resetuses").executes(c -> mutate(c.getSource(), m -> MerchantSnapshot.offers(m).forEach(class_1914::method_19275))));
        allTrades.then(class_2170.method_9247("resetprices").executes(c -> mutate(c.getSource(), MerchantSnapshot::resetPriceAdjustments)));
        root.then(allTrades);

        var preset = class_2170.method_9247("preset");
        preset.then(class_2170.method_9247("save").then(presetArgument("name", c -> withTarget(c.getSource(), m -> PRESETS.save(StringArgumentType.getString(c,"name"), m)))));
        preset.then(class_2170.method_9247("load").then(presetArgument("name", c -> mutate(c.getSource(), m -> MerchantSnapshot.apply(m, PRESETS.load(StringArgumentType.getString(c,"name")))))));
        preset.then(class_2170.method_9247("spawn").then(presetArgument("name", c -> spawnSafe(c.getSource(), StringArgumentType.getString(c,"name")))));
        // Delete does not remove the preset directly. It asks the player to confirm through
        // networking.
        preset.then(class_2170.method_9247("delete").then(presetArgument("name", c -> deletePreset(c.getSource(), StringArgumentType.getString(c,"name")))));
        root.then(preset);

        // Reload swaps CONFIG only. Presets, undo history, sessions and clipboards are left
        // untouched.
        root.then(class_2170.method_9247("reload").executes(c -> { CONFIG=ElroFenConfig.load(); c.getSource().method_9226(()->class_2561.method_43470("ElroFen reloaded."), false); return 1; }));
        d.register(root);
    }

    /**
     * The greedy string takes the rest of the input, so preset names may contain spaces; it must
     * therefore be the last argument. Suggestions come from PRESETS.names() each time they are
     * requested.
     */
    private static RequiredArgumentBuilder<class_2168,String> presetArgument(String name, Command<class_2168> command) {
        return class_2170.method_9244(name, StringArgumentType.greedyString()).suggests((c,b) -> class_2172.method_9265(PRESETS.names(), b)).executes(command);
    }

    /**
     * Wraps spawn, which declares checked exceptions, so failures show up as error feedback
     * returning 0. A null message falls back to a generic text.
     */
    private static int spawnSafe(class_2168 source, String name) {
        try { return spawn(source, name); }
        catch (Exception e) { source.method_9213(class_2561.method_43470(e.getMessage() == null ? "Could not spawn preset" : e.getMessage())); return 0; }
    }

    private static int deletePreset(class_2168 source, String name) {
        try { ElroFenNetworking.confirmPresetDelete(source.method_9207(), name); return 1; }
        catch (Exception e) { source.method_9213(class_2561.method_43470(e.getMessage() == null ? "Could not request preset deletion" : e.getMessage())); return 0; }
    }

    /**
     * Sends two feedback lines, a command summary and a usage hint, and always returns 1.
     */
    private static int commandHelp(class_2168 source) {
        source.method_9226(() -> class_2561.method_43470("ElroFen: edit, presets, tools, info, undo, copy, paste, heal, freeze, protect, fixedprices, prices reset, gossip clear, brain reset, restock, level, profession, trade, trades, preset, spawn, reload"), false);
        source.method_9226(() -> class_2561.method_43470("Look at a villager or wandering trader, then use /elrofen <command>. Use Tab to see every option."), false);
        return 1;
    }

    private static String onOff(boolean value) { return value ? "ON" : "OFF"; }

    /**
     * Narrows a merchant to class_1646 for commands that only make sense on villagers, failing
     * with a message that withTarget shows to the player.
     */
    private static class_1646 requireVillager(class_3988 m) {
        if (m instanceof class_1646 v) return v;
        throw new IllegalArgumentException("This command requires a villager");
    }

    /**
     * Round-trips the villager's data through a fresh compound with the Gossips entry replaced by
     * an empty list. Other saved fields are written back unchanged.
     */
    private static void clearGossip(class_1646 villager) {
        class_2487 nbt = new class_2487();
        villager.method_5647(nbt);
        nbt.method_10566("Gossips", new class_2499());
        villager.method_5651(nbt);
    }

    /**
     * Converts a 1-based trade number to a list index. For example, number 3 with five offers
     * returns index 2. With no offers, every number fails, and the message reads "1–0".
     */
    private static class_1914 offerAt(class_3988 merchant, int number) {
        class_1916 offers = MerchantSnapshot.offers(merchant);
        if (number < 1 || number > offers.size()) throw new IllegalArgumentException("Trade number must be 1–" + offers.size());
        return offers.get(number - 1);
    }

    /**
     * Resolves the looked-at merchant, then runs the action. A missing target and any exception
     * both become red feedback and 0; success returns 1.
     */
    private static int withTarget(class_2168 source, ThrowingConsumer<class_3988> action) throws CommandSyntaxException {
        try { class_3988 m=target(source.method_9207()); if(m==null) throw new IllegalArgumentException("Look at a merchant within range"); action.accept(m); return 1; }
        catch (Exception e) { source.method_9213(class_2561.method_43470(e.getMessage() == null ? "ElroFen action failed" : e.getMessage())); return 0; }
    }

    /**
     * Permission failures and the rollback both pass through withTarget, so they reach the player
     * as messages rather than thrown errors.
     */
    private static int mutate(class_2168 source, ThrowingConsumer<class_3988> action) throws CommandSyntaxException {
        // Order matters: the permission check runs first, then the undo snapshot is pushed before
        // the action. That way undo restores the state from before this edit. An action that
        // fails without changing anything takes its entry back. History depth is capped by
        // undoHistorySize.
        return withTarget(source, m -> { class_3222 p=source.method_9207(); if(!ElroFenNetworking.canEdit(p,m)) throw new IllegalArgumentException("Permission denied"); UNDO.push(p,m,CONFIG.undoHistorySize); try { action.accept(m); } catch (Exception e) { UNDO.dropUnchanged(p,m); throw e; } });
    }

    /**
     * Finds the first merchant along the player's view within maximumEditingDistance, or null when
     * none is hit.
     */
    public static class_3988 target(class_3222 player) {
        // Start and end span the look vector scaled to the configured distance. For example, a
        // distance of 8 gives an end point 8 blocks from the eye point.
        double distance = CONFIG.maximumEditingDistance; class_243 start = player.method_5836(1.0F); class_243 end = start.method_1019(player.method_5828(1.0F).method_1021(distance));
        // The search box is the player's box stretched along the same look vector and grown by 1
        // on each side, so entities near the ray are considered.
        class_238 box = player.method_5829().method_18804(player.method_5828(1.0F).method_1021(distance)).method_1014(1.0);
        // Only merchant entities for which method_7325 is false pass the filter. The distance
        // limit is passed squared.
        class_3966 hit = class_1675.method_18075(player, start, end, box, e -> e instanceof class_3988 && !e.method_7325(), distance*distance);
        return hit != null && hit.method_17782() instanceof class_3988 merchant ? merchant : null;
    }

    private static int spawn(class_2168 source, String name) throws Exception {
        // Does nothing and returns 0 unless method_7337 holds for the player. The preset is loaded
        // before anything is created, so a load failure stops the spawn early.
        class_3222 p=source.method_9207(); if(!p.method_7337()) return 0; class_2487 data=PRESETS.load(name);
        // A MerchantType of exactly "wandering_trader" picks field_17713. Anything else, including
        // a missing key, creates a field_6077 entity.
        class_3988 merchant = data.method_10558("MerchantType").equals("wandering_trader") ? class_1299.field_17713.method_5883(p.method_51469()) : class_1299.field_6077.method_5883(p.method_51469());
        if (merchant == null) return 0;
        // Look 2-5 blocks ahead, up to 3 blocks up, for solid ground with room for the merchant
        class_243 chosen = null; for (int distance = 2; distance <= 5 && chosen == null; distance++) { class_243 base = p.method_19538().method_1019(p.method_5828(1.0F).method_1021(distance)); for (int dy = 0; dy <= 3; dy++) { class_243 candidate = new class_243(Math.floor(base.field_1352) + 0.5, Math.floor(base.field_1351) + dy, Math.floor(base.field_1350) + 0.5); merchant.method_5808(candidate.field_1352, candidate.field_1351, candidate.field_1350, p.method_36454() + 180F, 0); class_2338 below=class_2338.method_49638(candidate).method_10074(); if(p.method_51469().method_8320(below).method_26212(p.method_51469(), below) && p.method_51469().method_17892(merchant)) { chosen = candidate; break; } } }
        // If the whole 4 × 4 grid of distances and heights fails, nothing is added to the world.
        if (chosen == null) throw new IllegalArgumentException("No safe spawn position nearby");
        // The preset is applied before the merchant is added to the world, so it appears already
        // configured. Logging depends only on the config flag.
        MerchantSnapshot.apply(merchant,data); p.method_51469().method_8649(merchant); if(CONFIG.logEditsOnDedicatedServers) LOGGER.info("{} spawned preset '{}' as merchant {}", p.method_7334().getName(), name, merchant.method_5667()); return 1;
    }

    /**
     * Lets command actions throw checked exceptions; withTarget catches all of them as Exception.
     */
    @FunctionalInterface private interface ThrowingConsumer<T> { void accept(T t) throws Exception; }
}
