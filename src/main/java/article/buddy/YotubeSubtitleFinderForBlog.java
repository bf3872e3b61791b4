/*
 * Tries DirectCaption first and asks ServerCaption only when that returns null. An IOException
 * from either is logged and turned into null, so callers get null both when there are no captions
 * and when a call fails.
 */
package article.buddy;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Captions for a video to post: the timedtext captions, else the caption service's.
 */
public class YotubeSubtitleFinderForBlog {

    public String getSubtitle(String url) {
        try {
            String result = new DirectCaption(null, url).getResult();
            if (result == null) {
                result = new ServerCaption(url).getResult();
            }
            return result;
        } catch (IOException ex) {
            Logger.getLogger(YotubeSubtitleFinderForBlog.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }
}
