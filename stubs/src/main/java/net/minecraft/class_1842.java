// Stand-in for Minecraft's Potion (class_1842): a registered potion.
package net.minecraft;

public class class_1842 {}
