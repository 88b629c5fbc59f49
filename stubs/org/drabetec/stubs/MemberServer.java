package org.drabetec.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the company member server, on 127.0.0.1. /sys/member/appMember.do answers {"addUserList":[...]} with
 * the rows of the data file it was started with (a JSON array) and sets a session cookie; any other path is served
 * as a file from the given folder (the photos at FILE_URL).
 */
public class MemberServer {
	private final HttpServer server;

	public MemberServer(int port, final File dataFile, final File fileRoot) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/sys/member/appMember.do", exchange -> {
			try {
				String rows = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
				String body = new JSONObject().put("addUserList", new JSONArray(rows)).toString();
				exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + UUID.randomUUID() + "; Path=/");
				send(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
			} catch (Exception e) {
				send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
		});
		server.createContext("/", exchange -> {
			File file = new File(fileRoot, exchange.getRequestURI().getPath());
			if (file.isFile() && file.getCanonicalPath().startsWith(fileRoot.getCanonicalPath())) {
				send(exchange, 200, Files.readAllBytes(file.toPath()));
			} else {
				send(exchange, 404, new byte[0]);
			}
		});
		server.start();
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}
}
