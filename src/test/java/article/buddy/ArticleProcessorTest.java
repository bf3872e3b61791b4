/*
 * Tests ArticleProcessor through the controller. Execute is refused when the licence check reports
 * inactive, and the output stays unchanged. process counts words and spins or wraps lines
 * according to the three checkboxes. Paste, Copy and Clear go through the system clipboard.
 */
package article.buddy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;

import org.junit.jupiter.api.Test;

class ArticleProcessorTest {

    @Test
    void executeIsRefusedForAnInactiveLicence() throws Exception {
        GUIController controller = Fx.load();
        Fx.run(() -> {
            controller.taInput.setText("A big car");
            controller.taOutput.setText("before");
            return null;
        });
        Fx.click(controller, "Execute");
        assertEquals("Your account is inactive.", Fx.dialog("Account inactive"));
        assertEquals("before", Fx.run(() -> controller.taOutput.getText()));
    }

    @Test
    void processingCountsSpinsAndWraps() {
        GUIController controller = Fx.load();
        // A separate processor is built so that process can be called directly, without the
        // licence check.
        ArticleProcessor processor = Fx.run(() -> new ArticleProcessor(controller));
        Fx.run(() -> {
            // Three input lines, with the middle one empty, and car and idea as the stop words.
            controller.taInput.setText("A big car, at home.\n\nGood idea");
            controller.taStopWords.setText("car, idea");
            return null;
        });
        // With every option off, the output equals the input plus a final newline, because each
        // line gets "\n" appended.
        assertEquals("A big car, at home.\n\nGood idea\n", process(processor, controller, false, false, false));
        // Seven whitespace-separated tokens, with punctuation kept: A, big, car,, at, home., Good
        // and idea.
        assertEquals("7", Fx.run(() -> controller.tfwords.getText()));
        // Words with synonym entries are spun and keep their original case in the first slot,
        // while "A" and "at" stay plain.
        assertEquals("A {big|large|huge} {car|vehicle|automobile}, at {home|house|dwelling}.\n\n{Good|fine|great} {idea|notion|concept}\n",
                process(processor, controller, true, false, false));
        // Only-stopwords limits spinning to car and idea.
        assertEquals("A big {car|vehicle|automobile}, at home.\n\nGood {idea|notion|concept}\n", process(processor, controller, true, true, false));
        // The HTML option wraps only non-blank lines, so the empty middle line stays empty.
        assertEquals("<p>A big car, at home.</p>\n\n<p>Good idea</p>\n", process(processor, controller, false, false, true));
    }

    /**
     * Sets the three checkboxes, runs process and returns the output text, all inside a single
     * Fx.run.
     */
    private static String process(ArticleProcessor processor, GUIController controller, boolean spin, boolean onlyStopwords, boolean html) {
        return Fx.run(() -> {
            controller.cbSpin.setSelected(spin);
            controller.cbOnlyStopwords.setSelected(onlyStopwords);
            controller.cbHtml.setSelected(html);
            processor.process();
            return controller.taOutput.getText();
        });
    }

    @Test
    void pasteAndCopyGoThroughTheClipboard() {
        GUIController controller = Fx.load();
        Fx.run(() -> {
            ClipboardContent content = new ClipboardContent();
            content.putString("pasted text");
            Clipboard.getSystemClipboard().setContent(content);
            return null;
        });
        Fx.click(controller, "Paste");
        assertEquals("pasted text", Fx.run(() -> controller.taInput.getText()));
        Fx.run(() -> {
            controller.taOutput.setText("copied text");
            return null;
        });
        Fx.click(controller, "Copy");
        assertEquals("copied text", Fx.run(() -> Clipboard.getSystemClipboard().getString()));
        Fx.click(controller, "Clear");
        assertEquals("", Fx.run(() -> controller.taInput.getText()));
    }
}
