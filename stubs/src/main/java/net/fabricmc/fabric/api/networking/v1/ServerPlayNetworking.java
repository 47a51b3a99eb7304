// Stand-in for Fabric API's ServerPlayNetworking: in-process delivery to the one client, after the sender's action.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    private static final Map<class_2960, PlayChannelHandler> RECEIVERS = new HashMap<>();

    private ServerPlayNetworking() {}

    public static boolean registerGlobalReceiver(class_2960 channel, PlayChannelHandler handler) { return RECEIVERS.putIfAbsent(channel, handler) == null; }

    public static void send(class_3222 player, class_2960 channel, class_2540 buf) { stub.Tasks.queue(() -> ClientPlayNetworking.receive(channel, buf)); }

    /** Hands a packet from the client to its receiver; an unknown channel is dropped. */
    public static void receive(class_3222 player, class_2960 channel, class_2540 buf) {
        PlayChannelHandler handler = RECEIVERS.get(channel);
        MinecraftServer server = player.method_5682();
        if (handler != null) handler.receive(server, player, new class_3244(player), buf, (id, reply) -> send(player, id, reply));
    }

    @FunctionalInterface
    public interface PlayChannelHandler { void receive(MinecraftServer server, class_3222 player, class_3244 handler, class_2540 buf, PacketSender responseSender); }
}
