/*
 * Stand-in for ControlsFX 8's org.controlsfx.dialog.Dialogs (the last ControlsFX with it fails on
 * JavaFX 21), on javafx.scene.control.Alert, with the members the program calls.
 */
package org.controlsfx.dialog;

import javafx.scene.control.Alert;
import javafx.stage.Window;

public class Dialogs {

    private final Alert alert = new Alert(Alert.AlertType.INFORMATION);

    public static Dialogs create() {
        return new Dialogs();
    }

    public Dialogs owner(Window owner) {
        alert.initOwner(owner);
        return this;
    }

    public Dialogs title(String title) {
        alert.setTitle(title);
        return this;
    }

    public Dialogs masthead(String masthead) {
        alert.setHeaderText(masthead);
        return this;
    }

    public Dialogs message(String message) {
        alert.setContentText(message);
        return this;
    }

    public void showInformation() {
        alert.show();
    }
}
