/*
 * Drives a two-mode editor for one merchant: either a live entity, identified by entityId, or a
 * named preset. Both modes work on a copied draft compound. method_25426 rebuilds every widget
 * from that draft, so each button that changes state edits the draft and then calls it again. sync
 * must copy the text fields back into the draft first. Live edits go out as SUBMIT_EDITOR and
 * EDIT_ACTION packets, and preset saves go out as PRESET_ACTION. A static recent-preset list is
 * shared between editor instances for Quick Save and Quick Load.
 */
package com.elrofen.mod.client.screen;

import com.elrofen.mod.net.ElroFenNetworking;

import io.netty.buffer.Unpooled;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_410;
import net.minecraft.class_437;
import net.minecraft.class_7923;

public final class MerchantEditorScreen extends class_437 {
	/**
	 * Upper bound used by panelWidth; the panel never grows wider than this, however wide the
	 * screen is.
	 */
	private static final int PANEL_MAX = 720;
	/**
	 * The position in this array is the value of tab, and each entry also forms the translation
	 * key of its tab button.
	 */
	private static final String[] TABS = {"general", "trades", "appearance", "behavior", "presets"};
	/**
	 * The position in this array is the value of tradeFilter, and filteredTradeIndices switches on
	 * that position, so reordering entries changes which rows match.
	 */
	private static final String[] FILTERS = {"Show All", "Available", "Locked", "Infinite", "Disabled", "Novice", "Apprentice", "Journeyman", "Expert", "Master"};
	// Most recently used preset names, newest first, capped at five.
	private static final ArrayDeque<String> RECENT_PRESETS = new ArrayDeque<>();

	/**
	 * Written first in every action and submit packet, and after the name in preset saves.
	 */
	private final UUID entityId;
	private final String presetName;
	private final EditorFlags flags;
	/**
	 * Snapshot the Reset button restores from; it is kept apart from draft so edits never reach
	 * it.
	 */
	private final class_2487 original;
	/**
	 * Working copy that every widget reads and sync writes into; Reset replaces the whole object,
	 * which is why the field is not final.
	 */
	private class_2487 draft;
	/**
	 * Keyed by the draft key each text box edits; sync, intValue and doubleValue look values up
	 * here, so a key absent on the current tab is skipped.
	 */
	private final Map<String, class_342> fields = new LinkedHashMap<>();
	/**
	 * These lists are filled as widgets are built and cleared at the start of every rebuild, so
	 * they only ever describe the current tab.
	 */
	private final List<FieldLabel> fieldLabels = new ArrayList<>();
	private final List<TradeRowVisual> tradeVisuals = new ArrayList<>();
	private int tab;
	/**
	 * Real index into the Trades list, not into the filtered view, so it stays valid when the
	 * filter changes.
	 */
	private int selectedTrade;
	/**
	 * First filtered row shown; trades clamps it against the filtered count on every rebuild.
	 */
	private int scroll;
	private int tradeFilter;
	/**
	 * Validation error or notice drawn near the bottom of the screen; sync clears it on success.
	 */
	private String status = "";
	/**
	 * Set before any close that already told the server it was done, so the close override does
	 * not also send a "close" action.
	 */
	private boolean submittedClose;

	/**
	 * Live-entity mode: presetName stays null, which is what isLive tests. A null original falls
	 * back to the snapshot, so Reset then returns to the opening values.
	 */
	public MerchantEditorScreen(UUID entityId, class_2487 snapshot, class_2487 original, EditorFlags flags) {
		super(class_2561.method_43471("screen.elrofen.editor"));
		this.entityId = entityId;
		this.presetName = null;
		this.flags = flags;
		this.original = (original == null ? snapshot : original).method_10553();
		this.draft = snapshot.method_10553();
	}

	/**
	 * Preset mode: the snapshot serves as both the reset point and the draft, through separate
	 * copies.
	 */
	public MerchantEditorScreen(String presetName, class_2487 snapshot, EditorFlags flags) {
		super(class_2561.method_43471("screen.elrofen.editor"));
		this.entityId = new UUID(0L, 0L);
		this.presetName = presetName;
		this.flags = flags;
		this.original = snapshot.method_10553();
		this.draft = snapshot.method_10553();
	}

	/**
	 * Rebuilds the whole screen: tabs, the current tab's content, then the bottom action row.
	 * Every change calls it again instead of updating widgets in place.
	 */
	@Override
	protected void method_25426() {
		this.method_37067();
		// Cleared before rebuilding so stale text boxes, labels and trade rows from the previous
		// tab do not linger.
		this.fields.clear();
		this.fieldLabels.clear();
		this.tradeVisuals.clear();
		int panel = this.panelWidth();
		int left = this.panelLeft();
		int tabY = 55;
		// Five tabs with four 2-pixel gaps take the 8 subtracted here; for a 720 panel each tab is
		// 142 wide.
		int tabW = (panel - 8) / 5;
		for (int i = 0; i < TABS.length; i++) {
			int t = i;
			// Tab switching calls sync first, so a text box with a bad value keeps the user on the
			// current tab with the error shown.
			this.method_37063(new ElroFenButton(left + i * (tabW + 2), tabY, tabW, 24, class_2561.method_43471("tab.elrofen." + TABS[i]),
				i == this.tab ? ElroFenButton.Style.SELECTED : ElroFenButton.Style.QUIET, () -> { if (this.sync()) { this.tab = t; this.method_25426(); } }));
		}
		switch (this.tab) {
			case 0 -> general(left, panel);
			case 1 -> trades(left, panel);
			case 2 -> appearance(left, panel);
			case 3 -> behavior(left, panel);
			default -> presets(left, panel);
		}

		int y = this.field_22790 - 34;
		int gap = 4;
		int small = 72;
		// Five 72-wide buttons plus six 4-pixel gaps are taken from the panel, and the two quick
		// buttons split what remains; at 720 each is (720 - 360 - 24) / 2 = 168.
		int quick = (panel - small * 5 - gap * 6) / 2;
		int cursor = left;
		// Live mode submits and closes. Preset mode asks first, then saves under presetName and
		// closes without sending the "close" action.
		this.actionButton(class_2561.method_43471("button.elrofen.save"), cursor, y, small, ElroFenButton.Style.ACCENT, () -> {
			if (!this.sync()) return;
			if (this.isLive()) this.submit(true); else this.confirm("Replace preset?", "A backup of the current preset will be created.", () -> { savePreset(presetName, draft); this.submittedClose = true; super.method_25419(); });
		});
		cursor += small + gap;
		// Same as Save, but a live submit leaves the screen open and a preset save returns to this
		// screen.
		this.actionButton(class_2561.method_43471("button.elrofen.apply"), cursor, y, small, ElroFenButton.Style.NORMAL, () -> {
			if (!this.sync()) return;
			if (this.isLive()) this.submit(false); else this.confirm("Replace preset?", "A backup of the current preset will be created.", () -> savePreset(presetName, draft));
		});
		cursor += small + gap;
		this.actionButton(class_2561.method_43471("button.elrofen.cancel"), cursor, y, small, ElroFenButton.Style.QUIET, this::method_25419);
		cursor += small + gap;
		// Copies original again instead of aliasing it, so a second Reset still works after
		// further edits.
		this.actionButton(class_2561.method_43471("button.elrofen.reset"), cursor, y, small, ElroFenButton.Style.QUIET, () -> { this.draft = this.original.method_10553(); this.status = "Draft reset to opening values"; this.method_25426(); });
		cursor += small + gap;
		ElroFenButton undo = this.actionButton(class_2561.method_43471("button.elrofen.undo"), cursor, y, small, ElroFenButton.Style.QUIET, () -> this.action("undo", 0));
		// Undo is only a server action, so it is switched off when editing a preset.
		undo.field_22763 = this.isLive();
		cursor += small + gap;
		this.actionButton(class_2561.method_43471("button.elrofen.quick_save"), cursor, y, quick, ElroFenButton.Style.NORMAL, this::quickSave);
		cursor += quick + gap;
		this.actionButton(class_2561.method_43471("button.elrofen.quick_load"), cursor, y, quick, ElroFenButton.Style.NORMAL, () ->
		{
			// Without a live entity or any recent names, this falls back to the server-side preset
			// browser instead of the local quick-load list.
			if (!this.isLive() || RECENT_PRESETS.isEmpty()) this.action("presets", 0);
			else this.field_22787.method_1507(new QuickLoadScreen(this, this.entityId, List.copyOf(RECENT_PRESETS)));
		});
	}

	/**
	 * Two columns split the width with a 14-pixel gap; at 720 each is 353 wide and the right
	 * column starts 367 to the right.
	 */
	private void general(int x, int w) {
		int gap = 14;
		int col = (w - gap) / 2;
		int right = x + col + gap;
		field("CustomName", "Custom name", draft.method_10558("CustomName"), x, 112, col);
		field("Health", "Health", String.valueOf(draft.method_10583("Health")), x, 142, col);
		field("MaxHealth", "Max health", String.valueOf(draft.method_10574("MaxHealth")), x, 172, col);
		if (this.isVillager()) {
			this.cycle("Profession  •  " + shortId(draft.method_10558("Profession")), right, 112, col, "Profession", new ArrayList<>(class_7923.field_41195.method_10235()));
			this.cycle("Biome  •  " + shortId(draft.method_10558("VillagerType")), right, 142, col, "VillagerType", new ArrayList<>(class_7923.field_41194.method_10235()));
			this.field("Experience", "Experience", String.valueOf(draft.method_10550("Experience")), right, 172, col);
			int level = draft.method_10550("Level");
			// level is captured when the screen is built and advanced by (level % 5) + 1, so 5
			// wraps to 1 and a missing level of 0 becomes 1.
			this.actionButton(class_2561.method_43470("Level  •  " + levelName(level)), x, 202, col, ElroFenButton.Style.NORMAL, () -> { if (this.sync()) { draft.method_10569("Level", (level % 5) + 1); this.method_25426(); } });
		} else {
			this.field("DespawnDelay", "Despawn delay", String.valueOf(draft.method_10550("DespawnDelay")), right, 112, col);
		}
		// Shared by both merchant kinds, so it sits in the right column beside the villager-only
		// or trader-only widgets.
		this.wideToggle("Protected", "Protected from damage and death", right, 202, col);
	}

	/**
	 * Several keys here also appear on other tabs; each tab reads the same draft, so a value
	 * changed on one shows on the next rebuild of another.
	 */
	private void appearance(int x, int w) {
		int gap = 10;
		int third = (w - gap * 2) / 3;
		this.field("CustomName", "Display name", draft.method_10558("CustomName"), x, 112, w);
		this.toggleAt("NameVisible", "Show nameplate", x, 142, third);
		this.toggleAt("Glowing", "Glowing outline", x + third + gap, 142, third);
		this.toggleAt("Silent", "Silent", x + (third + gap) * 2, 142, third);
		this.toggleAt("Invulnerable", "Vanilla invulnerable", x, 172, third);
		this.toggleAt("Baby", "Baby appearance", x + third + gap, 172, third);
		if (this.isVillager()) this.cycle("Biome appearance  •  " + shortId(draft.method_10558("VillagerType")), x, 202, w, "VillagerType", new ArrayList<>(class_7923.field_41194.method_10235()));
	}

	/**
	 * Lays out three toggle rows, a row of numeric fields and a row of immediate server actions;
	 * which actions are enabled depends on isLive and isVillager.
	 */
	private void behavior(int x, int w) {
		int gap = 10;
		int third = (w - gap * 2) / 3;
		this.toggleAt("NoAI", "AI frozen", x, 112, third);
		this.toggleAt("Persistent", "Never despawn", x + third + gap, 112, third);
		this.toggleAt("CanPickUpLoot", "Can pick up items", x + (third + gap) * 2, 112, third);
		int fourth = (w - gap * 3) / 4;
		this.toggleAt("Invulnerable", "Invulnerable", x, 142, fourth);
		this.toggleAt("Silent", "Silent", x + fourth + gap, 142, fourth);
		this.toggleAt("Protected", "Protection", x + (fourth + gap) * 2, 142, fourth);
		// Fixed prices are built here directly instead of through toggleAt so the button can be
		// disabled for non-villagers.
		boolean fixedValue = draft.method_10577("FixedPrices");
		ElroFenButton fixed = this.actionButton(class_2561.method_43470("Fixed prices  •  " + this.on(fixedValue)),
			x + (fourth + gap) * 3, 142, fourth, fixedValue ? ElroFenButton.Style.SELECTED : ElroFenButton.Style.NORMAL,
			() -> { if (this.sync()) { draft.method_10556("FixedPrices", !draft.method_10577("FixedPrices")); this.method_25426(); } });
		fixed.field_22763 = this.isVillager();
		int quarter = (w - gap * 3) / 4;
		this.field("Age", "Age", String.valueOf(draft.method_10550("Age")), x, 174, quarter);
		this.field("Health", "Health", String.valueOf(draft.method_10583("Health")), x + quarter + gap, 174, quarter);
		this.field("MaxHealth", "Max health", String.valueOf(draft.method_10574("MaxHealth")), x + (quarter + gap) * 2, 174, quarter);
		if (this.isVillager()) this.field("Experience", "XP", String.valueOf(draft.method_10550("Experience")), x + (quarter + gap) * 3, 174, quarter);
		int y = 204;
		int sixth = (w - gap * 5) / 6;
		ElroFenButton heal = this.actionButton(class_2561.method_43470("Heal"), x, y, sixth, ElroFenButton.Style.NORMAL, this::healNow);
		ElroFenButton gossip = this.actionButton(class_2561.method_43470("Clear gossip"), x + sixth + gap, y, sixth, ElroFenButton.Style.NORMAL, () -> this.confirm("Clear gossip?", "This also restores all base trade prices.", "clear_gossip"));
		ElroFenButton brain = this.actionButton(class_2561.method_43470("Reset brain"), x + (sixth + gap) * 2, y, sixth, ElroFenButton.Style.NORMAL, () -> this.confirm("Reset brain data?", "This rebuilds memories and restores base prices.", "reset_brain"));
		ElroFenButton restock = this.actionButton(class_2561.method_43470("Restock"), x + (sixth + gap) * 3, y, sixth, ElroFenButton.Style.NORMAL, this::restockNow);
		ElroFenButton unlock = this.actionButton(class_2561.method_43470("Unlock"), x + (sixth + gap) * 4, y, sixth, ElroFenButton.Style.QUIET, this::unlockNow);
		ElroFenButton delete = this.actionButton(class_2561.method_43470("Delete"), x + (sixth + gap) * 5, y, sixth, ElroFenButton.Style.DANGER, this::deleteMerchant);
		// Actions that reach the entity need a live target, so preset mode disables them.
		if (!this.isLive()) { delete.field_22763 = false; restock.field_22763 = false; heal.field_22763 = false; }
		// These also depend on villager data such as level, brain and gossip, so wandering traders
		// and presets get them disabled.
		if (!this.isLive() || !this.isVillager()) { unlock.field_22763 = false; brain.field_22763 = false; gossip.field_22763 = false; }
	}

	/**
	 * The list shows only filtered rows, but every toolbar action works on selectedTrade, a real
	 * index into the full Trades list.
	 */
	private void trades(int x, int w) {
		class_2499 list = this.trades();
		List<Integer> shown = this.filteredTradeIndices();
		int half = (w - 8) / 2;
		this.actionButton(class_2561.method_43470("Filter  •  " + FILTERS[this.tradeFilter]), x, 116, half, ElroFenButton.Style.NORMAL, () -> { this.tradeFilter = (this.tradeFilter + 1) % FILTERS.length; this.scroll = 0; this.method_25426(); });
		this.actionButton(class_2561.method_43470("Hide locked  •  " + this.on(draft.method_10577("HideLockedTrades"))), x + half + 8, 116, half,
			draft.method_10577("HideLockedTrades") ? ElroFenButton.Style.SELECTED : ElroFenButton.Style.NORMAL,
			() -> { draft.method_10556("HideLockedTrades", !draft.method_10577("HideLockedTrades")); this.method_25426(); });
		int y = 148;
		int toolbarY = this.field_22790 - 72;
		// Rows are 27 pixels apart, between y 148 and the toolbar; at screen height 400 that is
		// (328 - 148 - 6) / 27 = 6 rows. At least 2 are always laid out.
		int visible = Math.max(2, (toolbarY - y - 6) / 27);
		// Keeps scroll inside 0 to shown - visible; with 10 matches and 6 visible, scroll stays
		// between 0 and 4.
		this.scroll = Math.max(0, Math.min(this.scroll, Math.max(0, shown.size() - visible)));
		for (int row = this.scroll; row < Math.min(shown.size(), this.scroll + visible); row++) {
			int i = shown.get(row);
			class_2487 offer = list.method_10602(i);
			this.tradeRowButton(x, y, w, i, offer, i == this.selectedTrade);
			y += 27;
		}
		int gap = 4;
		// Nine toolbar buttons with eight 4-pixel gaps; at 720 each is 76 wide.
		int bw = (w - gap * 8) / 9;
		int cursor = x;
		this.actionButton(class_2561.method_43470("+ Add"), cursor, toolbarY, bw, ElroFenButton.Style.ACCENT, () -> this.editTrade(-1));
		cursor += bw + gap;
		this.actionButton(class_2561.method_43470("Edit"), cursor, toolbarY, bw, ElroFenButton.Style.NORMAL, () -> this.editTrade(this.selectedTrade));
		cursor += bw + gap;
		// The selection steps back one row after removal, or stays at 0, even when the selection
		// was already out of range.
		this.actionButton(class_2561.method_43470("Delete"), cursor, toolbarY, bw, ElroFenButton.Style.DANGER, () -> this.confirm("Delete selected trade?", "The trade will be removed from this draft.", () -> { if (this.validSelection()) this.trades().method_10536(this.selectedTrade); this.selectedTrade = Math.max(0, this.selectedTrade - 1); this.method_25426(); }));
		cursor += bw + gap;
		// The copy is inserted right after the original and becomes the selection.
		this.actionButton(class_2561.method_43470("Duplicate"), cursor, toolbarY, bw, ElroFenButton.Style.NORMAL, () -> { if (this.validSelection()) { class_2487 copy = this.trades().method_10602(this.selectedTrade).method_10553(); this.trades().method_10531(this.selectedTrade + 1, copy); this.selectedTrade++; this.method_25426(); } });
		cursor += bw + gap;
		this.actionButton(class_2561.method_43470("Move ↑"), cursor, toolbarY, bw, ElroFenButton.Style.QUIET, () -> { if (this.selectedTrade > 0) { this.swap(this.selectedTrade, this.selectedTrade - 1); this.selectedTrade--; this.method_25426(); } });
		cursor += bw + gap;
		// Move down checks both that the selection exists and that a later row exists, because
		// swap reads both positions.
		this.actionButton(class_2561.method_43470("Move ↓"), cursor, toolbarY, bw, ElroFenButton.Style.QUIET, () -> { if (this.validSelection() && this.selectedTrade + 1 < this.trades().size()) { this.swap(this.selectedTrade, this.selectedTrade + 1); this.selectedTrade++; this.method_25426(); } });
		cursor += bw + gap;
		this.actionButton(class_2561.method_43470("Clear"), cursor, toolbarY, bw, ElroFenButton.Style.DANGER, () -> this.confirm("Clear all trades?", "Every trade will be removed from this draft.", () -> { this.trades().clear(); this.selectedTrade = 0; this.method_25426(); }));
		cursor += bw + gap;
		// These flip every trade, not only the filtered or selected ones.
		this.actionButton(class_2561.method_43470("∞ All"), cursor, toolbarY, bw, ElroFenButton.Style.NORMAL, () -> this.setAllInfinite(true));
		cursor += bw + gap;
		this.actionButton(class_2561.method_43470("Normal"), cursor, toolbarY, bw, ElroFenButton.Style.QUIET, () -> this.setAllInfinite(false));
	}

	/**
	 * Returns real list indices in list order, so rows keep their original numbering when
	 * filtered.
	 */
	private List<Integer> filteredTradeIndices() {
		List<Integer> out = new ArrayList<>();
		// An offer without a ElroFen entry reads as all false and level 0, so it matches only
		// "Show All" and "Disabled".
		for (int i = 0; i < this.trades().size(); i++) {
			class_2487 trade = trades().method_10602(i).method_10562("ElroFen");
			int level = trade.method_10550("RequiredLevel");
			boolean match = switch (tradeFilter) {
				case 1 -> trade.method_10577("Enabled") && !trade.method_10577("Locked");
				case 2 -> trade.method_10577("Locked");
				case 3 -> trade.method_10577("Infinite");
				case 4 -> !trade.method_10577("Enabled");
				// Level filters: Novice (5) maps to level 1 through Master (9) to level 5
				case 5, 6, 7, 8, 9 -> level == tradeFilter - 4;
				default -> true;
			};
			if (match) out.add(i);
		}
		return out;
	}

	/**
	 * Only Regenerate depends on mode and kind; the save and browse buttons work in both modes.
	 */
	private void presets(int x, int w) {
		int gap = 12;
		int third = (w - gap * 2) / 3;
		this.actionButton(class_2561.method_43470("Save current preset"), x, 120, third, ElroFenButton.Style.ACCENT, () ->
		{ if (this.sync()) this.field_22787.method_1507(new PresetNameScreen(this, "", name -> savePreset(name, draft))); });
		this.actionButton(class_2561.method_43470("Browse presets"), x + third + gap, 120, third, ElroFenButton.Style.NORMAL, () -> this.action("presets", 0));
		ElroFenButton regen = this.actionButton(class_2561.method_43470("Regenerate vanilla trades"), x + (third + gap) * 2, 120, third, ElroFenButton.Style.DANGER, () -> this.confirm("Regenerate vanilla trades?", "Existing custom trades may be replaced.", "regenerate"));
		// Regenerating needs a live villager, so presets and wandering traders get the button
		// disabled.
		regen.field_22763 = this.isLive() && this.isVillager();
	}

	/**
	 * The row button carries no text; renderTradeVisuals draws its icons and label on top after
	 * the widgets are rendered.
	 */
	private void tradeRowButton(int x, int y, int width, int index, class_2487 offer, boolean selected) {
		ElroFenButton row = this.actionButton(class_2561.method_43473(), x, y, width, 24,
			selected ? ElroFenButton.Style.SELECTED : ElroFenButton.Style.QUIET,
			() -> { this.selectedTrade = index; this.method_25426(); });
		// The selected row is switched off so clicking it again does not trigger another rebuild.
		row.field_22763 = !selected;
		// Keeps a copy so drawing reads a fixed snapshot even if the draft list changes before the
		// next rebuild.
		this.tradeVisuals.add(new TradeRowVisual(x, y, width, index, offer.method_10553()));
	}

	/**
	 * An index of -1 opens a default offer. The callback checks the index again when the editor
	 * returns, and appends when it no longer fits the list.
	 */
	private void editTrade(int index) {
		class_2487 offer = index >= 0 && index < this.trades().size() ? this.trades().method_10602(index).method_10553() : TradeEditorScreen.defaultOffer();
		// After storing the edited offer, the callback selects it, as the last row when appended,
		// and shows this screen again.
		this.field_22787.method_1507(new TradeEditorScreen(this, offer, flags, edited -> { boolean append = index < 0 || index >= this.trades().size(); if (append) this.trades().add(edited); else this.trades().method_10606(index, edited); this.selectedTrade = append ? this.trades().size() - 1 : index; this.field_22787.method_1507(this); }));
	}

	/**
	 * Turning infinite on saves the current maxUses, at least 1, as NormalMaxUses without changing
	 * maxUses. Turning it off restores maxUses from it; for example 12 saved, then 12 restored, or
	 * 1 if nothing was ever saved.
	 */
	private void setAllInfinite(boolean value) {
		for (int i = 0; i < this.trades().size(); i++) {
			class_2487 trade = this.trades().method_10602(i);
			class_2487 elroFen = trade.method_10562("ElroFen");
			if (value) elroFen.method_10569("NormalMaxUses", Math.max(1, trade.method_10550("maxUses")));
			else trade.method_10569("maxUses", Math.max(1, elroFen.method_10550("NormalMaxUses")));
			elroFen.method_10556("Infinite", value);
			// Writes the compound back so the flags stick even when the offer had no ElroFen
			// entry before.
			trade.method_10566("ElroFen", elroFen);
		}
		this.method_25426();
	}

	/**
	 * Both sides are copied before writing, so the first offer's contents survive after its slot
	 * is overwritten.
	 */
	private void swap(int first, int second) {
		class_2487 copy = this.trades().method_10602(first).method_10553();
		this.trades().method_10606(first, this.trades().method_10602(second).method_10553());
		this.trades().method_10606(second, copy);
	}

	private boolean validSelection() { return this.selectedTrade >= 0 && this.selectedTrade < this.trades().size(); }

	/**
	 * Builds a labelled text box and registers it under key so sync can read it back; the label is
	 * drawn separately by renderFieldLabels.
	 */
	private class_342 field(String key, String label, String value, int x, int y, int width) {
		// The label takes its text width plus 9, but leaves at least 36 pixels for the box; a
		// 40-pixel label in a 353 column leaves a box 304 wide.
		int labelWidth = Math.min(width - 36, this.field_22793.method_1727(label) + 9);
		class_342 f = new class_342(this.field_22793, x + labelWidth, y, width - labelWidth, 20, class_2561.method_43470(label));
		f.method_47404(class_2561.method_43470(label));
		// Names may be up to 128 characters; every numeric field is capped at 32.
		f.method_1880(key.equals("CustomName") ? 128 : 32);
		f.method_1852(value);
		this.fields.put(key, f);
		this.fieldLabels.add(new FieldLabel(label, x + 4, y + 6));
		return this.method_37063(f);
	}

	/**
	 * Creates an ON/OFF button for a boolean draft key, styled SELECTED when on.
	 */
	private void toggleAt(String key, String label, int x, int y, int width) {
		// A draft without a Baby entry gets one from Age, so a negative age starts as baby.
		if (key.equals("Baby") && !draft.method_10545("Baby")) draft.method_10556("Baby", draft.method_10550("Age") < 0);
		boolean value = draft.method_10577(key);
		// The toggle syncs first, and toggling Baby also sets Age to -24000 or 0, both within the
		// range sync accepts for Age.
		this.actionButton(class_2561.method_43470(label + "  •  " + this.on(value)), x, y, width, value ? ElroFenButton.Style.SELECTED : ElroFenButton.Style.NORMAL,
			() -> { if (!this.sync()) return; boolean v = !draft.method_10577(key); draft.method_10556(key, v); if (key.equals("Baby")) draft.method_10569("Age", v ? -24000 : 0); this.method_25426(); });
	}

	private void wideToggle(String key, String label, int x, int y, int width) { this.toggleAt(key, label, x, y, width); }

	/**
	 * Steps key through the given registry ids in list order and wraps at the end.
	 */
	private void cycle(String label, int x, int y, int width, String key, List<class_2960> ids) {
		// A value not found in ids gives -1, clamped to 0, so the first press selects ids[1]; from
		// the last id it wraps to ids[0].
		this.actionButton(class_2561.method_43470(label), x, y, width, ElroFenButton.Style.NORMAL, () -> { if (!this.sync()) return; int current = Math.max(0, ids.indexOf(new class_2960(draft.method_10558(key)))); draft.method_10582(key, ids.get((current + 1) % ids.size()).toString()); this.method_25426(); });
	}

	private ElroFenButton actionButton(class_2561 text, int x, int y, int width, ElroFenButton.Style style, Runnable press) {
		return actionButton(text, x, y, width, 24, style, press);
	}

	private ElroFenButton actionButton(class_2561 text, int x, int y, int width, int height, ElroFenButton.Style style, Runnable press) {
		return this.method_37063(new ElroFenButton(x, y, width, height, text, style, press));
	}

	/**
	 * The panel is the screen width minus 28, kept between 300 and PANEL_MAX, and panelLeft
	 * centres it.
	 */
	private int panelWidth() { return Math.min(PANEL_MAX, Math.max(300, this.field_22789 - 28)); }
	private int panelLeft() { return (this.field_22789 - this.panelWidth()) / 2; }

	private void confirm(String title, String message, String action) {
		// Field values are synced before asking, because showing the editor again rebuilds the
		// fields from the draft. A bad value stops here, before the dialog.
		if (this.sync()) this.confirm(title, message, () -> this.action(action, 0));
	}

	/**
	 * Shows a yes/no dialog; either answer returns to this screen before yes runs, so the callback
	 * works against the editor that is showing again.
	 */
	private void confirm(String title, String message, Runnable yes) {
		this.field_22787.method_1507(new class_410(ok -> {
			this.field_22787.method_1507(this);
			if (ok) yes.run();
		}, class_2561.method_43470(title), class_2561.method_43470(message)));
	}

	/**
	 * Updates the local draft to full health so the field matches what the heal action sends to
	 * the server.
	 */
	private void healNow() {
		if (!this.sync()) return;
		draft.method_10548("Health", (float) draft.method_10574("MaxHealth"));
		this.action("heal", 0);
		this.method_25426();
	}

	/**
	 * Sets NoAI in the draft and sends freeze with 1 for on and 0 for off.
	 */
	private void freezeNow(boolean value) {
		if (!this.sync()) return;
		draft.method_10556("NoAI", value);
		this.action("freeze", value ? 1 : 0);
		this.method_25426();
	}

	/**
	 * Zeroes uses on every draft offer to mirror the restock action sent to the server.
	 */
	private void restockNow() {
		if (!this.sync()) return;
		for (int i = 0; i < this.trades().size(); i++) this.trades().method_10602(i).method_10569("uses", 0);
		this.action("restock", 0);
		this.method_25426();
	}

	/**
	 * Recomputes the Locked flag of every draft offer to mirror the unlock_eligible action.
	 */
	private void unlockNow() {
		if (!this.sync()) return;
		int level = draft.method_10550("Level");
		for (int i = 0; i < this.trades().size(); i++) {
			class_2487 offer = this.trades().method_10602(i);
			class_2487 elroFen = offer.method_10562("ElroFen");
			// A trade stays locked if it is manually locked, disabled, or needs a higher level; at
			// Level 2, RequiredLevel 3 stays locked while 2 unlocks.
			elroFen.method_10556("Locked", elroFen.method_10577("ManualLocked") || !elroFen.method_10577("Enabled") || elroFen.method_10550("RequiredLevel") > level);
		}
		this.action("unlock_eligible", 0);
		this.method_25426();
	}

	/**
	 * Unlike confirm, a yes here also marks the close as submitted and closes through the parent
	 * method, so no "close" action follows the delete.
	 */
	private void deleteMerchant() {
		this.field_22787.method_1507(new class_410(ok -> {
			this.field_22787.method_1507(this);
			if (ok) { this.action("delete_merchant", 0); this.submittedClose = true; super.method_25419(); }
		}, class_2561.method_43470("Delete this merchant?"), class_2561.method_43470("This permanently removes the entity and cannot be undone.")));
	}

	/**
	 * Copies text boxes into the draft in a fixed order and checks ranges. On any exception,
	 * including a parse failure, the message becomes status and it returns false. Values written
	 * before the failing one remain in the draft.
	 */
	private boolean sync() {
		try {
			if (fields.containsKey("CustomName")) draft.method_10582("CustomName", fields.get("CustomName").method_1882());
			// Health and MaxHealth are both written before they are compared below, so the check
			// sees the values just typed.
			this.intValue("Experience", 0, 999999); this.intValue("Age", -24000, 24000); this.intValue("DespawnDelay", 0, 24_000_000); this.doubleValue("Health", 0, 2048); this.doubleValue("MaxHealth", 1, 2048);
			// For example, Health 30 with MaxHealth 20 fails here and the error is shown.
			if (draft.method_10574("Health") > draft.method_10574("MaxHealth")) throw new IllegalArgumentException("Health cannot exceed maximum health");
			this.status = "";
			return true;
		} catch (Exception e) { this.status = e.getMessage(); return false; }
	}

	/**
	 * Skips keys that have no text box on the current tab; otherwise it parses, checks the
	 * inclusive range and writes an int.
	 */
	private void intValue(String key, int min, int max) {
		if (!fields.containsKey(key)) return;
		int v = Integer.parseInt(fields.get(key).method_1882());
		if (v < min || v > max) throw new IllegalArgumentException(key + " must be " + min + "–" + max);
		draft.method_10569(key, v);
	}

	/**
	 * Rejects NaN and infinities before the range check; the dash in the message sits between min
	 * and max, as in "Health must be 0.0–2048.0".
	 */
	private void doubleValue(String key, double min, double max) {
		if (!fields.containsKey(key)) return;
		double v = Double.parseDouble(fields.get(key).method_1882());
		if (!Double.isFinite(v) || v < min || v > max) throw new IllegalArgumentException(key + " must be " + min + "–" + max);
		// Health is written as a float and MaxHealth as a double; healNow and the comparison in
		// sync read MaxHealth through the same getter used here.
		if (key.equals("Health")) draft.method_10548(key, (float) v); else draft.method_10549(key, v);
	}

	/**
	 * Packet layout: entity UUID, the close flag, then the whole draft. Closing goes through the
	 * parent method so the "close" action is not sent as well.
	 */
	private void submit(boolean close) {
		class_2540 buf = new class_2540(Unpooled.buffer());
		buf.method_10797(entityId);
		buf.writeBoolean(close);
		buf.method_10794(draft);
		ClientPlayNetworking.send(ElroFenNetworking.SUBMIT_EDITOR, buf);
		if (close) { submittedClose = true; super.method_25419(); }
	}

	/**
	 * Packet layout: entity UUID, action name, then one int argument, which is 0 except for
	 * freeze.
	 */
	private void action(String action, int value) {
		class_2540 buf = new class_2540(Unpooled.buffer());
		buf.method_10797(entityId); buf.method_10814(action); buf.writeInt(value);
		ClientPlayNetworking.send(ElroFenNetworking.EDIT_ACTION, buf);
	}

	/**
	 * Without recent names it asks for a name; otherwise it offers to overwrite the newest one.
	 */
	private void quickSave() {
		if (!this.sync()) return;
		if (RECENT_PRESETS.isEmpty()) this.field_22787.method_1507(new PresetNameScreen(this, "", name -> savePreset(name, draft)));
		else { String name = RECENT_PRESETS.peekFirst(); this.confirm("Overwrite preset?", "Quick Save will replace '" + name + "' and create a backup.", () -> savePreset(name, draft)); }
	}

	/**
	 * Records the name as most recent before sending. Packet layout: "save_draft", the name,
	 * entityId, then the draft. It then shows this screen again.
	 */
	private void savePreset(String name, class_2487 data) {
		recordRecent(name);
		class_2540 buf = new class_2540(Unpooled.buffer());
		buf.method_10814("save_draft");
		buf.method_10814(name);
		buf.method_10797(this.entityId);
		buf.method_10794(data);
		ClientPlayNetworking.send(ElroFenNetworking.PRESET_ACTION, buf);
		this.field_22787.method_1507(this);
	}

	/**
	 * Removing first keeps names unique: recording b in [a, b, c] gives [b, a, c]. A sixth name
	 * drops the oldest.
	 */
	public static void recordRecent(String name) {
		RECENT_PRESETS.remove(name); RECENT_PRESETS.addFirst(name);
		while (RECENT_PRESETS.size() > 5) RECENT_PRESETS.removeLast();
	}

	private class_2499 trades() { return draft.method_10554("Trades", 10); }
	private boolean isVillager() { return draft.method_10558("MerchantType").equals("villager"); }
	/**
	 * True only when presetName is null, as the entity constructor leaves it.
	 */
	private boolean isLive() { return presetName == null; }

	private String stackLabel(class_2487 nbt) {
		if (nbt.method_33133()) return "—";
		return this.shortId(nbt.method_10558("id")) + " ×" + nbt.method_10571("Count");
	}

	private class_1799 stackFromNbt(class_2487 nbt) {
		// An empty compound gives the empty stack, so drawStack and tooltipIfHovered draw nothing
		// for a missing buyB.
		if (nbt.method_33133()) return class_1799.field_8037;
		// For example, a stored byte of -56 reads back as 200, and a count of 0 is raised to 1.
		class_1799 stack = class_1799.method_7915(nbt);
		// Count is stored as a signed byte; read it unsigned so oversized stacks survive
		if (!stack.method_7960()) stack.method_7939(Math.max(1, nbt.method_10571("Count") & 255));
		return stack;
	}

	/**
	 * Drawn after the widgets so icons and text sit on top of the blank row buttons built in
	 * tradeRowButton.
	 */
	private void renderTradeVisuals(class_332 graphics, int mx, int my) {
		for (TradeRowVisual visual : this.tradeVisuals) {
			class_2487 offer = visual.offer();
			class_1799 buy = stackFromNbt(offer.method_10562("buy"));
			class_1799 buyB = stackFromNbt(offer.method_10562("buyB"));
			class_1799 sell = stackFromNbt(offer.method_10562("sell"));
			// Icons sit 4 pixels below the row top and text 8; the first cost goes at +36, the
			// optional second cost at +68, and the result at +106.
			int iy = visual.y() + 4;
			graphics.method_27535(this.field_22793, class_2561.method_43470((visual.index() + 1) + "."), visual.x() + 8, visual.y() + 8, 0xFFFFFF);
			drawStack(graphics, buy, visual.x() + 36, iy);
			if (!buyB.method_7960()) {
				graphics.method_27535(this.field_22793, class_2561.method_43470("+"), visual.x() + 57, visual.y() + 8, -4603703);
				drawStack(graphics, buyB, visual.x() + 68, iy);
			}
			graphics.method_27535(this.field_22793, class_2561.method_43470("→"), visual.x() + 91, visual.y() + 8, -9055077);
			drawStack(graphics, sell, visual.x() + 106, iy);
			class_2487 elroFen = offer.method_10562("ElroFen");
			// The level shown is at least 1, so an offer without a ElroFen entry shows L1.
			String state = (elroFen.method_10577("Infinite") ? " ∞" : "") + (elroFen.method_10577("Locked") ? " [LOCKED]" : "") + " L" + Math.max(1, elroFen.method_10550("RequiredLevel"));
			String names = this.shortId(offer.method_10562("buy").method_10558("id")) + (!buyB.method_7960() ? " + " + this.shortId(offer.method_10562("buyB").method_10558("id")) : "") + " → " + this.shortId(offer.method_10562("sell").method_10558("id")) + state;
			// The label is trimmed to the row width minus 142, but never below 20 pixels.
			graphics.method_27535(this.field_22793, class_2561.method_43470(this.field_22793.method_27523(names, Math.max(20, visual.width() - 142))), visual.x() + 136, visual.y() + 8, -1578001);
			// Tooltips are drawn last, after every icon and label in the row.
			tooltipIfHovered(graphics, buy, visual.x() + 36, iy, mx, my);
			tooltipIfHovered(graphics, buyB, visual.x() + 68, iy, mx, my);
			tooltipIfHovered(graphics, sell, visual.x() + 106, iy, mx, my);
		}
	}

	/**
	 * Draws the item and then its count as text, so counts above the usual stack limit still show
	 * in full.
	 */
	private void drawStack(class_332 graphics, class_1799 stack, int x, int y) {
		if (stack.method_7960()) return;
		graphics.method_51427(stack, x, y);
		graphics.method_51432(this.field_22793, stack, x, y, String.valueOf(stack.method_7947()));
	}

	/**
	 * The hover area is the 16-pixel icon square, inclusive at the top-left and exclusive at the
	 * bottom-right.
	 */
	private void tooltipIfHovered(class_332 graphics, class_1799 stack, int x, int y, int mx, int my) {
		if (!stack.method_7960() && mx >= x && mx < x + 16 && my >= y && my < y + 16) graphics.method_51446(this.field_22793, stack, mx, my);
	}

	/**
	 * Drops the namespace: "minecraft:emerald" becomes "emerald", and a string without a colon is
	 * returned as is.
	 */
	private String shortId(String s) { int i = s.indexOf(':'); return i < 0 ? s : s.substring(i + 1); }
	private String on(boolean v) { return v ? "ON" : "OFF"; }
	/**
	 * Index 1 to 5 names the level; 0 gives an empty name.
	 */
	private String levelName(int i) { return new String[]{"", "Novice", "Apprentice", "Journeyman", "Expert", "Master"}[i]; }

	/**
	 * On the trades tab, one wheel step moves the list by one row, up for positive amounts, and
	 * trades clamps the result on the rebuild.
	 */
	@Override
	public boolean method_25401(double mx, double my, double amount) {
		if (this.tab == 1) { this.scroll = Math.max(0, this.scroll - (int) Math.signum(amount)); this.method_25426(); return true; }
		return super.method_25401(mx, my, amount);
	}

	/**
	 * Draws the backdrop, outer panel, title, mode line, target name, content panel and section
	 * header; the trades header also shows the full trade count.
	 */
	private void renderChrome(class_332 graphics) {
		int x = this.panelLeft(), w = this.panelWidth();
		graphics.method_25294(0, 0, this.field_22789, this.field_22790, -2012738800);
		panel(graphics, x - 8, 10, x + w + 8, this.field_22790 - 8, -451536352, -12695983);
		graphics.method_25294(x, 18, x + 4, 43, -11950220);
		graphics.method_27535(this.field_22793, class_2561.method_43470("ELROFEN"), x + 12, 18, -9317222);
		graphics.method_27535(this.field_22793, class_2561.method_43470(this.isLive() ? "Merchant editor" : "Preset editor"), x + 12, 32, -722950);
		String target = this.isLive() ? (this.isVillager() ? "Villager" : "Wandering trader") : presetName;
		graphics.method_27535(this.field_22793, class_2561.method_43470(target), x + w - this.field_22793.method_1727(target), 25, -6445133);
		int contentTop = 87, contentBottom = this.field_22790 - 36;
		panel(graphics, x, contentTop, x + w, contentBottom, -920771797, -13288121);
		String section = switch (this.tab) { case 0 -> "IDENTITY & PROFESSION"; case 1 -> "TRADE OFFERS  •  " + this.trades().size(); case 2 -> "APPEARANCE"; case 3 -> "BEHAVIOR & SAFETY"; default -> "PRESET TOOLS"; };
		graphics.method_27535(this.field_22793, class_2561.method_43470(section), x + 12, 92, -9251942);
		graphics.method_25294(x, this.field_22790 - 36, x + w, this.field_22790 - 34, -13551292);
	}

	/**
	 * Fills the border colour first, then insets the fill by one pixel, leaving a 1-pixel outline.
	 */
	private void panel(class_332 graphics, int x1, int y1, int x2, int y2, int fill, int border) {
		graphics.method_25294(x1, y1, x2, y2, border); graphics.method_25294(x1 + 1, y1 + 1, x2 - 1, y2 - 1, fill);
	}

	private record TradeRowVisual(int x, int y, int width, int index, class_2487 offer) {}

	private void renderFieldLabels(class_332 graphics) {
		for (FieldLabel label : this.fieldLabels) {
			graphics.method_27535(this.field_22793, class_2561.method_43470(label.text()), label.x(), label.y(), -4668981);
		}
	}

	/**
	 * Position is the label text inside the left part of its field, as computed in field.
	 */
	private record FieldLabel(String text, int x, int y) {}

	/**
	 * Order matters: chrome under the widgets, and labels and trade visuals over them, so the
	 * blank row buttons stay as backgrounds.
	 */
	@Override
	public void method_25394(class_332 graphics, int mx, int my, float delta) {
		this.method_25420(graphics);
		this.renderChrome(graphics);
		super.method_25394(graphics, mx, my, delta);
		this.renderFieldLabels(graphics);
		this.renderTradeVisuals(graphics, mx, my);
		if (!this.status.isBlank()) graphics.method_27534(this.field_22793, class_2561.method_43470(this.status), this.field_22789 / 2, this.field_22790 - 52, -34953);
	}

	@Override public boolean method_25421() { return false; }
	/**
	 * A live editor closed without a submit or delete tells the server with a "close" action.
	 */
	@Override public void method_25419() { if (this.isLive() && !this.submittedClose) this.action("close", 0); super.method_25419(); }

	/**
	 * Carried unchanged into every TradeEditorScreen this editor opens.
	 */
	public record EditorFlags(boolean rawNbt, boolean unsafeEnchantments, boolean oversizedStacks) {}
}
