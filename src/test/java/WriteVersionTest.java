/*
 * Checks what WriteVersion.main prints: the version line without arguments, and the Discovery
 * component block only under -v, after stdMsg. run swaps System.out for a byte buffer and restores
 * it in finally, so a main that throws still leaves the real output in place.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class WriteVersionTest {

	private String run(String... args) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			WriteVersion.main(args);
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	@Test
	public void verboseBlockOnlyWithDashV() {
		String plain = run();
		assertTrue(plain.contains("Version 1.09.02 - 0191"));
		assertFalse(plain.contains("Component: Discovery"));
		String verbose = run("-v");
		assertTrue(verbose.startsWith(WriteVersion.stdMsg));
		assertTrue(verbose.contains("Component: Discovery"));
	}
}
