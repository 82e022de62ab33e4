/*
 * Sends a list of words, with the stored key, as a JSON body to an address held in the app's
 * shared preferences. request reads both settings and builds the body on the calling thread. It
 * then hands the text to a new thread, where post opens the connection, writes the body as UTF-8,
 * and logs the response code or the failure. The caller gets no result and no callback. Each
 * getInstance call builds a new requester over the same preferences.
 */
package words;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import managers.AppPreferences;

/**
 * Sends the words the learner is asked to the word service: a JSON POST {"api_key", "words"} to the
 * address stored as "word_service_url", on a background thread. Nothing is sent unless both the
 * address and the "api_key" are stored.
 */
public class WordRequester {
    private static final String TAG = "WordRequester";
    /**
     * The settings are read at each request call, so a changed address or key applies from the
     * next call on.
     */
    private final SharedPreferences preferences;

    private WordRequester(Context context) {
        preferences = AppPreferences.get(context).sharedPreferences;
    }

    public static WordRequester getInstance(Context context) {
        return new WordRequester(context);
    }

    public void request(List<String> words) {
        String address = preferences.getString("word_service_url", null);
        String apiKey = preferences.getString("api_key", null);
        // With either setting absent, the call returns before any thread is started.
        if (address == null || apiKey == null) {
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("api_key", apiKey);
        JsonArray list = new JsonArray();
        for (String word : words) {
            list.add(word);
        }
        body.add("words", list);
        // The body is turned into a string here, so the thread works on a fixed text.
        new Thread(() -> post(address, body.toString())).start();
    }

    private static void post(String address, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Ten seconds each for connecting and for waiting on the reply.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Reading the response code waits for the server's reply; the code is only logged and
            // not checked.
            Log.i(TAG, "sent words: HTTP " + connection.getResponseCode());
        } catch (Exception e) {
            Log.w(TAG, "cannot send words: " + e);
        } finally {
            // connection is still null when the URL could not be parsed or opened, hence the
            // check.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
