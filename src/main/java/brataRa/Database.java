package brataRa;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;

/**
 * Connection to one of the plug-in's embedded Derby databases in
 * <database folder>/DomainGraphDB<version>: DOMAINGRAPH (the imported data) or USERDATA (the
 * user's own exon array tables). Auto-commit is off; update, query and exBatch commit.
 */
public class Database {

	public Connection conn;
	private String url;
	private PreparedStatement statement;

	/**
	 * DOMAINGRAPH; the connection is opened by getConn().
	 */
	public Database() throws Exception{
		// The folder name carries the plug-in version, so each version keeps separate databases.
		url = "jdbc:derby:" + DGMenu.getDatabaseDir() + File.separator + "DomainGraphDB" + DGMenu.version + File.separator + "DOMAINGRAPH";
	}

	/**
	 * DOMAINGRAPH, connected at once. The tag only names the caller.
	 */
	public Database(String tag) throws Exception{
		this();
		getConn();
	}

	/**
	 * USERDATA, connected at once.
	 */
	public Database(int which) throws Exception{
		url = "jdbc:derby:" + DGMenu.getDatabaseDir() + File.separator + "DomainGraphDB" + DGMenu.version + File.separator + "USERDATA";
		getConn();
	}

	/**
	 * Opens (and on first use creates) the database unless this object is already connected.
	 */
	public Connection getConn() throws Exception{
		// A caller may have closed conn directly, so a closed connection is reopened on the same
		// object.
		if(conn == null || conn.isClosed()){
			Class.forName("org.apache.derby.jdbc.EmbeddedDriver");
			// create=true makes Derby create the database on the first connection. Auto-commit is
			// off, so each method below commits itself.
			conn = DriverManager.getConnection(url + ";create=true");
			conn.setAutoCommit(false);
		}
		return conn;
	}

	/**
	 * All values of the result, row by row, as one flat list. A missing table throws.
	 */
	public ArrayList<String> query(String sql) throws SQLException{
		Statement st = conn.createStatement();
		try{
			return rows(st.executeQuery(sql));
		}
		finally{
			st.close();
			// This runs in finally, so the transaction is committed even when the query throws.
			commit();
		}
	}

	/**
	 * As query, with the values bound to the statement's parameters in order.
	 */
	public ArrayList<String> query(String sql, Object... values) throws SQLException{
		PreparedStatement ps = conn.prepareStatement(sql);
		try{
			// JDBC parameters count from 1, so values[0] binds to the first parameter.
			for(int i = 0; i != values.length; i++){
				ps.setObject(i + 1, values[i]);
			}
			return rows(ps.executeQuery());
		}
		finally{
			ps.close();
			commit();
		}
	}

	private static ArrayList<String> rows(ResultSet rs) throws SQLException{
		ArrayList<String> values = new ArrayList<String>();
		// With 3 columns and 2 rows the list holds 6 values, and row r, column c (from 0) sits at
		// index r*3 + c.
		int columns = rs.getMetaData().getColumnCount();
		while(rs.next()){
			for(int i = 1; i <= columns; i++){
				// getString returns null for SQL NULL, so the list can hold nulls.
				values.add(rs.getString(i));
			}
		}
		rs.close();
		return values;
	}

	public ArrayList<String> queryAffy(String sql) throws SQLException{
		return query(sql);
	}

	/**
	 * Runs DDL or DML through its own statement, so the prepared statement and its batch stay.
	 */
	public void update(String sql) throws SQLException{
		Statement st = conn.createStatement();
		try{
			st.executeUpdate(sql);
		}
		finally{
			st.close();
			commit();
		}
	}

	/**
	 * Prepares the statement that the following update and ddi calls add to.
	 */
	public void setStatement(String sql) throws SQLException{
		// Any rows added to the old batch and not yet run by exBatch are dropped here.
		if(statement != null){
			statement.close();
		}
		statement = conn.prepareStatement(sql);
	}

	public void exBatch() throws SQLException{
		// setStatement must have been called first; otherwise statement is null.
		statement.executeBatch();
		commit();
	}

	/**
	 * Shuts this database down (not the others), so that its folder can be deleted.
	 */
	public void shutdowndg() throws SQLException{
		try{
			// The shutdown URL names this database only, so the other one stays open.
			DriverManager.getConnection(url + ";shutdown=true");
		}
		catch(SQLException e){
			// a database shutdown always reports 08006
			if(!"08006".equals(e.getSQLState())){
				throw e;
			}
		}
	}

	/**
	 * Used to cancel a running domain graph build: its queries fail from then on.
	 */
	public void shutdown2() throws SQLException{
		shutdowndg();
	}

	/**
	 * One row of interactions.csv: the two Pfam accessions, then the scores from the fourth
	 * field on (the third is not stored). Missing or empty scores are stored as NULL.
	 */
	public void ddi(String[] row) throws SQLException{
		// The parameter count decides how many scores are read. With 5 parameters, row[3] to
		// row[5] bind to parameters 3 to 5, and a row of only 5 fields gets NULL for parameter 5.
		int parameters = statement.getParameterMetaData().getParameterCount();
		statement.setString(1, row[0]);
		statement.setString(2, row[1]);
		for(int i = 3; i <= parameters; i++){
			if(i < row.length && row[i].trim().length() > 0){
				// Non-numeric text throws NumberFormatException, and the row is not added.
				statement.setDouble(i, Double.parseDouble(row[i]));
			}
			else{
				statement.setNull(i, Types.DOUBLE);
			}
		}
		statement.addBatch();
	}

	public void update3s(String a, String b, String c) throws SQLException{
		add(a, b, c);
	}

	public void update3s(String a, String b, int c) throws SQLException{
		add(a, b, c);
	}

	public void update3s(int a, String b, int c) throws SQLException{
		add(a, b, c);
	}

	public void update3i(int a, int b, int c) throws SQLException{
		add(a, b, c);
	}

	public void update4s(String a, String b, String c, String d) throws SQLException{
		add(a, b, c, d);
	}

	public void update4si(String a, String b, String c, int d) throws SQLException{
		add(a, b, c, d);
	}

	public void update5s(String a, String b, String c, String d, int e) throws SQLException{
		add(a, b, c, d, e);
	}

	public void update7si(String a, String b, int c, int d, int e, int f, int g) throws SQLException{
		add(a, b, c, d, e, f, g);
	}

	public void update6si(String a, String b, int c, int d, int e, int f) throws SQLException{
		add(a, b, c, d, e, f);
	}

	public void update6si(int a, int b, int c, int d, int e, int f) throws SQLException{
		add(a, b, c, d, e, f);
	}

	public void updatemiRNA(int a, String b, int c) throws SQLException{
		add(a, b, c);
	}

	public void updatebio(String a, String b, String c, String d, String e, int f) throws SQLException{
		add(a, b, c, d, e, f);
	}

	public void updatebio2(String a, String b, String c, int d) throws SQLException{
		add(a, b, c, d);
	}

	/**
	 * Binds the values to the parameters of the prepared statement in order and adds the row to
	 * its batch.
	 */
	private void add(Object... values) throws SQLException{
		// setObject chooses the SQL type from the Java type, so an int is bound as an Integer.
		for(int i = 0; i != values.length; i++){
			statement.setObject(i + 1, values[i]);
		}
		statement.addBatch();
	}

	private void commit() throws SQLException{
		// JDBC rejects commit() under auto-commit, and InfoPanel switches auto-commit on.
		if(!conn.getAutoCommit()){
			conn.commit();
		}
	}
}
