/*
 * Runs one posting job on a background thread. It lists videos for a keyword through YTSearch,
 * gets subtitle text for each one, and builds a WPPost from the video title, URL and caption.
 * Posts are handed round-robin to the selected blogs' queues, and each blog publishes on its own
 * worker. A loading ImageView is shown at the start and hidden at the end, always through the FX
 * thread.
 */
package PelveVia;

import article.buddy.YotubeSubtitleFinderForBlog;

import com.gargoylesoftware.htmlunit.BrowserVersion;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.WebClientOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.scene.image.ImageView;

import ytsearch.YTSearch;

public class WPPostMaster {

    private final BlogManager blogManager;
    private final YotubeSubtitleFinderForBlog subtitleFinder;

    private final String keyword;
    private YTSearch videoBrowser;
    /**
     * Number of posts per selected blog. The loop stops after limit times the number of blogs
     * counted iterations.
     */
    private final int limit;

    String userName;
    String pass;
    private final WebClient wc;
    boolean logged = false;
    private final ImageView loading;

    public WPPostMaster(BlogManager blogManager, YotubeSubtitleFinderForBlog subtitleFinder, String keyword, int limit, final ImageView loading) {

        this.blogManager = blogManager;
        this.subtitleFinder = subtitleFinder;
        this.keyword = keyword;
        this.limit = limit;
        this.loading = loading;

        wc = new WebClient(BrowserVersion.FIREFOX_24);
        WebClientOptions options = wc.getOptions();
        options.setJavaScriptEnabled(false);
        options.setCssEnabled(false);

    }

    /**
     * Returns at once. The network-heavy job runs on a new thread so the JavaFX application thread
     * is not blocked.
     */
    public void start() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    thread_start();
                } catch (IOException ex) {
                    Logger.getLogger(WPPostMaster.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }).start();

    }

    void thread_start() throws IOException {

        // Goes through Platform.runLater because this method runs off the FX thread.
        showLoading(true);

        // get selected blog only this wil be actual blog that will get the post.
        ArrayList<Blog> blogList = blogManager.getSelectedBlogList();

        System.out.println("starting, limit is " + limit + ", Blog found: " + blogList.size());

        videoBrowser = new YTSearch(keyword); // create utility for video browsing
        ArrayList<String> videoList = videoBrowser.getVideoList();

        int postLimit = 0; // counts
        int VideoListCounter = 0;
        int blogCounter = 0;

        // With limit 2 and 3 selected blogs, the loop runs until 6 iterations have counted. With
        // no blog selected the bound is 0, so nothing is posted.
        while (postLimit < (limit * blogList.size())) { // number of times the loop to be executed

            // Wraps round-robin: with 3 blogs, indices go 0, 1, 2, 0 and so on.
            if (blogCounter >= blogList.size()) {
                blogCounter = 0; // start again from the first blog
            }
            Blog blog = blogList.get(blogCounter);
            System.out.println("limit " + postLimit + " blogCounter " + blogCounter);

            // process video list, update local list if needed
            if (VideoListCounter < videoList.size()) {
                String videoContent = videoList.get(VideoListCounter);
                // Entries are split on commas, with split[0] used as the title and split[1] as the
                // URL. An entry without a comma throws ArrayIndexOutOfBoundsException, which ends
                // the thread.
                String[] split = videoContent.split(",");
                String videoTitle = split[0];
                String videoURL = split[1];
                String embedVideo = getEmbdedVIdeo(videoURL);
                String caption = getCaption(videoURL);
                System.out.println(postLimit + " cap> " + caption);

                // When the caption is null or "NO Result.", nothing is queued. The postLimit--
                // cancels the later postLimit++, and blogCounter stays the same, so the same blog
                // gets the next video.
                if (caption != null && !caption.equals("NO Result.") ) {

                    WPPost post = new WPPost(videoTitle);
                    // Because getEmbdedVIdeo returns the URL unchanged, the content is the bare
                    // URL and then the caption, each followed by the "</br>" separator.
                    post.insertContent(embedVideo);
                    post.insertContent(caption);

                    System.out.println(blog.getBlogURL()+"> "+post.getTitle() + ", " + post.getContent());

                    blog.addToQuee(post);
                    // Safe to call on every post: startPublishing does nothing if the blog's
                    // worker is already running.
                    blog.startPublishing(); // trigger blog to publish what is on its quee list.
                    blogCounter++; // the next post goes to the next blog

                } else {
                    System.out.println("cap is null. skip counter");
                    postLimit--;

                }
                // The video is used up whether or not a post was made from it.
                VideoListCounter++;
            } else {
                // fetch the next video list
                videoList = videoBrowser.getVideoList();
                // This refetch pass also reaches postLimit++ and so uses one unit of the total
                // without queuing a post.
                VideoListCounter = 0;

            }

            postLimit++;
        }
        System.out.println("Posting limit exeeded. Aborting!");
        showLoading(false);
        // Closes only this class's own client. The blogs' clients and their publishing threads
        // keep running.
        wc.closeAllWindows();

    }

    void showLoading(final boolean show) {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                loading.setVisible(show);
            }
        });
    }

    private String getEmbdedVIdeo(String videourl) {

        // the video URL is used as the embedded content
        return videourl;
    }

    /**
     * The caption comes straight from the subtitle finder for the given video URL.
     */
    private String getCaption(String videourl) {
        return subtitleFinder.getSubtitle(videourl);
    }

    void publishPost(WPPost post) throws IOException {
        post.publish(wc);
    }

    public static void main(String[] args) {
    }
}
