// Stand-in for the Bukkit server API (stubs/, not Bukkit's code): a class with @EventHandler methods.
package org.bukkit.event;

public interface Listener {
}
