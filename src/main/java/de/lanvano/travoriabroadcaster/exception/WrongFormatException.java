/*
 * Checked exception whose only state is the command handed to its constructor, without a message.
 */
package de.lanvano.travoriabroadcaster.exception;

import de.lanvano.travoriabroadcaster.SpecificCommand;

public class WrongFormatException extends BroadcastException {

    private static final long serialVersionUID = 1L;

    public WrongFormatException(SpecificCommand cmd) {
        this.command = cmd;
    }

}
