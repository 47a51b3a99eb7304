// Stand-in for Minecraft's TextFieldWidget (class_342): a one-line text box with a maximum length and a placeholder.
package net.minecraft;

public class class_342 extends class_339 {
    public boolean focused;
    private final class_327 textRenderer;
    private String text = "";
    private int maxLength = 32;
    private class_2561 placeholder;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.textRenderer = textRenderer;
    }

    public void method_1852(String text) { this.text = text.length() > maxLength ? text.substring(0, maxLength) : text; }
    public String method_1882() { return text; }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        method_1852(text);
    }

    public void method_47404(class_2561 placeholder) { this.placeholder = placeholder; }
    public class_2561 placeholder() { return placeholder; }

    @Override public void onClick(double mouseX, double mouseY) { focused = true; }

    @Override protected void method_47399(class_6382 builder) { method_37021(builder); }

    /** Draws the part of the text that fits in the box, or the placeholder while it is empty. */
    @Override protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        String shown = !text.isEmpty() ? textRenderer.method_27523(text, method_25368() - 8) : placeholder == null ? "" : placeholder.getString();
        if (!shown.isEmpty()) context.method_27535(textRenderer, class_2561.method_43470(shown), method_46426() + 4, method_46427() + (method_25364() - 8) / 2, 0xE0E0E0);
    }
}
