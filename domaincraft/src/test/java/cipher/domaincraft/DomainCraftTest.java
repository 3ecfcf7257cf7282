/*
 * Runs the mod end to end. Each test starts standin.Game in a separate JVM with a mod folder and a
 * sector JSON, types commands into its standard input and checks the text it prints. The play
 * helper builds that process: it writes every line first, then reads the whole output, and fails
 * on a nonzero exit code. The write and read helpers handle UTF-8 files in the per-test temporary
 * folder. Most tests use the folder they run from and the shared sample sector; two build their
 * own sector or mod copy under the temporary folder.
 */
package cipher.domaincraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.Global;
import org.apache.log4j.Logger;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Scanner;

/** Each test starts the stand-in game on this mod folder and plays it as the player would. */
class DomainCraftTest {

    /**
     * Resolved against the working directory, so the tests must run from the mod's own folder;
     * SAMPLE then lies in the sibling stubs folder.
     */
    private static final Path MOD = Paths.get("").toAbsolutePath();
    private static final Path SAMPLE = MOD.resolve("../stubs/sample-sector.json");
    private static final String MENU_ENTRY = "  [1] 打开地貌改造菜单\n      打开地貌改造菜单，只做人的领制品制造。不含星球类型、大气或资源改造。\n";

    @TempDir
    Path tmp;

    @Test
    void loadRegistersTheEntryOnceDetachesTascAndLogsTheStaticSelfTest() throws Exception {
        // Load comes first, so the entry is registered and the static self-test has logged before
        // the console command and the menu query run.
        String out = play(MOD, SAMPLE, "load", "console DCRTest", "industry Eden population");
        int logged = out.indexOf("DCR_SelfTest  - 人之领制品工坊自检：28 通过，0 失败。");
        // The load-time log must come before the first "type: industry" text; if that text is
        // missing, indexOf gives -1 and the check fails too.
        assertTrue(logged >= 0 && logged < out.indexOf("type: industry"), out);
        assertTrue(out.contains("[通过] TASC 产业菜单已改接到制品对话"), out);
        assertTrue(out.contains("industry menu of population at Eden:\n" + MENU_ENTRY), out);
        // With no second option in Eden's menu, the entry was added exactly once and nothing else,
        // such as the detached TASC provider, adds one.
        assertFalse(out.contains("  [2] "), out);
    }

    @Test
    void menuEntryIsOfferedOnHostIndustriesOfPlayerColoniesOnly() throws Exception {
        // Eden's population and orbital works and Ridge's two TASC-style industries should get the
        // entry; heavy industry and Tyrant's population should not.
        String out = play(MOD, SAMPLE, "industry Eden population", "industry Eden orbitalworks", "industry Eden heavyindustry",
                "industry Ridge BOGGLED_DOMAIN_ARCHAEOLOGY", "industry Ridge tasc_terraforming_station", "industry Tyrant population");
        for (String offered : new String[]{"population at Eden", "orbitalworks at Eden"})
            assertTrue(out.contains("menu of " + offered + ":\n" + MENU_ENTRY + "      规模 6 / 5。零件 5000。故事点 5。轨道工业已安装纳米锻炉。\n"), out);
        for (String offered : new String[]{"BOGGLED_DOMAIN_ARCHAEOLOGY at Ridge", "tasc_terraforming_station at Ridge"})
            assertTrue(out.contains("menu of " + offered + ":\n" + MENU_ENTRY + "      规模 5 / 5。零件 2000。故事点 5。轨道工业已安装纳米锻炉。\n"), out);
        assertTrue(out.contains("menu of heavyindustry at Eden:\n  (no options)"), out);
        assertTrue(out.contains("menu of population at Tyrant:\n  (no options)"), out);
    }

    @Test
    void dialogListsChecksAndRecipesThenConfirmsGoesBackAndLeaves() throws Exception {
        // Opens Ridge's dialog, picks recipe 4, goes back with 2, leaves with 15 (14 recipes plus
        // leave), then tries option 1 with no dialog open.
        String out = play(MOD, SAMPLE, "industry Ridge population", "option 1", "pick 4", "pick 2", "pick 15", "pick 1");
        assertTrue(out.contains("dialog at Ridge:\n  (planet shown: Ridge)\n  ----\n  地貌改造菜单 —— Ridge\n"), out);
        assertTrue(out.contains("  通过  规模 5 / 5\n  通过  轨道工业已安装 完好的纳米锻炉\n"
                + "  通过  人之领标准零件 2000（仓库 + 舰队；简单 1000 / 常规 2000 / 复杂 4000）\n  通过  故事点 5 / 2\n"), out);
        List<DCR_Recipes.Recipe> recipes = DCR_Recipes.all();
        assertEquals(14, recipes.size());
        for (int i = 0; i < recipes.size(); i++) {
            boolean hard = recipes.get(i).tier == DCR_Recipes.Tier.HARD;
            // Expected cost by tier: easy 1000, hard 4000, any other 2000; with Ridge's 2000
            // parts, only the hard recipes are disabled.
            int cost = hard ? 4000 : recipes.get(i).tier == DCR_Recipes.Tier.EASY ? 1000 : 2000;
            assertTrue(out.contains("  [" + (i + 1) + "] 制造  " + recipes.get(i).name + "  （零件 " + cost + "）"
                    + (hard ? " (disabled) — 人之领标准零件不足，需要 4000。\n" : "\n")), out);
        }
        // The confirm screen for recipe 4 (2000 parts, 2 story points) must be followed by the
        // redrawn menu, which shows that 返回 went back.
        assertTrue(out.contains("  ----\n  确认制造 同步加速器核心？\n  将消耗 2000 人之领标准零件和 2 故事点。成品放入 Ridge 仓库。\n"
                + "  [1] 开始制造\n  [2] 返回\n  [3] 离开\n  ----\n  地貌改造菜单 —— Ridge\n"), out);
        assertTrue(out.contains("  [15] 离开\ndialog closed\nno dialog is open\n"), out);
        // Going back and leaving spend nothing: fleet parts and story points stay at 2000 and 5.
        assertTrue(out.endsWith("fleet cargo: domain_artifacts 2000\nstory points: 5\n"), out);
    }

    @Test
    void craftingTakesStorageThenFleetSpendsStoryPointsAndRefusesWhatIsShort() throws Exception {
        // Worked trace: Eden holds 3000 parts in storage plus 2000 in the fleet. Hard recipe 12
        // takes all 3000 from storage and 1000 from the fleet, leaving 1000, so hard recipe 14 is
        // refused. Ridge's easy recipe 1 then takes that last 1000 from the fleet, and two crafts
        // at 2 story points each leave 1 of 5.
        String out = play(MOD, SAMPLE, "industry Eden orbitalworks", "option 1", "pick 12", "pick 1", "pick 14", "pick 15",
                "industry Ridge population", "option 1", "pick 1", "pick 1");
        assertTrue(out.contains("  已制造 完好的纳米锻炉，放入 Eden 的仓库。\n"), out);
        assertTrue(out.contains("option 14 is disabled: 人之领标准零件不足，需要 4000。\n"), out);
        // Ridge has no storage, so its product must go to the fleet cargo.
        assertTrue(out.contains("  已制造 损坏的纳米锻炉，送入舰队货舱（该殖民地没有仓库）。\n"), out);
        assertTrue(out.endsWith("storage of Eden: domain_artifacts 0, pristine_nanoforge 1\nstorage of Ridge: none\n"
                + "storage of Tyrant: domain_artifacts 9000\nfleet cargo: domain_artifacts 0, corrupted_nanoforge 1\nstory points: 1\n"), out);
    }

    @Test
    void dialogReportsTheFirstUnmetConditionOfEachColony() throws Exception {
        // Single-quoted JSON, which org.json's parser accepts. Each colony misses a different
        // condition: Small is size 4 and Broken has a corrupted nanoforge, while all three share
        // only 1 story point.
        Path sector = write("sector.json", "{'storyPoints':1,'fleetCargo':{'domain_artifacts':5000},"
                + "'specialItems':{'corrupted_nanoforge':{'name':'损坏的纳米锻炉','tags':['nanoforge']}},'markets':["
                + "{'name':'Small','size':4,'playerOwned':true,'entity':'Small','industries':[{'id':'orbitalworks','item':'pristine_nanoforge'}]},"
                + "{'name':'Broken','size':6,'playerOwned':true,'entity':'Broken','industries':[{'id':'orbitalworks','item':'corrupted_nanoforge'}]},"
                + "{'name':'Ready','size':6,'playerOwned':true,'entity':'Ready','industries':[{'id':'orbitalworks','item':'pristine_nanoforge'}]}]}");
        String out = play(MOD, sector, "industry Small orbitalworks", "option 1", "industry Broken orbitalworks", "option 1",
                "industry Ready orbitalworks", "option 1");
        assertTrue(out.contains("  未满足  规模 4 / 5\n"), out);
        // Small also lacks story points, yet the tooltip names size, so the size check must come
        // first.
        assertTrue(out.contains("  [1] 制造  损坏的纳米锻炉  （零件 1000） (disabled) — 殖民地规模不足。\n"), out);
        assertTrue(out.contains("  未满足  轨道工业已安装 损坏的纳米锻炉\n"), out);
        assertTrue(out.contains("  第一台完好纳米锻炉必须靠探索、打捞或突袭拿到。"), out);
        // Broken also lacks story points, but the nanoforge reason is given, so that check must
        // precede the story-point one.
        assertTrue(out.contains("  [1] 制造  损坏的纳米锻炉  （零件 1000） (disabled) — 需要轨道工业并安装完好纳米锻炉。\n"), out);
        assertTrue(out.contains("  未满足  故事点 1 / 2\n"), out);
        assertTrue(out.contains("  [1] 制造  损坏的纳米锻炉  （零件 1000） (disabled) — 故事点不足。\n"), out);
    }

    @Test
    void lunaLibValueWinsOverSettingsJsonWhichWinsOverTheDefault() throws Exception {
        // Builds a copy of the mod under the temporary folder, so its config can be edited without
        // touching the real files.
        Path mod = Files.createDirectories(tmp.resolve("mod/data/config"));
        Files.copy(MOD.resolve("mod_info.json"), tmp.resolve("mod/mod_info.json"));
        Files.createDirectories(tmp.resolve("mod/jars"));
        Files.copy(MOD.resolve("jars/domaincraft.jar"), tmp.resolve("mod/jars/domaincraft.jar"));
        String csv = read(MOD.resolve("data/config/LunaSettings.csv"));
        // (?m) lets ^ match at each line start, which removes the easy and hard cost rows from
        // LunaSettings.csv; the story-point row's value becomes 3.
        Files.write(mod.resolve("LunaSettings.csv"), csv.replaceAll("(?m)^dcr_artifactCost(Easy|Hard),.*\n", "")
                .replace("dcr_storyPointCost,故事点,Int,2,", "dcr_storyPointCost,故事点,Int,3,").getBytes(StandardCharsets.UTF_8));
        JSONObject settings = new JSONObject(read(MOD.resolve("data/config/settings.json")));
        // settings.json now gives easy 1500 and no hard cost. Expected: easy 1500 from
        // settings.json, normal 2000 unchanged, hard 4000 from the default, and story points 3
        // from LunaSettings.
        settings.put("dcr_artifactCostEasy", 1500).remove("dcr_artifactCostHard");
        Files.write(mod.resolve("settings.json"), settings.toString().getBytes(StandardCharsets.UTF_8));

        String out = play(tmp.resolve("mod"), SAMPLE, "industry Eden population", "option 1");
        assertTrue(out.contains("人之领标准零件 5000（仓库 + 舰队；简单 1500 / 常规 2000 / 复杂 4000）"), out);
        assertTrue(out.contains("  通过  故事点 5 / 3\n"), out);
    }

    @Test
    void consoleCommandPrintsEveryCheckAndTheTotal() throws Exception {
        String out = play(MOD, SAMPLE, "console DCRTest");
        assertTrue(out.contains("=== 人之领制品工坊自检 ===\n[通过] 配方数量 — 实际 14，期望 14\n"), out);
        // Counts "[通过] " entries that start a line. Splitting with limit -1 keeps trailing pieces,
        // so the piece count minus one is the number of matches: 48 here, against the 28 in the
        // load-time log.
        assertEquals(48, out.split("\n\\[通过\\] ", -1).length - 1, out);
        assertTrue(out.contains("\n合计：48 通过，0 失败。\nresult: SUCCESS\n"), out);
    }

    private Path write(String name, String text) throws Exception {
        return Files.write(tmp.resolve(name), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(Path file) throws Exception {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    /** Starts the stand-in game on a mod folder and a sector file, types the lines, returns all it printed. */
    private static String play(Path mod, Path sector, String... lines) throws Exception {
        // The classpath holds only the jars (or class directories) of Global, log4j's Logger and
        // JSONObject.
        String classPath = jarOf(Global.class) + File.pathSeparator + jarOf(Logger.class) + File.pathSeparator + jarOf(JSONObject.class);
        // Uses the java binary of the running JVM; stderr is merged into stdout, so stack traces
        // land in the checked text.
        Process game = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", classPath, "standin.Game", mod.toString(), sector.toString()).redirectErrorStream(true).start();
        // All input is written and the writer closed before any output is read, so the game sees
        // end of input after the last command.
        try (Writer in = new OutputStreamWriter(game.getOutputStream(), StandardCharsets.UTF_8)) {
            for (String line : lines) in.write(line + "\n");
        }
        try (Scanner out = new Scanner(game.getInputStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole stream as one token; it throws if the
            // game printed nothing.
            String printed = out.useDelimiter("\\A").next();
            // A nonzero exit fails the test, with the full output as the message.
            assertEquals(0, game.waitFor(), printed);
            return printed;
        }
    }

    private static String jarOf(Class<?> c) throws Exception {
        // The class's code source location: its jar file, or its classes directory when it is not
        // packaged.
        return Paths.get(c.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
    }
}
