/*
 * Small working replacement for the image.rb.crop library's CropImage screen, which no registry
 * serves; written from this app's callers only. It crops the picture at "image-path" to the
 * largest centred "aspectX":"aspectY" rectangle, writes it beside the original and returns
 * RESULT_OK with the new file's path in "image-path". It offers no handles to move the rectangle,
 * and "scale" has no effect, as no caller asks for an output size.
 */
package image.rb.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropImage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		File source = new File(intent.getStringExtra("image-path"));
		Bitmap picture = BitmapFactory.decodeFile(source.getPath());
		setResult(RESULT_CANCELED);
		if (picture != null) {
			int aspectX = intent.getIntExtra("aspectX", 1);
			int aspectY = intent.getIntExtra("aspectY", 1);
			int width = picture.getWidth();
			int height = picture.getHeight();
			if ((long) width * aspectY > (long) height * aspectX) {
				width = height * aspectX / aspectY;
			} else {
				height = width * aspectY / aspectX;
			}
			Bitmap cropped = Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2,
					(picture.getHeight() - height) / 2, width, height);
			File target = new File(source.getParentFile(), "cropped_" + source.getName());
			try (FileOutputStream out = new FileOutputStream(target)) {
				cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
				setResult(RESULT_OK, new Intent().putExtra("image-path", target.getPath()));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		finish();
	}
}
