/*
 * Loads an existing news item into the editing screen. Each row with success 0 shows its message,
 * and any other row fills the title, short text and description inputs. Then the row's GAMBAR
 * value is loaded with Glide into newsImage. Both the failure and ready callbacks stop and hide
 * the shimmer and set the image, but only a successful load sets selectedBitmap and hasImage. The
 * loading dialog closes before parsing, so it ends on null and malformed replies too.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.evrolor.octa.myborneo.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;

public final class NewsLoadHandler implements JsonHelper.RequestTask.ResultListener {
    public final CreateNewsFragment screen;
    public final LoadingDialog dialog;

    public NewsLoadHandler(CreateNewsFragment screen, LoadingDialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public final void onResult(String response) {
        CreateNewsFragment fragment = screen;
        LoadingDialog loading = dialog;
        loading.dismiss();
        if (response != null) {
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each row is parsed in its own try, so a row missing a key shows an error
                    // toast and the loop moves on to the next row.
                    try {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        int success = jsonObject.getInt("success");
                        if (success == 0) {
                            CommonUtils.showCustomShortToast(fragment.context, jsonObject.getString("message"));
                        } else {
                            fragment.titleInput.setText(jsonObject.getString("JUDUL"));
                            fragment.shortInput.setText(jsonObject.getString("SHORT"));
                            fragment.descriptionInput.setText(jsonObject.getString("KET"));
                        }

                        // GAMBAR is read for success 0 rows as well, so a message row without it
                        // ends in the row's catch block.
                        String gambar = jsonObject.getString("GAMBAR");
                        if (gambar != null) {
                            // a time-based signature makes the image load again instead of coming from the cache
                            String key = String.valueOf(Calendar.getInstance().getTimeInMillis());
                            // backload is shown while loading and on error, until onLoadFailed
                            // swaps in noimage. asBitmap makes the callback receive a Bitmap,
                            // which can then be kept in selectedBitmap.
                            RequestBuilder<Bitmap> options = Glide.with(fragment.context).asBitmap().load(gambar).signature(new com.bumptech.glide.signature.ObjectKey(key)).placeholder(R.drawable.backload).error(R.drawable.backload);

                            // The no-argument CustomTarget asks Glide for the image at its
                            // original size rather than at the view's size.
                            options.into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                                @Override
                                public void onLoadFailed(Drawable drawable) {
                                    fragment.newsImage.setImageDrawable(fragment.getResources().getDrawable(R.drawable.noimage, null));
                                    fragment.loadingShimmer.stopShimmer();
                                    fragment.loadingShimmer.setVisibility(View.GONE);
                                }

                                @Override
                                public void onResourceReady(Bitmap obj, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                    Bitmap bitmap = obj;
                                    // The fragment keeps the same bitmap the view shows and
                                    // records hasImage. FIT_XY and zero padding let the bitmap
                                    // fill newsImage.
                                    fragment.selectedBitmap = bitmap;
                                    fragment.newsImage.setImageBitmap(bitmap);
                                    fragment.hasImage = true;
                                    fragment.newsImage.setScaleType(ImageView.ScaleType.FIT_XY);
                                    fragment.newsImage.setPadding(0, 0, 0, 0);
                                    fragment.loadingShimmer.stopShimmer();
                                    fragment.loadingShimmer.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadCleared(Drawable drawable) {
                                    // Glide calls this when the target is cleared. The drawable it
                                    // passes, which may be null, replaces the shown bitmap so the
                                    // view no longer holds the released one.
                                    fragment.newsImage.setImageDrawable(drawable);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(fragment.context, "error " + e, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(fragment.context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            CommonUtils.showCustomShortToast(fragment.context, "Tidak Ada Koneksi Internet.");
        }
    }
}
