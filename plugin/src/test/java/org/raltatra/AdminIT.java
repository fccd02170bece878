/*
 * Each test rebuilds plugins/raltaTra with TestServer.config, which puts its settings ahead of the
 * defaults, then starts the jar and plays console lines as players and as the admin. assertPrinted
 * checks only that each expected line appears somewhere in the printed text, in any order. Slot
 * prices come from chests.slots.cost=10 in those defaults.
 */
package org.raltatra;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.raltatra.TestServer.assertPrinted;

import java.util.Collections;

import org.junit.jupiter.api.Test;

/** Slots for money, admin changes to other chests and the drop at death. */
class AdminIT {

	@Test
	void buysSlotsForMoney() throws Exception {
		TestServer.config();
		TestServer server = TestServer.start();
		// At 10 per slot, 9 slots cost 90, which leaves 100 − 90 = 10.0 and grows the chest from
		// 27 to 36. The next buy of 9 fails on money and buy 5 fails as 5 is no multiple of 9.
		// Once limit.36 is granted, a chest already at 36 can grow no more.
		String printed = server.run("join alice", "alice perm raltatra.use", "alice perm raltatra.buy", "alice money 100",
				"alice /xc price 9", "alice /xc buy 9", "alice /xc free", "alice show", "alice /xc buy 9", "alice /xc buy 5",
				"alice perm raltatra.limit.36", "alice /xc buy 9");
		assertPrinted(printed, "9 slot(s) will cost you 90coins", "Succesfully bought 9 slot(s) for 90coins", "0/36 occuped",
				"balance 10.0", "Sorry, you don't have enough money to do this.",
				"Sorry, you must buy a multiple of 9 number of slots", "Sorry, your chest can't have more than 36slots");
	}

	@Test
	void buysNoMoreThanTheLimits() throws Exception {
		// chests.slots.max=36 caps alice: 27 + 18 = 45 is refused, while 27 + 9 = 36 is accepted.
		TestServer.config("chests.slots.max=36");
		TestServer server = TestServer.start();
		server.run("join alice", "alice perm raltatra.use", "alice perm raltatra.buy", "alice money 1000");
		assertPrinted(server.run("alice /xc buy 18", "alice /xc buy 9"), "Sorry, your chest can't have more than 36slots",
				"Succesfully bought 9 slot(s)");
		// bob's limit permission, below the configured max, is the one that holds: 27 + 9 exceeds
		// 27, so his chest stays at 27.
		server.run("join bob", "bob perm raltatra.use", "bob perm raltatra.buy", "bob perm raltatra.limit.27", "bob money 1000");
		assertPrinted(server.run("bob /xc buy 9", "bob /xc free"), "Sorry, your chest can't have more than 27slots",
				"0/27 occuped");
	}

	@Test
	void changesAnotherChestAndTellsItsOwner() throws Exception {
		TestServer.config();
		// carol starts with 45 slots holding 36 full stacks, which the shrinking check at the end
		// needs.
		TestServer.write("chests.save", "carol(45)[0.0]:" + String.join("", Collections.nCopies(36, "1;0*64/0-")) + "!\n");
		TestServer server = TestServer.start();
		server.run("join bob op", "bob hold diamond 5", "bob /xc put", "join admin op");
		// Slots go 36, then 36 + 9 = 45, then 45 − 18 = 27, and XP goes 5, 7, then 6. bob is
		// online, so he is told of each change.
		String printed = server.run("admin /xc manage bob set 36", "admin /xc manage bob add 9", "admin /xc manage bob remove 18",
				"admin /xc xp bob set 5", "admin /xc xp bob add 2", "admin /xc xp bob remove 1", "bob /xc free", "bob /xc xp");
		assertPrinted(printed, "[admin] Succesfully set the amount of slots of bob's virtual chest to 36",
				"[bob] Your amount of Slots was changed to 45", "[admin] Succesfully set the amount of slots of bob's virtual chest to 27",
				"[bob] Your amount of XP was changed to 7.0", "[bob] 1/27 occuped", "[bob] Your chest contains 6.0 XP");
		// Clearing an unknown player and setting its XP both answer that the player doesn't exist.
		assertPrinted(server.run("admin /xc clear bob", "bob /xc free", "admin /xc clear nobody", "admin /xc xp nobody set 1"),
				"[admin] Succesfully cleared the virtual chest of bob", "[bob] Your virtual chest has been cleared by an admin",
				"[bob] 0/27 occuped", "[admin] Sorry, nobody doesn't exist");
		// Shrinking a fuller chest drops the stacks past its new size.
		assertPrinted(server.run("join carol op", "admin /xc manage carol remove 18", "carol /xc free"), "[carol] 27/27 occuped");
	}

	@Test
	void managesAnotherChestThroughItsWindow() throws Exception {
		TestServer.config();
		TestServer server = TestServer.start();
		// bob's diamonds and stone fill slots 1 and 2. admin takes slot 1 from the manage window
		// and closes it. The see listing then shows the stone moved up to slot 1, the diamonds are
		// in admin's inventory, and bob is told of the edit.
		server.run("join bob op", "bob give diamond 5", "bob give stone 7", "bob /xc put all", "join admin op");
		assertPrinted(server.run("admin /xc manage bob", "admin take 1", "admin close", "admin /xc see bob", "admin show"),
				"[admin] window \"raltaTra of bob\" (27 slots): 1: DIAMOND x5, 2: STONE x7", "[bob] Your chest has been edited",
				"[admin] bob's chest 1/27 :", "[admin] Slot n°1 : STONE x7", "inventory: 1: DIAMOND x5 |");
	}

	@Test
	void managesTheChestOfAnOfflinePlayer() throws Exception {
		TestServer.config();
		TestServer server = TestServer.start();
		// bob has quit before admin opens his chest, so the edit notice reaches him only when he
		// joins again. Taking slot 2, the stone, leaves the diamonds in slot 1.
		server.run("join bob op", "bob give diamond 5", "bob give stone 7", "bob /xc put all", "quit bob", "join admin op");
		assertPrinted(server.run("admin /xc manage bob", "admin take 2", "admin close", "admin /xc see bob", "join bob"),
				"[admin] window \"raltaTra of bob\"", "[admin] bob's chest 1/27 :", "[admin] Slot n°1 : DIAMOND x5",
				"[bob] Your chest has been edited");
	}

	@Test
	void dropsTheChestAtDeathWhenSwitchedOn() throws Exception {
		// drop.rate=0 is listed ahead of the default 50, so it wins. With drop on death switched
		// on, the chest is still emptied, though nothing is reported as dropped.
		TestServer.config("drop.on.death=true", "drop.rate=0");
		TestServer server = TestServer.start();
		server.run("join alice", "alice perm raltatra.use", "alice hold diamond 5", "alice /xc put");
		String printed = server.run("alice die", "alice /xc free");
		assertFalse(printed.contains("dropped"), printed);
		assertPrinted(printed, "0/27 occuped");
	}

	@Test
	void dropsAtTheRateOfARegisteredPermission() throws Exception {
		// drop.on.death stays false here, so neither alice nor bob, an op, loses anything until a
		// drop.rate permission is registered with the plugin manager and granted.
		TestServer.config("drop.rate=0");
		TestServer server = TestServer.start();
		server.run("join alice", "alice perm raltatra.use", "alice hold diamond 5", "alice /xc put", "join bob op",
				"bob hold stone 3", "bob /xc put");
		String kept = server.run("alice die", "alice /xc free", "bob die", "bob /xc free");
		assertFalse(kept.contains("dropped"), kept);
		assertPrinted(kept, "[alice] 1/27 occuped", "[bob] 1/27 occuped");
		// The registered raltatra.drop.rate.99 makes alice's death drop her five diamonds into the
		// world and empty her chest. carol shows the same with rate 100.
		String printed = server.run("register raltatra.drop.rate.99", "alice perm raltatra.drop.rate.99", "alice die",
				"alice /xc free");
		assertPrinted(printed, "[world] dropped DIAMOND x5", "0/27 occuped");
		printed = server.run("join carol", "carol perm raltatra.use", "carol hold dirt 4", "carol /xc put",
				"register raltatra.drop.rate.100", "carol perm raltatra.drop.rate.100", "carol die", "carol /xc free");
		assertPrinted(printed, "[world] dropped DIRT x4", "[carol] 0/27 occuped");
	}
}
