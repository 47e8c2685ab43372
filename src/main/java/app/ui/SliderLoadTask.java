/*
 * Fetches the home screen's banner slides in the background and fills the fragment's slider.
 * onPreExecute runs first on the main thread and installs a new SliderAdapter with worm
 * indicators, a simple transform and auto-cycling. doInBackground then posts the username, AKSI
 * SLIDER and today's date to Server.beritaUrl. onPostExecute parses the reply into BannerItem
 * objects and gives them to that same adapter through fragment.sliderAdapter.
 */
package app.ui;

import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import app.dialog.CommonUtils;
import app.dialog.HttpClient;
import app.model.BannerItem;
import app.ui2.SliderAdapter;

import com.evrolor.octa.myborneo.data.Server;
import com.smarteist.autoimageslider.SliderView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SliderLoadTask extends AsyncTask<Void, Void, String> {
    public final HomeFragment fragment;

    public SliderLoadTask(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final String doInBackground(Void... voids) {
        // Runs off the main thread. Whatever sendRequest returns, including null, is passed to
        // onPostExecute.
        HashMap<String, String> params = new HashMap<>();
        params.put("USERNAME", Server.GETUSNA());
        params.put("AKSI", "SLIDER");
        // TANGGAL is today's date in yyyy-MM-dd form, produced from this pattern by
        // CommonUtils.currentTimestamp.
        SimpleDateFormat localDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = CommonUtils.currentTimestamp(localDateFormat1);
        params.put("TANGGAL", currentDate);
        return HttpClient.sendRequest(Server.beritaUrl, params);
    }

    @Override
    public final void onPostExecute(String response) {
        HomeFragment fragment = this.fragment;
        super.onPostExecute(response);
        // A null response leaves the empty adapter that onPreExecute installed.
        if (response != null) {
            try {
                JSONArray array = new JSONArray(response);
                ArrayList<BannerItem> bannerItems = new ArrayList<>();
                for (int index = 0; index < array.length(); index++) {
                    try {
                        // A per-row JSONException is logged and only that row is lost; the other
                        // rows still load.
                        JSONObject objekBerita = array.getJSONObject(index);
                        BannerItem bannerItem = new BannerItem();
                        String msg = objekBerita.getString("message");
                        // Rows whose message is kosong are skipped. Every other row must have each
                        // field read below, or getString throws and the row is dropped.
                        if (msg == "kosong" || objekBerita.getString("message").equals("kosong")) {

                        } else {
                            bannerItem.desk = objekBerita.getString("DESK");
                            bannerItem.code = objekBerita.getString("KODE");
                            String tanggal = objekBerita.getString("TANGGAL");
                            bannerItem.title = objekBerita.getString("JUDUL");
                            bannerItem.url = objekBerita.getString("LINK");
                            bannerItem.image = objekBerita.getString("GAMBAR");
                            bannerItem.action = objekBerita.getString("AKSI");
                            bannerItems.add(bannerItem);
                        }
                    } catch (JSONException error) {
                        error.printStackTrace();
                    }
                    // This runs on every pass, so the adapter receives the growing list each time
                    // and holds every parsed banner after the last row.
                    fragment.sliderAdapter.notifyDataSetChanged();
                    SliderAdapter sliderAdapter = fragment.sliderAdapter;
                    sliderAdapter.itemAdapter = bannerItems;
                    sliderAdapter.notifyDataSetChanged();
                }

            } catch (JSONException jsonError) {
                jsonError.printStackTrace();
                Toast.makeText(fragment.context, response, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        HomeFragment fragment = this.fragment;
        // Each run replaces any earlier adapter, so the slider starts empty until onPostExecute
        // fills it.
        SliderAdapter sliderAdapter = new SliderAdapter(fragment.context, fragment.activity);
        fragment.sliderAdapter = sliderAdapter;
        fragment.imageSlider.setSliderAdapter(sliderAdapter);
        fragment.imageSlider.setIndicatorAnimation(com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType.WORM);
        fragment.imageSlider.setSliderTransformAnimation(com.smarteist.autoimageslider.SliderAnimations.SIMPLETRANSFORMATION);
        SliderView sliderView = fragment.imageSlider;
        // Auto-cycling starts before any slides arrive. The refresh in onPostExecute then brings
        // them in.
        sliderView.startAutoCycle();
        fragment.imageSlider.setOnIndicatorClickListener(new com.smarteist.autoimageslider.IndicatorView.draw.controller.DrawController.ClickListener() {

            @Override
            public void onIndicatorClicked(int position) {
            }
        });
    }
}
