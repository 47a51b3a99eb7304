// Stand-in for Minecraft's Util (class_156): its operating-system helper, whose open only prints the address.
package net.minecraft;

import java.net.URI;

public final class class_156 {
    private class_156() {}

    public static class_158 method_668() { return class_158.ANY; }

    public enum class_158 {
        ANY;

        public void method_673(URI uri) { System.out.println("Opening " + uri); }
    }
}
