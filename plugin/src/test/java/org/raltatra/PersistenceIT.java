/*
 * Tests write chests.save and messages into plugins/raltaTra before start, check what enabling
 * prints, and after stop compare the files as exact text. A chest line is name(slots)[xp]: then
 * its stacks and a closing !, so unchanged chests must be written back character for character.
 */
package org.raltatra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.raltatra.TestServer.assertPrinted;

import org.junit.jupiter.api.Test;

/** What the plug-in reads at enable and writes at disable. */
class PersistenceIT {

	@Test
	void loadsChestsAndMessagesAndSavesThem() throws Exception {
		TestServer.config();
		// Two chests: alice with 1.5 XP and diamonds, and bob with 36 slots and two stacks.
		TestServer.write("chests.save", "alice(27)[1.5]:264;0*5/0-!\nbob(36)[0.0]:1;0*64/0-4;0*3/0-!\n");
		TestServer.write("messages", "alice=Hello\n");
		TestServer server = TestServer.start();
		// Enabling reports both chests and the in-memory economy the host registered.
		assertPrinted(server.output(), "[raltaTra] Succesfully loaded 2 chest(s)",
				"[raltaTra] Succesfully detected Economy plugin : MemoryEconomy", "[raltaTra] has been enabled");
		// The stored message is shown to alice when she joins. bob's id 4 stack shows as
		// COBBLESTONE in slot 2.
		assertPrinted(server.run("join alice op", "alice /xc see bob", "alice /xc xp", "alice /xc open 1"), "[alice] Hello",
				"bob's chest 2/36 :", "Slot n°2 : COBBLESTONE x3", "Your chest contains 1.5 XP", "Slot n°1 contains : DIAMOND x5");
		assertPrinted(server.stop(), "[raltaTra] Succesfully saved 2 chest(s)", "[raltaTra] has been disabled");
		assertEquals("alice(27)[1.5]:264;0*5/0-!\nbob(36)[0.0]:1;0*64/0-4;0*3/0-!\n", TestServer.read("chests.save"));
		// A delivered message is removed, so the file is written empty.
		assertEquals("", TestServer.read("messages"));
		// A file that can't be read is left as it is.
		String unreadable = "alice(27)[1.5]:264;0*5/0-!\nbob(3x)[0.0]:1;0*64/0-!\n";
		// bob's slot count 3x is no number, so this file must come through a start and stop
		// unchanged.
		TestServer.write("chests.save", unreadable);
		TestServer.start().stop();
		assertEquals(unreadable, TestServer.read("chests.save"));
	}

	@Test
	void keepsMessagesForOfflinePlayersAcrossARestart() throws Exception {
		TestServer.config();
		TestServer server = TestServer.start();
		// bob is offline when alice sends, so the notice is written to messages at stop and shown
		// when he joins after the restart.
		server.run("join bob", "quit bob", "join alice op", "alice hold diamond 5", "alice /xc put",
				"alice /xc send bob slot 1 2");
		server.stop();
		assertEquals("bob=You received DIAMOND x2 from alice\n", TestServer.read("messages"));
		server = TestServer.start();
		assertPrinted(server.run("join bob"), "[bob] You received DIAMOND x2 from alice");
		server.stop();
		assertEquals("", TestServer.read("messages"));
	}

	@Test
	void keepsAChestWithNoItems() throws Exception {
		TestServer.config();
		TestServer.write("chests.save", "alice(36)[5.0]:!\n");
		TestServer server = TestServer.start();
		assertPrinted(server.run("join alice op", "alice /xc free", "alice /xc xp"), "0/36 occuped", "Your chest contains 5.0 XP");
	}

	@Test
	void readsBackAByteSwappedChestFile() throws Exception {
		// With crypt on, the saved prefix is alice(27)[0.0]:2 with each pair of neighbouring
		// characters swapped. The restart must read all four chests back, including zoë's, whose
		// name holds a character of two UTF-8 bytes.
		TestServer.config("chests.save.crypt=true");
		TestServer server = TestServer.start();
		server.run("join alice op", "alice give diamond 5", "alice /xc put all", "join bob op", "bob give stone 64",
				"bob give cobblestone 3", "bob /xc put all", "bob level 1 0.5", "bob /xc xp store", "join carol op",
				"carol give dirt 1", "carol /xc put all", "join zoë op", "zoë give snow_ball 2", "zoë /xc put all");
		server.stop();
		assertEquals("laci(e72[).0]02:", TestServer.read("chests.save").substring(0, 16));
		server = TestServer.start();
		assertPrinted(server.run("join admin op", "admin /xc see alice", "admin /xc see bob", "admin /xc see carol",
				"admin /xc see zoë"), "Succesfully loaded 4 chest(s)", "alice's chest 1/27 :", "Slot n°1 : DIAMOND x5",
				"bob's chest 2/27 :", "Slot n°2 : COBBLESTONE x3", "carol's chest 1/27 :", "Slot n°1 : DIRT x1",
				"zoë's chest 1/27 :", "Slot n°1 : SNOW_BALL x2");
	}
}
