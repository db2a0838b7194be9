// Stand-in for the Fragmentation library (me.yokeyword.fragmentation), which no registry serves.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

/**
 * Hosts a stack of SupportFragments in one container of the support FragmentManager.
 */
public class SupportActivity extends AppCompatActivity {

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        getSupportFragmentManager().beginTransaction()
                .add(containerId, (Fragment) toFragment, toFragment.getClass().getName())
                .commit();
    }

    /**
     * The top fragment gets the press first; otherwise the stack pops, and at its root the
     * activity handles it.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof ISupportFragment && !fragments.get(i).isHidden()) {
                if (((ISupportFragment) fragments.get(i)).onBackPressedSupport()) {
                    return;
                }
                break;
            }
        }
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            super.onBackPressed();
        }
    }
}
