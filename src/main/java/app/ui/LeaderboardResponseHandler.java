/*
 * Fills the leaderboard screen from a JSON object reply. When RESCODE is 1, it walks
 * DATA.LEADERBOARD in order. The entry at index 0 becomes fragment.selectedItem and drives the
 * header: the toolbar title, the name, the position and branch line, and a photo that opens a
 * popup when tapped. Every later entry becomes a RankItem appended to fragment.items. Afterwards
 * the adapter is notified and the empty view is toggled by the size of items. No loading dialog is
 * involved.
 */
package app.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import app.cache.ObjectKey;
import app.dialog.CommonUtils;
import app.dialog.ImageViewPopup;
import app.dialog.JsonHelper;
import app.image.ImageLoader;
import app.model.RankItem;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.ui2.LkpiAdapter;
import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LeaderboardResponseHandler implements JsonHelper.CancellableRequestTask.ResultCallback {
    public final LeaderboardFragment fragment;
    public final LkpiAdapter loader;

    @Override
    public final void onResult(String result) {
        LkpiAdapter lkpiAdapter = this.loader;
        LeaderboardFragment fragment = this.fragment;
        if (result != null) {
            try {
                JSONObject jSONObject = new JSONObject(result);
                // Any other RESCODE skips parsing but still falls through to notifyDataSetChanged
                // and the empty-view check, so the screen shows whatever items already held.
                if (jSONObject.getInt("RESCODE") == 1) {
                    JSONArray jSONArray = jSONObject.getJSONObject("DATA").getJSONArray("LEADERBOARD");
                    // i runs one ahead of i2 and gives a 1-based rank. Index 0 gets rank 1 in the
                    // header, and index 1 gets rank 2 as the first list item.
                    int i = 0;
                    for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                        // i is incremented before the try, so an entry that fails to parse still
                        // uses up its rank number and later ranks are not shifted.
                        i++;
                        try {
                            JSONObject response = jSONArray.getJSONObject(i2);
                            if (i2 == 0) {
                                // the first entry is shown in the header
                                fragment.selectedItem = new RankItem();
                                fragment.selectedItem.rank = i;
                                response.getString("ID");
                                fragment.selectedItem.name = response.getString("NAMA");
                                fragment.selectedItem.branch = response.getString("CABANG");
                                fragment.selectedItem.position = response.getString("JABATAN");
                                fragment.selectedItem.points = response.getString("POIN");
                                fragment.selectedItem.score = response.getString("SKOR");
                                fragment.selectedItem.photo = response.getString("FOTO");
                                fragment.selectedItem.param = response.getString("PARAM");
                                fragment.selectedItem.count = response.getString("KALI");
                                fragment.selectedItem.comment = response.getString("KOMEN");
                                fragment.collapsingToolbar.setTitle(response.getString("NAMA"));
                                fragment.nameView.setText(response.getString("NAMA"));
                                fragment.branchView.setText(response.getString("JABATAN") + " - " + response.getString("CABANG"));
                                // The photo URL is the file server base, then the user/ folder,
                                // then the FOTO file name. It is final so the click listener below
                                // can capture it.
                                final String photoUrl = Server.getFileManUrl() + "user/" + response.getString("FOTO");
                                // The current time in milliseconds is used as the request
                                // signature. Each load therefore gets a different cache key, and a
                                // changed photo is fetched instead of being served from an older
                                // cached copy.
                                String format = String.valueOf(Calendar.getInstance().getTimeInMillis());
                                // The user drawable is shown while loading and on failure. On
                                // success, the listener also removes the padding and stretches the
                                // image with FIT_XY.
                                ImageLoader.with(fragment.context).asBitmap().load(photoUrl).signature(new ObjectKey(format)).placeholder(R.drawable.user).error(R.drawable.user).listener(new RequestListener<Bitmap>() {
                                    @Override
                                    public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFirstResource) {
                                        // Returning false lets the request apply the error
                                        // drawable itself.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Bitmap result2, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                                        Bitmap resource = result2;
                                        fragment.photoView.setImageBitmap(resource);
                                        fragment.photoView.setPadding(0, 0, 0, 0);
                                        fragment.photoView.setScaleType(ImageView.ScaleType.FIT_XY);
                                        // Returning false lets Glide also deliver the bitmap to
                                        // photoView through into(), after the view has already
                                        // been set and restyled here.
                                        return false;
                                    }
                                }).diskCacheStrategy(DiskCacheStrategy.ALL).into(fragment.photoView);
                                fragment.photoView.setOnClickListener(new View.OnClickListener() {
                                    @Override // android.view.View.OnClickListener
                                    public final void onClick(View v) {
                                        LeaderboardFragment leaderboardFragment = LeaderboardResponseHandler.this.fragment;
                                        // The popup receives the tapped view and the same photo
                                        // URL that the header loaded.
                                        new ImageViewPopup(leaderboardFragment.context, leaderboardFragment.activity, v, photoUrl, null);
                                    }
                                });
                            } else {
                                RankItem rankItem = new RankItem();
                                rankItem.rank = i;
                                response.getString("ID");
                                rankItem.name = response.getString("NAMA");
                                rankItem.branch = response.getString("CABANG");
                                rankItem.position = response.getString("JABATAN");
                                rankItem.points = response.getString("POIN");
                                rankItem.score = response.getString("SKOR");
                                rankItem.photo = response.getString("FOTO");
                                rankItem.param = response.getString("PARAM");
                                rankItem.count = response.getString("KALI");
                                rankItem.comment = response.getString("KOMEN");
                                fragment.items.add(rankItem);
                            }
                        } catch (JSONException e) {
                            // A bad entry is reported in a toast and skipped, and the loop
                            // continues with the next entry.
                            e.printStackTrace();
                            Toast.makeText(fragment.context, "error " + e, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // This runs after every successful parse of the outer object, even when RESCODE
                // was not 1.
                lkpiAdapter.notifyDataSetChanged();
                // Because the header entry is not in items,
                // a one-entry leaderboard still shows the empty view.
                if (fragment.items.size() > 0) {
                    fragment.emptyView.setVisibility(View.GONE);
                } else {
                    fragment.emptyView.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e2) {
                e2.printStackTrace();
                // If the reply is not valid JSON, or lacks DATA or LEADERBOARD, the raw reply text
                // itself is shown in the toast.
                Toast.makeText(fragment.context, result, Toast.LENGTH_SHORT).show();
            }
        } else {
            CommonUtils.showCustomShortToast(fragment.context, "Tidak Ada Koneksi Internet.");
        }
    }

    public LeaderboardResponseHandler(LeaderboardFragment fragment, LkpiAdapter loader) {
        this.fragment = fragment;
        this.loader = loader;
    }
}
