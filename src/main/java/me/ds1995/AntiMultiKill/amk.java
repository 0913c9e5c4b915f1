/*
 * Serves the amk command: "amk reload", in any case, replaces the static AntiMultiKill.yaml with
 * configuration.yml read again from the plugin's data folder, then confirms to the sender.
 */
package me.ds1995.AntiMultiKill;

import java.io.File;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;

public class amk implements CommandExecutor {
	private AntiMultiKill plugin;
	public amk(AntiMultiKill plugin) {
		this.plugin = plugin;
	}
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(args.length == 1 && args[0].equalsIgnoreCase("reload")) {
			AntiMultiKill.yaml = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder() + "/configuration.yml"));
			sender.sendMessage("[AMK] Configuration reloaded!");
			return true;
		}
		// False makes the server send the command's usage line, e.g. "/amk reload" for a bare
		// /amk.
		return false;
	}
}
