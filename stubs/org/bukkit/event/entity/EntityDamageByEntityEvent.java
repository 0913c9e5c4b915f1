// Stand-in for the Bukkit server API (stubs/, not Bukkit's code): one entity hits another; a cancelled hit does no damage.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityDamageByEntityEvent {
	private final Entity damager;
	private final Entity entity;
	private boolean cancelled;
	public EntityDamageByEntityEvent(Entity damager, Entity entity) {
		this.damager = damager;
		this.entity = entity;
	}
	public Entity getDamager() {
		return damager;
	}
	public Entity getEntity() {
		return entity;
	}
	public boolean isCancelled() {
		return cancelled;
	}
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
