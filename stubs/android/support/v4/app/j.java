package android.support.v4.app;

import java.util.List;

/** Stand-in for the support library's shortened fragment manager, handing on to FragmentManager. */
public final class j {
    final FragmentManager manager;

    public j(final FragmentManager manager) {
        this.manager = manager;
    }

    /** The fragments added to the manager. */
    public List<Fragment> c() {
        return manager.getFragments();
    }
}
