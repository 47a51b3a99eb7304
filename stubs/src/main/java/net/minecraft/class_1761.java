// Stand-in for Minecraft's ItemGroup (class_1761): a creative inventory tab, built through FabricItemGroup.builder().
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * Entries are collected anew on each items() call with a null display context, while the game
 * passes a real context and keeps the result.
 */
public final class class_1761 {
    private final class_2561 name;
    private final Supplier<class_1799> icon;
    private final class_7914 collector;

    private class_1761(class_2561 name, Supplier<class_1799> icon, class_7914 collector) { this.name = name; this.icon = icon; this.collector = collector; }

    public class_2561 name() { return name; }
    public class_1799 icon() { return icon.get(); }

    /** The items the tab shows, collected anew as the game does when the tab is opened. */
    public List<class_1792> items() {
        List<class_1792> items = new ArrayList<>();
        collector.accept(null, entry -> items.add(entry.asItem()));
        return items;
    }

    public static final class class_7913 {
        private class_2561 name = class_2561.method_43473();
        private Supplier<class_1799> icon = () -> class_1799.field_8037;
        private class_7914 collector = (context, entries) -> {};

        public class_7913 method_47321(class_2561 displayName) { name = displayName; return this; }
        public class_7913 method_47320(Supplier<class_1799> iconSupplier) { icon = iconSupplier; return this; }
        public class_7913 method_47317(class_7914 entryCollector) { collector = entryCollector; return this; }
        public class_1761 method_47324() { return new class_1761(name, icon, collector); }
    }

    @FunctionalInterface public interface class_7914 { void accept(Object displayContext, class_7704 entries); }

    @FunctionalInterface public interface class_7704 { void method_45421(class_1935 item); }
}
