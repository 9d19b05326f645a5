/*
 * Bitmap helpers for display and upload: masking to rounded or circular shapes, pixelating,
 * decoding a file at reduced size with EXIF rotation applied, scaling and square cropping. The
 * transforms return a new bitmap except where the input already fits, and only rotate_bitmap
 * recycles its input. get_bitmap chains the file decode into rotate_bitmap; callers can chain
 * resize, crop and the masks.
 */
package bnb.korapp.zigcou.common;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.IOException;

public class BitmapTools {
	/**
	 * Where cropBitmap takes its square: at the left or top edge, the middle, or the right or
	 * bottom edge.
	 */
	public static final int CROP_START = 1;
	public static final int CROP_CENTER = 2;
	public static final int CROP_END = 3;

	/**
	 * Draws an opaque rounded rectangle with a 15px radius as a mask, then draws the source with
	 * SRC_IN so only pixels inside it survive; the corners stay transparent in a same-size
	 * ARGB_8888 bitmap.
	 */
	static public Bitmap getRoundedCornerBitmap (Bitmap bitmap) {
		Bitmap roundedBitmap = Bitmap.createBitmap (bitmap.getWidth (), bitmap.getHeight (), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas (roundedBitmap);
		Paint paint = new Paint ();
		Rect rect = new Rect (0, 0, bitmap.getWidth (), bitmap.getHeight ());
		RectF rectF = new RectF (rect);
		paint.setAntiAlias (true);
		canvas.drawARGB (0, 0, 0, 0);

		paint.setColor (0xff424242);
		canvas.drawRoundRect (rectF, 15f, 15f, paint);

		paint.setXfermode (new PorterDuffXfermode (PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap (bitmap, rect, rect, paint);
		return roundedBitmap;
	}
	/**
	 * Same mask with a radius of half the width, so a square input becomes a circle, while a
	 * non-square input gets rounded ends instead.
	 */
	static public Bitmap getCircleCornerBitmap (Bitmap bitmap) {
		Bitmap roundedBitmap = Bitmap.createBitmap (bitmap.getWidth (), bitmap.getHeight (), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas (roundedBitmap);
		Paint paint = new Paint ();
		Rect rect = new Rect (0, 0, bitmap.getWidth (), bitmap.getHeight ());
		RectF rectF = new RectF (rect);
		float roundPx = bitmap.getWidth()/2;
		paint.setAntiAlias (true);
		canvas.drawARGB (0, 0, 0, 0);

		paint.setColor (0xff424242);
		canvas.drawRoundRect (rectF, roundPx, roundPx, paint);

		paint.setXfermode (new PorterDuffXfermode (PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap (bitmap, rect, rect, paint);
		return roundedBitmap;
	}
	// 이미지  모자이크 효과
	static public Bitmap getMosaicsBitmap(Bitmap bitmap, double ratio) {
		Bitmap newBitmap = null;
		int image_width = bitmap.getWidth ();
		int image_height = bitmap.getHeight ();

		newBitmap = Bitmap.createBitmap(image_width, image_height, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(newBitmap);
		Paint style = new Paint();
		// Blocks are 1/ratio pixels wide; ratio 0 uses one block as wide as the image. A 100x50
		// image at ratio 0.1 is painted as 10 by 5 squares of 10px, each filled with the source
		// pixel at its centre.
		double block_size;
		if(ratio==0.0){
			block_size = image_width;
		}else {
			block_size = 1/ ratio;
		}
		// 전체 이미지를 block_size * block_size 사각형으로 분할하여 그려 나간다.
		for (int y = 0; y < image_height / block_size; y++) {
			for (int x = 0; x < image_width / block_size; x++) {
				// 사각형 영역의 중앙 좌표를 얻는다.
				int center_x = (int)(block_size * (x + 0.5));
				int center_y = (int)(block_size * (y + 0.5));

				// 이미지의 범위를 넘어서면 정 중앙을 리턴 시켜 준다.
				if (center_x < image_width && center_y < image_height) {
					style.setColor(bitmap.getPixel(center_x, center_y));
				} else {
					style.setColor(bitmap.getPixel(image_width / 2, image_height / 2));
				}
				// 사각형을 그려 나간다.
				canvas.drawRect((int)(x*block_size),(int)(block_size*y),(int)((x+1)*block_size),(int)((y+1)*block_size),style);
			}
		}

		canvas.setBitmap(null);

		return newBitmap;
	}
	/**
	 * Resolves a picked image's Uri to a file path through the MediaStore DATA column; the query
	 * must return a row, since the cursor is read without checks.
	 */
	public static String get_image_path_from_intent(Context context, Intent data){
		Uri selectedImage = data.getData();
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
		cursor.moveToFirst();
		String uri = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
		cursor.close();
		return uri;
	}

	/**
	 * Decodes twice: bounds only, then pixels with inSampleSize = ceil(longer side / IMG_SIZE).
	 * Example: 4000x3000 with IMG_SIZE 1000 gives 4, about 1000x750; a ratio of 1 or less decodes
	 * at full size. Argument errors and out-of-memory are caught and shown in a toast.
	 */
	public static Bitmap get_bitmap(Context context, String uri, int IMG_SIZE){
		Bitmap b=null;
		try {
			int insampleSize = 1;

			//bitmap 생성을 위한 dummy bitmap
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(uri, options);

			//insamplesize를 계산하기 위한 width, height
			int iw = options.outWidth;
			int ih = options.outHeight;

			//비율 비교를 통한 insampleSize 조절
			if (iw > ih) {
				insampleSize = (int) Math.ceil((double) iw / IMG_SIZE);
			} else {
				insampleSize = (int) Math.ceil((double) ih / IMG_SIZE);
			}
			//bitmap 생성
			options.inJustDecodeBounds = false;
			if(insampleSize>1)options.inSampleSize = insampleSize;

			b = BitmapFactory.decodeFile(uri, options);
			b = rotate_bitmap(b, uri);
		}
		catch (IllegalArgumentException e) {
			Toast.makeText(context, "fail:"+e.toString(), Toast.LENGTH_SHORT).show();
		}
		catch  (OutOfMemoryError e) {
			Toast.makeText(context, "fail:"+e.toString(), Toast.LENGTH_SHORT).show();
		}
		return b;
	}
	/**
	 * Rotates about the centre by the EXIF orientation of 90, 180 or 270; any other tag value, or
	 * an unreadable file, means no rotation. On success the original is recycled; if the rotated
	 * copy runs out of memory, the original is returned.
	 */
	private static Bitmap rotate_bitmap(Bitmap bm, String uri){
		if(bm==null)return null;

		int orientation_attr = 0;
		Matrix matrix = new Matrix();
		try {
			ExifInterface exif = new ExifInterface(uri);
			orientation_attr = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
			if(orientation_attr == ExifInterface.ORIENTATION_ROTATE_90) {
				orientation_attr = 90;
			}
			else if(orientation_attr == ExifInterface.ORIENTATION_ROTATE_180) {
				orientation_attr = 180;
			}
			else if(orientation_attr == ExifInterface.ORIENTATION_ROTATE_270) {
				orientation_attr = 270;
			}
			else {
				orientation_attr = 0;
			}


		} catch (IOException e) {
			e.printStackTrace();
		}
		if(orientation_attr!=0){
			matrix.setRotate(orientation_attr, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);
			try {
				Bitmap converted = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
				bm.recycle();
				bm = converted;
			} catch(OutOfMemoryError ex) {
				// 메모리 부족시 익셉션
			}
		}
		return bm;
	}
	// 사각형비율이되 작을때는 그냥 둔다.
	public static Bitmap resizeBitmap(Bitmap bitmap, int largesize){
		return resizeBitmap(bitmap, largesize, true);
	}
	/**
	 * Scales the longer side to largesize, keeping the aspect ratio: 800x600 at 200 becomes
	 * 200x150. With the protect flag, an image within largesize on both sides is returned as the
	 * same instance; without it, small images are enlarged.
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int largesize, boolean original_squre_protect){//가로,세로 클때 기준.
		if(bitmap==null)return null;
		Bitmap scaledBitmap = null;
		int w = bitmap.getWidth ();
		int h = bitmap.getHeight ();

		if(original_squre_protect && w<=largesize && h<=largesize)return bitmap;

		int sw = 0;
		int sh = 0;

		if (w > h) { // width가 큰 가로다.
			sw = largesize;
			sh = (int)(h * ((float) largesize / w)); // w는 가로 중에서 길다.
		} else {
			sh = largesize;
			sw = (int)(w * ((float) largesize / h));
		}
		scaledBitmap = Bitmap.createScaledBitmap(bitmap, sw, sh, true);
		return scaledBitmap;
	}
	/**
	 * Stretches to w by w regardless of aspect ratio.
	 */
	public static Bitmap resizeSquare(Bitmap bitmap, int w){
		if(bitmap==null)return null;
		return Bitmap.createScaledBitmap(bitmap, w, w, true);
	}
	//정방형을 만들자.
	public static Bitmap cropBitmap(Bitmap bitmap){
		return cropBitmap(bitmap, CROP_CENTER);
	}
	/**
	 * Cuts a square whose side is the shorter dimension, placed by crop_detail. Example: 800x600
	 * centred gives pixels 200 and startX 100, a 600x600 square. pixels/2 is integer division
	 * before ceil, so a difference of 201 also starts at 100. Square input returns the same
	 * instance.
	 */
	public static Bitmap cropBitmap(Bitmap bitmap, int crop_detail){
		if(bitmap==null)return null;
		int w = bitmap.getWidth ();
		int h = bitmap.getHeight ();

		if(w > h){//h가 짧은쪽이다.
			int pixels = w-h;
			int startX=0;
			switch(crop_detail){
				case CROP_START:
					startX=0;break;
				case CROP_END:
					startX = pixels;break;
				case CROP_CENTER:
				default:
					startX = (int) Math.ceil(pixels/2);break;
			}
			Bitmap cropbitmap = Bitmap.createBitmap(bitmap, startX, 0,h,h);
			return cropbitmap;
		}else if(w < h){//w가 짧군.
			int pixels = h-w;
			int startY=0;
			switch(crop_detail){
				case CROP_START:
					startY=0;break;
				case CROP_END:
					startY = pixels;break;
				case CROP_CENTER:
				default:
					startY = (int) Math.ceil(pixels/2);break;
			}
			Bitmap cropbitmap = Bitmap.createBitmap(bitmap, 0, startY,w,w);
			return cropbitmap;
		}
		else return bitmap;
	}
}
