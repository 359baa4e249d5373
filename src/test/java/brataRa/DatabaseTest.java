/*
 * Pins down what callers of Database rely on, each test against a new database in its own
 * temporary directory: query returns every row's columns as one flat list of strings, and rows
 * added after setStatement wait until exBatch. Also covered: ddi's field mapping, and shutdowndg
 * closing one database while one opened with Database(1) keeps working.
 */
package brataRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.sql.SQLException;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/** The rules the callers of Database rely on. */
public class DatabaseTest {

	Database db;

	@Before
	public void connect() throws Exception {
		// The directory must be set before the Database is built, and a fresh one per test keeps
		// tables from earlier tests away, so CREATE TABLE never clashes and INSTALLED is absent.
		DGMenu.setDatabaseDir(java.nio.file.Files.createTempDirectory("dgdb").toString());
		db = new Database();
		db.getConn();
	}

	@Test
	public void rowsComeBackFlatAndTheBatchSurvivesOtherStatements() throws Exception {
		db.update("CREATE TABLE DOMAINGRAPH.T (ID INT, NAME VARCHAR(10), SPECIES INT)");
		db.setStatement("INSERT INTO DOMAINGRAPH.T VALUES (?,?,?)");
		db.update3s(1, "a", 9606);
		// The id may be passed as an int or as a string; both read back as the same kind of text.
		db.update3s("2", "b", 4932);
		// Both rows are still pending here, so the count is 0; the DELETE does not discard them
		// and exBatch inserts both.
		db.update("DELETE FROM DOMAINGRAPH.T WHERE SPECIES = 0");
		assertEquals(Arrays.asList("0"), db.query("SELECT COUNT(*) FROM DOMAINGRAPH.T"));
		db.exBatch();
		assertEquals(Arrays.asList("1", "a", "9606", "2", "b", "4932"), db.query("SELECT * FROM DOMAINGRAPH.T ORDER BY ID"));
	}

	@Test
	public void missingTableThrows() throws Exception {
		try {
			db.query("SELECT * FROM DOMAINGRAPH.INSTALLED");
			fail();
		} catch (SQLException e) {
		}
	}

	@Test
	public void ddiSkipsTheThirdFieldAndStoresMissingScoresAsNull() throws Exception {
		db.update("CREATE TABLE DOMAINGRAPH.DOMAINIA (PFAMACC1 VARCHAR(10) NOT NULL, PFAMACC2 VARCHAR(10) NOT NULL, A FLOAT, B FLOAT)");
		db.setStatement("INSERT INTO DOMAINGRAPH.DOMAINIA (PFAMACC1, PFAMACC2, A, B) VALUES (?,?,?,?)");
		// The third field is skipped, so "2" lands nowhere and A=0.5, B=0.25; an empty fifth field
		// gives A null, and a missing fifth field gives B null.
		db.ddi("PF1\tPF2\t2\t0.5\t0.25".split("\t"));
		db.ddi("PF1\tPF3\t1\t\t0.75".split("\t"));
		db.ddi("PF2\tPF3\t1\t0.5".split("\t"));
		db.exBatch();
		assertEquals(Arrays.asList("PF2", "0.5", "0.25", "PF3", null, "0.75", "PF3", "0.5", null),
				db.query("SELECT PFAMACC2, A, B FROM DOMAINGRAPH.DOMAINIA ORDER BY PFAMACC1, PFAMACC2"));
	}

	@Test
	public void shutdowndgStopsOnlyThatDatabase() throws Exception {
		Database user = new Database(1);
		user.update("CREATE TABLE USERDATA.USERTABLES (TABLENAME VARCHAR(20))");
		db.shutdowndg();
		try {
			db.query("VALUES 1");
			fail();
		} catch (SQLException e) {
		}
		assertEquals(Arrays.asList("0"), user.queryAffy("SELECT COUNT(*) FROM USERDATA.USERTABLES"));
		// getConn reopens the database after shutdowndg.
		db.getConn();
		assertEquals(Arrays.asList("1"), db.query("VALUES 1"));
	}
}
