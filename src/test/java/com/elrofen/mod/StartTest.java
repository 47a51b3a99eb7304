/*
 * Checks what starting the stubbed game does for the mod. It writes config/elrofen.json with
 * defaults, registers elrofen entries in three registries, and makes a new entity of the tested
 * type and a new offer instances of the mod's interfaces. It then rewrites the config to show that
 * load clamps out-of-range numbers and writes them back, and that a preset folder escaping the
 * config folder is refused without touching the file.
 */
package com.elrofen.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elrofen.mod.trade.MerchantDataHolder;
import com.elrofen.mod.trade.TradeOfferExtension;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_1299;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1914;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stub.Game;

class StartTest {
    @TempDir Path dir;

    @Test
    void startLoadsTheModWithItsConfigItemsAndMixins() throws Exception {
        Game game = Game.start(dir);
        Path file = dir.resolve("config/elrofen.json");
        JsonObject written = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        // These are the defaults written to a fresh config: permission level 2 and presets under
        // elrofen/presets.
        assertEquals(2, written.get("requiredPermissionLevel").getAsInt());
        assertEquals("elrofen/presets", written.get("presetFolder").getAsString());
        assertTrue(class_7923.field_41178.method_10250(new class_2960("elrofen", "merchant_editor")));
        assertTrue(class_7923.field_41178.method_10250(new class_2960("elrofen", "elrofen_clipboard")));
        assertTrue(class_7923.field_44687.method_10250(new class_2960("elrofen", "main")));
        // Both instanceof checks pass only if the mod's interfaces were added to these game types
        // at start.
        assertInstanceOf(MerchantDataHolder.class, class_1299.field_6077.method_5883(game.world));
        assertInstanceOf(TradeOfferExtension.class, new class_1914(new class_1799(class_1802.field_8687), new class_1799(class_1802.field_8229), 1, 1, 0));

        // A permission level of 7 is clamped to 4 and an undo history of 0 is raised to 1; the
        // clamped level is also written back to the file.
        Files.writeString(file, "{\"requiredPermissionLevel\": 7, \"undoHistorySize\": 0}");
        ElroFenConfig clamped = ElroFenConfig.load();
        assertEquals(4, clamped.requiredPermissionLevel);
        assertEquals(1, clamped.undoHistorySize);
        assertEquals(4, JsonParser.parseString(Files.readString(file)).getAsJsonObject().get("requiredPermissionLevel").getAsInt());

        // An absolute path and a relative path climbing out with .. are both refused. The loaded
        // config falls back to level 2 instead of the 3 in the file, and the file is left exactly
        // as written.
        for (String folder : new String[] {dir.toAbsolutePath().toString().replace("\\", "/"), "elrofen/../../x"}) {
            String bad = "{\"requiredPermissionLevel\": 3, \"presetFolder\": \"" + folder + "\"}";
            Files.writeString(file, bad);
            assertEquals(2, ElroFenConfig.load().requiredPermissionLevel);
            assertEquals(bad, Files.readString(file));
        }
    }
}
