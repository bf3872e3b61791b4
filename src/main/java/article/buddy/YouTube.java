/*
 * Gets captions by loading a watch page in webViewYT and reading the text of the element with id
 * transcript once loading ends. getSubTitle only starts the load, and the listener added in the
 * constructor reacts to every finished load. On success it fills taInput with the trimmed
 * transcript. Otherwise it shows "No Result" under the page location.
 */
package article.buddy;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;
import javafx.scene.web.WebEngine;

import org.w3c.dom.Element;

/**
 * The last subtitle source: the watch page itself, loaded in webViewYT; its transcript element
 * holds the captions.
 */
class YouTube {

    private final WebEngine engine;

    YouTube(final GUIController controller) {
        engine = controller.webViewYT.getEngine();
        engine.getLoadWorker().stateProperty().addListener(new ChangeListener<Worker.State>() {
            @Override
            public void changed(ObservableValue<? extends Worker.State> ov, Worker.State oldState, Worker.State state) {
                // A FAILED load also ends in the "No Result" dialog, while other states, such as
                // CANCELLED, are ignored.
                if (state == Worker.State.SUCCEEDED || state == Worker.State.FAILED) {
                    Element transcript = state == Worker.State.SUCCEEDED ? engine.getDocument().getElementById("transcript") : null;
                    // A transcript element that holds only whitespace counts as having no result.
                    if (transcript != null && !transcript.getTextContent().trim().isEmpty()) {
                        controller.taInput.setText(transcript.getTextContent().trim());
                    } else {
                        controller.showDialog(engine.getLocation(), "No Result");
                    }
                }
            }
        });
    }

    void getSubTitle(String url) {
        engine.load(url);
    }
}
