/*
 * Names each subcommand, used to pick usage help and start-failure errors.
 */
package de.lanvano.travoriabroadcaster;

public enum SpecificCommand {
	
	Help, Select, List, New, Info, AddLine, EditLine, RemoveLine, EditRuntime, EditReminder, EditColor,
	RemoveBC, Start, Stop

}
