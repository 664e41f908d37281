// Stand-in (plain host) for Minecraft's Style: a text colour, null for the default.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting color) {
    public static final Style EMPTY = new Style(null);
}
