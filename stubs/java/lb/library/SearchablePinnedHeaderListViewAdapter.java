// Stand-in for ListViewVariants' sectioned adapter (library not served): rows from getOriginalList(), section headers from a SectionIndexer, pinned header kept current while scrolling.
package lb.library;

import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;

public abstract class SearchablePinnedHeaderListViewAdapter<T> extends BaseAdapter implements SectionIndexer, AbsListView.OnScrollListener {
    private SectionIndexer sectionIndexer;
    private int pinnedHeaderBackgroundColor;
    private int pinnedHeaderTextColor;

    public abstract CharSequence getSectionTitle(int sectionIndex);

    public abstract boolean doFilter(T item, CharSequence constraint);

    public abstract ArrayList<T> getOriginalList();

    public void setSectionIndexer(SectionIndexer sectionIndexer) {
        this.sectionIndexer = sectionIndexer;
    }

    public void setPinnedHeaderBackgroundColor(int color) {
        pinnedHeaderBackgroundColor = color;
    }

    public void setPinnedHeaderTextColor(int color) {
        pinnedHeaderTextColor = color;
    }

    public void bindSectionHeader(TextView headerView, View dividerView, int position) {
        int section = getSectionForPosition(position);
        boolean first = sectionIndexer != null && getPositionForSection(section) == position;
        if (first) headerView.setText(getSectionTitle(section));
        headerView.setVisibility(first ? View.VISIBLE : View.GONE);
        if (dividerView != null) dividerView.setVisibility(first ? View.GONE : View.VISIBLE);
    }

    @Override
    public Object[] getSections() {
        return sectionIndexer == null ? new Object[0] : sectionIndexer.getSections();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return sectionIndexer == null ? -1 : sectionIndexer.getPositionForSection(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        return sectionIndexer == null ? -1 : sectionIndexer.getSectionForPosition(position);
    }

    @Override
    public int getCount() {
        ArrayList<T> list = getOriginalList();
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return getOriginalList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!(view instanceof PinnedHeaderListView) || sectionIndexer == null || getCount() == 0) return;
        int section = getSectionForPosition(firstVisibleItem);
        boolean lastOfSection = getPositionForSection(section + 1) == firstVisibleItem + 1;
        ((PinnedHeaderListView) view).updatePinnedHeader(getSectionTitle(section), pinnedHeaderBackgroundColor, pinnedHeaderTextColor, lastOfSection);
    }
}
