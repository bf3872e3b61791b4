/*
 * Keeps the stop-word text in stopwords.txt in the app folder. The constructor fills taStopWords
 * from that file when it exists, and save overwrites the file with the given text.
 */
package article.buddy;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.logging.Level;
import java.util.logging.Logger;

class Stopwords {

    private final Path file;

    Stopwords(GUIController controller) {
        file = Paths.get(new PathStore().getAppDir(), "stopwords.txt");
        try {
            if (Files.exists(file)) {
                controller.taStopWords.setText(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
            }
        } catch (IOException ex) {
            Logger.getLogger(Stopwords.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    void save(String text) {
        try {
            // A failed write is only logged, so nothing is shown to the user.
            Files.write(file, text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ex) {
            Logger.getLogger(Stopwords.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
