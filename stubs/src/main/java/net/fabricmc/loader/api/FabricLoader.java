// Stand-in for Fabric Loader's FabricLoader: the game and config folders, and each mod's entrypoints from its fabric.mod.json.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {}

    public static FabricLoader getInstance() { return INSTANCE; }

    /** The folder named by the system property "standin.gameDir", else the working directory. */
    public Path getGameDir() { return Path.of(System.getProperty("standin.gameDir", ".")).toAbsolutePath().normalize(); }
    /**
     * Never creates the folder, whereas Fabric Loader creates a missing config directory.
     */
    public Path getConfigDir() { return getGameDir().resolve("config"); }

    /** Every mod's fabric.mod.json found on the class path. */
    public List<JsonObject> mods() {
        List<JsonObject> mods = new ArrayList<>();
        try {
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) { mods.add(JsonParser.parseReader(reader).getAsJsonObject()); }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not read the mods' fabric.mod.json", e);
        }
        return mods;
    }

    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        try {
            for (JsonObject mod : mods()) {
                if (!mod.has("entrypoints") || !mod.getAsJsonObject("entrypoints").has(key)) continue;
                for (JsonElement entry : mod.getAsJsonObject("entrypoints").getAsJsonArray(key)) {
                    // The object form's adapter key is ignored, and a Class::member value fails
                    // here, though Fabric Loader accepts both.
                    String name = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
                    entrypoints.add(type.cast(Class.forName(name).getDeclaredConstructor().newInstance()));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not load the " + key + " entrypoints", e);
        }
        return entrypoints;
    }
}
