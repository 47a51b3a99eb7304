/*
 * Draws a flat button whose fill color comes from one of five styles and runs a stored callback on
 * press. The fill is dimmed when field_22763 is unset and switched to a brighter shade while
 * method_49606 reports true. The label is trimmed to the button width and centered.
 */
package com.elrofen.mod.client.screen;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4264;
import net.minecraft.class_6382;

final class ElroFenButton extends class_4264 {
    enum Style { NORMAL, ACCENT, SELECTED, DANGER, QUIET }
    private final Runnable press;
    private final Style style;

    ElroFenButton(int x, int y, int w, int h, class_2561 text, Style style, Runnable press) {
        super(x, y, w, h, text);
        this.style = style;
        this.press = press;
    }

    /**
     * The callback runs only while field_22763 is set, so a button built with it cleared ignores
     * presses.
     */
    @Override public void method_25306() { if (field_22763) press.run(); }
    @Override protected void method_47399(class_6382 builder) { this.method_37021(builder); }

    @Override protected void method_48579(class_332 ctx, int mx, int my, float partial) {
        int base = switch (style) {
            case ACCENT -> 0xE0367655; case SELECTED -> 0xF04A8B67;
            case DANGER -> 0xE07B3538; case QUIET -> 0xD0252931; default -> 0xE0323741;
        };
        // The field_22763 check wins over the style, and while method_49606 is true ACCENT and
        // SELECTED share one brighter fill.
        if (!field_22763) base = 0xA022252B; else if (method_49606()) {
            base = switch (style) { case ACCENT, SELECTED -> 0xF052A979; case DANGER -> 0xF0A9474B; default -> 0xF0464D59; };
        }
        int border = field_22763 ? (method_49606() ? 0xFFE3F6EA : 0xFF77828F) : 0xFF444951;
        ctx.method_25294(method_46426(), method_46427(), method_46426() + method_25368(), method_46427() + method_25364(), border);
        // The fill is drawn one pixel inside the border rectangle, which leaves a one-pixel
        // outline.
        ctx.method_25294(method_46426() + 1, method_46427() + 1, method_46426() + method_25368() - 1, method_46427() + method_25364() - 1, base);
        class_327 tr = class_310.method_1551().field_1772;
        // The label is trimmed to the width minus 10 but never below 8, so a 60-wide button allows
        // 50 pixels of text.
        class_2561 fitted = class_2561.method_43470(tr.method_27523(method_25369().getString(), Math.max(8, method_25368() - 10)));
        int color = field_22763 ? 0xFFF4F7FA : 0xFF7D838C;
        // The vertical offset assumes 8-pixel-tall text, so a 24-high button draws its text 8
        // pixels down.
        ctx.method_27534(tr, fitted, method_46426() + method_25368() / 2, method_46427() + (method_25364() - 8) / 2, color);
    }
}
