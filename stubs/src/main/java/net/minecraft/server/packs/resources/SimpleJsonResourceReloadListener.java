// Stand-in (plain host) for Minecraft's SimpleJsonResourceReloadListener: every JSON file of a data folder.
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

import org.slf4j.LoggerFactory;

public abstract class SimpleJsonResourceReloadListener {
    private final Gson gson;
    private final String directory;

    protected SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    /** Host: reads data/{ns}/{directory}/*.json of every pack, skipping (and logging) what is not JSON. */
    public void reload(ResourceManager manager) {
        Map<ResourceLocation, JsonElement> files = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, Path> file : manager.listResources(directory, ".json").entrySet()) {
            try {
                JsonElement json = gson.fromJson(Files.readString(file.getValue()), JsonElement.class);
                // An empty file yields null and is dropped without a log entry; Minecraft logs it
                // as a parse error.
                if (json != null) files.put(file.getKey(), json);
            } catch (Exception e) {
                LoggerFactory.getLogger(getClass()).error("Couldn't parse data file {}: {}", file.getKey(), e.toString());
            }
        }
        apply(files, manager, ProfilerFiller.NONE);
    }

    protected abstract void apply(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler);
}
