import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fs.starfarer.api.Global;

class IndustryPatchTest {

	@TempDir
	Path game;

	@Test
	void installPutsAPatchedJarInPlaceThatCountsDemandOfEarlierIndustries() throws Exception {
		Path original = jarOf(Global.class);
		Path jar = game.resolve("starfarer.api.jar");
		Files.copy(original, jar);

		// Exit 0 must leave the untouched original as .bak, no .tmp file, and a jar whose bytes
		// differ.
		assertEquals(0, install(game));
		assertArrayEquals(Files.readAllBytes(original), Files.readAllBytes(game.resolve("starfarer.api.jar.bak")));
		assertFalse(Files.exists(game.resolve("starfarer.api.jar.tmp")));
		assertFalse(Arrays.equals(Files.readAllBytes(original), Files.readAllBytes(jar)));

		// "later" demands 5 metals, "earlier" (lower spec order, listed after it) 10; 8 are available.
		assertEquals("metals 5", maxDeficit(jar, "['aotd_theory_of_toolbox']", false));
		// With no mod enabled, the plain deficit applies: 5 wanted against 8 available clamps to
		// 0, so no commodity is named.
		assertEquals("null 0", maxDeficit(jar, "[]", false));
		// The mod id is enabled here, but codex tooltip mode gives the plain result as well.
		assertEquals("null 0", maxDeficit(jar, "['aotd_theory_of_toolbox']", true));
	}

	@Test
	void installStopsWithThePatchersCodeAndLeavesTheJarAlone() throws Exception {
		// With no jar present, the script exits with 2 and the folder stays empty.
		assertEquals(2, install(game));
		assertEquals(0, game.toFile().list().length);

		Path jar = game.resolve("starfarer.api.jar");
		// A log4j jar stands in for a foreign starfarer.api.jar: the script exits with 3 and the
		// bytes stay unchanged.
		Files.copy(jarOf(Logger.class), jar);
		assertEquals(3, install(game));
		assertArrayEquals(Files.readAllBytes(jarOf(Logger.class)), Files.readAllBytes(jar));
	}

	private static int install(Path folder) throws Exception {
		// Runs install.sh from the working directory, sending its output to the test's own
		// console.
		return new ProcessBuilder("bash", "install.sh", folder.toString()).inheritIO().start().waitFor();
	}

	/** Loads the stand-in game from the given jar, with no mod, and asks "later" for its deficit of metals. */
	private String maxDeficit(Path jar, String enabledMods, boolean codexTooltipMode) throws Exception {
		Path mod = Files.createDirectories(game.resolve("mod"));
		Files.write(mod.resolve("mod_info.json"), "{'id':'none','modPlugin':'com.fs.starfarer.api.BaseModPlugin'}".getBytes(StandardCharsets.UTF_8));
		Path sector = game.resolve("sector.json");
		// 'later' has order 20 and 'earlier' order 10; the industries are listed with later first.
		Files.write(sector, ("{'enabledMods':" + enabledMods + ",'markets':[{'name':'M','size':4,'available':{'metals':8},"
				+ "'industries':[{'id':'later','order':20,'demand':{'metals':5}},{'id':'earlier','order':10,'demand':{'metals':10}}]}]}")
				.getBytes(StandardCharsets.UTF_8));
		URL[] urls = {jar.toUri().toURL(), jarOf(JSONObject.class).toUri().toURL(), jarOf(Logger.class).toUri().toURL()};
		// With a null parent, classes come only from these three jars, so the game and the Global
		// whose flag is set are the patched ones, not those on the test classpath.
		try (URLClassLoader loader = new URLClassLoader(urls, null)) {
			Class<?> gameClass = loader.loadClass("standin.Game");
			Constructor<?> start = gameClass.getConstructor(File.class, File.class);
			start.newInstance(mod.toFile(), sector.toFile());
			// Set through the loader's Global after the game has started; the test's own Global is
			// a different class.
			loader.loadClass("com.fs.starfarer.api.Global").getField("CODEX_TOOLTIP_MODE").setBoolean(null, codexTooltipMode);
			Object sectorNow = gameClass.getField("sector").get(null);
			Object market = ((List<?>) sectorNow.getClass().getField("markets").get(sectorNow)).get(0);
			Object industry = loader.loadClass("com.fs.starfarer.api.campaign.econ.MarketAPI")
					.getMethod("getIndustry", String.class).invoke(market, "later");
			Object pair = loader.loadClass("com.fs.starfarer.api.impl.campaign.econ.impl.BaseIndustry")
					.getMethod("getMaxDeficit", String[].class).invoke(industry, (Object) new String[]{"metals"});
			Field one = pair.getClass().getField("one");
			Field two = pair.getClass().getField("two");
			return one.get(pair) + " " + two.get(pair);
		}
	}

	private static Path jarOf(Class<?> c) throws Exception {
		Path path = Paths.get(c.getProtectionDomain().getCodeSource().getLocation().toURI());
		// Fails when the class is loaded from a directory, since the install needs a jar file.
		assertTrue(Files.isRegularFile(path), path + " is not a jar");
		return path;
	}
}
