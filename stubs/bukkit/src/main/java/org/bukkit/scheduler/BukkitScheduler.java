/* Bukkit API stand-in: runs tasks on the server thread, counted in ticks (20 a second). */
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
    /** Runs the task on the next tick. */
    BukkitTask runTask(Plugin plugin, Runnable task);

    /** Runs the task after so many ticks. */
    BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay);
}
