// Stand-in for Minecraft's DrawContext (class_332): records the text and items drawn so a screen can be printed.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    public record Drawn(String text, int x, int y) {}

    private final List<Drawn> drawn = new ArrayList<>();

    public List<Drawn> drawn() { return drawn; }

    /**
     * Records nothing, where the game's DrawContext fills this rectangle with the colour.
     */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {}

    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        String s = text.getString();
        drawn.add(new Drawn(s, centerX - renderer.method_1727(s) / 2, y));
    }

    public int method_27535(class_327 renderer, class_2561 text, int x, int y, int color) {
        String s = text.getString();
        drawn.add(new Drawn(s, x, y));
        return x + renderer.method_1727(s);
    }

    public void method_51427(class_1799 stack, int x, int y) {
        if (!stack.method_7960()) drawn.add(new Drawn(stack.method_7964().getString(), x, y));
    }

    /**
     * Draws nothing, where the game draws the stack's count and durability bar.
     */
    public void method_51431(class_327 renderer, class_1799 stack, int x, int y) {}

    public void method_51432(class_327 renderer, class_1799 stack, int x, int y, String countLabel) {}

    public void method_51446(class_327 renderer, class_1799 stack, int x, int y) {
        List<class_2561> lines = stack.tooltip();
        for (int i = 0; i < lines.size(); i++) drawn.add(new Drawn(lines.get(i).getString(), x, y + 10 * i));
    }
}
