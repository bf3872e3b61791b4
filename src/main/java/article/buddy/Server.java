/*
 * Asks a licence service whether an e-mail address is active and returns the integer on the first
 * line of the reply.
 */
package article.buddy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;

public class Server {

    public int isValiduser(String email) throws IOException {
        URL url = new URL("http://licence.example/check.php?email=" + URLEncoder.encode(email == null ? "" : email, "UTF-8"));
        try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"))) {
            // Whitespace around the number is trimmed, so " 1 " gives 1, while a reply that is not
            // a number throws NumberFormatException.
            return Integer.parseInt(in.readLine().trim());
        }
    }
}
