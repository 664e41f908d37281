// Stand-in (plain client) for Minecraft's KeyMapping: a named key whose presses queue until consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    public static final String CATEGORY_INVENTORY = "key.categories.inventory";

    private final String name;
    private final int key;
    private int clicks;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.key = keyCode;
    }

    /** One queued press, if any, used up. */
    public boolean consumeClick() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    /** Host: the key is pressed once. */
    public void press() {
        clicks++;
    }

    public int getKey() {
        return key;
    }

    public String getName() {
        return name;
    }
}
