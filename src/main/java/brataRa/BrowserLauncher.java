package brataRa;

import java.io.IOException;

/**
 * Opens a web address in the system's browser. When the system's own opener cannot be started,
 * the named browser is started with the address.
 */
public class BrowserLauncher {

	public static void openURL(String url, String browser) throws IOException {
		String[] cmd;
		if (DGMenu.isWindows()) {
			cmd = new String[] { "rundll32", "url.dll,FileProtocolHandler", url };
		} else if (DGMenu.isMac()) {
			cmd = new String[] { "open", url };
		} else {
			cmd = new String[] { "xdg-open", url };
		}
		// Falls back only when the opener cannot be started, not when it starts and fails later.
		// An IOException from the fallback goes to the caller.
		try {
			Runtime.getRuntime().exec(cmd);
		} catch (IOException e) {
			Runtime.getRuntime().exec(new String[] { browser, url });
		}
	}
}
