// Stand-in for the Bukkit server API (stubs/, not Bukkit's code): something in the world that can be hit.
package org.bukkit.entity;

public interface Entity {
}
