/*
 * Console command that runs every check from DCR_SelfTest.runAll, prints each one, then prints the
 * passed and failed counts. It returns an error result whenever at least one check failed.
 */
package cipher.domaincraft;

import java.util.List;

import org.lazywizard.console.BaseCommand;
import org.lazywizard.console.Console;

/** Runs the self test from the console. */
public class DCRTestCommand implements BaseCommand {
    @Override
    public CommandResult runCommand(String args, CommandContext context) {
        List<DCR_SelfTest.Check> report = DCR_SelfTest.runAll();
        int fails = DCR_SelfTest.failCount(report);
        Console.showMessage("=== 人之领制品工坊自检 ===");
        for (DCR_SelfTest.Check c : report) Console.showMessage(c.toString());
        Console.showMessage("合计：" + (report.size() - fails) + " 通过，" + fails + " 失败。");
        return fails == 0 ? CommandResult.SUCCESS : CommandResult.ERROR;
    }
}
