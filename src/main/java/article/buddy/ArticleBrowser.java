/*
 * Searches a site for articles that match a keyword, opens the chosen one in the embedded web
 * view, and copies its text into the input area. findArticleAction reads the results page on a
 * background thread and keeps only the anchors whose href contains "/article/". It then hands the
 * titles and absolute URLs back to the FX thread in a single step. The combo box's action handler
 * maps the selected index into links, so links and the combo items must always be replaced
 * together. webViewOKAction takes the loaded page's body text into taInput and hides the browser
 * pane.
 */
package article.buddy;

import com.gargoylesoftware.htmlunit.BrowserVersion;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlAnchor;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * Finds articles by keyword; the chosen one is shown in the browser pane.
 */
class ArticleBrowser {

    private final GUIController controller;
    /**
     * The article links, in the order of the titles in cbArticleList.
     */
    private final ArrayList<String> links = new ArrayList<>();

    ArticleBrowser(final GUIController controller) {
        this.controller = controller;
        controller.cbArticleList.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                int index = controller.cbArticleList.getSelectionModel().getSelectedIndex();
                // An index of -1 means nothing is selected, and this guard keeps links.get from
                // being called with it.
                if (index > -1) {
                    controller.webView.getEngine().load(links.get(index));
                    controller.tpArticleBrwoser.setVisible(true);
                }
            }
        });
    }

    void findArticleAction(final String keyword) {
        // The progress bar is hidden only in the runLater block below, so it stays visible until
        // the thread ends, whether or not the fetch failed.
        controller.pbFindArticle.setVisible(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Results are collected into local lists rather than into links, so the list the
                // handler reads is never half filled while the combo still shows the old titles.
                final ArrayList<String> titles = new ArrayList<>();
                final ArrayList<String> urls = new ArrayList<>();
                // JavaScript and CSS are turned off, because only the static anchors of the
                // results page are read.
                WebClient client = new WebClient(BrowserVersion.FIREFOX_24);
                client.getOptions().setJavaScriptEnabled(false);
                client.getOptions().setCssEnabled(false);
                try {
                    // The keyword is URL-encoded, so "dog training" is sent as "dog+training".
                    HtmlPage page = client.getPage("http://articles.example/search?q=" + URLEncoder.encode(keyword, "UTF-8"));
                    for (HtmlAnchor anchor : page.getAnchors()) {
                        if (anchor.getHrefAttribute().contains("/article/")) {
                            titles.add(anchor.asText());
                            // Relative hrefs are resolved against the results page, so
                            // "/article/42" becomes a full URL that the web view can load.
                            urls.add(page.getFullyQualifiedUrl(anchor.getHrefAttribute()).toString());
                        }
                    }
                } catch (IOException ex) {
                    // If the fetch fails, the lists keep whatever was collected, possibly nothing,
                    // and the UI still updates, which then shows the "No Result" dialog.
                    Logger.getLogger(ArticleBrowser.class.getName()).log(Level.SEVERE, null, ex);
                }
                client.closeAllWindows();
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing and refilling links just before setting the combo items keeps
                        // index i of both pointing at the same article.
                        links.clear();
                        links.addAll(urls);
                        controller.cbArticleList.getItems().setAll(titles);
                        controller.pbFindArticle.setVisible(false);
                        if (titles.isEmpty()) {
                            controller.showDialog(keyword, "No Result");
                        }
                    }
                });
            }
        }).start();
    }

    void webViewOKAction() {
        // Runs script inside the loaded page to take its rendered text, and the result is cast to
        // String.
        controller.taInput.setText((String) controller.webView.getEngine().executeScript("document.body.innerText"));
        controller.tpArticleBrwoser.setVisible(false);
    }
}
