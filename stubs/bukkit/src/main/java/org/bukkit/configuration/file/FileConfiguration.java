/* Bukkit API stand-in: a plug-in's settings, read from a YAML file with SnakeYAML. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<String, Object> values = new HashMap<>();

    public void load(File file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            Map<String, Object> read = new Yaml().load(reader);
            if (read != null) values.putAll(read);
        }
    }

    /** The value at a top-level key as text, or null. */
    public String getString(String path) {
        Object value = values.get(path);
        return value == null ? null : value.toString();
    }

    /** The number at a top-level key, or 0. */
    public int getInt(String path) {
        return values.get(path) instanceof Number number ? number.intValue() : 0;
    }
}
