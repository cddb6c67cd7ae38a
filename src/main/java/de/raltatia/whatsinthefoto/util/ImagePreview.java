/*
 * Draws a preview of the current puzzle from GameStateAdapter: first the book background, then the
 * puzzle's four photos in a 2x2 grid inside a frame region, then an overlay layer scaled over that
 * region. Photos come from the pool's downloaded zip when app.existsPoolPackage reports it
 * present, otherwise from the app assets. With no current puzzle it returns null. Any exception
 * stops drawing and returns whatever bitmap exists at that point.
 */
package de.raltatia.whatsinthefoto.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import de.raltatia.whatsinthefoto.R;
import de.raltatia.whatsinthefoto.WhatsInTheFoto;
import de.raltatia.whatsinthefoto.adapter.GameStateAdapter;
import de.raltatia.whatsinthefoto.entity.Puzzle;

import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ImagePreview {
  public static Bitmap createPreviewBitmap() {
    WhatsInTheFoto app = WhatsInTheFoto.getInstance();

    Puzzle puzzlePhoto = GameStateAdapter.getInstance(app).getPhoto();
    if (puzzlePhoto == null) {
      return null;
    }

    Bitmap bmpResult = null;

    try {
      BitmapDrawable bdBook = (BitmapDrawable) app.getResources().getDrawable(R.drawable.bg_book);
      // The result matches the background's size and pixel config.
      bmpResult = Bitmap.createBitmap(bdBook.getIntrinsicWidth(), bdBook.getIntrinsicHeight(), bdBook.getBitmap().getConfig());

      // These give the frame region as fractions of the result; for a 1000x1000 background it
      // starts at (128, 12) and is 715 wide and 814 high.
      final float TOP = 0.012F * bmpResult.getHeight();
      final float LEFT = 0.128F * bmpResult.getWidth();
      final float WIDTH = 0.715F * bmpResult.getWidth();
      final float HEIGHT = 0.814F * bmpResult.getHeight();

      Canvas canvas = new Canvas(bmpResult);
      Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);

      canvas.drawBitmap(bdBook.getBitmap(), 0F, 0F, paint);

      String filesDirName = app.getFilesDir().getAbsolutePath();

      for (int i = 0; i < 4; ++i) {

        Bitmap bmpPhoto;

        if (app.existsPoolPackage(puzzlePhoto.getPoolId())) {
          ZipFile zipFile = new ZipFile(filesDirName + "/level" + puzzlePhoto.getPoolId() + ".zip");
          ZipEntry zipEntry = zipFile.getEntry("_" + puzzlePhoto.getId() + "_" + (i + 1) + ".jpg");

          // A missing entry closes the zip and throws, and the catch below turns that into ending
          // the whole preview.
          if (zipEntry == null) {
            zipFile.close();
            throw new ZipException();
          }

          // The photo is decoded before the zip is closed, because the entry stream belongs to the
          // open zip.
          bmpPhoto = BitmapFactory.decodeStream(zipFile.getInputStream(zipEntry));

          zipFile.close();
        } else {
          InputStream is = app.getAssets().open("_" + puzzlePhoto.getId() + "_" + (i + 1) + ".jpg");

          bmpPhoto = BitmapFactory.decodeStream(is);

          is.close();
        }

        
        // This crops to a 1.592:1 aspect, centred vertically: an 800x600 photo gets height 502.5,
        // a crop of 49, and source rows 49 to 552.
        float bmpNewHeight = bmpPhoto.getWidth() / 1.592F;
        int cropVertical = (int) (((bmpPhoto.getHeight() - bmpNewHeight) / 2F) + 0.5F);
        Rect srcRect = new Rect(0, cropVertical, bmpPhoto.getWidth(), (int) (cropVertical + bmpNewHeight + 0.5F));

        // i from 0 to 3 fills the top-left, top-right, bottom-left and bottom-right cells, each
        // half the frame in size; for i 1 with the 1000-wide example, left is 357.5 plus 128,
        // rounded to 486.
        int iColumn = i % 2;
        int iRow = i / 2;
        int left = (int) (((iColumn * WIDTH) / 2F) + LEFT + 0.5F);
        int top = (int) (((iRow * HEIGHT) / 2F) + TOP + 0.5F);
        Rect dstRect = new Rect(left, top, (int) (left + (WIDTH / 2F) + 0.5F), (int) (top + (HEIGHT / 2F) + 0.5F));

        canvas.drawBitmap(bmpPhoto, srcRect, dstRect, paint);

        bmpPhoto.recycle();
      }

      Bitmap bmpLayer_bg_book = BitmapFactory.decodeResource(app.getResources(), R.drawable.layer_bg_book);

      Rect srcRect = new Rect(0, 0, bmpLayer_bg_book.getWidth(), bmpLayer_bg_book.getHeight());
      // This scales the layer to the frame height while keeping its aspect, and places its
      // top-left corner at (LEFT, TOP).
      float factor = HEIGHT / srcRect.bottom;
      Rect dstRect = new Rect((int) (0.5F + LEFT), (int) (0.5F + TOP), (int) (srcRect.right * factor + LEFT + 0.5F), (int) (srcRect.bottom * factor + TOP + 0.5F));

      canvas.drawBitmap(bmpLayer_bg_book, srcRect, dstRect, paint);

      // release memory
      bmpLayer_bg_book.recycle();
    } catch (Exception e) {
    }

    return bmpResult;
  }
}
