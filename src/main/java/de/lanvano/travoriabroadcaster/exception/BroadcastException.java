/*
 * Abstract checked exception base; subclasses share only the public, mutable command field below.
 */
package de.lanvano.travoriabroadcaster.exception;

import de.lanvano.travoriabroadcaster.SpecificCommand;

public abstract class BroadcastException extends Exception {

    private static final long serialVersionUID = 1L;
    public SpecificCommand command;

}
