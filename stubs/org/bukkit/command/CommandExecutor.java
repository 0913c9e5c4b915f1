// Stand-in for the Bukkit server API (stubs/, not Bukkit's code): what runs a plugin's command.
package org.bukkit.command;

public interface CommandExecutor {
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
