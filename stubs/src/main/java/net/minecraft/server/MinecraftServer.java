// Stand-in for Minecraft's MinecraftServer: the worlds, the command manager and the server's task queue.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2170;
import net.minecraft.class_3218;
import net.minecraft.class_5321;

public class MinecraftServer {
    public static final class_5321<class_1937> OVERWORLD = class_5321.of("overworld");
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private class_2170 commandManager;

    public MinecraftServer() { worlds.put(OVERWORLD, new class_3218(this, OVERWORLD)); }

    public Iterable<class_3218> method_3738() { return worlds.values(); }
    public class_3218 method_3847(class_5321<class_1937> key) { return worlds.get(key); }
    public class_3218 overworld() { return worlds.get(OVERWORLD); }
    public void execute(Runnable task) { stub.Tasks.queue(task); }

    /** Builds the command manager, which is when mods register their commands. */
    public void loadCommands() { commandManager = new class_2170(); }
    public class_2170 getCommandManager() { return commandManager; }

    public void stop() { ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this); }
}
