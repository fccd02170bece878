package org.raltatra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.raltatra.TestServer.assertPrinted;

import org.junit.jupiter.api.Test;

/** What the plug-in reads at enable and writes at disable. */
class PersistenceIT {

	@Test
	void loadsChestsAndMessagesAndSavesThem() throws Exception {
		TestServer.config();
		TestServer.write("chests.save", "alice(27)[1.5]:264;0*5/0-!\nbob(36)[0.0]:1;0*64/0-4;0*3/0-!\n");
		TestServer.write("messages", "alice=Hello\n");
		TestServer server = TestServer.start();
		assertPrinted(server.output(), "[raltaTra] Succesfully loaded 2 chest(s)",
				"[raltaTra] Succesfully detected Economy plugin : MemoryEconomy", "[raltaTra] has been enabled");
		assertPrinted(server.run("join alice op", "alice /xc see bob", "alice /xc xp", "alice /xc open 1"), "[alice] Hello",
				"bob's chest 2/36 :", "Slot n°2 : COBBLESTONE x3", "Your chest contains 1.5 XP", "Slot n°1 contains : DIAMOND x5");
		assertPrinted(server.stop(), "[raltaTra] Succesfully saved 2 chest(s)", "[raltaTra] has been disabled");
		assertEquals("alice(27)[1.5]:264;0*5/0-!\nbob(36)[0.0]:1;0*64/0-4;0*3/0-!\n", TestServer.read("chests.save"));
		assertEquals("", TestServer.read("messages"));
	}

	@Test
	void keepsMessagesForOfflinePlayersAcrossARestart() throws Exception {
		TestServer.config();
		TestServer server = TestServer.start();
		server.run("join bob", "quit bob", "join alice op", "alice hold diamond 5", "alice /xc put",
				"alice /xc send bob slot 1 2");
		server.stop();
		assertEquals("bob=You received DIAMOND x2 from alice\n", TestServer.read("messages"));
		server = TestServer.start();
		assertPrinted(server.run("join bob"), "[bob] You received DIAMOND x2 from alice");
		server.stop();
		assertEquals("", TestServer.read("messages"));
	}
}
