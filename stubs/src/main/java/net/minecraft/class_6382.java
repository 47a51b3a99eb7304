// Stand-in for Minecraft's NarrationMessageBuilder (class_6382): only passed through, narration is not modelled.
package net.minecraft;

public interface class_6382 {
}
