/* Stand-in for the Bukkit server API: hands the plugin the one running Server. */
package org.bukkit;

public final class Bukkit {

	static Server server;

	private Bukkit() {}

	public static Server getServer() {
		return server;
	}
}
