// Stand-in for ListViewVariants' alphabet indexer (library not served): one section per first letter of the (sorted) names; callers pass only true (used letters only).
package lb.library;

import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.List;

public class StringArrayAlphabetIndexer implements SectionIndexer {
    private final AlphaBetSection[] sections;
    private final int count;

    public static class AlphaBetSection {
        private final String name;
        final int start;

        AlphaBetSection(String name, int start) {
            this.name = name;
            this.start = start;
        }

        public String getName() {
            return name;
        }
    }

    public StringArrayAlphabetIndexer(String[] items, boolean onlyUsedSections) {
        List<AlphaBetSection> list = new ArrayList<>();
        String last = null;
        for (int i = 0; i < items.length; i++) {
            String s = items[i] == null ? "" : items[i].trim();
            String letter = !s.isEmpty() && Character.isLetter(s.charAt(0)) ? s.substring(0, 1).toUpperCase() : "#";
            if (!letter.equals(last)) list.add(new AlphaBetSection(letter, i));
            last = letter;
        }
        sections = list.toArray(new AlphaBetSection[0]);
        count = items.length;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        if (sectionIndex < 0) return 0;
        return sectionIndex < sections.length ? sections[sectionIndex].start : count;
    }

    @Override
    public int getSectionForPosition(int position) {
        int section = 0;
        for (int i = 0; i < sections.length && sections[i].start <= position; i++) section = i;
        return section;
    }
}
