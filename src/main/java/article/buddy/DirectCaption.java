/*
 * Fetches English captions for a YouTube watch URL from a timed-text endpoint through a headless
 * HtmlUnit client and keeps the text for getResult. All the work runs inside the constructor. The
 * result stays null when the URL is not a watch link, when the endpoint replies with plain text,
 * or when the reply is neither text nor XML.
 */
package article.buddy;

import com.gargoylesoftware.htmlunit.BrowserVersion;
import com.gargoylesoftware.htmlunit.TextPage;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.WebRequest;
import com.gargoylesoftware.htmlunit.xml.XmlPage;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringEscapeUtils;

public class DirectCaption {

    private String result;
    private final GUIController controller;
    private final String vedioURL;

    /**
     * An IOException from the fetch propagates out of the constructor. A ClassCastException is
     * caught and leaves result null.
     */
    DirectCaption(GUIController controller, String vedioURL) throws MalformedURLException, IOException {
        this.controller = controller;
        this.vedioURL = vedioURL;
        play();
    }

    private void play() throws MalformedURLException, IOException {
        final WebClient client = new WebClient(BrowserVersion.FIREFOX_17);
        try {
            // The match ignores case. Everything after the first "?v=" becomes the video id, so a
            // watch link ending in "?v=abc123" yields "abc123", and any parameters after the id
            // are carried along unchanged.
            if (-1 < vedioURL.toLowerCase().indexOf("youtube.com/watch?v=")) {
                int index = vedioURL.toLowerCase().indexOf("?v=");
                String videoLink = vedioURL.substring(index + 3);
                videoLink = "http://video.google.com/timedtext?lang=en&name=&v=" + videoLink;
                System.out.println(videoLink);
                WebRequest request = new WebRequest(new URL(videoLink));
                Object o = client.getPage(request);

                // A plain-text reply is only printed, so result stays null. Any other non-XML page
                // fails the XmlPage cast below and lands in the ClassCastException branch.
                if (o instanceof TextPage) {
                    TextPage page = (TextPage) client.getPage(request);
                    System.out.println("page " + page.getContent());

                } else {
                    XmlPage page = (XmlPage) client.getPage(request);
                    getXmlContent(page);
                }
            } else if (controller != null) {
                controller.showDialog("Please insert valid  'YouTube'  URL", "Invalid URL");

            }
        } catch (ClassCastException ex) {
            Logger.getLogger(DirectCaption.class.getName()).log(Level.SEVERE, null, ex);
            result = null;
        } finally {
            client.closeAllWindows();
        }
    }

    private void getXmlContent(XmlPage page) {
        if (page != null) {

            // Every period gets a following space before HTML entities are decoded, so "end.Next
            // it&#39;s" becomes "end. Next it's".
            result = page.asText().replaceAll("\\.", ". ");
            result = StringEscapeUtils.unescapeHtml4(result);
        }

    }

    public String getResult() {
        return result;
    }
}
