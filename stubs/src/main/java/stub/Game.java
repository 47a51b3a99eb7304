// Stand-in for the game itself: boots a singleplayer game (server, overworld, player, client, mods) and does what the player's actions do.
package stub;

import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1646;
import net.minecraft.class_1675;
import net.minecraft.class_1799;
import net.minecraft.class_1914;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3966;
import net.minecraft.class_3988;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

public final class Game {
    private static boolean modsLoaded;
    public final MinecraftServer server;
    public final class_3218 world;
    public final class_3222 player;
    public final class_310 client;
    private class_3988 trading;
    private List<class_1914> shownOffers = List.of();

    /**
     * Starts a singleplayer game in the folder: a flat overworld, one creative player with permission level 4 at
     * 0.5 64 0.5 looking along +z, the client, then the mods' "main" and "client" entrypoints (once per process, as
     * the game loads mods once), then the command manager.
     */
    public static Game start(Path gameDir) { return new Game(gameDir); }

    private Game(Path gameDir) {
        System.setProperty("standin.gameDir", gameDir.toString());
        class_7923.bootstrap();
        server = new MinecraftServer();
        world = server.overworld();
        player = new class_3222(world, new GameProfile(UUID.nameUUIDFromBytes("Player".getBytes()), "Player"));
        player.setCreative(true);
        player.setPermissionLevel(4);
        player.method_5808(0.5, 64, 0.5, 0, 0);
        world.method_8649(player);
        client = new class_310();
        client.field_1724 = new class_746(player);
        if (!modsLoaded) {
            modsLoaded = true;
            FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
            FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        }
        server.loadCommands();
        Tasks.drain();
    }

    /** Adds an entity at the position, facing the yaw. */
    public <T extends class_1297> T spawn(T entity, double x, double y, double z, float yaw) {
        entity.method_5808(x, y, z, yaw, 0);
        world.method_8649(entity);
        return entity;
    }

    /** Types a line in chat: a command (with its slash) goes to the server. */
    public void chat(String line) { if (line.startsWith("/")) client.field_1724.field_3944.method_45730(line.substring(1)); Tasks.drain(); }

    /** What Tab offers for a partial command (with its slash). */
    public List<String> complete(String partial) { return server.getCommandManager().complete(player.getCommandSource(), partial.substring(1)).stream().map(s -> "/" + s).toList(); }

    public void hold(int slot) { player.method_31548().selectedSlot = slot; }
    public void turn() { player.setYaw(player.method_36454() + 180); }

    /** The entity the player looks at within reach. */
    public class_3966 lookedAt() {
        class_243 start = player.method_5836(1), look = player.method_5828(1).method_1021(5);
        return class_1675.method_18075(player, start, start.method_1019(look), player.method_5829().method_18804(look).method_1014(1), e -> !e.method_7325(), 25);
    }

    /** A right click on the entity looked at: the mods' callback first, the held item's own use only when it passes. */
    public class_1269 use(boolean sneak) {
        class_3966 hit = lookedAt();
        player.setSneaking(sneak);
        class_1269 result = class_1269.field_5811;
        if (hit != null) {
            result = UseEntityCallback.EVENT.invoker().interact(player, world, class_1268.MAIN_HAND, hit.method_17782(), hit);
            class_1799 stack = player.method_5998(class_1268.MAIN_HAND);
            if (result == class_1269.field_5811 && hit.method_17782() instanceof class_1309 living) result = stack.method_7909().method_7847(stack, player, living, class_1268.MAIN_HAND);
        }
        Tasks.drain();
        player.setSneaking(false);
        return result;
    }

    /** A right click into the air with the held item. */
    public class_1269 useAir(boolean sneak) {
        player.setSneaking(sneak);
        class_1269 result = player.method_6047().method_7909().method_7836(world, player, class_1268.MAIN_HAND).result();
        Tasks.drain();
        player.setSneaking(false);
        return result;
    }

    /** A punch: the entity looked at takes 2 points of damage from the player. */
    public boolean attack() { class_3966 hit = lookedAt(); boolean hurt = hit != null && hit.method_17782().method_5643(new class_1282("player", player), 2.0F); Tasks.drain(); return hurt; }

    /** What /kill does to the entity looked at. */
    public void kill() { class_3966 hit = lookedAt(); if (hit != null) hit.method_17782().method_5768(); Tasks.drain(); }

    /** Opens trading with the merchant looked at, as its customer, and gives the offers it shows. */
    public List<class_1914> trade() {
        endTrade();
        class_3966 hit = lookedAt();
        if (hit == null || !(hit.method_17782() instanceof class_3988 merchant)) return List.of();
        if (merchant instanceof class_1646 villager) villager.method_19192(player);
        merchant.setCustomer(player);
        trading = merchant;
        shownOffers = new ArrayList<>(merchant.method_8264());
        Tasks.drain();
        return shownOffers;
    }

    /** Completes offer number n (from 1) of the open trade; false when there is none or it is disabled. */
    public boolean buy(int n) {
        if (trading == null || n < 1 || n > shownOffers.size() || shownOffers.get(n - 1).method_8255()) return false;
        class_1914 offer = shownOffers.get(n - 1);
        trading.trade(offer);
        player.method_7270(offer.method_8250().method_7972());
        Tasks.drain();
        return true;
    }

    public void endTrade() { if (trading != null) trading.setCustomer(null); trading = null; shownOffers = List.of(); }

    /** The villager looked at restocks, as at its workstation. */
    public void restock() { class_3966 hit = lookedAt(); if (hit != null && hit.method_17782() instanceof class_1646 villager) villager.method_21723(); Tasks.drain(); }

    /** Saves and reloads the world: every entity but the player is written to NBT and read into a new one. */
    public void save() {
        endTrade();
        List<class_1297> entities = world.entities();
        for (int i = 0; i < entities.size(); i++) {
            class_1297 old = entities.get(i);
            if (old == player) continue;
            class_1297 loaded = old.getType().method_5883(world);
            loaded.method_5651(old.method_5647(new class_2487()));
            entities.set(i, loaded);
        }
        Tasks.drain();
    }

    /** The player leaves and the server stops. */
    public void quit() {
        endTrade();
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_3244(player), server);
        server.stop();
        Tasks.drain();
    }
}
