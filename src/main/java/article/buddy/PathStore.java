/*
 * Returns the absolute path of .articlebuddy in the user's home directory, creating the folder
 * first if it is missing.
 */
package article.buddy;

import java.io.File;

public class PathStore {

    public String getAppDir() {
        File appDir = new File(System.getProperty("user.home"), ".articlebuddy");
        appDir.mkdirs();
        return appDir.getAbsolutePath();
    }
}
