/*
 * Handles the server side of a merchant editor. Three receivers (SUBMIT_EDITOR, EDIT_ACTION,
 * PRESET_ACTION) cap the packet's readable bytes and read its fields in a fixed order, then defer
 * the work to server.execute. The handlers find the merchant through the player's session in
 * SESSIONS and check canEdit again. They push an undo entry to UNDO before changing the merchant,
 * and most of them then send the editor back. Preset work goes through PRESETS, settings come from
 * CONFIG, and every failure ends in reject, which shows a message to the player.
 */
package com.elrofen.mod.net;

import com.elrofen.mod.ElroFenMod;
import com.elrofen.mod.data.EditorSessionManager;
import com.elrofen.mod.data.MerchantSnapshot;
import com.elrofen.mod.trade.TradeOfferExtension;
import com.elrofen.mod.trade.VillagerRecipesInvoker;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1646;
import net.minecraft.class_1914;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3988;
import net.minecraft.class_3989;

public final class ElroFenNetworking {
    /**
     * Channel ids shared with the client: this class receives SUBMIT_EDITOR, EDIT_ACTION and
     * PRESET_ACTION, and sends OPEN_EDITOR, OPEN_PRESETS, OPEN_PRESET_EDITOR and
     * CONFIRM_PRESET_DELETE.
     */
    public static final class_2960 OPEN_EDITOR = ElroFenMod.id("open_editor");
    public static final class_2960 SUBMIT_EDITOR = ElroFenMod.id("submit_editor");
    public static final class_2960 EDIT_ACTION = ElroFenMod.id("edit_action");
    public static final class_2960 OPEN_PRESETS = ElroFenMod.id("open_presets");
    public static final class_2960 PRESET_ACTION = ElroFenMod.id("preset_action");
    public static final class_2960 OPEN_PRESET_EDITOR = ElroFenMod.id("open_preset_editor");
    public static final class_2960 CONFIRM_PRESET_DELETE = ElroFenMod.id("confirm_preset_delete");

    /**
     * Every field is read on the receiving thread, before the handler is deferred. The queued
     * lambdas therefore capture only plain values, and the merchant and session changes run inside
     * server.execute.
     */
    public static void registerServer() {
        ServerPlayNetworking.registerGlobalReceiver(SUBMIT_EDITOR, (server, player, handler, buf, sender) -> {
            // The size is checked before anything is read, so an oversized submit changes nothing
            // and only sends the player a message.
            if (buf.readableBytes() > ElroFenMod.CONFIG.maximumPacketSize) {
                reject(player, "Packet is too large");
                return;
            }
            // The read order must match the client's writer: merchant UUID, close flag, then the
            // draft.
            UUID target = buf.method_10790();
            boolean close = buf.readBoolean();
    		class_2487 draft = buf.method_10798();
            server.execute(() -> submit(player, target, draft, close));
        });
        ServerPlayNetworking.registerGlobalReceiver(EDIT_ACTION, (server, player, handler, buf, sender) -> {
            // Action packets use a fixed 256-byte cap instead of the configured one, because they
            // carry only a UUID, a short string and an int.
            if (buf.readableBytes() > 256) {
                reject(player, "Invalid action packet");
                return;
            }
            UUID target = buf.method_10790();
            String action = buf.method_10800(32);
            // The value is used only by freeze and infinite_all, where any nonzero value means
            // true; the other actions ignore it.
            int value = buf.readInt();
            server.execute(() -> action(player, target, action, value));
        });
        ServerPlayNetworking.registerGlobalReceiver(PRESET_ACTION, (server, player, handler, buf, sender) -> {
            if (buf.readableBytes() > ElroFenMod.CONFIG.maximumPacketSize) {
                reject(player, "Preset packet is too large");
                return;
            }
            // The read order here is action (up to 24 chars), preset name (up to 64 chars),
            // merchant UUID, then the data.
            String action = buf.method_10800(24);
            String name = buf.method_10800(64);
            UUID target = buf.method_10790();
    		class_2487 data = buf.method_10798();
            server.execute(() -> presetAction(player, action, name, target, data));
        });
    }

    /**
     * Villagers are always supported, and wandering traders only when the config allows it.
     * Creative mode is demanded only if the config requires it. The distance check compares
     * against max*max, so with a maximum of 8 a value up to 64 passes. On failure the player is
     * sent the rejection message here, so callers add none of their own.
     */
    public static boolean canEdit(class_3222 player, class_3988 merchant) {
        boolean supported = merchant instanceof class_1646 || ElroFenMod.CONFIG.allowWanderingTraderEditing && merchant instanceof class_3989;
        boolean creative = !ElroFenMod.CONFIG.requireCreativeMode || player.method_7337();
        boolean permission = player.method_5687(ElroFenMod.CONFIG.requiredPermissionLevel);
        double max = ElroFenMod.CONFIG.maximumEditingDistance;
        boolean valid = supported && creative && permission && !merchant.method_31481() && player.method_37908() == merchant.method_37908() && player.method_5858(merchant) <= max * max;
        if (!valid) reject(player, "You do not have permission to edit this merchant.");
        return valid;
    }

    /**
     * The session is opened before sendEditor runs, so the session's original lookup can already
     * find it.
     */
    public static void tryOpenEditor(class_3222 player, class_3988 merchant) {
        if (!canEdit(player, merchant)) return;
        ElroFenMod.SESSIONS.open(player, merchant);
        sendEditor(player, merchant);
    }

    /**
     * The packet holds the merchant UUID, a fresh capture, a second snapshot and then the three
     * editor flags. The second snapshot is the session's original data, or a second fresh capture
     * when the session has none.
     */
    private static void sendEditor(class_3222 player, class_3988 merchant) {
        class_2540 out = new class_2540(Unpooled.buffer());
        out.method_10797(merchant.method_5667());
    	out.method_10794(MerchantSnapshot.capture(merchant));
        EditorSessionManager.NbtCompoundView original = ElroFenMod.SESSIONS.original(player);
    	out.method_10794(original == null ? MerchantSnapshot.capture(merchant) : original.data());
        writeEditorFlags(out);
        ServerPlayNetworking.send(player, OPEN_EDITOR, out);
    }
    /**
     * The packet holds a flag for whether the player has a current session id, that UUID if
     * present, then a count and the names.
     */
    public static void openPresets(class_3222 player) {
        class_2540 out = new class_2540(Unpooled.buffer());
        UUID current = ElroFenMod.SESSIONS.currentId(player);
        out.writeBoolean(current != null);
        if (current != null) {
            out.method_10797(current);
        }
        List<String> names = ElroFenMod.PRESETS.names();
        // The count and the loop share the same cap of 1000, so the count always matches the names
        // written: with 1500 presets, 1000 is sent and only the first 1000 names follow.
        out.method_10804(Math.min(names.size(), 1000));
        for (int i = 0; i < Math.min(names.size(), 1000); i++) out.method_10788(names.get(i), 64);
        ServerPlayNetworking.send(player, OPEN_PRESETS, out);
    }

    public static void confirmPresetDelete(class_3222 player, String name) {
        class_2540 out = new class_2540(Unpooled.buffer());
        out.method_10788(name, 64);
        ServerPlayNetworking.send(player, CONFIRM_PRESET_DELETE, out);
    }

    /**
     * Runs on the server thread. If the merchant can't be resolved from the session, or editing is
     * no longer allowed, the session is closed.
     */
    private static void submit(class_3222 player, UUID id, class_2487 draft, boolean close) {
        class_3988 merchant = ElroFenMod.SESSIONS.resolve(player, id);
        if (merchant == null || !canEdit(player, merchant)) {
            ElroFenMod.SESSIONS.close(player);
            return;
        }
        try {
            if (draft == null) throw new IllegalArgumentException("Missing editor data");
        	// Validation happens before the undo push, so a rejected draft leaves no undo entry.
        	// The push comes before apply, so the prior state is what gets stored.
        	MerchantSnapshot.validate(draft);
            ElroFenMod.UNDO.push(player, merchant, ElroFenMod.CONFIG.undoHistorySize);
        	MerchantSnapshot.apply(merchant, draft);
            audit(player, merchant, "applied editor changes");
            player.method_7353(class_2561.method_43471("message.elrofen.saved"), true);
            if (close) ElroFenMod.SESSIONS.close(player);
            else sendEditor(player, merchant);
        } catch (Exception e) {
            reject(player, e.getMessage() == null ? "Invalid merchant data" : e.getMessage());
            // The editor is sent again after a failure so the client shows the merchant's current
            // state instead of the rejected draft.
            sendEditor(player, merchant);
        }
    }

    /**
     * Close and presets are handled first because they need no merchant. Undo and delete_merchant
     * return before the undo push, so they add no entry. Every other action pushes one before it
     * changes anything.
     */
    private static void action(class_3222 player, UUID id, String action, int value) {
        if (action.equals("close")) {
            ElroFenMod.SESSIONS.close(player);
            return;
        }
        if (action.equals("presets")) {
            openPresets(player);
            return;
        }
        class_3988 merchant = ElroFenMod.SESSIONS.resolve(player, id);
        // canEdit already tells the player why, so this early return sends nothing more.
        if (merchant == null || !canEdit(player, merchant)) return;
        try {
            if (action.equals("undo")) {
                if (!ElroFenMod.UNDO.undo(player)) throw new IllegalArgumentException("Nothing to undo");
                sendEditor(player, merchant);
                return;
            }
            if (action.equals("delete_merchant")) {
                audit(player, merchant, "deleted merchant");
                merchant.method_31472();
                ElroFenMod.SESSIONS.close(player);
                player.method_7353(class_2561.method_43470("Merchant deleted."), true);
                return;
            }
            ElroFenMod.UNDO.push(player, merchant, ElroFenMod.CONFIG.undoHistorySize);
            switch (action) {
                case "heal" -> merchant.method_6033(merchant.method_6063());
                case "freeze" -> {
                    if (!ElroFenMod.CONFIG.allowEditingNoAi) throw new IllegalArgumentException("NoAI editing is disabled");
                    merchant.method_5977(value != 0);
                }
                // Restock calls method_19275 on every offer in the merchant's list.
                case "restock" -> MerchantSnapshot.offers(merchant).forEach(class_1914::method_19275);
                case "clear_trades" -> MerchantSnapshot.offers(merchant).clear();
                // The same true or false is set on every offer, through the TradeOfferExtension
                // cast.
                case "infinite_all" -> MerchantSnapshot.offers(merchant).forEach(o -> ((TradeOfferExtension) o).elrofen$setInfinite(value != 0));
                case "unlock_eligible" -> MerchantSnapshot.refreshLocks(merchant);
                case "regenerate" -> {
                    // The pattern variable binds the villager, and the exception sends other
                    // merchants to the catch block, which drops the undo entry pushed above.
                    if (!(merchant instanceof class_1646 villager)) throw new IllegalArgumentException("Only villagers have vanilla profession trades");
                    MerchantSnapshot.offers(villager).clear();
                    ((VillagerRecipesInvoker) villager).elrofen$regenerateTrades();
                    MerchantSnapshot.refreshLocks(villager);
                }
                case "clear_gossip" -> {
                    if (!(merchant instanceof class_1646 villager)) throw new IllegalArgumentException("Only villagers have gossip");
                    // The villager's data is written into a fresh tag, its Gossips entry is
                    // replaced with an empty list, and the tag is passed back to method_5651.
                    // Price adjustments are then reset through MerchantSnapshot.
                    class_2487 nbt = new class_2487();
                    villager.method_5647(nbt);
                    nbt.method_10566("Gossips", new class_2499());
                    villager.method_5651(nbt);
                    MerchantSnapshot.resetPriceAdjustments(villager);
                }
                case "reset_brain" -> {
                    if (!(merchant instanceof class_1646 villager)) throw new IllegalArgumentException("Only villagers have brains");
                    // Calls method_19179 with the player's world, then clears gossip and price
                    // adjustments the same way clear_gossip does.
                    villager.method_19179(player.method_51469());
                    class_2487 nbt = new class_2487();
                    villager.method_5647(nbt);
                    nbt.method_10566("Gossips", new class_2499());
                    villager.method_5651(nbt);
                    MerchantSnapshot.resetPriceAdjustments(villager);
                }
                default -> throw new IllegalArgumentException("Unknown editor action");
            }
            audit(player, merchant, action);
            // Only the three actions listed here send the editor back; all other actions return
            // after the audit without a new OPEN_EDITOR packet.
            if (!action.equals("regenerate") && !action.equals("clear_gossip") && !action.equals("reset_brain")) return;
            sendEditor(player, merchant);
        } catch (Exception e) {
            // An action that failed without changing the merchant takes back its undo entry.
            if (!action.equals("undo")) ElroFenMod.UNDO.dropUnchanged(player, merchant);
            reject(player, e.getMessage() == null ? "Editor action failed" : e.getMessage());
        }
    }

    /**
     * Every preset action requires creative mode and the configured permission level, whatever
     * requireCreativeMode is set to. Only the apply actions need a merchant, and only they call
     * canEdit.
     */
    private static void presetAction(class_3222 player, String action, String name, UUID id, class_2487 data) {
        try {
            if (!player.method_7337() || !player.method_5687(ElroFenMod.CONFIG.requiredPermissionLevel)) throw new IllegalArgumentException("Permission denied");
            switch (action) {
                case "save_draft" -> {
                    if (data == null) throw new IllegalArgumentException("Missing preset data");
                	MerchantSnapshot.validate(data);
                    ElroFenMod.PRESETS.save(name, data);
                    player.method_7353(class_2561.method_43471("message.elrofen.preset_saved"), true);
                }
                case "apply_replace", "apply_trades", "apply_settings", "apply_add", "apply_merge" -> {
                    class_3988 merchant = ElroFenMod.SESSIONS.resolve(player, id);
                    // A merchant that can't be resolved ends the action without a message; canEdit
                    // sends its own.
                    if (merchant == null || !canEdit(player, merchant)) return;
                	class_2487 loaded = ElroFenMod.PRESETS.load(name);
                	// merged starts as a capture of the merchant's current state, and each apply
                	// mode then replaces all of it or part of it.
                	class_2487 merged = MerchantSnapshot.capture(merchant);
                	if (action.equals("apply_replace")) merged = loaded;
                	else if (action.equals("apply_trades")) merged.method_10566("Trades", loaded.method_10554("Trades", 10).method_10612());
                	else if (action.equals("apply_settings")) {
                    	// apply_settings keeps a copy of the current trades, takes everything else
                    	// from the preset and puts the saved trades back.
                    	class_2499 keep = merged.method_10554("Trades", 10).method_10612();
                    	merged = loaded;
                    	merged.method_10566("Trades", keep);
                	} else {
                    	// apply_add and apply_merge append the preset's trades to the current
                    	// list. If the current trades are A,B and the preset's are B,C, add gives
                    	// A,B,B,C and merge gives A,B,C.
                    	class_2499 list = merged.method_10554("Trades", 10);
                    	class_2499 incoming = loaded.method_10554("Trades", 10);
                    	for (int i = 0; i < incoming.size(); i++) {
                        	class_2487 candidate = incoming.method_10602(i);
                        	boolean duplicate = false;
                        	// Merging skips trades whose NBT text matches an existing one exactly
                        	if (action.equals("apply_merge")) {
                            	for (int j = 0; j < list.size(); j++) if (list.method_10602(j).toString().equals(candidate.toString())) { duplicate = true; break; }
                        	}
                        	if (!duplicate) {
                            	list.add(candidate.method_10553());
                        	}
                    	}
                    	merged.method_10566("Trades", list);
                	}
                    // merged is validated before the undo push and the apply, so a result that
                    // fails validation leaves both the merchant and the undo history untouched.
                    MerchantSnapshot.validate(merged);
                    ElroFenMod.UNDO.push(player, merchant, ElroFenMod.CONFIG.undoHistorySize);
                	MerchantSnapshot.apply(merchant, merged);
                    sendEditor(player, merchant);
                }
                case "delete" -> {
                    if (!ElroFenMod.PRESETS.delete(name)) throw new IllegalArgumentException("Preset not found");
                    // The list is sent again after a change, so the client shows the new set of
                    // names; duplicate, rename and import do the same.
                    openPresets(player);
                }
                case "edit" -> {
                    class_2487 loaded = ElroFenMod.PRESETS.load(name);
                    class_2540 out = new class_2540(Unpooled.buffer());
                    // The packet holds the preset name, the stored preset data and the same editor
                    // flags that sendEditor appends.
                    out.method_10814(name);
                	out.method_10794(loaded);
                    writeEditorFlags(out);
                    ServerPlayNetworking.send(player, OPEN_PRESET_EDITOR, out);
                }
                case "duplicate" -> {
                    if (data == null) throw new IllegalArgumentException("Missing destination name");
                    // The destination name is read from the NewName string in the data; a null
                    // data is rejected first.
                    ElroFenMod.PRESETS.duplicate(name, data.method_10558("NewName"));
                    openPresets(player);
                }
                case "rename" -> {
                    if (data == null) throw new IllegalArgumentException("Missing destination name");
                    ElroFenMod.PRESETS.rename(name, data.method_10558("NewName"));
                    openPresets(player);
                }
                case "export" -> {
                    ElroFenMod.PRESETS.exportPreset(name);
                    player.method_7353(class_2561.method_43470("Preset exported to config/elrofen/exports."), false);
                }
                case "import" -> {
                    ElroFenMod.PRESETS.importPreset(name);
                    openPresets(player);
                }
                default -> throw new IllegalArgumentException("Unknown preset action");
            }
        } catch (Exception e) {
            // Each failure, unknown actions included, reaches the player as a message. An
            // exception with no message gets a generic fallback text.
            reject(player, e.getMessage() == null ? "Preset action failed" : e.getMessage());
        }
    }

    /**
     * Logs only when the config flag is set. Submits log a fixed phrase and edit actions log the
     * action string, while presetAction never calls this method.
     */
    private static void audit(class_3222 player, class_3988 merchant, String action) {
        if (ElroFenMod.CONFIG.logEditsOnDedicatedServers) {
            ElroFenMod.LOGGER.info("{} ({}) {} on merchant {}", player.method_7334().getName(), player.method_5667(), action, merchant.method_5667());
        }
    }

    /**
     * The three flags are written in this order at the end of both OPEN_EDITOR and
     * OPEN_PRESET_EDITOR, so the client reads the same tail from both packets.
     */
    private static void writeEditorFlags(class_2540 out) {
        out.writeBoolean(ElroFenMod.CONFIG.allowRawNbtEditor);
        out.writeBoolean(ElroFenMod.CONFIG.allowUnsafeEnchantmentLevels);
        out.writeBoolean(ElroFenMod.CONFIG.allowOversizedItemStacks);
    }

    /**
     * Every rejection, including exception messages passed through as they are, is shown through
     * this one call with the 0xFF5555 style.
     */
    private static void reject(class_3222 player, String message) {
        player.method_7353(class_2561.method_43470(message).method_27694(s -> s.method_36139(0xFF5555)), true);
    }
}
