/*
 * Checks the main window as it loads: the licence labels, stop words that last into a newly loaded
 * window, and a button's inline style as the pointer enters, presses, releases and leaves. Each UI
 * step runs on the FX thread through Fx.
 */
package article.buddy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javafx.event.Event;
import javafx.event.EventType;
import javafx.scene.control.Button;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.junit.jupiter.api.Test;

class MainWindowTest {

    @Test
    void windowOpensWithTheLicenceStatus() {
        GUIController controller = Fx.load();
        assertEquals("Status: Inactive ", Fx.run(() -> controller.lbStatus.getText()));
        assertEquals("Remain: 0 times.", Fx.run(() -> controller.lbRemain.getText()));
    }

    @Test
    void savedStopWordsShowAtTheNextStart() {
        GUIController controller = Fx.load();
        Fx.run(() -> {
            controller.taStopWords.setText("the\nand");
            // fire runs the save handler at once on the FX thread, so the save has happened before
            // the second window loads.
            controller.bSaveStopWords.fire();
            return null;
        });
        GUIController next = Fx.load();
        assertEquals("the\nand", Fx.run(() -> next.taStopWords.getText()));
    }

    @Test
    void buttonStyleFollowsThePointer() {
        GUIController controller = Fx.load();
        Button button = controller.bInClear;
        assertTrue(mouse(button, MouseEvent.MOUSE_ENTERED).contains("0.6) , 18,0.0,0 , 0 )"));
        assertTrue(mouse(button, MouseEvent.MOUSE_PRESSED).contains("0.6) ,0, 0.0 , 0 , 1 )"));
        assertTrue(mouse(button, MouseEvent.MOUSE_RELEASED).contains("0.6) ,18, 0.0 , 0 , 1 )"));
        String rest = mouse(button, MouseEvent.MOUSE_EXITED);
        assertTrue(rest.contains("0.6) , 5, 0.0 , 0 , 1 )"));
        // After the pointer leaves, no button is active, and a press then leaves the style as it
        // was. Press styling therefore applies only to a button the pointer has entered.
        assertNull(controller.actvieButton);
        assertEquals(rest, mouse(button, MouseEvent.MOUSE_PRESSED));
    }

    private static String mouse(Button button, EventType<MouseEvent> type) {
        return Fx.run(() -> {
            // The arguments give a primary-button event with one click, the primary button down
            // and no pick result. It is fired straight at the button, so its handlers have run
            // before the style is read.
            Event.fireEvent(button, new MouseEvent(type, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                    false, false, false, false, true, false, false, false, false, false, null));
            return button.getStyle();
        });
    }
}
