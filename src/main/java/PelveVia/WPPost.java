/*
 * Holds one post's title and its accumulated HTML content. insertContent appends each piece
 * followed by a newline and a "</br>" tag, so inserting "A" and then "B" gives "A\n</br>B\n</br>".
 * main and test_login go through the WordPress login form steps with a standalone client and build
 * a sample post without publishing it.
 */
package PelveVia;

import com.gargoylesoftware.htmlunit.BrowserVersion;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.WebClientOptions;
import com.gargoylesoftware.htmlunit.html.DomElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlPasswordInput;
import com.gargoylesoftware.htmlunit.html.HtmlSubmitInput;
import com.gargoylesoftware.htmlunit.html.HtmlTextInput;

import java.io.IOException;

public class WPPost {

    /**
     * Starts empty, so the first piece has no separator in front of it.
     */
    String content = "";
    private final String title;
    
    WPPost(String videoTitle){
    
        title = videoTitle;
        
    
    }
    
    /**
     * Every piece, the last one included, ends with the separator, so the content always ends in
     * "</br>".
     */
    void insertContent(String content){
        this.content += content+"\n"+"</br>";
    }
    
    public void publish (WebClient wc) throws IOException{
    
    }
    
    /**
     * The client returned by test_login is not kept. The three-part post is built and then left
     * unused.
     */
    public static void main (String [] args) throws IOException{
    
    
       test_login();
        System.out.println("POSTING");
       
       WPPost wpPost = new WPPost("PDFDynamicTemplateFiller Sample4 - Barcode Filling");
       String embdedvideo = "<iframe src=\"https://www.youtube.com/embed/ai9BCnIHH4U?feature=oembed\" allowfullscreen=\"\" frameborder=\"0\" height=\"480\" width=\"640\"></iframe>";
      
       
       wpPost.insertContent("Line 1");
       wpPost.insertContent(embdedvideo);
       wpPost.insertContent("Line 3");
       
     
    
    }
    
     /**
      * Repeats Blog.login's form steps on a new client. It prints the resulting page title and
      * whether the publish button appeared, then returns the client holding that session.
      */
     private static WebClient test_login() throws IOException{
        String userName = "demo_user";
        String pass = "YOUR_PASSWORD";
        String blog = "http://blog.example";
        WebClient wc = new WebClient(BrowserVersion.FIREFOX_24);
        WebClientOptions options = wc.getOptions();
        options.setJavaScriptEnabled(false);
        options.setCssEnabled(false);

        HtmlPage loginPage = wc.getPage(blog+"/wp-admin/post-new.php");
        HtmlTextInput user_login = (HtmlTextInput) loginPage.getElementById("user_login");
        user_login.setText(userName);
        HtmlPasswordInput user_pass = (HtmlPasswordInput) loginPage.getElementById("user_pass");
        user_pass.setText(pass);
        HtmlSubmitInput submit = (HtmlSubmitInput) loginPage.getElementById("wp-submit");
        HtmlPage post_new = submit.click();
        DomElement e = post_new.getElementById("publish");
        boolean logged = e != null;
        System.out.println(post_new.getTitleText() + ", " + logged);
        return wc;
    }
     
   
    String getTitle() {
       return title;
    }

    String getContent() {
       return content;
    }
}
