package android.support.v4.app;

/**
 * Stand-in for the support library's shortened fragment pager adapter. It hands on to
 * FragmentStatePagerAdapter, which builds pages anew when their position changes.
 */
public abstract class n extends FragmentStatePagerAdapter {
    public n(final j fragmentManager) {
        super(fragmentManager.manager);
    }

    /** The page at a position. */
    public abstract e a(int position);

    /** The page count. */
    public abstract int b();

    /** The page title. */
    public abstract CharSequence b(int position);

    /** The position of a page object. */
    public abstract int c();

    /** Tells the pager that the data changed. */
    public void d() {
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(final int position) {
        return a(position);
    }

    @Override
    public int getCount() {
        return b();
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        return b(position);
    }

    @Override
    public int getItemPosition(final Object object) {
        return c();
    }
}
