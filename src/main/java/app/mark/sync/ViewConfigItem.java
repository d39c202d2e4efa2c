/*
 * Data holder for one page-mode entry: title and icon are resource ids that PageModeAdapter passes
 * to setText and setImageResource, beside integer level, stage, value and rank fields.
 */
package app.mark.sync;

public class ViewConfigItem {

    public int title;

    public int icon;

    public int level;

    public int stage;

    public int value;

    public int rank;

    public int getIcon() {
        return icon;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getTitle() {
        return title;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public void setTitle(int title) {
        this.title = title;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

}
