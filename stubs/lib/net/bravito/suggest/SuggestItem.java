// Stand-in for SuggestItem of the maker's own suggestion library, written from its caller
// (entities.transform.StopsTransform): one suggestable text.
package net.bravito.suggest;

public class SuggestItem {

    public String value;

    public SuggestItem(String value) {
        this.value = value;
    }
}
