/*
 * Bitmap helpers: null-safe recycling, and downscaling so the shorter side equals a limit with the
 * aspect ratio kept up to rounding. The scaler returns its input unchanged when no scaling is
 * needed or bitmap creation fails.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtils {

    /**
     * Skips null and already-recycled bitmaps, so calling it twice on one bitmap does nothing the
     * second time.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if(bitmap!=null && !bitmap.isRecycled()){
            bitmap.recycle();
        }
    }
    /**
     * Returns null for a null bitmap or a non-positive limit. The result can be the very object
     * passed in, so compare identities before recycling the source.
     */
    public static Bitmap cropToSquare(Bitmap bitmap, int limit) {
        if(bitmap == null || limit<=0)
            return null;

        int width=bitmap.getWidth();
        int height=bitmap.getHeight();

        // Example: 2000x1000 with limit 500 gives ratio 2 and output 1000x500. Both cross products
        // below are 1,000,000, so the else branch keeps crop height 1000, the crop starts at 0,0
        // and the scale is 0.5 both ways.
        float ratio=1.0f*Math.min(width,height)/limit;
        // A ratio of at most 1 means the shorter side already fits the limit, so no new bitmap is
        // made.
        if (ratio<=1){
            return bitmap;
        }

        int outWidth=(int)(width/ratio);
        int outHeight=(int)(height/ratio);
        if (outWidth<0||outHeight<0)
            return bitmap;

        int crop_width=width;// 需要从原图像中截取的宽度
        int crop_height=height;// 需要从原图像中截取的高度

        // The crop is the centered region whose aspect matches outWidth:outHeight, which differs
        // from the source only by integer rounding.
        if(width*outHeight>height*outWidth){ // 原图像过宽
            crop_width=(height*outWidth)/outHeight;
        }else{ // 原图像过高或比例相等
            crop_height=(width*outHeight)/outWidth;
        }

        int crop_x=(width-crop_width)/2;// 从crop_x的位置开始截取
        int crop_y=(height-crop_height)/2;// 从crop_y的位置开始截取

        Matrix matrix=new Matrix();
        matrix.setScale((float)outWidth/crop_width,(float)outHeight/crop_height);// 使用放大或缩小试图在图像上
        try {
            Bitmap outBitmap=Bitmap.createBitmap(bitmap,crop_x,crop_y,crop_width,crop_height,matrix,true);
            return outBitmap;
        }catch (OutOfMemoryError error){
            error.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        return bitmap;
    }

}
