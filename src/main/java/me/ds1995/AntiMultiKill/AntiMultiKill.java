/*
 * Runs at plugin enable. It creates the shared static state that both listeners use, loads and
 * upgrades the YAML configuration, and prepares the SQLite times database. It then registers the
 * death listener, the damage listener and the amk command. If the database already exists, kill
 * timestamps still inside the cooldown are reloaded into memory, so cooldowns survive a restart.
 * Older rows are deleted during the same pass.
 */
package me.ds1995.AntiMultiKill;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

import me.ds1995.AntiMultiKill.Events.deathevent;
import me.ds1995.AntiMultiKill.Events.hitevent;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class AntiMultiKill extends JavaPlugin {
	/**
	 * Loaded configuration shared with the listeners, which read Cooldown, Kills, Remain and both
	 * message keys from it.
	 */
	public static YamlConfiguration yaml;
	/**
	 * Maps killer name to victim name to the epoch-millisecond time of the kill that started a
	 * cooldown. It is filled from the database here and by the death listener, and the damage
	 * listener reads it.
	 */
	public static HashMap<String, HashMap<String, Long>> hm;
	/**
	 * Maps killer name to victim name to kills counted toward the Kills threshold. It is kept only
	 * in memory, so counts start over after a restart.
	 */
	public static HashMap<String, HashMap<String, Integer>> hm2;
	public void onEnable() {
		// Both maps must exist before config() runs, because loading the database fills hm.
		hm = new HashMap<String, HashMap<String, Long>>();
		hm2 = new HashMap<String, HashMap<String, Integer>>();
		try {
			config();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Bukkit.getPluginManager().registerEvents(new deathevent(), this);
		Bukkit.getPluginManager().registerEvents(new hitevent(), this);
		this.getCommand("amk").setExecutor(new amk(this));
	}
	private void config() throws IOException {
		// Copies the bundled default only when no file exists, so a user's edited configuration is
		// kept.
		if(!new File(getDataFolder() + "/configuration.yml").exists()) {
			this.saveResource("configuration.yml", true);
		}
		//Load SQLite
		try {
			// Registers the SQLite JDBC driver. If it fails, the error is only logged and startup
			// continues.
			Class.forName("org.sqlite.JDBC");
	    } catch (ClassNotFoundException e1) {
	    	Bukkit.getLogger().info("SQLite not loaded! Contact the developer!");
	    	e1.printStackTrace();
	    }
		//File creation
		File map = new File("plugins/AntiMultiKill");
        File file2 = new File("plugins/AntiMultiKill/times.db");
        Connection sql = null;
        if(!map.exists()) {
        	map.mkdir();
            System.out.println("[AntiMultiKill] Folder created!");
        }
        yaml = YamlConfiguration.loadConfiguration(new File(getDataFolder() + "/configuration.yml"));
        // Upgrade path for older configurations. Any missing key gets a default, and an old single
        // Message key is moved to Message killer. The file is saved and annotated only when
        // something was missing, so comment lines are added once.
        if(!yaml.contains("Cooldown") || !yaml.contains("Message killer") || !yaml.contains("Message killed") || !yaml.contains("Remain") || !yaml.contains("Kills")) {
        	if(!yaml.contains("Cooldown")) {
        		yaml.set("Cooldown", 60);
        	}
        	if(!yaml.contains("Message killer")) {
        		if(yaml.contains("Message")) {
        			yaml.set("Message killer", yaml.get("Message"));
        			yaml.set("Message", null);
        		}
        		else yaml.set("Message killer", "[AMK] You killed {target} recently, you have to wait {remain} minutes");
        	}
        	if(!yaml.contains("Message killed")) {
        		yaml.set("Message killed", "[AMK] You were killed by {target} recently, you have to wait {remain}");
        	}
        	if(!yaml.contains("Remain")) {
        		yaml.set("Remain", "minutes");
        	}
        	if(!yaml.contains("Kills")) {
        		yaml.set("Kills", 1);
        	}
        	yaml.save(getDataFolder() + "/configuration.yml");
            this.textfix();
        }
        if(!file2.exists()) {
            try {
            file2.createNewFile();
            System.out.println("[AntiMultiKill] Times file created!");
            try {
                sql = DriverManager.getConnection("jdbc:sqlite:plugins/AntiMultiKill/times.db");
                Statement s = sql.createStatement();
                // KillID is never set by the inserts; rows are matched by Killer, Killed and Time.
                String st = "CREATE TABLE times (KillID AutoNumber, Killer text, Killed text, Time Long)";
                s.executeUpdate(st);
                s.close();
                sql.close();
            } catch(SQLException e) {
                e.printStackTrace();
            }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else {
        	try {
        		sql = DriverManager.getConnection("jdbc:sqlite:plugins/AntiMultiKill/times.db");
            	Statement s = sql.createStatement();
            	String st = "SELECT * FROM times";
            	ResultSet rs = s.executeQuery(st);
            	//The loading method of the hashmap!
            	Long date = System.currentTimeMillis();
            	while(rs.next()) {
            		Long date2 = rs.getLong("Time");
            		// Integer division gives whole elapsed seconds, rounded down.
            		Long diff = (date - date2)/1000;
            		if(diff < yaml.getInt("Cooldown")) {
            			String killer = rs.getString("Killer");
                		String killed = rs.getString("Killed");
                		// If several rows exist for the same pair, the later row read overwrites
                		// the earlier one in memory.
                		if(hm.containsKey(killer)) {
                			HashMap<String, Long> times = hm.get(killer);
                			times.put(killed, date2);
                		}
                		else {
                			HashMap<String, Long> times = new HashMap<String, Long>();
                			times.put(killed, date2);
                			hm.put(killer, times);
                		}
            		}
            		else sql.createStatement().executeUpdate("DELETE FROM times WHERE Time = " + date2);
            	}
            	rs.close();
            	s.close();
            	sql.close();
        	} catch(SQLException e) {
        		e.printStackTrace();
        	}
        }
	}
	/**
	 * Rewrites the configuration line by line into a temporary file, putting explanatory comment
	 * lines before the known keys. It then replaces the original with the temporary file.
	 */
	private void textfix() {
		try {
			BufferedReader br = new BufferedReader(new FileReader(new File(getDataFolder() + "/configuration.yml")));
			BufferedWriter bw = new BufferedWriter(new FileWriter(new File(getDataFolder() + "/configuration_temp.yml")));
			String line;
	        while ((line = br.readLine()) != null) {
	        	if(line.contains("Cooldown:")) {
	        		String line2 = "# Cooldown (seconds) \n";
	        		bw.write(line2 + line + "\n\n");
	        	}
	        	else if(line.contains("Message killer:")) {
	        		String line2 = "# Message to inform that the player can not hit the player \n"
	        				+ "# Arguments possible: \n"
	        				+ "# {player}: The player that hits \n"
	        				+ "# {target}: The player that will be hit \n"
	        				+ "# {remain}: Time remaining before you can hit again \n";
	        		bw.write(line2 + line + "\n");
	        	}
	        	else if(line.contains("Message killed:")) {
	        		bw.write(line + "\n" + "\n");
	        	}
	        	else if(line.contains("Remain:")) {
	        		String line2 = "# Remain argument as seconds or minutes? \n";
	        		bw.write(line2 + line + "\n");
	        	}
	        	else if(line.contains("Kills")) {
	        		String line2 = "# How many kills before cooldown? \n";
	        		bw.write(line2 + line + "\n");
	        	}
	        	else bw.write(line + "\n");
	        }
	        br.close();
	        bw.close();
	        File oldfile = new File(this.getDataFolder() + "/configuration.yml");
			File newfile = new File(this.getDataFolder() + "/configuration_temp.yml");
			// The original must be deleted first so the rename can take its name.
			oldfile.delete();
			newfile.renameTo(oldfile);
	    } catch (IOException e) {
	    	e.printStackTrace();
	    }
	}
}
