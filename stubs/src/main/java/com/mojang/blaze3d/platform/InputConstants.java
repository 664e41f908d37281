// Stand-in (plain client) for Blaze3D's InputConstants: the kinds of input and the key code the mod names.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_K = 75;

    private InputConstants() {}

    public enum Type { KEYSYM, SCANCODE, MOUSE }
}
