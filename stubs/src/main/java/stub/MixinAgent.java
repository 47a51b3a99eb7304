// Stand-in for Fabric Loader's Mixin bootstrap: a Java agent applying every mod's mixins to the net.minecraft classes.
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import net.fabricmc.loader.api.FabricLoader;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent {
    private MixinAgent() {}

    public static void premain(String args, Instrumentation instrumentation) {
        IMixinTransformer transformer;
        try {
            transformer = start();
        } catch (Throwable t) {
            throw fail("could not start Mixin", t);
        }
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (name == null || !name.startsWith("net/minecraft/")) return null;
                String dotted = name.replace('/', '.');
                try {
                    return transformer.transformClassBytes(dotted, dotted, bytes);
                } catch (Throwable t) {
                    // The JVM would swallow this and load the class unchanged: stop instead.
                    throw fail("could not apply the mixins to " + dotted, t);
                }
            }
        });
    }

    private static IMixinTransformer start() throws Exception {
        MixinBootstrap.init();
        MixinEnvironment environment = MixinEnvironment.getDefaultEnvironment();
        // The game runs its client in-process, so "client" mixins apply as well as common ones.
        environment.setSide(MixinEnvironment.Side.CLIENT);
        // Refmaps are read under the key Loom writes: data."named:intermediary", else the top-level "mappings".
        environment.setObfuscationContext("named:intermediary");
        for (JsonObject mod : FabricLoader.getInstance().mods()) {
            if (!mod.has("mixins")) continue;
            for (JsonElement entry : mod.getAsJsonArray("mixins")) {
                Mixins.addConfiguration(entry.isJsonObject() ? entry.getAsJsonObject().get("config").getAsString() : entry.getAsString());
            }
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, Phase.INIT);
        gotoPhase.invoke(null, Phase.DEFAULT);
        return MixinService.transformerFactory.createTransformer();
    }

    /** Prints the failure and stops the JVM with exit code 1; a start with a broken mixin must never pass. */
    private static Error fail(String what, Throwable t) {
        Throwable cause = t;
        while (cause.getCause() != null) cause = cause.getCause();
        t.printStackTrace();
        System.err.println("MIXIN FAILURE: " + what + ": " + cause);
        System.err.flush();
        Runtime.getRuntime().halt(1);
        return new Error(t);
    }
}
