/*
 * Runs a subtitle search in a newly loaded window and checks the caption text placed in the input
 * area. StubServer's three videos cover captions from timedtext, captions only from the caption
 * service, and no captions at all.
 */
package article.buddy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SubtitleFinderTest {

    @Test
    void timedtextCaptionsFillTheInput() throws Exception {
        // HTML entities in the caption lines come out decoded, and every line, the last included,
        // is followed by a space.
        assertEquals("Chop the tomatoes. Simmer them with oil & salt. It's ready in ten minutes. ", find("pasta sauce"));
    }

    @Test
    void captionServiceFillsTheInputWhenThereIsNoTimedtext() throws Exception {
        assertEquals("Fry the garlic slowly. Toss the pasta in the pan.", find("garlic"));
    }

    @Test
    void aKeywordWithAnAmpersandIsSearchedWhole() throws Exception {
        // A raw ampersand would split the query in StubServer's params and leave only "pasta",
        // which also matches the sauce video. Only the garlic video has both words in its title.
        assertEquals("Fry the garlic slowly. Toss the pasta in the pan.", find("pasta & garlic"));
    }

    @Test
    void aKeywordWithoutCaptionedVideosShowsNoResult() throws Exception {
        GUIController controller = Fx.load();
        Fx.run(() -> {
            controller.tfSubtitle.setText("tasting");
            controller.bSubtitle.fire();
            return null;
        });
        // The dialog's title is the keyword itself.
        assertEquals("No Result", Fx.dialog("tasting"));
    }

    private static String find(String keyword) throws Exception {
        GUIController controller = Fx.load();
        Fx.run(() -> {
            controller.tfSubtitle.setText(keyword);
            controller.bSubtitle.fire();
            return null;
        });
        // Text alone is not enough: the search is treated as done only once the progress bar is
        // hidden and the button is enabled again.
        Fx.waitFor(() -> !controller.taInput.getText().isEmpty() && !controller.pbSubtitle.isVisible() && !controller.bSubtitle.isDisabled());
        return Fx.run(() -> controller.taInput.getText());
    }
}
