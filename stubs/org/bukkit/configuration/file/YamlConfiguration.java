// Stand-in for the Bukkit server API (stubs/, not Bukkit's code): top-level keys of a YAML file, read and written with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration yaml = new YamlConfiguration();
		if(!file.exists()) return yaml;
		try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			Map<String, Object> loaded = new Yaml().load(in);
			if(loaded != null) yaml.values.putAll(loaded);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return yaml;
	}
	/**
	 * Keys are looked up only at the top level; Bukkit splits a path such as "Spawn.x" at dots
	 * into nested sections, which this stub does not.
	 */
	public boolean contains(String path) {
		return values.containsKey(path);
	}
	public Object get(String path) {
		return values.get(path);
	}
	public int getInt(String path) {
		Object value = values.get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}
	public String getString(String path) {
		Object value = values.get(path);
		return value == null ? null : value.toString();
	}
	public void set(String path, Object value) {
		if(value == null) values.remove(path);
		else values.put(path, value);
	}
	/**
	 * Bukkit creates missing parent folders before saving; this stub does not.
	 */
	public void save(String file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		options.setSplitLines(false);
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			new Yaml(options).dump(values, out);
		}
	}
}
