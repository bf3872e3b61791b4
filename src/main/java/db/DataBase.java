/*
 * Wraps one embedded Derby connection, opened with create=true so that the database at the given
 * path is created on first use. createTable runs any DDL and only logs a failure, for example a
 * table that already exists. The other methods run SQL and pass SQLException on to the caller.
 * getAllFromTable returns each row as an array holding the first columns values as strings.
 */
package db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DataBase {

    private Connection connection;

    public DataBase(String path) {
        try {
            // If opening fails, connection stays null and every later call throws
            // NullPointerException.
            connection = DriverManager.getConnection("jdbc:derby:" + path + ";create=true");
        } catch (SQLException ex) {
            Logger.getLogger(DataBase.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void createTable(String sql) {
        try (Statement statement = connection.createStatement()) {
            statement.execute(sql);
        } catch (SQLException ex) {
            Logger.getLogger(DataBase.class.getName()).log(Level.INFO, ex.getMessage());
        }
    }

    public void insert(String sql) throws SQLException {
        try (Statement statement = connection.createStatement()) {
            statement.executeUpdate(sql);
        }
    }

    public void delete(String table, String id) throws SQLException {
        // The table name is concatenated because it cannot be a bind parameter, while the id is
        // bound.
        try (PreparedStatement statement = connection.prepareStatement("DELETE FROM " + table + " WHERE id = ?")) {
            statement.setString(1, id);
            statement.executeUpdate();
        }
    }

    public ArrayList<String[]> getAllFromTable(String table, int columns) throws SQLException {
        ArrayList<String[]> rows = new ArrayList<>();
        try (Statement statement = connection.createStatement();
                ResultSet rs = statement.executeQuery("SELECT * FROM " + table)) {
            while (rs.next()) {
                String[] row = new String[columns];
                // JDBC columns are 1-based, so row[0] holds column 1, and asking for more columns
                // than the table has throws SQLException.
                for (int i = 0; i < columns; i++) {
                    row[i] = rs.getString(i + 1);
                }
                rows.add(row);
            }
        }
        return rows;
    }
}
