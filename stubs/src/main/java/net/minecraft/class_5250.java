// Stand-in for Minecraft's MutableText (class_5250): a literal or translatable text with a style and appended parts.
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

import net.fabricmc.loader.api.FabricLoader;

public class class_5250 implements class_2561 {
    private final String literal;
    private final String key;
    private final List<class_2561> extra = new ArrayList<>();
    private class_2583 style = class_2583.EMPTY;

    class_5250(String literal, String key) {
        this.literal = literal;
        this.key = key;
    }

    public class_5250 method_27694(UnaryOperator<class_2583> styler) {
        style = styler.apply(style);
        return this;
    }

    public class_2583 style() { return style; }

    public class_5250 append(class_2561 text) {
        extra.add(text);
        return this;
    }

    @Override public String getString() {
        // Only the mods' en_us lines are read, so a vanilla key comes out as the key itself, where
        // the game resolves it through the current language.
        StringBuilder out = new StringBuilder(key == null ? literal : Lang.EN_US.getOrDefault(key, key));
        for (class_2561 text : extra) out.append(text.getString());
        return out.toString();
    }

    @Override public String toString() { return getString(); }

    /** The en_us lines of every mod whose fabric.mod.json is on the class path, loaded once. */
    private static final class Lang {
        static final Map<String, String> EN_US = load();

        private static Map<String, String> load() {
            Map<String, String> lines = new HashMap<>();
            try {
                for (JsonObject mod : FabricLoader.getInstance().mods()) {
                    for (URL lang : Collections.list(ClassLoader.getSystemClassLoader().getResources("assets/" + mod.get("id").getAsString() + "/lang/en_us.json"))) {
                        try (InputStream in = lang.openStream()) {
                            JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet().forEach(e -> lines.put(e.getKey(), e.getValue().getAsString()));
                        }
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("Cannot read the mods' translations", e);
            }
            return lines;
        }
    }
}
