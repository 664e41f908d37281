package com.obnerel.tycoonskills.skill;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;

import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;

/**
 * A name or a description: a plain string, or one string per language.
 *
 * The plain form is shorthand for {@link #EMPTY} (when blank) or a single
 * English entry.
 */
public record Texts(Map<String, String> byLanguage) {
    public static final Texts EMPTY = new Texts(Map.of());

    public static final Codec<Texts> CODEC = Codec.either(
            Codec.STRING,
            Codec.unboundedMap(Codec.STRING, Codec.STRING)
    ).xmap(
            // A bare string is the English text.
            e -> e.map(s -> s.isEmpty() ? EMPTY : new Texts(Map.of("en_us", s)), Texts::new),
            t -> Either.right(t.byLanguage())
    );

    /** Is there anything to show at all? */
    public boolean isEmpty() {
        return byLanguage.isEmpty();
    }

    /**
     * The entry for the chosen language, else English, else whatever
     * is there. Empty when there are no texts at all.
     */
    public String get() {
        if (byLanguage.isEmpty()) return "";
        String lang = language.get();
        // Only the chosen code is lowercased, e.g. "EN_US" becomes "en_us", so map keys must
        // already be lowercase to match.
        String text = lang == null ? null : byLanguage.get(lang.toLowerCase(Locale.ROOT));
        if (text == null) text = byLanguage.get("en_us");
        // The last resort is any entry, and which one depends on the map's iteration order.
        return text != null ? text : byLanguage.values().iterator().next();
    }

    /** The language code used to pick an entry; defaults to en_us. */
    public static volatile Supplier<String> language = () -> "en_us";
}
