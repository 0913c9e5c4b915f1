// Stand-in for the Bukkit server API (stubs/, not Bukkit's code): a plugin described by the plugin.yml on its classpath.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.yaml.snakeyaml.Yaml;

public class JavaPlugin {
	private final String name;
	private final Map<String, Command> commands = new HashMap<String, Command>();
	@SuppressWarnings("unchecked")
	public JavaPlugin() {
		Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		name = (String) description.get("name");
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
		if(declared != null) {
			for(Map.Entry<String, Map<String, Object>> command : declared.entrySet()) {
				Object usage = command.getValue() == null ? null : command.getValue().get("usage");
				commands.put(command.getKey(), new Command(usage == null ? null : usage.toString()));
			}
		}
	}
	public void onEnable() {
	}
	public File getDataFolder() {
		return new File("plugins/" + name);
	}
	public Command getCommand(String name) {
		return commands.get(name);
	}
	/**
	 * Bukkit's saveResource throws no IOException and logs a failed write instead.
	 */
	public void saveResource(String resource, boolean replace) throws IOException {
		File file = new File(getDataFolder(), resource);
		// Bukkit logs a warning when the file exists and replace is false; this stub returns
		// silently.
		if(file.exists() && !replace) return;
		file.getParentFile().mkdirs();
		try (InputStream in = getClass().getClassLoader().getResourceAsStream(resource)) {
			if(in == null) throw new IllegalArgumentException("No resource " + resource);
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
