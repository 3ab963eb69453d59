/*
 * Checked exception holding only the command passed to its constructor; no detail message is set.
 */
package de.lanvano.travoriabroadcaster.exception;

import de.lanvano.travoriabroadcaster.SpecificCommand;

public class TooFewArgumentsException extends BroadcastException {

    private static final long serialVersionUID = 1L;

    public TooFewArgumentsException(SpecificCommand cmd) {
        this.command = cmd;
    }

}
