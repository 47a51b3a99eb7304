// Stand-in for Minecraft's Screen (class_437): a titled GUI screen holding widgets, rendered and clicked through them.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    private final List<class_339> children = new ArrayList<>();

    protected class_437(class_2561 title) { this.field_22785 = title; }

    /** Called by the client when the screen opens: sets its size, drops old widgets and builds new ones. */
    public void init(class_310 client, int width, int height) {
        field_22787 = client;
        field_22789 = width;
        field_22790 = height;
        field_22793 = client.field_1772;
        method_37067();
        method_25426();
    }

    protected void method_25426() {}

    protected <T extends class_339> T method_37063(T child) {
        children.add(child);
        return child;
    }

    protected void method_37067() { children.clear(); }

    public List<class_339> children() { return children; }
    public class_2561 getTitle() { return field_22785; }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_339 child : children) child.method_25394(context, mouseX, mouseY, delta);
    }

    public void method_25420(class_332 context) {}

    public boolean method_25401(double mouseX, double mouseY, double amount) { return false; }

    /** Clicks the first widget that takes the click (a press may rebuild the widget list) and focuses it. */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_339 child : List.copyOf(children)) {
            if (child.mouseClicked(mouseX, mouseY, button)) {
                method_48265(child);
                return true;
            }
        }
        return false;
    }

    public void method_25419() { field_22787.method_1507(null); }

    public boolean method_25421() { return true; }

    protected void method_48265(class_339 widget) {
        for (class_339 child : children) if (child instanceof class_342 field) field.focused = field == widget;
    }
}
