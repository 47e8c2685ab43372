/*
 * Fills the edit-profile form from a server reply and loads the stored FOTOKTP image. After
 * closing the loading dialog it reads a JSON array. Each element with success 0 shows its message,
 * and any other element fills the NIK, address, phone, email and birth-date fields. Every element
 * then supplies FOTOKTP, whose file is loaded through Glide into ktpImage, and shimmerLayout is
 * hidden when the load ends either way. A parse error inside one element produces a toast and
 * leaves the rest of the array to be processed.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper.RequestTask;
import app.dialog.LoadingDialog;

import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ProfileLoadListener implements RequestTask.ResultListener {
    private final LoadingDialog dialog;
    private final EditProfileFragment fragment;

    ProfileLoadListener(EditProfileFragment fragment, LoadingDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onResult(String result) {
        JSONArray jArr;
        JSONObject jObj;
        EditProfileFragment fragment = this.fragment;
        dialog.dismiss();
        if (result != null) {
            try {
                jArr = new JSONArray(result);
                for (int i = 0; i < jArr.length(); i++) {
                    try {
                        jObj = jArr.getJSONObject(i);
                        // Only a success of exactly 0 counts as failure; any other value is read
                        // as a profile row.
                        if (jObj.getInt("success") == 0) {
                            CommonUtils.showCustomShortToast(fragment.context, jObj.getString("message"));
                        } else {
                            fragment.nikInput.setText(jObj.getString("NIK"));
                            fragment.addressInput.setText(jObj.getString("ALAMAT"));
                            fragment.phoneInput.setText(jObj.getString("NOHP"));
                            fragment.emailInput.setText(jObj.getString("EMAIL"));
                            // The field shows the date reformatted for display, while birthDate
                            // keeps the raw string from the reply.
                            if (jObj.getString("TLAHIR") != null) {
                                SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd");
                                // This pattern writes the day, the short month name in the default
                                // locale, and the year, for example 05 Mar 1990.
                                SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
                                String reformattedStr = CommonUtils.reformatDate(jObj.getString("TLAHIR"), parser, formatter);
                                fragment.birthInput.setText(reformattedStr);
                                fragment.birthDate = jObj.getString("TLAHIR");
                            }
                        }
                        // FOTOKTP is read for every element, including ones with success 0, so a
                        // missing key triggers the per-element catch even after a failure message.
                        fragment.oldKtp = jObj.getString("FOTOKTP");

                        if (fragment.oldKtp != null) {
                            // The image URL is the file server base from Server, then "user/",
                            // then the stored file name.
                            String imageUrl = Server.getFileManUrl() + "user/" + fragment.oldKtp;
                            // the timestamp signature forces a fresh download instead of a cached image
                            String time = String.valueOf(Calendar.getInstance().getTimeInMillis());
                            // backload is shown while the image loads and again as Glide's error
                            // drawable.
                            RequestBuilder<Bitmap> target = Glide.with(fragment.context)
                                    .asBitmap().load(imageUrl).signature(new com.bumptech.glide.signature.ObjectKey(time)).placeholder(R.drawable.backload)
                                    .error(R.drawable.backload);
                            target.into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                    EditProfileFragment fragment = ProfileLoadListener.this.fragment;
                                    Bitmap bitmap = resource;
                                    fragment.photoBitmap = bitmap;
                                    fragment.ktpImage.setImageBitmap(bitmap);
                                    fragment.photoChanged = true;
                                    fragment.ktpImage.setScaleType(ImageView.ScaleType.FIT_XY);
                                    fragment.ktpImage.setPadding(0, 0, 0, 0);
                                    fragment.shimmerLayout.stopShimmer();
                                    fragment.shimmerLayout.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadFailed(Drawable errorDrawable) {
                                    EditProfileFragment fragment = ProfileLoadListener.this.fragment;
                                    fragment.ktpImage.setImageDrawable(fragment.getResources().getDrawable(R.drawable.camera));
                                    fragment.shimmerLayout.stopShimmer();
                                    fragment.shimmerLayout.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadCleared(Drawable placeholder) {
                                    // When Glide clears the target, the placeholder it passes
                                    // replaces the bitmap, so ktpImage no longer shows a released
                                    // resource.
                                    ProfileLoadListener.this.fragment.ktpImage.setImageDrawable(placeholder);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // A broken element only produces this toast, and the loop goes on with the
                        // next element.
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
