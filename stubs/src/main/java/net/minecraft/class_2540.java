// Stand-in for Minecraft's PacketByteBuf (class_2540): typed reads and writes over a netty ByteBuf.
package net.minecraft;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class class_2540 {
    private final ByteBuf buf;

    public class_2540(ByteBuf buf) {
        this.buf = buf;
    }

    public int readableBytes() {
        return buf.readableBytes();
    }

    public boolean readBoolean() {
        return buf.readBoolean();
    }

    public class_2540 writeBoolean(boolean v) {
        buf.writeBoolean(v);
        return this;
    }

    public int readInt() {
        return buf.readInt();
    }

    public class_2540 writeInt(int v) {
        buf.writeInt(v);
        return this;
    }

    public class_2540 method_10804(int v) {
        while ((v & ~0x7F) != 0) {
            buf.writeByte(v & 0x7F | 0x80);
            v >>>= 7;
        }
        buf.writeByte(v);
        return this;
    }

    public int method_10816() {
        int v = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = buf.readByte();
            v |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
        }
        throw new IllegalArgumentException("VarInt too big");
    }

    public class_2540 method_10797(UUID id) {
        buf.writeLong(id.getMostSignificantBits());
        buf.writeLong(id.getLeastSignificantBits());
        return this;
    }

    public UUID method_10790() {
        return new UUID(buf.readLong(), buf.readLong());
    }

    private class_2540 writeText(String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        method_10804(bytes.length);
        buf.writeBytes(bytes);
        return this;
    }

    private String readText(int maxBytes) {
        int length = method_10816();
        // Minecraft's PacketByteBuf throws netty's DecoderException for a bad length; this stub
        // throws IllegalArgumentException.
        if (length < 0 || length > maxBytes || length > buf.readableBytes()) throw new IllegalArgumentException("String too long: " + length + " bytes");
        byte[] bytes = new byte[length];
        buf.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public class_2540 method_10788(String s, int maxLength) {
        // Minecraft throws netty's EncoderException here and also rejects text whose UTF-8 form
        // exceeds three bytes per allowed char.
        if (s.length() > maxLength) throw new IllegalArgumentException("String too long (" + s.length() + " > " + maxLength + ")");
        return writeText(s);
    }

    public class_2540 method_10814(String s) {
        return method_10788(s, 32767);
    }

    public String method_10800(int maxLength) {
        String s = readText(maxLength * 3);
        if (s.length() > maxLength) throw new IllegalArgumentException("String too long (" + s.length() + " > " + maxLength + ")");
        return s;
    }

    /** Writes a presence flag, then the compound as SNBT text. */
    public class_2540 method_10794(class_2487 nbt) {
        // Minecraft writes binary NBT with a single zero byte for null and limits its size on
        // read; this flag plus SNBT text is only understood by this stub's reader.
        writeBoolean(nbt != null);
        return nbt == null ? this : writeText(nbt.toString());
    }

    public class_2487 method_10798() {
        if (!readBoolean()) return null;
        try {
            return class_2522.method_10718(readText(Integer.MAX_VALUE));
        } catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) {
            throw new IllegalArgumentException("Bad NBT: " + e.getMessage(), e);
        }
    }
}
