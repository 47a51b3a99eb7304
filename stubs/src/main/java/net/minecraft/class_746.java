// Stand-in for Minecraft's ClientPlayerEntity (class_746): the client's view of the player, sharing the server player's inventory.
package net.minecraft;

public class class_746 extends class_1657 {
    public final class_634 field_3944;

    public class_746(class_3222 serverPlayer) {
        super(serverPlayer.method_37908(), serverPlayer.method_7334(), serverPlayer.method_31548());
        this.field_3944 = new class_634(serverPlayer);
    }
}
