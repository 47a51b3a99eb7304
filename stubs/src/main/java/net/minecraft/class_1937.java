// Stand-in for Minecraft's World (class_1937): a flat world (blocks at y <= 63 solid) holding entities.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;

/**
 * Entities live in one list, returned as is, unlike the game's sectioned entity storage.
 */
public abstract class class_1937 implements class_1922 {
    public final boolean field_9236;
    private final class_5321<class_1937> key;
    private final MinecraftServer server;
    private final List<class_1297> entities = new ArrayList<>();

    protected class_1937(MinecraftServer server, class_5321<class_1937> key, boolean client) { this.server = server; this.key = key; this.field_9236 = client; }

    public class_5321<class_1937> method_27983() { return key; }
    public MinecraftServer server() { return server; }
    public List<class_1297> entities() { return entities; }
    @Override public class_2680 method_8320(class_2338 pos) { return pos.y() <= 63 ? class_2680.STONE : class_2680.AIR; }
}
