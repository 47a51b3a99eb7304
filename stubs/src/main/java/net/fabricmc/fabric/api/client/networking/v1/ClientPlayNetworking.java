// Stand-in for Fabric API's ClientPlayNetworking: in-process delivery to the server, after the sender's action.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;

public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayChannelHandler> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {}

    public static boolean registerGlobalReceiver(class_2960 channel, PlayChannelHandler handler) { return RECEIVERS.putIfAbsent(channel, handler) == null; }

    public static void send(class_2960 channel, class_2540 buf) {
        class_634 connection = class_310.method_1551().field_1724.field_3944;
        stub.Tasks.queue(() -> ServerPlayNetworking.receive(connection.serverPlayer(), channel, buf));
    }

    /** Hands a packet from the server to its receiver; an unknown channel is dropped. */
    public static void receive(class_2960 channel, class_2540 buf) {
        PlayChannelHandler handler = RECEIVERS.get(channel);
        class_310 client = class_310.method_1551();
        // The handler runs on the thread calling receive; Fabric runs it on the network thread.
        if (handler != null) handler.receive(client, client.field_1724.field_3944, buf, ClientPlayNetworking::send);
    }

    @FunctionalInterface
    public interface PlayChannelHandler { void receive(class_310 client, class_634 handler, class_2540 buf, PacketSender responseSender); }
}
