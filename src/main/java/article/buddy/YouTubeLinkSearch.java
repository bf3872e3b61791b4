/*
 * Loads a results page without scripts or styles. It returns the first anchor whose href contains
 * /watch?v=, rebuilt as an absolute YouTube URL, or null when there is no such anchor or the fetch
 * fails.
 */
package article.buddy;

import com.gargoylesoftware.htmlunit.BrowserVersion;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlAnchor;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The first video link of a YouTube results page.
 */
class YouTubeLinkSearch {

    String getsearchResults(String url) {
        WebClient client = new WebClient(BrowserVersion.FIREFOX_24);
        client.getOptions().setJavaScriptEnabled(false);
        client.getOptions().setCssEnabled(false);
        try {
            HtmlPage page = client.getPage(url);
            for (HtmlAnchor anchor : page.getAnchors()) {
                String href = anchor.getHrefAttribute();
                int index = href.indexOf("/watch?v=");
                if (index > -1) {
                    // Everything before /watch?v= is dropped, so a relative link and a full one
                    // both become the YouTube host followed by the same tail.
                    return "http://www.youtube.com" + href.substring(index);
                }
            }
        } catch (IOException ex) {
            Logger.getLogger(YouTubeLinkSearch.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            // Closes the client on every path, including the early return inside the loop.
            client.closeAllWindows();
        }
        return null;
    }
}
