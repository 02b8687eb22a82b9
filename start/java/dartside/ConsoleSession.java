/*
 * Runs the interactive console inside Robolectric's sandbox. It launches the app with extras built
 * from JSON, then turns each input line into one DartHost action. Blank lines and lines starting
 * with # are skipped. An exception from a command prints as a "failed" line, and the session
 * carries on until standard input ends.
 */
package dartside;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** The console's session inside Robolectric's sandbox: one command a line from standard input. */
@RunWith(RobolectricTestRunner.class)
public class ConsoleSession {
    @Test
    public void run() throws Exception {
        DartHost host = new DartHost(System.out);
        // Console sets this property; intent adds extras only when its text parses to a map.
        host.launch(intent(System.getProperty("dartside.extras")));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            try {
                command(host, line);
            } catch (Exception e) {
                host.emit("failed " + e);
            }
        }
    }

    /**
     * Only a JSON object becomes extras. Integer values go in as ints, Booleans as booleans, null
     * values are left out, and anything else is stored as its string form, so {"page": 3, "night":
     * true, "title": "A"} gives an int, a boolean and a string extra.
     */
    static Intent intent(String extrasJson) throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Object extras = Json.parse(extrasJson);
        if (extras instanceof Map) {
            Bundle bundle = new Bundle();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) extras).entrySet()) {
                Object value = entry.getValue();
                String key = String.valueOf(entry.getKey());
                if (value instanceof Integer) {
                    bundle.putInt(key, (Integer) value);
                } else if (value instanceof Boolean) {
                    bundle.putBoolean(key, (Boolean) value);
                } else if (value != null) {
                    bundle.putString(key, String.valueOf(value));
                }
            }
            intent.putExtras(bundle);
        }
        return intent;
    }

    private static void command(DartHost host, String line) throws Exception {
        // $cache and $files stand for the app's folders, as the Dart side has them from path_provider.
        line = line.replace("$cache", host.app.getCacheDir().getCanonicalPath())
                .replace("$files", host.app.getFilesDir().getCanonicalPath());
        // The limit of 4 keeps everything after the third word in words[3], so "call books open
        // {"id": 1, "x": 2}" splits into call, books, open and the whole JSON with its spaces.
        String[] words = line.split("\\s+", 4);
        String rest;
        // A missing word throws ArrayIndexOutOfBoundsException, which run reports as a failed
        // line.
        switch (words[0]) {
            case "call":
                rest = words.length > 3 ? words[3] : "";
                host.call(words[1], words[2], Json.parse(rest));
                break;
            case "send":
                host.send(words[1], words[2], Json.parse(words.length > 3 ? words[3] : ""));
                break;
            case "listen":
                // listen takes only a channel before its JSON, so the line is split again with a
                // limit of 3 to keep the arguments whole.
                host.listen(words[1], Json.parse(line.split("\\s+", 3).length > 2 ? line.split("\\s+", 3)[2] : ""));
                break;
            case "cancel":
                host.cancel(words[1]);
                break;
            case "answer":
                host.answers.put(words[1] + " " + words[2], Json.parse(words.length > 3 ? words[3] : ""));
                break;
            case "intent":
                // Everything after the word is the extras JSON, as at startup, and the app is
                // launched again with it.
                host.launch(intent(line.substring("intent".length())));
                break;
            case "view":
                host.view(words[1]);
                break;
            case "key":
                // A key is a press unless its third word is exactly "up".
                host.key(Integer.parseInt(words[1]), words.length < 3 || !words[2].equals("up"));
                break;
            case "widget":
                if (words[1].equals("tap")) {
                    // tap splits the whole line into: widget tap, size, id, view name.
                    String[] tap = line.split("\\s+");
                    host.tapWidget(tap[2], Integer.parseInt(tap[3]), tap[4]);
                } else {
                    host.widget(words[1], words[2], Integer.parseInt(words[3]));
                }
                break;
            case "configure":
                host.configure(Integer.parseInt(words[1]));
                break;
            case "result":
                host.result(Integer.parseInt(words[1]), Integer.parseInt(words[2]), words.length > 3 ? words[3] : null);
                break;
            case "pause":
                // pause and resume need a reader the app has started; with none, reader is null
                // and the line prints as failed.
                host.reader.pause();
                host.settle(50);
                break;
            case "resume":
                host.reader.resume();
                host.settle(50);
                break;
            case "network":
                host.network(words[1]);
                break;
            case "display":
                // Every remaining word is a refresh rate, so "display 60 120" gives 60f and 120f,
                // and the first becomes the current mode.
                String[] rates = line.substring("display".length()).trim().split("\\s+");
                float[] values = new float[rates.length];
                for (int i = 0; i < rates.length; i++) {
                    values[i] = Float.parseFloat(rates[i]);
                }
                host.displayModes(values);
                break;
            case "battery":
                host.battery(Integer.parseInt(words[1]), words.length > 2 && words[2].equals("charging"));
                break;
            case "media":
                host.media();
                break;
            case "file":
                host.file(words[1], words[2]);
                break;
            case "idle":
                host.idle(Long.parseLong(words[1]));
                break;
            default:
                host.emit("unknown command " + words[0]);
        }
    }
}
