/*
 * Singleton that writes the plugin's chat output to command senders. It builds a colored list of
 * the color names, sends a plugin info block, and sends a two-page command help. It can also send
 * a single usage line chosen by a SpecificCommand value. It keeps no state besides its single
 * instance.
 */
package de.lanvano.travoriabroadcaster;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Messenger {
	
	private static Messenger instance;
	
	private Messenger() {}
	
	public String getColorList() {
		String s = "";
		// Each entry resets formatting, applies its own color, then prints its name, so every name
		// shows in the color it names; MAGIC is left out.
		for(ChatColor c : ChatColor.values()) {
			if(c != ChatColor.MAGIC)
				s += ChatColor.RESET + "" + c + c.name() + ", ";
		}
		// Cutting the last two characters removes the separator ", " after the final name.
		return s.substring(0, s.length()-2);
	}
	
	public void sendPluginInfo(CommandSender sender) {
		sender.sendMessage(ChatColor.GOLD + "-------- LanvanoBroadcaster --------");
		sender.sendMessage(ChatColor.YELLOW + "Version: 0.1");
		sender.sendMessage(ChatColor.YELLOW + "Author: ExampleDev");
		sender.sendMessage(ChatColor.YELLOW + "/travBroadcaster help for command list");
		sender.sendMessage(ChatColor.YELLOW + "Aliases: /travBC, /broadcaster, /broadcast");
		// Only players get the permission notice; the console and other senders never see it.
		if(sender instanceof Player) {
			if(!((Player) sender).hasPermission("travBroad.user"))
				sender.sendMessage(ChatColor.RED + "You don't have the permission to use this plugin.");
		}
	}
	
	public void sendHelp(CommandSender sender, int page) {
		// Pages above 2 fall back to page 1, but a page below 1 matches neither branch, so page 0
		// prints only the header "(0/2)".
		if(page > 2)
			page = 1;
		sender.sendMessage(ChatColor.GOLD + "-------- LanvanoBroadcaster (" + page + "/2) --------");
		if(page == 1) {
			sender.sendMessage(ChatColor.YELLOW + "/travBC sel [id] - Select the broadcast with the given ID");
			sender.sendMessage(ChatColor.YELLOW + "/travBC list - List all broadcasts.");
			sender.sendMessage(ChatColor.YELLOW + "/travBC new [name] - Create a new broadcast.");
			sender.sendMessage(ChatColor.YELLOW + "/travBC info ([id]) - Gives infos about the selected/given broadcast");
			sender.sendMessage(ChatColor.YELLOW + "/travBC addLine [text] - Add a line to the selected broadcast.");
			sender.sendMessage(ChatColor.YELLOW + "/travBC editLine [line] [new text] - Edit the given line.");
			sender.sendMessage(ChatColor.YELLOW + "/travBC removeLine [line] - Remove the given line.");
		} else if(page == 2) {
			sender.sendMessage(ChatColor.YELLOW + "/travBC editRuntime (([days]) [hours]) [minutes] - Set the runtime of the broadcast.");
			sender.sendMessage(ChatColor.YELLOW + "/travBC editReminder [minutes] - Set the time between each reminder.");
			sender.sendMessage(ChatColor.YELLOW + "/travBC editColor [color] - Set the color for the reminder. (/travBC colorlist)");
			sender.sendMessage(ChatColor.YELLOW + "/travBC removeBC ([id]) - Remove the selected/given broadcast.");
			sender.sendMessage(ChatColor.YELLOW + "/travBC start ([id]) - Start the selected/given broadcast.");
			sender.sendMessage(ChatColor.YELLOW + "/travBC stop ([id]) - Stop the selected/given broadcast.");
		}
	}
	
	public void sendHelp(CommandSender sender, SpecificCommand command) {
		// Help has no case here, so it reaches default and sends nothing.
		switch(command) {
		case Select:
			sender.sendMessage(ChatColor.YELLOW + "/travBC sel [id]");
			break;
		case List:
			sender.sendMessage(ChatColor.YELLOW + "/travBC list");
			break;
		case New:
			sender.sendMessage(ChatColor.YELLOW + "/travBC new [name]");
			break;
		case Info:
			sender.sendMessage(ChatColor.YELLOW + "/travBC info ([id])");
			break;
		case AddLine:
			sender.sendMessage(ChatColor.YELLOW + "/travBC addLine [text].");
			break;
		case EditLine:
			sender.sendMessage(ChatColor.YELLOW + "/travBC editLine [line] [new text]");
			break;
		case RemoveLine:
			sender.sendMessage(ChatColor.YELLOW + "/travBC removeLine [line]");
			break;
		case EditRuntime:
			sender.sendMessage(ChatColor.YELLOW + "/travBC editRuntime (([days]) [hours]) [minutes]");
			break;
		case EditReminder:
			sender.sendMessage(ChatColor.YELLOW + "/travBC editReminder [minutes]");
			break;
		case EditColor:
			sender.sendMessage(ChatColor.YELLOW + "/travBC editColor [color] - Colorlist: /travBC colorlist");
			break;
		case RemoveBC:
			sender.sendMessage(ChatColor.YELLOW + "/travBC removeBC ([id])");
			break;
		case Start:
			sender.sendMessage(ChatColor.YELLOW + "/travBC start ([id])");
			break;
		case Stop:
			sender.sendMessage(ChatColor.YELLOW + "/travBC stop ([id])");
			break;
			default:
				break;
		}
	}

	public static Messenger getInstance() {
		// The instance is created on the first call and reused on every later call.
		if(instance == null) {
			instance = new Messenger();
		}
		return instance;
	}

}
