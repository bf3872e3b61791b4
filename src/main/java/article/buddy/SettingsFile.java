/*
 * Reads name=value lines from a text file on every call and returns the trimmed value of the first
 * matching line, or null.
 */
package article.buddy;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class SettingsFile {

    private final String path;

    public SettingsFile(String path) {
        this.path = path;
    }

    public String getParam(String name) {
        try {
            for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
                // The prefix includes '=', so "user" does not match a "username=" line, and no
                // spaces are allowed before the '='.
                if (line.startsWith(name + "=")) {
                    return line.substring(name.length() + 1).trim();
                }
            }
        } catch (IOException ex) {
            // no settings file yet
        }
        return null;
    }
}
