package app.ui;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.dialog.CommonUtils;

import com.evrolor.octa.myborneo.MainActivity;
import com.evrolor.octa.myborneo.R;

/**
 * Switches to the fourth tab. Hide and show keep the fragments in the manager instead of
 * recreating them, as the bottom bar's own switches do.
 */
public final class HelpTabClickListener implements View.OnClickListener {

    public final HomeFragment owner;

    public HelpTabClickListener( HomeFragment owner ) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        MainActivity activity = (MainActivity) owner.context;
        FragmentManager manager = activity.fragmentManager;
        FragmentTransaction transaction = manager.beginTransaction();

        transaction.hide(activity.currentFragment);
        transaction.show(activity.fourthTabFragment);
        transaction.commit();
        // Must match the shown fragment, so the next switch hides the right one.
        activity.currentFragment = activity.fourthTabFragment;

        activity.bottomNav.setSelectedItemId(R.id.btFour);
        // The status bar style depends on whether the tabs have been initialized.
        if( activity.tabsInitialized ) {
            CommonUtils.applyWhiteStatusBar(activity);
        } else {
            CommonUtils.applyTransparentStatusBar(activity);
        }
    }
}
