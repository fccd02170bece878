package org.raltatra;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The chest file written every chests.save.auto ms; alone in its JVM, as its timer goes on after disable. */
class AutoSaveIT {

	@Test
	void savesTheChestsWhileTheServerRuns() throws Exception {
		TestServer.config("chests.save.auto=200");
		TestServer server = TestServer.start();
		server.run("join alice op", "alice hold diamond 5", "alice /xc put");
		String saved = "";
		// This polls for up to 5 seconds, 50 tries of 100 ms, because the timer writes on its own
		// schedule.
		for (int tries = 0; tries < 50 && !saved.contains("alice"); tries++) {
			Thread.sleep(100);
			saved = TestServer.read("chests.save");
		}
		assertEquals("alice(27)[0.0]:264;0*5/0-!\n", saved);
		server.stop();
	}
}
