// Stand-in for the Bukkit server API (stubs/, not Bukkit's code): a player died; getKiller() on them tells by whom.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;

public class PlayerDeathEvent {
	private final Player player;
	public PlayerDeathEvent(Player player) {
		this.player = player;
	}
	public Player getEntity() {
		return player;
	}
}
