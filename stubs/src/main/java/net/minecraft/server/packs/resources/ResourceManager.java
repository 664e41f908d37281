// Stand-in (plain host) for Minecraft's ResourceManager: the packs' folders and jars, listed by path.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public final class ResourceManager {
    private final List<Path> roots;

    /** Each root holds a {@code data/} folder: the classpath's packs first, then the given ones. */
    public ResourceManager(List<Path> packRoots) {
        roots = new ArrayList<>(classpathRoots("data"));
        roots.addAll(packRoots);
    }

    /** Every file under {@code data/<ns>/<directory>/} ending in suffix, keyed by ns:path without it. */
    public Map<ResourceLocation, Path> listResources(String directory, String suffix) {
        // When several roots hold the same key, the later root's file wins; Minecraft's
        // listResources keys by the full path with directory and extension, and filters with a
        // predicate, not a suffix.
        Map<ResourceLocation, Path> found = new TreeMap<>();
        for (Path root : roots) {
            for (Path ns : list(root.resolve("data"))) {
                Path dir = ns.resolve(directory);
                if (!Files.isDirectory(dir)) continue;
                try (Stream<Path> files = Files.walk(dir)) {
                    files.filter(f -> f.toString().endsWith(suffix)).forEach(f -> {
                        String rel = dir.relativize(f).toString().replace('\\', '/');
                        // A file name with a character outside the allowed set throws here and
                        // ends the whole listing; Minecraft skips such a file with a warning.
                        found.put(ResourceLocation.fromNamespaceAndPath(name(ns),
                                rel.substring(0, rel.length() - suffix.length())), f);
                    });
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        return found;
    }

    public static String name(Path path) {
        return path.getFileName().toString().replace("/", "");
    }

    public static List<Path> list(Path dir) {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> entries = Files.list(dir)) {
            return entries.sorted().toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The classpath entries (folders or jars) that hold this top-level path. */
    public static List<Path> classpathRoots(String top) {
        List<Path> found = new ArrayList<>();
        try {
            for (URL url : Collections.list(Thread.currentThread().getContextClassLoader().getResources(top))) {
                URI uri = url.toURI();
                if (uri.getScheme().equals("jar")) {
                    FileSystem fs;
                    try {
                        fs = FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException e) {
                        fs = FileSystems.getFileSystem(uri);
                    }
                    found.add(fs.getPath("/"));
                } else {
                    Path root = Path.of(uri);
                    for (String ignored : top.split("/")) root = root.getParent();
                    found.add(root);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot list the classpath", e);
        }
        return found;
    }
}
