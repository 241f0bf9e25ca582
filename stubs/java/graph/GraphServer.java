package graph;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Replacement for the Graph API, not Facebook's service: an HTTPS server on 127.0.0.1:443 whose
 * page photos are the image files of a folder (caption: the file name without its extension),
 * each served at a source URL on itself. It records likes per access token and answers the FQL
 * like_info query from them. Its key is the keystore that javax.net.ssl.trustStore names.
 */
public class GraphServer implements HttpHandler {

	private static final Pattern PHOTO_FILE = Pattern.compile("(?i)(.+)\\.(png|jpe?g|gif)");

	private static final Pattern FQL_OBJECT = Pattern.compile("object_id\\s*=\\s*(\\w+)");

	private final HttpsServer server;

	/** The folder whose image files are the page's photos; it may change while serving. */
	public volatile File photos;

	/** Photo id to the tokens that like it. */
	private final Map<String, Set<String>> likes = new ConcurrentHashMap<String, Set<String>>();

	public GraphServer(File photos) throws Exception {
		this.photos = photos;
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"));
		keyStore.load(in, password);
		in.close();
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The page's photos in name order; a photo's id is its place in that order, from 1. */
	private List<File> photoFiles() {
		List<File> files = new ArrayList<File>();
		File[] all = photos.listFiles();
		if (all != null) {
			for (File file : all) {
				if (PHOTO_FILE.matcher(file.getName()).matches()) {
					files.add(file);
				}
			}
		}
		Collections.sort(files);
		return files;
	}

	public void handle(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
		Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
		params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), "UTF-8")));
		try {
			if (path.length == 2 && path[1].equals("photos")) {
				List<File> files = photoFiles();
				List<Map<String, String>> data = new ArrayList<Map<String, String>>();
				for (int i = 0; i < files.size(); i++) {
					Map<String, String> photo = new LinkedHashMap<String, String>();
					Matcher name = PHOTO_FILE.matcher(files.get(i).getName());
					name.matches();
					// Ids are places in name order counted from 1, unlike the Graph API's long
					// numeric ids.
					photo.put("id", String.valueOf(i + 1));
					photo.put("name", name.group(1));
					// Sources point back at this server, not at Facebook's image hosts.
					photo.put("source", "https://graph.facebook.com/photo/" + (i + 1));
					data.add(photo);
				}
				reply(exchange, 200, "application/json", json(data));
			} else if (path.length == 2 && path[0].equals("photo")) {
				File file = photoFiles().get(Integer.parseInt(path[1]) - 1);
				reply(exchange, 200, "image/*", Files.readAllBytes(file.toPath()));
			} else if (path.length == 1 && path[0].equals("fql")) {
				Matcher object = FQL_OBJECT.matcher(params.get("q"));
				object.find();
				Set<String> tokens = likes.get(object.group(1));
				Map<String, Object> info = new LinkedHashMap<String, Object>();
				info.put("like_count", tokens == null ? 0 : tokens.size());
				info.put("user_likes", tokens != null && tokens.contains(params.get("access_token")));
				reply(exchange, 200, "application/json",
						json(Collections.singletonList(Collections.singletonMap("like_info", info))));
			} else if (path.length == 2 && path[1].equals("likes") && exchange.getRequestMethod().equals("POST")) {
				likes.computeIfAbsent(path[0], id -> ConcurrentHashMap.newKeySet()).add(params.get("access_token"));
				reply(exchange, 200, "application/json", "true".getBytes("UTF-8"));
			} else {
				reply(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
			}
		} catch (RuntimeException e) {
			// Errors come back as plain text with status 400, unlike the Graph API, which answers
			// with a JSON error object.
			reply(exchange, 400, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	private static byte[] json(List<?> data) throws IOException {
		return new Gson().toJson(Collections.singletonMap("data", data)).getBytes("UTF-8");
	}

	private static Map<String, String> parse(String query) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		if (query != null && !query.isEmpty()) {
			for (String pair : query.split("&")) {
				String[] keyValue = pair.split("=", 2);
				params.put(URLDecoder.decode(keyValue[0], "UTF-8"),
						keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
			}
		}
		return params;
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
