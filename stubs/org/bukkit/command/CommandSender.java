// Stand-in for the Bukkit server API (stubs/, not Bukkit's code): who types a command.
package org.bukkit.command;

public interface CommandSender {
	public void sendMessage(String message);
}
