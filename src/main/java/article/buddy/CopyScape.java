/*
 * Keeps a CopyScape user name and API key and submits the output text to CopyScape's search API.
 * The constructor reads both values from copyscape.ini in the app folder through SettingsFile.
 * createAccountAction overwrites that file and the in-memory fields together. StartAction reads
 * the fields on a background thread, parses the XML reply, and reports either its error element or
 * the match count and URLs in a dialog. showAccount refreshes the account label whenever the
 * fields change.
 */
package article.buddy;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The CopyScape account, kept in a settings file in the app folder, and the check of the output
 * text with CopyScape's premium API.
 */
class CopyScape {

    private final GUIController controller;
    /**
     * createAccountAction rewrites this file whole, in the user= and key= form that
     * SettingsFile.getParam reads back.
     */
    private final String accountFile;
    /**
     * Null when no account has been saved, which StartAction treats as having no account.
     */
    private String user;
    private String key;

    CopyScape(GUIController controller) {
        this.controller = controller;
        accountFile = new PathStore().getAppDir() + "/copyscape.ini";
        SettingsFile settings = new SettingsFile(accountFile);
        user = settings.getParam("user");
        key = settings.getParam("key");
        showAccount();
    }

    private void showAccount() {
        // Only user decides the label, so a file with a user but no key still shows as an account.
        controller.bindingCopyScapeAccountLabel.set(user == null ? "No CopyScape account" : "Account: " + user);
    }

    void createAccountAction() {
        String newUser = controller.tfCopyScapeUserName.getText();
        String newKey = controller.tfCopyScapePassword.getText();
        if (newUser.isEmpty() || newKey.isEmpty()) {
            controller.showDialog("Field empty", "You must fill all fields.");
        } else {
            try {
                // The file is written before the fields change, so a failed write leaves the old
                // account in use and the pane open.
                Files.write(Paths.get(accountFile), ("user=" + newUser + "\nkey=" + newKey + "\n").getBytes(StandardCharsets.UTF_8));
                user = newUser;
                key = newKey;
                showAccount();
                controller.tpCopyScapeAccount.setVisible(false);
            } catch (IOException ex) {
                Logger.getLogger(CopyScape.class.getName()).log(Level.SEVERE, null, ex);
                controller.showDialog("Error", ex.getMessage());
            }
        }
    }

    void StartAction() {
        if (user == null) {
            controller.showDialog("No CopyScape account", "Please add a CopyScape account.");
        } else {
            // The text is read on the FX thread before the worker starts, so edits made during the
            // check do not affect it.
            final String text = controller.taOutput.getText();
            controller.piCopyScape.setVisible(true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The user, key and whole output text are each URL-encoded into the query
                        // string.
                        URL url = new URL("http://www.copyscape.com/api/?u=" + URLEncoder.encode(user, "UTF-8")
                                + "&k=" + URLEncoder.encode(key, "UTF-8") + "&o=csearch&t=" + URLEncoder.encode(text, "UTF-8"));
                        Document response;
                        try (InputStream in = url.openStream()) {
                            // The stream is closed right after the reply has been parsed into a
                            // DOM.
                            response = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
                        }
                        NodeList error = response.getElementsByTagName("error");
                        // When the reply has an error element, its text is shown and the count and
                        // url elements are not read.
                        if (error.getLength() > 0) {
                            controller.showDialog("CopyScape", error.item(0).getTextContent());
                        } else {
                            // For example, a count of 2 with two url elements yields "2 copies
                            // found." followed by each URL on its own line.
                            StringBuilder copies = new StringBuilder(response.getElementsByTagName("count").item(0).getTextContent() + " copies found.");
                            NodeList urls = response.getElementsByTagName("url");
                            for (int i = 0; i < urls.getLength(); i++) {
                                copies.append("\n").append(urls.item(i).getTextContent());
                            }
                            controller.showDialog("CopyScape", copies.toString());
                        }
                    } catch (IOException | ParserConfigurationException | SAXException ex) {
                        Logger.getLogger(CopyScape.class.getName()).log(Level.SEVERE, null, ex);
                        controller.showDialog("Error", ex.getMessage());
                    }
                    // Runs after both success and failure, so the progress indicator is always
                    // hidden, and runLater is used because the control belongs to the FX thread.
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            controller.piCopyScape.setVisible(false);
                        }
                    });
                }
            }).start();
        }
    }
}
