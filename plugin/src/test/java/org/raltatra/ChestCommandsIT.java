/*
 * Each test plays one player's /xc commands against a freshly configured server and checks the
 * printed lines with assertPrinted, which tests presence only. Some tests also stop the server and
 * compare the written files exactly. Chest contents are read back through /xc free (used/total
 * slots), /xc open N, /xc see NAME, and the host's show line, which prints the hand, inventory,
 * level and bar, balance and open window.
 */
package org.raltatra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.raltatra.TestServer.assertPrinted;

import java.util.Collections;

import org.junit.jupiter.api.Test;

/** A player's own chest: the /xc commands as players type them. */
class ChestCommandsIT {

	@Test
	void storesShowsAndTakesBackThroughTheWindow() throws Exception {
		TestServer.config();
		TestServer server = TestServer.start();
		// put empties the hand into slot 1. Taking 2 of the 5 leaves 3 in the chest, which is what
		// the window and later the saved file show.
		String printed = server.run("join alice op", "alice hold diamond 5", "alice /xc put", "alice /xc free",
				"alice /xc open 1", "alice /xc take slot 1 2", "alice /xc open", "alice close", "alice show",
				"console /xc help");
		assertPrinted(printed, "[alice] Succesfully stored : DIAMOND x5",
				"[alice] 1/27 occuped slot(s) in your virtual chest", "[alice] Slot n°1 contains : DIAMOND x5",
				"[alice]  Succesfully take : DIAMOND x2", "[alice] window \"raltaTra\" (27 slots): 1: DIAMOND x3",
				"hand: DIAMOND x2 | inventory: 1: DIAMOND x2", "[console] Only players are allowed to perform that command");
		server.stop();
		// The save line reads name(slots)[xp]: followed by the stacks and a closing !, here 27
		// slots, 0.0 XP and diamonds (id 264) x3.
		assertEquals("alice(27)[0.0]:264;0*3/0-!\n", TestServer.read("chests.save"));
		// worlds.txt gains world=true the first time a command is used in that world. messages
		// stays empty because nothing was left for an offline player.
		assertEquals("world=true\n", TestServer.read("worlds.txt"));
		assertEquals("", TestServer.read("messages"));
	}

	@Test
	void closingTheWindowKeepsWhatIsLeftInIt() throws Exception {
		TestServer.config();
		TestServer server = TestServer.start();
		// The stone goes to slot 2. Taking it from the open window and then closing must leave
		// only the diamonds in the chest, with the stone in alice's inventory.
		server.run("join alice op", "alice hold diamond 5", "alice /xc put", "alice hold stone 7", "alice /xc put",
				"alice /xc open", "alice take 2", "alice close");
		assertPrinted(server.run("alice /xc open 1", "alice /xc free", "alice show"),
				"Slot n°1 contains : DIAMOND x5", "1/27 occuped", "inventory: 1: STONE x7");
	}

	@Test
	void helpShowsThePartsTheSenderMayUse() throws Exception {
		TestServer.config();
		TestServer server = TestServer.start();
		// An op sees every section of the help.
		String op = server.run("join alice op", "alice /xc help");
		assertPrinted(op, "===== raltaTra Help =====", "/xc <see|s>", "/xc <buy|b>", "/xc xp <store|s>", "/xc <manage|m>");
		// bob, with only raltatra.use, sees open and buy but not see, xp or manage.
		String user = server.run("join bob", "bob perm raltatra.use", "bob /xc ?");
		assertPrinted(user, "/xc <open|o>", "/xc <buy|b>");
		assertFalse(user.contains("/xc <see|s>") || user.contains("/xc xp") || user.contains("/xc <manage|m>"), user);
	}

	@Test
	void putsPartOfTheHandOrTheWholeInventory() throws Exception {
		TestServer.config();
		TestServer server = TestServer.start();
		// An empty hand is refused, and put 4 of 10 leaves 6 in the hand.
		assertPrinted(server.run("join alice op", "alice /xc put", "alice hold diamond 10", "alice /xc put 4", "alice show"),
				"[alice] You must hold something in your hand", "Succesfully stored : DIAMOND x4", "hand: DIAMOND x6");
		// put all also takes the 6 diamonds still in hand. They merge into one stack of 10, and 70
		// stone splits as 64 + 6, so 3 slots are used.
		String printed = server.run("alice give stone 70", "alice /xc put all", "alice show", "alice /xc see alice");
		assertPrinted(printed, "Succesfully stored the content of your inventory", "inventory: empty",
				"alice's chest 3/27 :", "Slot n°1 : DIAMOND x10", "Slot n°2 : STONE x64", "Slot n°3 : STONE x6");
		// Stacks of one type with other data values stay apart.
		assertPrinted(server.run("alice hold 5:1 10", "alice /xc put", "alice hold 5:2 10", "alice /xc put", "alice /xc free"),
				"5/27 occuped");
	}

	@Test
	void refusesAFullChest() throws Exception {
		TestServer.config();
		TestServer server = TestServer.start();
		// At 0 slots both put forms find no room and the diamond stays in hand. Then at 9 slots,
		// the diamond plus 640 stone (10 stacks) make 11 stacks. 9 of them fit, so two stone
		// stacks stay in inventory slots 10 and 11.
		server.run("join alice op", "join admin op", "admin /xc manage alice set 0");
		assertPrinted(server.run("alice hold diamond 1", "alice /xc put", "alice /xc put 1", "alice show"),
				"[alice] No free space in your chest", "hand: DIAMOND x1");
		// What put all finds no room for stays in the inventory, like stacks too.
		assertPrinted(server.run("admin /xc manage alice set 9", "alice give stone 640", "alice /xc put all", "alice show"),
				"inventory: 10: STONE x64, 11: STONE x64 |");
	}

	@Test
	void takesAllTheItemsBack() throws Exception {
		TestServer.config();
		// carol gets 45 slots with 40 full diamond stacks, kept for the last check.
		TestServer.write("chests.save", "carol(45)[0.0]:" + String.join("", Collections.nCopies(40, "264;0*64/0-")) + "!\n");
		TestServer server = TestServer.start();
		server.run("join alice op", "alice give diamond 5", "alice give stone 3", "alice /xc put all");
		assertPrinted(server.run("alice /xc take all", "alice show", "alice /xc free"),
				"Succesfully take the items", "inventory: 1: DIAMOND x5, 2: STONE x3", "0/27 occuped");
		// What finds no room in the inventory stays in the chest.
		server.run("join bob op", "bob give diamond 192", "bob give iron_ingot 128", "bob /xc put all", "bob give stone 2176");
		// 192 diamonds and 128 iron make 3 + 2 = 5 stacks, and 2176 stone fills 34 inventory
		// slots. take all can therefore hand over only two diamond stacks, leaving one diamond and
		// two iron stacks. Taking from the then full inventory later reports x0, after which the
		// diamond stack is listed behind the iron.
		assertPrinted(server.run("bob /xc take all", "bob show", "bob /xc see bob"),
				"34: STONE x64, 35: DIAMOND x64, 36: DIAMOND x64 |", "bob's chest 3/27 :", "Slot n°1 : DIAMOND x64",
				"Slot n°3 : IRON_INGOT x64");
		// Nor does what a slot or an item taken into a full inventory finds no room for.
		assertPrinted(server.run("bob /xc take slot 1", "bob /xc take item iron_ingot 10", "bob /xc see bob"),
				"[bob]  Succesfully take : DIAMOND x0", "bob's chest 3/27 :", "Slot n°2 : IRON_INGOT x64",
				"Slot n°3 : DIAMOND x64");
		// At most 35 stacks are handed over, and those alone leave the chest.
		String printed = server.run("join carol op", "carol /xc take all", "carol show", "carol /xc free");
		// carol's 40 stacks less the 35 handed over leave 5 of her 45 slots used.
		assertPrinted(printed, "34: DIAMOND x64, 35: DIAMOND x64 |", "5/45 occuped");
		// The take must finish without any internal error message being printed.
		assertFalse(printed.contains("internal error"), printed);
	}

	@Test
	void namesTheLastSlotAndAnEmptyOne() throws Exception {
		TestServer.config();
		// 26 full diamond stacks and then one stack shown as STONE x5 put the stone in slot 27,
		// the last one.
		TestServer.write("chests.save",
				"alice(27)[0.0]:" + String.join("", Collections.nCopies(26, "264;0*64/0-")) + "1;0*5/0-!\n");
		TestServer server = TestServer.start();
		// Sending slot 27 away empties it. The next put fills that same slot, as it is the only
		// free one.
		String printed = server.run("join bob op", "join alice op", "alice /xc open 27", "alice /xc send bob slot 27",
				"alice /xc open 27", "alice hold dirt 2", "alice /xc put", "alice /xc take slot 27", "alice show");
		assertPrinted(printed, "[alice] Slot n°27 contains : STONE x5", "[bob] You received STONE x5 from alice",
				"[alice] This slot is empy !", "[alice]  Succesfully take : DIRT x2", "inventory: 1: DIRT x2 |");
	}

	@Test
	void showsAnotherPlayersChest() throws Exception {
		TestServer.config();
		TestServer server = TestServer.start();
		server.run("join bob op", "bob hold diamond 5", "bob /xc put", "join alice op");
		// An unknown player gets the same answer as an empty chest.
		assertPrinted(server.run("alice /xc see bob", "alice /xc see nobody"), "[alice] bob's chest 1/27 :",
				"[alice] Slot n°1 : DIAMOND x5", "[alice] This player does not exist or his chest is empty.");
	}

	@Test
	void sendsASlotToAnotherChest() throws Exception {
		TestServer.config();
		TestServer server = TestServer.start();
		server.run("join bob op", "join alice op", "alice hold diamond 5", "alice /xc put");
		// Sending 2 of 5 leaves 3 with alice, and an unknown target is refused.
		String printed = server.run("alice /xc send bob slot 1 2", "alice /xc send nobody slot 1", "bob /xc see bob",
				"alice /xc free");
		assertPrinted(printed, "[alice]  Succesfully send : DIAMOND x2 to bob", "[bob] You received DIAMOND x2 from alice",
				"[alice] This player doesn't exist", "[bob] Slot n°1 : DIAMOND x2", "[alice] 1/27 occuped");
		// A slot sent to one's own chest stays as it is.
		assertPrinted(server.run("alice /xc send alice slot 1", "alice /xc see alice"), "Slot n°1 : DIAMOND x3");
		// A full chest takes nothing more: its window could not show it.
		assertPrinted(server.run("alice /xc manage bob set 0", "alice /xc send bob slot 1", "alice /xc send bob item diamond",
				"alice /xc free"), "[alice] No free space in bob's chest", "[alice] 1/27 occuped");
	}

	@Test
	void keepsAllTheXpInTheChest() throws Exception {
		TestServer.config();
		TestServer server = TestServer.start();
		// Level 5 with bar 0.25 counts as 5.25 XP. Storing all of it zeroes both, and taking it
		// back restores them.
		String printed = server.run("join alice op", "alice level 5 0.25", "alice /xc xp store", "alice show",
				"alice /xc xp", "alice /xc xp take", "alice show");
		assertPrinted(printed, "Succesfully stored 5.25 XP", "level 0, bar 0.0", "Your chest contains 5.25 XP",
				"Succesfully take 5.25 XP", "level 5, bar 0.25");
	}

	@Test
	void answersOnlyInWorldsSwitchedOn() throws Exception {
		TestServer.config();
		// nether is listed as switched off before the server starts.
		TestServer.write("worlds.txt", "nether=false\n");
		TestServer server = TestServer.start();
		// bob joins in nether and is refused, while alice in the default world is answered.
		assertPrinted(server.run("join bob op nether", "bob /xc free", "join alice op", "alice /xc free"),
				"[bob] raltaTra is not enabled in this world", "[alice] 0/27 occuped");
		// The unlisted world is appended as true after the existing line.
		assertEquals("nether=false\nworld=true\n", TestServer.read("worlds.txt"));
	}

	@Test
	void refusesPlayersWithoutThePermission() throws Exception {
		TestServer.config();
		TestServer server = TestServer.start();
		// Without raltatra.use the command is not offered at all.
		assertPrinted(server.run("join bob", "bob /xc free"), "[bob] Unknown command. Type \"help\" for help.");
		String printed = server.run("bob perm raltatra.use", "bob /xc see alice", "bob /xc xp", "bob /xc clear alice");
		// Three usage lines split the text into 4 pieces, so length − 1 is 3: each of see, xp and
		// clear answers with the usage.
		assertEquals(3, printed.split("\\[bob\\] /xc help").length - 1, printed);
		// A slot or an amount that is no number, or an unknown item, gets the usage too.
		printed = server.run("bob /xc open x", "bob /xc take item nothing", "bob /xc put x");
		assertEquals(3, printed.split("\\[bob\\] /xc help").length - 1, printed);
	}

	@Test
	void takesAnItemByItsNameOrAllOfIt() throws Exception {
		TestServer.config();
		TestServer server = TestServer.start();
		// 70 diamonds go into the chest as 64 + 6.
		server.run("join alice op", "alice give diamond 70", "alice /xc put all");
		assertPrinted(server.run("alice /xc take item diamond 3", "alice show"), "[alice]  Succesfully take : DIAMOND x3",
				"inventory: 1: DIAMOND x3 |");
		// Without an amount, take item takes the remaining 67. With the 3 already held, they give
		// 70, held as 64 + 6.
		assertPrinted(server.run("alice /xc take item diamond", "alice show", "alice /xc free"),
				"[alice]  Succesfully take : DIAMOND x67", "inventory: 1: DIAMOND x64, 2: DIAMOND x6 |", "0/27 occuped");
	}

	@Test
	void sendsAnItemByItsNameOrAllOfIt() throws Exception {
		TestServer.config();
		TestServer server = TestServer.start();
		server.run("join bob op", "join alice op", "alice give diamond 5", "alice give stone 3", "alice /xc put all");
		// The two sends, 2 and then the remaining 3, merge into one stack of 5 in bob's chest.
		// alice's stone moves up to slot 1.
		String printed = server.run("alice /xc send bob item diamond 2", "alice /xc send bob item diamond", "bob /xc see bob",
				"alice /xc see alice");
		assertPrinted(printed, "[bob] You received DIAMOND x2 from alice", "[bob] You received DIAMOND x3 from alice",
				"[bob] bob's chest 1/27 :", "[bob] Slot n°1 : DIAMOND x5", "[alice] alice's chest 1/27 :", "Slot n°1 : STONE x3");
	}

	@Test
	void movesOnlyTheXpAsked() throws Exception {
		TestServer.config();
		TestServer server = TestServer.start();
		// XP goes 5.25 − 2 = 3.25, then + 1 = 4.25, then − 2.5 = 1.75 (level 1, bar 0.75). The
		// chest holds 2 − 1 + 2.5 = 3.5.
		String printed = server.run("join alice op", "alice level 5 0.25", "alice /xc xp store 2", "alice show",
				"alice /xc xp take 1", "alice show", "alice /xc xp store 2.5", "alice show", "alice /xc xp");
		assertPrinted(printed, "Succesfully stored 2.0 XP", "level 3, bar 0.25", "Succesfully take 1.0 XP", "level 4, bar 0.25",
				"Succesfully stored 2.5 XP", "level 1, bar 0.75", "Your chest contains 3.5 XP");
	}

	@Test
	void keepsNoEmptySlotsOfAClosedWindow() throws Exception {
		TestServer.config();
		TestServer server = TestServer.start();
		// The window is opened and closed unchanged. Afterwards take item and take all hand back 2
		// and then 3, which merge into one stack of 5.
		server.run("join alice op", "alice hold diamond 5", "alice /xc put", "alice /xc open", "alice close");
		assertPrinted(server.run("alice /xc take item diamond 2", "alice /xc take all", "alice show"),
				"Succesfully take : DIAMOND x2", "Succesfully take the items", "inventory: 1: DIAMOND x5 |");
	}

	@Test
	void givesANewChestTheDefaultSlots() throws Exception {
		// chests.slots.default=36 is listed ahead of the default 27, so it wins.
		TestServer.config("chests.slots.default=36");
		TestServer server = TestServer.start();
		assertPrinted(server.run("join alice op", "alice /xc free"), "0/36 occuped");
	}
}
