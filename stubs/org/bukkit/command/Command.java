// Stand-in for the Bukkit server API (stubs/, not Bukkit's code): a command from plugin.yml, run by the executor a plugin sets.
package org.bukkit.command;

public class Command {
	private final String usage;
	private CommandExecutor executor;
	public Command(String usage) {
		this.usage = usage;
	}
	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}
	public boolean execute(CommandSender sender, String label, String[] args) {
		if(executor != null && executor.onCommand(sender, this, label, args)) return true;
		if(usage != null) sender.sendMessage(usage.replace("<command>", label));
		return false;
	}
}
