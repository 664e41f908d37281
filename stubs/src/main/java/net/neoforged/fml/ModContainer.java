// Stand-in for FML's ModContainer: a loaded mod, its bus, its display name and its config files.
package net.neoforged.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    public interface ModInfo {
        String getDisplayName();
    }

    private final String modId;
    private final String displayName;
    private final IEventBus eventBus;
    private final Path configDir;

    public ModContainer(String modId, String displayName, IEventBus eventBus, Path configDir) {
        this.modId = modId;
        this.displayName = displayName;
        this.eventBus = eventBus;
        this.configDir = configDir;
    }

    public String getModId() {
        return modId;
    }

    public ModInfo getModInfo() {
        return () -> displayName;
    }

    public IEventBus getEventBus() {
        return eventBus;
    }

    /** Reads config/{modid}-{type}.toml when it is there; the spec keeps its defaults otherwise. */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        Path file = configDir.resolve(modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml");
        // A missing file stays missing here, where NeoForge writes one filled with the defaults.
        if (!Files.isRegularFile(file)) return;
        try {
            Config config = new TomlParser().parse(Files.readString(file));
            spec.load(config);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
