/*
 * Checked exception whose only payload is the command passed in, stored in the inherited command
 * field.
 */
package de.lanvano.travoriabroadcaster.exception;

import de.lanvano.travoriabroadcaster.SpecificCommand;

public class AlreadyRunningException extends BroadcastException {

    private static final long serialVersionUID = 1L;

    public AlreadyRunningException(SpecificCommand cmd) {
        this.command = cmd;
    }
}
