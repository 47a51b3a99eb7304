// Stand-in for Minecraft's ServerCommandSource (class_2168): who runs a command, with what permission level, and where replies go.
package net.minecraft;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.function.Supplier;

/**
 * Feedback reaches only the running player: broadcastToOps is ignored and feedback with no player
 * is dropped, while the game also tells operators.
 */
public class class_2168 implements class_2172 {
    private static final SimpleCommandExceptionType NOT_A_PLAYER = new SimpleCommandExceptionType(new LiteralMessage("Only a player can run this command"));
    private final class_3222 player;
    private final class_3218 world;
    private final int level;

    public class_2168(class_3222 player, class_3218 world, int level) { this.player = player; this.world = world; this.level = level; }

    public class_3222 method_9207() throws CommandSyntaxException { if (player == null) throw NOT_A_PLAYER.create(); return player; }
    public class_3218 method_9225() { return world; }
    @Override public boolean method_9259(int required) { return level >= required; }
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) { if (player != null) player.method_7353(feedback.get(), false); }
    public void method_9213(class_2561 message) { if (player != null) player.method_7353(class_2561.method_43473().append(message).method_27694(style -> style.method_36139(0xFF5555)), false); }
}
