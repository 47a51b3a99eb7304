/*
 * Lets the user pick one item stack and its count, then returns it to a callback as a compound
 * tag. The stack starts from the compound passed in. It can then be changed by typing an
 * identifier, by copying the main-hand stack, through InventoryItemPickerScreen, or by clicking a
 * row of the searchable registry list. choose checks the count against the oversized flag and
 * passes the written compound to done, while Clear optional passes null instead. Parse errors go
 * into error and are drawn below the list until a later success clears them.
 */
package com.elrofen.mod.client.screen;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7923;

public final class ItemSelectorScreen extends class_437 {
    private final class_437 parent;
    private final Consumer<class_2487> done;
    private final boolean oversized;
    /**
     * Holds the empty stack rather than null when nothing is chosen, and every route below
     * replaces it with a new or copied stack.
     */
    private class_1799 selected;
    private class_342 search;
    private class_342 id;
    private class_342 count;
    private int scroll;
    private String error = "";

    public ItemSelectorScreen(class_437 parent, class_2487 initial, boolean oversized, Consumer<class_2487> done) {
        super(class_2561.method_43470("Select Trade Item"));
        this.parent = parent;
        this.done = done;
        this.oversized = oversized;
        // An empty compound gives the empty stack; otherwise the stack is read from the compound.
        this.selected = initial.method_33133() ? class_1799.field_8037 : class_1799.method_7915(initial);
    }

    @Override
    protected void method_25426() {
        int left = this.field_22789 / 2 - 210;
        this.search = new class_342(this.field_22793, left, 28, 260, 20, class_2561.method_43470("Search"));
        this.search.method_47404(class_2561.method_43470("Search name or identifier"));
        this.method_37063(this.search);
        this.id = new class_342(this.field_22793, left + 265, 28, 155, 20, class_2561.method_43470("Identifier"));
        // The identifier and count fields are filled from selected, so a rebuilt screen shows the
        // current stack.
        this.id.method_1852(selected.method_7960() ? "" : class_7923.field_41178.method_10221(selected.method_7909()).toString());
        this.id.method_47404(class_2561.method_43470("namespace:item"));
        this.method_37063(this.id);
        this.count = new class_342(this.field_22793, left, 53, 80, 20, class_2561.method_43470("Count"));
        this.count.method_1852(String.valueOf(selected.method_7960() ? 1 : selected.method_7947()));
        this.count.method_47404(class_2561.method_43470("Count"));
        this.method_37063(this.count);
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Use ID"), b -> selectId()).method_46434(left + 85, 53, 65, 20).method_46431());
        // Copies the main-hand stack, so later count edits never touch the player's own stack;
        // does nothing with no player or an empty hand.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("From hand"), b -> { if (this.field_22787.field_1724 != null && !this.field_22787.field_1724.method_6047().method_7960()) { selected = this.field_22787.field_1724.method_6047().method_7972(); id.method_1852(class_7923.field_41178.method_10221(selected.method_7909()).toString()); count.method_1852(String.valueOf(selected.method_7947())); } }).method_46434(left + 155, 53, 75, 20).method_46431());
        // The callback stores a copy, then sets this screen again, which rebuilds the widgets from
        // selected; the search text is not kept across that rebuild.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Inventory"), b -> this.field_22787.method_1507(new InventoryItemPickerScreen(this, chosen -> { selected = chosen.method_7972(); id.method_1852(class_7923.field_41178.method_10221(selected.method_7909()).toString()); count.method_1852(String.valueOf(selected.method_7947())); this.field_22787.method_1507(this); }))).method_46434(left + 235, 53, 75, 20).method_46431());
        // Passes null instead of a compound, and this screen does not switch away by itself.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Clear optional"), b -> done.accept(null)).method_46434(left + 315, 53, 105, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Choose"), b -> choose()).method_46434(this.field_22789 / 2 - 105, this.field_22790 - 30, 100, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), b -> this.field_22787.method_1507(parent)).method_46434(this.field_22789 / 2 + 5, this.field_22790 - 30, 100, 20).method_46431());
    }

    /**
     * Walks the whole registry on each call, keeping items whose identifier or lowercased name
     * contains the lowercased query, sorted by identifier; a blank query keeps all. Clicks,
     * scrolling and every frame call it, so the list follows the search field with no cached
     * state.
     */
    private List<class_1792> filtered() {
        String q = this.search == null ? "" : this.search.method_1882().toLowerCase();
        List<class_1792> all = new ArrayList<>();
        class_7923.field_41178.forEach(item -> { class_2960 id = class_7923.field_41178.method_10221(item); String name = item.method_7848().getString().toLowerCase(); if (q.isBlank() || id.toString().contains(q) || name.contains(q)) all.add(item); });
        all.sort(Comparator.comparing(i -> class_7923.field_41178.method_10221(i).toString()));
        return all;
    }

    /**
     * A failure to parse the identifier, an unregistered identifier or a bad count leaves selected
     * unchanged and stores the exception message in error.
     */
    private void selectId() { try { class_2960 value = new class_2960(id.method_1882().trim()); if (!class_7923.field_41178.method_10250(value)) throw new IllegalArgumentException("Unknown item identifier"); selected = new class_1799(class_7923.field_41178.method_10223(value), parseCount(class_7923.field_41178.method_10223(value))); error = ""; } catch (Exception e) { error = e.getMessage(); } }
    // Oversized stacks may go up to 127 regardless of the item's normal stack limit.
    private int parseCount(class_1792 item) { int v = Integer.parseInt(count.method_1882()); int max = oversized ? 127 : item.method_7882(); if (v < 1 || v > max) throw new IllegalArgumentException("Count must be 1–" + max); return v; }
    /**
     * With nothing selected, the identifier field is tried first, and if that fails the method
     * returns with selectId's error. The typed count always overrides the stack's count, so a row
     * click still gets it. For example, "200" with oversized false on a 64-limit item fails with
     * "Count must be 1–64".
     */
    private void choose() { try { if (selected.method_7960()) selectId(); if (selected.method_7960()) return; selected.method_7939(parseCount(selected.method_7909())); class_2487 out = new class_2487(); selected.method_7953(out); done.accept(out); } catch (Exception e) { error = e.getMessage(); } }

    /**
     * Rows start at y 82 and are 20 pixels high, so a click at my 125 gives row floor(43/20) = 2
     * and index scroll + 2. A height of 270 gives (270-130)/20 = 7 visible rows. A click builds a
     * fresh stack of that item and updates only the identifier field.
     */
    @Override public boolean method_25402(double mx, double my, int button) { int left = this.field_22789 / 2 - 210; int top = 82; int row = (int) Math.floor((my - top) / 20.0); int visible = Math.max(1, (this.field_22790 - 130) / 20); List<class_1792> items = filtered(); int index = scroll + row; if (mx >= left && mx <= left + 420 && row >= 0 && row < visible && index < items.size()) { selected = new class_1799(items.get(index)); id.method_1852(class_7923.field_41178.method_10221(selected.method_7909()).toString()); return true; } return super.method_25402(mx, my, button); }
    /**
     * Each wheel step moves one row, up for a positive amount, and stays within 0..size-visible;
     * 50 matches with 7 visible rows allow scroll up to 43.
     */
    @Override public boolean method_25401(double mx, double my, double amount) { scroll = Math.max(0, Math.min(Math.max(0, filtered().size() - Math.max(1, (this.field_22790 - 130) / 20)), scroll - (int) Math.signum(amount))); return true; }

    /**
     * Each visible row draws a band, green when its item matches selected, then the icon, name,
     * identifier and a hover tooltip; any error appears 43 pixels above the bottom.
     */
    @Override
    public void method_25394(class_332 c, int mx, int my, float d) { this.method_25420(c); super.method_25394(c, mx, my, d); c.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 8, 0xffffff); int left = this.field_22789 / 2 - 210; int y = 82; int visible = Math.max(1, (this.field_22790 - 130) / 20); List<class_1792> items = filtered(); for (int i = scroll; i < Math.min(items.size(), scroll + visible); i++) { class_1799 stack = new class_1799(items.get(i)); boolean sel = !selected.method_7960() && selected.method_31574(items.get(i)); c.method_25294(left, y - 2, left + 420, y + 17, sel ? 0xaa356a35 : 0x66333333); c.method_51427(stack, left + 2, y); c.method_27535(this.field_22793, stack.method_7964(), left + 24, y + 4, 0xffffff); c.method_27535(this.field_22793, class_2561.method_43470(class_7923.field_41178.method_10221(items.get(i)).toString()), left + 230, y + 4, 0xaaaaaa); if (mx >= left && mx <= left + 420 && my >= y && my < y + 18) c.method_51446(this.field_22793, stack, mx, my); y += 20; } if (!error.isBlank()) c.method_27534(this.field_22793, class_2561.method_43470(error), this.field_22789 / 2, this.field_22790 - 43, 0xff5555); }
}
