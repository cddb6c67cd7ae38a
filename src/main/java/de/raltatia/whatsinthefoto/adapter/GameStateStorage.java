/*
 * Declares the storage the game state reads and writes: coins, the current photo, joker indices
 * and generated keys, the bonus puzzle and the date its solution was recorded. The regular and
 * bonus puzzles have separate update and get methods for their joker indices and keys, so each
 * keeps its own progress.
 */
package de.raltatia.whatsinthefoto.adapter;

import de.raltatia.whatsinthefoto.entity.Puzzle;

/**
 * Keeps the parts of the game state that have a column of their own. Joker indices are stored as
 * text, the level is derived from the solved puzzles.
 */
public interface GameStateStorage {

	void updateCoins(int coins);

	int getCoins();

	void updateCurrentPhotoId(int currentPhotoId);

	int getCurrentPhotoId();

	int getLevel();

	void updateJokerIndices(String removeJokerIndices, String showJokerIndices);

	void updateBonusJokerIndices(String removeJokerIndices, String showJokerIndices);

	void updateGeneratedKeys(String generatedKeys);

	void updateBonusGeneratedKeys(String generatedKeys);

	String getRemoveJokerIndices();

	String getShowJokerIndices();

	String getBonusRemoveJokerIndices();

	String getBonusShowJokerIndices();

	String getGeneratedKeys();

	String getBonusGeneratedKeys();

	Puzzle getBonusPuzzle();

	void updateBonusPuzzle(Puzzle p);

	/**
	 * Stored as text; the format is left to the implementation.
	 */
	String getSolvedBonusDate();

	void updateSolvedBonusDate(String solvedBonusDate);
}
