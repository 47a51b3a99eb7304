// Stand-in for Minecraft's ClickableWidget (class_339): a positioned, labelled widget that can be hovered and clicked.
package net.minecraft;

public abstract class class_339 {
    public boolean field_22763 = true;
    private final int x, y, width, height;
    private class_2561 message;
    private boolean hovered;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int method_46426() { return x; }
    public int method_46427() { return y; }
    public int method_25368() { return width; }
    public int method_25364() { return height; }
    public class_2561 method_25369() { return message; }
    public void method_25355(class_2561 message) { this.message = message; }
    public boolean method_49606() { return hovered; }

    protected abstract void method_47399(class_6382 builder);
    /**
     * Adds nothing, where the game narrates the widget's message.
     */
    protected void method_37021(class_6382 builder) {}

    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        hovered = isMouseOver(mouseX, mouseY);
        method_48579(context, mouseX, mouseY, delta);
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    /**
     * Any mouse button clicks here, where the game's widget answers only the left button and plays
     * a click sound.
     */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!field_22763 || !isMouseOver(mouseX, mouseY)) return false;
        onClick(mouseX, mouseY);
        return true;
    }

    public void onClick(double mouseX, double mouseY) {}
}
