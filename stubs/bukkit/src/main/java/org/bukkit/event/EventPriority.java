/* Bukkit API stand-in: when a handler runs beside other plug-ins' handlers; MONITOR only watches. */
package org.bukkit.event;

public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
