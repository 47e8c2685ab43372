/*
 * Static helpers shared across the app for counting days and Sundays, parsing and formatting
 * dates, preparing and tagging photo files, reshaping bitmaps, checking connectivity and VPN use,
 * styling toasts and status bars, and turning server JSON into BranchRecord and ApprovalItem
 * models. Most methods are independent and take every input as an argument. State is shared in two
 * places: the static deviceId cache, and the Volley request queue held on MyBase.instance, which
 * updateToken creates on first use. A photo must already be written as a JPEG, for example by
 * saveBitmap into a file from createPhotoFile or createPhotoFileInDirectory, before writeExifData
 * can open and tag it.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.res.ResourcesCompat;

import androidx.appcompat.app.AppCompatActivity;

import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;
import com.evrolor.octa.myborneo.tools.MyBase;

import app.crypto.CipherUtils;
import app.model.ApprovalItem;
import app.model.BranchRecord;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.getkeepsafe.taptargetview.TapTarget;
import app.util.MapUtil;
import app.util.Outlines;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.util.LogHelper;

/**
 * Most helpers are static; an instance is needed only for isNetworkAvailable, which reads the
 * wrapped context.
 */
public final class CommonUtils {

    /**
     * Process-wide cache filled by getOrCreateDeviceId; once set it is returned without touching
     * SharedPreferences again.
     */
    public static String deviceId;
    public final Context context;

    public CommonUtils(Context context) {
        this.context = context;
    }

    /**
     * Returns false for a null context or missing ConnectivityManager. On Android Q and later,
     * only an active network with a cellular, Wi-Fi or Ethernet transport counts as available; any
     * other transport falls through to false.
     */
    public final boolean isNetworkAvailable() {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                NetworkCapabilities capabilities =
                        connectivityManager.getNetworkCapabilities(
                                connectivityManager.getActiveNetwork());
                if (capabilities != null) {
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        return true;
                    } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        return true;
                    } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        return true;
                    }
                }
            } else {
                // Before Q the active NetworkInfo's connected flag decides; an exception here is
                // logged and the method then returns false.
                try {
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        return true;
                    }
                } catch (Exception e) {
                    LogHelper.logError(e, "ERROR");
                }
            }
        }
        return false;
    }

    /**
     * Counts the calendar days from 1 January of the date's year up to the date, inclusive,
     * keeping the date's time of day on both ends. The third day of the year returns 3, but 1
     * January itself returns 0 because start and end are then equal.
     */
    public static int countDaysInRange(Date _date) {
        Calendar mCal = Calendar.getInstance();
        mCal.setTime(_date);
        mCal.setFirstDayOfWeek(Calendar.MONDAY);
        // Moving to day 1 of month 0 keeps the year, hour and minute, so the loop below compares
        // instants that share a clock time.
        mCal.set(Calendar.DATE, 1);
        mCal.set(Calendar.MONTH, 0);
        Date firstDate = mCal.getTime();
        Calendar mCalLast = Calendar.getInstance();
        mCalLast.setTime(_date);
        mCalLast.setFirstDayOfWeek(Calendar.MONDAY);
        Date lastDayOfMonth = mCalLast.getTime();
        long start = mCal.getTimeInMillis();
        long end = mCalLast.getTimeInMillis();
        if (start == end) {
            return 0;
        } else if (start > end) {
            mCal.setTime(lastDayOfMonth);
            mCalLast.setTime(firstDate);
        }
        int dayMinggu = 0;
        int daySenin = 0;
        // Sundays and other days are tallied apart but summed, so the result is the full day
        // count; e.g. from 1 January to 3 January the loop runs for the 1st, 2nd and 3rd, then
        // stops when the 4th passes the end instant.
        do {
            if (mCal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                daySenin++;
            } else {
                dayMinggu++;
            }
            mCal.add(Calendar.DATE, 1);
        }
        while ( mCal.getTimeInMillis() <= mCalLast.getTimeInMillis());
        return daySenin+dayMinggu;
    }

    /**
     * Counts Sundays over the inclusive range between two dates in either order; equal instants
     * return 0. From a Monday to the following Sunday at the same clock time gives 1.
     */
    public static int countSundaysBetween(Date mDateStart, Date mDateEnd) {
        Calendar mCal = Calendar.getInstance();
        mCal.setTime(mDateStart);
        mCal.setFirstDayOfWeek(Calendar.MONDAY);
        Date mDateStart2 = mCal.getTime();
        Calendar mCalLast = Calendar.getInstance();
        mCalLast.setTime(mDateEnd);
        mCalLast.setFirstDayOfWeek(Calendar.MONDAY);
        Date mDateEnd2 = mCalLast.getTime();
        long start = mCal.getTimeInMillis();
        long end = mCalLast.getTimeInMillis();
        if (start == end) {
            return 0;
        } else if (start > end) {
            mCal.setTime(mDateEnd2);
            mCalLast.setTime(mDateStart2);
        }
        int day = 0;
        // The end is reached only while the walking instant is at or before it, so an end time of
        // day earlier than the start's time excludes the final day, e.g. Monday 10:00 to Sunday
        // 09:00 counts no Sunday.
        do {
            if (mCal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                day++;
            }
            mCal.add(Calendar.DATE, 1);
        }
        while ( mCal.getTimeInMillis() <= mCalLast.getTimeInMillis());
        return day;
    }

    /**
     * Counts the Sundays from 1 January of the date's year up to and including the date, with the
     * same time-of-day handling as countDaysInRange; on 1 January itself it returns 0.
     */
    public static int countSundays(Date _date) {
        Calendar mCal = Calendar.getInstance();
        mCal.setTime(_date);
        mCal.setFirstDayOfWeek(Calendar.MONDAY);
        mCal.set(Calendar.DATE, 1);
        mCal.set(Calendar.MONTH, 0);
        Date firstDate = mCal.getTime();
        Calendar mCalLast = Calendar.getInstance();
        mCalLast.setTime(_date);
        mCalLast.setFirstDayOfWeek(Calendar.MONDAY);
        Date lastDayOfMonth = mCalLast.getTime();
        long start = mCal.getTimeInMillis();
        long end = mCalLast.getTimeInMillis();
        if (start == end) {
            return 0;
        } else if (start > end) {
            mCal.setTime(lastDayOfMonth);
            mCalLast.setTime(firstDate);
        }
        int day = 0;
        do {
            if (mCal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                day++;
            }
            mCal.add(Calendar.DATE, 1);
        }
        while ( mCal.getTimeInMillis() <= mCalLast.getTimeInMillis());
        return day;
    }

    /**
     * Treats the millisecond gap between the dates as an instant after the epoch and returns that
     * instant's 0-based MONTH field in the default time zone. A gap of 45 days lands in
     * mid-February 1970 and yields 1. A null date raises an exception that is caught and turned
     * into 0.
     */
    public static int getMonthsBetween(Date dateStart, Date dateEnd) {
        try {
            Calendar mDateEnd = Calendar.getInstance();
            mDateEnd.setTimeInMillis(dateEnd.getTime() - dateStart.getTime());
            int years = mDateEnd.get(Calendar.YEAR);
            int month = mDateEnd.get(Calendar.MONTH);
            int date = mDateEnd.get(Calendar.DATE);
            int differenceInMonth = month;
            return differenceInMonth;
        }catch (Exception e){
            return 0;
        }
    }

    /**
     * Formats the current time with the caller's pattern; on any failure it logs and returns null,
     * so callers must allow a null string.
     */
    public static String currentTimestamp(SimpleDateFormat _formatTimestamp) {
        try {
            long t = System.currentTimeMillis();
            return _formatTimestamp.format(t);
        } catch (Exception e) {
            LogHelper.logError(e, "ERROR 05");
            return null;
        }
    }

    /**
     * Only ParseException is caught, printed and turned into null; other exceptions from the
     * format propagate.
     */
    public static Date parseDate(SimpleDateFormat _simpleDateFormat, String text) {
        try {
            return _simpleDateFormat.parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses with one pattern and formats with another; any failure, including a parse error,
     * returns null.
     */
    public static String reformatDate(String inputDate, SimpleDateFormat _simpleDateFormatInput, SimpleDateFormat _simpleDateFormatOutput) {
        try {
            Date date = _simpleDateFormatInput.parse(inputDate);
            String formattedDate = _simpleDateFormatOutput.format(date);
            return formattedDate;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Opens an existing JPEG and writes device, author, time and GPS tags, plus an encrypted copy
     * of the identifying values in the user comment. An IOException from opening or saving is
     * swallowed, leaving the file untouched or partly tagged. The location must be non-null, since
     * its coordinates are read without a check.
     */
    public static void writeExifData(File file, String imgAuth, String userId, Location location) {
        try {
            String osVersion = Build.VERSION.RELEASE;
            String phoneModel = Build.MANUFACTURER;
            String phoneBrand = Build.MODEL + " (" + osVersion + ")";
            String imagePath = file.getAbsolutePath();
            ExifInterface exif = new ExifInterface(imagePath);
            exif.setAttribute(ExifInterface.TAG_COPYRIGHT, "Example Holdings");

            exif.setAttribute(ExifInterface.TAG_EXIF_VERSION, "1");
            exif.setAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION, "Gambar Ini Di Produksi Oleh Example App");
            exif.setAttribute(ExifInterface.TAG_ARTIST, userId);
            exif.setAttribute("Model", phoneBrand);
            // One timestamp is taken and reused for DateTime, ExposureTime and the signed string,
            // so all three match.
            String datetime = currentTimestamp(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
            exif.setAttribute("DateTime", datetime);
            exif.setAttribute(ExifInterface.TAG_IMAGE_UNIQUE_ID, imgAuth);
            exif.setAttribute("Make", phoneModel);
            exif.setAttribute("ExposureTime", datetime);
            exif.setAttribute("ExposureProgram", "Example App");
            exif.setAttribute("Software", "Example App");
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, toExifCoordinate(location.getLatitude()));
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, toExifCoordinate(location.getLongitude()));
            String signature = location.getLatitude() + "," + location.getLongitude();
            // The signed text joins imgAuth, userId, "latitude,longitude" and the timestamp with
            // "|" before CipherUtils.encrypt is applied using the two Server values.
            String exifSignature = imgAuth + "|" + userId + "|" + signature + "|" + datetime;
            exif.setAttribute(ExifInterface.TAG_USER_COMMENT, CipherUtils.encrypt(Server.GETKEYA(), Server.GETUSNA(), exifSignature));
            // The degree strings hold only magnitudes, so the hemisphere comes from these refs; a
            // coordinate of exactly 0 is marked S or W.
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, location.getLatitude() > 0 ? "N" : "S");
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, location.getLongitude() > 0 ? "E" : "W");
            // setAttribute changes only the in-memory copy; nothing reaches the file until
            // saveAttributes runs.
            exif.saveAttributes();
        } catch (IOException e) {
        }
    }

    /**
     * Builds the EXIF rational form "degrees/1,minutes/1,millis-of-minute/1000" from the absolute
     * value. For 6.53125: degrees 6, the fraction 0.53125 times 60 gives 31.875, so minutes 31,
     * and 0.875 times 60000 gives 52500, producing "6/1,31/1,52500/1000".
     */
    public static String toExifCoordinate(double coordinate) {
        if (!(coordinate > 0))
            coordinate = -coordinate;
        StringBuilder sb = new StringBuilder();
        sb.append(Integer.toString((int) coordinate));
        sb.append("/1,");
        // Each step keeps only the fractional part before scaling, and the int casts truncate
        // rather than round.
        coordinate = (coordinate % 1) * 60;
        sb.append(Integer.toString((int) coordinate));
        sb.append("/1,");
        coordinate = (coordinate % 1) * 60000;
        sb.append(Integer.toString((int) coordinate));
        sb.append("/1000");
        String coordStr = sb.toString();
        return coordStr;
    }

    /**
     * Writes the bitmap as a JPEG under path, creating the directory tree when missing. Returns
     * the file on success, or null after logging when compression or writing throws.
     */
    public static File saveBitmap(Bitmap bm, String path, String fileName) {
        File directory = new File(path);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File file = new File(directory, MapUtil.concat("/", fileName));

        // An older file of the same name is removed first so the stream always starts from an
        // empty file.
        if (file.exists()) {
            file.delete();
        }

        try {
            try (FileOutputStream outStream = new FileOutputStream(file)) {
                // Quality 100 keeps the most detail at the cost of file size; try-with-resources
                // closes the stream before the file is returned.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                outStream.flush();
            }
            return file;
        } catch (Exception e) {
            LogHelper.logError(e, "ERROR SAVE");
        }

        return null;
    }

    /**
     * Creates an empty uniquely named .jpg in the app's external Pictures directory;
     * createTempFile inserts random digits between the timestamp prefix and the suffix, so two
     * calls in the same second still differ.
     */
    public static File createPhotoFile(Activity activity) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File directory = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", directory);
        return image;
    }

    /**
     * Makes sure the app's internal files directory and its "Gambar" subdirectory exist, then
     * returns the subdirectory path. Each mkdir creates one level, which works because the parent
     * is created first.
     */
    public static String getPictureDirectory(Activity activity) {

        StringBuilder mdir = new StringBuilder();
        StringBuilder storageDir = new StringBuilder();
        StringBuilder storageDir2 = new StringBuilder();

        storageDir2.append(activity.getFilesDir());
        File mainPath = new File(storageDir2.toString());
        if (!mainPath.exists()) {
            mainPath.mkdir();
        }
        storageDir.append(storageDir2.toString())
                .append("/Gambar");
        mdir.append(storageDir.toString());

        File dir = new File(mdir.toString());
        if (!dir.exists()) {
            dir.mkdir();
        }

        return mdir.toString();
    }

    /**
     * Same naming as createPhotoFile but inside the directory from getPictureDirectory, which must
     * run first because createTempFile throws IOException when the directory is missing.
     */
    public static File createPhotoFileInDirectory(FragmentActivity activity) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        String pathPhoto = getPictureDirectory(activity);
        File directory = new File(pathPhoto);
        File file = File.createTempFile(imageFileName, ".jpg", directory);
        return file;
    }

    /**
     * Sends the image and the text to a share chooser. The file is exposed through a FileProvider
     * content URI with a read grant, so the receiving app can open it without direct file access.
     * Any failure, including a file outside the provider's paths, is logged and shown as a toast.
     */
    public static void shareImage(File file, Context context, Activity activity, String paycheckURL) {
        try {
            file.setReadable(true, false);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_SUBJECT, "IBS Mobile");
            intent.putExtra(Intent.EXTRA_TEXT, paycheckURL);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri phototFile = getFileUri(context, file);
            intent.putExtra(Intent.EXTRA_STREAM, phototFile);
            activity.startActivity(Intent.createChooser(intent, "IBS Share With"));
        } catch (Exception e) {
            Log.e("ERR", String.valueOf(e.getMessage()));
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * The authority is the package name plus ".provider", so a FileProvider with that exact
     * authority must be declared in the manifest or getUriForFile throws.
     */
    public static Uri getFileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    /**
     * Returns true as soon as an interface name contains "tun", "ppp" or "pptp"; a SocketException
     * while listing is printed and the result stays false.
     */
    public static boolean isVpnActive() {
        boolean isVPN = false;
        try {
            List<NetworkInterface> networkList = Collections.list(NetworkInterface.getNetworkInterfaces());
            String upNetName = "";
            for (NetworkInterface netInt : networkList) {
                // The name is updated only for interfaces that are up, so a down interface is
                // checked against the last up interface's name.
                if (netInt.isUp()) upNetName = netInt.getName();
                boolean isVPN2 = upNetName.contains("tun") || upNetName.contains("ppp") || upNetName.contains("pptp");
                if (isVPN2) return true;
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return isVPN;
    }

    /**
     * Returns a new ARGB_8888 bitmap of the input's size with each corner rounded by its own
     * radius; the input is not changed.
     */
    public static Bitmap roundCorners(Bitmap input, float radiusTopLeft, float radiusTopRight, float radiusBottomRight, float radiusBottomLeft) {
        Bitmap output = Bitmap.createBitmap(input.getWidth(), input.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xffffffff;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, input.getWidth(), input.getHeight());
        final RectF rectF = new RectF(rect);
        final Path path = new Path();
        // Path.addRoundRect expects x and y radii per corner in clockwise order from top-left, so
        // each radius is written twice to make circular corners.
        final float[] radii = new float[8];
        radii[0] = radiusTopLeft;
        radii[1] = radiusTopLeft;
        radii[2] = radiusTopRight;
        radii[3] = radiusTopRight;
        radii[4] = radiusBottomRight;
        radii[5] = radiusBottomRight;
        radii[6] = radiusBottomLeft;
        radii[7] = radiusBottomLeft;

        paint.setAntiAlias(true);

        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);

        // The opaque rounded shape is drawn first so that SRC_IN below keeps input pixels only
        // where this shape has coverage and leaves the corners transparent.
        path.addRoundRect(rectF, radii, Path.Direction.CW);
        canvas.drawPath(path, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(input, rect, rect, paint);

        return output;
    }

    /**
     * Returns the backing bitmap itself for a BitmapDrawable that has one; otherwise the drawable
     * is drawn into a fresh bitmap of its intrinsic size. Drawables without an intrinsic size,
     * such as plain colours, become a 1x1 bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // setBounds changes the caller's drawable bounds as a side effect so it fills the whole
        // canvas.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Recursively copies a file or a directory tree, creating each destination directory with a
     * single mkdir, so the destination's parent must already exist. Existing destination files are
     * overwritten.
     */
    public static void copyFileOrDirectory(File sourceFile, File destFile) throws IOException {
        if (sourceFile.isDirectory()) {
            if (!destFile.exists()) {
                destFile.mkdir();
            }

            // Names from list() are joined with the count from listFiles(); both list the same
            // directory, so they index the same entries.
            String files[] = sourceFile.list();
            int filesLength = sourceFile.listFiles().length;
            for (int i = 0; i < filesLength; i++) {
                File src = new File(sourceFile, files[i]);
                File dest = new File(destFile, files[i]);
                copyFileOrDirectory(src, dest);
            }
        } else {
            // Copies in 1 KB chunks until read returns -1; both streams close even when a read or
            // write throws.
            try (InputStream in = new FileInputStream(sourceFile);
                 OutputStream out = new FileOutputStream(destFile)) {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        }
    }

    /**
     * Inflates R.layout.mytoast, which must contain a TextView with id text, and shows the message
     * for the long toast duration.
     */
    public static void showCustomLongToast(Context context, String text) {
        View layout = LayoutInflater.from(context).inflate(R.layout.mytoast, null);
        TextView vText = layout.findViewById(R.id.text);
        vText.setText(text);
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Same custom layout as the long variant, shown for the short duration.
     */
    public static void showCustomShortToast(Context context, String text) {
        View layout = LayoutInflater.from(context).inflate(R.layout.mytoast, null);
        TextView vText = layout.findViewById(R.id.text);
        vText.setText(text);
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Plain system toast with the short duration, without the custom layout.
     */
    public static void showToast(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * setSystemUiVisibility replaces the whole flag set, so any flags set earlier on the decor
     * view are cleared in favour of 0x00000010. The primary colour is applied only on Lollipop and
     * later.
     */
    public static void applyPrimaryStatusBar(AppCompatActivity obj) {
        obj.getWindow().getDecorView().setSystemUiVisibility(0x00000010);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            obj.getWindow().setStatusBarColor(obj.getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * Sets the flag set to 0x00002000 alone and, from Lollipop, colours the status bar with
     * R.color.putih.
     */
    public static void applyWhiteStatusBar(Activity obj) {
        obj.getWindow().getDecorView().setSystemUiVisibility(0x00002000);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            obj.getWindow().setStatusBarColor(obj.getResources().getColor(R.color.putih));
        }
    }

    /**
     * Same flag as applyWhiteStatusBar, with a transparent status bar colour.
     */
    public static void applyLightTransparentStatusBar(Activity obj) {
        obj.getWindow().getDecorView().setSystemUiVisibility(0x00002000);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            obj.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Same flag as applyPrimaryStatusBar, with a transparent status bar colour.
     */
    public static void applyTransparentStatusBar(Activity obj) {
        obj.getWindow().getDecorView().setSystemUiVisibility(0x00000010);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            obj.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Scans every NetworkInfo and returns true when any entry of type name "MOBILE", compared
     * ignoring case, is connected.
     */
    public static boolean isMobileConnected(Activity c) {
        ConnectivityManager cm =
                (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        boolean isMobile = false;

        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    isMobile = true;
        }
        return isMobile;
    }

    /**
     * Scans every NetworkInfo and returns true when any entry of type name "WIFI", compared
     * ignoring case, is connected.
     */
    public static boolean isWifiConnected(Activity c){
        ConnectivityManager cm =
                (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        boolean isWifi = false;

        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    isWifi = true;
        }
        return isWifi;
    }

    /**
     * Divides by 1024 until the value drops below 1024 and prints two decimals with the Indonesian
     * locale, which uses a decimal comma. For 5000000 bytes: 4882.81 after one step, 4.77 after
     * two, giving "4,77 MB"; values under 1024 stay in bytes.
     */
    public static String formatFileSize(long byteCount) {
        int unit = 0;
        int maxUnit = 9;
        String[] units = {"bytes", "KB", "MB", "GB", "TB", "PB", "EB", "ZB", "YB"};
        double d = byteCount;
        while (d >= 1024 && unit < maxUnit) {
            d /= 1024;
            unit++;
        }
        return String.format(new Locale("id"), "%.2f", d)+ " " + units[unit];
    }

    /**
     * Returns one random UUID per installation: read from the "MYID" preferences file on the first
     * call and generated and stored when absent. The method is synchronized so concurrent first
     * calls cannot create two different IDs.
     */
    public static synchronized String getOrCreateDeviceId(Context context) {
        if (deviceId == null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("MYID",Context.MODE_PRIVATE);
            deviceId = sharedPreferences.getString("MYID", null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("MYID", deviceId);
                // commit writes synchronously, so the ID is on disk before it is returned.
                editor.commit();
            }
        }
        return deviceId;
    }

    /**
     * Formats a numeric string with the US currency pattern but an empty symbol and exactly two
     * decimals, so "1234.5" becomes "1,234.50". A null or non-numeric string throws from
     * Double.parseDouble.
     */
    public static String formatCurrencyNoSymbol(String s) {

        DecimalFormat privateDecFormat = (DecimalFormat) NumberFormat.getCurrencyInstance(new Locale("en", "US"));
        DecimalFormatSymbols dfs = privateDecFormat.getDecimalFormatSymbols();
        dfs.setCurrencySymbol("");
        privateDecFormat.setDecimalFormatSymbols(dfs);
        privateDecFormat.setMaximumFractionDigits(2);
        privateDecFormat.setMinimumFractionDigits(2);
        final String formattedString = privateDecFormat.format(Double.parseDouble(s));
        return formattedString;
    }

    /**
     * Scales by the display density; 16 dp at density 2.0 gives 32 px.
     */
    public static float dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return valueInDp * metrics.density;
    }

    /**
     * Great-circle distance in kilometres by the haversine formula, using a mean Earth radius of
     * 6371 km. One degree of latitude along the same meridian gives about 111.19 km.
     */
    public static double calculateDistanceKm(double lat1, double lng1, double lat2, double lng2) {

        int EARTH_RADIUS = 6371; // Approx Earth radius in KM

        double distanceLat = Math.toRadians((lat2 - lat1));
        double distanceLng = Math.toRadians((lng2 - lng1));
        double sinLat = Math.sin((distanceLat / 2));
        double sinLng = Math.sin((distanceLng / 2));

        double a = Math.pow(sinLat, 2) + Math.pow(sinLng, 2)
                * Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2));

        // atan2 of sqrt(a) and sqrt(1 - a) yields the central angle in radians, which the radius
        // turns into a distance.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return (EARTH_RADIUS * c);
    }

    /**
     * Current moment in the default time zone and locale.
     */
    public static Date getCurrentDate() {
        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        return date;
    }

    /**
     * Converts HTML to plain text by letting Html.fromHtml build styled text and reading it back
     * through a TextView; the legacy mode is used on Nougat and later. On failure the exception
     * message is returned in place of the text.
     */
    public static String htmlToText(Context context, String text) {
        try {
            TextView textView = new TextView(context);
            textView.setText((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    ? Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(text));
            return textView.getText().toString();
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    /**
     * Builds a TapTarget on the view with white title and description, no shadow, a semi-white dim
     * and a cancelable, tinted target. positionMessage becomes the target's id, so a sequence
     * listener can tell the targets apart.
     */
    public static TapTarget buildStyledMessage(Context context, View view, String title, String message, int positionMessage) {
        Typeface bold = ResourcesCompat.getFont(context, R.font.gilroy_bold);
        Typeface regular = ResourcesCompat.getFont(context, R.font.gilroy_medium);
        TapTarget customSnackBar = TapTarget.forView(view, title, message);
        customSnackBar.id(positionMessage);
        customSnackBar.titleTextColor(R.color.putih);
        customSnackBar.descriptionTextColor(R.color.putih);
        customSnackBar.titleTextSize(22);
        customSnackBar.descriptionTextSize(12);
        customSnackBar.drawShadow(false);
        customSnackBar.dimColor(R.color.semiPutih);
        customSnackBar.cancelable(true);
        customSnackBar.tintTarget(true);
        // ResourcesCompat.getFont can yield null, so each font is checked before use and a missing
        // one raises IllegalArgumentException.
        if (bold == null) {
            throw new IllegalArgumentException("Cannot use a null typeface");
        } else {
            customSnackBar.titleTypeface(bold);
            if (regular == null) {
                throw new IllegalArgumentException("Cannot use a null typeface");
            } else {
                customSnackBar.descriptionTypeface(regular);
                customSnackBar.outerCircleAlpha(0.96F);
                return customSnackBar;
            }
        }
    }

    /**
     * Maps one office object to a BranchRecord. Every key is read with getString, so one missing
     * key makes the whole record null instead of partly filled.
     */
    public static BranchRecord parseOffice(JSONObject o) {
        BranchRecord be = new BranchRecord();
        try {
            be.code = o.getString("KODE");
            be.name = o.getString("NAMA");
            be.address = o.getString("ALAMAT");
            be.latitude = o.getString("LAT");
            be.longitude = o.getString("LON");
            be.openTime = o.getString("BUKA");
            be.closeTime = o.getString("TUTUP");
            be.divisionCode = o.getString("KDDIV");
            be.divisionName = o.getString("NAMADIV");
            be.lastUpdate = o.getString("LUPD");
            be.photo = o.getString("FOTO");
            return be;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns every day from startDate to endDate inclusive, as Dates at midnight in the default
     * zone, parsed from yyyy-MM-dd strings. A start after the end returns an empty list; the 30th
     * of a 31-day month through the 2nd of the next month returns 4 dates.
     */
    public static ArrayList getDatesBetween(String startDate,String endDate)
    {
        Date mDateStart = null;
        Date mDateEnd = null;
        SimpleDateFormat simpleDateFormat;
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        try {
            mDateStart = simpleDateFormat.parse(startDate);
            mDateEnd = simpleDateFormat.parse(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar mCal = Calendar.getInstance();
        mCal.setTime(mDateStart);
        Calendar mCalLast = Calendar.getInstance();
        mCalLast.setTime(mDateEnd);
        ArrayList<Date> datesInRange = new ArrayList<>();
        // after() is false when the calendars are equal, so the end day is included.
        while (!mCal.after(mCalLast)) {
            datesInRange.add(mCal.getTime());
            mCal.add(Calendar.DATE, 1);
        }

        return datesInRange;
    }

    /**
     * Maps one employee object to an ApprovalItem; as in parseOffice, a missing key makes the
     * whole record null.
     */
    public static  ApprovalItem parseEmployee(JSONObject o) {
        ApprovalItem be = new ApprovalItem();
        try {
            be.id = o.getString("ID");
            be.name = o.getString("NAMA");
            be.address = o.getString("ALAMAT");
            be.phone = o.getString("NOHP");
            be.email = o.getString("EMAIL");
            be.status = o.getString("STATUS");
            be.birthDate = o.getString("TLAHIR");
            be.joinDate = o.getString("TJOIN");
            be.position = o.getString("JABATAN");
            be.levelId = o.getString("IDLEVEL");
            be.team = o.getString("TIM");
            be.isActive = o.getString("ISACTIV");
            be.isShift = o.getString("ISSHIFT");
            be.city = o.getString("LKOTA");
            be.attendance = o.getString("ABSEN");
            be.religion = o.getString("AGAMA");
            be.branch = o.getString("CBG");
            be.division = o.getString("DIVISI");
            be.divisionName = o.getString("NAMAPT");
            be.branchName = o.getString("CABANG");
            return be;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Posts the device token for the given ID to the tokenResult URL as form fields. The reply
     * must be a JSON array; each entry whose success is not 1 shows its message as a toast, and
     * network errors are ignored.
     */
    public static void updateToken(Context ctx, String tokenResult, String token, String id) {
        StringRequest request = new StringRequest(Request.Method.POST, tokenResult, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String json = response;
                try {
                    if (json != null) {
                        JSONArray jsonarray = new JSONArray(json);
                        // Entries are checked one by one, so several failure messages can appear
                        // in turn; a malformed reply shows the JSON error text instead.
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonobject = jsonarray.getJSONObject(i);
                            int success = jsonobject.getInt("success");
                            if (success != 1) {
                                showCustomShortToast(ctx, jsonobject.getString("message"));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showCustomShortToast(ctx, e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public final Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("ID", id);
                params.put("TOKEN", token);
                params.put("AKSI", "UPDTOKEN");
                params.put("USERNAME", Server.GETUSNA());
                return params;
            }
        };
        // The application instance is read under the MyBase class lock before its queue is used.
        MyBase app;
        synchronized (MyBase.class) {
            app = MyBase.instance;
        }
        // The shared request queue is created on first use
        if (app.requestQueue == null) {
            app.requestQueue = Volley.newRequestQueue(app.context);
        }
        // Adding to the queue only schedules the request; the listeners above run later on
        // delivery of the response.
        app.requestQueue.add(request);
    }







    /**
     * Counts the days over the inclusive range in either argument order, as countDaysInRange does
     * from 1 January. Equal instants return 0.
     */
    public static int daysBetween(Date mDateStart, Date mDateEnd) {
        // Walks day by day from the earlier instant, keeping its time of day.
        Calendar mCal = Calendar.getInstance();
        mCal.setTime(mDateStart);
        Calendar mCalLast = Calendar.getInstance();
        mCalLast.setTime(mDateEnd);
        long start = mCal.getTimeInMillis();
        long end = mCalLast.getTimeInMillis();
        if (start == end) {
            return 0;
        } else if (start > end) {
            mCal.setTime(mDateEnd);
            mCalLast.setTime(mDateStart);
        }
        // Each pass counts one day and steps forward until passing the end. Same clock time two
        // days apart counts 3; a 36-hour gap counts 2, since the first step lands before the end
        // and the second lands after it.
        int day = 0;
        do {
            day++;
            mCal.add(Calendar.DATE, 1);
        }
        while ( mCal.getTimeInMillis() <= mCalLast.getTimeInMillis());
        return day;
    }

    /**
     * Returns 365 or 366, taken from the greatest DAY_OF_YEAR allowed in the date's year.
     */
    public static int yearLength(Date date) {
        Calendar mCal = Calendar.getInstance();
        mCal.setTime(date);
        return mCal.getActualMaximum(Calendar.DAY_OF_YEAR);
    }




}
