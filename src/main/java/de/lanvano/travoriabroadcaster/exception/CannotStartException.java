/*
 * Checked exception that records which setting was absent as a one-letter code and turns that code
 * into a red chat message.
 */
package de.lanvano.travoriabroadcaster.exception;

import de.lanvano.travoriabroadcaster.SpecificCommand;

import org.bukkit.ChatColor;

public class CannotStartException extends BroadcastException {

    private static final long serialVersionUID = 1L;
    /**
     * Code for the absent setting: 'm' for message, 'r' for runtime, 't' for reminder time or
     * period.
     */
    char missing;

    public CannotStartException(SpecificCommand cmd, char missing) {
        this.missing = missing;
        this.command = cmd;
    }

    /**
     * Any code other than m, r or t falls through to the generic red ERROR! text.
     */
    public String getReason() {
        String reason;
        switch(missing) {
            case 'm':
                reason = ChatColor.RED + "No message set.";
                break;
            case 'r':
                reason = ChatColor.RED + "No runtime set.";
                break;
            case 't':
                reason = ChatColor.RED + "No reminder time/period set.";
                break;
            default:
                reason = ChatColor.RED + "ERROR!";
                break;
        }
        return reason;
    }
}
