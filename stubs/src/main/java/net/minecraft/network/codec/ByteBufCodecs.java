// Stand-in (plain host) for Minecraft's ByteBufCodecs: UTF-8 strings, lists, and data codecs as their JSON.
package net.minecraft.network.codec;

import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class ByteBufCodecs {
    /**
     * Prefixes a 4-byte int length and has no limit; Minecraft writes a VarInt length and rejects
     * strings over 32767 characters.
     */
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of((buffer, text) -> {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        buffer.writeInt(bytes.length);
        buffer.writeBytes(bytes);
    }, buffer -> {
        byte[] bytes = new byte[buffer.readInt()];
        buffer.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    });

    private ByteBufCodecs() {}

    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return codec -> StreamCodec.of((buffer, values) -> {
            buffer.writeInt(values.size());
            for (V value : values) codec.encode(buffer, value);
        }, buffer -> {
            int size = buffer.readInt();
            List<V> values = new ArrayList<>(size);
            for (int i = 0; i < size; i++) values.add(codec.decode(buffer));
            return values;
        });
    }

    public static <T> StreamCodec<ByteBuf, T> fromCodec(Codec<T> codec) {
        // Sends the value as JSON text; Minecraft encodes it as an NBT tag.
        return StreamCodec.of((buffer, value) -> STRING_UTF8.encode(buffer,
                        codec.encodeStart(JsonOps.INSTANCE, value).getOrThrow().toString()),
                buffer -> codec.parse(JsonOps.INSTANCE, JsonParser.parseString(STRING_UTF8.decode(buffer))).getOrThrow());
    }
}
