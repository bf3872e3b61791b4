/*
 * Manages one WordPress blog: a JavaFX checkbox labelled with the blog URL that holds its
 * credentials, a headless HtmlUnit browser session and a queue of posts waiting to be published.
 * Callers add posts with addToQuee and then call startPublishing, which starts at most one
 * background thread that takes posts from the front of the queue and passes each to publish.
 * publish logs in when needed through login or getnewPostPage, and both store the editor page in
 * newPostPage, which doPost then fills in and submits. The queue and the publishing flag are
 * guarded by the Blog's own monitor.
 */
package PelveVia;

import com.gargoylesoftware.htmlunit.BrowserVersion;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.WebClientOptions;
import com.gargoylesoftware.htmlunit.html.DomElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlPasswordInput;
import com.gargoylesoftware.htmlunit.html.HtmlSubmitInput;
import com.gargoylesoftware.htmlunit.html.HtmlTextArea;
import com.gargoylesoftware.htmlunit.html.HtmlTextInput;

import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.scene.control.CheckBox;

/**
 * The name of this Class is confusing. It is actualy just manages ONE blog.
 * actual Blog is managed by BlogManager class.
 *
 */
public class Blog extends CheckBox {

    private final String blog_url;
    private final String userName;
    private final String password;

    /**
     * One client per blog, so the session cookies set by login carry over to later posts on this
     * blog.
     */
    private final WebClient wc;
    /**
     * Works as a FIFO: the worker reads index 0 and removes it only after the publish attempt is
     * finished.
     */
    private final ArrayList<WPPost> queeList;
    /**
     * True while a worker thread is running; it is read and written only while holding this Blog's
     * monitor.
     */
    private boolean publishing;
    private boolean logged;
    /**
     * Holds the editor form that doPost fills in. login and publish replace it.
     */
    private HtmlPage newPostPage;

    public Blog(String blog_url, String userName, String password) {
       setText(blog_url);
        this.blog_url = blog_url;
        this.userName = userName;
        this.password = password;
         wc = new WebClient(BrowserVersion.FIREFOX_24);
        WebClientOptions options = wc.getOptions();
        options.setJavaScriptEnabled(false);
        options.setCssEnabled(false);
        queeList = new ArrayList<>();

    }

    /**
     * Asks for the new-post page without a session and expects the login form, fills in user_login
     * and user_pass, then submits. Login counts as successful only if the returned page has a
     * "publish" element. A missing form field causes a cast or null-pointer RuntimeException.
     */
    private boolean login() throws IOException {

        HtmlPage loginPage = wc.getPage(blog_url + "/wp-admin/post-new.php");

        HtmlTextInput user_login = (HtmlTextInput) loginPage.getElementById("user_login");
        user_login.setText(userName);

        HtmlPasswordInput user_pass = (HtmlPasswordInput) loginPage.getElementById("user_pass");
        user_pass.setText(password);

        HtmlSubmitInput submit = (HtmlSubmitInput) loginPage.getElementById("wp-submit");
        // Stored even when login fails, so newPostPage then holds whatever page the submit
        // returned.
        newPostPage = submit.click();
        DomElement e = newPostPage.getElementById("publish");
        return e != null;
    }

    /**
     * Synchronized because the worker thread removes items from the same list.
     */
    synchronized void addToQuee(WPPost post) {
        queeList.add(post);
    }

    /**
     * Once logged in, each post loads a fresh editor page. If that page has no publish button, the
     * session is treated as lost and login runs again, which also resets newPostPage. If login
     * still fails, the post is dropped with only a printed message.
     */
    void publish(WPPost post) throws IOException {

        if (logged) {
            newPostPage = getnewPostPage();
            if (newPostPage == null) { // check if it was a new post page or a really a new post page is invalid
                logged = login();
            }

            if (logged) {
                doPost(post);
            } else {
                System.out.println("Aborting post due to a login faliure.");
            }
        } else {
            logged = login();
            if (logged) {
                doPost(post);
            } else {
                System.out.println("Aborting post due to a login faliure.");
            }
        }

    }

    /**
     * Returns the editor page only when it contains the publish button, and null otherwise.
     */
    HtmlPage getnewPostPage() throws IOException {
        HtmlPage post_new = wc.getPage(blog_url + "/wp-admin/post-new.php");
        DomElement e = post_new.getElementById("publish");
        if (e != null) { // if ok
            return post_new;
        }
        return null;
    }

    /**
     * Needs newPostPage to be a valid editor form. The result page's "message" element is printed
     * only when it exists, so a missing message prints nothing.
     */
    void doPost(WPPost post) throws IOException {
        System.out.println("Publising " + post.getTitle() + "," + post.getContent());
        HtmlTextInput titleElement = (HtmlTextInput) newPostPage.getElementById("title");
        titleElement.setText(post.getTitle());
        HtmlTextArea contentElement = (HtmlTextArea) newPostPage.getElementById("content");
        contentElement.setText(post.getContent());
        HtmlSubmitInput publish = (HtmlSubmitInput) newPostPage.getElementById("publish");
        HtmlPage postresult = publish.click();
        DomElement message = postresult.getElementById("message");
        if (message != null) {
            System.out.println(blog_url + "> " + post.getTitle() + ", " + message.asText());
        }

    }

    /**
     * If a worker is already running, this call does nothing. That worker still publishes newly
     * added posts, because it checks the queue again on every pass.
     */
    synchronized void startPublishing() {
        if (!publishing) {
            publishing = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    System.out.println("Publishing started for blog: " + blog_url);
                    while (true) {

                        WPPost post;
                        // The empty check and the flag reset happen under the same lock that
                        // addToQuee and startPublishing use. A post added after the reset
                        // therefore starts a new worker, and one added before the reset is picked
                        // up by this worker.
                        synchronized (Blog.this) {
                            if (queeList.isEmpty()) {
                                publishing = false;
                                break;
                            }
                            // The post is read, not removed, so it stays at the head while it is
                            // being published.
                            post = queeList.get(0);
                        }

                        try {
                            publish(post);

                        } catch (IOException | RuntimeException ex) {
                            Logger.getLogger(Blog.class.getName()).log(Level.SEVERE, null, ex);
                        }
                            // Removing index 0 is correct because only this worker removes entries
                            // and addToQuee only appends.
                            System.out.println("removing post: "+post.getTitle());
                            synchronized (Blog.this) {
                                queeList.remove(0); // removed whether or not the post succeeded
                            }

                    }
                    System.out.println("All publising complete for blog: " + blog_url);

                }
            }).start();
        }

    }
    public String getBlogURL (){
        return blog_url;
    }
    /**
     * Performs a real login, which replaces newPostPage and the session cookies, but it does not
     * set logged.
     */
    public boolean checkLogin(){
        try {
            return login();
        } catch (IOException | RuntimeException ex) {
            Logger.getLogger(Blog.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }
}
