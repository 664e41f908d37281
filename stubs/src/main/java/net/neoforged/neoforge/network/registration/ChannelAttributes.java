// Stand-in for NeoForge's ChannelAttributes: a connection's ad-hoc channels.
package net.neoforged.neoforge.network.registration;

import java.util.Set;

import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceLocation;

public final class ChannelAttributes {
    private ChannelAttributes() {}

    public static Set<ResourceLocation> getOrCreateAdHocChannels(Connection connection) {
        return connection.adHocChannels;
    }
}
