// Stand-in for Minecraft's ItemStack (class_1799): an item, a count and an optional NBT tag, saved as {id:"minecraft:emerald",Count:3b,tag:{...}}.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Tooltips here ignore HideFlags and the attribute lines that the game shows.
 */
public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.AIR, 0);
    private final class_1792 item;
    private int count;
    private class_2487 tag;

    public class_1799(class_1935 item) { this(item, 1); }
    public class_1799(class_1935 item, int count) { this.item = item.asItem(); this.count = count; }

    /**
     * Nothing is caught while reading here, whereas the game turns any runtime error into the
     * empty stack.
     */
    public static class_1799 method_7915(class_2487 nbt) {
        if (nbt.method_10558("id").isEmpty()) return field_8037;
        class_1792 item = class_7923.field_41178.method_10223(new class_2960(nbt.method_10558("id")));
        if (item == null) return field_8037;
        class_1799 stack = new class_1799(item, nbt.method_10571("Count"));
        if (nbt.method_10545("tag")) stack.tag = nbt.method_10562("tag").method_10553();
        return stack;
    }

    public class_2487 method_7953(class_2487 nbt) {
        nbt.method_10582("id", class_7923.field_41178.method_10221(item).toString());
        nbt.putByte("Count", (byte) count);
        if (tag != null) nbt.method_10566("tag", tag.method_10553());
        return nbt;
    }

    public boolean method_7960() { return item == class_1802.AIR || count <= 0; }
    public class_1792 method_7909() { return method_7960() ? class_1802.AIR : item; }
    public boolean method_31574(class_1792 other) { return method_7909() == other; }
    public int method_7947() { return method_7960() ? 0 : count; }
    public void method_7939(int newCount) { count = newCount; }
    public int method_7914() { return item.method_7882(); }
    public int method_7936() { return item.maxDamage(); }
    public class_2487 method_7969() { return tag; }
    public void method_7980(class_2487 nbt) { tag = nbt; }
    public class_2487 method_7948() { if (tag == null) tag = new class_2487(); return tag; }

    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        if (tag != null) copy.tag = tag.method_10553();
        return copy;
    }

    /** The custom name from display.Name when it reads as text JSON, else the item's name. */
    public class_2561 method_7964() {
        if (tag != null && tag.method_10562("display").method_10545("Name")) {
            try {
                class_2561 name = class_2561.class_2562.method_10877(tag.method_10562("display").method_10558("Name"));
                if (name != null) return name;
            } catch (RuntimeException ignored) {}
        }
        return method_7909().method_7848();
    }

    /** The lines a player sees when hovering the stack: name, the item's own lines, enchantments and lore. */
    public List<class_2561> tooltip() {
        List<class_2561> lines = new ArrayList<>();
        lines.add(method_7964());
        method_7909().method_7851(this, null, lines, class_1836.BASIC);
        if (tag == null) return lines;
        for (String key : new String[] {"Enchantments", "StoredEnchantments"}) {
            class_2499 list = tag.method_10554(key, 10);
            // Enchantments show as raw id and level here, not as the game's translated name and
            // numeral.
            for (int i = 0; i < list.size(); i++) lines.add(class_2561.method_43470(list.method_10602(i).method_10558("id") + " " + list.method_10602(i).method_10568("lvl")));
        }
        class_2499 lore = tag.method_10562("display").method_10554("Lore", 8);
        for (int i = 0; i < lore.size(); i++) {
            class_2561 line;
            try { line = class_2561.class_2562.method_10877(lore.method_10608(i)); } catch (RuntimeException e) { line = null; }
            // Lore that fails to parse is kept as raw text here, while the game skips it.
            lines.add(line == null ? class_2561.method_43470(lore.method_10608(i)) : line);
        }
        return lines;
    }

    @Override public String toString() { return method_7947() + " " + class_7923.field_41178.method_10221(method_7909()); }
}
