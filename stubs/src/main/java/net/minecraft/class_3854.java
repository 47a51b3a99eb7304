// Stand-in for Minecraft's VillagerType (class_3854): a villager's biome type.
package net.minecraft;

public record class_3854(String name) {}
