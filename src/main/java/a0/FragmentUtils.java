package a0;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class FragmentUtils {
    /** Removes the fragment and commits the transaction. */
    public static void removeFragment(FragmentTransaction transaction, Fragment fragment) {
        // The removal only takes effect through the commit on the next line.
        transaction.remove(fragment);
        transaction.commit();
    }
}
