// Stand-in for Minecraft's DamageSource (class_1282): names the cause of damage.
package net.minecraft;

public record class_1282(String name, class_1297 attacker) {}
