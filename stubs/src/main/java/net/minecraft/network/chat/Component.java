// Stand-in (plain host) for Minecraft's Component: literal and translated text, resolved through Language.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    MutableComponent copy();

    Style getStyle();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, null, new Object[0]);
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, null, args);
    }

    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) {
        return new MutableComponent(null, key, fallback, args);
    }
}
