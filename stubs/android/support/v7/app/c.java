package android.support.v7.app;

import android.support.v4.app.j;
import android.support.v7.widget.Toolbar;

/**
 * Stand-in for the support library's shortened activity base: a thin AppCompatActivity whose
 * short names hand on to the real support classes.
 */
public class c extends AppCompatActivity {
    /** The fragment manager. */
    public j d() {
        return new j(getSupportFragmentManager());
    }

    /** The AppCompat delegate. */
    public Delegate e() {
        return new Delegate(getDelegate());
    }

    public static final class Delegate {
        private final AppCompatDelegate delegate;

        Delegate(final AppCompatDelegate delegate) {
            this.delegate = delegate;
        }

        /** Sets the toolbar as the action bar. */
        public void a(final Toolbar toolbar) {
            delegate.setSupportActionBar(toolbar);
        }

        /** The action bar, or null. */
        public Bar a() {
            final ActionBar bar = delegate.getSupportActionBar();
            return bar == null ? null : new Bar(bar);
        }

        /** Refreshes the options menu. */
        public void g() {
            delegate.invalidateOptionsMenu();
        }
    }

    public static final class Bar {
        private final ActionBar bar;

        Bar(final ActionBar bar) {
            this.bar = bar;
        }

        /** Shows the bar. */
        public void a() {
            bar.show();
        }
    }
}
