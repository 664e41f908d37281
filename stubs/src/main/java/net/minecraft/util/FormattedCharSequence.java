// Stand-in (plain client) for Minecraft's FormattedCharSequence: text as runs, each with its own colour.
package net.minecraft.util;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = List::of;

    /** A stretch of text in one RGB colour; null takes the colour it is drawn with. */
    record Run(String text, Integer colour) {}

    List<Run> runs();

    /** Host: a component's text; a part without a colour of its own takes its parent's. */
    static FormattedCharSequence of(Component text) {
        List<Run> runs = new ArrayList<>();
        collect(text, null, runs);
        return () -> runs;
    }

    private static void collect(Component text, Integer inherited, List<Run> runs) {
        Integer colour = text.getStyle().color() != null ? text.getStyle().color().getColor() : inherited;
        if (!(text instanceof MutableComponent mutable)) {
            runs.add(new Run(text.getString(), colour));
            return;
        }
        if (!mutable.contents().isEmpty()) runs.add(new Run(mutable.contents(), colour));
        for (Component sibling : mutable.getSiblings()) collect(sibling, colour, runs);
    }
}
