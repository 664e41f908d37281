// Stand-in for NeoForge's DeferredRegister: entries made and registered when the mod bus fires RegisterEvent.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final Registry<T> registry;
    private final String namespace;
    private final Map<DeferredHolder<T, ?>, Supplier<?>> entries = new LinkedHashMap<>();

    private DeferredRegister(Registry<T> registry, String namespace) {
        this.registry = registry;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(Registry<T> registry, String namespace) {
        return new DeferredRegister<>(registry, namespace);
    }

    /**
     * A repeated name is accepted here, where NeoForge's register throws.
     */
    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> factory) {
        DeferredHolder<T, I> holder = new DeferredHolder<>(ResourceLocation.fromNamespaceAndPath(namespace, name));
        entries.put(holder, factory);
        return holder;
    }

    public void register(IEventBus bus) {
        // Binds all entries on each RegisterEvent, whichever registry it is for.
        bus.addListener(RegisterEvent.class, event -> entries.forEach(this::bind));
    }

    @SuppressWarnings("unchecked")
    private <I extends T> void bind(DeferredHolder<T, ?> holder, Supplier<?> factory) {
        DeferredHolder<T, I> typed = (DeferredHolder<T, I>) holder;
        typed.value = registry.register(holder.getId(), (I) factory.get());
    }
}
