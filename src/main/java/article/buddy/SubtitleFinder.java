/*
 * Turns a keyword typed in the GUI into caption text in the input area. A background thread
 * searches YouTube for captioned videos. It then tries DirectCaption, falls back to ServerCaption
 * when that returns null, and falls back to the YouTube helper when that also returns null.
 * Progress goes through the controller's pSubtitleProperty. Text and visibility changes are posted
 * to the FX thread with Platform.runLater.
 */
package article.buddy;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;

class SubtitleFinder {

    private final YouTube youTube;
    private final GUIController controller;

    /**
     * Builds the YouTube helper, which serves as the third caption source.
     */
    SubtitleFinder(GUIController controller) {
        this.controller = controller;
        youTube = new YouTube(this.controller);
    }

    void getSubtitleAction() {
        // The search and caption downloads block on network I/O, so each button press runs them on
        // a new thread. The button is disabled while the progress bar shows.
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                controller.pSubtitleProperty.set(0.5);
                showhideProgressBar(true);
                String keyword = controller.tfSubtitle.getText();
                YouTubeLinkSearch yTsearch = new YouTubeLinkSearch();
                // The search is limited to results with captions.
                String url = yTsearch.getsearchResults("http://www.youtube.com/results?filters=cc&search_query=" + URLEncoder.encode(keyword, StandardCharsets.UTF_8) + "&lclk=cc");
                System.out.println("url " + url);
                if (url != null && !url.isEmpty()) {
                    // The search result must contain the full http, www watch-link prefix. This is
                    // stricter than DirectCaption's own check, so any URL that passes here also
                    // passes there.
                    if (-1 < url.toLowerCase().indexOf("http://www.youtube.com/watch?v=")) {

                        try {
                            DirectCaption directCaption = new DirectCaption(controller, url);
                            String result = directCaption.getResult();
                            if (result != null) {
                                System.out.println(result);
                                setResult(result);
                                controller.pSubtitleProperty.set(1.0);
                            } else {
                                secondTry(url);

                            }
                        } catch (MalformedURLException ex) {
                            Logger.getLogger(SubtitleFinder.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (IOException ex) {
                            Logger.getLogger(SubtitleFinder.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    } else {
                        controller.showDialog(keyword, "No Result");
                    }
                } else {
                    controller.showDialog(keyword, "No Result");
                }
                // Reached after success, failure and no-result alike, unless an unchecked
                // exception escapes. The bar is then reset and hidden and the button is enabled
                // again.
                controller.pSubtitleProperty.set(0.0);
                showhideProgressBar(false);

            }
        });
        t.start();

    }

    void setResult(final String result) {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                controller.taInput.setText(result);
            }
        });

    }

    void showhideProgressBar(final boolean visible) {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                controller.bSubtitle.setDisable(visible);
                controller.pbSubtitle.setVisible(visible);
            }
        });

    }

    void secondTry(final String url) {
        controller.pSubtitleProperty.set(0.8);
        try {
            ServerCaption serverCaption = new ServerCaption(url);
            String result = serverCaption.getResult();
            if (result != null) {
                setResult(result);
                System.out.println(result);
                controller.pSubtitleProperty.set(1.0);
            } else {
                thirdTry(url);
            }

        } catch (MalformedURLException ex) {
            Logger.getLogger(SubtitleFinder.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(SubtitleFinder.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Posted to the FX thread, so the worker thread does not wait for it and goes on to reset the
     * progress bar.
     */
    private void thirdTry(final String url) {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                System.out.println("Third try");
                youTube.getSubTitle(url);
            }
        });
    }
}
