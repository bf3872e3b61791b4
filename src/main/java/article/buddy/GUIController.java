/*
 * Controls the main JavaFX window. FXML-injected widgets forward their events to helper objects
 * for article processing, article browsing, subtitle search, CopyScape checks and stop words, each
 * built with a reference to this controller. initialize binds labels and checkboxes to observable
 * properties, reads the stored email, asks a Server for the account's remaining uses, then opens
 * the blog database and loads stored blogs through startup. The blog panel lets the user add one
 * blog, checked by logging in, and start posting from a keyword search. showDialog queues its
 * dialog on the FX thread, so any thread may call it.
 */
package article.buddy;

import PelveVia.Blog;
import PelveVia.BlogManager;
import PelveVia.WPPostMaster;

import db.DataBase;

import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.PasswordField;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

import org.controlsfx.dialog.Dialogs;

/**
 * FXML Controller class
 *
 */
public class GUIController implements Initializable {

    @FXML
    CheckBox cb10;
    @FXML
    ImageView loading;
    @FXML
    CheckBox cb15;
    @FXML
    CheckBox cb20;
    @FXML
    TextField tfblogURL;
    @FXML
    TextField tfytSearchforBlog;
    @FXML
    TextField tfblogUser;
    @FXML
    TextField tfblogPass;
    @FXML
    ListView<Blog> lvBlogList;
    @FXML
    TitledPane tpNewBLogPane;
    @FXML
    Parent root;
    @FXML
    AnchorPane blogPane;
    @FXML
    Label lbCopyScapeAccount;
    @FXML
    Label lbStatus;
    @FXML
    Label lbRemain;
    @FXML
    TextField tfFindArticle;
    @FXML
    TextField tfSubtitle;
    @FXML
    TextField tfwords;
    @FXML
    TextField tfCopyScapeUserName;
    @FXML
    PasswordField tfCopyScapePassword;
    @FXML
    Button bFindArticle;
    /**
     * Reassigned to whichever button the mouse enters. The exit handler restyles it and clears it,
     * and the press and release handlers do nothing while it is null.
     */
    @FXML
    Button actvieButton;
    @FXML
    Button bSaveStopWords;
    @FXML
    Button bSubtitle;
    @FXML
    Button bOpen;
    @FXML
    Button bInPaste;
    @FXML
    Button bInClear;
    @FXML
    Button bOutCopy;
    @FXML
    Button bOutSave;
    @FXML
    Button bCopyScapeAdd;
    @FXML
    Button bCopyScapeStart;
    @FXML
    Button webViewOK;
    @FXML
    TextArea taStopWords;
    @FXML
    TextArea taInput;
    @FXML
    TextArea taOutput;
    @FXML
    CheckBox cbHtml;
    @FXML
    CheckBox cbSpin;
    @FXML
    CheckBox cbOnlyStopwords;

    @FXML
    ComboBox cbArticleList;
    @FXML
    TitledPane tpCopyScapeAccount;
    @FXML
    TitledPane tpArticleBrwoser;
    @FXML
    WebView webView;
    @FXML
    WebView webViewYT;
    @FXML
    ProgressBar pbFindArticle;
    @FXML
    ProgressBar pbSubtitle;
    @FXML
    ProgressIndicator piCopyScape;
    private CopyScape copyScape;
    private ArticleProcessor articleProcessor;
    /**
     * These are bound in initialize. The boolean ones follow their checkbox one way, so code may
     * read them but must not set them, because a bound property rejects set calls.
     */
    SimpleStringProperty bindingAllWords;
    SimpleBooleanProperty bindingIsHtml;
    SimpleBooleanProperty bindingIsSpin;
    SimpleBooleanProperty bindingIsOnlyStopwords;
    SimpleStringProperty bindingCopyScapeAccountLabel;
    SimpleStringProperty bindingStatus;
    SimpleStringProperty bindingRemain;
    private ArticleBrowser articleBrowser;
    private SubtitleFinder subtitleFinder;
    private Stopwords stopwords;
    boolean trial = true;
    private String email;
    /**
     * Drives pbSubtitle's progress. SubtitleFinder writes 0.5, 0.8, 1.0 and 0.0 into it.
     */
    SimpleDoubleProperty pSubtitleProperty;
    BlogManager blogManager;
    private String appDir;
    private DataBase blogDB;
    /**
     * Set once any blog is loaded from the database or added successfully. While it is true,
     * addNewBlog refuses to add more blogs.
     */
    private boolean maximumBlogLimit;

    @FXML
    private void handleFindArticleAction(ActionEvent event) {
        // Null or empty search text is ignored, so no search starts.
        String text = tfFindArticle.getText();
        if (text != null && !text.isEmpty()) {
            articleBrowser.findArticleAction(text);
        }
    }

    @FXML
    private void handleSubtitleFinderAction(ActionEvent event) {
        subtitleFinder.getSubtitleAction();

    }

    @FXML
    private void handleArticleOpenAction(ActionEvent event) {
        articleProcessor.inputOpenAction();

    }

    @FXML
    private void handleArticlePasteAction(ActionEvent event) {
        articleProcessor.inputPasteAction();


    }

    @FXML
    private void handleArticleClearAction(ActionEvent event) {
        articleProcessor.inputClearAction();

    }

    @FXML
    private void handleExecuteAction(ActionEvent event) {
        System.out.println("executing..");
        // Passes the email that initialize read from cred.ini.
        articleProcessor.executeAction(email);
    }

    @FXML
    private void handleOutCopyAction(ActionEvent event) {
        articleProcessor.outCopyAction();

    }

    @FXML
    private void handleOutSaveAction(ActionEvent event) {
        articleProcessor.outSaveAction();

    }

    @FXML
    private void handleCopyScapeAddAction(ActionEvent event) {
        // The account pane is shown on Add and hidden again when the mouse leaves it.
        tpCopyScapeAccount.setVisible(true);
    }

    @FXML
    private void handleCopyScapeStartAction(ActionEvent event) {
        copyScape.StartAction();

    }

    @FXML
    private void handleCopyScapeAcountMouseOutAction() {
        tpCopyScapeAccount.setVisible(false);
    }

    @FXML
    private void handleCopyScapeCreateAction() {
        copyScape.createAccountAction();
    }

    @FXML
    private void handleWebviewOKAction() {
        articleBrowser.webViewOKAction();
    }

    @FXML
    private void handleSaveStopwordsListAction() {
        stopwords.save(taStopWords.getText());

    }

    @FXML
    private void handleButtonMosueOverAction(MouseEvent e) {
        // Hover gives the target a wide shadow of radius 18. Exit drops it to 5, press to 0 and
        // release back to 18, which gives a pressed-in look.
        actvieButton = (Button) e.getTarget();
        actvieButton.setStyle("-fx-background-color:"
                + "        linear-gradient(#ffffff, #d6d6d6),"
                + "        linear-gradient(#ffffff 0%, #d9d9d9 20%, #d6d6d6 100%),"
                + "        linear-gradient(#ffffff 0%, #f6f6f6 50%);\n"
                + "        -fx-background-radius: 0 0 0 0,0 0 0 0,0 0 0 0;"
                + "    -fx-background-insets: 0,1,2;"
                + "    -fx-text-fill: black;"
                + "    -fx-effect: dropshadow( three-pass-box , rgba(0,0,0,0.6) , 18,0.0,0 , 0 );");
        System.out.println("M " + actvieButton.getText());

    }

    @FXML
    private void handleButtonMosueExitAction(MouseEvent e) {
        if (actvieButton != null) {
            actvieButton.setStyle(
                    "-fx-background-color:"
                    + "        linear-gradient(#f2f2f2, #d6d6d6),\n"
                    + "        linear-gradient(#fcfcfc 0%, #d9d9d9 20%, #d6d6d6 100%),\n"
                    + "        linear-gradient(#ffffff 0%, #f6f6f6 50%);\n"
                    + "    -fx-background-radius: 0 0 0 0,0 0 0 0,0 0 0 0;\n"
                    + "    -fx-background-insets: 0,1,2;\n"
                    + "    -fx-text-fill: black;\n"
                    + "    -fx-effect: dropshadow( three-pass-box , rgba(0,0,0,0.6) , 5, 0.0 , 0 , 1 );");
            System.out.println("M " + actvieButton.getText());
            // Clearing it here means a press or release after the mouse has left does not restyle
            // the button.
            actvieButton = null;
        }

    }

    @FXML
    private void handleButtonMosuePressedAction(MouseEvent e) {
        if (actvieButton != null) {
            actvieButton.setStyle("-fx-background-color:"
                    + "        linear-gradient(#f2f2f2, #d6d6d6),\n"
                    + "        linear-gradient(#fcfcfc 0%, #d9d9d9 20%, #d6d6d6 100%),\n"
                    + "        linear-gradient(#ffffff 0%, #f6f6f6 50%);\n"
                    + "    -fx-background-radius: 0 0 0 0,0 0 0 0,0 0 0 0;\n"
                    + "    -fx-background-insets: 0,1,2;\n"
                    + "    -fx-text-fill: black;\n"
                    + "    -fx-effect: dropshadow( three-pass-box , rgba(0,0,0,0.6) ,0, 0.0 , 0 , 1 );");
        }

    }

    @FXML
    private void handleButtonMosueReleasedAction(MouseEvent e) {
        if (actvieButton != null) {
            actvieButton.setStyle("-fx-background-color:"
                    + "        linear-gradient(#f2f2f2, #d6d6d6),\n"
                    + "        linear-gradient(#fcfcfc 0%, #d9d9d9 20%, #d6d6d6 100%),\n"
                    + "        linear-gradient(#ffffff 0%, #f6f6f6 50%);\n"
                    + "    -fx-background-radius: 0 0 0 0,0 0 0 0,0 0 0 0;\n"
                    + "    -fx-background-insets: 0,1,2;\n"
                    + "    -fx-text-fill: black;\n"
                    + "    -fx-effect: dropshadow( three-pass-box , rgba(0,0,0,0.6) ,18, 0.0 , 0 , 1 );");

        }

    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // cred.ini is looked up in the working directory, not in the application directory used
        // for the blog database.
        String path = System.getProperty("user.dir") + "/cred.ini";
        SettingsFile sf = new SettingsFile(path);
        email = sf.getParam("email");
        bindingCopyScapeAccountLabel = new SimpleStringProperty();
        lbCopyScapeAccount.textProperty().bind(bindingCopyScapeAccountLabel);
        bindingAllWords = new SimpleStringProperty();
        tfwords.textProperty().bind(bindingAllWords);
        // The initial true is replaced by the checkbox's state as soon as it is bound.
        bindingIsHtml = new SimpleBooleanProperty(true);
        bindingIsHtml.bind(cbHtml.selectedProperty());

        bindingIsSpin = new SimpleBooleanProperty(true);
        bindingIsSpin.bind(cbSpin.selectedProperty());

        bindingIsOnlyStopwords = new SimpleBooleanProperty(true);
        bindingIsOnlyStopwords.bind(cbOnlyStopwords.selectedProperty());
        bindingStatus = new SimpleStringProperty();
        lbStatus.textProperty().bind(bindingStatus);

        bindingRemain = new SimpleStringProperty();
        lbRemain.textProperty().bind(bindingRemain);
        lbCopyScapeAccount.textProperty().bind(bindingCopyScapeAccountLabel);
        // SubtitleFinder is built before pSubtitleProperty exists. This works because it reads
        // that property only when a search runs.
        subtitleFinder = new SubtitleFinder(this);

        pSubtitleProperty = new SimpleDoubleProperty();
        pbSubtitle.progressProperty().bind(pSubtitleProperty);

        articleProcessor = new ArticleProcessor(this);
        copyScape = new CopyScape(this);
        articleBrowser = new ArticleBrowser(this);
        stopwords = new Stopwords(this);
        // The Server status drives both labels. A status of 1000 clears them. A positive count
        // such as 7 shows Active and "Remain: 7 times.". Zero or less shows Inactive with 0
        // remaining.
        try {
            Server server = new Server();
            int status = server.isValiduser(email);
            if (status == 1000) {
                bindingStatus.setValue("");
                bindingRemain.setValue("");
            } else {
                System.out.println("Status " + status);
                if (status > 0) {
                    bindingStatus.setValue("Status: Active ");
                    bindingRemain.setValue("Remain: " + status + " times.");
                } else {
                    bindingStatus.setValue("Status: Inactive ");
                    bindingRemain.setValue("Remain: 0 times.");
                }
            }
        } catch (IOException ex) {
            Logger.getLogger(GUIController.class.getName()).log(Level.SEVERE, null, ex);
            // A failed check leaves both labels without text and shows the exception message as
            // the dialog masthead.
            showDialog("Error", ex.getMessage());

        }

        //blogging with YT
        appDir = new PathStore().getAppDir();
        // The blog store lives under the application directory, and createTable is called on every
        // start. Its columns hold URL, user and password in that order, which startup relies on
        // when it reads three columns.
        blogDB = new DataBase(appDir + "/User/Blog");
        blogDB.createTable("CREATE TABLE Blog (id VARCHAR(400),username VARCHAR(400),password VARCHAR(400))");
        blogManager = new BlogManager(lvBlogList, blogDB);

        // startup must run after blogManager exists, since it adds each stored blog to it.
        startup();
    }

    void startup() {

        try {
            // Each row is read as three strings, and rows whose first column is null are skipped.
            // Any stored blog sets maximumBlogLimit and collapses the new-blog pane, so the
            // one-blog limit also holds across restarts.
            ArrayList<String[]> data = blogDB.getAllFromTable("Blog", 3);
            for (String[] strings : data) {
                System.out.println("data: " + strings[0]);
                if (strings[0] != null) {
                   maximumBlogLimit=true;
                    String blogURL = strings[0];
                    String blogUser = strings[1];
                    String blogPass = strings[2];
                    blogManager.addBlog(blogURL, blogUser, blogPass);
                    tpNewBLogPane.setExpanded(false);
                }
            }

        } catch (SQLException ex) {
            // A database error is only logged. The blog list keeps whatever was loaded so far, and
            // the limit flag may stay false.
            Logger.getLogger(GUIController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    void showDialog(final String title, final String msg) {
        // Queued with runLater so background threads can call this. title becomes the dialog title
        // and msg its masthead, with an empty message. root must already be in a scene with a
        // window.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                Stage stage = (Stage) root.getScene().getWindow();
                Dialogs.create()
                        .owner(stage)
                        .title(title)
                        .masthead(msg)
                        .message("")
                        .showInformation();
            }
        });

    }

    @FXML
    void showBlogPanel(ActionEvent e) {
        blogPane.setVisible(true);

    }

    @FXML
    void addNewBlog(ActionEvent e) {
        String blogURL = tfblogURL.getText();
        String blogUser = tfblogUser.getText();
        String blogPass = tfblogPass.getText();
        // The checks run in order: first the one-blog limit, then that all three fields are
        // non-empty, then Blog.checkLogin. checkLogin is called on the FX thread, so the window
        // waits for it. Only a successful login adds the blog and sets the limit.
        if (!maximumBlogLimit) {
            if (!blogURL.isEmpty() && !blogUser.isEmpty() && !blogPass.isEmpty()) {
                Blog blog = new Blog(blogURL, blogUser, blogPass);
                if (blog.checkLogin()) {
                    blogManager.addBlog(blogURL, blogUser, blogPass);
                    tpNewBLogPane.setExpanded(false);
                    maximumBlogLimit=true;
                } else {
                    // The blog URL is used as the dialog title here.
                    showDialog(blog.getBlogURL(), "Login failed!.");
                }

            } else {
                showDialog("Field empty", "You must fill all fields.");
            }
        } else {
            showDialog("Limited Edition!", "You can add one blog only.");
        }


    }

    @FXML
    void tfNewBLogpaneAction(MouseEvent e) {
        System.out.println("Expanded " + tpNewBLogPane.isExpanded());
        // Keeps the pane and the blog list from covering each other. An expanded pane sends the
        // list behind it, and a collapsed one brings the list forward.
        if (tpNewBLogPane.isExpanded()) {
            lvBlogList.toBack();
        } else {
            lvBlogList.toFront();
        }
    }

    @FXML
    void backTomainPanel(ActionEvent e) {
        blogPane.setVisible(false);

    }

    @FXML
    void startBloging() {
        int limit = 0;
        final String text = tfytSearchforBlog.getText();
        if (!text.isEmpty()) {
            // The first checked box wins in the order 10, 15, 20, so with 15 and 20 both checked
            // the limit is 15.
            if (cb10.isSelected()) {
                limit = 10;
            } else if (cb15.isSelected()) {
                limit = 15;
            } else if (cb20.isSelected()) {
                limit = 20;
            } else {
                showDialog("No Limit!", "Please select a posting limit.");
                return;
            }
            // Posting needs a non-empty keyword, a chosen limit and at least one selected blog.
            // The loading image view is passed along to WPPostMaster.
            if (blogManager.getSelectedBlogList().size() > 0) {
                WPPostMaster wpPostMaster = new WPPostMaster(blogManager, new YotubeSubtitleFinderForBlog(), text, limit, loading);
                wpPostMaster.start();
            } else {
                showDialog("No blogs to post!", "Please select a blog.");
            }

        } else {
            showDialog("Search field empty!", "Please enter a keyword.");
        }


    }
}
