// Stand-in for a Bukkit server (stubs/, not Bukkit's code): enables the plugin that plugin.yml names,
// then turns each line typed on standard input into what a server would do:
//   kill KILLER VICTIM | die VICTIM | hit ATTACKER VICTIM | perm PLAYER PERMISSION | cmd PLAYER LABEL ARGS...
package server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Console {
	private static final String ACTIONS = "kill KILLER VICTIM | die VICTIM | hit ATTACKER VICTIM | perm PLAYER PERMISSION | cmd PLAYER LABEL ARGS...";
	public static void main(String[] args) throws Exception {
		run(new BufferedReader(new InputStreamReader(System.in)), System.out);
	}
	public static void run(BufferedReader in, PrintStream out) throws Exception {
		Map<String, Object> description = new Yaml().load(Console.class.getClassLoader().getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		// Each run starts a new plugin manager, so listeners of an earlier run in the same JVM get
		// no events.
		Bukkit.setPluginManager(new PluginManager());
		plugin.onEnable();
		Map<String, Player> players = new HashMap<String, Player>();
		Function<String, Player> player = name -> players.computeIfAbsent(name, named -> new Player(named, out));
		String line;
		while((line = in.readLine()) != null) {
			String[] words = line.trim().split("\\s+");
			String action = words[0] + " " + Math.min(words.length, 3);
			if(action.equals("kill 3") || action.equals("die 2")) {
				Player victim = player.apply(words[words.length - 1]);
				victim.setKiller(words[0].equals("kill") ? player.apply(words[1]) : null);
				Bukkit.getPluginManager().callEvent(new PlayerDeathEvent(victim));
			}
			else if(action.equals("hit 3")) {
				// Unlike a server, a hit changes no health and never leads to a death; deaths come
				// only from kill and die lines.
				EntityDamageByEntityEvent hit = new EntityDamageByEntityEvent(player.apply(words[1]), player.apply(words[2]));
				Bukkit.getPluginManager().callEvent(hit);
				out.println("hit " + words[1] + " " + words[2] + (hit.isCancelled() ? " cancelled" : " allowed"));
			}
			else if(action.equals("perm 3")) {
				player.apply(words[1]).addPermission(words[2]);
			}
			else if(action.equals("cmd 3")) {
				Command command = plugin.getCommand(words[2]);
				if(command == null) out.println("Unknown command /" + words[2]);
				else command.execute(player.apply(words[1]), words[2], Arrays.copyOfRange(words, 3, words.length));
			}
			else if(!line.isBlank()) out.println("Actions: " + ACTIONS);
		}
	}
}
