// Stand-in for the Bukkit server API (stubs/, not Bukkit's code): a player on the stand-in console, whose messages print as [NAME] text.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.command.CommandSender;

public class Player implements Entity, CommandSender {
	private final String name;
	private final PrintStream out;
	private final Set<String> permissions = new HashSet<String>();
	private Player killer;
	public Player(String name, PrintStream out) {
		this.name = name;
		this.out = out;
	}
	public String getName() {
		return name;
	}
	public Player getKiller() {
		return killer;
	}
	public void setKiller(Player killer) {
		this.killer = killer;
	}
	/**
	 * Only added permissions count; Bukkit also grants plugin.yml defaults.
	 */
	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}
	public void addPermission(String permission) {
		permissions.add(permission);
	}
	public void sendMessage(String message) {
		out.println("[" + name + "] " + message);
	}
}
