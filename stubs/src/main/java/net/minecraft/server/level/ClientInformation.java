// Stand-in (plain host) for Minecraft's ClientInformation: the client's settings (only its language here).
package net.minecraft.server.level;

public record ClientInformation(String language) {
    public static ClientInformation createDefault() {
        return new ClientInformation("en_us");
    }
}
