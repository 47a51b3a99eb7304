// Stand-in for Minecraft's PlayerInventory (class_1661): 36 main slots, 0-8 being the hotbar.
package net.minecraft;

public class class_1661 {
    private final class_1799[] main = new class_1799[36];
    public int selectedSlot;

    public class_1661() { java.util.Arrays.fill(main, class_1799.field_8037); }

    public class_1799 method_5438(int slot) { return main[slot]; }
    public class_1799 selected() { return main[selectedSlot]; }

    /** Puts the stack in the first empty slot; false when the inventory is full. */
    public boolean insert(class_1799 stack) {
        for (int slot = 0; slot < main.length; slot++) if (main[slot].method_7960()) { main[slot] = stack; return true; }
        return false;
    }
}
