/*
 * Accepts names of 1 to 64 letters, digits, spaces, underscores, dots or hyphens that contain no
 * ".." and do not start with a dot, and returns them unchanged; any other name throws
 * IllegalArgumentException.
 */
package com.elrofen.mod.data;

import java.util.regex.Pattern;

public final class PresetNames {
    private static final Pattern VALID = Pattern.compile("[A-Za-z0-9 _.-]{1,64}");
    private PresetNames() {}
    public static String validate(String name) { if (name == null || !VALID.matcher(name).matches() || name.contains("..") || name.startsWith(".")) throw new IllegalArgumentException("Invalid preset name"); return name; }
}
