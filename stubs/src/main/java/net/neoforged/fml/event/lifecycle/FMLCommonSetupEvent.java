// Stand-in for FML's FMLCommonSetupEvent: fired on every mod bus once all mods are constructed and registered.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class FMLCommonSetupEvent extends Event implements IModBusEvent {
}
