// Stand-in for Minecraft's PressableWidget (class_4264): a widget that is pressed when clicked.
package net.minecraft;

public abstract class class_4264 extends class_339 {
    public class_4264(int x, int y, int width, int height, class_2561 message) { super(x, y, width, height, message); }

    public abstract void method_25306();

    @Override public void onClick(double mouseX, double mouseY) { method_25306(); }

    /**
     * Only the centred label; the game also draws the button's background.
     */
    @Override protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_27534(class_310.method_1551().field_1772, method_25369(), method_46426() + method_25368() / 2, method_46427() + (method_25364() - 8) / 2, 0xFFFFFF);
    }
}
