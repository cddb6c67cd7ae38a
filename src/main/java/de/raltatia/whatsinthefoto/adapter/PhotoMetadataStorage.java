/*
 * Declares the puzzle source behind the game state: refreshing the puzzles, picking the next
 * unsolved one, looking a photo up by id and marking it solved.
 */
package de.raltatia.whatsinthefoto.adapter;

import de.raltatia.whatsinthefoto.entity.Puzzle;

/**
 * Source of the puzzles and of which of them are solved.
 */
public interface PhotoMetadataStorage {

	void updatePuzzles();

	Puzzle getRandomPhotoFromFirstPoolWithUnsolvedPhotos();

	Puzzle getPhoto(int photoId);

	int getLastPoolId();

	void markPhotoAsSolved(int photoId);

	int getCountPhotos();

	boolean hasUnsolvedPhoto();
}
