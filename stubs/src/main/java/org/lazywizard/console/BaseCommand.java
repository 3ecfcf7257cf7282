// Stand-in for the console commands mod, which can't be had here: only what this project calls.
package org.lazywizard.console;

public interface BaseCommand {
    CommandResult runCommand(String args, CommandContext context);

    enum CommandResult { SUCCESS, ERROR }

    enum CommandContext { CAMPAIGN_MAP }
}
