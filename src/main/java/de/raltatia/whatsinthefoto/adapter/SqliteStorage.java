/*
 * Keeps puzzle photo metadata and the player's single game-state row in an SQLite file under the
 * app's files directory. The constructor opens the database and creates the revision, game_state
 * and photo tables when they are absent. It also seeds one state row and, for a newly created
 * photo table, loads previously solved ids from solved.txt. updatePuzzles then imports puzzle rows
 * from the photodata.txt asset whenever the stored revision differs, using those ids to mark
 * imported rows as solved. The other methods read or write single columns, and every game-state
 * access targets the row with id 1.
 */
package de.raltatia.whatsinthefoto.adapter;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.seltarex.logging.GLog;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import de.raltatia.whatsinthefoto.R;
import de.raltatia.whatsinthefoto.WhatsInTheFoto;
import de.raltatia.whatsinthefoto.entity.Puzzle;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class SqliteStorage implements PhotoMetadataStorage, GameStateStorage {
	private WhatsInTheFoto appContext;
	/**
	 * Photo ids read from solved.txt in the constructor; it stays empty unless the photo table was
	 * created during this construction, and only updatePuzzles reads it when inserting rows.
	 */
	private Set<Integer> solvedPhotoIds;
	private String filesPath;
	private static final String DB_FILENAME = "puzzles";
	private SQLiteDatabase photoDb;
	/**
	 * Shared by existsRevisionTable, existsGameStateTable and existsPhotoTable, each of which
	 * rebinds the table name before querying, so it must be compiled before the first of them
	 * runs.
	 */
	private SQLiteStatement existsTableStatement;
	/**
	 * This and the statement fields below start null and are compiled the first time their method
	 * runs; later calls rebind the parameters and reuse the same compiled statement.
	 */
	private SQLiteStatement existsPhotoStatement;
	private SQLiteStatement getDbRevisionStatement;
	private SQLiteStatement photoCountStatement;
	private SQLiteStatement lastPoolIdStatement;
	private SQLiteStatement solvedPhotoCountStatement;
	private SQLiteStatement solvePhotoStatement;
	private SQLiteStatement unsolvedPhotoCountStatement;
	private SQLiteStatement updateCoinsStatement;
	private SQLiteStatement getCoinsStatement;
	private SQLiteStatement updateCurrentPhotoIdStatement;
	private SQLiteStatement getCurrentPhotoIdStatement;
	private SQLiteStatement updateJokerIndicesStatement;
	private SQLiteStatement updateBonusJokerIndicesStatement;
	private SQLiteStatement updateGeneratedKeysStatement;
	private SQLiteStatement updateBonusGeneratedKeysStatement;
	private SQLiteStatement getRemoveJokerIndicesStatement;
	private SQLiteStatement getShowJokerIndicesStatement;
	private SQLiteStatement getGeneratedKeysStatement;
	private SQLiteStatement getBonusRemoveJokerIndicesStatement;
	private SQLiteStatement getBonusShowJokerIndicesStatement;
	private SQLiteStatement getBonusGeneratedKeysStatement;
	private SQLiteStatement updateBonusPuzzleStatement;
	private SQLiteStatement getSolvedBonusDateStatement;
	private SQLiteStatement updateSolvedBonusDateStatement;
	
	public SqliteStorage() {
        this.appContext = WhatsInTheFoto.getInstance();
        filesPath = appContext.getFilesDir().getAbsolutePath();
        
        // The database lives at the files directory plus "/puzzles" and is created on first open.
        photoDb = SQLiteDatabase.openOrCreateDatabase(new File(filesPath + "/" + DB_FILENAME), null);
        
        // Create tables if not exist
        existsTableStatement = photoDb.compileStatement("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?");
        // The revision row starts at 0, so a nonzero dbRevision resource triggers a full import on
        // the first updatePuzzles call, while a resource of 0 imports nothing.
        if (!existsRevisionTable()) {
        	photoDb.execSQL("CREATE TABLE revision (value INTEGER);");
        	photoDb.execSQL("INSERT INTO revision (value) VALUES(0);");
        }
        if (!existsGameStateTable()) {
        	photoDb.execSQL("CREATE TABLE game_state (id INTEGER PRIMARY KEY, coins INTEGER, currentPhotoId INTEGER, " +
        			"removeJokerIndices TEXT, showJokerIndices TEXT, generatedKeys TEXT, " +
        			"bonusRemoveJokerIndices TEXT, bonusShowJokerIndices TEXT, bonusGeneratedKeys TEXT, " +
        			"bonusId INTEGER, bonusPoolId INTEGER, bonusCopyright1 TEXT, bonusCopyright2 TEXT, " +
        			"bonusCopyright3 TEXT, bonusCopyright4 TEXT, bonusDate TEXT, bonusSolution TEXT, bonusMergedSolution TEXT," +
        			"solvedBonusDate TEXT)");
        }
        // Make sure the single game state row exists, so later queries don't have to check
        if (photoDb.compileStatement("SELECT COUNT(*) FROM game_state").simpleQueryForLong() == 0) {
        	// Seeded defaults: 400 coins, currentPhotoId -1, empty joker and key strings, and
        	// bonusId -1, which getBonusPuzzle treats as no stored bonus puzzle.
        	photoDb.execSQL("INSERT INTO game_state VALUES (1, 400, -1, '', '', '', '', '', '', -1, -1, '', '', '', '', '', '', '', '')");
        }

        solvedPhotoIds = new HashSet<Integer>();
        
        Gson gson = new Gson();

		if (!existsPhotoTable()) {
        	photoDb.execSQL("CREATE TABLE photo (id INTEGER PRIMARY KEY, poolId INTEGER, isSolved INTEGER, " +
        			"copyright1 TEXT, copyright2 TEXT, copyright3 TEXT, copyright4 TEXT, solution TEXT, mergedSolution TEXT);");
        	// These indexes cover the columns that the queries below filter by isSolved and sort
        	// by poolId.
        	photoDb.execSQL("CREATE INDEX idxPoolId ON photo (poolId);");
        	photoDb.execSQL("CREATE INDEX idxIsSolved ON photo (isSolved);");
        	// Read the solved ids from solved.txt when the photo table was newly created
    		File solved = new File(filesPath + "/solved.txt");
        	if (solved.exists()) {
        		try {
		    		// solved.txt is read as a JSON array of integers, e.g. [3,17], with each
		    		// element added to solvedPhotoIds; a read failure keeps whatever ids were
		    		// added before it.
		    		JsonReader solvedReader = new JsonReader(new InputStreamReader(new FileInputStream(solved)));
		    		solvedReader.beginArray();
		    		while (solvedReader.hasNext()) {
		    			solvedPhotoIds.add(gson.fromJson(solvedReader, Integer.class));
		    		}
		    		solvedReader.endArray();
		    		solvedReader.close();
				} catch (IOException e) {
				}
        	}
        }
	}
	
	/**
	 * Update database with new puzzles from asset if the stored revision differs from the wanted one.
	 */
	@Override
	public void updatePuzzles() {
		// An empty dbRevision resource counts as revision 0; a non-numeric one makes
		// Integer.valueOf throw NumberFormatException.
		int wantedDbRevision = 0;
        String strWantedRevision = appContext.getString(R.string.dbRevision);
        if (strWantedRevision.length() > 0) {
        	wantedDbRevision = Integer.valueOf(strWantedRevision);
        }
		Gson gson = new Gson();
        if (getDbRevision() != wantedDbRevision) {
        	// Unsolved rows are dropped before the import, so puzzles no longer in the asset
        	// disappear; solved rows stay and are updated in place when the asset still lists
        	// them.
        	photoDb.execSQL("DELETE FROM photo WHERE isSolved = 0;");
			try {
				JsonReader photoReader = new JsonReader(new InputStreamReader(appContext.getAssets().open("photodata.txt")));
	        	photoReader.beginArray();
	        	int iRow = 0;
	        	photoDb.beginTransaction();
	        	while (photoReader.hasNext()) {
	        		// Each array element is bound to a Puzzle, and getCopyrights is indexed 0 to
	        		// 3, so it must return at least four entries.
	        		Puzzle p = gson.fromJson(photoReader, Puzzle.class);
	        		String[] copyrights = p.getCopyrights();
	        		if (existsPhoto(p)) {
	        			// Values are spliced into the SQL text, with strings quoted through
	        			// DatabaseUtils.sqlEscapeString and ids written as numbers; isSolved is
	        			// left as it was, so solved progress survives the update.
	        			photoDb.execSQL("UPDATE photo SET poolId = " + p.getPoolId() +
	        					",copyright1 = " + DatabaseUtils.sqlEscapeString(copyrights[0]) +
	        					",copyright2 = " + DatabaseUtils.sqlEscapeString(copyrights[1]) +
	        					",copyright3 = " + DatabaseUtils.sqlEscapeString(copyrights[2]) +
	        					",copyright4 = " + DatabaseUtils.sqlEscapeString(copyrights[3]) +
	        					",solution = " + DatabaseUtils.sqlEscapeString(p.getSolution()) +
	        					",mergedSolution = " + DatabaseUtils.sqlEscapeString(p.getMergedSolution()) +
	        					" WHERE id = " + p.getId());
	        		} else {
	        			// solvedPhotoIds is only filled from solved.txt when the photo table was newly created
	        			photoDb.execSQL("INSERT INTO photo (id, poolId, isSolved, copyright1, copyright2, copyright3, copyright4, solution, mergedSolution) VALUES (" +
	        					p.getId() + "," + p.getPoolId() + "," + (solvedPhotoIds.contains(p.getId()) ? "1" : "0") + "," +
	        					DatabaseUtils.sqlEscapeString(copyrights[0]) + "," + DatabaseUtils.sqlEscapeString(copyrights[1]) + "," +
	        					DatabaseUtils.sqlEscapeString(copyrights[2]) + "," + DatabaseUtils.sqlEscapeString(copyrights[3]) + "," +
	        					DatabaseUtils.sqlEscapeString(p.getSolution()) + "," + DatabaseUtils.sqlEscapeString(p.getMergedSolution()) + ")");
	        		}
	        		iRow++;
	        		// Every 250 rows the open transaction is committed and a new one is started,
	        		// so 600 rows commit as 250, then 250, then the last 100 together with the
	        		// revision update.
	        		if (iRow % 250 == 0) {
	        			photoDb.setTransactionSuccessful();
	        			photoDb.endTransaction();
	        			photoDb.beginTransaction();
	        		}
	        	}
	        	photoReader.endArray();
	        	photoReader.close();
	        	// The stored revision changes inside the last transaction, after all rows were
	        	// written, and it is what keeps the next updatePuzzles call from importing again.
	        	photoDb.execSQL("UPDATE revision SET value = " + wantedDbRevision);
	        	photoDb.setTransactionSuccessful();
	        	photoDb.endTransaction();

	        	GLog.d("SqlitePhotoAdapter", "Import finished");
        	} catch (IOException e) {
        		GLog.d("SqlitePhotoAdapter", e.getMessage());
        	}
        }
	}

	@Override
	public Puzzle getRandomPhotoFromFirstPoolWithUnsolvedPhotos() {
		Cursor result = photoDb.rawQuery("SELECT id, poolId FROM photo WHERE isSolved = 0 ORDER BY poolId", null);
		// A poolId of 0 means no pool has been collected yet, so the break test cannot fire on the
		// first row.
		int poolId = 0, newPoolId = 0;
		ArrayList<Integer> pool = new ArrayList<Integer>();
		while (result.moveToNext()) {
			newPoolId = (int) result.getLong(1);
			// If we already collected an pool but found another pool after that, we have no unsolved photo of the current pool anymore.
			// So break loop to return a photo of the current pool
			if (poolId > 0 && poolId < newPoolId) {
				break;
			}
			poolId = newPoolId;
			// Example: unsolved rows with pools 2, 2, 3 collect the two pool-2 ids and stop at the
			// first pool-3 row.
			pool.add((int) result.getLong(0));
		}
		result.close();
		if (!pool.isEmpty()) {
			// Shuffling and taking the first element picks a random id from the collected pool.
			Collections.shuffle(pool);
			return getPhoto(pool.get(0));
		}
		return null;
	}
	
	@Override
	public Puzzle getPhoto(int photoId) {
		// Returns null when no row has the id; otherwise it copies the stored columns into a new
		// Puzzle.
		Puzzle p = new Puzzle();
		Cursor result = photoDb.rawQuery("SELECT id, poolId, copyright1, copyright2, copyright3, copyright4, solution, mergedSolution FROM photo WHERE id = ?", new String[] { String.valueOf(photoId) });
        if (result.moveToNext()) {
        	p.setId(result.getInt(0));
        	p.setPoolId(result.getInt(1));
        	p.setCopyright1(result.getString(2));
        	p.setCopyright2(result.getString(3));
        	p.setCopyright3(result.getString(4));
        	p.setCopyright4(result.getString(5));
        	p.mergeCopyrights();
        	p.setSolution(result.getString(6));
        	p.setMergedSolution(result.getString(7));
        	result.close();
        } else {
        	result.close();
        	return null;
        }
        return p;
	}

	@Override
	public int getLastPoolId() {
        if (lastPoolIdStatement == null) {
        	lastPoolIdStatement = photoDb.compileStatement("SELECT MAX(poolId) FROM photo");
        }
        return (int) lastPoolIdStatement.simpleQueryForLong();
	}

	@Override
	public void markPhotoAsSolved(int photoId) {
        if (solvePhotoStatement == null) {
        	solvePhotoStatement = photoDb.compileStatement("UPDATE photo SET isSolved = 1 WHERE id = ?");
        }
        solvePhotoStatement.bindLong(1, photoId);
        solvePhotoStatement.execute();
		
	}

	@Override
	public int getCountPhotos() {
        if (photoCountStatement == null) {
        	photoCountStatement = photoDb.compileStatement("SELECT COUNT(*) FROM photo");
        }
        return (int) photoCountStatement.simpleQueryForLong();
	}

	@Override
	public boolean hasUnsolvedPhoto() {
        if (unsolvedPhotoCountStatement == null) {
        	unsolvedPhotoCountStatement = photoDb.compileStatement("SELECT COUNT(*) FROM photo WHERE isSolved = 0");
        }
        return unsolvedPhotoCountStatement.simpleQueryForLong() > 0;
	}

	@Override
	public void updateCoins(int coins) {
        if (updateCoinsStatement == null) {
        	updateCoinsStatement = photoDb.compileStatement("UPDATE game_state SET coins = ? WHERE id = 1");
        }
        updateCoinsStatement.bindLong(1, coins);
        updateCoinsStatement.execute();
	}

	@Override
	public int getCoins() {
        if (getCoinsStatement == null) {
        	getCoinsStatement = photoDb.compileStatement("SELECT coins FROM game_state WHERE id = 1");
        }
        return (int) getCoinsStatement.simpleQueryForLong();
	}

	@Override
	public void updateCurrentPhotoId(int currentPhotoId) {
        if (updateCurrentPhotoIdStatement == null) {
        	updateCurrentPhotoIdStatement = photoDb.compileStatement("UPDATE game_state SET currentPhotoId = ? WHERE id = 1");
        }
        updateCurrentPhotoIdStatement.bindLong(1, currentPhotoId);
        updateCurrentPhotoIdStatement.execute();
	}

	@Override
	public int getCurrentPhotoId() {
        if (getCurrentPhotoIdStatement == null) {
        	getCurrentPhotoIdStatement = photoDb.compileStatement("SELECT currentPhotoId FROM game_state WHERE id = 1");
        }
        return (int) getCurrentPhotoIdStatement.simpleQueryForLong();
	}

	@Override
	public int getLevel() {
		if (solvedPhotoCountStatement == null) {
			solvedPhotoCountStatement = photoDb.compileStatement("SELECT COUNT(*) FROM photo WHERE isSolved = 1");
		}
        return (int) solvedPhotoCountStatement.simpleQueryForLong() + 1;
	}

	@Override
	public void updateJokerIndices(String removeJokerIndices, String showJokerIndices) {
        if (updateJokerIndicesStatement == null) {
        	updateJokerIndicesStatement = photoDb.compileStatement("UPDATE game_state SET removeJokerIndices = ?, showJokerIndices = ? WHERE id = 1");
        }
        updateJokerIndicesStatement.bindString(1, removeJokerIndices);
        updateJokerIndicesStatement.bindString(2, showJokerIndices);
        updateJokerIndicesStatement.execute();
	}
	
	@Override
	public void updateBonusJokerIndices(String removeJokerIndices, String showJokerIndices) {
        if (updateBonusJokerIndicesStatement == null) {
        	updateBonusJokerIndicesStatement = photoDb.compileStatement("UPDATE game_state SET bonusRemoveJokerIndices = ?, bonusShowJokerIndices = ? WHERE id = 1");
        }
        updateBonusJokerIndicesStatement.bindString(1, removeJokerIndices);
        updateBonusJokerIndicesStatement.bindString(2, showJokerIndices);
        updateBonusJokerIndicesStatement.execute();
	}

	@Override
	public void updateGeneratedKeys(String generatedKeys) {
        if (updateGeneratedKeysStatement == null) {
        	updateGeneratedKeysStatement = photoDb.compileStatement("UPDATE game_state SET generatedKeys = ? WHERE id = 1");
        }
        updateGeneratedKeysStatement.bindString(1, generatedKeys);
        updateGeneratedKeysStatement.execute();
	}
	
	@Override
	public void updateBonusGeneratedKeys(String generatedKeys) {
        if (updateBonusGeneratedKeysStatement == null) {
        	updateBonusGeneratedKeysStatement = photoDb.compileStatement("UPDATE game_state SET bonusGeneratedKeys = ? WHERE id = 1");
        }
        updateBonusGeneratedKeysStatement.bindString(1, generatedKeys);
        updateBonusGeneratedKeysStatement.execute();
	}

	@Override
	public String getRemoveJokerIndices() {
		if (getRemoveJokerIndicesStatement == null) {
			getRemoveJokerIndicesStatement = photoDb.compileStatement("SELECT removeJokerIndices FROM game_state WHERE id = 1");
		}
		return getRemoveJokerIndicesStatement.simpleQueryForString();
	}

	@Override
	public String getShowJokerIndices() {
		if (getShowJokerIndicesStatement == null) {
			getShowJokerIndicesStatement = photoDb.compileStatement("SELECT showJokerIndices FROM game_state WHERE id = 1");
		}
		return getShowJokerIndicesStatement.simpleQueryForString();
	}

	@Override
	public String getBonusRemoveJokerIndices() {
		if (getBonusRemoveJokerIndicesStatement == null) {
			getBonusRemoveJokerIndicesStatement = photoDb.compileStatement("SELECT bonusRemoveJokerIndices FROM game_state WHERE id = 1");
		}
		return getBonusRemoveJokerIndicesStatement.simpleQueryForString();
	}

	@Override
	public String getBonusShowJokerIndices() {
		if (getBonusShowJokerIndicesStatement == null) {
			getBonusShowJokerIndicesStatement = photoDb.compileStatement("SELECT bonusShowJokerIndices FROM game_state WHERE id = 1");
		}
		return getBonusShowJokerIndicesStatement.simpleQueryForString();
	}

	@Override
	public String getGeneratedKeys() {
		if (getGeneratedKeysStatement == null) {
			getGeneratedKeysStatement = photoDb.compileStatement("SELECT generatedKeys FROM game_state WHERE id = 1");
		}
		return getGeneratedKeysStatement.simpleQueryForString();
	}

	@Override
	public String getBonusGeneratedKeys() {
		if (getBonusGeneratedKeysStatement == null) {
			getBonusGeneratedKeysStatement = photoDb.compileStatement("SELECT bonusGeneratedKeys FROM game_state WHERE id = 1");
		}
		return getBonusGeneratedKeysStatement.simpleQueryForString();
	}
	
	/**
	 * Each existence check rebinds the shared statement's single parameter and counts the matching
	 * table entries in sqlite_master.
	 */
	private boolean existsRevisionTable() {
		existsTableStatement.bindString(1, "revision");
		return existsTableStatement.simpleQueryForLong() > 0;
	}
	
	private boolean existsGameStateTable() {
		existsTableStatement.bindString(1, "game_state");
		return existsTableStatement.simpleQueryForLong() > 0;
	}
	
	private boolean existsPhotoTable() {
		existsTableStatement.bindString(1, "photo");
		return existsTableStatement.simpleQueryForLong() > 0;
	}
	
	/**
	 * Reads the revision table's row, which the constructor seeds with 0 and updatePuzzles
	 * overwrites after an import.
	 */
	private long getDbRevision() {
        if (getDbRevisionStatement == null) {
        	getDbRevisionStatement = photoDb.compileStatement("SELECT value FROM revision LIMIT 1");
        }
        return getDbRevisionStatement.simpleQueryForLong();
	}
	
	/**
	 * Lets updatePuzzles decide, by id, whether a puzzle row is updated or inserted.
	 */
	private boolean existsPhoto(Puzzle p) {
        if (existsPhotoStatement == null) {
        	existsPhotoStatement = photoDb.compileStatement("SELECT COUNT(*) FROM photo WHERE id = ?");
        }
        existsPhotoStatement.bindLong(1, p.getId());
        return existsPhotoStatement.simpleQueryForLong() > 0;
	}

	@Override
	public Puzzle getBonusPuzzle() {
		Puzzle p = new Puzzle();
		Cursor result = photoDb.rawQuery("SELECT bonusId, bonusPoolId, bonusCopyright1, bonusCopyright2, bonusCopyright3, bonusCopyright4, bonusSolution, bonusMergedSolution, bonusDate " +
				"FROM game_state WHERE id = 1", null);
        if (result.moveToNext()) {
        	p.setId(result.getInt(0));
        	if (p.getId() < 0) {
        		result.close();
        		return null;
        	}
        	p.setPoolId(result.getInt(1));
        	p.setCopyright1(result.getString(2));
        	p.setCopyright2(result.getString(3));
        	p.setCopyright3(result.getString(4));
        	p.setCopyright4(result.getString(5));
        	p.mergeCopyrights();
        	p.setSolution(result.getString(6));
        	p.setMergedSolution(result.getString(7));
        	p.setDate(result.getString(8));
        	result.close();
        } else {
        	result.close();
        	return null;
        }
        return p;
	}

	@Override
	public void updateBonusPuzzle(Puzzle p) {
        if (updateBonusPuzzleStatement == null) {
        	updateBonusPuzzleStatement = photoDb.compileStatement("UPDATE game_state SET bonusId = ?, bonusPoolId = ?, " +
        			"bonusCopyright1 = ?, bonusCopyright2 = ?, bonusCopyright3 = ?, bonusCopyright4 = ?, " +
        			"bonusSolution = ?, bonusMergedSolution = ?, bonusDate = ? WHERE id = 1");
        }
        if (p == null) {
            updateBonusPuzzleStatement.bindLong(1, -1);
            updateBonusPuzzleStatement.bindLong(2, -1);
        	updateBonusPuzzleStatement.bindString(3, "");
        	updateBonusPuzzleStatement.bindString(4, "");
        	updateBonusPuzzleStatement.bindString(5, "");
        	updateBonusPuzzleStatement.bindString(6, "");
        	updateBonusPuzzleStatement.bindString(7, "");
        	updateBonusPuzzleStatement.bindString(8, "");
        	updateBonusPuzzleStatement.bindString(9, "");
        	updateBonusPuzzleStatement.execute();
        } else {
        	updateBonusPuzzleStatement.bindLong(1, p.getId());
        	updateBonusPuzzleStatement.bindLong(2, p.getPoolId());
        	String[] copyrights = p.getCopyrights();
        	updateBonusPuzzleStatement.bindString(3, copyrights[0]);
        	updateBonusPuzzleStatement.bindString(4, copyrights[1]);
        	updateBonusPuzzleStatement.bindString(5, copyrights[2]);
        	updateBonusPuzzleStatement.bindString(6, copyrights[3]);
        	updateBonusPuzzleStatement.bindString(7, p.getSolution());
        	updateBonusPuzzleStatement.bindString(8, p.getMergedSolution());
        	updateBonusPuzzleStatement.bindString(9, p.getDate());
        	updateBonusPuzzleStatement.execute();
        }
	}

	@Override
	public String getSolvedBonusDate() {
		if (getSolvedBonusDateStatement == null) {
			getSolvedBonusDateStatement = photoDb.compileStatement("SELECT solvedBonusDate FROM game_state WHERE id = 1");
		}
		return getSolvedBonusDateStatement.simpleQueryForString();
	}

	@Override
	public void updateSolvedBonusDate(String solvedBonusDate) {
        if (updateSolvedBonusDateStatement == null) {
        	updateSolvedBonusDateStatement = photoDb.compileStatement("UPDATE game_state SET solvedBonusDate = ? WHERE id = 1");
        }
        updateSolvedBonusDateStatement.bindString(1, solvedBonusDate);
        updateSolvedBonusDateStatement.execute();
	}
	
}
