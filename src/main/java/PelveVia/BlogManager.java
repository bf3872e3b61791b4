/*
 * Keeps the blogs shown in a JavaFX ListView and writes newly added credentials to the Blog table
 * of the given DataBase. addBlog creates a Blog, lists it, deletes and re-inserts the url's row,
 * then prints the table's first fields. removeBlog only touches the view. getSelectedBlogList
 * collects the blogs whose checkbox is ticked.
 */
package PelveVia;

import article.buddy.PathStore;

import db.DataBase;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.collections.ObservableList;
import javafx.scene.control.ListView;

public class BlogManager {

    /**
     * Replaced with a new list on every getSelectedBlogList call, so lists returned earlier are
     * not updated.
     */
    ArrayList<Blog> selectedBlogList;
    private final ListView<Blog> blogListView;
    private final String appDir;
    private final DataBase blogDB;

    public BlogManager(final ListView blogList, DataBase blogDB) {

        blogListView = blogList;
        appDir = new PathStore().getAppDir();
        this.blogDB = blogDB;

    }

    public void addBlog(String url, String userName, String password) {
        Blog blog = new Blog(url, userName, password);

        // The blog is listed before the database write, so a SQLException leaves it shown but not
        // stored.
        blogListView.getItems().add(blog);

        try {

             blogDB.delete("Blog", url);
            // Each value goes through sqlQuote before it is placed in the quoted literals.
            blogDB.insert("INSERT INTO Blog (id,username,password) VALUES ('" + sqlQuote(url) + "','" + sqlQuote(userName) + "','" + sqlQuote(password) + "')");
            
            
            ArrayList<String []> data= blogDB.getAllFromTable("Blog", 3);
            for( String [] strings : data) 
            {
                System.out.println("data: "+strings[0]); 
            }
            
        } catch (SQLException ex) {
            Logger.getLogger(BlogManager.class.getName()).log(Level.SEVERE, null, ex);
        }

        System.out.println("blog added> " + url + ", " + userName);
    }

    // doubles single quotes so the value stays inside its SQL string literal
    private static String sqlQuote(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Only the view changes here. The database row is left as it is.
     */
    public void removeBlog(Blog blog) {
        System.out.println("Blog Removing " + blog.getText());
        blogListView.getItems().remove(blog);
    }

    public ArrayList<Blog> getSelectedBlogList() {

        // reset from previous data
        selectedBlogList  = new ArrayList<>();
        
        System.out.println("blogList size "+blogListView.getItems().size());

            // Blog extends CheckBox, so isSelected reflects whether the user ticked that blog in
            // the list.
            for (Blog blog : blogListView.getItems()) {
           if( blog.isSelected() ) selectedBlogList.add(blog);
            }
            System.out.println("selectedBlogList size "+selectedBlogList.size());

        return selectedBlogList;
    }

    public ObservableList<Blog> getBlogList() {
        return blogListView.getItems();
    }

    public static void main(String[] args) {
    }

}
