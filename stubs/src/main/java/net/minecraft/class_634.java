// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): the client's connection, here straight to the in-process server.
package net.minecraft;

public class class_634 {
    private final class_3222 serverPlayer;

    public class_634(class_3222 serverPlayer) { this.serverPlayer = serverPlayer; }

    public class_3222 serverPlayer() { return serverPlayer; }

    /** Sends a chat command (without its slash); the server runs it on its next tick. */
    public void method_45730(String command) { stub.Tasks.queue(() -> serverPlayer.method_5682().getCommandManager().execute(serverPlayer.getCommandSource(), command)); }
}
