// Stand-in for Minecraft's NbtCompound (class_2487): string-keyed NBT map.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

/**
 * Stores tags by string key, and toString writes them as SNBT in sorted key order.
 */
public class class_2487 implements class_2520 {
    private final Map<String, class_2520> tags = new LinkedHashMap<>();

    public byte getType() {
        return 10;
    }

    public class_2520 get(String key) {
        return tags.get(key);
    }

    public Set<String> keys() {
        return tags.keySet();
    }

    public int size() {
        return tags.size();
    }

    public boolean method_33133() {
        return tags.isEmpty();
    }

    public boolean method_10545(String key) {
        return tags.containsKey(key);
    }

    public class_2520 method_10566(String key, class_2520 value) {
        return tags.put(key, Objects.requireNonNull(value));
    }

    public void method_10551(String key) {
        tags.remove(key);
    }

    public void putByte(String key, byte v) {
        tags.put(key, class_2481.of(v));
    }

    public void method_10556(String key, boolean v) {
        putByte(key, (byte) (v ? 1 : 0));
    }

    public void method_10575(String key, short v) {
        tags.put(key, class_2516.of(v));
    }

    public void method_10569(String key, int v) {
        tags.put(key, class_2497.of(v));
    }

    public void method_10548(String key, float v) {
        tags.put(key, class_2494.of(v));
    }

    public void method_10549(String key, double v) {
        tags.put(key, class_2489.of(v));
    }

    public void method_10582(String key, String v) {
        tags.put(key, class_2519.method_23256(Objects.requireNonNull(v)));
    }

    /**
     * A double or float tag read as an integer is truncated toward zero here, so -1.5 gives -1,
     * whereas Minecraft's NbtDouble and NbtFloat floor it to -2.
     */
    private Number number(String key) {
        class_2520 e = tags.get(key);
        Number n = e == null ? null : e.numberValue();
        return n == null ? 0 : n;
    }

    public byte method_10571(String key) {
        return number(key).byteValue();
    }

    public boolean method_10577(String key) {
        return method_10571(key) != 0;
    }

    public short method_10568(String key) {
        return number(key).shortValue();
    }

    public int method_10550(String key) {
        return number(key).intValue();
    }

    public float method_10583(String key) {
        return number(key).floatValue();
    }

    public double method_10574(String key) {
        return number(key).doubleValue();
    }

    public String method_10558(String key) {
        return tags.get(key) instanceof class_2519 s ? s.value() : "";
    }

    /** The stored compound, or a new detached empty one. */
    public class_2487 method_10562(String key) {
        return tags.get(key) instanceof class_2487 c ? c : new class_2487();
    }

    /** The stored list when it is empty or holds {@code type}, else a new detached empty list. */
    public class_2499 method_10554(String key, int type) {
        return tags.get(key) instanceof class_2499 l && (l.isEmpty() || l.elementType() == type) ? l : new class_2499();
    }

    public class_2487 copy() {
        class_2487 out = new class_2487();
        tags.forEach((k, v) -> out.tags.put(k, v.copy()));
        return out;
    }

    public class_2487 method_10553() {
        return copy();
    }

    public boolean equals(Object o) {
        return o instanceof class_2487 c && tags.equals(c.tags);
    }

    public int hashCode() {
        return tags.hashCode();
    }

    public String toString() {
        StringBuilder b = new StringBuilder("{");
        for (String k : new TreeSet<>(tags.keySet())) {
            if (b.length() > 1) b.append(',');
            b.append(k.matches("[A-Za-z0-9._+-]+") ? k : class_2519.quote(k)).append(':').append(tags.get(k));
        }
        return b.append('}').toString();
    }
}
