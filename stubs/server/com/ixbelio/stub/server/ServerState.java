/*
 * Stand-in for the state kept by the app's server "TeamanAccServ": tables of JSON rows (users, versions,
 * feedbacks, ...) held in memory and seeded from seed.json beside this file. Later routes add tables and rows.
 */
package com.ixbelio.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServerState {

	private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();

	/** Loads the tables of a seed file: {"table": [ {row}, ... ], ...}. */
	public static ServerState load(Path seed) throws IOException {
		ServerState state = new ServerState();
		try (Reader in = new InputStreamReader(Files.newInputStream(seed), StandardCharsets.UTF_8)) {
			JsonObject root = JsonParser.parseReader(in).getAsJsonObject();
			for (Map.Entry<String, JsonElement> table : root.entrySet()) {
				List<JsonObject> rows = state.table(table.getKey());
				for (JsonElement row : table.getValue().getAsJsonArray()) {
					rows.add(row.getAsJsonObject());
				}
			}
		}
		return state;
	}

	/** The rows of a table (created empty when first named). */
	public synchronized List<JsonObject> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** The first row whose field has the given value (compared as text), or null. */
	public synchronized JsonObject find(String table, String field, Object value) {
		if (value == null) {
			return null;
		}
		for (JsonObject row : table(table)) {
			JsonElement v = row.get(field);
			if (v != null && v.isJsonPrimitive() && v.getAsString().equals(String.valueOf(value))) {
				return row;
			}
		}
		return null;
	}

	/** Adds a row, giving it the next "id" of the table when it has none. */
	public synchronized JsonObject insert(String table, JsonObject row) {
		if (!row.has("id")) {
			int max = 0;
			for (JsonObject r : table(table)) {
				if (r.has("id")) {
					max = Math.max(max, r.get("id").getAsInt());
				}
			}
			row.addProperty("id", max + 1);
		}
		table(table).add(row);
		return row;
	}
}
