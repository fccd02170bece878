/*
 * Each test writes a small file starting with the zip signature PK\3\4 as the next build and
 * starts an UpdateSite announcing a version. Java's HTTP proxy properties are pointed at the
 * site's port. The check result is read from the enable output, and the download is judged by
 * whether plugins/raltaTra holds an exact copy of that file.
 */
package org.raltatra;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.raltatra.TestServer.assertPrinted;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import host.UpdateSite;

/** The update check at enable, against the update-site stand-in that Java's proxy settings point at. */
class UpdateIT {
	/**
	 * The file sits in the working directory, outside plugins/, so the host never loads it as a
	 * plug-in.
	 */
	private static final File JAR = new File("raltaTra-next.jar");
	private UpdateSite site;

	private void announce(String version) throws Exception {
		Files.write(JAR.toPath(), new byte[] { 'P', 'K', 3, 4, 0, -1, 42 });
		site = new UpdateSite(0, version, JAR);
		System.setProperty("http.proxyHost", "127.0.0.1");
		// These system properties stay set for later tests in the same JVM, and each announce sets
		// them anew.
		System.setProperty("http.proxyPort", String.valueOf(site.getPort()));
	}

	@AfterEach
	void stopSite() {
		// Every test calls announce first, so site is set by the time this runs.
		site.stop();
	}

	@Test
	void writesTheDefaultsOnFirstRunAndFindsNoNewUpdate() throws Exception {
		// With no config.txt the plug-in writes its own defaults, which switch the check on and
		// set the save interval to 6000.
		TestServer.clear();
		announce("1.0");
		TestServer server = TestServer.start();
		assertPrinted(server.output(), "[raltaTra] Checking for Updates ...", "[raltaTra] No new update");
		assertEquals("update.check=true\nupdate.download=true\nchests.save.auto=6000\nchests.save.crypt=false\n"
				+ "chests.slots.default=27\nchests.slots.max=0\nchests.slots.cost=10\ndrop.on.death=false\ndrop.rate=50\n",
				TestServer.read("config.txt"));
		assertFalse(new File(TestServer.DATA, JAR.getName()).exists());
		server.stop();
	}

	@Test
	void downloadsANewVersion() throws Exception {
		// update.check=true must come ahead of the defaults' false for the check to run.
		TestServer.config("update.check=true");
		announce("1.1");
		TestServer server = TestServer.start();
		assertPrinted(server.output(), "[raltaTra] New Update available v1.1 !", "Succesfully downloaded latest build");
		assertArrayEquals(Files.readAllBytes(JAR.toPath()), Files.readAllBytes(new File(TestServer.DATA, JAR.getName()).toPath()));
		server.stop();
	}

	@Test
	void downloadsNothingWhenSwitchedOff() throws Exception {
		TestServer.config("update.check=true", "update.download=false");
		announce("1.1");
		TestServer server = TestServer.start();
		assertPrinted(server.output(), "[raltaTra] New Update available v1.1 !");
		assertFalse(new File(TestServer.DATA, JAR.getName()).exists());
		server.stop();
	}
}
