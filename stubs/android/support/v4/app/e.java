package android.support.v4.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Stand-in for the support library's shortened Fragment: a(Bundle) sets the arguments, h holds them. */
public abstract class e extends Fragment {
    public Bundle h;

    public void a(final Bundle args) {
        setArguments(args);
    }

    /** Makes the fragment's view. */
    public abstract View a(LayoutInflater inflater, ViewGroup container);

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        h = getArguments();
        return a(inflater, container);
    }
}
