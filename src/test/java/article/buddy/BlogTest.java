/*
 * Runs the blog workflow in a fixed order, because later tests use the blog stored by the first
 * one. Adding a blog checks the fields and the login and allows only one blog, and a freshly
 * loaded controller shows the stored blog again. The second test searches videos for a keyword and
 * expects two captioned posts on the ticked blog, as recorded in StubServer.POSTS. The third
 * checks that a blog whose address fails still prints a completion line. wpPostLogsInToTheDemoBlog
 * runs WPPost.main alone and checks its printed output.
 */
package article.buddy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import javafx.event.Event;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import PelveVia.Blog;
import PelveVia.WPPost;
import stubs.StubServer;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BlogTest {

    @Test
    @Order(1)
    void oneBlogIsAddedAfterItsLoginAndComesBackAtTheNextStart() throws Exception {
        GUIController controller = Fx.load();
        Fx.click(controller, "Blog");
        assertTrue(Fx.run(() -> controller.blogPane.isVisible()));
        // An empty password is rejected with the "Field empty" dialog.
        add(controller, "http://blog.example", "demo_user", "");
        assertEquals("You must fill all fields.", Fx.dialog("Field empty"));
        // A wrong password and an address without a blog both fail the login, and the dialog is
        // titled with the blog URL.
        add(controller, "http://blog.example", "demo_user", "wrong");
        assertEquals("Login failed!.", Fx.dialog("http://blog.example"));
        add(controller, "http://blog.example/missing", "demo_user", "YOUR_PASSWORD");
        assertEquals("Login failed!.", Fx.dialog("http://blog.example/missing"));
        add(controller, "http://blog.example", "demo_user", "YOUR_PASSWORD");
        assertEquals(1, Fx.run(() -> controller.lvBlogList.getItems().size()));
        add(controller, "http://other.example", "demo_user", "YOUR_PASSWORD");
        // A second blog is refused while one is already listed.
        assertEquals("You can add one blog only.", Fx.dialog("Limited Edition!"));

        // A new controller reads back the stored blog, and the one-blog limit still applies to it.
        GUIController next = Fx.load();
        assertEquals("http://blog.example", Fx.run(() -> next.lvBlogList.getItems().get(0).getBlogURL()));
        add(next, "http://other.example", "demo_user", "YOUR_PASSWORD");
        assertEquals("You can add one blog only.", Fx.dialog("Limited Edition!"));
        // Expands the new-blog pane and fires a single primary click marked still-since-press,
        // then expects lvBlogList to sit first among blogPane's children.
        assertEquals(0, Fx.run(() -> {
            next.tpNewBLogPane.setExpanded(true);
            Event.fireEvent(next.tpNewBLogPane, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                    false, false, false, false, false, false, false, false, false, true, null));
            return next.blogPane.getChildren().indexOf(next.lvBlogList);
        }));
        Fx.click(next, "Back");
        assertTrue(Fx.run(() -> !next.blogPane.isVisible()));
    }

    @Test
    @Order(2)
    void captionedVideosArePostedToTheTickedBlog() throws Exception {
        GUIController controller = Fx.load();
        // lvBlogList's first item, used below, is the blog stored by the first test or added here.
        add(controller, "http://blog.example", "demo_user", "YOUR_PASSWORD");
        Fx.run(() -> {
            controller.tfytSearchforBlog.setText("pasta");
            return null;
        });
        // The posting limit is checked first: with no limit ticked only "No Limit!" appears, and
        // the "No blogs" dialog does not.
        Fx.click(controller, "Start");
        assertEquals("Please select a posting limit.", Fx.dialog("No Limit!"));
        assertNull(Fx.run(() -> Fx.find("No blogs to post!")));
        Fx.run(() -> {
            controller.cb10.setSelected(true);
            return null;
        });
        // With a limit but no ticked blog, Start asks for a blog.
        Fx.click(controller, "Start");
        assertEquals("Please select a blog.", Fx.dialog("No blogs to post!"));
        Fx.run(() -> {
            controller.lvBlogList.getItems().get(0).setSelected(true);
            return null;
        });
        Fx.click(controller, "Start");
        // Posting runs asynchronously, so this waits until two posts are recorded under the blog's
        // host and the loading indicator is hidden.
        Fx.waitFor(() -> StubServer.POSTS.containsKey("blog.example") && StubServer.POSTS.get("blog.example").size() == 2
                && !controller.loading.isVisible());
        List<String[]> posts = StubServer.POSTS.get("blog.example");
        assertEquals("Quick pasta sauce", posts.get(0)[0]);
        // Each post is a title and a body, and the body starts with the video URL, then
        // whitespace, then </br>, then the captions.
        assertTrue(posts.get(0)[1].matches("http://www.youtube.com/watch\\?v=pAsTa0sauce\\s+</br>Chop the tomatoes\\. (.|\\s)*"));
        assertEquals("Pasta with garlic", posts.get(1)[0]);
        assertTrue(posts.get(1)[1].contains("Fry the garlic slowly."));
    }

    @Test
    @Order(3)
    void aBlogWhoseAddressFailsStillWorksThroughItsQueue() throws Exception {
        GUIController controller = Fx.load();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is captured so the progress line can be read, and the finally block restores
        // it so later tests print normally.
        System.setOut(new PrintStream(printed, true));
        try {
            Fx.run(() -> {
                // Replaces the first listed blog with a ticked one at the failing address, so
                // Start targets that blog.
                Blog blog = new Blog("http://blog.example/missing", "demo_user", "YOUR_PASSWORD");
                blog.setSelected(true);
                controller.lvBlogList.getItems().set(0, blog);
                controller.tfytSearchforBlog.setText("pasta");
                controller.cb10.setSelected(true);
                return null;
            });
            Fx.click(controller, "Start");
            // Passes once the completion line for the failing blog's address has been printed.
            Fx.waitFor(() -> printed.toString().contains("All publising complete for blog: http://blog.example/missing"));
        } finally {
            System.setOut(out);
        }
    }

    @Test
    void wpPostLogsInToTheDemoBlog() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            // System.out is captured around WPPost.main so that its printed line can be checked.
            WPPost.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("Add New Post, true"));
    }

    /**
     * Fills the three new-blog fields and clicks Add, and any dialog this raises is read
     * afterwards with Fx.dialog.
     */
    private static void add(GUIController controller, String url, String user, String password) {
        Fx.run(() -> {
            controller.tfblogURL.setText(url);
            controller.tfblogUser.setText(user);
            controller.tfblogPass.setText(password);
            return null;
        });
        Fx.click(controller, "Add");
    }
}
