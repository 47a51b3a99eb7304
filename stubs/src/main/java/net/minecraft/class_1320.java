// Stand-in for Minecraft's EntityAttribute (class_1320): an attribute with its default value.
package net.minecraft;

public record class_1320(String id, double defaultValue, double min, double max) {}
