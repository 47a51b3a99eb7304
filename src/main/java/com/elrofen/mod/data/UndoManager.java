/*
 * Keeps each player's history of merchant snapshots, newest first, so an edit can be reverted by
 * applying the state captured before it. Entries store the merchant's UUID instead of the entity,
 * and undo searches every world for that UUID.
 */
package com.elrofen.mod.data;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3988;

public final class UndoManager {
    private record Entry(java.util.UUID entityId, class_2487 data) {}
    private final Map<java.util.UUID, ArrayDeque<Entry>> history = new HashMap<>();
    /**
     * The snapshot is taken at push time, so push must run before the edit. With a limit of 3, a
     * fourth push discards the oldest entry, and a limit of 0 leaves nothing stored.
     */
    public void push(class_3222 player, class_3988 merchant, int limit) { ArrayDeque<Entry> stack=history.computeIfAbsent(player.method_5667(), ignored->new ArrayDeque<>()); stack.addFirst(new Entry(merchant.method_5667(), MerchantSnapshot.capture(merchant))); while(stack.size()>limit) stack.removeLast(); }
    /**
     * The entry is removed before the merchant is looked up, so it is used up even if the merchant
     * is missing or apply throws.
     */
    public boolean undo(class_3222 player) { ArrayDeque<Entry> stack=history.get(player.method_5667()); if(stack==null||stack.isEmpty())return false; Entry entry=stack.removeFirst(); class_3988 merchant=null; for(class_3218 world:player.method_5682().method_3738()) if(world.method_14190(entry.entityId) instanceof class_3988 m){merchant=m;break;} if(merchant==null)return false; MerchantSnapshot.apply(merchant, entry.data); return true; }
    /**
     * Drops the newest entry when it is this merchant's and still matches it, so an edit that
     * failed before changing anything leaves no entry behind.
     */
    public void dropUnchanged(class_3222 player, class_3988 merchant) { ArrayDeque<Entry> stack=history.get(player.method_5667()); if(stack!=null&&!stack.isEmpty()&&stack.peekFirst().entityId.equals(merchant.method_5667())&&stack.peekFirst().data.equals(MerchantSnapshot.capture(merchant))) stack.removeFirst(); }
    public void clear(){history.clear();}
}
