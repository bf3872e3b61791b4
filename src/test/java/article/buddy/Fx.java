/*
 * Gives the tests one JavaFX runtime and a way to act on it from the test thread. The static block
 * runs once per JVM: it points user.home at a new temporary folder, starts StubServer and starts
 * the toolkit. Every UI read or write goes through run, which queues the task on the FX thread and
 * blocks until it returns. load, click, find and dialog build on run, and waitFor polls a
 * condition through it.
 */
package article.buddy;

import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.DialogPane;
import javafx.stage.Stage;
import javafx.stage.Window;

import stubs.StubServer;

/**
 * Starts the stand-in servers and JavaFX once, with a home folder of the tests' own, and opens
 * the window as Main does.
 */
final class Fx {

    static {
        try {
            // Each JVM gets a new empty folder as its home, so state one test run keeps there
            // cannot carry into the next run.
            System.setProperty("user.home", Files.createTempDirectory("home").toString());
            StubServer.start();
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
        // Platform.startup throws IllegalStateException if it is called a second time, so it
        // belongs in this once-only initializer.
        Platform.startup(() -> { });
    }

    static GUIController load() {
        return run(() -> {
            FXMLLoader loader = new FXMLLoader(Main.class.getResource("GUI.fxml"));
            Stage stage = new Stage();
            stage.setScene(new Scene(loader.load()));
            stage.show();
            return loader.getController();
        });
    }

    static <T> T run(Callable<T> task) {
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(task.call());
            } catch (Throwable ex) {
                result.completeExceptionally(ex);
            }
        });
        // join rethrows a task failure wrapped in CompletionException. Calling run from the FX
        // thread itself would block forever, because the queued task could never start.
        return result.join();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Makes up to 300 checks 100 ms apart, about 30 seconds in all, and each check runs on the
        // FX thread.
        for (int i = 0; i < 300 && !run(condition::getAsBoolean); i++) {
            Thread.sleep(100);
        }
        if (!run(condition::getAsBoolean)) {
            throw new AssertionError("timed out");
        }
    }

    /**
     * The header of the dialog titled title, once it shows; the dialog is closed.
     */
    static String dialog(String title) throws InterruptedException {
        waitFor(() -> find(title) != null);
        return run(() -> {
            Stage stage = find(title);
            // The dialog is closed before the method returns. find gives the first showing window
            // with the title, so a dialog left open would be found again by a later call with the
            // same title, as in CopyScapeTest's two checks.
            stage.close();
            return ((DialogPane) stage.getScene().getRoot()).getHeaderText();
        });
    }

    static Stage find(String title) {
        for (Window window : Window.getWindows()) {
            if (window instanceof Stage && title.equals(((Stage) window).getTitle()) && window.isShowing()) {
                return (Stage) window;
            }
        }
        return null;
    }

    static void click(GUIController controller, String text) {
        run(() -> {
            // Matches on the .button style class and the exact text, and fires the first match. No
            // match fails the test.
            for (Node node : controller.root.lookupAll(".button")) {
                if (text.equals(((Button) node).getText())) {
                    ((Button) node).fire();
                    return null;
                }
            }
            throw new AssertionError("no button " + text);
        });
    }
}
