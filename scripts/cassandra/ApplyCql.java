// Applies a CQL file, statement by statement, to the Cassandra on 127.0.0.1:<port>.
// Run with the Cassandra classpath: java -cp <cp> ApplyCql.java <port> <file.cql>
import java.nio.file.Files;
import java.nio.file.Paths;

import com.datastax.driver.core.Cluster;
import com.datastax.driver.core.Session;

public class ApplyCql {
    public static void main(String[] args) throws Exception {
        // The multiline flag lets ^ and $ match at each line. Only whole lines starting with "--"
        // are removed; a "--" after a statement stays in it.
        String cql = new String(Files.readAllBytes(Paths.get(args[1])), "UTF-8").replaceAll("(?m)^\\s*--.*$", "");
        // The port is args[0] and the file is args[1]. The session closes before the cluster.
        try (Cluster cluster = Cluster.builder().addContactPoint("127.0.0.1").withPort(Integer.parseInt(args[0]))
                .withoutJMXReporting().build(); Session session = cluster.connect()) {
            // Every ';' ends a statement, including one inside a string literal.
            for (String statement : cql.split(";")) {
                // Skips blank pieces, such as the one after the last ';'.
                if (!statement.trim().isEmpty()) {
                    session.execute(statement.trim());
                }
            }
        }
    }
}
