/*
 * Checked exception carrying only the given command; with no message set, getMessage returns null.
 */
package de.lanvano.travoriabroadcaster.exception;

import de.lanvano.travoriabroadcaster.SpecificCommand;

public class IdNotExistingException extends BroadcastException {

    private static final long serialVersionUID = 1L;

    public IdNotExistingException(SpecificCommand cmd) {
        this.command = cmd;
    }
}
