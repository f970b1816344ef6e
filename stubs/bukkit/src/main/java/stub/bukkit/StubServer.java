/*
 * Stand-in for a Minecraft server with the Bukkit API (the game is not rebuilt): loads one
 * plug-in, keeps the online players, hands events to the plug-in's listeners, runs its commands
 * and runs its tasks tick by tick.
 */
package stub.bukkit;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StubServer implements Server, PluginManager, BukkitScheduler {
    private static final Logger LOG = Logger.getLogger("Server");

    private final JavaPluginLoader loader;
    private final Map<UUID, StubPlayer> online = new LinkedHashMap<>();
    private final Map<UUID, String> names = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private JavaPlugin plugin;
    private long currentTick;

    /** A server whose plug-ins keep their data in FOLDER/plugins/. */
    public StubServer(File folder) {
        this.loader = new JavaPluginLoader(this, new File(folder, "plugins"));
        Bukkit.setServer(this);
    }

    /** Loads the plug-in from its jar or classes folder and enables it. */
    public JavaPlugin enable(File pluginFile) throws Exception {
        plugin = loader.loadPlugin(pluginFile);
        plugin.onEnable();
        return plugin;
    }

    /** Disables the plug-in; its listeners and tasks go with it. */
    public void disable() {
        plugin.onDisable();
        handlers.clear();
        tasks.clear();
    }

    public StubPlayer join(String name) {
        StubPlayer player = new StubPlayer(name);
        online.put(player.getUniqueId(), player);
        names.put(player.getUniqueId(), name);
        return player;
    }

    public void quit(StubPlayer player) {
        callEvent(new PlayerQuitEvent(player));
        online.remove(player.getUniqueId());
    }

    /** The online player of that name, or null. */
    public StubPlayer getPlayerExact(String name) {
        return online.values().stream().filter(p -> p.getName().equals(name)).findFirst().orElse(null);
    }

    /** Runs a command line, without its slash, for the console or a player. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** The plug-in's command of that name, or null. */
    public PluginCommand getPluginCommand(String name) { return plugin.getCommand(name); }

    /** Ends a tick: runs the tasks that are due, in the order they were scheduled. */
    public void tick() {
        currentTick++;
        for (Task due; (due = tasks.stream().filter(t -> t.due <= currentTick).findFirst().orElse(null)) != null; ) {
            tasks.remove(due);
            due.task.run();
        }
    }

    @Override public PluginManager getPluginManager() { return this; }

    @Override public BukkitScheduler getScheduler() { return this; }

    @Override public StubPlayer getPlayer(UUID id) { return online.get(id); }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        StubPlayer player = online.get(id);
        return player != null ? player : new Offline(names.get(id), id);
    }

    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(new Handler(listener, method));
            }
        }
    }

    /** A handler that throws is logged, as a server does, and the others still run. */
    @Override
    public void callEvent(Event event) {
        for (Handler handler : List.copyOf(handlers)) {
            if (!handler.method.getParameterTypes()[0].isInstance(event)) continue;
            try {
                handler.method.invoke(handler.listener, event);
            } catch (InvocationTargetException e) {
                LOG.log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName()
                    + " to " + handler.listener.getClass().getSimpleName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public BukkitTask runTask(Plugin owner, Runnable task) { return runTaskLater(owner, task, 1); }

    @Override
    public BukkitTask runTaskLater(Plugin owner, Runnable task, long delay) {
        Task scheduled = new Task(currentTick + Math.max(1, delay), task);
        tasks.add(scheduled);
        return scheduled;
    }

    private record Offline(String getName, UUID getUniqueId) implements OfflinePlayer {}

    private record Handler(Listener listener, Method method) {}

    private final class Task implements BukkitTask {
        private final long due;
        private final Runnable task;

        Task(long due, Runnable task) {
            this.due = due;
            this.task = task;
        }

        @Override public void cancel() { tasks.remove(this); }
    }
}
