// Stand-in for Minecraft's PlayerEntity (class_1657): profile, game mode, permission level, inventory and messages.
package net.minecraft;

import com.mojang.authlib.GameProfile;

/**
 * Given items go whole into the first empty slot, never merged into like stacks as in the game.
 */
public abstract class class_1657 extends class_1309 {
    private final GameProfile profile;
    private final class_1661 inventory;
    private boolean creative;
    private int permissionLevel;

    protected class_1657(class_1937 world, GameProfile profile, class_1661 inventory) { super(class_1299.PLAYER, world); this.profile = profile; this.inventory = inventory; }

    public GameProfile method_7334() { return profile; }
    public class_1661 method_31548() { return inventory; }
    public boolean method_7337() { return creative; }
    public void setCreative(boolean value) { creative = value; }
    public void setPermissionLevel(int level) { permissionLevel = level; }
    @Override public boolean method_5687(int level) { return permissionLevel >= level; }
    @Override public class_1799 method_6047() { return inventory.selected(); }
    public boolean method_7270(class_1799 stack) { return inventory.insert(stack); }
    public void method_7353(class_2561 message, boolean overlay) {}
}
