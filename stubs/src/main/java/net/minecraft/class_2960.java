// Stand-in for Minecraft's Identifier (class_2960): a "namespace:path" id checked for allowed characters.
package net.minecraft;

public final class class_2960 implements Comparable<class_2960> {
    private final String namespace;
    private final String path;

    public class_2960(String id) {
        // ":stone" throws here; Minecraft reads it as minecraft:stone.
        this(id.indexOf(':') < 0 ? "minecraft" : id.substring(0, id.indexOf(':')),
            id.indexOf(':') < 0 ? id : id.substring(id.indexOf(':') + 1));
    }

    public class_2960(String namespace, String path) {
        if (!namespace.matches("[a-z0-9_.-]+")) throw new class_151("Invalid namespace in identifier " + namespace + ":" + path);
        if (!path.matches("[a-z0-9/._-]+")) throw new class_151("Invalid path in identifier " + namespace + ":" + path);
        this.namespace = namespace;
        this.path = path;
    }

    public String namespace() { return namespace; }
    public String path() { return path; }

    @Override public String toString() { return namespace + ":" + path; }
    @Override public boolean equals(Object o) { return o instanceof class_2960 id && id.namespace.equals(namespace) && id.path.equals(path); }
    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
    /**
     * Whole-string order; Minecraft's Identifier compares path first, then namespace.
     */
    @Override public int compareTo(class_2960 other) { return toString().compareTo(other.toString()); }
}
