// Stand-in for Minecraft's NbtList (class_2499): NBT list whose elements all have one type.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> items = new ArrayList<>();
    private byte type;

    public byte getType() {
        return 9;
    }

    /** The type of the elements, set by the first one (0 while never filled). */
    public byte elementType() {
        return type;
    }

    private class_2520 check(class_2520 e, boolean replacing) {
        // A one-element list takes any type on replace here; Minecraft's NbtList keeps its held
        // type once set, so such a set throws there.
        if (items.size() > (replacing ? 1 : 0) && e.getType() != type) {
            throw new UnsupportedOperationException("Trying to add tag of type " + e.getType() + " to list of " + type);
        }
        type = e.getType();
        return e;
    }

    public int size() {
        return items.size();
    }

    public class_2520 get(int i) {
        return items.get(i);
    }

    public class_2520 set(int i, class_2520 e) {
        return items.set(i, check(e, true));
    }

    public void add(int i, class_2520 e) {
        items.add(i, check(e, false));
    }

    public class_2520 remove(int i) {
        // The element type stays after the last removal; Minecraft's NbtList resets it to 0 when
        // emptied.
        return items.remove(i);
    }

    public class_2520 method_10606(int i, class_2520 e) {
        return set(i, e);
    }

    public void method_10531(int i, class_2520 e) {
        add(i, e);
    }

    public class_2520 method_10536(int i) {
        return remove(i);
    }

    public class_2487 method_10602(int i) {
        return i >= 0 && i < size() && get(i) instanceof class_2487 c ? c : new class_2487();
    }

    public String method_10608(int i) {
        return i >= 0 && i < size() && get(i) instanceof class_2519 s ? s.value() : "";
    }

    public class_2499 copy() {
        class_2499 out = new class_2499();
        for (class_2520 e : items) out.add(e.copy());
        out.type = type;
        return out;
    }

    public class_2499 method_10612() {
        return copy();
    }

    public String toString() {
        return items.stream().map(Object::toString).collect(Collectors.joining(",", "[", "]"));
    }
}
