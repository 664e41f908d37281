// Stand-in for NeoForge's TagsUpdatedEvent.
package net.neoforged.neoforge.event;

import net.neoforged.bus.api.Event;

/**
 * Carries no registry access, unlike NeoForge's.
 */
public class TagsUpdatedEvent extends Event {
    public enum UpdateCause { SERVER_DATA_LOAD, CLIENT_PACKET_RECEIVED }

    private final UpdateCause cause;

    public TagsUpdatedEvent(UpdateCause cause) {
        this.cause = cause;
    }

    public UpdateCause getUpdateCause() {
        return cause;
    }
}
