// Stand-in for the Bukkit API: handlers run from the lowest priority up.
package org.bukkit.event;

public enum EventPriority { LOWEST, LOW, NORMAL }
