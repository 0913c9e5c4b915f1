/*
 * Handles a player killed by another player. Kills are counted per killer and victim pair in hm2,
 * and nothing more happens until the count reaches the configured Kills. At that point the counter
 * resets to zero and the kill time is stored both in hm and in the SQLite times table, which
 * starts the cooldown the damage listener enforces. It relies on onEnable having created the maps
 * and loaded yaml.
 */
package me.ds1995.AntiMultiKill.Events;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;

import me.ds1995.AntiMultiKill.AntiMultiKill;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public class deathevent implements Listener {
	@EventHandler
	public void onPlayerDeath(PlayerDeathEvent e) {
		// Deaths not caused by a player are ignored.
		if (e.getEntity().getKiller() instanceof Player) {
			Player killedp = e.getEntity();
			Player killerp = killedp.getKiller();
			String killed = killedp.getName();
			String killer = killerp.getName();
			int kill = AntiMultiKill.yaml.getInt("Kills");
			int kills = 0;
			if(AntiMultiKill.hm2.containsKey(killer)) {
				HashMap<String, Integer> hm2 = AntiMultiKill.hm2.get(killer);
				if(hm2.containsKey(killed)) {
					kills = hm2.get(killed);
					// Example with Kills 3: the first kill stores 1 and the second stores 2, both
					// returning early. On the third, 2+1 equals 3, so execution falls through and
					// the cooldown starts.
					if((kills + 1) != kill) {
						kills = kills + 1;
						hm2.put(killed, kills);
						AntiMultiKill.hm2.put(killer, hm2);
						return;
					}
				}
				else if(kill != 1) {
					kills = kills + 1;
					hm2.put(killed, kills);
					AntiMultiKill.hm2.put(killer, hm2);
					return;
				}
			}
			else if(kill != 1){
				kills = kills + 1;
				HashMap<String, Integer> hm2 = new HashMap<String, Integer>();
				hm2.put(killed, kills);
				AntiMultiKill.hm2.put(killer, hm2);
				return;
			}
			// Resets the pair's counter so the next cycle counts from zero.
			kills = 0;
			HashMap<String, Integer> hm2 = AntiMultiKill.hm2.containsKey(killer) ? AntiMultiKill.hm2.get(killer) : new HashMap<String, Integer>();
			hm2.put(killed, kills);
			AntiMultiKill.hm2.put(killer, hm2);
			Long date = System.currentTimeMillis();
			Connection c;
			try {
				// A new connection is opened for each kill that starts a cooldown and is closed at
				// the end of the method.
				c = DriverManager.getConnection("jdbc:sqlite:plugins/AntiMultiKill/times.db");
			} 
			catch (SQLException e1) {
				e1.printStackTrace();
				return;
			}
			// The in-memory map mirrors the table's rows, so it decides between UPDATE and INSERT.
			if(AntiMultiKill.hm.containsKey(killer)) {
				//If we can find the killer in the hashmap
				HashMap<String, Long> hm = AntiMultiKill.hm.get(killer);
				if(hm.containsKey(killed)) {
					//If we can find the killed in the hashmap
					try {
						PreparedStatement ps = c.prepareStatement("UPDATE times SET Time=? WHERE Killer=? AND Killed=?");
						ps.setLong(1, date);
						ps.setString(2, killer);
						ps.setString(3, killed);
	        			ps.executeUpdate();
	        			ps.close();
					} 
					catch (SQLException e1) {
						e1.printStackTrace();
					}
				}
				else {
					//If we can't find the killed on the hashmap
					try {
						PreparedStatement ps = c.prepareStatement("INSERT INTO times (Killer,Killed,Time) VALUES (?,?,?)");
						ps.setString(1, killer);
						ps.setString(2, killed);
						ps.setLong(3, date);
	        			ps.executeUpdate();
	        			ps.close();
					} 
					catch (SQLException e1) {
						e1.printStackTrace();
					}
				}
				// The memory entry is updated even if the UPDATE or INSERT failed.
				hm.put(killed, date);
			}
			else {
				//If we can't find the killer in the hashmap
				HashMap<String, Long> hm = new HashMap<String, Long>();
				AntiMultiKill.hm.put(killer, hm);
				try {
					PreparedStatement ps = c.prepareStatement("INSERT INTO times (Killer,Killed,Time) VALUES (?,?,?)");
					ps.setString(1, killer);
					ps.setString(2, killed);
					ps.setLong(3, date);
        			ps.executeUpdate();
        			ps.close();
        			// Here, unlike the branch above, the time is recorded in memory only after the
        			// insert succeeds.
        			hm.put(killed, date);
				} 
				catch (SQLException e1) {
					e1.printStackTrace();
				}
			}
			try {
				c.close();
			} 
			catch (SQLException e1) {
				e1.printStackTrace();
			}
		}
	}
}
