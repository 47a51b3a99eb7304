/*
 * Registers two single-stack items and a creative tab listing them, then routes their use on
 * merchants through useToolOnMerchant. The editor item asks the networking layer to open the
 * merchant editor, or the preset screen when used in the air. The clipboard item keeps a merchant
 * snapshot in its stack NBT under "ElroFenClipboard": sneak-use on a merchant copies, plain use
 * pastes with an undo entry, and sneak-use in the air clears in two steps through a "ConfirmClear"
 * flag. Its tooltip sums up the stored snapshot.
 */
package com.elrofen.mod;

import com.elrofen.mod.data.MerchantSnapshot;
import com.elrofen.mod.net.ElroFenNetworking;

import java.util.List;

import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2378;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3988;
import net.minecraft.class_7923;

public final class ElroFenItems {
    public static final class_1792 MERCHANT_EDITOR = new MerchantEditorItem(new class_1792.class_1793().method_7889(1));
    public static final class_1792 CLIPBOARD = new ClipboardItem(new class_1792.class_1793().method_7889(1));
    /**
     * GROUP stays null until register runs.
     */
    public static class_1761 GROUP;

    /**
     * Both items are registered before the tab, whose icon and entry list refer to them.
     */
    public static void register() {
        class_2378.method_10230(class_7923.field_41178, ElroFenMod.id("merchant_editor"), MERCHANT_EDITOR);
        class_2378.method_10230(class_7923.field_41178, ElroFenMod.id("elrofen_clipboard"), CLIPBOARD);
        GROUP = class_2378.method_10230(class_7923.field_44687, ElroFenMod.id("main"), FabricItemGroup.builder()
                .method_47321(class_2561.method_43471("itemGroup.elrofen.main"))
                .method_47320(() -> new class_1799(MERCHANT_EDITOR))
                .method_47317((context, entries) -> {
                    entries.method_45421(MERCHANT_EDITOR);
                    entries.method_45421(CLIPBOARD);
                })
                .method_47324());
    }

    /**
     * Only the held stack decides the branch; for any other item the method returns field_5811 so
     * the interaction is not claimed. Each branch is also gated by its own config switch.
     */
    public static class_1269 useToolOnMerchant(class_1657 user, class_1937 world, class_1268 hand, class_3988 merchant) {
        class_1799 stack = user.method_5998(hand);
        if (stack.method_31574(MERCHANT_EDITOR)) {
            if (!ElroFenMod.CONFIG.enableMerchantEditorItem) return class_1269.field_5811;
            // The editor is opened only where field_9236 is false and the user is a class_3222,
            // while the returned result carries that same flag on both sides.
            if (!world.field_9236 && user instanceof class_3222 player) ElroFenNetworking.tryOpenEditor(player, merchant);
            return class_1269.method_29236(world.field_9236);
        }
        if (stack.method_31574(CLIPBOARD)) {
            if (!ElroFenMod.CONFIG.enableClipboard) return class_1269.field_5811;
            if (!world.field_9236 && user instanceof class_3222 player) {
                // Permission is checked before the sneak state, so a refused player can neither
                // copy nor paste.
                if (!ElroFenNetworking.canEdit(player, merchant)) return class_1269.field_5814;
                if (user.method_5715()) {
                    // A copy overwrites any earlier snapshot and removes ConfirmClear, so a clear
                    // armed against the old data does not carry over.
                    stack.method_7948().method_10566("ElroFenClipboard", MerchantSnapshot.capture(merchant));
                    stack.method_7948().method_10551("ConfirmClear");
                    player.method_7353(class_2561.method_43471("message.elrofen.copied"), true);
                } else if (stack.method_7969() != null && stack.method_7969().method_10545("ElroFenClipboard")) {
                    try {
                        // The undo entry is pushed before the snapshot is applied, with history
                        // capped by undoHistorySize from the config.
                        ElroFenMod.UNDO.push(player, merchant, ElroFenMod.CONFIG.undoHistorySize);
                        MerchantSnapshot.apply(merchant, stack.method_7969().method_10562("ElroFenClipboard"));
                        // A successful paste also disarms any pending clear.
                        stack.method_7969().method_10551("ConfirmClear");
                        player.method_7353(class_2561.method_43471("message.elrofen.pasted"), true);
                    } catch (Exception exception) {
                        // A paste that changed nothing takes back its undo entry. If the
                        // exception carries no message, a fixed text is shown instead.
                        ElroFenMod.UNDO.dropUnchanged(player, merchant);
                        player.method_7353(class_2561.method_43470(exception.getMessage() == null ? "Invalid clipboard data" : exception.getMessage()).method_27694(style -> style.method_36139(16733525)), true);
                    }
                } else {
                    player.method_7353(class_2561.method_43471("message.elrofen.clipboard_empty"), true);
                }
            }
            return class_1269.method_29236(world.field_9236);
        }
        return class_1269.field_5811;
    }

    /**
     * Right-click on an entity is forwarded only for merchants; use in the air closes the player's
     * current session and opens the preset screen, and use on a block always returns field_5814.
     */
    private static final class MerchantEditorItem extends class_1792 {
        private MerchantEditorItem(class_1792.class_1793 settings) { super(settings); }

        @Override
        public class_1269 method_7847(class_1799 stack, class_1657 user, class_1309 entity, class_1268 hand) {
            return entity instanceof class_3988 merchant ? ElroFenItems.useToolOnMerchant(user, user.method_37908(), hand, merchant) : class_1269.field_5811;
        }

        @Override
        public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
            if (!ElroFenMod.CONFIG.enableMerchantEditorItem) return class_1271.method_22430(user.method_5998(hand));
            if (!world.field_9236 && user instanceof class_3222 player) {
                // Any open editing session is closed before the preset screen opens.
                ElroFenMod.SESSIONS.close(player);
                ElroFenNetworking.openPresets(player);
            }
            return class_1271.method_29237(user.method_5998(hand), world.field_9236);
        }

        @Override
        public class_1269 method_7884(class_1838 context) { return class_1269.field_5814; }
    }

    /**
     * Handles the clipboard stack itself: on-merchant use goes through the shared handler, use in
     * the air clears or reports the stored snapshot, and the tooltip describes it.
     */
    private static final class ClipboardItem extends class_1792 {
        private ClipboardItem(class_1792.class_1793 settings) { super(settings); }

        @Override
        public class_1269 method_7847(class_1799 stack, class_1657 user, class_1309 entity, class_1268 hand) {
            return entity instanceof class_3988 merchant ? ElroFenItems.useToolOnMerchant(user, user.method_37908(), hand, merchant) : class_1269.field_5811;
        }

        @Override
        public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
            class_1799 stack = user.method_5998(hand);
            // The tag is read and changed only where field_9236 is false; the other side only
            // returns the stack.
            if (!world.field_9236) {
                class_2487 nbt = stack.method_7948();
                // Clearing takes two sneak-uses: the first arms ConfirmClear, the second clears
                if (user.method_5715() && nbt.method_10545("ElroFenClipboard")) {
                    // A ConfirmClear left over from an earlier sneak-use makes this one remove
                    // both the snapshot and the flag; otherwise the flag is set and a prompt
                    // shown.
                    if (nbt.method_10577("ConfirmClear")) {
                        nbt.method_10551("ElroFenClipboard");
                        nbt.method_10551("ConfirmClear");
                        user.method_7353(class_2561.method_43470("Clipboard cleared."), true);
                    } else {
                        nbt.method_10556("ConfirmClear", true);
                        user.method_7353(class_2561.method_43470("Sneak-use again to confirm clearing the clipboard."), true);
                    }
                } else if (nbt.method_10545("ElroFenClipboard")) {
                    user.method_7353(class_2561.method_43470("Clipboard: " + MerchantSnapshot.displayName(nbt.method_10562("ElroFenClipboard"))), false);
                } else {
                    user.method_7353(class_2561.method_43471("message.elrofen.clipboard_empty"), true);
                }
            }
            // The same stack is returned in every branch, with the field_9236 flag passed along.
            return class_1271.method_29237(stack, world.field_9236);
        }

        @Override
        public void method_7851(class_1799 stack, class_1937 world, List<class_2561> tooltip, class_1836 context) {
            // The tooltip reads the stack's tag only if one exists and never creates it.
            if (stack.method_7969() != null && stack.method_7969().method_10545("ElroFenClipboard")) {
                class_2487 data = stack.method_7969().method_10562("ElroFenClipboard");
                tooltip.add(class_2561.method_43470(MerchantSnapshot.displayName(data)));
                // Profession and level lines appear only when MerchantType is exactly "villager".
                if (data.method_10558("MerchantType").equals("villager")) tooltip.add(class_2561.method_43470("Profession: " + data.method_10558("Profession")));
                if (data.method_10558("MerchantType").equals("villager")) tooltip.add(class_2561.method_43470("Level: " + data.method_10550("Level")));
                // Only compound entries are read. A trade without a ElroFen tag counts as
                // neither locked nor infinite. For example, three trades with one locked show
                // "Trades: 3 • Locked: 1 • Infinite: 0".
                class_2499 trades = data.method_10554("Trades", 10);
                int locked = 0;
                int infinite = 0;
                for (int i = 0; i < trades.size(); i++) {
                    class_2487 trade = trades.method_10602(i).method_10562("ElroFen");
                    if (trade.method_10577("Locked")) locked++;
                    if (trade.method_10577("Infinite")) infinite++;
                }
                tooltip.add(class_2561.method_43470("Trades: " + trades.size() + " \u2022 Locked: " + locked + " \u2022 Infinite: " + infinite));
            } else {
                tooltip.add(class_2561.method_43471("tooltip.elrofen.clipboard.empty"));
            }
        }
    }
}
