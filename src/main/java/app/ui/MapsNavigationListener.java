/*
 * Starts turn-by-turn navigation to the location of a tapped list item. onItemClick reads latitude
 * and longitude at the given position from the fragment's listItems and builds a navigation URI of
 * the form "google.navigation:q=lat,lng". It limits the intent to one maps package, and shows a
 * toast instead when either coordinate is null or when no installed app resolves the intent.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.evrolor.octa.myborneo.R;

import app.ui2.CabangAdapter;

public final class MapsNavigationListener implements CabangAdapter.OnCabangClickListener {
    public final HomeFragment fragment;

    public MapsNavigationListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position) {
        HomeFragment fragment = this.fragment;
        String lat = fragment.listItems.get(position).latitude;
        String lng = fragment.listItems.get(position).longitude;
        if(lat != null && lng != null){
            String location = lat + "," + lng;
            Uri gmmIntentUri = Uri.parse("google.navigation:q="+location);
            Intent intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            intent.setPackage("com.google.android.apps.maps");
            if (intent.resolveActivity(fragment.getActivity().getPackageManager()) != null) {
                fragment.startActivity(intent);
            } else {
                Toast.makeText(fragment.context, "Google Maps Belum Terinstal. Install Terlebih dahulu.", Toast.LENGTH_LONG).show();
            }
            // The transition override runs whenever both coordinates are present, including when
            // only the toast was shown.
            fragment.activity.overridePendingTransition(R.anim.up_from_bottom, R.anim.fade_out);
        }else{
            Toast.makeText(fragment.context, "Lokasi Invalid, Harap Aktifkan GPS.", Toast.LENGTH_LONG).show();
        }
    }
}
