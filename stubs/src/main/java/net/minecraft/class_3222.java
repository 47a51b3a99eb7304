// Stand-in for Minecraft's ServerPlayerEntity (class_3222): the server's player, who keeps what it is told.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

public class class_3222 extends class_1657 {
    private final List<class_2561> messages = new ArrayList<>();

    public class_3222(class_3218 world, GameProfile profile) { super(world, profile, new class_1661()); }

    public class_3218 method_51469() { return (class_3218) method_37908(); }
    public class_2168 getCommandSource() { int level = 4; while (level > 0 && !method_5687(level)) level--; return new class_2168(this, method_51469(), level); }
    @Override public void method_7353(class_2561 message, boolean overlay) { messages.add(message); }

    /** The messages received since the last call, oldest first. */
    public List<class_2561> takeMessages() { List<class_2561> taken = new ArrayList<>(messages); messages.clear(); return taken; }
}
