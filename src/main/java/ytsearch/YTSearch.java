/*
 * Each getVideoList call advances the page counter before fetching, so the first call asks for
 * page 1 and the second for page 2. The instance keeps this position, so a new walk over the same
 * keyword needs a new instance.
 */
package ytsearch;

import com.gargoylesoftware.htmlunit.BrowserVersion;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlAnchor;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Walks YouTube's results for a keyword, one page a call.
 */
public class YTSearch {

    private final String keyword;
    private int page;

    public YTSearch(String keyword) {
        this.keyword = keyword;
    }

    /**
     * The next results page's videos as "title,url"; empty once the pages run out.
     */
    public ArrayList<String> getVideoList() throws IOException {
        // The counter advances even when the fetch then throws, so the next call moves on to the
        // following page.
        page++;
        WebClient client = new WebClient(BrowserVersion.FIREFOX_24);
        client.getOptions().setJavaScriptEnabled(false);
        client.getOptions().setCssEnabled(false);
        HtmlPage results = client.getPage("http://www.youtube.com/results?search_query=" + URLEncoder.encode(keyword, "UTF-8") + "&page=" + page);
        ArrayList<String> videoList = new ArrayList<>();
        for (HtmlAnchor anchor : results.getAnchors()) {
            String href = anchor.getHrefAttribute();
            int index = href.indexOf("/watch?v=");
            if (index > -1) {
                // Commas are removed from the title so that the first comma separates title from
                // URL. For example, "Pasta, fast" becomes "Pasta fast," followed by the URL.
                videoList.add(anchor.asText().replace(",", "") + ",http://www.youtube.com" + href.substring(index));
            }
        }
        client.closeAllWindows();
        return videoList;
    }
}
