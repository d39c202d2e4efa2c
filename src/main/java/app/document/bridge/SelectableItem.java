/*
 * Pairs a label with a selected index. The index starts at -1 and stays there until
 * setSelectedIndex is called, and the label starts null.
 */
package app.document.bridge;

public class SelectableItem {

    public String label;
    public int selectedIndex = -1;

    @SuppressWarnings("unused")
    public SelectableItem() {
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setLabel(String label) {
        this.label = label;
    }

}
