/*
 * Stand-in for the handbook's web API, which can't be had here: a small HTTP server on 127.0.0.1
 * that answers the actions the app posts to Api.MainUrl, in the shapes the app parses. It keeps
 * its own state: accounts, registered devices, and the handbook's content in versions, read from
 * stubdata/content.json, with news and videos from stubdata/news.json and stubdata/videos.json and
 * the media files from stubdata/media. start() points the app at it through the fia.api.url
 * setting.
 */
package com.elnotia.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class ApiServer {

	/** An account: the user's fields as the app reads them, its password and interests. */
	static class Account {
		String userID, title, firstName, lastName, emailAddress, nationalityID, jobTitle, password;
		List<String> interestIDs = new ArrayList<String>();
	}

	private final HttpServer server;
	private volatile CountDownLatch network = new CountDownLatch(0);
	private JsonObject content;
	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	/** The fields of each deviceRegister call, by deviceuid. */
	public final Map<String, Map<String, String>> devices = new HashMap<String, Map<String, String>>();

	private ApiServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/api/", exchange -> {
			awaitNetwork();
			respond(exchange, "application/json", api(exchange));
		});
		server.createContext("/media/", exchange -> {
			awaitNetwork();
			String name = exchange.getRequestURI().getPath().substring("/media/".length());
			InputStream in = ApiServer.class.getResourceAsStream("/stubdata/media/" + name);
			if (in == null || name.contains("/")) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
			} else {
				respond(exchange, "image/png", in.readAllBytes());
			}
		});
		reset();
		server.start();
	}

	/** Goes back to the content of the data files, as a newly started server. */
	public synchronized void reset() {
		content = json("content.json").getAsJsonObject();
		// Rows without a timestamp of their own belong to the first version.
		String first = versions().get(0).getAsJsonObject().get("timestamp").getAsString();
		for (Map.Entry<String, JsonElement> table : tables().entrySet()) {
			for (JsonElement row : table.getValue().getAsJsonArray()) {
				if (!row.getAsJsonObject().has("timestamp")) {
					row.getAsJsonObject().addProperty("timestamp", first);
				}
			}
		}
	}

	/** Starts a server on a free port and points the app's Api at it. */
	public static ApiServer start() throws IOException {
		ApiServer api = new ApiServer();
		System.setProperty("fia.api.url", api.baseUrl() + "api/");
		return api;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * While held, requests wait for their answer, as over a network that is slower than the
	 * device's screen.
	 */
	public void holdNetwork(boolean held) {
		if (held) {
			network = new CountDownLatch(1);
		} else {
			network.countDown();
		}
	}

	private void awaitNetwork() {
		try {
			network.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Makes checkForceUpdate answer that this app version must be replaced, or not. */
	public synchronized void setForceUpdate(boolean required) {
		content.getAsJsonObject("forceUpdate").addProperty("required", required);
	}

	/**
	 * Publishes a new version of the content in which the row of table with key = value is
	 * deleted.
	 */
	public synchronized void deleteRow(String table, String key, String value) {
		editRow(table, key, value, "isDeleted", "1");
	}

	/**
	 * Publishes a new version of the content in which the row of table with key = value has
	 * newValue in column.
	 */
	public synchronized void editRow(String table, String key, String value, String column, String newValue) {
		String timestamp = publishVersion("The row " + table + " " + value + " changed its " + column + ".");
		for (JsonElement row : tables().getAsJsonArray(table)) {
			if (row.getAsJsonObject().get(key).getAsString().equals(value)) {
				row.getAsJsonObject().addProperty(column, newValue);
				row.getAsJsonObject().addProperty("timestamp", timestamp);
			}
		}
	}

	private String publishVersion(String description) {
		JsonObject last = versions().get(versions().size() - 1).getAsJsonObject();
		int id = last.get("versionID").getAsInt() + 1;
		JsonObject version = new JsonObject();
		version.addProperty("versionID", String.valueOf(id));
		version.addProperty("versionName", "1." + (id - 1));
		version.addProperty("versionDescription", description);
		version.addProperty("timestamp", String.valueOf(last.get("timestamp").getAsLong() + 100));
		versions().add(version);
		return version.get("timestamp").getAsString();
	}

	private JsonArray versions() {
		return content.getAsJsonArray("versions");
	}

	private JsonObject tables() {
		return content.getAsJsonObject("tables");
	}

	private static JsonElement json(String file) {
		return JsonParser.parseReader(new InputStreamReader(
				ApiServer.class.getResourceAsStream("/stubdata/" + file), StandardCharsets.UTF_8));
	}

	private static void respond(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	private synchronized byte[] api(HttpExchange exchange) throws IOException {
		String action = exchange.getRequestURI().getPath().substring("/api/".length());
		Map<String, String> p = form(exchange);
		JsonObject data = new JsonObject();
		switch (action) {
		case "deviceRegister":
			devices.put(p.get("deviceuid"), p);
			answer(data, true, "Device registered.");
			break;
		case "userRegister":
			if (accounts.containsKey(lower(p.get("emailAddress")))) {
				answer(data, false, "This e-mail address is already registered.");
			} else if (empty(p.get("emailAddress")) || empty(p.get("password"))) {
				answer(data, false, "E-mail address and password are required.");
			} else {
				Account account = new Account();
				account.userID = String.valueOf(accounts.size() + 1);
				account.emailAddress = p.get("emailAddress");
				account.password = p.get("password");
				account.nationalityID = p.get("nationality");
				fill(account, p);
				accounts.put(lower(account.emailAddress), account);
				answer(data, true, "Registration successful.");
				data.add("userList", user(account));
			}
			break;
		case "userLogin": {
			Account account = accounts.get(lower(p.get("userName")));
			if (account == null || !account.password.equals(p.get("password"))) {
				answer(data, false, "Invalid e-mail address or password.");
			} else {
				answer(data, true, "Login successful.");
				data.add("userList", user(account));
			}
			break;
		}
		case "userProfile": {
			Account account = byId(p.get("userID"));
			if (account == null || !"update".equals(p.get("type"))) {
				answer(data, false, "Unknown user.");
			} else {
				account.nationalityID = p.get("nationalityID");
				fill(account, p);
				answer(data, true, "Your profile has been updated.");
				data.add("userList", user(account));
			}
			break;
		}
		case "changePassword": {
			Account account = byId(p.get("userID"));
			if (account == null || !account.password.equals(p.get("oldPassword"))) {
				answer(data, false, "The old password is not correct.");
			} else if (empty(p.get("newPassword"))) {
				answer(data, false, "The new password is empty.");
			} else {
				account.password = p.get("newPassword");
				answer(data, true, "Your password has been changed.");
			}
			break;
		}
		case "forgotPassword":
			if (accounts.containsKey(lower(p.get("EmailAddress")))) {
				answer(data, true, "Instructions to reset your password were sent to " + p.get("EmailAddress") + ".");
			} else {
				answer(data, false, "No account has this e-mail address.");
			}
			break;
		case "userInterest": {
			Account account = byId(p.get("userID"));
			if (account == null) {
				answer(data, false, "Unknown user.");
			} else {
				account.interestIDs = new ArrayList<String>();
				for (String id : p.getOrDefault("interestIDs", "").split(",")) {
					if (!id.trim().isEmpty()) {
						account.interestIDs.add(id.trim());
					}
				}
				answer(data, true, "Your interests have been saved.");
				data.add("interestIDs", new Gson().toJsonTree(account.interestIDs));
			}
			break;
		}
		case "userLogout":
			answer(data, byId(p.get("userID")) != null, byId(p.get("userID")) != null ? "You are logged out." : "Unknown user.");
			break;
		case "getAllNews":
			answer(data, true, "");
			JsonArray news = json("news.json").getAsJsonArray();
			for (JsonElement item : news) {
				String thumb = item.getAsJsonObject().get("thumbImage").getAsString();
				item.getAsJsonObject().addProperty("thumbImage", baseUrl() + "media/" + thumb);
			}
			data.add("newsList", news);
			break;
		case "getVideoList":
			answer(data, true, "");
			data.add("videoList", json("videos.json"));
			break;
		case "checkForUpdate":
			checkForUpdate(data, p);
			break;
		case "checkForceUpdate": {
			JsonObject force = content.getAsJsonObject("forceUpdate");
			boolean required = force.get("required").getAsBoolean();
			answer(data, required, required ? force.get("message").getAsString() : "This version is up to date.");
			break;
		}
		default:
			answer(data, false, "Unknown action " + action + ".");
		}
		JsonObject body = new JsonObject();
		body.add("data", data);
		return body.toString().getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * status true with versionInfo when the client's versionID is older than the newest version;
	 * with type download also currentTimestamp and the rows changed since the client's timestamp,
	 * as {"updates": {table: [row, ...]}}.
	 */
	private void checkForUpdate(JsonObject data, Map<String, String> p) {
		JsonObject latest = versions().get(versions().size() - 1).getAsJsonObject();
		boolean newer = latest.get("versionID").getAsLong() > number(p.get("versionID"));
		long since = number(p.get("timestamp"));
		JsonObject updates = new JsonObject();
		long bytes = 0;
		for (Map.Entry<String, JsonElement> table : tables().entrySet()) {
			JsonArray rows = new JsonArray();
			for (JsonElement element : table.getValue().getAsJsonArray()) {
				JsonObject row = element.getAsJsonObject();
				if (row.get("timestamp").getAsLong() > since) {
					if (row.has("mediaName")) {
						row = row.deepCopy();
						row.addProperty("mediaUrl", baseUrl() + "media/" + row.get("mediaName").getAsString());
						bytes += mediaBytes(row.get("mediaName").getAsString());
					}
					rows.add(row);
				}
			}
			if (rows.size() > 0) {
				updates.add(table.getKey(), rows);
			}
		}
		bytes += updates.toString().length();
		answer(data, newer, newer ? "An update is available." : "No updates are available.");
		data.addProperty("size", newer ? String.format("%.1f KB", bytes / 1024.0) : "0 KB");
		if (newer) {
			JsonObject versionInfo = latest.deepCopy();
			versionInfo.add("lastTimestamp", versionInfo.remove("timestamp"));
			data.add("versionInfo", versionInfo);
		}
		if ("download".equals(p.get("type"))) {
			data.addProperty("currentTimestamp", latest.get("timestamp").getAsString());
			data.add("updates", updates);
		}
	}

	private static long mediaBytes(String name) {
		try (InputStream in = ApiServer.class.getResourceAsStream("/stubdata/media/" + name)) {
			return in == null ? 0 : in.readAllBytes().length;
		} catch (IOException e) {
			return 0;
		}
	}

	private static void answer(JsonObject data, boolean status, String message) {
		data.addProperty("status", status);
		data.addProperty("message", message);
	}

	private static void fill(Account account, Map<String, String> p) {
		account.title = p.get("title");
		account.firstName = p.get("firstName");
		account.lastName = p.get("lastName");
		account.jobTitle = p.get("jobTitle");
	}

	private static JsonObject user(Account account) {
		JsonObject user = new Gson().toJsonTree(account).getAsJsonObject();
		user.remove("password");
		return user;
	}

	private Account byId(String userID) {
		for (Account account : accounts.values()) {
			if (account.userID.equals(userID)) {
				return account;
			}
		}
		return null;
	}

	private static String lower(String text) {
		return text == null ? "" : text.trim().toLowerCase();
	}

	private static boolean empty(String text) {
		return text == null || text.trim().isEmpty();
	}

	private static long number(String text) {
		try {
			return Long.parseLong(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
