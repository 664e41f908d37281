// Stand-in for FTB Ultimine's RegisterRestrictionHandlerEvent: a small working replacement written from its callers.
package dev.ftb.mods.ftbultimine.api.restriction;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A callback handed the registry of restriction handlers once, at common setup. */
@FunctionalInterface
public interface RegisterRestrictionHandlerEvent {
    Callbacks REGISTER = new Callbacks();

    void register(Registry registry);

    interface Registry {
        void register(RestrictionHandler handler);
    }

    /** The registered callbacks; the mod invokes them all with its registry. */
    final class Callbacks {
        private final List<RegisterRestrictionHandlerEvent> callbacks = new CopyOnWriteArrayList<>();

        public void register(RegisterRestrictionHandlerEvent callback) {
            callbacks.add(callback);
        }

        public void invoke(Registry registry) {
            callbacks.forEach(callback -> callback.register(registry));
        }
    }
}
