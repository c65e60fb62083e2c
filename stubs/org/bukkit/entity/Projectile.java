// Stand-in for the Bukkit API.
package org.bukkit.entity;

public class Projectile {

	private final Object shooter;

	public Projectile(Object shooter) {
		this.shooter = shooter;
	}

	public Object getShooter() {
		return shooter;
	}
}
