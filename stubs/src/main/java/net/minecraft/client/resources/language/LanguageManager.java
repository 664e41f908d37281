// Stand-in (plain client) for Minecraft's LanguageManager: the selected language code.
package net.minecraft.client.resources.language;

public class LanguageManager {
    private String selected = "en_us";

    public String getSelected() {
        return selected;
    }

    /** Host: the player picks another language. */
    public void setSelected(String code) {
        selected = code;
    }
}
