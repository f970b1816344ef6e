/* Bukkit API stand-in: a scheduled task. */
package org.bukkit.scheduler;

public interface BukkitTask {
    /** The task will not run, if it has not already. */
    void cancel();
}
