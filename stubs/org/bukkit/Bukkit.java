// Stand-in for the Bukkit server API (stubs/, not Bukkit's code): the server's plugin manager and logger.
package org.bukkit;

import java.util.logging.Logger;

import org.bukkit.plugin.PluginManager;

public final class Bukkit {
	private static PluginManager pluginManager = new PluginManager();
	public static PluginManager getPluginManager() {
		return pluginManager;
	}
	public static void setPluginManager(PluginManager manager) {
		pluginManager = manager;
	}
	public static Logger getLogger() {
		return Logger.getLogger("Server");
	}
}
