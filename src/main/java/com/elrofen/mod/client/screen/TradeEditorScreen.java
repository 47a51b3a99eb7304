/*
 * Edits one merchant offer held as an NBT compound, changing that compound in place. Three item
 * rows open a selector or an advanced editor, and number fields and toggles hold the pricing and
 * ElroFen values. The constructor fills missing ElroFen defaults before anything reads the offer.
 * method_25426 rebuilds every widget from the compound and runs again after each toggle or reset,
 * clearing the icon and label lists it shares with method_25394. Save checks the fields, writes
 * them back and hands a copy to the callback; a failure is kept in error and drawn at the top
 * right.
 */
package com.elrofen.mod.client.screen;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1914;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;

public final class TradeEditorScreen extends class_437 {
    private final class_437 parent;
    /**
     * Receives a copy of the offer, and only after a save passes every check.
     */
    private final Consumer<class_2487> done;
    private final class_2487 offer;
    private final MerchantEditorScreen.EditorFlags flags;
    private final Map<String, class_342> fields = new LinkedHashMap<>();
    /**
     * Empty means no error text is drawn.
     */
    private String error = "";

    public TradeEditorScreen(class_437 parent, class_2487 offer, MerchantEditorScreen.EditorFlags flags, Consumer<class_2487> done) {
        super(class_2561.method_43470("Trade Editor")); this.parent = parent; this.offer = offer; this.flags = flags; this.done = done; normalize();
    }
    /**
     * Builds the offer through class_1914 and adds the ElroFen sub-tag, with NormalMaxUses set to
     * the same 12 passed to that constructor.
     */
    public static class_2487 defaultOffer() {
        class_1914 o = new class_1914(new class_1799(class_1802.field_8687), new class_1799(class_1802.field_8229), 12, 1, 0.05f);
        class_2487 nbt = o.method_8251(); class_2487 elroFen = new class_2487();
        elroFen.method_10569("RequiredLevel", 1); elroFen.method_10556("Infinite", false); elroFen.method_10556("Enabled", true);
        elroFen.method_10556("Locked", false); elroFen.method_10569("NormalMaxUses", 12); nbt.method_10566("ElroFen", elroFen); return nbt;
    }
    private void normalize() {
        class_2487 elroFen = offer.method_10562("ElroFen");
        if (!elroFen.method_10545("RequiredLevel")) elroFen.method_10569("RequiredLevel", 1);
        if (!elroFen.method_10545("Enabled")) elroFen.method_10556("Enabled", true);
        // NormalMaxUses defaults to the current maxUses but at least 1, so a stored maxUses of 0
        // gives 1.
        if (!elroFen.method_10545("NormalMaxUses")) elroFen.method_10569("NormalMaxUses", Math.max(1, offer.method_10550("maxUses")));
        // Stored back so the defaults land in offer whether or not the compound read above was
        // already kept under ElroFen.
        offer.method_10566("ElroFen", elroFen);
    }
    @Override protected void method_25426() {
        // method_25426 runs again after every toggle or reset, so without these clears the labels
        // and icons would pile up on each rebuild.
        method_37067(); fields.clear(); labels.clear(); itemVisuals.clear();
        int panel = panelWidth(); int px = (field_22789 - panel) / 2;
        itemRow("buy", "First payment", px, 38, panel);
        itemRow("buyB", "Second payment (optional)", px, 66, panel);
        itemRow("sell", "Result", px, 94, panel);

        int btnY = field_22790 - 30;
        int row1Y = 146, row2Y = 181, row3Y = 213;
        int gap = 10;
        // Four fields share the row after three 10-pixel gaps, so a 320-wide panel gives (320 -
        // 30) / 4 = 72 each.
        int four = (panel - gap * 3) / 4;
        num("uses", "Uses", offer.method_10550("uses"), px, row1Y, four);
        num("maxUses", "Max", offer.method_10550("maxUses"), px + four + gap, row1Y, four);
        num("xp", "Trade XP", offer.method_10550("xp"), px + (four + gap) * 2, row1Y, four);
        num("priceMultiplier", "Multiplier", offer.method_10583("priceMultiplier"), px + (four + gap) * 3, row1Y, four);
        // Three fields per row, so 320 gives (320 - 20) / 3 = 100.
        int three = (panel - gap * 2) / 3;
        num("demand", "Demand", offer.method_10550("demand"), px, row2Y, three);
        num("specialPrice", "Special", offer.method_10550("specialPrice"), px + three + gap, row2Y, three);
        num("RequiredLevel", "Level", offer.method_10562("ElroFen").method_10550("RequiredLevel"), px + (three + gap) * 2, row2Y, three);
        // Five equal segments: (320 - 40) / 5 = 56.
        int segment = (panel - gap * 4) / 5;
        // The last argument picks where the flag lives: rewardExp is a top-level tag, while the
        // other three are inside ElroFen.
        toggle("rewardExp", "Player XP", offer.method_10577("rewardExp"), px, row3Y, segment, false);
        toggle("Enabled", "Enabled", offer.method_10562("ElroFen").method_10577("Enabled"), px + segment + gap, row3Y, segment, true);
        toggle("Infinite", "Infinite", offer.method_10562("ElroFen").method_10577("Infinite"), px + (segment + gap) * 2, row3Y, segment, true);
        toggle("ManualLocked", "Locked", offer.method_10562("ElroFen").method_10577("ManualLocked"), px + (segment + gap) * 3, row3Y, segment, true);
        // The rebuild re-reads every number field from offer, so unsaved text typed into those
        // fields is replaced by the stored values.
        method_37063(new ElroFenButton(px + (segment + gap) * 4, row3Y, segment, 24, class_2561.method_43470("Reset uses"), ElroFenButton.Style.QUIET, () -> { offer.method_10569("uses", 0); method_25426(); }));
        method_37063(new ElroFenButton(field_22789 / 2 - 154, btnY, 150, 22, class_2561.method_43470("Save trade"), ElroFenButton.Style.ACCENT, this::save));
        // Returns to the parent without calling done.
        method_37063(new ElroFenButton(field_22789 / 2 + 4, btnY, 150, 22, class_2561.method_43470("Cancel"), ElroFenButton.Style.QUIET, () -> field_22787.method_1507(parent)));
    }
    private void itemRow(String key, String label, int x, int y, int panel) {
        class_2487 stack = offer.method_10562(key);
        // Count is read as a byte and masked with 255, so a stored byte of -128 shows as 128.
        String summary = stack.method_33133() ? "— optional —" : shortId(stack.method_10558("id")) + " ×" + (stack.method_10571("Count") & 255);
        int editAdvancedWidth = 120, gap = 8;
        // The selector gets a copy of the stack, and a null choice removes the key, which is how
        // an optional slot is emptied.
        method_37063(new ElroFenButton(x, y, panel - editAdvancedWidth - gap, 24, class_2561.method_43470(label + "  •  " + summary), ElroFenButton.Style.NORMAL, () -> field_22787.method_1507(new ItemSelectorScreen(TradeEditorScreen.this, stack.method_10553(), flags.oversizedStacks(), chosen -> { if (chosen == null) offer.method_10551(key); else offer.method_10566(key, chosen); field_22787.method_1507(TradeEditorScreen.this); }))));
        // The icon sits 7 pixels in and 4 pixels down from the row button's corner.
        itemVisuals.add(new ItemRowVisual(x + 7, y + 4, stack.method_10553()));
        ElroFenButton advancedButton = method_37063(new ElroFenButton(x + panel - editAdvancedWidth, y, editAdvancedWidth, 24, class_2561.method_43470("Advanced…"), ElroFenButton.Style.QUIET, () -> field_22787.method_1507(new AdvancedItemEditorScreen(TradeEditorScreen.this, stack.method_10553(), flags.rawNbt(), flags.unsafeEnchantments(), edited -> { offer.method_10566(key, edited); field_22787.method_1507(TradeEditorScreen.this); }))));
        // With an empty slot the advanced button keeps field_22763 cleared, so its press callback
        // never runs.
        advancedButton.field_22763 = !stack.method_33133();
    }
    private class_342 num(String key, String label, Number value, int x, int y, int width) {
        // The label takes its text width plus 7, capped at half the field width but never below
        // 24; a 72-wide field caps it at 36.
        int labelW = Math.min(field_22793.method_1727(label) + 7, Math.max(24, width / 2));
        class_342 field = new class_342(field_22793, x + labelW, y, width - labelW, 20, class_2561.method_43470(label));
        field.method_1852(String.valueOf(value)); field.method_47404(class_2561.method_43470(label)); field.method_1880(20); fields.put(key, field);
        labels.add(new FieldLabel(label, x + 3, y + 6)); return method_37063(field);
    }
    private record FieldLabel(String text, int x, int y) {}
    private void toggle(String key, String label, boolean value, int x, int y, int width, boolean inElroFen) {
        // Flips the stored boolean and rebuilds, so the ON/OFF text and the SELECTED style follow
        // the new value.
        method_37063(new ElroFenButton(x, y, width, 24, class_2561.method_43470(label + "  •  " + (value ? "ON" : "OFF")), value ? ElroFenButton.Style.SELECTED : ElroFenButton.Style.NORMAL, () -> { if (inElroFen) { class_2487 elroFen = offer.method_10562("ElroFen"); elroFen.method_10556(key, !elroFen.method_10577(key)); offer.method_10566("ElroFen", elroFen); } else offer.method_10556(key, !offer.method_10577(key)); method_25426(); }));
    }
    private void save() { try {
        // A non-numeric entry throws from Integer.parseInt, and its message becomes the shown
        // error; the level must be 1 to 5.
        int uses = intField("uses", 0, 999_999), max = intField("maxUses", 1, 999_999), xp = intField("xp", 0, 999_999), demand = intField("demand", -999_999, 999_999), special = intField("specialPrice", -999_999, 999_999), level = intField("RequiredLevel", 1, 5);
        // For example uses 13 with max 12 is rejected.
        if (uses > max) throw new IllegalArgumentException("Uses cannot exceed maximum uses");
        float multiplier = floatField("priceMultiplier", 0f, 10f);
        // The second payment stays optional; only buy and sell must be non-empty.
        if (offer.method_10562("buy").method_33133() || offer.method_10562("sell").method_33133()) throw new IllegalArgumentException("First payment and result are required");
        // Nothing is written before this line, so a failed check above leaves the offer's values
        // unchanged.
        offer.method_10569("uses", uses); offer.method_10569("maxUses", max); offer.method_10569("xp", xp); offer.method_10569("demand", demand); offer.method_10569("specialPrice", special); offer.method_10548("priceMultiplier", multiplier);
        class_2487 elroFen = offer.method_10562("ElroFen"); elroFen.method_10569("RequiredLevel", level);
        // While Infinite is on, NormalMaxUses keeps its earlier value instead of following max.
        if (!elroFen.method_10577("Infinite")) elroFen.method_10569("NormalMaxUses", max);
        // Locked is derived rather than edited: it is true when ManualLocked is set or Enabled is
        // cleared.
        elroFen.method_10556("Locked", elroFen.method_10577("ManualLocked") || !elroFen.method_10577("Enabled")); offer.method_10566("ElroFen", elroFen);
        // parsing the offer once validates the NBT before it is handed back
        new class_1914(offer); done.accept(offer.method_10553());
    } catch (Exception error) { this.error = error.getMessage() == null ? "Invalid trade" : error.getMessage(); } }
    /**
     * The message joins the bounds with an en dash, for example "uses must be 0–999999".
     */
    private int intField(String key, int min, int max) { int value = Integer.parseInt(fields.get(key).method_1882()); if (value < min || value > max) throw new IllegalArgumentException(key + " must be " + min + "–" + max); return value; }
    /**
     * isFinite is needed because NaN fails both range comparisons and would otherwise pass.
     */
    private float floatField(String key, float min, float max) { float value = Float.parseFloat(fields.get(key).method_1882()); if (!Float.isFinite(value) || value < min || value > max) throw new IllegalArgumentException(key + " must be " + min + "–" + max); return value; }
    /**
     * Drops the namespace, so "minecraft:stone" becomes "stone"; an id without a colon is returned
     * as it is.
     */
    private String shortId(String id) { int i = id.indexOf(':'); return i < 0 ? id : id.substring(i + 1); }
    private class_1799 stackFromNbt(class_2487 stack) {
        if (stack.method_33133()) return class_1799.field_8037;
        class_1799 result = class_1799.method_7915(stack);
        // The masked count is raised to at least 1, so a stored 0 still draws a one-item stack.
        if (!result.method_7960()) result.method_7939(Math.max(1, stack.method_10571("Count") & 255));
        return result;
    }

    private record ItemRowVisual(int x, int y, class_2487 stack) {}
    private final List<ItemRowVisual> itemVisuals = new ArrayList<>();
    private final List<FieldLabel> labels = new ArrayList<>();

    /**
     * Clamps the panel to 320 to 700 pixels with a 14-pixel margin each side: a width of 500 gives
     * 472, 1000 gives 700, and 300 gives 320, wider than the screen.
     */
    private int panelWidth() { return Math.min(700, Math.max(320, field_22789 - 28)); }
    private void panel(class_332 ctx, int x1, int y1, int x2, int y2, int fill, int border) {
        ctx.method_25294(x1, y1, x2, y2, border); ctx.method_25294(x1 + 1, y1 + 1, x2 - 1, y2 - 1, fill);
    }
    private void renderChrome(class_332 ctx) {
        int panel = panelWidth(); int px = (field_22789 - panel) / 2; int bottom = field_22790 - 30;
        // Dims the whole screen before the panels are drawn over it.
        ctx.method_25294(0, 0, field_22789, field_22790, 0x88080B10);
        panel(ctx, px - 8, 6, px + panel + 8, field_22790 - 6, 0xE5161A20, 0xFF3E4651);
        ctx.method_27535(field_22793, class_2561.method_43470("ITEM EXCHANGE"), px + 10, 18, 0xFF72D39A);
        panel(ctx, px, 32, px + panel, 120, 0xC91E232B, 0xFF353D47);
        ctx.method_27535(field_22793, class_2561.method_43470("USAGE & PRICING"), px + 10, 124, 0xFF72D39A);
        panel(ctx, px, 134, px + panel, 205, 0xC91E232B, 0xFF353D47);
        panel(ctx, px, 209, px + panel, bottom - 4, 0xC91E232B, 0xFF353D47);
    }
    @Override public void method_25394(class_332 ctx, int mx, int my, float partial) {
        // Icons and labels come after super.method_25394 so they are drawn on top of the buttons
        // and fields.
        method_25420(ctx); renderChrome(ctx); super.method_25394(ctx, mx, my, partial);
        renderItemRows(ctx, mx, my);
        for (FieldLabel label : labels) ctx.method_27535(field_22793, class_2561.method_43470(label.text()), label.x(), label.y(), 0xFFB8C1CB);
        if (!error.isBlank()) {
            // The error is trimmed to half the panel width and right-aligned 10 pixels inside the
            // panel's right edge.
            String trimmed = field_22793.method_27523(error, panelWidth() / 2);
            ctx.method_27535(field_22793, class_2561.method_43470(trimmed), (field_22789 + panelWidth()) / 2 - field_22793.method_1727(trimmed) - 10, 18, 0xFFFF7777);
        }
    }

    private void renderItemRows(class_332 ctx, int mx, int my) {
        for (ItemRowVisual row : itemVisuals) {
            class_1799 stack = stackFromNbt(row.stack());
            if (stack.method_7960()) continue;
            ctx.method_51427(stack, row.x(), row.y());
            ctx.method_51432(field_22793, stack, row.x(), row.y(), String.valueOf(stack.method_7947()));
            // A tooltip shows only while the mouse is inside the icon's 16 by 16 square.
            if (mx >= row.x() && mx < row.x() + 16 && my >= row.y() && my < row.y() + 16) ctx.method_51446(field_22793, stack, mx, my);
        }
    }
}
