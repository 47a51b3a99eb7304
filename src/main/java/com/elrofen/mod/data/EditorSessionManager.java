/*
 * Keeps one editing session per player, keyed by the player's UUID, recording the merchant's UUID,
 * its world key and a snapshot captured when the session opened. Opening again replaces the
 * player's previous session, and later calls find the merchant again from the stored UUID and
 * world instead of holding the entity.
 */
package com.elrofen.mod.data;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_3222;
import net.minecraft.class_3988;
import net.minecraft.class_5321;

public final class EditorSessionManager {
    private record Session(UUID entityId, class_5321<class_1937> world, class_2487 original) {}
    public record NbtCompoundView(class_2487 data) {}
    private final Map<UUID, Session> sessions = new HashMap<>();
    public void open(class_3222 player, class_3988 merchant) { sessions.put(player.method_5667(), new Session(merchant.method_5667(), merchant.method_37908().method_27983(), MerchantSnapshot.capture(merchant))); }
    /**
     * Returns null unless the player has a session for exactly the requested UUID, the stored
     * world is still available, and the entity found there is a class_3988.
     */
    public class_3988 resolve(class_3222 player, UUID requested) { var s=sessions.get(player.method_5667()); if(s==null||!s.entityId.equals(requested))return null; var world=player.method_5682().method_3847(s.world); if(world==null)return null; return world.method_14190(s.entityId) instanceof class_3988 merchant? merchant:null; }
    public NbtCompoundView original(class_3222 player) { var s=sessions.get(player.method_5667()); return s==null? null : new NbtCompoundView(s.original.method_10553()); }
    public UUID currentId(class_3222 player) { var s=sessions.get(player.method_5667()); return s==null?null:s.entityId; }
    public void close(class_3222 player) { sessions.remove(player.method_5667()); }
    public void clear() { sessions.clear(); }
}
