/* Bukkit API stand-in: something that happened, handed to every listener method that takes its type. */
package org.bukkit.event;

public abstract class Event {
}
