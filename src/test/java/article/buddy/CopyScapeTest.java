/*
 * Drives the main window through CopyScape account handling and the copy check, with every UI
 * access going through Fx on the JavaFX thread. The test checks the no-account dialog, the
 * rejection of an empty key, the account label after saving, that a newly loaded window still
 * shows the account, and the check's result for copied text and for new text.
 */
package article.buddy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CopyScapeTest {

    @Test
    void accountIsNeededSavedAndKeptAndTheCheckFindsCopies() throws Exception {
        GUIController controller = Fx.load();
        Fx.click(controller, "CopyScape");
        assertEquals("Please add a CopyScape account.", Fx.dialog("No CopyScape account"));
        Fx.click(controller, "Add account");
        save(controller, "joe", "");
        assertEquals("You must fill all fields.", Fx.dialog("Field empty"));
        save(controller, "joe", "key123");
        assertEquals("Account: joe", Fx.run(() -> controller.lbCopyScapeAccount.getText()));

        GUIController next = Fx.load();
        assertEquals("Account: joe", Fx.run(() -> next.lbCopyScapeAccount.getText()));
        // The sentence repeats a long run of words from the second of StubServer's ARTICLES, so
        // exactly one result is expected. The next text shares no three-word run with any article.
        assertEquals("1 copies found.\nhttp://articles.example/article/2",
                check(next, "<p>Write a list before you go to the shop and buy only what is on it.</p>"));
        assertEquals("0 copies found.", check(next, "My own words about a shop and a list."));
    }

    private static void save(GUIController controller, String user, String key) {
        Fx.run(() -> {
            controller.tfCopyScapeUserName.setText(user);
            controller.tfCopyScapePassword.setText(key);
            return null;
        });
        Fx.click(controller, "Save account");
    }

    private static String check(GUIController controller, String text) throws Exception {
        Fx.run(() -> {
            controller.taOutput.setText(text);
            return null;
        });
        Fx.click(controller, "CopyScape");
        String result = Fx.dialog("CopyScape");
        // A shown dialog does not mean the check is done: this waits for the progress indicator to
        // hide, so the next check starts only after this one has finished.
        Fx.waitFor(() -> !controller.piCopyScape.isVisible());
        return result;
    }
}
