// Stand-in for Minecraft's Entity (class_1297): position, flags, name, removal and the full NBT round trip.
package net.minecraft;

import com.google.gson.Gson;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public abstract class class_1297 {
    private static final Gson GSON = new Gson();
    private final class_1299<?> type;
    private class_1937 world;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yaw, pitch;
    private boolean removed, sneaking, invulnerable, silent, glowing, nameVisible;
    private class_2561 customName;

    protected class_1297(class_1299<?> type, class_1937 world) { this.type = type; this.world = world; }

    public class_1299<?> getType() { return type; }
    public class_1937 method_37908() { return world; }
    public MinecraftServer method_5682() { return world == null ? null : world.server(); }
    public UUID method_5667() { return uuid; }

    public boolean method_16914() { return customName != null; }
    public class_2561 method_5797() { return customName; }
    public void method_5665(class_2561 name) { customName = name; }
    public boolean method_5807() { return nameVisible; }
    public void method_5880(boolean visible) { nameVisible = visible; }
    public boolean method_5655() { return invulnerable; }
    public void method_5684(boolean value) { invulnerable = value; }
    public boolean method_5701() { return silent; }
    public void method_5803(boolean value) { silent = value; }
    public boolean method_5851() { return glowing; }
    public void method_5834(boolean value) { glowing = value; }
    public boolean method_5715() { return sneaking; }
    public void setSneaking(boolean value) { sneaking = value; }
    public boolean method_7325() { return false; }
    public boolean method_5687(int level) { return false; }

    /** The name a player sees: the custom name, else the entity type's. */
    public String displayName() { return customName != null ? customName.getString() : class_2561.method_43471("entity.minecraft." + type.name()).getString(); }

    public boolean method_31481() { return removed; }
    public void method_31472() { removed = true; if (world != null) world.entities().remove(this); }
    public void method_5768() { method_31472(); }
    /**
     * Returns true unless invulnerable, while Minecraft's base Entity always returns false and
     * lets some damage sources pass invulnerability.
     */
    public boolean method_5643(class_1282 source, float amount) { return !method_5655(); }

    public void method_5808(double x, double y, double z, float yaw, float pitch) { this.x = x; this.y = y; this.z = z; this.yaw = yaw; this.pitch = pitch; }
    public class_243 method_19538() { return new class_243(x, y, z); }
    public float method_36454() { return yaw; }
    public void setYaw(float value) { yaw = value; }
    public double eyeHeight() { return type.height() * 0.85; }
    /**
     * Ignores tickDelta, as does method_5828 below, using current values where Minecraft
     * interpolates from the previous tick.
     */
    public class_243 method_5836(float tickDelta) { return new class_243(x, y + eyeHeight(), z); }

    public class_243 method_5828(float tickDelta) {
        double yawRad = Math.toRadians(yaw), pitchRad = Math.toRadians(pitch);
        return new class_243(-Math.sin(yawRad) * Math.cos(pitchRad), -Math.sin(pitchRad), Math.cos(yawRad) * Math.cos(pitchRad));
    }

    public class_238 method_5829() { double half = type.width() / 2; return new class_238(x - half, y, z - half, x + half, y + type.height(), z + half); }
    public double method_5858(class_1297 other) { return method_19538().squaredDistanceTo(other.method_19538()); }

    public class_2487 method_5647(class_2487 nbt) {
        // A string here; Minecraft stores UUID as an int array.
        nbt.method_10582("UUID", uuid.toString());
        class_2499 pos = new class_2499();
        for (double value : new double[] {x, y, z}) pos.add(class_2489.of(value));
        nbt.method_10566("Pos", pos);
        // Pitch is not saved, so it is lost on reload; Minecraft stores yaw and pitch as a
        // Rotation list.
        nbt.method_10548("Yaw", yaw);
        // Only plain text survives, where Minecraft saves the full text JSON.
        if (customName != null) nbt.method_10582("CustomName", "{\"text\":" + GSON.toJson(customName.getString()) + "}");
        nbt.method_10556("CustomNameVisible", nameVisible);
        nbt.method_10556("Invulnerable", invulnerable);
        nbt.method_10556("Silent", silent);
        nbt.method_10556("Glowing", glowing);
        method_5652(nbt);
        return nbt;
    }

    public void method_5651(class_2487 nbt) {
        if (nbt.method_10545("UUID")) uuid = UUID.fromString(nbt.method_10558("UUID"));
        class_2499 pos = nbt.method_10554("Pos", 6);
        if (pos.size() == 3) { x = ((class_2489) pos.get(0)).value(); y = ((class_2489) pos.get(1)).value(); z = ((class_2489) pos.get(2)).value(); }
        yaw = nbt.method_10583("Yaw");
        customName = nbt.method_10545("CustomName") ? class_2561.class_2562.method_10877(nbt.method_10558("CustomName")) : null;
        nameVisible = nbt.method_10577("CustomNameVisible");
        invulnerable = nbt.method_10577("Invulnerable");
        silent = nbt.method_10577("Silent");
        glowing = nbt.method_10577("Glowing");
        method_5749(nbt);
    }

    protected void method_5652(class_2487 nbt) {}
    protected void method_5749(class_2487 nbt) {}
}
