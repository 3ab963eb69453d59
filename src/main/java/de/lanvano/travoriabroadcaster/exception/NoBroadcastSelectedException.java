/*
 * Checked exception that carries just the given command in the inherited field and sets no
 * message.
 */
package de.lanvano.travoriabroadcaster.exception;

import de.lanvano.travoriabroadcaster.SpecificCommand;

public class NoBroadcastSelectedException extends BroadcastException {

    private static final long serialVersionUID = 1L;

    public NoBroadcastSelectedException(SpecificCommand cmd) {
        this.command = cmd;
    }

}
