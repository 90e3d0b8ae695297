/*
 * Runs one JDBC round trip against a Greenplum server: it builds the driver URL from environment
 * settings, recreates a three-column table, inserts three rows through one prepared statement,
 * then reads them back in id order and prints each. All work shares one connection and one plain
 * statement, which are closed together at the end.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Connects, creates a table, inserts rows, queries them and prints them.
 * Settings: GP_HOST, GP_PORT, GP_DATABASE, GP_USER, GP_PASSWORD (defaults: the local stand-in).
 */
public class GreenplumExample {
    static String setting(String name, String fallback) {
        String value = System.getenv(name);
        // An empty variable counts as unset, so GP_PORT="" still yields 55432.
        return value == null || value.isEmpty() ? fallback : value;
    }

    public static void main(String[] args) throws Exception {
        String url = "jdbc:seltera:greenplum://" + setting("GP_HOST", "localhost") + ":" + setting("GP_PORT", "55432")
                + ";databaseName=" + setting("GP_DATABASE", "gptest");
        // Try-with-resources closes the statement before the connection, in reverse order of
        // opening.
        try (Connection con = DriverManager.getConnection(url, setting("GP_USER", "gpuser"), setting("GP_PASSWORD", "gppass"));
             Statement st = con.createStatement()) {
            System.out.println("Connected to " + con.getMetaData().getDatabaseProductName() + " "
                    + con.getMetaData().getDatabaseProductVersion());
            // Dropping first lets the program run again without a duplicate-table error.
            st.executeUpdate("DROP TABLE IF EXISTS example_city");
            st.executeUpdate("CREATE TABLE example_city (id integer PRIMARY KEY, name varchar(40), population bigint)");
            try (PreparedStatement ins = con.prepareStatement("INSERT INTO example_city VALUES (?, ?, ?)")) {
                Object[][] rows = {{1, "Lisbon", 545000L}, {2, "Oslo", 709000L}, {3, "Turin", 848000L}};
                for (Object[] row : rows) {
                    // The casts match the boxed literals, int to Integer and 545000L to Long; a
                    // literal of another type here would throw ClassCastException.
                    ins.setInt(1, (Integer) row[0]);
                    ins.setString(2, (String) row[1]);
                    ins.setLong(3, (Long) row[2]);
                    ins.executeUpdate();
                }
            }
            try (ResultSet rs = st.executeQuery("SELECT id, name, population FROM example_city ORDER BY id")) {
                while (rs.next()) {
                    // Prints lines such as "1 Lisbon 545000".
                    System.out.println(rs.getInt(1) + " " + rs.getString(2) + " " + rs.getLong(3));
                }
            }
        }
    }
}
