/* Stand-in for the Bukkit server API: a player typing a command. */
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {

	boolean hasPermission(String permission);
}
