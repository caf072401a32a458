/*
 * Builds storage paths under external storage, or under the app's internal files directory when
 * external storage is not mounted, then saves bitmaps there and shrinks images in several ways.
 * The ways are sample-size decoding, JPEG quality loops and matrix scaling. The constructor
 * computes rootPath, todayRootPath and catchImage once through init, so the instance save methods
 * write to the folder chosen then unless setTodayRootPath replaces it. The static helpers work
 * only from a path or a bitmap and share no instance state. loadRoundHead shows a rounded avatar
 * through the shared Universal Image Loader instance.
 */
package com.iflytek.housekeep.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.housekeep.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * 图片处理类
 */
@SuppressLint("SimpleDateFormat")
public class ImageUtil {
    /**
     * Ends with a separator, so saveNewPictureFromWeb and other callers append relative names
     * directly.
     */
    private String rootPath;
    /**
     * Built from the value DateUtils.getDate() returned at construction, so an instance kept for a
     * long time keeps writing to that one folder.
     */
    private String todayRootPath;
    private String catchImage;

    /**
     * Limits used only by getImage to pick the decode sample size, with 480 for height and 640 for
     * width.
     */
    private static final int MAXHEIGHT = 480;
    private static final int MAXWIDTH = 640;

    // 图片缓存器
    public static ImageLoader imageLoader = ImageLoader
            .getInstance();

    // 头像圆角
    public static final int CORNER_RADIUS_PIXELS = 60;

    /**
     * Only the root folder is made here; the dated folder is made later by setImageFile,
     * saveNewRecord or saveNewPicture.
     */
    public ImageUtil(Context context) {
        init(context);
        File f = new File(rootPath);
        if (!f.exists()) {
            f.mkdir();
        }
    }

    /**
     * rootPath must be assigned first because the other two paths are built by appending to it.
     */
    private void init(Context context) {
        this.rootPath = getSDPath(context) 
                + File.separator + "iFlytek_SmartXY" + File.separator;
        this.todayRootPath = rootPath + DateUtils.getDate() + File.separator;
        this.catchImage = rootPath + "image.jpg";
    }
    
    //压缩上传到服务器的图片大小
    public static Bitmap getimage(String srcPath) throws Exception {
        // Sample-size decoding first brings both sides to at most 800, then compressPic lowers
        // JPEG quality until the encoded size is no more than about 500 KB. For example, a
        // 3000x2000 file decodes at inSampleSize 4 as 750x500.
        Bitmap bitmap = revitionImageSize(srcPath, 800, 800);
        bitmap = compressPic(bitmap);
        return bitmap;
    }

    // 设置图片存储根路径目录
    public void setImageFile() {
        // mkdir makes only the last level, so this depends on rootPath already existing, which the
        // constructor ensures.
        File f = new File(todayRootPath);
        if (!f.exists()) {
            f.mkdir();
        }
    }

    public String getSDPath(Context context) {
        File sdDir = null;
        // Mounted external storage is preferred; otherwise the app-private files directory from
        // the Context is used.
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
            System.out.println("ExternalStorageDirectory " + sdDir);
        } else {
            sdDir = context.getFilesDir();
            System.out.println("FilesDir " + sdDir);
        }
        return sdDir.toString();
    }

    public String getRootPath() {
        return rootPath;
    }

    public String getCatchImage() {
        return catchImage;
    }

    public String getTodayRootPath() {
        return todayRootPath;
    }

    /**
     * 修改当天的存储路径
     * 
     * @param todayRootPath
     */
    public void setTodayRootPath(String todayRootPath) {
        this.todayRootPath = todayRootPath;
    }

    /**
     * 创建本地存储目录
     * 
     * @return 当天的存储路径，SD卡不可用时为null
     */
    public String saveNewRecord() {
        // Both folders are attempted before the mount check, so a null return can still leave them
        // created.
        File f = new File(rootPath);
        if (!f.exists()) {
            f.mkdir();
        }
        f = new File(todayRootPath);
        if (!f.exists()) {
            f.mkdir();
        }
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            Log.d("TestFile",
                    "SD card is not avaiable/writeable right now.");
            return null;
        }
        return todayRootPath;
    }
    
    /**
     * 保存拍照内的图片到本地
     * @param mTargetBM 要保存的图片
     * @param imgName 文件名，为空时按时间和随机数生成
     * @return 保存的文件路径
     */
    public String saveNewPicture(Bitmap mTargetBM, String imgName) {
        String path = "";
        if (mTargetBM == null) {
            return null;
        }
        int width = mTargetBM.getWidth();
        int height = mTargetBM.getHeight();
        
        // 超过1024的图片按比例缩小后保存
        Bitmap bitmapTmp = null;
        // The longer side is capped at 1024 and the other side is scaled by the same ratio and
        // rounded up. For example, 2048x1536 gives scale 0.75 and becomes 1024x768, while
        // 1000x1500 gives scale 1.5 and becomes 683x1024. A square image takes the height branch.
        if (width > 1024 || height > 1024) {
            Double scale = Double.valueOf(1);
            if (width == 0 || height == 0) {
                scale = 1.0;
            } else {
                scale = (double) height / (double) width;
            }
            if (width > height) {
                if (width > 1024) {
                    bitmapTmp = Bitmap.createScaledBitmap(mTargetBM, 1024, (int) Math.ceil(1024 * scale), true);
                }
            } else {
                if (height > 1024) {
                    bitmapTmp = Bitmap.createScaledBitmap(mTargetBM, (int)Math.ceil(1024 / scale), 1024, true);
                }
            }
        }
        
        File f = new File(rootPath);
        if (!f.exists()) {
            f.mkdir();
        }
        f = new File(todayRootPath);
        if (!f.exists()) {
            f.mkdir();
        }
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            Log.d("TestFile",
                    "SD card is not avaiable/writeable right now.");
        } else {
            String fileName="";
            // A blank name becomes a timestamp to the second plus a four-digit random suffix, so
            // two saves in the same second rarely collide. A given name is used as is and
            // overwrites any file with that name.
            if (StringUtils.isBlank(imgName)) {
                SimpleDateFormat format = new SimpleDateFormat(
                        "yyyy_MM_dd_HH_mm_ss");
                Date date = new Date();
                imgName = format.format(date);
                
                int rand = getRandom();
                fileName = imgName + "_" + rand;
            } else {
                fileName = imgName;
            }
            
            
            imgName = todayRootPath + File.separator + fileName + ".jpg";
            
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(imgName);
                if (bitmapTmp != null) {
                    // Quality 30 keeps saved photos small at a visible cost in detail.
                    bitmapTmp.compress(Bitmap.CompressFormat.JPEG, 30, out);
                } else {
                    mTargetBM.compress(Bitmap.CompressFormat.JPEG, 30, out);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                imgName = "";
            } catch (Exception e) {
                e.printStackTrace();
                imgName = "";
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Only the scaled copy made here is recycled; the caller's bitmap stays usable and
            // remains the caller's to free.
            if (bitmapTmp!=null && !bitmapTmp.isRecycled()) {
                bitmapTmp.recycle();
            }
            
            // Null is returned for a null bitmap, and "" when storage is not mounted or the write
            // failed.
            path = imgName;  
        }
        return path;
    }
    
    /**
     * 保存图片到根目录下的指定相对路径
     * @param mTargetBM 要保存的图片
     * @param imgName 相对于根目录的文件路径，以.png结尾时保存为PNG
     * @return 保存的文件路径
     */
    public String saveNewPictureFromWeb(Bitmap mTargetBM, String imgName) {
        String path = "";
        
        if (mTargetBM == null) {
            return null;
        }
        
        int width = mTargetBM.getWidth();
        int height = mTargetBM.getHeight();
        
        // 超过1024的图片按比例缩小后保存
        Bitmap bitmapTmp = null;
        if (width > 1024 || height > 1024) {
            Double scale = Double.valueOf(1);
            if (width == 0 || height == 0) {
                scale = 1.0;
            } else {
                scale = (double) height / (double) width;
            }
            if (width > height) {
                if (width > 1024) {
                    bitmapTmp = Bitmap.createScaledBitmap(mTargetBM, 1024, (int) Math.ceil(1024 * scale), true);
                }
            } else {
                if (height > 1024) {
                    bitmapTmp = Bitmap.createScaledBitmap(mTargetBM, (int)Math.ceil(1024 / scale), 1024, true);
                }
            }
        }
        
        // The name is relative to rootPath and may contain subfolders, which mkdirs creates in
        // full.
        imgName = rootPath + imgName;
        
        File file = new File(imgName);
        if (!file.exists()) {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            try {
                // A failure here is only logged; the stream opened below then throws, and that
                // sets the result to an empty string.
                file.createNewFile();
            } catch (IOException e) {
                Log.i("file", "拍照文件创建失败");
            }
        }
 
        String state = Environment.getExternalStorageState();
        
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            Log.d("TestFile",
                    "SD card is not avaiable/writeable right now.");
        } else {
            String fileName="";
            
            if (StringUtils.isNotBlank(imgName)) {
                fileName = imgName;
            }
            
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(fileName);
                Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                // The extension picks the format; the quality value 80 has no effect on PNG
                // output, which is lossless.
                if (imgName.toLowerCase().endsWith(".png")) {
                    format = Bitmap.CompressFormat.PNG;
                }
                
                if (bitmapTmp != null) {
                    bitmapTmp.compress(format, 80, out);
                } else {
                    mTargetBM.compress(format, 80, out);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                fileName = "";
            } catch (Exception e) {
                e.printStackTrace();
                fileName = "";
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (bitmapTmp!=null && !bitmapTmp.isRecycled()) {
                bitmapTmp.recycle();
            }
            
            path = fileName;  
        }
        return path;
    }
    
    public Bitmap getBMFromBase64(String data){
        // Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
        // returns null when the bytes are not an image.
        byte[] by = Base64.decode(data, Base64.DEFAULT);
        Bitmap bmp = BitmapFactory.decodeByteArray( by, 0, by.length);
        return bmp;
    }
    
    public int getRandom() {
        // nextInt(8999) yields 0 to 8998, so the result always falls between 1000 and 9998 and has
        // four digits.
        int rand = new Random().nextInt(8999) + 1000;
        return rand;
    }
    
    /** 根据BitmapFactory.Options,进行缩放，防止OOM异常 **/
    public Bitmap getImage(String srcPath) {
       BitmapFactory.Options newOpts = new BitmapFactory.Options();
       // The first pass reads only the size into newOpts and allocates no pixels, so w and h are
       // known before the real decode.
       newOpts.inJustDecodeBounds = true;
       BitmapFactory.decodeFile(srcPath, newOpts);

       newOpts.inJustDecodeBounds = false;
       int w = newOpts.outWidth;
       int h = newOpts.outHeight;
       float hh = MAXHEIGHT;
       float ww = MAXWIDTH;
       int be = 1;
       // A square image is scaled by its width. For example, 2560x1920 gives be=4.
       if (w >= h && w > ww) {
        be = (int) (newOpts.outWidth / ww);
       } else if (w < h && h > hh) {
        be = (int) (newOpts.outHeight / hh);
       }
       if (be <= 0)
            be = 1;
       // The decoder rounds inSampleSize down to a power of two, so be=3 decodes at one half of
       // each side.
       newOpts.inSampleSize = be;

       Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
       return compressImage(bitmap);
    }
    
    /** 压缩图片至100kb以内 **/
    public Bitmap compressImage(Bitmap image) {

        // Each pass re-encodes the original bitmap at the current quality, so quality losses do
        // not stack. The loop runs while the integer kilobyte count exceeds 100, which means it
        // stops below 101*1024 bytes.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        int length = baos.toByteArray().length;
        while (length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
            length = baos.toByteArray().length;
            // The lowest quality tried is 10. The sentinel 1014 divided by 1024 is 0, which fails
            // the loop test.
            if (options <= 0){
                // 质量已降到最低，结束循环
                length = 1014;
            }
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        // The result is a fresh bitmap decoded from the JPEG bytes; the input bitmap is neither
        // changed nor recycled.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
        return bitmap;
    }
    

    
    /**
     * 读取本地文件，文件名称为fileName的图片资源
     * 压缩图片根据压缩率
     * 将图片转换成base64编码字符串
     * 
     * @param fileName 图片本地路径
     * 
     */
    public static String imgToBase64(String fileName) {
        String imgPath = null;
        Bitmap bm = null;
        String str = null;
        ByteArrayOutputStream baos = null;
        // A blank path, a file that does not decode or any exception during encoding all lead to
        // null. Base64.DEFAULT also inserts line breaks into the output.
        if (StringUtils.isNotBlank(fileName)){
            imgPath = fileName;
            
            bm = readBitmap(imgPath);
        }
        if (null != bm) {
            try {
                baos = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG,30, baos); //此处的ByteArrayOutputStream的关闭失效

                baos.flush();
                baos.close();
                byte[] imgbyte = baos.toByteArray();
                str = Base64.encodeToString(imgbyte, Base64.DEFAULT);
            } catch (Exception e) {
            } finally {
                try {
                    if (baos != null) {
                        baos.flush();
                        baos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return str;
    }
    
    
    /**
     * 读取本地图片
     * @param path 本地路径
     * @return
     */
    private static Bitmap readBitmap(String path) {
        try {
            // decodeFile returns null rather than throwing when the file is missing or not an
            // image; the catch covers anything else.
            return BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * 将图片压缩小于30KB
     */
    public Bitmap imageZoom(Bitmap bitMap) {
        //图片允许最大空间   单位：KB
        double maxSize =30.00;
        //将bitmap放至数组中，意在bitmap的大小（与实际读取的原文件要大）
        ByteArrayOutputStream baos = new ByteArrayOutputStream();  
        bitMap.compress(Bitmap.CompressFormat.JPEG, 100, baos);  
        byte[] bytes = baos.toByteArray();  
        // The integer division happens before the value becomes a double, so 40959 bytes count as
        // 39 KB.
        double mid = bytes.length/1024;  
        //判断bitmap占用空间是否大于允许最大空间  如果大于则压缩图片  
        if (mid > maxSize) {  
            //获取bitmap大小 是允许最大大小的多少倍
            double i = mid / maxSize;
            //开始压缩  此处用到平方根 将宽带和高度压缩掉对应的平方根倍 （1.保持刻度和高度和原bitmap比率一致，压缩后也达到了最大大小占用空间的大小）
            bitMap = zoomImage(bitMap, bitMap.getWidth() / Math.sqrt(i),
                    bitMap.getHeight() / Math.sqrt(i));
        }
        return bitMap;
    }
    
    /**
     * Scales each axis by its own factor, so the aspect ratio changes when the requested sizes do
     * not match the source ratio. The source bitmap is recycled afterwards and must not be used
     * again.
     */
    public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
            double newHeight) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
                (int) height, matrix, true);
        //缩放后将原来图片回收回去
        if (!bgimage.isRecycled()) {
            bgimage.recycle();
        }
        
        return bitmap;
    }
    
    /**
     * 需要使用安卓原生的显示圆角矩形图片
     * 加载圆角头像
     * @param context
     * @param imagePath 图片本地路径
     * @param userImageUrl 图片网络路径
     * @param imageView
     */
    public static void loadRoundHead(Context context, int roundPx, String imagePath, String userImageUrl, ImageView imageView) {
        // Restores the shared loader if the public static field has been set to null elsewhere.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
        }
        
        // roundPx is in dp and is converted to pixels for the corner radius; me_unhead is shown
        // for an empty uri or a failed load.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.me_unhead) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.me_unhead).cacheInMemory(false)
                .cacheOnDisc(false).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, roundPx))) // 圆角--》 微调这个值
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

        // A local file wins over the URL. Clearing both caches of the shared loader drops every
        // cached image, not just this avatar.
        if (imagePath != null && new File(imagePath).exists()) {
            imageLoader.clearMemoryCache();
            imageLoader.clearDiscCache();
            imagePath = "file://" + imagePath;
            imageLoader.displayImage(imagePath, imageView, options);
        } else {
            imageLoader.displayImage(userImageUrl, imageView, options);
        }
    }
    
  //图片按比例大小压缩方法（根据路径获取图片并压缩）  
    public static Bitmap revitionImageSize(String path,int outWidth,int outHeight) throws IOException {  
     // The shift count rises until both halved sides fit, giving the smallest power-of-two
     // reduction that works. For example, 1700x1200 against an 800x800 limit stops at i=2, which
     // means sample size 4 and a 425x300 result.
     Bitmap bitmap=null;
     try {    
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));  
            BitmapFactory.Options options = new BitmapFactory.Options();  
            
            // The first stream reads only the bounds and is closed; the loop opens a second stream
            // for the pixel decode.
            options.inJustDecodeBounds = true;  
            bitmap = BitmapFactory.decodeStream(in, null, options);  
            in.close();  
            
            int i = 0;  
            while (true) {  
                if ((options.outWidth >> i <= outWidth) && (options.outHeight >> i <= outHeight)) {  
                    in = new BufferedInputStream(  
                            new FileInputStream(new File(path)));  
                    options.inSampleSize = (int) Math.pow(2, i);  
                    options.inJustDecodeBounds = false;  
                    break;  
                }  
                i += 1;  
            }
            
            if (in!=null) {
                bitmap = BitmapFactory.decodeStream(in, null, options);  
                in.close();  
            }
            in.close(); 
            return bitmap;  
        } catch (IOException e) {  
            throw e;
        }  
    }
    /**
     * Works like compressImage but with a 500 KB limit, and it passes exceptions to the caller
     * instead of swallowing them.
     */
    private static Bitmap compressPic(Bitmap bitmapOrg) throws Exception {

      //将bitmap放至数组中，意在bitmap的大小（与实际读取的原文件要大）               

        try {
              ByteArrayOutputStream baos = new ByteArrayOutputStream();                
              bitmapOrg.compress(Bitmap.CompressFormat.JPEG, 100, baos);                
              int options = 100;                
              int length = baos.toByteArray().length;
              while (length / 1024>500) {    //循环判断如果压缩后图片是否大于500kb,大于继续压缩 
           //重置baos即让下一次的写入覆盖之前的内容                
                  baos.reset();              
           //第一个参数 ：图片格式 ，第二个参数： 图片质量，100为最高，0为最差  ，第三个参数：保存压缩后的数据的流                
                  bitmapOrg.compress(Bitmap.CompressFormat.JPEG, options, baos);                                       
           //每次都减少10                
                  options -= 10;                
                  length = baos.toByteArray().length;
                  if (options <= 0) {
                      // 质量已降到最低，结束循环
                      length = 1014;
                  }
              }
           //把ByteArrayInputStream数据生成图片                
              Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null); 
              return bitmap;
          } catch (Exception e) {              
              throw e;
          }           
    }
}
