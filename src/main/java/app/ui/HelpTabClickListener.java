package app.ui;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.dialog.CommonUtils;

import com.evrolor.octa.myborneo.MainActivity;
import com.evrolor.octa.myborneo.R;

/**
 * Switches to the leaderboard tab. Hide and show keep the fragments in the manager instead of
 * recreating them.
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
        // Must match the attached fragment, so the next switch detaches the right one.
        activity.currentFragment = activity.fourthTabFragment;

        activity.bottomNav.setSelectedItemId(R.id.btHelp);
        // The status bar style depends on whether the tabs have been initialized.
        if( activity.tabsInitialized ) {
            CommonUtils.setStatusBarWhite(activity);
        } else {
            CommonUtils.setStatusBarTranslucent(activity);
        }
    }
}
