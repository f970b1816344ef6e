/* Bukkit API stand-in: the base class of a plug-in, set up by JavaPluginLoader from its plugin.yml. */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private Server server;
    private File dataFolder;
    private URLClassLoader classLoader;
    private Logger logger;
    private FileConfiguration config;

    final void init(Server server, Map<String, Object> description, File dataFolder, URLClassLoader classLoader) {
        this.server = server;
        this.dataFolder = dataFolder;
        this.classLoader = classLoader;
        this.logger = Logger.getLogger(String.valueOf(description.get("name")));
        if (description.get("commands") instanceof Map<?, ?> declared) {
            declared.keySet().forEach(name -> commands.put(name.toString(), new PluginCommand()));
        }
    }

    public void onEnable() {}

    public void onDisable() {}

    public final Server getServer() { return server; }

    /** plugins/NAME/ in the server's folder. */
    public final File getDataFolder() { return dataFolder; }

    public final Logger getLogger() { return logger; }

    /** The command that plugin.yml declares under that name, or null. */
    public PluginCommand getCommand(String name) { return commands.get(name); }

    /** Copies the jar's config.yml into the data folder, unless one is there. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        URL resource = classLoader.findResource("config.yml");
        if (file.exists() || resource == null) return;
        try (InputStream in = resource.openStream()) {
            Files.createDirectories(dataFolder.toPath());
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            logger.severe("Could not save config.yml: " + e);
        }
    }

    /** The settings in the data folder's config.yml, read once. */
    public FileConfiguration getConfig() {
        if (config == null) {
            config = new FileConfiguration();
            File file = new File(dataFolder, "config.yml");
            try {
                if (file.exists()) config.load(file);
            } catch (IOException e) {
                logger.severe("Cannot load " + file + ": " + e);
            }
        }
        return config;
    }
}
