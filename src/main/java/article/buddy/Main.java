/*
 * JavaFX entry point. It loads the window layout from GUI.fxml, which sits next to this class, and
 * shows it under the title Article Buddy.
 */
package article.buddy;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

public class Main extends Application {

    @Override
    public void start(Stage stage) throws Exception {
        Parent root = FXMLLoader.load(Main.class.getResource("GUI.fxml"));
        stage.setTitle("Article Buddy");
        stage.setScene(new Scene(root));
        stage.show();
    }

    public static void main(String[] args) {
        // launch creates the Application instance and calls start on the FX thread.
        launch(args);
    }
}
