/*
 * Asks an external captions service for the transcript of a video URL and keeps the raw response
 * body as the result. The constructor does all the work. A second request with url_cc left empty
 * is made only when the first does not yield an UnexpectedPage. The client is closed in every
 * case.
 */
package article.buddy;

import com.gargoylesoftware.htmlunit.BrowserVersion;
import com.gargoylesoftware.htmlunit.UnexpectedPage;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.WebRequest;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.logging.Level;
import java.util.logging.Logger;

class ServerCaption {

    private final String vedioURL;
    private String result;
    private String subtileLink;

    public ServerCaption(String vedioURL) throws MalformedURLException, IOException {
        this.vedioURL = vedioURL;
        play();
    }

    private void play() throws MalformedURLException, IOException {
        final WebClient client = new WebClient(BrowserVersion.FIREFOX_17);
        try {

            // First request passes the video URL as both url_cc and url.
            String link = URLEncoder.encode(vedioURL, "UTF-8");
            // The video URL is percent-encoded once as UTF-8 and reused for both query parameters
            // and for the retry.
            subtileLink = "http://captions.example/beta/index.php?url_cc=" + link + "&url=" + link + "&[resultsTo]=scressn&send=Process";
            System.out.println("processing link: " + subtileLink);
            WebRequest request = new WebRequest(new URL(subtileLink));
            Object pagex = client.getPage(request);
            System.out.println("pagetype " + pagex.toString());

            // HtmlUnit returns an UnexpectedPage for content it does not map to one of its page
            // types. Its body is taken verbatim as the result.
            if (pagex instanceof UnexpectedPage) {
                UnexpectedPage page = (UnexpectedPage) pagex;
                getXmlContent(page);
            } else {
                subtileLink = "http://captions.example/beta/index.php?url_cc=&url=" + link + "&[resultsTo]=scressn&send=Process";
                System.out.println("processing link: " + subtileLink);
                request = new WebRequest(new URL(subtileLink));
                pagex = client.getPage(request);
                System.out.println("pagetype " + pagex.toString());
                if (pagex instanceof UnexpectedPage) {
                    UnexpectedPage page = (UnexpectedPage) pagex;
                    getXmlContent(page);
                } else {

                    System.out.println("NO RESULT!");
                    // This fallback text is non-null, so SubtitleFinder shows it in the input area
                    // rather than moving on to its third attempt.
                    result = "NO Result.";
                }

            }
        } catch (ClassCastException ex) {
            // A failed cast clears the result and then ends the whole process with status 0.
            result = null;
            System.exit(0);
            Logger.getLogger(ServerCaption.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            client.closeAllWindows();
        }
    }

    private void getXmlContent(UnexpectedPage page) {
        if (page != null) {
            result = page.getWebResponse().getContentAsString();
        }

    }

    public String getResult() {
        return result;
    }
}
