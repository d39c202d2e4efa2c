package app.core.widget;

/**
 * Marks a screen that follows a load's progress (NewestLibsFragment); the tree calls no member of
 * it.
 */
public interface ProgressListener {
}
