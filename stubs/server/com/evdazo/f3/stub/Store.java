/*
 * Part of the backend stand-in (test code only): the in-memory store, seeded from stubs/server/seed.json,
 * that keeps what the app sends so that later calls return it.
 */
package com.evdazo.f3.stub;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
    private final Map<String, Object> data;

    Store() {
        File seed = new File(System.getProperty("user.dir"), "stubs/server/seed.json");
        try (FileInputStream in = new FileInputStream(seed)) {
            data = new Gson().fromJson(new String(StubServer.readAll(in), StandardCharsets.UTF_8),
                    new TypeToken<LinkedHashMap<String, Object>>() { }.getType());
        } catch (IOException e) {
            throw new IllegalStateException("seed data missing: " + seed, e);
        }
    }

    /** A seeded or stored section: a JSON object as a map. */
    @SuppressWarnings("unchecked")
    public synchronized Map<String, Object> map(String name) {
        Object o = data.get(name);
        if (o == null) {
            o = new LinkedHashMap<String, Object>();
            data.put(name, o);
        }
        return (Map<String, Object>) o;
    }

    /** A seeded or stored section: a JSON array as a list. */
    @SuppressWarnings("unchecked")
    public synchronized List<Object> list(String name) {
        Object o = data.get(name);
        if (o == null) {
            o = new ArrayList<Object>();
            data.put(name, o);
        }
        return (List<Object>) o;
    }

    /** The picture addresses (http(s), ending .png, .jpg or .gif) anywhere in the seed. */
    synchronized List<String> pictureUrls() {
        List<String> out = new ArrayList<>();
        collectPictures(data, out);
        return out;
    }

    private static void collectPictures(Object o, List<String> out) {
        if (o instanceof Map) for (Object v : ((Map<?, ?>) o).values()) collectPictures(v, out);
        else if (o instanceof List) for (Object v : (List<?>) o) collectPictures(v, out);
        else if (o instanceof String && ((String) o).matches("(?i)https?://[^\\s?#]+\\.(png|jpe?g|gif)")) out.add((String) o);
    }

    public static String json(Object o) {
        return new Gson().toJson(o);
    }
}
