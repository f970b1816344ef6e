/* Bukkit API stand-in: a loaded plug-in, which owns the listeners and tasks it registers. */
package org.bukkit.plugin;

public interface Plugin {
}
