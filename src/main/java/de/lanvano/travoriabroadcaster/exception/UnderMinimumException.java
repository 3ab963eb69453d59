/*
 * Checked exception storing the given command in the inherited field; it sets no message.
 */
package de.lanvano.travoriabroadcaster.exception;

import de.lanvano.travoriabroadcaster.SpecificCommand;

public class UnderMinimumException extends BroadcastException {

    private static final long serialVersionUID = 1L;

    public UnderMinimumException(SpecificCommand cmd) {
        this.command = cmd;
    }
}
