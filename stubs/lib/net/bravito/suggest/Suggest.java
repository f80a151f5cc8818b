// Stand-in for Suggest of the maker's own suggestion library, written from its caller
// (entities.transform.StopsTransform): filters and ranks SuggestItems for a typed query.
package net.bravito.suggest;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class Suggest {

    private static final int WEIGHT_CONTAINS = 1;
    private static final int WEIGHT_WORD_STARTS = 2;

    public static class WeightedSuggestItem {

        public SuggestItem item;
        public int weight;

        public WeightedSuggestItem(SuggestItem item, int weight) {
            this.item = item;
            this.weight = weight;
        }
    }

    private List<SuggestItem> _items;
    private boolean _ignoreAccents;

    /**
     * @param ignoreAccents match "chatelet" with "Châtelet"; case is always ignored
     */
    public Suggest(List<SuggestItem> items, boolean ignoreAccents) {
        _items = items;
        _ignoreAccents = ignoreAccents;
    }

    /**
     * Items containing every word of the query, best first: items whose words start with the
     * query's words come before items that only contain them; equal ones keep their order.
     */
    public List<WeightedSuggestItem> getSortedSuggestionsForQuery(String query) {
        List<String> queryWords = words(normalize(query));
        List<WeightedSuggestItem> suggestions = new ArrayList<>();
        for (SuggestItem item : _items) {
            String value = normalize(item.value);
            List<String> valueWords = words(value);
            int weight = WEIGHT_WORD_STARTS;
            for (String queryWord : queryWords) {
                if (!value.contains(queryWord)) {
                    weight = 0;
                    break;
                }
                if (!startsAWord(valueWords, queryWord))
                    weight = WEIGHT_CONTAINS;
            }
            if (weight > 0)
                suggestions.add(new WeightedSuggestItem(item, weight));
        }
        // stable sort: equal weights keep the items' order
        Collections.sort(suggestions, new Comparator<WeightedSuggestItem>() {
            @Override
            public int compare(WeightedSuggestItem a, WeightedSuggestItem b) {
                return b.weight - a.weight;
            }
        });
        return suggestions;
    }

    private String normalize(String text) {
        String normalized = text.toLowerCase(Locale.ROOT);
        if (_ignoreAccents)
            normalized = Normalizer.normalize(normalized, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return normalized;
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        for (String word : text.split("[^\\p{L}\\p{N}]+")) {
            if (!word.isEmpty())
                words.add(word);
        }
        return words;
    }

    private static boolean startsAWord(List<String> words, String prefix) {
        for (String word : words) {
            if (word.startsWith(prefix))
                return true;
        }
        return false;
    }
}
