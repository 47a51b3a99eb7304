/*
 * Stores merchant snapshots as pretty-printed JSON presets under the loader's config directory,
 * one file per name. Each file holds summary fields and the full data as text under
 * merchantDataSnbt. Every public operation first passes names through PresetNames.validate.
 * Overwrites and deletes copy the old file into the backup folder beforehand. Export and import
 * move files between the preset folder and a fixed exports folder, and imports are validated
 * before they are saved.
 */
package com.elrofen.mod.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.elrofen.mod.ElroFenMod;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2487;
import net.minecraft.class_2522;
import net.minecraft.class_3988;

public final class PresetManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The folders are resolved from the config on every call, so a changed preset or backup folder
     * setting applies from the next operation.
     */
    private Path root() { return FabricLoader.getInstance().getConfigDir().resolve(ElroFenMod.CONFIG.presetFolder).normalize(); }
    private Path backups() { return FabricLoader.getInstance().getConfigDir().resolve(ElroFenMod.CONFIG.backupFolder).normalize(); }
    private Path exports() { return FabricLoader.getInstance().getConfigDir().resolve("elrofen/exports").normalize(); }
    private String safe(String name) { return PresetNames.validate(name); }

    public void save(String name, class_3988 merchant) throws Exception { save(name, MerchantSnapshot.capture(merchant)); }
    /**
     * Overwriting keeps the old "created" timestamp and first copies the old file to backups. The
     * millisecond suffix keeps successive backups apart. The summary counts read each trade's
     * ElroFen flags.
     */
    public void save(String name, class_2487 data) throws Exception { name = safe(name); Files.createDirectories(root()); Files.createDirectories(backups()); Path file = root().resolve(name + ".json").normalize(); if (!file.startsWith(root())) throw new IllegalArgumentException("Invalid path"); String created = Instant.now().toString(); if (Files.exists(file)) { JsonObject old = GSON.fromJson(Files.readString(file), JsonObject.class); if (old.has("created")) created = old.get("created").getAsString(); Files.copy(file, backups().resolve(name + "-" + System.currentTimeMillis() + ".json"), StandardCopyOption.REPLACE_EXISTING); } JsonObject json = new JsonObject(); json.addProperty("version", 1); json.addProperty("name", name); json.addProperty("created", created); json.addProperty("modified", Instant.now().toString()); json.addProperty("merchantType", data.method_10558("MerchantType")); json.addProperty("villagerName", data.method_10558("CustomName")); json.addProperty("profession", data.method_10558("Profession")); json.addProperty("villagerType", data.method_10558("VillagerType")); json.addProperty("level", data.method_10550("Level")); var trades = data.method_10554("Trades", 10); int locked = 0, infinite = 0; for (int i = 0; i < trades.size(); i++) { var elroFen = trades.method_10602(i).method_10562("ElroFen"); if (elroFen.method_10577("Locked")) locked++; if (elroFen.method_10577("Infinite")) infinite++; } json.addProperty("tradeCount", trades.size()); json.addProperty("lockedTradeCount", locked); json.addProperty("infiniteTradeCount", infinite); json.addProperty("merchantDataSnbt", data.toString()); Files.writeString(file, GSON.toJson(json)); }
    /**
     * Only a preset whose version field is 1 and that contains merchantDataSnbt is accepted, and
     * that text is parsed back into a class_2487. This preset version is separate from
     * MerchantSnapshot.VERSION inside the data.
     */
    public class_2487 load(String name) throws Exception { Path file=root().resolve(safe(name)+".json").normalize(); JsonObject j=GSON.fromJson(Files.readString(file), JsonObject.class); if(!j.has("version") || j.get("version").getAsInt()!=1) throw new IllegalArgumentException("Unsupported preset version"); if(!j.has("merchantDataSnbt")) throw new IllegalArgumentException("Missing merchantDataSnbt"); return class_2522.method_10718(j.get("merchantDataSnbt").getAsString()); }
    /**
     * Creates the folder if needed, then lists .json files sorted by path with the extension
     * removed, so shop.json appears as shop. Any failure is logged and returns an empty list
     * instead of throwing.
     */
    public java.util.List<String> names() { try { Files.createDirectories(root()); List<String> out=new ArrayList<>(); try(var stream=Files.list(root())) { stream.filter(p->p.getFileName().toString().endsWith(".json")).sorted().forEach(p->out.add(p.getFileName().toString().replaceFirst("\\.json$",""))); } return out; } catch(Exception e){ElroFenMod.LOGGER.warn("Could not list presets", e); return java.util.List.of();}}
    /**
     * Returns false without touching backups when the preset is absent. Otherwise it keeps a copy
     * named with -deleted- and the current milliseconds before it removes the file.
     */
    public boolean delete(String name) throws Exception { name=safe(name); Path file=root().resolve(name+".json"); if(!Files.exists(file))return false; Files.createDirectories(backups()); Files.copy(file,backups().resolve(name+"-deleted-"+System.currentTimeMillis()+".json"),StandardCopyOption.REPLACE_EXISTING); return Files.deleteIfExists(file); }
    /**
     * Going through load and save gives the destination freshly computed summary fields and, if it
     * already existed, its own backup and its original created time.
     */
    public void duplicate(String source,String destination) throws Exception { save(safe(destination), load(safe(source))); }
    /**
     * Copies first and deletes afterwards, so if the delete throws, both names remain. A rename to
     * the same name keeps the file it has just saved.
     */
    public void rename(String source,String destination) throws Exception { duplicate(source,destination); if(!safe(source).equals(safe(destination))) delete(source); }
    /**
     * Replaces any export of the same name; if the preset is missing, the copy throws.
     */
    public void exportPreset(String name) throws Exception { name=safe(name); Files.createDirectories(exports()); Files.copy(root().resolve(name+".json"),exports().resolve(name+".json"),StandardCopyOption.REPLACE_EXISTING); }
    /**
     * Reads from the exports folder, not the presets folder, and runs MerchantSnapshot.validate
     * before save, so bad data throws before any preset file is written.
     */
    public void importPreset(String name) throws Exception { name=safe(name); Path file=exports().resolve(name+".json"); JsonObject j=GSON.fromJson(Files.readString(file), JsonObject.class); if(!j.has("merchantDataSnbt"))throw new IllegalArgumentException("Import is missing merchantDataSnbt"); class_2487 data=class_2522.method_10718(j.get("merchantDataSnbt").getAsString()); MerchantSnapshot.validate(data); save(name,data); }
}
