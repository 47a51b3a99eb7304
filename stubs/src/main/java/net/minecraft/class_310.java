// Stand-in for Minecraft's MinecraftClient (class_310): the client singleton with its player, font and open screen.
package net.minecraft;

import java.util.function.Consumer;

public class class_310 {
    private static class_310 instance;

    public class_746 field_1724;
    public final class_327 field_1772 = new class_327();
    public class_437 screen;
    /** Told of each screen after it opens and builds its widgets (the example prints it). */
    public Consumer<class_437> onScreen;

    public class_310() { instance = this; }

    public static class_310 method_1551() { return instance; }

    public void method_1507(class_437 screen) {
        this.screen = screen;
        if (screen == null) return;
        screen.init(this, 854, 480);
        if (onScreen != null) onScreen.accept(screen);
    }

    public void execute(Runnable task) { stub.Tasks.queue(task); }
}
