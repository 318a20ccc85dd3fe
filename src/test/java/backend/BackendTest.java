package backend;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Base of the tests that need the app's server: the backend is started once (free loopback port),
 * every test starts from the seed data, and server.url points the app at the backend.
 */
public abstract class BackendTest {
	protected static Backend backend;

	@BeforeClass
	public static void startBackend() {
		backend = Backend.start();
	}

	@Before
	public void resetBackend() {
		backend.reset();
		System.setProperty("server.url", backend.getUrl());
	}

	/** GET on the backend (path with query, e.g. "/User/GetUserInfo?uid=10001"); the reply body. */
	protected static String get(String pathAndQuery) throws Exception {
		try (InputStream in = new URL(backend.getUrl() + pathAndQuery).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
