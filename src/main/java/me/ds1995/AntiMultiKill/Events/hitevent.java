package me.ds1995.AntiMultiKill.Events;

import java.util.HashMap;

import me.ds1995.AntiMultiKill.AntiMultiKill;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

/**
 * Cancels player-on-player damage while a recorded kill between the two is within Cooldown
 * seconds, in either direction.
 */
public class hitevent implements Listener {
	@EventHandler
	public void onDamage(EntityDamageByEntityEvent e) {
		if((e.getEntity() instanceof Player) && (e.getDamager() instanceof Player)) {
			// Only the damager's permission is checked, not the victim's.
			if(((Player) e.getDamager()).hasPermission("amk.bypass")) return;
			String killer = ((Player) e.getDamager()).getName();
			String killed = ((Player) e.getEntity()).getName();
			Long date = System.currentTimeMillis();
			//If the killer has been in the hashmap
			if(AntiMultiKill.hm.containsKey(killer)) {
				HashMap<String, Long> hm = AntiMultiKill.hm.get(killer);
				//If the killed has been in the killer hashmap
				if(hm.containsKey(killed)) {
					Long date2 = hm.get(killed);
					//We get the amount of seconds from the configuration file for the cooldown
					int difmin = AntiMultiKill.yaml.getInt("Cooldown");
					long dif = date - date2;
					//See of the difference dif is lower than the seconds from the configuration
					//Basically compare if the cooldown has been passed, first we convert the difmin of seconds to miliseconds and compare it with the millisecond difference of times
					if(dif < (difmin * 1000)) {
						long remain = difmin - (dif/1000);
						e.setCancelled(true);
						String msg = AntiMultiKill.yaml.getString("Message killer");
						msg = message(killer, killed, remain, msg);
						((Player) e.getDamager()).sendMessage(msg);
					}
				}
			}
			// Also blocks a player from hitting someone who recently killed them. Both checks can
			// fire, which sends the damager two messages.
			if(AntiMultiKill.hm.containsKey(killed)) {
				HashMap<String, Long> hm = AntiMultiKill.hm.get(killed);
				if(hm.containsKey(killer)) {
					Long date2 = hm.get(killer);
					//See of the difference dif is lower than the seconds from the configuration
					//We get the amount of seconds from the configuration file for the cooldown
					int difmin = AntiMultiKill.yaml.getInt("Cooldown");
					long dif = date - date2;
					//Basically compare if the cooldown has been passed, first we convert the difmin of seconds to miliseconds and compare it with the millisecond difference of times
					if(dif < (difmin * 1000)) {
						long remain = difmin - (dif/1000);
						e.setCancelled(true);
						String msg = AntiMultiKill.yaml.getString("Message killed");
						// The arguments are swapped here and swapped back inside message2, so
						// {player} is still the damager and {target} the victim.
						msg = message2(killed, killer, remain, msg);
						((Player) e.getDamager()).sendMessage(msg);
					}
				}
			}
		}
	}
	private String message(String killer, String killed, Long remain, String msg) {
		if(msg.contains("{player}")) msg = msg.replace("{player}", killer);
		if(msg.contains("{target}")) msg = msg.replace("{target}", killed);
		if(msg.contains("{remain}")) {
			String way = AntiMultiKill.yaml.getString("Remain");
			// If Remain is neither "seconds" nor "minutes", {remain} is left in the text as is.
			if(way.equalsIgnoreCase("seconds")) {
				// remain is already whole seconds, so ceil leaves it unchanged.
				int remaini = (int) Math.ceil(remain);
				String remain2 = Integer.toString(remaini);
				msg = msg.replace("{remain}", remain2);
			}
			else if(way.equalsIgnoreCase("minutes")) {
				// Rounds up to whole minutes: 15 s gives 1, and 61 s gives 2.
				int remaini = (int) Math.ceil(remain/60.0);
				String remain2 = Integer.toString(remaini);
				msg = msg.replace("{remain}", remain2);
			}
		}
		// Turns & into §, the prefix Minecraft uses for colour and format codes.
		if(msg.contains("&")) msg = msg.replace("&", "§");
		return msg;
	}
	private String message2(String killer, String killed, Long remain, String msg) {
		if(msg.contains("{player}")) msg = msg.replace("{player}", killed);
		if(msg.contains("{target}")) msg = msg.replace("{target}", killer);
		if(msg.contains("{remain}")) {
			String way = AntiMultiKill.yaml.getString("Remain");
			if(way.equalsIgnoreCase("seconds")) {
				int remaini = (int) Math.ceil(remain);
				String remain2 = Integer.toString(remaini);
				msg = msg.replace("{remain}", remain2);
		    }
			else if(way.equalsIgnoreCase("minutes")) {
				int remaini = (int) Math.ceil(remain/60.0);
				String remain2 = Integer.toString(remaini);
				msg = msg.replace("{remain}", remain2);
			}
		}
		if(msg.contains("&")) msg = msg.replace("&", "§");
		return msg;
	}
}
