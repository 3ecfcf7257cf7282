// Stand-in for the game itself, which can't be had here: it loads one mod folder and a sector file
// as the game would, then plays the player's part from typed lines (see the README).
package standin;

import com.fs.starfarer.api.BaseModPlugin;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.listeners.DialogCreatorUI;
import com.fs.starfarer.api.campaign.listeners.IndustryOptionProvider;
import com.fs.starfarer.api.campaign.listeners.IndustryOptionProvider.IndustryOptionData;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import org.apache.log4j.BasicConfigurator;
import org.json.JSONArray;
import org.json.JSONObject;
import org.lazywizard.console.BaseCommand;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Game {
    /** Null until the sector is loaded, after the mod's onApplicationLoad. */
    public static Sector sector;
    public static Settings settings;
    /** LunaLib's int fields, by "modId/fieldId". */
    public static final Map<String, Integer> lunaInts = new HashMap<>();

    private static final String USAGE = "type: industry MARKET INDUSTRY | option N | pick N | console COMMAND [ARGS] | load";
    private static final TooltipMakerAPI TOOLTIP = new TooltipMakerAPI() {
        public void addPara(String text, float pad) { System.out.println("      " + text); }

        // The game draws each highlight in the given color inside the tooltip; here the color is
        // dropped and the highlights are only put into the text, which is printed indented.
        public void addPara(String text, float pad, Color color, String... highlights) { addPara(fill(text, highlights), pad); }
    };

    private final ClassLoader modLoader;
    private final BaseModPlugin plugin;
    private final Map<String, String> commands = new HashMap<>();
    private final List<IndustryOptionData> menu = new ArrayList<>();
    private final DialogCreatorUI ui = (target, dialogPlugin) -> {
        System.out.println("dialog at " + target + ":");
        dialog = new Dialog(dialogPlugin);
    };
    private Dialog dialog;

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        BasicConfigurator.configure();
        if (args.length != 2) {
            System.err.println("usage: java -jar starfarer.api.jar MOD_FOLDER SECTOR_FILE");
            System.exit(2);
        }
        new Game(new File(args[0]), new File(args[1]))
                .play(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    /** Loads the mod folder, calls onApplicationLoad, then loads the sector and calls onGameLoad. */
    public Game(File modFolder, File sectorFile) throws Exception {
        JSONObject data = readJson(sectorFile);
        File modSettings = new File(modFolder, "data/config/settings.json");
        settings = new Settings(data, modSettings.isFile() ? readJson(modSettings) : new JSONObject());
        JSONObject info = readJson(new File(modFolder, "mod_info.json"));
        // Only this one mod's jars are loaded, and other enabled mods count only through
        // isModEnabled, whereas the game loads the jars of every enabled mod.
        List<URL> jars = new ArrayList<>();
        for (Object jar : info.optJSONArray("jars", new JSONArray())) jars.add(new File(modFolder, (String) jar).toURI().toURL());
        // The parent is asked first, so the game's API and the other mods come from the game.
        modLoader = new URLClassLoader(jars.toArray(new URL[0]), Game.class.getClassLoader());
        File luna = new File(modFolder, "data/config/LunaSettings.csv");
        if (settings.isModEnabled("lunalib") && luna.isFile()) {
            for (Map<String, String> row : readCsv(luna))
                if ("Int".equals(row.get("fieldType")))
                    lunaInts.put(info.getString("id") + "/" + row.get("fieldID"), Integer.valueOf(row.get("defaultValue")));
        }
        File console = new File(modFolder, "data/console/commands.csv");
        if (console.isFile()) for (Map<String, String> row : readCsv(console)) commands.put(row.get("command"), row.get("class"));
        plugin = (BaseModPlugin) modLoader.loadClass(info.getString("modPlugin")).newInstance();
        plugin.onApplicationLoad();
        sector = new Sector(data);
        for (Object name : data.optJSONArray("listeners", new JSONArray())) sector.addListener(Class.forName((String) name).newInstance(), false);
        plugin.onGameLoad(false);
    }

    void play(BufferedReader in) throws Exception {
        System.out.println(USAGE);
        for (String line; (line = in.readLine()) != null; ) {
            String[] word = line.trim().split("\\s+", 3);
            try {
                switch (word[0]) {
                    case "industry": openIndustry(word[1], word[2]); break;
                    case "option": pickMenuOption(Integer.parseInt(word[1])); break;
                    case "pick":
                        if (dialog == null || !dialog.open) System.out.println("no dialog is open");
                        else dialog.pick(Integer.parseInt(word[1]));
                        break;
                    case "console": runCommand(word[1], word.length > 2 ? word[2] : ""); break;
                    // onGameLoad runs again on the same Sector, so earlier changes stay; the game
                    // calls it after a save is loaded, with the campaign read anew.
                    case "load": plugin.onGameLoad(false); break;
                    case "": break;
                    default: System.out.println(USAGE);
                }
            } catch (IndexOutOfBoundsException | NumberFormatException e) {
                System.out.println(USAGE);
            }
        }
        for (Market m : sector.markets) System.out.println("storage of " + m.name + ": " + (m.storage == null ? "none" : m.storage));
        System.out.println("fleet cargo: " + sector.cargo);
        System.out.println("story points: " + sector.storyPoints);
    }

    private void openIndustry(String marketName, String industryId) {
        Industry ind = null;
        for (Market m : sector.markets) if (m.name.equals(marketName)) ind = m.getIndustry(industryId);
        if (ind == null) {
            System.out.println("no industry " + industryId + " at " + marketName);
            return;
        }
        menu.clear();
        for (IndustryOptionProvider p : sector.listenersOf(IndustryOptionProvider.class)) menu.addAll(p.getIndustryOptions(ind));
        System.out.println("industry menu of " + industryId + " at " + marketName + ":");
        if (menu.isEmpty()) System.out.println("  (no options)");
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("  [" + (i + 1) + "] " + menu.get(i).text);
            menu.get(i).provider.createTooltip(menu.get(i), TOOLTIP, 400f);
        }
    }

    private void pickMenuOption(int n) {
        IndustryOptionData opt = menu.get(n - 1);
        opt.provider.optionSelected(opt, ui);
    }

    private void runCommand(String name, String args) throws Exception {
        if (!commands.containsKey(name)) {
            System.out.println("no console command " + name);
            return;
        }
        BaseCommand command = (BaseCommand) modLoader.loadClass(commands.get(name)).newInstance();
        // The context is always CAMPAIGN_MAP, whereas the Console Commands mod passes the context
        // the player is in, such as combat.
        System.out.println("result: " + command.runCommand(args, BaseCommand.CommandContext.CAMPAIGN_MAP));
    }

    /** Fills each %s of text, in turn, from highlights. */
    static String fill(String text, String... highlights) {
        StringBuilder out = new StringBuilder();
        int from = 0;
        for (String h : highlights) {
            int at = text.indexOf("%s", from);
            if (at < 0) break;
            out.append(text, from, at).append(h);
            from = at + 2;
        }
        return out.append(text.substring(from)).toString();
    }

    static JSONObject readJson(File file) throws IOException {
        return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    /** A header line, then a row a line; cells hold no commas. */
    static List<Map<String, String>> readCsv(File file) throws IOException {
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        String[] head = lines.get(0).split(",", -1);
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            if (line.trim().isEmpty()) continue;
            String[] cells = line.split(",", -1);
            Map<String, String> row = new HashMap<>();
            for (int i = 0; i < head.length && i < cells.length; i++) row.put(head[i].trim(), cells[i].trim());
            rows.add(row);
        }
        return rows;
    }
}
