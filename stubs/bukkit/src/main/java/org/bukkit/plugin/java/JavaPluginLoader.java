/* Bukkit API stand-in: loads a plug-in from its jar (or classes folder) as its plugin.yml describes it. */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;

import org.bukkit.Server;
import org.yaml.snakeyaml.Yaml;

public final class JavaPluginLoader {
    private final Server server;
    private final File pluginsFolder;

    public JavaPluginLoader(Server server, File pluginsFolder) {
        this.server = server;
        this.pluginsFolder = pluginsFolder;
    }

    /** Builds the main class that plugin.yml names; its data folder is plugins/NAME/. */
    public JavaPlugin loadPlugin(File file) throws IOException, ReflectiveOperationException {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        URL descriptionFile = loader.findResource("plugin.yml");
        if (descriptionFile == null) throw new IOException(file + " holds no plugin.yml");
        Map<String, Object> description;
        try (InputStream in = descriptionFile.openStream()) {
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(String.valueOf(description.get("main")))
            .getConstructor().newInstance();
        plugin.init(server, description, new File(pluginsFolder, String.valueOf(description.get("name"))), loader);
        return plugin;
    }
}
