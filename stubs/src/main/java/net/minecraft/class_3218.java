// Stand-in for Minecraft's ServerWorld (class_3218): the server's world, where entities are found, spawned and collide with blocks.
package net.minecraft;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    public class_3218(MinecraftServer server, class_5321<class_1937> key) { super(server, key, false); }

    public class_1297 method_14190(UUID id) {
        for (class_1297 entity : entities()) if (entity.method_5667().equals(id) && !entity.method_31481()) return entity;
        return null;
    }

    public boolean method_8649(class_1297 entity) { entities().add(entity); return true; }

    /** Whether the entity's box is clear of solid blocks. */
    public boolean method_17892(class_1297 entity) {
        class_238 box = entity.method_5829();
        for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++) {
            for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++) {
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++) if (method_8320(new class_2338(x, y, z)).method_26212(this, new class_2338(x, y, z))) return false;
            }
        }
        return true;
    }
}
