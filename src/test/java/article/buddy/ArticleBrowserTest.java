/*
 * Drives the article search through a freshly loaded controller. A keyword with one article fills
 * the combo, choosing that article loads it into the web view, and OK copies its text into the
 * input and hides the pane. A keyword with no articles gives the "No Result" dialog, titled with
 * the keyword. Controls are touched only inside Fx.run, and Fx.waitFor covers the asynchronous
 * search and page load.
 */
package article.buddy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Arrays;

import javafx.concurrent.Worker;

import org.junit.jupiter.api.Test;

class ArticleBrowserTest {

    @Test
    void chosenArticleIsBrowsedAndTakenIntoTheInput() throws Exception {
        GUIController controller = Fx.load();
        search(controller, "puppy");
        Fx.waitFor(() -> controller.cbArticleList.getItems().equals(Arrays.asList("Training a new puppy")));
        Fx.run(() -> {
            controller.cbArticleList.getSelectionModel().select(0);
            return null;
        });
        // Waits for both the visible pane and a SUCCEEDED load, because OK reads the text of the
        // loaded body.
        Fx.waitFor(() -> controller.tpArticleBrwoser.isVisible()
                && controller.webView.getEngine().getLoadWorker().getState() == Worker.State.SUCCEEDED);
        Fx.run(() -> {
            controller.webViewOK.fire();
            return null;
        });
        // The expected text is the page's innerText: the title, a blank line, then the paragraph.
        assertEquals("Training a new puppy\n\nStart with short lessons and reward good behaviour at once. "
                + "A tired puppy learns better, so play before each lesson.", Fx.run(() -> controller.taInput.getText()));
        assertFalse(Fx.run(() -> controller.tpArticleBrwoser.isVisible()));
    }

    @Test
    void aKeywordWithoutArticlesShowsNoResult() throws Exception {
        search(Fx.load(), "zebra");
        assertEquals("No Result", Fx.dialog("zebra"));
    }

    private static void search(GUIController controller, String keyword) {
        Fx.run(() -> {
            controller.tfFindArticle.setText(keyword);
            controller.bFindArticle.fire();
            return null;
        });
    }
}
