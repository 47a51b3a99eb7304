/*
 * Loads the mod's settings from elrofen.json in the Fabric config folder with Gson, or starts from
 * the field defaults when that file is absent. The loaded values are clamped into fixed ranges and
 * the preset paths are checked, then the result is written back to the same file. Any failure on
 * that path logs the error and returns a fresh default object instead.
 */
package com.elrofen.mod;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public final class ElroFenConfig {
    /**
     * Pretty printing makes the file written back by load indented and readable.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public boolean requireCreativeMode = true;
    public int requiredPermissionLevel = 2;
    public double maximumEditingDistance = 8.0D;
    public int maximumTradesPerMerchant = 100;
    public boolean allowWanderingTraderEditing = true;
    public boolean allowRawNbtEditor = true;
    public boolean allowUnsafeEnchantmentLevels = false;
    public boolean allowOversizedItemStacks = false;
    public boolean enableEmptyHandInteraction = true;
    public boolean enableMerchantEditorItem = true;
    public boolean enableClipboard = true;
    public boolean enableCommands = true;
    public int undoHistorySize = 10;
    public String presetFolder = "elrofen/presets";
    public String backupFolder = "elrofen/presets/backups";
    public boolean logEditsOnDedicatedServers = true;
    public boolean allowEditingNoAi = true;
    public boolean allowEditingInvulnerability = true;
    public boolean allowEditingProtection = true;
    public boolean defaultMerchantProtection = false;
    public boolean hideLockedTradesByDefault = true;
    public boolean allowDemandChangesOnInfiniteTrades = false;
    public int defaultRequiredTradeLevel = 1;
    public boolean defaultInfiniteTradeState = false;
    /**
     * 256 * 1024 is 262144, which already lies inside the 8192 to 1048576 range that validate
     * enforces.
     */
    public int maximumPacketSize = 256 * 1024;

    public static ElroFenConfig load() {
        Path path = FabricLoader.getInstance().getConfigDir().resolve("elrofen.json");
        try {
            // Settings missing from the JSON keep their declared defaults, because Gson builds the
            // object through its no-argument constructor; a file holding only null yields null and
            // fails at validate.
            ElroFenConfig config = Files.exists(path) ? GSON.fromJson(Files.readString(path), ElroFenConfig.class) : new ElroFenConfig();
            config.validate();
            Files.createDirectories(path.getParent());
            // Writing back on every load stores clamped values and adds settings that were missing
            // from the file.
            Files.writeString(path, GSON.toJson(config));
            return config;
        } catch (Exception exception) {
            ElroFenMod.LOGGER.error("Could not load ElroFen config; using safe defaults", exception);
            // This fallback object is neither validated nor written to disk.
            return new ElroFenConfig();
        }
    }

    private void validate() throws IOException {
        // Each clamp pins out-of-range values to the nearest bound, for example a permission level
        // of 7 becomes 4 and -1 becomes 0.
        requiredPermissionLevel = Math.max(0, Math.min(4, requiredPermissionLevel));
        maximumEditingDistance = Math.max(1.0D, Math.min(64.0D, maximumEditingDistance));
        maximumTradesPerMerchant = Math.max(1, Math.min(1000, maximumTradesPerMerchant));
        undoHistorySize = Math.max(1, Math.min(100, undoHistorySize));
        defaultRequiredTradeLevel = Math.max(1, Math.min(5, defaultRequiredTradeLevel));
        maximumPacketSize = Math.max(8192, Math.min(1048576, maximumPacketSize));
        // Any ".." substring is rejected, even inside a name such as "a..b", and so is any
        // absolute path; the exception makes load fall back to defaults.
        if (presetFolder.contains("..") || backupFolder.contains("..") || Path.of(presetFolder).isAbsolute() || Path.of(backupFolder).isAbsolute()) {
            throw new IOException("Preset paths must stay inside the config folder");
        }
    }
}
