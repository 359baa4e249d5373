package dataserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.zip.GZIPOutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the plug-in's data server (the site DGMenu.getInternalExternalURL() names), run on
 * loopback with the JDK's HTTP server. It serves
 * - DB_Input3.01/readDirs.php: the version folders of the data directory, one per line;
 * - DB_Input3.01/<version>/<name>.gz: the plain-text file <data dir>/<version>/<name>, gzipped on
 *   the fly;
 * - reg_simple.php: the registration form (POST); "Success" when firstname, surname, institut,
 *   country and email are all non-empty, otherwise "Error: ...".
 * Run: java dataserver.DataServer [port] [data dir] (defaults 0 = any free port, stubs/data);
 * it prints the base URL to give the plug-in as -Ddg.url.
 */
public class DataServer {

	static final String INPUT = "/DB_Input3.01/";

	/**
	 * Starts the server on 127.0.0.1 (port 0 = any free port) and returns its base URL
	 * http://127.0.0.1:<port>/.
	 */
	public static String start(int port, final File dataDir) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			try {
				String path = exchange.getRequestURI().getPath();
				if (path.equals("/reg_simple.php")) {
					register(exchange);
				} else if (path.equals(INPUT + "readDirs.php")) {
					String[] versions = dataDir.list((dir, name) -> new File(dir, name).isDirectory());
					Arrays.sort(versions);
					send(exchange, 200, versions.length == 0 ? "" : String.join("\n", versions) + "\n");
				} else if (path.startsWith(INPUT) && path.endsWith(".gz") && path.split("/").length == 4
						&& !path.contains("/..") && new File(dataDir, path.substring(INPUT.length(), path.length() - 3)).isFile()) {
					sendGzip(exchange, new File(dataDir, path.substring(INPUT.length(), path.length() - 3)));
				} else {
					send(exchange, 404, "Not found: " + path + "\n");
				}
			} finally {
				exchange.close();
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	private static void register(HttpExchange exchange) throws IOException {
		HashMap<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
			}
		}
		String missing = "";
		for (String field : new String[] { "firstname", "surname", "institut", "country", "email" }) {
			if (form.get(field) == null || form.get(field).trim().isEmpty()) {
				missing += " " + field;
			}
		}
		if (!exchange.getRequestMethod().equals("POST")) {
			send(exchange, 200, "Error: the form must be posted\n");
		} else if (missing.length() > 0) {
			send(exchange, 200, "Error: missing" + missing + "\n");
		} else {
			send(exchange, 200, "Success\n");
		}
	}

	private static void send(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static void sendGzip(HttpExchange exchange, File plain) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "application/gzip");
		exchange.sendResponseHeaders(200, 0);
		GZIPOutputStream out = new GZIPOutputStream(exchange.getResponseBody());
		InputStream in = new FileInputStream(plain);
		in.transferTo(out);
		in.close();
		out.close();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		File dataDir = new File(args.length > 1 ? args[1] : "stubs/data");
		System.out.println(start(port, dataDir));
	}
}
