package org.raltatra;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.bukkit.Server;

import host.ConsoleHost;

/**
 * The server stand-in, run in the tests' working directory with target/raltaTra.jar in plugins/, as start.sh
 * runs it; it keeps what it prints.
 */
class TestServer {
	static final File DATA = new File("plugins/raltaTra");
	/**
	 * update.check=false keeps the tests off the update site; UpdateIT switches it on by listing
	 * update.check=true first.
	 */
	private static final String DEFAULTS = "update.check=false\nupdate.download=true\nchests.save.auto=600000\n"
			+ "chests.save.crypt=false\nchests.slots.default=27\nchests.slots.max=0\nchests.slots.cost=10\n"
			+ "drop.on.death=false\ndrop.rate=50\n";
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final ConsoleHost host;
	private int mark;

	private TestServer() throws IOException {
		// UTF-8 here and in output() lets names such as zoë come back intact.
		host = new ConsoleHost(new Server(new PrintStream(out, true, "UTF-8")));
	}

	/** empties plugins/raltaTra */
	static void clear() throws IOException {
		if (DATA.exists()) {
			// Expects plain files only: a non-empty subfolder makes Files.delete throw.
			for (File file : DATA.listFiles()) {
				Files.delete(file.toPath());
			}
		}
		DATA.mkdirs();
	}

	/** empties plugins/raltaTra and writes config.txt: these settings first, as the first of a key wins */
	static void config(String... settings) throws IOException {
		clear();
		write("config.txt", String.join("\n", settings) + "\n" + DEFAULTS);
	}

	static void write(String name, String text) throws IOException {
		Files.write(new File(DATA, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	static String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8);
	}

	/** copies the jar into plugins/, loads and enables it */
	static TestServer start() throws Exception {
		Files.copy(Paths.get("../raltaTra.jar"), Paths.get("plugins/raltaTra.jar"), StandardCopyOption.REPLACE_EXISTING);
		// A fresh host and buffer per start, so a restarted server's output holds only its own
		// run.
		TestServer server = new TestServer();
		server.host.start(new File("plugins"));
		return server;
	}

	/** plays these console lines; returns what was printed since the last call */
	String run(String... lines) {
		for (String line : lines) {
			host.handle(line);
		}
		String all = output();
		// mark starts at 0, so the first run also returns what enable printed.
		String printed = all.substring(mark);
		mark = all.length();
		return printed;
	}

	/** disables the plug-in; returns all that was printed */
	String stop() {
		host.stop();
		return output();
	}

	String output() {
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	static void assertPrinted(String printed, String... lines) {
		for (String line : lines) {
			// Each line is a substring test; their order is not checked.
			assertTrue(printed.contains(line), "expected \"" + line + "\" in:\n" + printed);
		}
	}
}
