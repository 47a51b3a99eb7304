/*
 * Registers client handlers for four server packets. Each handler decodes its whole payload in the
 * receiver callback, then passes a new screen to the client thread through client.execute. Two
 * packets open MerchantEditorScreen, one for a live entity and one for a named preset. One opens
 * PresetBrowserScreen with a bounded list of preset names. The last shows a yes/no prompt whose
 * yes answer sends a delete request back on PRESET_ACTION. The read order in each handler fixes
 * the byte layout the packet must have.
 */
package com.elrofen.mod.client;

import com.elrofen.mod.client.screen.MerchantEditorScreen;
import com.elrofen.mod.client.screen.PresetBrowserScreen;
import com.elrofen.mod.net.ElroFenNetworking;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_410;

public final class ElroFenClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ClientPlayNetworking.registerGlobalReceiver(ElroFenNetworking.OPEN_EDITOR,
            (client, handler, buf, sender) -> {
                UUID entityId = buf.method_10790();
                // Two tags follow the UUID in fixed order: the merchant being edited first, then
                // the original it is compared against.
                class_2487 merchant = buf.method_10798();
                class_2487 original = buf.method_10798();
                // The three booleans are consumed positionally into EditorFlags, so their order
                // must match the sender's.
                MerchantEditorScreen.EditorFlags flags = new MerchantEditorScreen.EditorFlags(
                    buf.readBoolean(), buf.readBoolean(), buf.readBoolean());
                // Only values already decoded are captured here, because the buffer is not read
                // inside the scheduled task.
                client.execute(() -> client.method_1507(new MerchantEditorScreen(entityId, merchant, original, flags)));
            });
        ClientPlayNetworking.registerGlobalReceiver(ElroFenNetworking.OPEN_PRESETS,
            (client, handler, buf, sender) -> {
                boolean forEntity = buf.readBoolean();
                // The UUID is present only when the leading flag is true; a null id gives a
                // browser that is not tied to an entity.
                UUID entityId = forEntity ? buf.method_10790() : null;
                // The declared count is capped at 1000 before the loop, and each name is limited
                // to 64 characters.
                int count = Math.min(1000, buf.method_10816());
                ArrayList<String> names = new ArrayList<>();
                for (int i = 0; i < count; i++) names.add(buf.method_10800(64));
                client.execute(() -> client.method_1507(new PresetBrowserScreen(names, entityId)));
            });
        ClientPlayNetworking.registerGlobalReceiver(ElroFenNetworking.OPEN_PRESET_EDITOR,
            (client, handler, buf, sender) -> {
                String name = buf.method_10800(64);
                class_2487 preset = buf.method_10798();
                MerchantEditorScreen.EditorFlags flags = new MerchantEditorScreen.EditorFlags(
                    buf.readBoolean(), buf.readBoolean(), buf.readBoolean());
                client.execute(() -> client.method_1507(new MerchantEditorScreen(name, preset, flags)));
            });
        ClientPlayNetworking.registerGlobalReceiver(ElroFenNetworking.CONFIRM_PRESET_DELETE,
            (client, handler, buf, sender) -> {
                String name = buf.method_10800(64);
                // The callback first clears the prompt, whatever the answer, so a "no" simply
                // closes it.
                client.execute(() -> client.method_1507(new class_410(ok -> {
                    client.method_1507(null);
                    if (ok) {
                        // The request carries an action word, the preset name, a UUID and a null
                        // tag slot, written in that order.
                        class_2540 response = new class_2540(Unpooled.buffer());
                        response.method_10814("delete");
                        response.method_10814(name);
                        response.method_10797(new UUID(0L, 0L));
                        response.method_10794(null);
                        ClientPlayNetworking.send(ElroFenNetworking.PRESET_ACTION, response);
                    }
                }, class_2561.method_43470("Delete preset '" + name + "'?"), class_2561.method_43470("A backup will be created first."))));
            });
    }
}
