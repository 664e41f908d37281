// Stand-in (plain client) for Minecraft's Font: fixed advance per character, word-wrapping at spaces.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.FormattedCharSequence.Run;

/**
 * Every character advances a fixed 6 GUI pixels here, unlike the game's font, where each glyph has
 * its own width and narrow letters such as i take less room.
 */
public class Font {
    public static final int ADVANCE = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        return text.length() * ADVANCE;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return text.runs().stream().mapToInt(run -> width(run.text())).sum();
    }

    /** Lines no wider than maxWidth, broken at spaces (or mid-word when one word is too long) and at newlines. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        FormattedCharSequence all = FormattedCharSequence.of(text);
        StringBuilder plain = new StringBuilder();
        all.runs().forEach(run -> plain.append(run.text()));
        String s = plain.toString();
        int max = Math.max(1, maxWidth / ADVANCE);
        List<FormattedCharSequence> lines = new ArrayList<>();
        int start = 0;
        while (start < s.length()) {
            int end = Math.min(s.length(), start + max);
            int newline = s.indexOf('\n', start);
            if (newline >= 0 && newline <= end) {
                lines.add(slice(all, start, newline));
                start = newline + 1;
                continue;
            }
            if (end < s.length()) {
                int space = s.lastIndexOf(' ', end);
                if (space > start) end = space;
            }
            lines.add(slice(all, start, end));
            start = end;
            while (start < s.length() && s.charAt(start) == ' ') start++;
        }
        return lines;
    }

    private static FormattedCharSequence slice(FormattedCharSequence text, int from, int to) {
        List<Run> out = new ArrayList<>();
        int at = 0;
        for (Run run : text.runs()) {
            int a = Math.max(from, at), b = Math.min(to, at + run.text().length());
            if (a < b) out.add(new Run(run.text().substring(a - at, b - at), run.colour()));
            at += run.text().length();
        }
        return () -> out;
    }
}
