/*
 * Backs the input and output text areas: loading, pasting, clearing, copying and saving text, and
 * turning the input into spun output. The constructor loads a word-to-synonyms map from a bundled
 * resource. executeAction asks Server whether the e-mail's licence is active before it calls
 * process. process rewrites each input line using the map, the stop-word list and three checkbox
 * bindings on the controller. Every method touches controls, so each one runs on the FX thread.
 */
package article.buddy;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.stage.FileChooser;

/**
 * The input and output areas' buttons, and Execute: spinning words into {word|synonym|synonym}.
 */
class ArticleProcessor {

    /**
     * Only runs of ASCII letters count as words, so "don't" matches as "don" and "t", and digits
     * and accented letters pass through unchanged.
     */
    private static final Pattern WORD = Pattern.compile("[A-Za-z]+");
    private final GUIController controller;
    /**
     * Word to its synonyms, already joined with '|', from the synonyms data file.
     */
    private final HashMap<String, String> synonyms = new HashMap<>();

    ArticleProcessor(GUIController controller) {
        this.controller = controller;
        // Each resource line reads "word,syn1,syn2". For example, "big,large,huge" maps big to
        // "large|huge". A line with no comma, or one that starts with a comma, is skipped, and a
        // later line for the same word replaces the earlier one. Keys are stored as written, while
        // process looks words up in lower case.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                ArticleProcessor.class.getResourceAsStream("synonyms.txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                int comma = line.indexOf(',');
                if (comma > 0) {
                    synonyms.put(line.substring(0, comma), line.substring(comma + 1).replace(',', '|'));
                }
            }
        } catch (IOException ex) {
            Logger.getLogger(ArticleProcessor.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    void inputOpenAction() {
        FileChooser chooser = new FileChooser();
        chooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("Text files", "*.txt"));
        // A cancelled dialog returns null and leaves the input untouched, and the chosen file is
        // always decoded as UTF-8.
        File file = chooser.showOpenDialog(controller.root.getScene().getWindow());
        if (file != null) {
            try {
                controller.taInput.setText(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } catch (IOException ex) {
                Logger.getLogger(ArticleProcessor.class.getName()).log(Level.SEVERE, null, ex);
                controller.showDialog("Error", ex.getMessage());
            }
        }
    }

    void inputPasteAction() {
        Clipboard clipboard = Clipboard.getSystemClipboard();
        // Clipboard content that is not text is ignored, and the input is left as it is.
        if (clipboard.hasString()) {
            controller.taInput.setText(clipboard.getString());
        }
    }

    void inputClearAction() {
        controller.taInput.clear();
    }

    void outCopyAction() {
        ClipboardContent content = new ClipboardContent();
        content.putString(controller.taOutput.getText());
        Clipboard.getSystemClipboard().setContent(content);
    }

    void outSaveAction() {
        FileChooser chooser = new FileChooser();
        chooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("Text files", "*.txt"));
        File file = chooser.showSaveDialog(controller.root.getScene().getWindow());
        if (file != null) {
            try {
                // An existing file at the chosen path is overwritten.
                Files.write(file.toPath(), controller.taOutput.getText().getBytes(StandardCharsets.UTF_8));
            } catch (IOException ex) {
                Logger.getLogger(ArticleProcessor.class.getName()).log(Level.SEVERE, null, ex);
                controller.showDialog("Error", ex.getMessage());
            }
        }
    }

    void executeAction(String email) {
        try {
            // The licence check is a blocking network call, and any value above zero counts as
            // active. A network or read failure shows an error dialog and skips processing.
            if (new Server().isValiduser(email) > 0) {
                process();
            } else {
                controller.showDialog("Account inactive", "Your account is inactive.");
            }
        } catch (IOException ex) {
            Logger.getLogger(ArticleProcessor.class.getName()).log(Level.SEVERE, null, ex);
            controller.showDialog("Error", ex.getMessage());
        }
    }

    void process() {
        String input = controller.taInput.getText();
        // Counts the tokens of the trimmed text, split on runs of whitespace. For example, "A big
        // car, at home." counts 5. Blank input counts 0, instead of the 1 that splitting an empty
        // string would give.
        controller.bindingAllWords.set(String.valueOf(input.trim().isEmpty() ? 0 : input.trim().split("\\s+").length));
        // Stop words may be separated by commas, spaces or newlines, and they are compared in
        // lower case, so "car, idea" gives [car, idea].
        List<String> stopwordList = Arrays.asList(controller.taStopWords.getText().toLowerCase().split("[\\s,]+"));
        StringBuilder output = new StringBuilder();
        // Lines are split on "\n" only, and split drops trailing empty lines. Every kept line gets
        // one "\n" appended.
        for (String line : input.split("\n")) {
            if (controller.bindingIsSpin.get()) {
                Matcher matcher = WORD.matcher(line);
                StringBuffer spun = new StringBuffer();
                while (matcher.find()) {
                    String word = matcher.group().toLowerCase();
                    // The lookup uses the lower-cased word, but the replacement keeps the original
                    // spelling, so "Good" becomes "{Good|fine|great}". With only-stopwords on, a
                    // word is spun only if it is also in the stop-word list.
                    if (synonyms.containsKey(word) && (!controller.bindingIsOnlyStopwords.get() || stopwordList.contains(word))) {
                        matcher.appendReplacement(spun, "{" + matcher.group() + "|" + synonyms.get(word) + "}");
                    }
                }
                // Copies the text after the last spun word, without which the line would be cut
                // short.
                matcher.appendTail(spun);
                line = spun.toString();
            }
            // Blank lines are not wrapped, so paragraph breaks stay as empty lines between the <p>
            // blocks.
            if (controller.bindingIsHtml.get() && !line.trim().isEmpty()) {
                line = "<p>" + line + "</p>";
            }
            output.append(line).append("\n");
        }
        controller.taOutput.setText(output.toString());
    }
}
