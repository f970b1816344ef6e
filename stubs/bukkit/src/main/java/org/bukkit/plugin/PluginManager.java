/* Bukkit API stand-in: hands events to the listeners that plug-ins register. */
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {
    /** Every @EventHandler method of the listener receives the events of the type it takes. */
    void registerEvents(Listener listener, Plugin plugin);

    void callEvent(Event event);
}
