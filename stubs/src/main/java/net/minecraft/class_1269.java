// Stand-in for Minecraft's ActionResult (class_1269): the result of an interaction.
package net.minecraft;

public enum class_1269 {
    SUCCESS, CONSUME, field_5811, field_5814;

    public static class_1269 method_29236(boolean client) { return client ? SUCCESS : CONSUME; }
}
