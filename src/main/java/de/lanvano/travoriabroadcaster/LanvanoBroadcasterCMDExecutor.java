/*
 * Handles the travBroadcaster command. The first argument picks a subcommand that lists, creates,
 * edits, removes, starts or stops broadcasts held by the LanvanoBroadcaster passed in at
 * construction. Each sender keeps a selected broadcast id in a map. Select and new set that id,
 * the edit subcommands read it, and info, removeBC, start and stop can override it with an
 * explicit id. Input problems are thrown as exceptions tagged with their subcommand and are all
 * answered by one catch chain, so every recognised subcommand ends by returning true.
 */
package de.lanvano.travoriabroadcaster;

import de.lanvano.travoriabroadcaster.exception.AlreadyRunningException;
import de.lanvano.travoriabroadcaster.exception.CannotStartException;
import de.lanvano.travoriabroadcaster.exception.IdNotExistingException;
import de.lanvano.travoriabroadcaster.exception.NoBroadcastSelectedException;
import de.lanvano.travoriabroadcaster.exception.TooFewArgumentsException;
import de.lanvano.travoriabroadcaster.exception.UnderMinimumException;
import de.lanvano.travoriabroadcaster.exception.WrongFormatException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class LanvanoBroadcasterCMDExecutor implements CommandExecutor {
	
	private LanvanoBroadcaster lanvanoBroadcaster;
	/**
	 * Holds one selection per sender: the key is the CommandSender object and the value a
	 * broadcast id. In this class an entry changes only when the sender selects or creates another
	 * broadcast, or when removeBC deletes the broadcast it points at.
	 */
	private HashMap<CommandSender,Integer> map = new HashMap<CommandSender, Integer>();

	public LanvanoBroadcasterCMDExecutor(LanvanoBroadcaster broadcaster) {
		lanvanoBroadcaster = broadcaster;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		
		if (cmd.getName().equalsIgnoreCase("travBroadcaster")){
			// A bare command shows plugin info before the permission check, so anyone who can run
			// the command sees it.
			if (args.length == 0) {
				Messenger.getInstance().sendPluginInfo(sender);
				return true;
			}
			// Only players are checked against travBroad.user; the console and other non-player
			// senders skip this gate.
			if (sender instanceof Player){
				if (!((Player) sender).hasPermission("travBroad.user")){
					sender.sendMessage(ChatColor.RED+"You have no permission to do this!");
					return true;
				}
			}
			try {
				// Help with no page number defaults to page 1. A non-numeric page becomes a
				// WrongFormatException, which shows the help for the help subcommand itself.
				if (args[0].equalsIgnoreCase("?") || args[0].equalsIgnoreCase("help")){
					if (args.length == 1){
						Messenger.getInstance().sendHelp(sender, 1);
						return true;
					}
					int page;
					try {
						page = Integer.parseInt(args[1]);
					} catch (NumberFormatException e){
						throw new WrongFormatException(SpecificCommand.Help);
					}
					Messenger.getInstance().sendHelp(sender, page);
					return true;
				}
				if (args[0].equalsIgnoreCase("sel") || args[0].equalsIgnoreCase("select")){
					if (args.length < 2){
						throw new TooFewArgumentsException(SpecificCommand.Select);
					}
					int id;
					try {
						id = Integer.parseInt(args[1]);
					} catch (NumberFormatException e){
						throw new WrongFormatException(SpecificCommand.Select);
					}
					// The id is checked before it is stored, so select never records a missing
					// broadcast.
					if (!lanvanoBroadcaster.idExists(id)){
						throw new IdNotExistingException(SpecificCommand.Select);
					}
					map.put(sender, id);
					sender.sendMessage(ChatColor.GOLD+"Broadcast with ID "+id+" selected!");
					return true;
				}
				if (args[0].equalsIgnoreCase("list")){
					sender.sendMessage(lanvanoBroadcaster.getBroadcastsBasicList());
					return true;
				}
				if (args[0].equalsIgnoreCase("colorlist")){
					sender.sendMessage(Messenger.getInstance().getColorList());
					return true;
				}
				if (args[0].equalsIgnoreCase("info")){
					// This is an error only when there is neither a selection nor an explicit id.
					// Otherwise the selection seeds id and args[1] replaces it, so "info 3" shows
					// broadcast 3 even if 5 is selected. The -1 start value is always overwritten
					// before it is used.
					if (!map.containsKey(sender) && args.length == 1){
						throw new NoBroadcastSelectedException(SpecificCommand.Info);
					}
					int id = -1;
					if (map.containsKey(sender)){
						id = map.get(sender);
					}
					if (args.length > 1){
						try {
							id = Integer.parseInt(args[1]);
						} catch (NumberFormatException e){
							throw new WrongFormatException(SpecificCommand.Info);
						}
					}
					if (!lanvanoBroadcaster.idExists(id)){
						throw new IdNotExistingException(SpecificCommand.Info);
					}
					sender.sendMessage(lanvanoBroadcaster.getBroadcastInfo(id));
					return true;
				}
				if (args[0].equalsIgnoreCase("new")){
					if (args.length == 1){
						throw new TooFewArgumentsException(SpecificCommand.New);
					}
					// Only args[1] reaches the Broadcast constructor and further words are
					// ignored. The new broadcast then replaces the sender's earlier selection.
					Broadcast b = new Broadcast(args[1]);
					lanvanoBroadcaster.addBroadcast(b);
					sender.sendMessage(ChatColor.GOLD+"Broadcast created with ID "+b.getMyID()+" and selected.");
					map.put(sender, b.getMyID());
					return true;
				}
				if (args[0].equalsIgnoreCase("addLine")){
					if (args.length < 2){
						throw new TooFewArgumentsException(SpecificCommand.AddLine);
					}
					if (!map.containsKey(sender)){
						throw new NoBroadcastSelectedException(SpecificCommand.AddLine);
					}
					int id = map.get(sender);
					String text = "";
					// Rejoins args[1] onward with single spaces and no trailing space, so args
					// {"addLine","Hello","world"} give "Hello world".
					for (int i = 1; i < args.length; i++){
						if (i < args.length -1){
							text = text + args[i] +" ";
						}else{
							text = text + args[i];
						}
					}
					Broadcast b = lanvanoBroadcaster.getBroadcast(id);
					b.getMsg().add(text);
					sender.sendMessage(ChatColor.GOLD+"Added line successfully.");
					return true;
				}
				
				if (args[0].equalsIgnoreCase("editLine")){
					if (args.length < 3){
						throw new TooFewArgumentsException(SpecificCommand.EditLine);
					}
					int line;
					String newText = "";
					if (!map.containsKey(sender)){
						throw new NoBroadcastSelectedException(SpecificCommand.EditLine);
					}
					int id = map.get(sender);
					try {
					    line = Integer.parseInt(args[1]);
					} catch (NumberFormatException e){
						throw new WrongFormatException(SpecificCommand.EditLine);
					}
					// The text starts at args[2], after the line number.
					for (int i = 2; i < args.length; i++){
						if (i < args.length -1){
							newText = newText + args[i] +" ";
						}else{
							newText = newText + args[i];
						}
					}
					Broadcast b = lanvanoBroadcaster.getBroadcast(id);
					if (line < 1 || line > b.getMsg().size()){
						throw new WrongFormatException(SpecificCommand.EditLine);
					}
					// Users number lines from 1, hence the index line-1. "editLine 2 New text"
					// replaces the second entry of the message list.
					b.getMsg().set(line-1, newText);
					sender.sendMessage(ChatColor.GOLD+"Edit successfully.");
					return true;
				}
				
				if (args[0].equalsIgnoreCase("editRuntime")){
					if (args.length < 2){
						throw new TooFewArgumentsException(SpecificCommand.EditRuntime);
					}
					long runtime;
					long d = 0, h = 0, m = 0;
					if (!map.containsKey(sender)){
						throw new NoBroadcastSelectedException(SpecificCommand.EditRuntime);
					}
					int id = map.get(sender);
					try {
						// The argument count picks the fields. One number means minutes, two mean
						// hours and minutes, and three mean days, hours and minutes. With more
						// than three, the first three are used and the rest ignored.
						switch (args.length-1) {
						case 1: {
							m = Integer.parseInt(args[1]);
							break;}
						case 2: {
							h = Integer.parseInt(args[1]);
							m = Integer.parseInt(args[2]);
							break;}
						case 3: {
							d = Integer.parseInt(args[1]);
							h = Integer.parseInt(args[2]);
							m = Integer.parseInt(args[3]);
							break;}
						default: {
							d = Integer.parseInt(args[1]);
							h = Integer.parseInt(args[2]);
							m = Integer.parseInt(args[3]);
						}
						}
					} catch (NumberFormatException e){
						throw new WrongFormatException(SpecificCommand.EditRuntime);
					}
					// Hours must be 0–23 and minutes 0–59, and days may be any non-negative value.
					// The total must also be positive, so "editRuntime 0 0" is rejected.
					if ((d < 0 || h < 0 || h > 23 || m < 0 || m > 59) || (m+h+d <= 0)){
						throw new WrongFormatException(SpecificCommand.EditRuntime);
					}
					// d, h and m are long, so the sum is computed in long milliseconds. For
					// example, "editRuntime 1 2 30" gives 86400000 + 7200000 + 1800000 = 95400000.
					runtime = (d*24*60*60*1000) + (h*60*60*1000) + (m * 60 * 1000);
					
					Broadcast b = lanvanoBroadcaster.getBroadcast(id);
					b.setRuntime(runtime);
					sender.sendMessage(ChatColor.GOLD+"Edit successfully.");
					return true;
				}
				
				if (args[0].equalsIgnoreCase("editReminder")){
					if (args.length < 2){
						throw new TooFewArgumentsException(SpecificCommand.EditReminder);
					}
					long ticks;
					double minutes;
					if (!map.containsKey(sender)){
						throw new NoBroadcastSelectedException(SpecificCommand.EditReminder);
					}
					int id = map.get(sender);
					try {
						// Fractional minutes are accepted here, unlike the integer fields of
						// editRuntime.
						minutes = Double.parseDouble(args[1]);
					} catch (NumberFormatException e){
						throw new WrongFormatException(SpecificCommand.EditReminder);
					}
					if (!lanvanoBroadcaster.idExists(id)){
						throw new IdNotExistingException(SpecificCommand.EditReminder);
					}
					if (minutes < lanvanoBroadcaster.getMinimumReminderMinutes()){
						throw new UnderMinimumException(SpecificCommand.EditReminder);
					}
					// Converts minutes to server ticks at 60 seconds per minute and 20 ticks per
					// second, truncating toward zero. For example, 2.5 minutes gives 3000 ticks.
					ticks = (long) (minutes * 60 * 20);
					
					Broadcast b = lanvanoBroadcaster.getBroadcast(id);
					b.setReminderTicks(ticks);
					sender.sendMessage(ChatColor.GOLD+"Edit successfully.");
					return true;
				}
				
				if (args[0].equalsIgnoreCase("editColor")){
					if (args.length < 2){
						throw new TooFewArgumentsException(SpecificCommand.EditColor);
					}
					ChatColor color;
					if (!map.containsKey(sender)){
						throw new NoBroadcastSelectedException(SpecificCommand.EditColor);
					}
					int id = map.get(sender);
					try {
						// Color names match ChatColor constant names regardless of case, so
						// "dark_red" becomes DARK_RED. An unknown name makes valueOf throw
						// IllegalArgumentException. That branch sends a plain reply, leaves the
						// broadcast unchanged and shows no help page.
						color = ChatColor.valueOf(args[1].toUpperCase());
					} catch (NumberFormatException e){
						throw new WrongFormatException(SpecificCommand.EditColor);
					} catch (IllegalArgumentException e2){
						sender.sendMessage("Could not read color");
						return true;
					}
					Broadcast b = lanvanoBroadcaster.getBroadcast(id);
					b.setColor(color);
					sender.sendMessage(ChatColor.GOLD+"Edit successfully.");
					return true;
				}
				
				if (args[0].equalsIgnoreCase("removeLine")){
					if (args.length < 2){
						throw new TooFewArgumentsException(SpecificCommand.RemoveLine);
					}
					int line;
					if (!map.containsKey(sender)){
						throw new NoBroadcastSelectedException(SpecificCommand.RemoveLine);
					}
					int id = map.get(sender);
					try {
						line = Integer.parseInt(args[1]);
					} catch (NumberFormatException e){
						throw new WrongFormatException(SpecificCommand.RemoveLine);
					}
					if (!lanvanoBroadcaster.idExists(id)){
						throw new IdNotExistingException(SpecificCommand.RemoveLine);
					}
					Broadcast b = lanvanoBroadcaster.getBroadcast(id);
					if (line < 1 || line > b.getMsg().size()){
						throw new WrongFormatException(SpecificCommand.RemoveLine);
					}
					// Uses the same 1-based numbering as editLine: "removeLine 1" drops the first
					// line and later lines shift up.
					b.getMsg().remove(line-1);
					sender.sendMessage(ChatColor.GOLD+"Line successfully removed!");
					return true;
				}
				
				if (args[0].equalsIgnoreCase("removeBC")){
					// This resolves the id the same way info does: the selection is used unless
					// args[1] gives an explicit id.
					if (!map.containsKey(sender) && args.length == 1){
						throw new NoBroadcastSelectedException(SpecificCommand.RemoveBC);
					}
					int id = -1;
					if (map.containsKey(sender)){
						id = map.get(sender);
					}
					if (args.length > 1){
						try {
							id = Integer.parseInt(args[1]);
						} catch (NumberFormatException e){
							throw new WrongFormatException(SpecificCommand.RemoveBC);
						}
					}
					if (!lanvanoBroadcaster.idExists(id)){
						throw new IdNotExistingException(SpecificCommand.RemoveBC);
					}
					// Every selection pointing at this id is cleared before the broadcast itself
					// is removed, so no sender is left holding a deleted id. Entries are removed
					// through the iterator so the map can change while it is being walked. The
					// issuing sender gets no separate notice because the success message below
					// covers it.
					if (map.containsValue(id)){
						// Clear every selection that points at the removed broadcast
						Iterator<Map.Entry<CommandSender, Integer>> iter = map.entrySet().iterator();
						while (iter.hasNext()){
							Map.Entry<CommandSender, Integer> e = iter.next();
							// getValue returns an Integer, which is unboxed when compared with the
							// int id, so the comparison is by value.
							if (e.getValue() == id){
								if (!e.getKey().equals(sender)){
									e.getKey().sendMessage("Your selected broadcast was removed!");
								}
								iter.remove();
							}
						}
					}
					lanvanoBroadcaster.removeBroadcast(id);
					sender.sendMessage(ChatColor.GOLD+"Broadcast successfully removed!");
					return true;
				}
				
				if (args[0].equalsIgnoreCase("start")){
					if (!map.containsKey(sender) && args.length == 1){
						throw new NoBroadcastSelectedException(SpecificCommand.Start);
					}
					int id = -1;
					if (map.containsKey(sender)){
						id = map.get(sender);
					}
					if (args.length > 1){
						try {
							id = Integer.parseInt(args[1]);
						} catch (NumberFormatException e){
							throw new WrongFormatException(SpecificCommand.Start);
						}
					}
					if (!lanvanoBroadcaster.idExists(id)){
						throw new IdNotExistingException(SpecificCommand.Start);
					}
					Broadcast b = lanvanoBroadcaster.getBroadcast(id);
					// A running broadcast is rejected before canStart is reached.
					if (b.isRunning()){
						throw new AlreadyRunningException(SpecificCommand.Start);
					}
					// canStart is called before start, and a CannotStartException raised in this
					// try is answered with its reason text. No success message is sent from here.
					b.canStart();
					b.start(lanvanoBroadcaster);
					return true;
				}
				
				if (args[0].equalsIgnoreCase("stop")){
					if (!map.containsKey(sender) && args.length == 1){
						throw new NoBroadcastSelectedException(SpecificCommand.Stop);
					}
					int id = -1;
					if (map.containsKey(sender)){
						id = map.get(sender);
					}
					if (args.length > 1){
						try {
							id = Integer.parseInt(args[1]);
						} catch (NumberFormatException e){
							throw new WrongFormatException(SpecificCommand.Stop);
						}
					}
					if (!lanvanoBroadcaster.idExists(id)){
						throw new IdNotExistingException(SpecificCommand.Stop);
					}
					Broadcast b = lanvanoBroadcaster.getBroadcast(id);
					// Stopping a broadcast that is not running is not an error; the sender only
					// gets a plain reply.
					if (b.isRunning()){
						b.stop();
						sender.sendMessage("Broadcast successfully stopped.");
					}else{
						sender.sendMessage("Broadcast not running.");
					}
					return true;
				}
				
			} catch (TooFewArgumentsException e) {
				// Argument, format, id and selection errors also resend the help for the failing
				// subcommand through e.command. Running, start and minimum errors send only their
				// message.
				sender.sendMessage(ChatColor.RED+"Too few arguments!");
				Messenger.getInstance().sendHelp(sender ,e.command);
				return true;
			} catch (WrongFormatException e) {
				sender.sendMessage(ChatColor.RED+"Wrong format!");
				Messenger.getInstance().sendHelp(sender ,e.command);
				return true;
			} catch (IdNotExistingException e) {
				sender.sendMessage(ChatColor.RED+"Requested ID does not exist!");
				Messenger.getInstance().sendHelp(sender ,e.command);
				return true;
			} catch (AlreadyRunningException e) {
				sender.sendMessage(ChatColor.RED+"Broadcast is already running!");
				return true;
			} catch (CannotStartException e) {
				sender.sendMessage(e.getReason());
				return true;
			} catch (UnderMinimumException e) {
				// The minimum is read again when the reply is built, so the message shows the
				// current value.
				sender.sendMessage(ChatColor.RED+"Minimum minutes is "+lanvanoBroadcaster.getMinimumReminderMinutes()+"!");
				return true;
			} catch (NoBroadcastSelectedException e) {
				sender.sendMessage(ChatColor.RED+"No broadcast selected!");
				Messenger.getInstance().sendHelp(sender ,e.command);
				return true;
			}
			
			// An unknown subcommand returns false, which makes Bukkit send the command's usage
			// text.
			return false;
		}
		// Commands with any other name are not handled by this executor.
		return false;
	}

}
